/*
 * Lists the users held by UserListManager with checkboxes, so that several can be picked. On each
 * change it keeps three things in step: each User's selected flag, the manager's list of selected
 * user ids, and the menu's Select All / Deselect All title. After a change it marks the work-order
 * settings dirty, refilters the work orders and rebuilds the location list from them. A power user
 * also gets a checkable item that toggles whether unassigned work orders are shown.
 */
package com.torrovio.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ayuda.post.R;
import com.torrovio.post.activities.BaseActivity;
import com.torrovio.post.manager.LocationListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.User;

import java.util.List;

public class UserListFragment extends ListFragment {
    /**
     * Null until onCreateOptionsMenu runs, and configureSelectAllButton dereferences it, so that
     * method may only run once the menu exists.
     */
    private MenuItem selectAll;
    /**
     * Stays null for users who aren't power users, so the identity check in onOptionsItemSelected
     * never matches for them.
     */
    private MenuItem selectUnassigned;

    public static UserListFragment newInstance() {
        UserListFragment userListFragment = new UserListFragment();

        Bundle arguments = new Bundle();

        userListFragment.setArguments(arguments);

        return userListFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);


        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();

        if (supportActionBar != null)
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        ListAdapter usersAdapter = new UsersAdapter(getActivity());
        setListAdapter(usersAdapter);
        // Multiple choice lets several rows be checked at once, which the selected-id list below
        // mirrors.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getListView().setItemsCanFocus(false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        CheckBox cb = (CheckBox) v.findViewById(R.id.userCheckBox);
        // Toggled directly for immediate feedback; getView sets the checkbox again from the user's
        // flag whenever the row is redrawn.
        cb.setChecked(!cb.isChecked());


        // The position indexes the manager's list directly, because UsersAdapter serves rows from
        // that same list in the same order.
        User user = UserListManager.getInstance().getUsers().get(position);
        user.setIsSelected(!user.isSelected());

        List<String> selectedUserIds = UserListManager.getInstance().getSelectedUserIds();

        // The id list follows the new flag. For example, a first click on an unselected user sets
        // it true and adds its id; a second click sets it false and removes that id.
        if (user.isSelected()) {
            selectedUserIds.add(user.getBmsUserID());
        } else {
            selectedUserIds.remove(user.getBmsUserID());
        }
        userSelectionChanged();

        configureSelectAllButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        selectAll = menu
                .add(R.string.user_list_fragment_select_all);
        selectAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The title is chosen by comparing counts; for example, with 3 users and 3 selected ids
        // the item starts as Deselect All.
        if (UserListManager.getInstance().getSelectedUserIds().size() == UserListManager.getInstance().getUsers().size()) {
            selectAll.setTitle(R.string.user_list_fragment_deselect_all);

        }

        if (SessionManager.getInstance().getCurrentUser().isPowerUser()) {
            selectUnassigned = menu.add("Show Unassigned Work Orders");
            selectUnassigned.setCheckable(true);
            selectUnassigned.setChecked(SettingsManager.getInstance().showUnassignedWorkOrders());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (item == selectAll) {
            // The current title decides the action: the Select All text selects everyone, and any
            // other title deselects everyone.
            if (selectAll.getTitle().equals(getString(R.string.user_list_fragment_select_all))) {

                for (User user : UserListManager.getInstance().getUsers()) {
                    user.setIsSelected(true);
                    // The contains check keeps ids unique, which the count comparisons in
                    // configureSelectAllButton rely on.
                    if (!UserListManager.getInstance().getSelectedUserIds().contains(user.getBmsUserID())) {
                        UserListManager.getInstance().getSelectedUserIds().add(user.getBmsUserID());
                    }
                }
            } else {
                for (User user : UserListManager.getInstance().getUsers()) {
                    user.setIsSelected(false);

                }
                UserListManager.getInstance().getSelectedUserIds().clear();
            }
            configureSelectAllButton();
            UserListManager.getInstance().saveToPersistentStorage();
            UsersAdapter adapter = (UsersAdapter) getListView().getAdapter();
            adapter.notifyDataSetChanged();
            configureSelectAllButton();
        } else if (item == selectUnassigned) {
            SettingsManager.getInstance().setShowUnassignedWorkOrders(!SettingsManager.getInstance().showUnassignedWorkOrders());
            selectUnassigned.setChecked(SettingsManager.getInstance().showUnassignedWorkOrders());
        }

        // Reached for every item except Home, so the work orders are refiltered even when the item
        // changed nothing.
        userSelectionChanged();

        return super.onOptionsItemSelected(item);
    }

    private void userSelectionChanged() {
        // Order matters: the work orders are refiltered by the current selection first, and the
        // location list is then rebuilt from that filtered result.
        SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(true);
        WorkOrderListManager.getInstance().filterWorkOrders();
        LocationListManager.getInstance().createLocationList(WorkOrderListManager.getInstance().getWorkOrders());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        configureSelectAllButton();
    }

    /**
     * Shows Deselect All only when the two counts are equal; for example, 4 users with 3 selected
     * ids shows Select All.
     */
    private void configureSelectAllButton() {
        //update Select All button
        if (UserListManager.getInstance().getUsers().size() == UserListManager.getInstance().getSelectedUserIds().size())
            selectAll.setTitle(R.string.user_list_fragment_deselect_all);
        else
            selectAll.setTitle(R.string.user_list_fragment_select_all);
    }
}
