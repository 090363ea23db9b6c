/*
 * Hosts a WorkOrdersListFragment from newInstance directly in android.R.id.content, with no layout
 * or toolbar of its own. It adds the fragment only on a fresh start, tagged with the fragment
 * class's simple name so it can be found by tag later.
 */
package com.torrovio.post.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torrovio.post.WorkOrdersListFragment;

/**
 * The activity wrapping {@link com.torrovio.post.WorkOrdersListFragment} which shows the work
 * orders.
 */
public class MyWorkOrdersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WorkOrdersListFragment fragment = WorkOrdersListFragment.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment, WorkOrdersListFragment.class.getSimpleName());
            transaction.commit();
        }
    }

}
