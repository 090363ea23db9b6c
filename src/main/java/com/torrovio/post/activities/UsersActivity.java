package com.torrovio.post.activities;

import android.os.Bundle;

import com.torrovio.post.UserListFragment;

/**
 * The activity wrapping {@link UserListFragment}, which picks whose work orders are listed.
 */
public class UsersActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UserListFragment.newInstance())
                    .commit();
        }
    }
}
