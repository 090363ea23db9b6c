package com.torrovio.post;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.barcode_reader.BarcodeCaptureActivity;
import com.torrovio.post.helpers.AndroidHelper;
import com.torrovio.post.login.LoginActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API server stand-in, started on a free port of this machine and
 * reached through the app's settings.
 */
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer("127.0.0.1", 0);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("USE_SSL", false)
                .putString("AYUDA_DOMAIN", "localhost:" + server.getPort())
                .putString("PIN_LOOKUP_URL", "http://localhost:" + server.getPort())
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the app gets its replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills the sign-in form and taps Sign in. */
    protected static LoginActivity submitSignIn(String company, String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.company_name, company);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** Signs in as the power user jsmith and opens the work order list that follows. */
    protected static MainActivity signIn() {
        return signInController().get();
    }

    protected static ActivityController<MainActivity> signInController() {
        LoginActivity login = submitSignIn("acme", "jsmith", "secret1");
        return openNextController(login, MainActivity.class);
    }

    /** Waits for the activity to start the next screen, then opens it. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return openNextController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> openNextController(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = nextStarted(from);
        if (!next.getComponent().getClassName().equals(type.getName())) {
            fail("opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The next screen started, past the permission requests, which the tests answer themselves. */
    protected static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The number of rows the work order list shows. */
    protected static int rows(Activity main) {
        return ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount();
    }

    /** Waits until no operation of the app is under way on the screen. */
    protected static void waitForOperations(FragmentActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("WaitForOperationDialogFragment") == null);
    }

    /** Waits for an alert with the given title and returns its message. */
    protected static String alertMessage(String title) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The app as it starts again after its process was killed: only saved state comes back. */
    protected static void restartApp() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Plays the camera app: writes the picture to the file it was asked for and hands back OK. */
    protected static void takePicture(Activity activity, Bitmap picture) throws IOException {
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(AndroidHelper.workOrderPictureDirectory(activity), output.getLastPathSegment());
        try (FileOutputStream stream = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** A picture of a Code 128 barcode. */
    protected static Bitmap barcodePicture(String value) {
        BitMatrix matrix = new Code128Writer().encode(value, BarcodeFormat.CODE_128, 600, 200);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Scans the barcode with the scanner the caller started, then hands its result back to the caller. */
    protected static void scanBarcode(Activity caller, String value) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = nextStarted(caller);
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        takePicture(scanner, barcodePicture(value));
        shadowOf(caller).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Moves the device: the host's GPS provider reports the place. */
    protected static void moveTo(Activity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DialogFragment findDialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
