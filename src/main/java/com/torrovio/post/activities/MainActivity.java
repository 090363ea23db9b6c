/*
 * Shows the work orders list by placing a WorkOrdersListFragment into R.id.content of the
 * activity_main layout, with the layout's toolbar installed as the action bar. The fragment
 * receives this activity's intent extras as its arguments. The activity then acts as a relay.
 * Callbacks from the clear-updates, sort, face-search, operation-wait and permission dialogs are
 * forwarded to that fragment via getContent. They are skipped when no fragment is present.
 * getStartIntent builds the plain explicit intent that opens this screen.
 */
package com.torrovio.post.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.ayuda.post.R;
import com.torrovio.post.ClearUpdatesDialogFragment;
import com.torrovio.post.FaceSearchDialogFragment;
import com.torrovio.post.WaitForOperationDialogFragment;
import com.torrovio.post.WorkOrderSortDialogFragment;
import com.torrovio.post.WorkOrdersListDialogs;
import com.torrovio.post.WorkOrdersListFragment;
import com.torrovio.post.helpers.RequestPermissionDialogFragment;
import com.torrovio.post.system.SortDirection;
import com.torrovio.post.system.WorkOrderSortType;

/**
 * The activity wrapping {@link com.torrovio.post.WorkOrdersListFragment} which shows the work
 * orders.
 */
public class MainActivity extends BaseActivity
        implements ClearUpdatesDialogFragment.ClearUpdatesListener
        , WorkOrderSortDialogFragment.WorkOrderSortDialogListener
        , FaceSearchDialogFragment.FaceSearchListener
        , WaitForOperationDialogFragment.Listener<Object, WorkOrdersListDialogs.SDKOperations>
        , RequestPermissionDialogFragment.RequestPermissionListener {

    /**
     * Assigned in onCreate and installed as the support action bar, so getSupportActionBar refers
     * to this toolbar afterwards.
     */
    private Toolbar toolbar;

    /**
     * The intent carries no extras, so a screen started this way gives its fragment null
     * arguments.
     */
    public static Intent getStartIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only on a fresh start; after recreation the restored fragment already sits in
        // R.id.content.
        if (savedInstanceState == null) {
            final Fragment f = new WorkOrdersListFragment();

            // getExtras() may be null here, which the fragment then receives as null arguments.
            f.setArguments(getIntent().getExtras());

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in R.id.content before adding, so at most one
            // list fragment sits in the container.
            transaction.replace(R.id.content, f);
            transaction.commit();
        }
    }

    @Override
    public void clearUpdates() {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.clearUpdates();
        }
    }

    /**
     * Returns null until the commit above has executed, because commit() runs asynchronously;
     * callers treat null as "nothing to forward to".
     */
    private WorkOrdersListFragment getContent() {
        return (WorkOrdersListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public void onSort(final WorkOrderSortType type, final SortDirection sortDirection) {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.sortWorkOrders(type, sortDirection);
        }
    }

    /**
     * A site search and a face search (below) each pass their single number string straight
     * through; no check is made here on its content.
     */
    @Override
    public void searchFaceBySite(final String siteNumber) {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.searchFacesBySite(siteNumber);
        }
    }

    @Override
    public void searchFaceByFace(final String faceNumber) {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.searchFacesByFace(faceNumber);
        }
    }

    @Override
    public void onOperationSuccess(final Object result, final WorkOrdersListDialogs.SDKOperations operation) {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.onOperationSuccess(result, operation);
        }
    }

    /**
     * Only the operation is passed on; operationId and the error text are dropped at this point.
     */
    @Override
    public void onOperationError(final int operationId, final String text, final WorkOrdersListDialogs.SDKOperations operation) {
        final WorkOrdersListFragment f = getContent();

        if (f != null) {
            f.onOperationError(operation);
        }
    }

    /**
     * Routing the request through the fragment makes the permission result arrive in the fragment
     * rather than in this activity.
     */
    @Override
    public void onPermissionRequested(final String[] permissions, final int requestCode) {
        final Fragment fragment = getContent();

        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
