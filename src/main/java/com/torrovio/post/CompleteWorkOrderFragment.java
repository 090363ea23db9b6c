package com.torrovio.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.barcode_reader.BarcodeCaptureActivity;
import com.torrovio.post.helpers.AndroidHelper;
import com.torrovio.post.helpers.DialogHelper;
import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Walks a work order through the completion {@link Workflow} from the step it is given: the
 * barcode scan, the picture, then the confirmation, which queues the update and sends it. A
 * completed posting only uploads another picture.
 */
public class CompleteWorkOrderFragment extends Fragment implements ImageProcessingTask.ImageProcessingTaskListener {
    private static final int RC_BARCODE_CAPTURE = 1;
    private static final int RC_TAKE_PICTURE = 2;
    private static final int RC_CAMERA_PERMISSION = 3;

    private WorkOrder workOrder;
    private Workflow step;
    private boolean markAsComplete;
    private File pictureFile;
    private boolean hasPicture;

    private TextView outcome;
    private ImageView picture;

    public static CompleteWorkOrderFragment newInstance(WorkOrder workOrder, Workflow workflow, boolean markAsComplete) {
        Bundle args = new Bundle();
        args.putSerializable("work_order", workOrder);
        args.putSerializable("workflow", workflow);
        args.putBoolean("markAsComplete", markAsComplete);

        CompleteWorkOrderFragment fragment = new CompleteWorkOrderFragment();
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        workOrder = (WorkOrder) args.getSerializable("work_order");
        markAsComplete = args.getBoolean("markAsComplete");
        pictureFile = new File(AndroidHelper.workOrderPictureDirectory(getContext()), "capture_" + workOrder.getId() + ".jpg");
        setHasOptionsMenu(true);

        if (savedInstanceState == null) {
            runStep((Workflow) args.getSerializable("workflow"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complete_work_order_layout, container, false);
        outcome = (TextView) view.findViewById(R.id.outcome);
        picture = (ImageView) view.findViewById(R.id.picture);
        return view;
    }

    /**
     * Completing marks the work order as done; a work order that already is only gets a picture.
     */
    private boolean isCompletingWorkOrder() {
        return markAsComplete && !workOrder.isCompleted();
    }

    private void runStep(Workflow workflow) {
        step = workflow;
        switch (step) {
            case Barcode:
                if (workOrder.isCompleted() || workOrder.getBarcode() == null || workOrder.getBarcode().isEmpty()) {
                    runStep(step.next);
                } else {
                    startActivityForResult(new Intent(getActivity(), BarcodeCaptureActivity.class), RC_BARCODE_CAPTURE);
                }
                break;
            case Photo:
                TakePictureDialogFragment.newInstance(workOrder.isCompleted())
                        .show(getFragmentManager(), "TakePictureDialogFragment");
                break;
            case Confirm:
                new ConfirmPostingDialogFragment().show(getFragmentManager(), "ConfirmPostingDialogFragment");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
                return;
            }
            onBarcodeScanned(((Barcode) data.getParcelableExtra("result")).displayValue);
        } else if (requestCode == RC_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK && pictureFile.length() > 0) {
                String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
                new ImageProcessingTask(pictureFile, timestamp, Uri.fromFile(pictureFile), this, getContext()).execute();
            } else {
                onCancelPicture();
            }
        }
    }

    /**
     * A barcode of another listed face fails the scan; one that no work order has may be ignored.
     */
    private void onBarcodeScanned(String barcode) {
        if (barcode.equalsIgnoreCase(workOrder.getBarcode())) {
            runStep(step.next);
            return;
        }

        for (WorkOrder other : WorkOrderListManager.getInstance().getMasterList()) {
            if (barcode.equalsIgnoreCase(other.getBarcode())) {
                ScanFailureDialogFragment.newInstance(workOrder.getFaceNumber())
                        .show(getFragmentManager(), "ScanFailureDialogFragment");
                return;
            }
        }
        new IgnoreScanResultDialogFragment().show(getFragmentManager(), "IgnoreScanResultDialogFragment");
    }

    public void onIgnoreScanResult() {
        runStep(step.next);
    }

    public void onTakePicture() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            DialogHelper.showPermissionDialog(getFragmentManager(), R.string.camera_permission_rationale,
                    new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERMISSION);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERMISSION);
        }
    }

    private void takePicture() {
        pictureFile.delete();
        startActivityForResult(AndroidHelper.imageCaptureIntent(getContext(), pictureFile), RC_TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            onCancelPicture();
        }
    }

    public void onCancelPicture() {
        hasPicture = false;
        ProceedAnywaysDialogFragment.newInstance(false).show(getFragmentManager(), "ProceedAnywaysDialogFragment");
    }

    public void onProceedAnyways(boolean useLastPicture) {
        hasPicture = useLastPicture;
        runStep(Workflow.Confirm);
    }

    @Override
    public void onImageProcessingTaskStart() {
        DialogHelper.showWaitingDialog(getFragmentManager(), "Picture", "Processing the picture...");
    }

    @Override
    public void onImageProcessingTaskComplete(Bitmap bitmap) {
        DialogHelper.cancelWaitingDialog(getFragmentManager());
        if (bitmap == null) {
            onCancelPicture();
            return;
        }
        hasPicture = true;
        picture.setImageBitmap(bitmap);
        runStep(step.next);
    }

    /**
     * Queues the update with the picture, marks the work order as changed, then sends the queue.
     */
    public void onConfirmPosting() {
        byte[] photo = null;
        if (hasPicture) {
            photo = new byte[(int) pictureFile.length()];
            try (FileInputStream stream = new FileInputStream(pictureFile)) {
                stream.read(photo);
            } catch (IOException e) {
                photo = null;
            }
        }

        PendingUpdate pendingUpdate = new PendingUpdate(SessionManager.getInstance().getLoginCredentials(), workOrder,
                photo, "", "jpg", null, isCompletingWorkOrder());
        PendingUpdateListManager.getInstance().addPendingUpdate(pendingUpdate);
        workOrder.setHasPendingChanges(true);
        WorkOrderListManager.getInstance().saveWorkOrder(workOrder);

        CompleteWorkOrderDialogs.sendPendingUpdate(isCompletingWorkOrder(), getFragmentManager());
    }

    /**
     * The server now holds the change, so the work order is fetched again when it is next shown.
     */
    public void onSendPendingUpdatesSuccess() {
        workOrder.setHasPendingChanges(false);
        workOrder.setIsModified(true);
        WorkOrderListManager.getInstance().saveWorkOrder(workOrder);
        showOutcome(true);
    }

    /**
     * The update stays queued, to be sent again from the work order list.
     */
    public void onSendPendingUpdatesError() {
        showOutcome(false);
    }

    private void showOutcome(boolean postSucceeded) {
        String text = LocalizationHelper.postOutcomeMessage(postSucceeded);
        outcome.setText(text);
        DialogHelper.generalDialog(getFragmentManager(), postSucceeded ? "Success" : "Pending Changes", text, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
