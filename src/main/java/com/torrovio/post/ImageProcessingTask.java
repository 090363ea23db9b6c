/*
 * Stamps a photo file, scales and compresses it back into the same file, and has the media scanner
 * index it, all off the main thread. The listener is told on the main thread when work starts and
 * when it ends, getting the stamped bitmap or null on failure. Listener and context are held
 * weakly, so the task does not keep them alive; if they are gone, the callbacks and the scan
 * broadcast are skipped.
 */
package com.torrovio.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.torrovio.post.helpers.BitmapHelper;
import com.torrovio.post.manager.SettingsManager;

import java.io.File;
import java.lang.ref.WeakReference;

class ImageProcessingTask extends AsyncTask<Void, Void, Bitmap> {

    private File file;
    private String timestamp;
    private Uri photoUri;

    private WeakReference<ImageProcessingTaskListener> listener;
    private WeakReference<Context> contextWeakReference;

    interface ImageProcessingTaskListener {
        void onImageProcessingTaskStart();
        void onImageProcessingTaskComplete(Bitmap bitmap);
    }


    public ImageProcessingTask(File file, String timestamp, Uri photoUri, ImageProcessingTaskListener listener,
                               Context context) {
        this.file = file;
        this.timestamp = timestamp;
        this.photoUri = photoUri;
        this.listener = new WeakReference<>(listener);
        this.contextWeakReference = new WeakReference<>(context);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener.get() != null)
            listener.get().onImageProcessingTaskStart();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap finalBitmap = null;

        try {
            finalBitmap = addTimeStamp();
            // Cancellation is checked between steps; a cancelled task returns null and AsyncTask
            // then calls onCancelled instead of onPostExecute.
            if (isCancelled()) return null;

            // Scale to a width of 4098 px, keeping the aspect ratio
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(finalBitmap, 4098, (4098 * finalBitmap.getHeight())/finalBitmap.getWidth(), true);
            if (isCancelled()) return null;

            // At this point, file should contain the picture
            BitmapHelper.compressBitmapToSize(scaledBitmap, 1000 * 1000, file);
            saveImageToGallery();
            if (isCancelled()) return null;

        } catch (Exception | OutOfMemoryError e) {
            // A failure leaves no valid file, so null is delivered as for a failed stamp
            finalBitmap = null;
        }

        // The bitmap delivered is the stamped one at its own size, not the scaled copy written to
        // the file.
        return finalBitmap;
    }


    private void saveImageToGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);

        if(contextWeakReference.get() != null)
            contextWeakReference.get().sendBroadcast(mediaScanIntent);
    }

    private Bitmap addTimeStamp() {
        // Both branches load the file through addStamp; only the stamp text differs with the
        // setting.
        if(SettingsManager.getInstance().enableTimeStampToPictureTaken()) {
            return BitmapHelper.addStamp(Uri.fromFile(file.getAbsoluteFile()), timestamp);
        } else {
            return BitmapHelper.addStamp(Uri.fromFile(file.getAbsoluteFile()), "");
        }
    }


    @Override
    protected void onPostExecute(Bitmap finalBitmap) {
        super.onPostExecute(finalBitmap);
        if(listener.get() != null)
            listener.get().onImageProcessingTaskComplete(finalBitmap);
    }

}
