/*
 * Hosts a CompleteWorkOrderFragment for the work order passed in the serializable "work_order"
 * extra and relays every callback from the workflow's dialogs to it. onCreate closes the activity
 * when that extra is absent. On a fresh start it builds the fragment from the work order and the
 * "workflow" and "markAsComplete" extras, then adds it into android.R.id.content. Each listener
 * method looks the fragment up by that same container id through getContent and calls the matching
 * fragment method. The call is silently dropped when no fragment is found there.
 */
package com.torrovio.post.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torrovio.post.CompleteWorkOrderDialogs;
import com.torrovio.post.CompleteWorkOrderFragment;
import com.torrovio.post.ConfirmPostingDialogFragment;
import com.torrovio.post.IgnoreScanResultDialogFragment;
import com.torrovio.post.ProceedAnywaysDialogFragment;
import com.torrovio.post.TakePictureDialogFragment;
import com.torrovio.post.WaitForOperationDialogFragment;
import com.torrovio.post.Workflow;
import com.torrovio.post.helpers.RequestPermissionDialogFragment;
import com.torrovio.post.model.WorkOrder;

/**
 * The activity wrapping {@link com.torrovio.post.CompleteWorkOrderFragment} which starts a
 * work order completion workflow.
 */
public class CompleteWorkOrderActivity extends BaseActivity
        implements TakePictureDialogFragment.TakePictureListener
        , IgnoreScanResultDialogFragment.IgnoreScanResultListener
        , ProceedAnywaysDialogFragment.ProceedAnywaysListener
        , ConfirmPostingDialogFragment.ConfirmPostingListener
        , WaitForOperationDialogFragment.Listener<String , CompleteWorkOrderDialogs.SDKOperations>
        , RequestPermissionDialogFragment.RequestPermissionListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the extra is missing, and the cast keeps it null,
        // so the check below catches both an absent and a null extra.
        final WorkOrder workOrder = (WorkOrder) getIntent().getSerializableExtra("work_order");

        if (workOrder == null) {
            System.out.println("Could not open complete task view, SharedDataSingle variable is null.");
            // Returning after finish() keeps the rest of onCreate from running, so no fragment is
            // ever built around a null work order.
            finish();
            return;
        }

        // Shows the Up arrow and hides the action bar's own title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (workOrder.isCompleted()) {
            setTitle("Take Picture");
        }

        // After a recreation the fragment manager restores the fragment already in the container;
        // adding another here would stack a second one, and getContent would then return only one
        // of them.
        if (savedInstanceState == null) {
            // A missing "workflow" extra falls back to index 1, the first step, and a missing
            // "markAsComplete" extra means false.
            final Workflow workflow = Workflow.fromIndex(getIntent().getIntExtra("workflow", 1));
            final boolean markAsComplete = getIntent().getBooleanExtra("markAsComplete", false);
            final CompleteWorkOrderFragment f = CompleteWorkOrderFragment.newInstance(workOrder, workflow, markAsComplete);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Uses the activity's root content view as the container, so no layout is inflated;
            // getContent relies on this same id to find the fragment.
            transaction.add(android.R.id.content, f);
            transaction.commit();
        }
    }

    /**
     * Returns null until the add transaction has executed, since commit() is asynchronous.
     * Callbacks arriving before that are ignored by the null checks.
     */
    private CompleteWorkOrderFragment getContent() {
        return (CompleteWorkOrderFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onCancelPicture() {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onCancelPicture();
        }
    }

    @Override
    public void onTakePicture() {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onTakePicture();
        }
    }

    @Override
    public void onIgnoreScanResult() {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onIgnoreScanResult();
        }
    }

    @Override
    public void onProceedAnyways(final boolean useLastPicture) {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onProceedAnyways(useLastPicture);
        }
    }

    @Override
    public void onConfirmPosting() {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onConfirmPosting();
        }
    }

    /**
     * Every success is reported as onSendPendingUpdatesSuccess; the result and the operation value
     * are not passed on or checked.
     */
    @Override
    public void onOperationSuccess(final String result, final CompleteWorkOrderDialogs.SDKOperations operation) {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onSendPendingUpdatesSuccess();
        }
    }

    /**
     * Likewise every error becomes onSendPendingUpdatesError, dropping operationId, text and
     * operation.
     */
    @Override
    public void onOperationError(final int operationId, final String text, final CompleteWorkOrderDialogs.SDKOperations operation) {
        final CompleteWorkOrderFragment f = getContent();

        if (f != null) {
            f.onSendPendingUpdatesError();
        }
    }

    /**
     * Requesting through the fragment, not the activity, makes the system deliver the permission
     * result to the fragment's onRequestPermissionsResult.
     */
    @Override
    public void onPermissionRequested(final String[] permissions, final int requestCode) {
        final Fragment fragment = getContent();

        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
