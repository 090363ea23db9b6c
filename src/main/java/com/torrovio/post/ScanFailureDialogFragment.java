/*
 * Shows a non-cancelable alert saying a scanned barcode does not belong to the given face number.
 * Its only button sends the host activity a Back press. The face number travels in the fragment's
 * argument Bundle and is read back in onCreate, which runs before onCreateDialog builds the
 * message.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ScanFailureDialogFragment extends DialogFragment {

    private String faceNumber;

    private static final String FACE_NUMBER = "FACE_NUMBER";

    public static ScanFailureDialogFragment newInstance(String faceNumber){

        Bundle bundle = new Bundle();
        bundle.putString(FACE_NUMBER, faceNumber);

        ScanFailureDialogFragment fragment = new ScanFailureDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no face number was passed, getString yields null and the message below reads "Face
        // null".
        faceNumber = getArguments().getString(FACE_NUMBER);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("The barcode does not belong to Face " + faceNumber)
                .setTitle("Scan Failure")

                .setCancelable(false)
                .setNegativeButton("Back", (dialog, id) -> getActivity().onBackPressed());

                // Create the AlertDialog object and return it
                return builder.create();
    }
}
