package com.torrovio.post;

import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WriteBack;
import com.torrovio.post.helpers.Timestamp;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The rules completing a work order rests on: the workflow's steps and the pending-update queue. */
@RunWith(RobolectricTestRunner.class)
public class CompletionRulesTest extends AppTest {

    @Test
    public void workflowRunsBarcodePhotoConfirm() {
        assertSame(Workflow.Barcode, Workflow.fromIndex(1));
        assertSame(Workflow.Barcode, Workflow.FIRST);
        assertSame(Workflow.Photo, Workflow.Barcode.next);
        assertSame(Workflow.Confirm, Workflow.Photo.next);
        assertNull(Workflow.Confirm.next);
        try {
            Workflow.fromIndex(0);
            fail();
        } catch (IllegalArgumentException expected) {
            // only 1 to 3 are steps
        }
    }

    @Test
    public void queueKeepsTheNewestUpdateOfEachWorkOrder() {
        PendingUpdateListManager queue = PendingUpdateListManager.getInstance();
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000001", "first"));
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000002", "other"));
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000001", "second"));

        assertEquals(2, queue.getPendingUpdatesCount());
        List<String> notes = new ArrayList<>();
        queue.getPendingUpdates().forEach(update -> notes.add(update.getWriteBack().getNotes()));
        assertEquals("other", notes.get(0));
        assertEquals("second", notes.get(1));
    }

    @Test
    public void sendingStopsAtTheFirstFailureAndKeepsTheRest() {
        signIn();
        PendingUpdateListManager queue = PendingUpdateListManager.getInstance();
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000001", "sent"));
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000099", "unknown work order"));
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000002", "waits"));

        int[] status = new int[1];
        AyudaSDK.sendPendingUpdates("test", new AyudaSDKOutput.OnStringRequestListener() {
            @Override
            public void onSuccess(String data) {
                fail("sent all");
            }

            @Override
            public void onError(int statusCode, String err) {
                status[0] = statusCode;
            }
        });
        waitFor(() -> status[0] != 0);

        assertEquals(404, status[0]);
        assertEquals("sent", server.getWorkOrder("c1000000-0000-0000-0000-000000000001").get("notes").getAsString());
        assertEquals(2, queue.getPendingUpdatesCount());
    }

    private static PendingUpdate update(String workOrderId, String notes) {
        return new PendingUpdate(null, new WriteBack(workOrderId, notes, new Timestamp()));
    }
}
