/*
 * Shows and dismisses dialogs through a FragmentManager. The waiting dialog wraps a lambda
 * DialogFactory in a GenericDialogFragment through showDialog, under the tag "WaitingDialog".
 * cancelWaitingDialog finds the dialog by that same tag, so the two tags must match. The other
 * helpers show DismissibleDialogFragment and RequestPermissionDialogFragment under fixed tags.
 */
package com.torrovio.post.helpers;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.DismissibleDialogFragment;

public final class DialogHelper {
    public static DialogFragment showWaitingDialog(FragmentManager fragmentManager, String title, String message) {
        // The lambda captures title and message. Because DialogFactory is Serializable, these
        // captured values are stored with the fragment's arguments, so anything captured here must
        // stay serializable.
        DialogFactory factory = (FragmentActivity activity) -> {
            View waitingRoot = LayoutInflater.from(activity).inflate(R.layout.loading_dialog_layout, null);
            TextView progressMessage = (TextView) waitingRoot.findViewById(R.id.progressMessage);
            ProgressBar progressBar = (ProgressBar) waitingRoot.findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0099cc"), PorterDuff.Mode.MULTIPLY);
            progressMessage.setText(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            return builder
                    .setTitle(title)
                    .setCancelable(false)
                    .setView(waitingRoot)
                    .create();
        };

        // Passing false makes the fragment itself non-cancelable, which blocks back-press
        // dismissal in addition to the builder's setting.
        return showDialog(factory, fragmentManager, "WaitingDialog", false);
    }

    public static void cancelWaitingDialog(FragmentManager fragmentManager) {
        final String WAITING_DIALOG_TAG = "WaitingDialog";
        // If no fragment has this tag, the lookup returns null and dismiss throws, so this must
        // only follow a showWaitingDialog call.
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(WAITING_DIALOG_TAG);
        dialog.dismiss();
    }

    public static DialogFragment showDialog(DialogFactory factory, FragmentManager fragmentManager,
                                             final String tag, boolean cancelable)
    {
        // setCancelable on the fragment controls whether back or an outside touch can dismiss its
        // dialog.
        DialogFragment fragment = GenericDialogFragment.newInstance(factory);
        fragment.setCancelable(cancelable);
        // show adds the fragment under this tag, which is the key for a later findFragmentByTag.
        fragment.show(fragmentManager, tag);
        return fragment;
    }

    public static void generalDialog(FragmentManager fragmentManager, String title, String message) {
        generalDialog(fragmentManager, title, message, false);
    }

    public static void generalDialog(FragmentManager fragmentManager, String title, String message, boolean cancelable)
    {
        DismissibleDialogFragment.newInstance(title, message, cancelable)
                .show(fragmentManager, "DismissibleDialogFragment");
    }

    public static void showPermissionDialog(FragmentManager fragmentManager, int rationale, String[] permissions, int requestCode)
    {
        RequestPermissionDialogFragment.newInstance(rationale, permissions, requestCode)
                .show(fragmentManager, "requestPermission");
    }
}
