/*
 * Drives a work order's detail screen and the completion screen it opens, checking both what the
 * views show and what reaches the server and the local stores. Each test signs in and reaches the
 * detail screen by tapping the list row for a face number. It then clicks views and dialog buttons
 * found by fragment tag, idling the main looper or polling so asynchronous loads and posts finish
 * before asserting. Completion runs a barcode scan, a picture and then a confirm dialog. Stopping
 * the server before a request exercises the failure paths, where toasts report the error and
 * completions stay queued.
 */
package com.torrovio.post;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.activities.CompleteWorkOrderActivity;
import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.activities.MyWorkOrdersDetailActivity;
import com.torrovio.post.barcode_reader.BarcodeCaptureActivity;
import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.login.LoginActivity;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work order's detail screen and completing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreenTest extends AppTest {

    /**
     * Server id of the work order for face F-101; the notes and completion checks read it back
     * from the server by this id.
     */
    private static final String MAIN_ST = "c1000000-0000-0000-0000-000000000001";

    @Before
    public void grantPermissions() {
        // Granted before every test so the distance display and the picture step never stop at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @Test
    public void detailShowsTheWorkOrderPicturesAndDistance() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        assertEquals("F-101", text(detail, R.id.faceNumberValue));
        assertEquals("On Schedule", text(detail, R.id.statusValue));
        assertEquals("Acme Drinks", text(detail, R.id.advertiserValue));
        assertEquals("S-10 - Main St and 1st", text(detail, R.id.siteDescriptionValue));
        assertEquals("#F-101 - Billboard, Face Order 1", text(detail, R.id.subtitle));
        // The status badge behind the image carries a MULTIPLY tint of the colour for this work
        // order's status.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#31A60E"), PorterDuff.Mode.MULTIPLY),
                ((ImageView) detail.findViewById(R.id.status_image_background)).getDrawable().getColorFilter());
        // Both server pictures are 64 pixels wide; the queued-update test tells a local picture
        // apart by its width of 40.
        assertEquals(64, picture(detail, R.id.facephoto).getWidth());
        assertEquals(64, picture(detail, R.id.designphoto).getWidth());
        // Tapping the face photo starts an ACTION_VIEW intent whose data is a content URI.
        detail.findViewById(R.id.facephoto).performClick();
        Intent viewer = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());

        // About a tenth of a degree north of the face at 45.501701, -73.567299 (the coordinates in
        // the map URI below), shown as 6.83 miles in a separate text colour.
        moveTo(detail, 45.6, -73.5673);
        assertEquals("6.83mi", text(detail, R.id.text4));
        assertEquals(Color.parseColor("#F02014"), ((TextView) detail.findViewById(R.id.text4)).getCurrentTextColor());
    }

    @Test
    public void rotatedDetailShowsOneScreen() {
        ActivityController<MyWorkOrdersDetailActivity> controller = openDetailController(signIn(), "F-101");
        // Recreation mimics a rotation; the restored activity must hold exactly one detail
        // fragment, not a restored one plus a new one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MyWorkOrdersDetailFragment).count());

        // A detail fragment without a view, started and stopped.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(MyWorkOrdersDetailFragment.newInstance(workOrder(MAIN_ST)), "no view").commitNow();
        // Pausing and stopping must not fail on the viewless fragment just added.
        controller.pause().stop();
    }

    @Test
    public void detailShowsThePictureOfAQueuedUpdate() {
        MainActivity main = signIn();
        // getUpdatedWorkOrder finds the stored copy from a stub that carries only the id.
        WorkOrder workOrder = WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder(MAIN_ST));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 JPEG, narrower than the server's 64-pixel picture, so the width asserted
        // below shows which source the screen used.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PendingUpdateListManager.getInstance().addPendingUpdate(new PendingUpdate(SessionManager.getInstance().getLoginCredentials(),
                workOrder, jpeg.toByteArray(), "", "jpg", null, false));

        MyWorkOrdersDetailActivity detail = openDetail(main, "F-101");
        // A width of 40 means the picture from the unsent queued update is shown instead of the
        // server's.
        assertEquals(40, picture(detail, R.id.facephoto).getWidth());
    }

    @Test
    public void modifiedWorkOrderIsFetchedAgain() {
        MainActivity main = signIn();
        WorkOrder stale = WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder(MAIN_ST));
        // Local notes that differ from the server's empty notes, with the modified flag set, mark
        // this stored copy as out of date.
        stale.setNotes("Stale notes");
        stale.setIsModified(true);
        WorkOrderListManager.getInstance().saveWorkOrder(stale);

        MyWorkOrdersDetailActivity detail = openDetail(main, "F-101");
        // Waits for the fetch that opening a modified work order starts.
        waitForOperations(detail);
        // The empty notes come from the server, so the stale local text was replaced.
        assertEquals("", text(detail, R.id.notesValue));
        // Fetching again clears the modified flag on the stored copy.
        assertFalse(WorkOrderListManager.getInstance().getUpdatedWorkOrder(stale).isModified());
    }

    @Test
    public void editedNotesAreSaved() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        editNotes(detail, "Bring the long ladder");

        // The toast marks the end of the save, after which the server copy can be read.
        waitFor(() -> "Notes saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bring the long ladder", server.getWorkOrder(MAIN_ST).get("notes").getAsString());
        // The read-only notes field shows the saved text as well.
        assertEquals("Bring the long ladder", text(detail, R.id.notesValue));
    }

    @Test
    public void notesThatCannotBeSentSaySo() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        // Stopping the server before the edit makes the save fail, which must show the failure
        // toast.
        server.stop();
        editNotes(detail, "Lost notes");

        waitFor(() -> "Failed to save the notes, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportIssueFilesATaskForThisFace() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        detail.findViewById(R.id.reportIssueRelativeLayout).performClick();
        DialogFragment task = findDialog(detail, "MaintenanceTaskDialogFragment");
        ((TextView) task.getView().findViewById(R.id.notes)).setText("Bulb out");
        task.getView().findViewById(R.id.btn_done).performClick();

        waitFor(() -> detail.getString(R.string.maintenance_request_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The task is created on the server as a new work order; other work orders may lack notes
        // or hold JSON null there, hence the has and isJsonNull checks before getAsString.
        assertTrue(server.getWorkOrders().stream().anyMatch(w -> w.has("notes") && !w.get("notes").isJsonNull()
                && "Bulb out".equals(w.get("notes").getAsString()) && "F-101".equals(w.get("faceNumber").getAsString())));
    }

    @Test
    public void siteContactsAreListed() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        detail.findViewById(R.id.contactsRelativeLayout).performClick();

        AlertDialog contacts = (AlertDialog) findDialog(detail, "ContactsDialogFragment").getDialog();
        assertEquals(2, contacts.getListView().getAdapter().getCount());
        // Each contact row joins name, phone and email with newlines.
        assertEquals("Ann Lee\n555-0101\nann@example.com", contacts.getListView().getAdapter().getItem(0));
    }

    @Test
    public void siteWithoutContactsOrUnreachableSaysSo() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-201");
        // F-201 has no picture, so the "no image" text shows in its place.
        waitFor(() -> detail.findViewById(R.id.noimage).getHeight() > 0);
        detail.findViewById(R.id.contactsRelativeLayout).performClick();
        // F-201's site has no contacts, so a toast appears instead of a list.
        waitFor(() -> "No contacts registered to this site".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        // With the server down, the same tap ends in the fetch error toast.
        detail.findViewById(R.id.contactsRelativeLayout).performClick();
        waitFor(() -> "There was a problem fetching contacts".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewOnMapOpensTheFaceLocation() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        detail.findViewById(R.id.mapRelativeLayout).performClick();

        Intent map = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI centres the map on the face's coordinates and labels the pin with its face
        // number in parentheses.
        assertEquals("geo:45.501701,-73.567299?q=45.501701,-73.567299(F-101)", map.getData().toString());
    }

    @Test
    public void farWorkOrderIsCompletedWithBarcodeAndPicture() throws IOException {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        // The device is far from the face, so starting completion first raises the distance
        // dialog.
        moveTo(detail, 45.6, -73.5673);
        CompleteWorkOrderActivity complete = startCompleting(detail, true);

        // BC-101 is F-101's barcode, so the scan passes.
        scanBarcode(complete, "BC-101");
        takePictureStep(complete);
        clickDialogButton(complete, "ConfirmPostingDialogFragment", AlertDialog.BUTTON_POSITIVE);
        waitForOperations(complete);

        assertEquals(LocalizationHelper.postOutcomeMessage(true), text(complete, R.id.outcome));
        JsonObject posted = server.getWorkOrder(MAIN_ST);
        assertEquals(4, posted.get("status").getAsInt());
        // A fileId other than the face's earlier one shows that the new picture's file reached the
        // server.
        assertNotEquals("file-face-1", posted.get("fileId").getAsString());
        assertFalse(posted.has("photoType"));
        // The completion time is sent in UTC, whatever the device's time zone.
        long completed = LocalDateTime.parse(posted.get("actualDate").getAsString()).toEpochSecond(ZoneOffset.UTC);
        // Being within 300 seconds of now shows actualDate was written in UTC; a local time would
        // be off by the zone offset wherever that offset exceeds five minutes.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - completed) < 300);
        // A successful send leaves nothing queued.
        assertEquals(0, PendingUpdateListManager.getInstance().getPendingUpdatesCount());
        // The local copy is marked modified, so the next detail visit fetches it again, as the
        // stale-notes test shows.
        assertTrue(WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder(MAIN_ST)).isModified());
    }

    @Test
    public void completionWithoutAStepStartsAtTheBarcode() {
        MyWorkOrdersDetailActivity detail = openDetail(signIn(), "F-101");
        // The intent carries the work order but no step extra.
        Intent intent = new Intent(detail, CompleteWorkOrderActivity.class)
                .putExtra("work_order", WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder(MAIN_ST)));
        CompleteWorkOrderActivity complete = Robolectric.buildActivity(CompleteWorkOrderActivity.class, intent).setup().get();

        // The scanner activity is started asynchronously, hence the wait.
        waitFor(() -> shadowOf(complete).peekNextStartedActivity() != null);
        // With no step given, completion begins at the barcode scanner, the workflow's first step.
        assertEquals(BarcodeCaptureActivity.class.getName(), nextStarted(complete).getComponent().getClassName());
    }

    @Test
    public void barcodeOfAnotherFaceFailsTheScan() throws IOException {
        CompleteWorkOrderActivity complete = startCompleting(openDetail(signIn(), "F-101"), false);
        // BC-102 is F-102's barcode, as the list screen's scan test shows, so it fails while
        // completing F-101.
        scanBarcode(complete, "BC-102");

        AlertDialog failure = (AlertDialog) findDialog(complete, "ScanFailureDialogFragment").getDialog();
        assertEquals("The barcode does not belong to Face F-101", shadowOf(failure).getMessage().toString());
    }

    @Test
    public void unknownBarcodeMayBeIgnoredAndNoPictureTaken() throws IOException {
        CompleteWorkOrderActivity complete = startCompleting(openDetail(signIn(), "F-101"), false);
        scanBarcode(complete, "UNKNOWN-7");
        // An unrecognised barcode asks whether to ignore the result; accepting moves on to the
        // picture step.
        clickDialogButton(complete, "IgnoreScanResultDialogFragment", AlertDialog.BUTTON_POSITIVE);

        // Declining the picture raises a proceed-anyway prompt, and accepting it leads to the
        // confirm dialog without a picture.
        clickDialogButton(complete, "TakePictureDialogFragment", AlertDialog.BUTTON_NEGATIVE);
        clickDialogButton(complete, "ProceedAnywaysDialogFragment", AlertDialog.BUTTON_POSITIVE);
        findDialog(complete, "ConfirmPostingDialogFragment");
    }

    @Test
    public void failedSendKeepsTheCompletionQueued() throws IOException {
        CompleteWorkOrderActivity complete = startCompleting(openDetail(signIn(), "F-101"), false);
        scanBarcode(complete, "BC-101");
        takePictureStep(complete);
        // The server stops after the picture but before confirming, so only the post itself fails.
        server.stop();
        clickDialogButton(complete, "ConfirmPostingDialogFragment", AlertDialog.BUTTON_POSITIVE);
        waitForOperations(complete);

        assertEquals(LocalizationHelper.postOutcomeMessage(false), text(complete, R.id.outcome));
        // The completion stays queued for a later send, and the stored work order reports pending
        // changes.
        assertEquals(1, PendingUpdateListManager.getInstance().getPendingUpdatesCount());
        assertTrue(WorkOrderListManager.getInstance().getUpdatedWorkOrder(workOrder(MAIN_ST)).hasPendingChanges());
    }

    @Test
    public void completedPostingTakesAnotherPicture() {
        // Signing in as mjones lists F-301, this user's completed work order.
        LoginActivity login = submitSignIn("acme", "mjones", "secret2");
        MyWorkOrdersDetailActivity detail = openDetail(openNext(login, MainActivity.class), "F-301");
        // For a completed work order the second button offers to take a picture instead of
        // scanning.
        assertEquals(detail.getString(R.string.take_picture), text(detail, R.id.second_btn_text));
        CompleteWorkOrderActivity complete = startCompleting(detail, false);

        // Completion opens on the take-another-picture prompt with no barcode step.
        AlertDialog takePicture = (AlertDialog) findDialog(complete, "TakePictureDialogFragment").getDialog();
        assertEquals(complete.getString(R.string.take_another_picture_message), shadowOf(takePicture).getMessage().toString());
        takePictureStep(complete);
        clickDialogButton(complete, "ConfirmPostingDialogFragment", AlertDialog.BUTTON_POSITIVE);
        waitForOperations(complete);

        // Server id of F-301.
        JsonObject posted = server.getWorkOrder("c1000000-0000-0000-0000-000000000004");
        assertNotEquals("file-face-1", posted.get("fileId").getAsString());
        assertEquals(4, posted.get("status").getAsInt());
    }

    // ------------------------------------------------------------------------------------------

    private static WorkOrder workOrder(String id) {
        // Only the id is set; the managers find the stored work order by it.
        WorkOrder workOrder = new WorkOrder();
        workOrder.setId(id);
        return workOrder;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list row of the face and opens its detail screen. */
    private static MyWorkOrdersDetailActivity openDetail(MainActivity main, String faceNumber) {
        return openDetailController(main, faceNumber).get();
    }

    /**
     * Scans the adapter for the row whose face number matches and clicks it, passing a freshly
     * built row view and the position as both position and id.
     */
    private static ActivityController<MyWorkOrdersDetailActivity> openDetailController(MainActivity main, String faceNumber) {
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (faceNumber.equals(((WorkOrder) list.getAdapter().getItem(i)).getFaceNumber())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return openNextController(main, MyWorkOrdersDetailActivity.class);
            }
        }
        throw new AssertionError("no row for " + faceNumber);
    }

    private static Bitmap picture(Activity activity, int id) {
        ImageView image = activity.findViewById(id);
        // Pictures load asynchronously, so the helper waits until the view is visible and holds a
        // bitmap before reading it.
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }


    private static void editNotes(MyWorkOrdersDetailActivity detail, String notes) {
        // Switches the notes to their editable field.
        detail.findViewById(R.id.editNotesRelativeLayout).performClick();
        ((TextView) detail.findViewById(R.id.notesValueEditable)).setText(notes);
        Menu menu = shadowOf(detail).getOptionsMenu();
        // Choosing options menu item 1 submits the edited text; the notes tests then wait for the
        // toast that reports the outcome.
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
    }


    private static void clickDialogButton(FragmentActivity activity, String tag, int button) {
        AlertDialog dialog = (AlertDialog) findDialog(activity, tag).getDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work that the click posted, such as showing the next
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the detail's second button and opens the completion screen it starts. */
    private static CompleteWorkOrderActivity startCompleting(MyWorkOrdersDetailActivity detail, boolean far) {
        // The second button starts completion.
        detail.findViewById(R.id.barcodeRelativeLayout).performClick();
        if (far) {
            // When far from the face a distance dialog appears first; its positive button carries
            // on.
            clickDialogButton(detail, "distanceDialog", AlertDialog.BUTTON_POSITIVE);
        }
        return openNext(detail, CompleteWorkOrderActivity.class);
    }

    /** Takes the picture the workflow asks for and waits for it to be processed. */
    private static void takePictureStep(CompleteWorkOrderActivity complete) {
        clickDialogButton(complete, "TakePictureDialogFragment", AlertDialog.BUTTON_POSITIVE);
        // A 320 by 240 bitmap filled with one colour is handed over as the taken photo.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        try {
            takePicture(complete, photo);
        } catch (IOException e) {
            // Rethrown unchecked, so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        // The picture step is done once the confirm dialog is present.
        findDialog(complete, "ConfirmPostingDialogFragment");
    }
}
