/*
 * Shows a list dialog of domains taken from a string array resource and hands the chosen entry to
 * the hosting context, which must implement the nested listener.
 */
package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ayuda.post.R;

public class ChangeAyudaDomainDialogFragment extends DialogFragment {

    private Listener listener;

    public ChangeAyudaDomainDialogFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting on attach makes a host that lacks the listener fail at once, not on the
            // first tap.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(String.format("%s must implement %s", context.toString(), Listener.class.getSimpleName()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setItems(R.array.ayuda_domains, (dialog, which) -> {
                    // The same array is read again so which, the tapped row index, maps to the
                    // string shown in that row.
                    String domain = getResources().getStringArray(R.array.ayuda_domains)[which];
                    listener.onDomainSet(domain);
                })
                .setTitle(R.string.change_ayuda_domain)
                .create();
    }

    public interface Listener {
        void onDomainSet(String domain);
    }
}
