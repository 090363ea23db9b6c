/*
 * Checks, without opening any screen, the rules that completing a work order rests on. These are
 * the order of workflow steps, photo compression that writes a file even when it cannot reach its
 * size target, unsigned timestamp order, and the pending-update queue. The queue tests add updates
 * to the instance from getInstance and read counts and order back from that same instance. The
 * sending test needs a signed-in session and the server answering each queued update in turn.
 */
package com.torrovio.post;

import android.graphics.Bitmap;

import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WriteBack;
import com.torrovio.post.helpers.BitmapHelper;
import com.torrovio.post.helpers.Timestamp;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules completing a work order rests on: the workflow's steps and the pending-update queue. */
@RunWith(RobolectricTestRunner.class)
public class CompletionRulesTest extends AppTest {

    @Test
    public void workflowRunsBarcodePhotoConfirm() {
        // Steps are numbered from 1, so index 1 is Barcode, which is also FIRST; the next chain
        // ends with null after Confirm.
        assertSame(Workflow.Barcode, Workflow.fromIndex(1));
        assertSame(Workflow.Barcode, Workflow.FIRST);
        assertSame(Workflow.Photo, Workflow.Barcode.next);
        assertSame(Workflow.Confirm, Workflow.Photo.next);
        assertNull(Workflow.Confirm.next);
        try {
            // Zero is below the first step, so fromIndex must throw; reaching fail() means it
            // returned instead.
            Workflow.fromIndex(0);
            fail();
        } catch (IllegalArgumentException expected) {
            // only 1 to 3 are steps
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsWrittenEvenWhenNoQualityReachesTheSize() throws IOException {
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the noise, and so the compressed size, the same on every run.
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // OR-ing 0xFF000000 sets the alpha byte to full, so each pixel is an opaque random
                // colour that JPEG compresses poorly.
                noise.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        // The file is deleted first, so any length read afterwards comes from compressBitmapToSize
        // writing it.
        file.delete();
        BitmapHelper.compressBitmapToSize(noise, 1000, file);
        // The length is still above the 1000 target, yet a file exists, so the last attempt is
        // kept rather than nothing.
        assertTrue(file.length() > 1000);
    }

    @Test
    public void timestampsCompareTheirBytesUnsigned() {
        // Only the last byte differs: read signed, 0x80 is -128 and would sort below 0x7F (127),
        // but read unsigned it is 128, so this timestamp must compare greater.
        Timestamp newer = new Timestamp(new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0x80});
        assertTrue(newer.compareTo(new Timestamp(new byte[]{0, 0, 0, 0, 0, 0, 0, 0x7F})) > 0);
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
        // "first" is dropped, and its replacement "second" lands after "other" rather than in the
        // old slot.
        assertEquals("other", notes.get(0));
        assertEquals("second", notes.get(1));
    }

    @Test
    public void sendingStopsAtTheFirstFailureAndKeepsTheRest() {
        signIn();
        PendingUpdateListManager queue = PendingUpdateListManager.getInstance();
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000001", "sent"));
        // The server does not know the id ending in 99, so this second update draws a 404 and the
        // third is never tried.
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000099", "unknown work order"));
        queue.addPendingUpdate(update("c1000000-0000-0000-0000-000000000002", "waits"));

        // A one-element array lets the anonymous listener store the code, since captured locals
        // must be effectively final; 0 means no callback yet.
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
        // The callback arrives asynchronously, so the test polls until a non-zero code is stored.
        waitFor(() -> status[0] != 0);

        assertEquals(404, status[0]);
        assertEquals("sent", server.getWorkOrder("c1000000-0000-0000-0000-000000000001").get("notes").getAsString());
        // Only the sent update leaves the queue; the failing one and the one behind it remain.
        assertEquals(2, queue.getPendingUpdatesCount());
    }

    private static PendingUpdate update(String workOrderId, String notes) {
        // Null credentials with just an id, notes and a new Timestamp are enough for queue
        // replacement and for the server to apply the notes.
        return new PendingUpdate(null, new WriteBack(workOrderId, notes, new Timestamp()));
    }
}
