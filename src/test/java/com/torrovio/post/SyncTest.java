/*
 * Checks that data stays in step between the app and the server across restarts, menu actions and
 * failed sends. createTaskForCurrentUser adds a task on the server without going through the app.
 * A count of 4 then shows a fresh download, where the 3 seen at sign-in would mean cached data.
 * queueNotes edits the first listed work order and queues the change the way the app does. The
 * menu is driven by item ids: 1 refreshes, 5 sends pending changes and 6 clears them.
 */
package com.torrovio.post;

import android.app.AlertDialog;

import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.login.LoginActivity;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session, the list and the pending changes kept in step with the server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTest {

    /**
     * The face that the server-side maintenance task is filed against.
     */
    private static final String FACE_ID = "f1000000-0000-0000-0000-000000000004";

    @Test
    public void savedSessionSkipsTheFormAndDownloadsAgain() {
        signIn();
        createTaskForCurrentUser();

        restartApp();
        // Setting up a fresh LoginActivity must lead straight to MainActivity through the saved
        // session, with no form input.
        MainActivity main = openNext(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        waitForOperations(main);
        // The 3 work orders seen at sign-in plus the task made on the server.
        assertEquals(4, rows(main));
    }

    @Test
    public void refreshDataDownloadsTheList() {
        MainActivity main = signIn();
        createTaskForCurrentUser();

        shadowOf(main).clickMenuItem(1);
        waitForOperations(main);
        assertEquals(4, rows(main));
    }

    @Test
    public void sendPendingChangesSendsTheQueue() {
        MainActivity main = signIn();
        WorkOrder workOrder = queueNotes("Posted twice");

        shadowOf(main).clickMenuItem(5);
        assertEquals("Successfully sent 1 changes.", alertMessage("Pending Changes"));
        assertEquals(0, PendingUpdateListManager.getInstance().getPendingUpdatesCount());
        // The server now holds the queued notes for that work order.
        assertEquals("Posted twice", server.getWorkOrder(workOrder.getId()).get("notes").getAsString());
    }

    @Test
    public void clearPendingChangesEmptiesTheQueueOnceConfirmed() {
        MainActivity main = signIn();
        queueNotes("Never sent");

        shadowOf(main).clickMenuItem(6);
        alertMessage("Clear Pending Changes?");
        // Confirming the dialog is what clears the queue; the test waits for the dialog to appear
        // before clicking its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count is polled rather than asserted at once, because the clear is only waited for
        // here.
        waitFor(() -> PendingUpdateListManager.getInstance().getPendingUpdatesCount() == 0);
    }

    @Test
    public void failedSendStaysQueuedAcrossARestart() {
        ActivityController<MainActivity> main = signInController();
        queueNotes("Offline notes");
        // With the server stopped, the send fails and the change has to stay queued.
        server.stop();

        shadowOf(main.get()).clickMenuItem(5);
        // The outcome message for zero changes sent.
        assertEquals(LocalizationHelper.pendingOutcomeMessage(0), alertMessage("Pending Changes"));
        // Pausing and stopping the activity before the restart mirrors leaving the app.
        main.pause().stop();

        restartApp();
        List<PendingUpdate> queued = new ArrayList<>();
        // The pending updates are iterated rather than returned as a list, so they are copied out
        // to count them.
        PendingUpdateListManager.getInstance().getPendingUpdates().forEach(queued::add);
        assertEquals(1, queued.size());
        assertEquals("Offline notes", queued.get(0).getWriteBack().getNotes());
        // Both users were restored from storage without contacting the server.
        assertEquals(2, UserListManager.getInstance().getUsers().size());

        // Still offline: the saved session, users and work orders make the list.
        MainActivity again = openNext(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        waitForOperations(again);
        assertEquals(3, rows(again));
        // At least one restored work order is still marked as having pending changes.
        assertTrue(WorkOrderListManager.getInstance().getWorkOrders().stream().anyMatch(WorkOrder::hasPendingChanges));
    }

    private static WorkOrder queueNotes(String notes) {
        WorkOrder workOrder = WorkOrderListManager.getInstance().getWorkOrders().get(0);
        workOrder.setNotes(notes);
        PendingUpdateListManager.getInstance().addPendingUpdate(new PendingUpdate(SessionManager.getInstance().getLoginCredentials(), workOrder));
        // Resets the shown list from a copy of the master list, so that the list is rebuilt after
        // the edit and the queued update.
        WorkOrderListManager.getInstance().setWorkOrders(new ArrayList<>(WorkOrderListManager.getInstance().getMasterList()));
        return workOrder;
    }

    /** A maintenance task for the signed-in user, made on the server behind the app's back. */
    private static void createTaskForCurrentUser() {
        // A one-element array lets the anonymous listener set a flag that this method reads, since
        // captured locals must be effectively final.
        boolean[] done = new boolean[1];
        AyudaSDK.postMaintenanceTask(FACE_ID, "Light is out", SessionManager.getInstance().getCurrentUser().getBmsUserID(), "test",
                new AyudaSDKOutput.OnStringRequestListener() {
                    @Override
                    public void onSuccess(String data) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(int statusCode, String err) {
                        // Any server error fails the test with the server's message.
                        throw new AssertionError(err);
                    }
                });
        // Blocks until onSuccess has run, so the task exists before the caller reads from the
        // server again.
        waitFor(() -> done[0]);
    }
}
