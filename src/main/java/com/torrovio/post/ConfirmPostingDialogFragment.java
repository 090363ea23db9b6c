package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ayuda.post.R;

/**
 * Last step of the completion workflow: Yes sends the work order, No goes back. The host activity
 * must implement ConfirmPostingListener.
 */
public class ConfirmPostingDialogFragment extends DialogFragment {

    private ConfirmPostingListener listener;

    public interface ConfirmPostingListener {
        void onConfirmPosting();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConfirmPostingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ConfirmPostingListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Confirm")
                .setMessage(R.string.confirm_posting_message)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> listener.onConfirmPosting())
                .setNegativeButton("No", (dialog, which) -> getActivity().onBackPressed())
                .create();
    }
}
