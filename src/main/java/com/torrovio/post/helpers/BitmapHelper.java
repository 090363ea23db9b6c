package com.torrovio.post.helpers;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public final class BitmapHelper {
    /**
     * Tries the local file first; only when that fails does it download, save the result to the
     * local file, and return it. Never returns null: a blank 100x100 bitmap is the last fallback.
     */
    public static Bitmap smartLoadSavePicture(URL remote, File local, Picasso picasso) {
        Bitmap bitmap = loadBitmap(local, picasso);

        if (bitmap == null) {
            if (remote != null) {
                try {
                    RequestCreator creator = picasso.load(Uri.parse(remote.toString()));
                    // The download is fitted inside 2048x1024 keeping aspect ratio and is never
                    // enlarged.
                    creator.resize(2048, 1024);
                    creator.centerInside();
                    creator.onlyScaleDown();
                    // Picasso's caches are skipped both ways, so the local file is the only cache.
                    creator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                    // get() blocks, so this must not run on the main thread.
                    bitmap = creator.get();

                    boolean result = saveBitmap(bitmap, local);
                    System.out.println("SmartLoadSavePicture's save file resulted in: " + result);
                } catch (IOException ex) {
                    System.out.println("SmartLoadSavePicture error: " + ex.getMessage());
                }
            }
        }

        if (bitmap == null)
            bitmap = BitmapHelper.defaultBitmap();

        return bitmap;
    }

    public static Bitmap defaultBitmap() {
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    /**
     * Any failure, including a missing file, gives null so the caller can fall back to the
     * network.
     */
    private static Bitmap loadBitmap(File file, Picasso picasso) {
        Bitmap bitmap = null;
        try {
            RequestCreator creator = picasso.load(file);
            creator.networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE);
            bitmap = creator.get();
            System.out.printf("Loaded bitmap %s\n", file.getName());
        } catch (Exception ex) {
            System.out.printf("Couldn't load bitmap: %s\n", ex.getMessage());
        }

        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 1 has no effect on the image.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 1, stream);
            System.out.printf("Saved bitmap %s: %s\n", file.getName(), saved);
            return saved;
        } catch (IOException ex) {
            System.out.printf("Couldn't save bitmap: %s", ex.getMessage());
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    //Ignore.
                }
            }
        }
    }

    /**
     * Reads a bitmap from memory without running out, increasing the sample size on failure.
     * @param uri The uri of the image
     * @param contentResolver The content resolver
     * @return The bitmap (supposedly).
     */
    public static Bitmap memorySafeReadBitmap(final Uri uri, final ContentResolver contentResolver) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bm = null;

        // Decoding is retried with a growing sample size after errors such as running out of
        // memory; sample size 2 halves each dimension.
        while (null == bm)
        {
            try {
                AssetFileDescriptor fileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                try {
                    bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                } finally {
                    fileDescriptor.close();
                }

                if (null == bm)
                {
                    // A null result without an exception means the data is not decodable, so
                    // retrying would not help.
                    break;
                }
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (final Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bm == null)
            {
                options.inSampleSize++;
                // Gives up after sample size 100, returning null.
                if (options.inSampleSize > 100)
                {
                    break;
                }
            }
        }
        return bm;
    }

    /**
     * Gets the raw bytes of an image.
     * @param uri The uri of the image whose bytes are going to be retrieved
     * @param contentResolver The content resolver
     * @return The bitmap's bytes
     */
    public static byte[] getBitmapBytes(final Uri uri, final ContentResolver contentResolver) throws Exception {
        byte[] byteArray;
        AssetFileDescriptor fileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        try {
            FileInputStream fileInputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            // The whole file is read into one array sized from the descriptor length, so the
            // content length must be known and below 2 GB.
            byteArray = new byte[(int)fileDescriptor.getLength()];
            new DataInputStream(fileInputStream).readFully(byteArray);
        } finally {
            fileDescriptor.close();
        }

        return byteArray;
    }

    /**
     * Employs memory smart compression (JPEG) to compress an image to (hopefully) a certain number of bytes,
     * starting from the highest quality.
     */
    public static void compressBitmapToSize(Bitmap inputBitmap, int byteSize, File destination) {
        compressBitmapToSize(inputBitmap, 100, byteSize, destination);
    }

    /**
     * Employs memory smart compression (JPEG) to compress an image to (hopefully) a certain number of bytes.
     */
    public static void compressBitmapToSize(Bitmap inputBitmap, int maxQuality, int byteSize, File destination) {
        if (inputBitmap == null)
            throw new NullPointerException();

        if (maxQuality < 0 || maxQuality > 100)
            throw new IllegalArgumentException("maxQuality must be 0..100");

        // The 1000-byte floor guards against targets that no quality could reach.
        if (byteSize < 1000)
            throw new IllegalArgumentException("\"byteSize\" cannot be less than + 1000.");

        ByteArrayOutputStream compressedBitmapStream = null;
        try {
            compressedBitmapStream = new ByteArrayOutputStream();
            // Quality drops by one each pass until the output fits, so this can run up to 101
            // compressions. If it never fits, the quality 0 output is written.
            do {
                compressedBitmapStream.reset();
                inputBitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality--, compressedBitmapStream);
            } while (compressedBitmapStream.size() > byteSize && maxQuality >= 0);

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(destination);
                compressedBitmapStream.writeTo(fileOutputStream);
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Throwable t) {}
            }

        } catch (Exception ex) {
            //Pass
        } finally {
            if (compressedBitmapStream != null) {
                try {
                    compressedBitmapStream.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Adds the given text as a stamp to a selected picture
     * @param picture The uri of the picture to stamp
     * @param text The text to stamp to the picture
     */
    public static Bitmap addStamp(Uri picture, String text) {
        return addStamp(new File(picture.getPath()), text);
    }

    /**
     * Attempts to stamp a given picture file with the specified text
     * @param picture The file picture to stamp
     * @param text The text to stamp to the picture
     * @return The stamped image, or null if error.
     */
    public static Bitmap addStamp(File picture, String text) {
        if (picture == null || text == null)
            throw new NullPointerException();

        Bitmap stampedImage;
        try {
            FileInputStream fileInputStream = new FileInputStream(picture);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A mutable bitmap is needed because the Canvas draws straight onto it.
                options.inMutable = true;
                stampedImage = BitmapFactory.decodeStream(fileInputStream, null, options);
            } finally {
                fileInputStream.close();
            }
        } catch (Exception ex) {
            return null;
        }

        if (stampedImage == null)
            return null;

        int width = stampedImage.getWidth();
        int height = stampedImage.getHeight();

        // Baseline at 97.5% of the height, e.g. 975 for a 1000-pixel image, with a font 1/20 of
        // the height.
        int yPosition = (975 * height) / 1000;//Put the text closer to the edge vertically
        int fontSize = height/20;

        //Set up a canvas to draw to the image
        Canvas canvas = new Canvas(stampedImage);

        //Creates a border to emphasize text
        Paint blackBorderPaint = new Paint();
        blackBorderPaint.setColor(Color.BLACK);
        blackBorderPaint.setTypeface(Typeface.MONOSPACE);
        blackBorderPaint.setTextSize(fontSize);
        blackBorderPaint.setTextAlign(Paint.Align.CENTER);
        blackBorderPaint.setStyle(Paint.Style.STROKE);
        blackBorderPaint.setStrokeWidth(height/100);

        //Creates the red fill area of the letters
        Paint redFillPaint = new Paint();
        redFillPaint.setColor(Color.RED);
        redFillPaint.setTypeface(Typeface.MONOSPACE);
        redFillPaint.setTextSize(fontSize);
        redFillPaint.setTextAlign(Paint.Align.CENTER);
        redFillPaint.setStyle(Paint.Style.FILL);

        //Creates the paths describing the text to be stamped on the image
        Path textTracer = new Path();
        // One path is built once and drawn twice: black stroke first, then red fill on top, so the
        // outline stays behind the letters.
        blackBorderPaint.getTextPath(text, 0, text.length(), width/2f, yPosition, textTracer);
        canvas.drawPath(textTracer, blackBorderPaint);
        canvas.drawPath(textTracer, redFillPaint);

        return stampedImage;
    }
}
