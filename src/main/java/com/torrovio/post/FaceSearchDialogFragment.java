package com.torrovio.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ayuda.post.R;
import com.torrovio.post.manager.SettingsManager;

/**
 * Asks for a face or site number to report an issue on. Search leaves the dialog open, so that a
 * search that finds nothing can be tried again; the host dismisses it once faces are found. The
 * host activity must implement FaceSearchListener.
 */
public class FaceSearchDialogFragment extends DialogFragment {

    private FaceSearchListener listener;

    public interface FaceSearchListener {
        void searchFaceBySite(String siteNumber);
        void searchFaceByFace(String faceNumber);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FaceSearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FaceSearchListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.enter_face_number_layout, null);
        EditText number = (EditText) view.findViewById(R.id.enteredFaceNumber);
        RadioButton byFace = (RadioButton) view.findViewById(R.id.searchByFace);
        RadioButton bySite = (RadioButton) view.findViewById(R.id.searchBySite);

        // The last choice is the default of the next search.
        boolean searchByFace = SettingsManager.getInstance().isSearchDefaultFace();
        byFace.setChecked(searchByFace);
        bySite.setChecked(!searchByFace);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.report_issue)
                .setView(view)
                .setPositiveButton(R.string.search, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Set after show, so that tapping Search does not close the dialog.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String pattern = number.getText().toString().trim();
            if (pattern.isEmpty()) {
                return;
            }

            SettingsManager.getInstance().setIsSearchDefaultFace(byFace.isChecked());
            if (byFace.isChecked()) {
                listener.searchFaceByFace(pattern);
            } else {
                listener.searchFaceBySite(pattern);
            }
        }));
        return dialog;
    }
}
