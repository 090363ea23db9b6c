package com.torrovio.post.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrovio.post.SettingsFragment;

/**
 * The activity wrapping {@link SettingsFragment}, which edits the app's settings.
 */
public class SettingsActivity extends BaseActivity {

    public static Intent getStartIntent(final Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SettingsFragment is a framework fragment, so it goes through the framework manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
