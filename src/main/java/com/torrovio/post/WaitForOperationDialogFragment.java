/*
 * Shows a modal progress dialog while one asynchronous SDK operation runs, then hands the result
 * or error to the hosting activity. The static factory packs the operation, an operation-type key,
 * the texts and a fresh request tag into the fragment arguments. onCreate unpacks them, onAttach
 * binds the activity as listener, onStart runs the operation and onStop cancels the requests under
 * the tag. Either outcome dismisses the dialog before the listener is called, and the operation
 * type is passed back so one activity can tell its calls apart.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;

import java.io.Serializable;
import java.util.UUID;

public class WaitForOperationDialogFragment<Result, OperationType extends Serializable> extends DialogFragment {

    private AyudaSDKOperation<Result> operation;
    private OperationType operationType;
    private Listener<Result, OperationType> listener;
    private String message;
    private String title;
    private String requestTag;
    private int iconResource;
    private boolean cancelable;

    public static <Result, OperationType extends Serializable> WaitForOperationDialogFragment<Result, OperationType> newInstance(
        OperationType operationType,
        String title,
        String message,
        AyudaSDKOperation<Result> operation) {

        return newInstance(operationType, title, message, true, operation);
    }

    public static <Result, OperationType extends Serializable> WaitForOperationDialogFragment<Result, OperationType> newInstance(
        OperationType operationType,
        String title,
        String message,
        boolean cancelable,
        AyudaSDKOperation<Result> operation) {
        // Create an instance of the dialog fragment with its arguments
        Bundle arguments = new Bundle();
        // The operation is stored as a Serializable so the fragment can be rebuilt from its
        // arguments after recreation, and whatever the operation captures is stored with it.
        arguments.putSerializable("OPERATION", operation);
        arguments.putSerializable("OPERATION_TYPE", operationType);
        arguments.putString("MESSAGE", message);
        arguments.putString("TITLE", title);
        // A new random tag for each dialog instance. Because it lives in the arguments, a
        // recreated fragment still cancels the same requests in onStop.
        arguments.putString("REQUEST_TAG", UUID.randomUUID().toString());
        arguments.putBoolean("CANCELABLE", cancelable);
        WaitForOperationDialogFragment dialog = new WaitForOperationDialogFragment<Result, OperationType>();
        dialog.setArguments(arguments);
        return dialog;
    }

    public interface Listener<Result, OperationType> {
        void onOperationSuccess(Result result, OperationType type);
        void onOperationError(int errorCode, String errorMessage, OperationType type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Fields come only from the arguments, never from savedInstanceState; this works because
        // the framework restores the arguments bundle with the fragment.
        initializeFromArguments();
    }

    @SuppressWarnings("unchecked")
    private void initializeFromArguments() {
        Bundle arguments = getArguments();
        operation = (AyudaSDKOperation<Result>)arguments.getSerializable("OPERATION");
        operationType = (OperationType) arguments.getSerializable("OPERATION_TYPE");
        message = arguments.getString("MESSAGE");
        title = arguments.getString("TITLE");
        iconResource = arguments.getInt("ICON_RESOURCE");
        requestTag = arguments.getString("REQUEST_TAG");
        cancelable = arguments.getBoolean("CANCELABLE");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast is raw, so the listener's type parameters are not checked against this
            // fragment's Result and OperationType.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                + " must implement Listener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment is started, so after a stop, which cancels the
        // tagged requests, the operation is executed again under the same tag.
        operation.execute(requestTag, result -> {
            // The dialog is dismissed before the listener is notified, and the error path keeps
            // the same order.
            dismiss();
            listener.onOperationSuccess(result, operationType);
        }, (errorCode, errorMessage) -> {
            dismiss();
            listener.onOperationError(errorCode, errorMessage, operationType);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        AyudaApiClient.getInstance().cancelRequests(requestTag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off back-button and outside-touch cancellation for the fragment; the cancelable
        // argument only decides whether a Cancel button appears.
        setCancelable(false);
        View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog_layout, null);
        TextView progressMessage = progressView.findViewById(R.id.progressMessage);
        ProgressBar progressBar = progressView.findViewById(R.id.progressBar);

        // Tints the indeterminate spinner by multiplying its drawable with a fixed blue.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor("#0099cc"),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        progressMessage.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(false)
                .setIcon(iconResource)
                .setView(progressView);

        if(cancelable){
            // The empty handler relies on AlertDialog dismissing itself after a button click.
            // Dismissal removes the fragment, so onStop cancels the tagged requests, and neither
            // listener method is called.
            builder.setNegativeButton("Cancel", (dialog, which) -> {});
        }

        return builder.create();
    }
}
