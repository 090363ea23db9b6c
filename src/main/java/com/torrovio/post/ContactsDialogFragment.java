package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.torrovio.post.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a site's contacts, one row each with the name, phone and email that are set.
 */
public class ContactsDialogFragment extends DialogFragment {

    public static ContactsDialogFragment newInstance(List<Contact> contacts) {
        Bundle args = new Bundle();
        args.putSerializable("CONTACTS", new ArrayList<>(contacts));

        ContactsDialogFragment fragment = new ContactsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Contact> contacts = (List<Contact>) getArguments().getSerializable("CONTACTS");

        String[] rows = new String[contacts.size()];
        for (int i = 0; i < rows.length; i++) {
            Contact contact = contacts.get(i);
            StringBuilder row = new StringBuilder(contact.getName() == null ? "" : contact.getName());
            for (String detail : new String[]{contact.getPhone(), contact.getEmail()}) {
                if (detail != null && !detail.isEmpty()) {
                    row.append('\n').append(detail);
                }
            }
            rows[i] = row.toString();
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle("Site Contacts")
                .setItems(rows, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> { })
                .create();
    }
}
