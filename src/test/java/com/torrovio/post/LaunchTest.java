/*
 * Checks that the launcher, once the main looper's clock moves forward one second, starts the
 * sign-in activity. Opened from that intent, the form shows the sign-in button and company name
 * field, with the company code field hidden.
 */
package com.torrovio.post;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ayuda.post.R;
import com.torrovio.post.activities.LaunchActivity;
import com.torrovio.post.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the sign-in form after a second. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSignInFormAfterASecond() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // idleFor moves the paused looper's clock 1000 ms forward so the delayed start runs with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent, so the sign-in activity is built from it
        // here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.loginButton).isShown());
        assertTrue(login.findViewById(R.id.company_name).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.company_code).getVisibility());
        System.out.println("Reached " + login.getClass().getSimpleName() + ": " + login.getTitle());
    }
}
