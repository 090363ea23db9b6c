package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with a single OK button that only closes it.
 */
public class DismissibleDialogFragment extends DialogFragment {

    public static DismissibleDialogFragment newInstance(String title, String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);

        DismissibleDialogFragment fragment = new DismissibleDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("TITLE"))
                .setMessage(args.getString("MESSAGE"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> { })
                .create();
    }
}
