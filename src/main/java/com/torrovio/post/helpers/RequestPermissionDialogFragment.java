/*
 * Shows a non-cancelable alert with a rationale message whose only button asks the host activity
 * to request the given permissions. Arguments travel in the fragment's Bundle from newInstance to
 * onCreateDialog. The host must implement RequestPermissionListener and receives the permissions
 * and request code when OK is pressed.
 */
package com.torrovio.post.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RequestPermissionDialogFragment extends DialogFragment {

    private RequestPermissionListener listener;
    private int requestCode;

    public interface RequestPermissionListener {
        void onPermissionRequested(String[] permissions, int requestCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to a host that does not implement the listener fails immediately with a
            // ClassCastException naming the host.
            listener = (RequestPermissionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RequestPermissionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        this.listener = null;
    }

    public static RequestPermissionDialogFragment newInstance(int rationale, String[] permissions, int requestCode) {
        Bundle args = new Bundle();
        // rationale is a string resource id, resolved with getString in onCreateDialog.
        args.putInt("RATIONALE", rationale);
        args.putStringArray("PERMISSIONS", permissions);
        args.putInt("REQUEST_CODE", requestCode);
        RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int rationale = args.getInt("RATIONALE");
        String[] permissions = args.getStringArray("PERMISSIONS");
        this.requestCode = args.getInt("REQUEST_CODE");

        // Both the fragment and the dialog are non-cancelable and there is no negative button, so
        // OK is the only way to close it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getString(rationale))
                .setPositiveButton(android.R.string.ok, (dlgInterface, which) -> listener.onPermissionRequested(permissions, requestCode))
                .setCancelable(false)
                .create();
    }

}
