/*
 * Lets the user pick a work-order sort field and a direction from radio buttons, and reports the
 * pair to the hosting activity. The first selection comes from the factory arguments, or from
 * saved state after recreation, and is written into the buttons once the view exists. Saving reads
 * the buttons back, so the live view is the only place the selection is held between those points.
 * OK reads both choices, dismisses and calls onSort; Cancel only dismisses. An unset value falls
 * back to scheduled date and ascending order, both when reading and when writing.
 */
package com.torrovio.post;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.ayuda.post.R;
import com.torrovio.post.system.SortDirection;
import com.torrovio.post.system.WorkOrderSortType;

public class WorkOrderSortDialogFragment extends DialogFragment {

    private WorkOrderSortDialogListener listener = null;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so any state must
     * travel through the arguments that newInstance sets.
     */
    public WorkOrderSortDialogFragment(){

    }

    public static WorkOrderSortDialogFragment newInstance(WorkOrderSortType sortType, SortDirection sortDirection){
        WorkOrderSortDialogFragment fragment = new WorkOrderSortDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sort_type", sortType);
        args.putSerializable("sort_direction", sortDirection);
        fragment.setArguments(args);
        return fragment;
    }

    public interface WorkOrderSortDialogListener {
        void onSort(WorkOrderSortType type, SortDirection direction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (WorkOrderSortDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement WorkOrderSortDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null here only when the fragment is shown as a dialog, which is how the
        // title gets set.
        getDialog().setTitle(R.string.work_order_sort_dialog_title);
        View rootView = inflater.inflate(R.layout.fragment_work_order_sort_dialog_layout, container, false);
        Button cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        Button okButton = (Button) rootView.findViewById(R.id.okButton);

        cancelButton.setOnClickListener(v -> {
            dismiss();
        });

        okButton.setOnClickListener(v -> {
            // Both values are read from the radio buttons first; then the dialog is dismissed and
            // the listener receives them.
            WorkOrderSortType sortType = getSortType();
            SortDirection direction = getSortDirection();
            dismiss();
            listener.onSort(sortType, direction);
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The selection is applied here rather than in onCreateView because the setters find the
        // buttons through getView, which returns the view only after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        WorkOrderSortType sortType = null;
        SortDirection sortDirection = null;

        // Saved state comes before the arguments, so a choice the user changed before a rotation
        // is kept. With neither bundle, both values stay null and the setters choose the defaults.
        if(savedInstanceState != null){
            sortType = (WorkOrderSortType)savedInstanceState.getSerializable("sort_type");
            sortDirection = (SortDirection)savedInstanceState.getSerializable("sort_direction");
        } else if(getArguments() != null){
            Bundle args = getArguments();
            sortType = (WorkOrderSortType)args.getSerializable("sort_type");
            sortDirection = (SortDirection)args.getSerializable("sort_direction");
        }

        setSortType(sortType);
        setSortDirection(sortDirection);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves whatever is checked now rather than the original arguments, so the restore in
        // onActivityCreated brings back the user's current choice.
        outState.putSerializable("sort_type", getSortType());
        outState.putSerializable("sort_direction", getSortDirection());
    }

    /**
     * Checks the four buttons in a fixed order and returns the first one that is checked. If none
     * is checked, the result is SCHEDULED_DATE.
     */
    private WorkOrderSortType getSortType(){
        View view = getView();
        RadioButton scheduledDateButton = (RadioButton)view.findViewById(R.id.sortTypeScheduledDate);
        RadioButton faceNumberButton = (RadioButton)view.findViewById(R.id.sortTypeFaceNumber);
        RadioButton plantBinButton = (RadioButton)view.findViewById(R.id.sortTypePlantBin);
        RadioButton completionStatusButton = (RadioButton)view.findViewById(R.id.sortTypeCompletionStatus);

        if(scheduledDateButton.isChecked()){
            return WorkOrderSortType.SCHEDULED_DATE;
        } else if(faceNumberButton.isChecked()){
            return WorkOrderSortType.FACE_NUMBER;
        } else if(plantBinButton.isChecked()){
            return WorkOrderSortType.PLANT_BIN;
        } else if(completionStatusButton.isChecked()){
            return WorkOrderSortType.COMPLETION_STATUS;
        } else {
            return WorkOrderSortType.SCHEDULED_DATE;
        }
    }

    private void setSortType(WorkOrderSortType sortType){
        View view = getView();
        RadioButton button;
        // A null type selects the scheduled-date button, the same value getSortType falls back to,
        // so a null passes through save and restore as SCHEDULED_DATE.
        if(sortType == null){
            button = (RadioButton)view.findViewById(R.id.sortTypeScheduledDate);
        } else {
            switch (sortType) {
                case SCHEDULED_DATE:
                    button = (RadioButton) view.findViewById(R.id.sortTypeScheduledDate);
                    break;
                case FACE_NUMBER:
                    button = (RadioButton) view.findViewById(R.id.sortTypeFaceNumber);
                    break;
                case PLANT_BIN:
                    button = (RadioButton) view.findViewById(R.id.sortTypePlantBin);
                    break;
                case COMPLETION_STATUS:
                    button = (RadioButton) view.findViewById(R.id.sortTypeCompletionStatus);
                    break;
                default:
                    button = null;
                    break;
            }
        }

        button.setChecked(true);
    }

    /**
     * Works the same way for direction: ascending is checked before descending, and if neither is
     * checked the result is ASCENDING.
     */
    private SortDirection getSortDirection(){
        View view = getView();
        RadioButton ascendingButton = (RadioButton)view.findViewById(R.id.sortOrderAscending);
        RadioButton descendingButton = (RadioButton)view.findViewById(R.id.sortOrderDescending);

        if(ascendingButton.isChecked()){
            return SortDirection.ASCENDING;
        } else if(descendingButton.isChecked()){
            return SortDirection.DESCENDING;
        } else {
            return SortDirection.ASCENDING;
        }
    }

    private void setSortDirection(SortDirection sortDirection){
        View view = getView();
        RadioButton button;
        // A null direction selects ascending, the same default that getSortDirection returns.
        if(sortDirection == null){
            button = (RadioButton)view.findViewById(R.id.sortOrderAscending);
        } else {
            switch (sortDirection) {
                case ASCENDING:
                    button = (RadioButton) view.findViewById(R.id.sortOrderAscending);
                    break;
                case DESCENDING:
                    button = (RadioButton) view.findViewById(R.id.sortOrderDescending);
                    break;
                default:
                    button = null;
                    break;
            }
        }

        button.setChecked(true);
    }
}
