package com.torrovio.post.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrovio.post.MyLocations;

/**
 * The activity wrapping {@link MyLocations}, which shows the listed work orders on a map.
 */
public class MapActivity extends BaseActivity {

    public static Intent getStartIntent(final Context context) {
        return new Intent(context, MapActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MyLocations.makeNew(true))
                    .commit();
        }
    }
}
