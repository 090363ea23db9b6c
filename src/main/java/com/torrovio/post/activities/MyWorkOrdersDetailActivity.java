/*
 * Hosts a MyWorkOrdersDetailFragment for the work order in the serializable "work_order" extra and
 * relays callbacks from the distance dialog, the operation-wait dialog and permission requests to
 * it. onCreate logs an error and finishes when the extra is absent. Otherwise it adds the fragment
 * into android.R.id.content. Each callback finds the fragment there through getContent and does
 * nothing when it is missing.
 */
package com.torrovio.post.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.torrovio.post.DistanceDialogFragment;
import com.torrovio.post.MyWorkOrdersDetailFragment;
import com.torrovio.post.WaitForOperationDialogFragment;
import com.torrovio.post.WorkOrdersDetailDialogs;
import com.torrovio.post.helpers.RequestPermissionDialogFragment;
import com.torrovio.post.model.WorkOrder;

public class MyWorkOrdersDetailActivity extends BaseActivity
        implements DistanceDialogFragment.StartWorkflowIntentListener
        , WaitForOperationDialogFragment.Listener<Object, WorkOrdersDetailDialogs.SDKOperations>
        , RequestPermissionDialogFragment.RequestPermissionListener {

    /**
     * Tag for Log calls, taken from the class's simple name.
     */
    private static final String LOG_TAG = MyWorkOrdersDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the extra is missing, since getSerializableExtra returns null and the cast
        // keeps it.
        final WorkOrder workOrder = (WorkOrder) getIntent().getSerializableExtra("work_order");

        if (workOrder == null) {
            Log.e(LOG_TAG, "onCreate() => Could not open details view, SharedDataSingle variable is null.");
            // finish() plus the return keep the fragment from being created for a null work order.
            finish();
            return;
        }

        // After a recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            final MyWorkOrdersDetailFragment f = MyWorkOrdersDetailFragment.newInstance(workOrder);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, f);
            transaction.commit();
        }
    }

    /**
     * Forwarded from the distance dialog so the fragment itself starts the workflow.
     */
    @Override
    public void startWorkflowIntent() {
        final MyWorkOrdersDetailFragment f = getContent();

        if (f != null) {
            f.startWorkflowIntent();
        }
    }

    private MyWorkOrdersDetailFragment getContent() {
        // Null until the add transaction has run, because commit() is asynchronous.
        return (MyWorkOrdersDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onOperationSuccess(final Object result, final WorkOrdersDetailDialogs.SDKOperations operation) {
        final MyWorkOrdersDetailFragment f = getContent();

        if (f != null) {
            f.onOperationSuccess(result, operation);
        }
    }

    /**
     * Passes the error text and operation on to the fragment, but not operationId.
     */
    @Override
    public void onOperationError(final int operationId, final String text, final WorkOrdersDetailDialogs.SDKOperations operation) {
        final MyWorkOrdersDetailFragment f = getContent();

        if (f != null) {
            f.onOperationError(text, operation);
        }
    }

    /**
     * Asking through the fragment means the fragment, not this activity, receives the permission
     * result.
     */
    @Override
    public void onPermissionRequested(final String[] permissions, final int requestCode) {
        final Fragment fragment = getContent();
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
