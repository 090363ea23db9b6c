/*
 * Collects notes and an "assign to me" choice for a maintenance task on one face, then hands the
 * report to a wait dialog that posts it through the SDK. The face id and operation token go into
 * the fragment arguments, are read back in onCreate, and are passed on to postMaintenanceTask when
 * Done is tapped. The notes and checkbox fields are bound in onCreateView, so the click handlers
 * rely on that having run first.
 */
package com.torrovio.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ayuda.post.R;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import java.io.Serializable;

public class MaintenanceTaskDialogFragment extends DialogFragment{

    /**
     * Kept as an opaque value and forwarded to the wait dialog, which supplies the token actually
     * given to the SDK call.
     */
    private Serializable operationToken;
    private String faceId;

    @BindView(R.id.notes) EditText notes;
    @BindView(R.id.assign_to_me) CheckBox assignToMe;

    /**
     * Storing both values in the arguments bundle, not only in fields, lets onCreate restore them
     * when the system recreates the fragment.
     */
    public static MaintenanceTaskDialogFragment newInstance(String faceId, Serializable operationToken){
        Bundle args = new Bundle();
        args.putString("FACE", faceId);
        args.putSerializable("OPERATION_TOKEN", operationToken);

        MaintenanceTaskDialogFragment fragment = new MaintenanceTaskDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        initializeFromArgs();
    }

    private void initializeFromArgs()
    {
        Bundle args = getArguments();
        this.faceId = args.getString("FACE");
        this.operationToken = args.getSerializable("OPERATION_TOKEN");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_maintenance_task, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    public void btnCancelClick(){
        this.dismiss();
    }

    @OnClick
    public void btnDoneClick(){

        // Stays null unless the box is checked, so by default the task is posted without an
        // assignee.
        String userId = null;

        if (assignToMe.isChecked())
            userId = SessionManager.getInstance().getCurrentUser().getBmsUserID();

        // This dialog is not dismissed here; the wait dialog is shown on top of it.
        postMaintenanceTask(this.faceId, notes.getText().toString(), userId, this.operationToken, getFragmentManager());
    }

    public void show(FragmentManager fragmentManager)
    {
        // The static dismiss looks up this same tag, so the two strings must stay equal.
        this.show(fragmentManager,"MaintenanceTaskDialogFragment");
    }

    public static void dismiss(FragmentManager fragmentManager) {
        DialogFragment frag = (DialogFragment)fragmentManager.findFragmentByTag("MaintenanceTaskDialogFragment");
        if (frag != null)
            frag.dismiss();
    }

    static void postMaintenanceTask(final String faceId, final String notes, final String userId, final Serializable operationToken, FragmentManager fragmentManager) {

        // The lambda uses the token handed to it by the wait dialog, not the outer operationToken,
        // and forwards the SDK's result, or its error code and message, to the dialog's callbacks;
        // "Reporting Issue" is the title and the message is empty.
        WaitForOperationDialogFragment frag = WaitForOperationDialogFragment.newInstance(operationToken,"Reporting Issue", "", (token, onSuccessCallback, onErrorCallback) -> {
            AyudaSDK.postMaintenanceTask(faceId, notes, userId, token, new AyudaSDKOutput.OnStringRequestListener() {
                @Override
                public void onSuccess(String result) {
                    onSuccessCallback.call(result);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    onErrorCallback.call(code, errorMsg);
                }
            });
        });

        frag.show(fragmentManager, "WaitForOperationDialogFragment");
    }
}
