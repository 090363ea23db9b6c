package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ayuda.post.R;

/**
 * Asks before completing a work order that is far from the device. The host activity must
 * implement StartWorkflowIntentListener.
 */
public class DistanceDialogFragment extends DialogFragment {

    private StartWorkflowIntentListener listener;

    public interface StartWorkflowIntentListener {
        void startWorkflowIntent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (StartWorkflowIntentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StartWorkflowIntentListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Too Far Away")
                .setMessage(R.string.distance_warning)
                .setPositiveButton("Yes", (dialog, which) -> listener.startWorkflowIntent())
                .setNegativeButton("No", (dialog, which) -> { })
                .create();
    }
}
