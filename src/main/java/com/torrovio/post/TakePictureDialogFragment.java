/*
 * Asks the user, in a non-cancelable alert, whether to take a picture, and reports the answer to
 * the host activity through TakePictureListener. A flag passed in the argument Bundle picks
 * between two messages, one for when an order has just been completed and one otherwise. onAttach
 * casts the host to the listener, so a host that doesn't implement it fails at attach time, before
 * any button can be pressed.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ayuda.post.R;

public class TakePictureDialogFragment extends DialogFragment {
    private static final String IS_ORDER_COMPLETED = "IS_ORDER_COMPLETED";

    /**
     * Set in onCreate, which runs before onCreateDialog reads it to choose the message.
     */
    private boolean isOrderCompleted;

    public static TakePictureDialogFragment newInstance(boolean isOrderCompleted){

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ORDER_COMPLETED, isOrderCompleted);

        TakePictureDialogFragment fragment = new TakePictureDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrderCompleted = getArguments().getBoolean(IS_ORDER_COMPLETED);

    }

    public interface TakePictureListener {
        public void onTakePicture();
        public void onCancelPicture();
    }

    private TakePictureListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TakePictureListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement TakePictureListener");
        }
    }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            //if the order has just been completed
            int message = isOrderCompleted ? R.string.take_another_picture_message : R.string.take_picture_message;

            // Back and outside taps cancel the fragment, not just the built dialog, so both are
            // made non-cancelable and only the two buttons can close it.
            this.setCancelable(false);

// Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Picture Time!")
                    .setCancelable(false)
                    .setMessage(message)
                    .setNegativeButton("Cancel", (dialog, id) -> {
                        // The listener is guaranteed to be set here, because onAttach runs before
                        // the dialog exists and throws instead of leaving it null.
                        listener.onCancelPicture();
                    })
                    .setPositiveButton("Take Picture", (dialog, id) -> {
                        listener.onTakePicture();
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
