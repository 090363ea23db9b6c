/*
 * Asks, with a dialog that cannot be cancelled, whether to keep an invalid barcode scan: Yes
 * reports to the host activity through IgnoreScanResultListener, No triggers the activity's back
 * action.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class IgnoreScanResultDialogFragment extends DialogFragment {

    private IgnoreScanResultListener listener;


    public interface IgnoreScanResultListener {
        void onIgnoreScanResult();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the context.
            this.listener = (IgnoreScanResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IgnoreScanResultListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Setting this on the fragment is what stops back presses and outside taps from closing
        // it, so one of the two buttons must be chosen.
        setCancelable(false);

        return new AlertDialog.Builder(getActivity())
                .setMessage("You have scanned an invalid barcode. Would you like to proceed anyways?")
                .setTitle("Invalid Barcode")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> listener.onIgnoreScanResult())
                .setNegativeButton("No", (dialog, which) -> getActivity().onBackPressed())
                .create();
    }

}
