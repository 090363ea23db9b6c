package com.torrovio.post.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ayuda.post.R;
import com.torrovio.post.login.LoginActivity;

/**
 * The activity used to navigate to the {@link LoginActivity} after a short delay scheduled in {@link #onStart()}.
 */
public class LaunchActivity extends AppCompatActivity {

	private Handler handler;
	private Runnable navigationRunnable;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scheduling in onStart and cancelling in onStop means navigation never fires while the
		// activity is hidden. Returning to it starts a fresh one-second wait.
		scheduleNavigationToLoginActivity();
	}

	/** Schedules navigation to {@link LoginActivity}. */
	private void scheduleNavigationToLoginActivity() {
		createNavigationRunnable();

		handler = new Handler();
		// The delay is in milliseconds: 1000L is one second.
		handler.postDelayed(navigationRunnable, 1000L);
	}

	/** Creates the runnable used to navigate to {@link LoginActivity}. */
	private void createNavigationRunnable() {
		final Intent intent = new Intent(this, LoginActivity.class);
		navigationRunnable = () -> startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelNavigation();
	}

	/** Cancels navigation to {@link LoginActivity}. */
	private void cancelNavigation() {
		// The handler is always created in onStart before onStop can run, so it is non-null here.
		handler.removeCallbacks(navigationRunnable);
	}
}
