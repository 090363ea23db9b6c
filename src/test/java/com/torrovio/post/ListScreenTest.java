/*
 * Drives the work order list screen and what its menu items, tiles, search and dialogs open,
 * checking rows, tallies, settings and server records. Most tests sign in, trigger a menu item by
 * id, find the resulting dialog or next activity, and idle or poll until asynchronous loads
 * finish. Several tests pause and resume the list, because the list reloads its rows on resume
 * after a settings or user choice changes elsewhere. Location is set with moveTo after the
 * permission is granted so that row distances show in miles or kilometres.
 */
package com.torrovio.post;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.activities.MapActivity;
import com.torrovio.post.activities.MyWorkOrdersDetailActivity;
import com.torrovio.post.activities.SettingsActivity;
import com.torrovio.post.activities.UsersActivity;
import com.torrovio.post.login.LoginActivity;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.WorkOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work order list and what its menu opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreenTest extends AppTest {

    @Test
    public void signInFormSwitchesToCompanyCodeAndPicksTheDomain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The switch toggles between the company name and company code fields and saves that
        // choice in the settings.
        login.findViewById(R.id.company_name_switch).performClick();
        waitFor(() -> login.findViewById(R.id.company_code).isShown());
        assertFalse(login.findViewById(R.id.company_name_container).isShown());
        assertTrue(SettingsManager.getInstance().usingCompanyCode());

        login.findViewById(R.id.company_name_switch).performClick();
        waitFor(() -> login.findViewById(R.id.company_name).isShown());
        login.findViewById(R.id.company_domain).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing the first domain shows it with a leading dot in the field, while the setting
        // keeps it without the dot.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ".ayudacloud.com".equals(text(login, R.id.company_domain)));
        assertEquals("ayudacloud.com", SettingsManager.getInstance().ayudaDomain());
    }

    @Test
    public void listShowsRowsTallyTilesAndSearch() {
        MainActivity main = signIn();
        // The default sign-in lists three work orders.
        assertEquals(3, rows(main));
        assertRowsByDate(main);
        assertEquals("0/2", text(main, R.id.postingsFraction));
        assertEquals("0/1", text(main, R.id.maintenanceFraction));
        assertEquals("2", text(main, R.id.lateFraction));
        assertEquals("1", text(main, R.id.onTimeFraction));

        // Each pair is a tile and its expected row count: two postings, one maintenance, two late
        // and one on time, which add up the same three rows two ways.
        int[][] tiles = {{R.id.postingsRelativeLayout, 2}, {R.id.maintenanceRelativeLayout, 1},
                {R.id.lateRelativeLayout, 2}, {R.id.onTimeRelativeLayout, 1}};
        for (int[] tile : tiles) {
            main.findViewById(tile[0]).performClick();
            assertEquals(tile[1], rows(main));
            // Tapping a tile filters the list to its rows and marks the tile selected.
            assertTrue(main.findViewById(tile[0]).isSelected());
        }
        // Tapping the tile that is already selected clears the filter and brings back all three
        // rows in date order.
        main.findViewById(R.id.onTimeRelativeLayout).performClick();
        assertEquals(3, rows(main));
        assertRowsByDate(main);

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("f-102", false);
        assertEquals(1, rows(main));
        assertEquals("F-102", row(main, 0).getFaceNumber());
        // The description joins its fields with newlines; the backslash in the plant bin is part
        // of the text.
        assertEquals("#F-102 - Billboard, Face order 1\nDowntown, Montreal\nAdvertiser: Acme Drinks\nDesign: Cool Lime\nPlant bin: Plant A\\Bin 2",
                text(listRow(main, 0), R.id.faceDescription));

        // The selected row is bold; its view, recycled for another row, is not.
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("", false);
        ListView list = main.findViewById(android.R.id.list);
        ((MyWorkOrdersAdapter) list.getAdapter()).setSelectedPosition(0);
        View recycled = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) recycled.findViewById(R.id.due_date)).getTypeface().isBold());
        // Reusing the bold view for row 1 must clear the bold, so the adapter resets the typeface
        // on each recycled view.
        list.getAdapter().getView(1, recycled, list);
        assertFalse(((TextView) recycled.findViewById(R.id.due_date)).getTypeface().isBold());
    }

    @Test
    public void rotatedListKeepsItsMenu() {
        ActivityController<MainActivity> controller = signInController();
        // Recreation mimics a rotation, after which the toolbar must still hold the search item
        // and item 11, and the list its three rows.
        controller.recreate();
        waitForOperations(controller.get());

        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_search));
        assertNotNull(menu.findItem(11));
        assertEquals(3, rows(controller.get()));
    }

    @Test
    public void sortChoiceIsKeptAfterARestart() {
        ActivityController<MainActivity> controller = signInController();
        MainActivity main = controller.get();
        // Menu item 8 opens the sort dialog found by tag below.
        shadowOf(main).clickMenuItem(8);
        DialogFragment dialog = findDialog(main, "WorkOrderSortDialogFragment");
        dialog.getView().findViewById(R.id.sortTypeFaceNumber).performClick();
        dialog.getView().findViewById(R.id.sortOrderDescending).performClick();
        dialog.getView().findViewById(R.id.okButton).performClick();
        // Face number descending puts F-201 first and F-101 last of the three.
        assertEquals("F-201", row(main, 0).getFaceNumber());
        assertEquals("F-101", row(main, 2).getFaceNumber());
        controller.pause().stop();

        restartApp();
        // Without the form being submitted, the new sign-in activity opens the list, whose rows
        // keep the sort chosen before the restart.
        MainActivity again = openNext(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        waitForOperations(again);
        assertEquals("F-201", row(again, 0).getFaceNumber());
    }

    @Test
    public void usersScreenPicksWhoseWorkOrdersAreListed() {
        ActivityController<MainActivity> controller = signInController();
        // Menu item 2 opens the users screen, which lists two users.
        shadowOf(controller.get()).clickMenuItem(2);
        UsersActivity users = openNext(controller.get(), UsersActivity.class);
        ListView list = users.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 2);

        // Mary Jones's two work orders join the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Pausing and resuming makes the list reload with the newly chosen users.
        controller.pause().resume();
        assertEquals(5, rows(controller.get()));

        Menu menu = shadowOf(users).getOptionsMenu();
        MenuItem selectAll = menu.getItem(0);
        // The first menu item's title reads deselect all, and choosing it empties the list.
        assertEquals(users.getString(R.string.user_list_fragment_deselect_all), selectAll.getTitle());
        users.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
        controller.pause().resume();
        assertEquals(0, rows(controller.get()));
        // Choosing the same item again, before item 1 is chosen below.
        users.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);

        // jsmith is a power user, who may also list the work orders of nobody.
        users.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
        controller.pause().resume();
        assertEquals(6, rows(controller.get()));
    }

    @Test
    public void completedWorkOrdersCanBeHidden() {
        LoginActivity login = submitSignIn("acme", "mjones", "secret2");
        MainActivity main = openNext(login, MainActivity.class);
        assertEquals(2, rows(main));

        // Menu item 7 turns off the setting for showing completed work orders and hides them
        // straight away.
        shadowOf(main).clickMenuItem(7);
        assertFalse(SettingsManager.getInstance().showCompletedWorkOrders());
        assertEquals(1, rows(main));
        assertFalse(row(main, 0).isCompleted());
    }

    @Test
    public void settingsChangeTheDaysAndUnits() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = signInController();
        shadowOf(controller.get()).clickMenuItem(9);
        SettingsActivity settings = openNext(controller.get(), SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView preferences = fragment.getView().findViewById(android.R.id.list);

        // Zero is rejected with a toast and the stored 20 days is kept; an empty entry also leaves
        // 20.
        enterDays(preferences, "0");
        assertEquals(settings.getString(R.string.settings_fragment_invalid_number_days), ShadowToast.getTextOfLatestToast());
        assertEquals(20, SettingsManager.getInstance().numberOfDaysToFetchDataFor());
        enterDays(preferences, "");
        assertEquals(20, SettingsManager.getInstance().numberOfDaysToFetchDataFor());

        enterDays(preferences, "1");
        assertEquals(1, SettingsManager.getInstance().numberOfDaysToFetchDataFor());
        // One day gives a singular summary.
        assertEquals("day", fragment.findPreference("number_of_days").getSummary());

        // Positions 1 and 2 are the metric units and picture timestamp switches; one tap each
        // turns them on.
        preferences.performItemClick(null, 1, 1);
        preferences.performItemClick(null, 2, 1);
        assertTrue(SettingsManager.getInstance().useMetricUnits());
        assertTrue(SettingsManager.getInstance().enableTimeStampToPictureTaken());

        // Back on the list, the work orders of the last day are downloaded, with distances in km.
        controller.pause().resume();
        waitForOperations(controller.get());
        // With one day to fetch, only one work order comes back.
        assertEquals(1, rows(controller.get()));
        moveTo(controller.get(), 45.5, -73.56);
        // Metric units now show the distance in kilometres.
        assertTrue(text(listRow(controller.get(), 0), R.id.distance).endsWith("km"));
    }

    @Test
    public void mapShowsAMarkerPerWorkOrderThatOpensIt() {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(10);
        MapActivity map = openNext(main, MapActivity.class);
        // The map's markers sit two view groups down from the content root; once loaded, each work
        // order has one marker.
        ViewGroup markers = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) markers).getChildAt(0);
        waitFor(() -> rows.getChildCount() == 3);

        TextView marker = (TextView) rows.getChildAt(0);
        assertTrue(marker.getText().toString().startsWith("S-"));
        marker.performClick();
        Intent detail = nextStarted(map);
        assertEquals(MyWorkOrdersDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The marker's text begins with the site number of the work order it opens.
        assertTrue(marker.getText().toString().startsWith(((WorkOrder) detail.getSerializableExtra("work_order")).getSiteNumber()));
    }

    @Test
    public void barcodeScanOfOneWorkOrderOpensIt() throws IOException {
        MainActivity main = signIn();
        // Menu item 3 starts a barcode scan of the list.
        shadowOf(main).clickMenuItem(3);
        scanBarcode(main, "BC-102");

        Intent detail = nextStarted(main);
        assertEquals(MyWorkOrdersDetailActivity.class.getName(), detail.getComponent().getClassName());
        // BC-102 matches exactly one work order, F-102, whose detail screen opens directly.
        assertEquals("F-102", ((WorkOrder) detail.getSerializableExtra("work_order")).getFaceNumber());
    }

    @Test
    public void barcodeScanOfNoWorkOrderShowsTheEmptyHeader() throws IOException {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(3);
        scanBarcode(main, "NOBODY-1");

        assertEquals(0, rows(main));
        assertTrue(main.findViewById(R.id.listFilteredHeader).isShown());
        // A barcode that matches nothing empties the list and shows the header saying so.
        assertEquals(main.getString(R.string.barcode_scanned_result_empty_header), text(main, R.id.listFilteredText));
    }

    @Test
    public void reportIssueByFaceFilesAMaintenanceTask() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = signIn();
        // The device stands at the coordinates of F-101's face, which the search result's distance
        // is measured from.
        moveTo(main, 45.5017, -73.5673);
        searchFaces(main, "f-301", true);

        RecyclerView results = findDialog(main, FaceSearchResultsDialogFragment.class.getSimpleName()).getView().findViewById(R.id.recycler);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("F-301", text(results.getChildAt(0), R.id.face_number));
        // F-301 lies 8.70 miles from that point.
        assertEquals("8.70mi", text(results.getChildAt(0), R.id.distance));
        results.getChildAt(0).performClick();

        DialogFragment task = findDialog(main, "MaintenanceTaskDialogFragment");
        ((TextView) task.getView().findViewById(R.id.notes)).setText("Torn vinyl");
        // Assign-to-me sets the new task's bmsUserId to the signed-in user and adds it to this
        // user's list.
        task.getView().findViewById(R.id.assign_to_me).performClick();
        task.getView().findViewById(R.id.btn_done).performClick();
        waitFor(() -> main.getString(R.string.maintenance_request_succeed).equals(ShadowToast.getTextOfLatestToast()));
        waitForOperations(main);

        JsonObject created = server.getWorkOrders().stream()
                .filter(w -> w.has("notes") && "Torn vinyl".equals(w.get("notes").getAsString())).findFirst().get();
        assertEquals("F-301", created.get("faceNumber").getAsString());
        assertEquals(SessionManager.getInstance().getCurrentUser().getBmsUserID(), created.get("bmsUserId").getAsString());
        // The list grows from three to four with the task assigned to this user.
        assertEquals(4, rows(main));
    }

    @Test
    public void reportIssueBySiteListsTheSiteFaces() {
        MainActivity main = signIn();
        searchFaces(main, "s-10", false);

        RecyclerView results = findDialog(main, FaceSearchResultsDialogFragment.class.getSimpleName()).getView().findViewById(R.id.recycler);
        // Searching by site lists the two faces of site S-10.
        waitFor(() -> results.getChildCount() == 2);
        // A search that finds faces closes the search dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FaceSearchDialogFragment"));
        // The search mode is remembered: site was picked last, so face is no longer the default.
        assertFalse(SettingsManager.getInstance().isSearchDefaultFace());
    }

    @Test
    public void reportIssueThatFindsNothingSaysSo() {
        MainActivity main = signIn();
        searchFaces(main, "zzz", true);

        // A search that finds nothing shows a toast and leaves the search dialog open for another
        // try.
        assertEquals("No faces were found that match your search", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FaceSearchDialogFragment"));
    }

    @Test
    public void listDialogFollowsTheLocationOnlyWhileOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = signIn();
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            // With every provider off, building the dialog must not fail.
            locations.setProviderEnabled(provider, false);
        }
        new ListDialog(main, WorkOrderListManager.getInstance().getWorkOrders());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ListDialog dialog = new ListDialog(main, WorkOrderListManager.getInstance().getWorkOrders());
        dialog.makeListDialog("Please select a face from this list.", "Face Selection");
        // Once GPS is on, showing the dialog registers it for location updates.
        assertTrue(locations.getLocationUpdateListeners().contains(dialog));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Dismissing the dialog removes its location listener.
        assertFalse(locations.getLocationUpdateListeners().contains(dialog));
    }

    @Test
    public void logOutClosesTheSessionAndShowsTheForm() {
        MainActivity main = signIn();
        // Menu item 11 ends the session, finishes the list and opens the sign-in form.
        shadowOf(main).clickMenuItem(11);

        assertTrue(main.isFinishing());
        assertFalse(SessionManager.getInstance().isExistingSessionValid());
        LoginActivity login = openNext(main, LoginActivity.class);
        assertTrue(login.findViewById(R.id.loginButton).isShown());
    }

    @Test
    public void locationPermissionWithRationaleThenDistances() {
        // Asking Android to show a rationale makes the list explain itself before requesting
        // location.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = signIn();
        // Without the permission the rows show that distance is unavailable.
        assertEquals(main.getString(R.string.distance_not_available), text(listRow(main, 0), R.id.distance));

        AlertDialog rationale = (AlertDialog) findDialog(main, "requestPermission").getDialog();
        assertEquals(main.getString(R.string.location_permission_rationale), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button leads to a runtime request for fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by hand, as Robolectric does not call back on its own.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        moveTo(main, 45.5017, -73.5673);
        for (int i = 0; i < rows(main); i++) {
            // Once granted and moved, every row's distance ends in miles.
            assertTrue(text(listRow(main, i), R.id.distance).endsWith("mi"));
        }
    }

    // ------------------------------------------------------------------------------------------

    private static String text(Object parent, int id) {
        // Accepts either a view or an activity, since list rows and search results are views, not
        // activities.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static WorkOrder row(MainActivity main, int position) {
        return (WorkOrder) ((ListView) main.findViewById(android.R.id.list)).getAdapter().getItem(position);
    }

    /** The rows run by scheduled date, the order the sort dialog starts with. */
    private static void assertRowsByDate(MainActivity main) {
        for (int i = 1; i < rows(main); i++) {
            // Equal dates may sit in either order; only a row dated before the one above it fails.
            assertFalse(row(main, i).getReportScheduledDate().before(row(main, i - 1).getReportScheduledDate()));
        }
    }

    private static View listRow(MainActivity main, int position) {
        ListView list = main.findViewById(android.R.id.list);
        // A null convert view makes the adapter build a fresh row each call.
        return list.getAdapter().getView(position, null, list);
    }


    /** Opens Report Issue and searches by face or by site. */
    private static void searchFaces(MainActivity main, String number, boolean byFace) {
        // Menu item 4 opens the search dialog for Report Issue.
        shadowOf(main).clickMenuItem(4);
        AlertDialog dialog = (AlertDialog) findDialog(main, "FaceSearchDialogFragment").getDialog();
        ((TextView) dialog.findViewById(R.id.enteredFaceNumber)).setText(number);
        dialog.findViewById(byFace ? R.id.searchByFace : R.id.searchBySite).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the search to come back before any dialog is read.
        waitForOperations(main);
    }

    /** Taps the number of days and enters a value in its dialog. */
    private static void enterDays(ListView preferences, String days) {
        // Position 0 is the number of days; tapping it opens its edit dialog.
        preferences.performItemClick(null, 0, 0);
        IntEditTextPreference preference = (IntEditTextPreference) preferences.getAdapter().getItem(0);
        preference.getEditText().setText(days);
        ((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the checks and toast that the positive button posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

}
