/*
 * Drives the login screen against a test server through the base class's helpers. One test checks
 * that a company-name sign-in fills the session, the user selection and the list. The others check
 * each way a sign-in is refused: empty password, wrong password, old server version, no network,
 * and a company code that is not a number or is unknown. The company-code tests reach the code
 * field through openCompanyCodeForm, which first submits with an empty company name and then flips
 * the switch.
 */
package com.torrovio.post;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ayuda.post.R;
import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.login.LoginActivity;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.UserListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with a company name or a company code, and the ways it is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void companyNameSignInLoadsUserAndWorkOrders() {
        MainActivity main = signIn();

        assertEquals("jsmith", SessionManager.getInstance().getCurrentUser().getUsername());
        // Exactly one user ends up selected after signing in, the one who signed in.
        assertEquals(1, UserListManager.getInstance().getSelectedUserIds().size());
        // jsmith's work orders of the last 20 days
        assertEquals(3, rows(main));
    }

    @Test
    public void emptyPasswordMovesFocusToIt() {
        LoginActivity login = submitSignIn("acme", "jsmith", "");
        assertTrue(login.findViewById(R.id.password).isFocused());
        // No activity was queued to start, so the sign-in stopped on the form instead of moving
        // on.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        submitSignIn("acme", "jsmith", "wrong");
        assertEquals("Login: Invalid credentials", alertMessage("Login"));
    }

    @Test
    public void oldServerIsRefused() {
        // The server reports a version that the app refuses, and the alert must quote that version
        // back.
        server.setVersion("7.2027");
        submitSignIn("acme", "jsmith", "secret1");
        assertTrue(alertMessage("Server version error").contains("7.2027"));
    }

    @Test
    public void noNetworkIsSaid() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Robolectric's ConnectivityManager report no connection, so
        // the app sees itself as offline before it contacts the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submitSignIn("acme", "jsmith", "secret1");
        assertTrue(alertMessage("No Internet connection").startsWith("No Internet connection"));
    }

    @Test
    public void companyCodeLooksUpTheServer() {
        LoginActivity login = openCompanyCodeForm();
        type(login, R.id.company_code, "4321");
        login.findViewById(R.id.loginButton).performClick();

        openNext(login, MainActivity.class);
        // The code 4321 resolves to the company "acme", and the server address is built from that
        // name and the test server's port.
        assertEquals("http://acme.localhost:" + server.getPort(), SessionManager.getInstance().getLoginCredentials().getServer());
    }

    @Test
    public void companyCodeThatIsNotANumberIsRefused() {
        LoginActivity login = openCompanyCodeForm();
        type(login, R.id.company_code, "abc");
        login.findViewById(R.id.loginButton).performClick();
        // The expected text comes from the app's own string resource rather than a literal, so it
        // matches whatever that resource holds.
        assertEquals(login.getString(R.string.invalid_company_code_message), alertMessage("Sign in error"));
    }

    @Test
    public void unknownCompanyCodeIsRefused() {
        LoginActivity login = openCompanyCodeForm();
        type(login, R.id.company_code, "9999");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Pin Not Found: The pin you are attempting to use is invalid.", alertMessage("Pin Not Found"));
    }

    private static LoginActivity openCompanyCodeForm() {
        // An empty company name gives a form on which the company-name switch can be flipped to
        // show the code field.
        LoginActivity login = submitSignIn("", "jsmith", "secret1");
        login.findViewById(R.id.company_name_switch).performClick();
        // Any test that uses this form types into the code field, so this waits until the field is
        // actually visible.
        waitFor(() -> login.findViewById(R.id.company_code).isShown());
        return login;
    }
}
