/*
 * Asks the user to confirm clearing pending changes in a dialog that cannot be cancelled; only the
 * positive button calls back into the hosting context, which must implement the nested listener.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ClearUpdatesDialogFragment extends DialogFragment {

    private ClearUpdatesListener listener;

    public ClearUpdatesDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is cast on attach so a missing interface fails early with a descriptive
            // message.
            listener = (ClearUpdatesListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement ClearUpdatesListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The fragment's own cancelable flag governs back-press dismissal of the dialog it shows,
        // so it is set here as well as on the builder.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Clear Pending Changes?")
                        .setMessage("Are you sure you wish to clear your pending changes? This operation can't be undone!")
                        .setCancelable(false)
                        .setPositiveButton("Yes, clear them all!", (dialog, id) -> listener.clearUpdates())
                        .setNegativeButton("No!", (dialog, id) -> {
                        })
                        .create();
    }

    public interface ClearUpdatesListener {
        void clearUpdates();
    }
}
