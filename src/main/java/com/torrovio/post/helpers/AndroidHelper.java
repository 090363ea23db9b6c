package com.torrovio.post.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ayuda.post.R;

import java.io.File;
import java.util.regex.Pattern;

public final class AndroidHelper {
    /**
     * Removes quote, asterisk, slashes, colon, angle brackets, question mark, pipe, plus, comma,
     * dot, semicolon, equals and square brackets.
     */
    final static private Pattern ILLEGAL_PATH_CHARS_PATTERN = Pattern.compile("[\\\"\\*\\/\\:\\<\\>\\?\\\\\\|+,\\.;=\\[\\]]");

    /**
     * Creates all application directories
     */
    public static void makeStorageFolders(Context context) {
        // The application context is used so no activity is held.
        context = context.getApplicationContext();
        File filesDir = AndroidHelper.getDataDirectory(context);
        // mkdir creates only the last level and its result is ignored, so an already existing
        // folder is not an error.
        new File(filesDir, "UserPictures/").mkdir();
        new File(filesDir, "WorkOrderPictures/").mkdir();
    }

    /*
        Getting the application's data directories
     */
    public static File getDataDirectory(Context context) {
        context = context.getApplicationContext();
        return context.getFilesDir();
    }

    public static File workOrderPictureDirectory(Context context) {
        context = context.getApplicationContext();
        return new File(getDataDirectory(context), "WorkOrderPictures/");
    }

    public static File galleryPictureDirectory(Context context) {
        // Lives in shared external storage, not the app's private files directory, so it outlives
        // the app's own data.
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(picturesDirectory, "Ayuda-Post/");
    }

    /**
     * Strips any characters that are illegal in file paths out of a
     * string and returns the result.
     * @param rawString The string whose illegal characters are to be removed.
     * @return The same string with the illegal characters removed.
     */
    public static String removeIllegalPathCharacters(String rawString) {
        // Dots are removed too, so any extension in the input is lost.
        return ILLEGAL_PATH_CHARS_PATTERN.matcher(rawString).replaceAll("");
    }

    /**
     * The camera app's intent for a picture written to the given file, which must lie in the
     * FileProvider's folder, {@link #workOrderPictureDirectory}.
     */
    public static Intent imageCaptureIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.fileprovider), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
