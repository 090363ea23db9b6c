/*
 * Feeds the user list to a ListView by reading UserListManager's users on every call, so it keeps
 * no copy and shows selection changes made elsewhere once notifyDataSetChanged is called. Each row
 * shows the user's full name, username and a checkbox set from the selected flag.
 */
package com.torrovio.post;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.model.User;

public class UsersAdapter extends BaseAdapter{

	private Activity context;

	public UsersAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public User getItem(int position) {
		return UserListManager.getInstance().getUsers().get(position);
	}

	@Override
	public int getCount() {
		return UserListManager.getInstance().getUsers().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = UserListManager.getInstance().getUsers().get(position);

        // A recycled row is reused as is; only when none is offered is a new one inflated, with no
        // parent passed.
        View view = convertView;
        if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.users_cell_layout, null);
		}

		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setText(user.getFullName());

		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setText(user.getUsername());

		// Both branches set the checkbox, so a recycled row never keeps the previous user's check
		// state.
		if(user.isSelected()){
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.userCheckBox);
			checkBox.setChecked(true);
		}
		else {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.userCheckBox);
			checkBox.setChecked(false);
		}


		return view;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the manager's list keeps
		// its order.
		return position;
	}
}
