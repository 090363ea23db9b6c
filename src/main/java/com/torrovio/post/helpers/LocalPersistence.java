/*
 * Writes objects as JSON files in the app's files directory using one shared Gson, and reads them
 * back. The collection save turns a collection into a typed array first, and loadList reads that
 * same array form. Every save and load is timed by a Chrono, which logs warnings while the
 * operation runs. Failures to open or read a file are logged and give a null result instead of an
 * exception.
 */
package com.torrovio.post.helpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class LocalPersistence {
    private static final String LOG_TAG = LocalPersistence.class.getSimpleName();
    private static Gson gson = new Gson();

    private final File directory;

    public LocalPersistence(Context context) {
        directory = AndroidHelper.getDataDirectory(context.getApplicationContext());
    }


    /**
     * For example, a Set<Foo> of three items becomes a Foo[3] and is saved as a three-element JSON
     * array.
     */
    public <T> void save(Class<T> classRef, Collection<T> values, String filename) {
        List<T> list = new ArrayList<>(values);
        // Creating the array from classRef gives it the exact element type at runtime (Foo[]
        // rather than Object[]).
        T[] array = list.toArray((T[]) Array.newInstance(classRef, list.size()));

        @SuppressWarnings("unchecked")
        Class<T[]> arrayRef = (Class<T[]>) array.getClass();

        save(arrayRef, array, filename);
    }

    public <T> void save(Class<T> classRef, T value, String filename) {
        OutputStreamWriter writer = null;
        if (filename == null)
            throw new NullPointerException();

        // A 5,000 ms warn period lies within Chrono's allowed 1,000 to 600,000 ms, so Chrono logs
        // a warning every 5 s while the write runs.
        Chrono chrono = new Chrono(LOG_TAG, "Save => " + filename, 5_000);
        try {
            chrono.start();
            // FileOutputStream replaces any existing file with this name.
            writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(new File(directory, filename))));
            writer.write(gson.toJson(value));
            // end only runs on success. If an exception is thrown, chrono.close in finally stops
            // the watch thread instead.
            chrono.end();
        } catch (IOException ex) {
            Log.e(LOG_TAG, String.format("Failed to save file \"%s\".", filename), ex);
        } finally {
            // close does nothing if end has already run.
            chrono.close();
            try {
                // The JSON sits in the buffers until this close flushes it, so a failed disk write
                // shows up here and is logged as a failed save.
                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, String.format("Failed to save file \"%s\".", filename), ex);
            }
        }
    }

    public <T> T load(Class<T> classRef, String filename) {
        BufferedReader reader = null;
        if (filename == null)
            throw new NullPointerException();

        // No warn period is passed, so Chrono uses its 30 s default.
        Chrono chrono = new Chrono(LOG_TAG, "Load => " + filename);
        try {
            chrono.start();
            reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(directory, filename)))));
            // Gson parse errors are unchecked and are not caught here, so they reach the caller;
            // finally still closes the reader.
            T value = gson.fromJson(reader, classRef);
            chrono.end();
            return value;
        } catch (IOException ex) {
            // A missing file throws FileNotFoundException, an IOException, so it is only logged at
            // debug level and the method returns null.
            Log.d(LOG_TAG, "Couldn't load file: " + ex.getMessage());
        } finally {
            chrono.close();
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ignore) {}
        }

        return null;
    }

    public <T> List<T> loadList(Class<T> classRef, String filename) {
        @SuppressWarnings("unchecked")
        Class<T[]> arrayRef = (Class<T[]>) Array.newInstance(classRef, 0).getClass();

        T[] array = load(arrayRef, filename);
        // The array is copied into an ArrayList because Arrays.asList is fixed-size, so callers
        // get a list they can modify. It returns null when load returned null.
        return array != null ? new ArrayList<>(Arrays.asList(array)) : null;
    }
}
