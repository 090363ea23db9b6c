/*
 * A DialogFragment whose dialog comes from a DialogFactory kept in its arguments Bundle under
 * "FACTORY". When the system recreates the fragment with its empty constructor, it can rebuild the
 * same dialog from those arguments.
 */
package com.torrovio.post.helpers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GenericDialogFragment extends DialogFragment {
    public static GenericDialogFragment newInstance(DialogFactory factory) {
        GenericDialogFragment fragment = new GenericDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("FACTORY", factory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogFactory factory = (DialogFactory) getArguments().getSerializable("FACTORY");
        return factory.createDialog(getActivity());
    }
}
