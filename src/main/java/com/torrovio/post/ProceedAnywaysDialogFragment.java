package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProceedAnywaysDialogFragment extends DialogFragment {
    private static final String USE_LAST_PICTURE = "MOVEON";

    private boolean useLastPicture;

    /**
     * The flag travels in the arguments bundle rather than a constructor, so the platform can
     * rebuild the fragment after a configuration change and still restore it.
     */
    public static ProceedAnywaysDialogFragment newInstance(boolean useLastPicture){

        Bundle bundle = new Bundle();
        bundle.putBoolean(USE_LAST_PICTURE, useLastPicture);

        ProceedAnywaysDialogFragment fragment = new ProceedAnywaysDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, such as an instance made with the plain constructor, this throws
        // instead of defaulting to false.
        useLastPicture = getArguments().getBoolean(USE_LAST_PICTURE);

    }

    public interface ProceedAnywaysListener {
        public void onProceedAnyways(boolean useLastPicture);
    }

    private ProceedAnywaysListener listener;

    /**
     * The host context must implement ProceedAnywaysListener. Checking here makes a wrong host
     * fail as soon as the fragment is attached, not later on a button tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ProceedAnywaysListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement ProceedAnywaysListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String message = "You haven't taken a picture. Would you like to proceed anyways?";


        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Being non-cancelable, the dialog can only close through Yes, which hands the stored flag
        // back to the host, or No, which goes back. The fragment is what Back and outside taps
        // cancel, so it is made non-cancelable too.
        setCancelable(false);
        builder.setMessage(message)
                .setTitle("No Picture")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    listener.onProceedAnyways(useLastPicture);
                })
                .setNegativeButton("No", (dialog, id) -> {
                    getActivity().onBackPressed();
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
