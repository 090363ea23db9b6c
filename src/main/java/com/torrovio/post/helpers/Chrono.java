package com.torrovio.post.helpers;

import android.util.Log;

import java.io.Closeable;

/**
 * Logs the start and end of a timed task and, from a background thread, warns every warnPeriod
 * milliseconds while it is still running. It can be used with try-with-resources.
 */
public class Chrono implements Closeable {
    /**
     * Default 30 s; allowed range 1 s to 10 min.
     */
    private static long DEFAULT_WARN_PERIOD = (long) 3e4;
    private static long MAX_WARN_PERIOD = (long) 6e5;
    private static long MIN_WARN_PERIOD = (long) 1e3;

    private final long warnPeriod;
    private final String activityName;
    private final String logTag;
    private long start;
    private long end;
    private WatchThread watchThread;

    /**
     * Creates an instance of the custom chronometer class
     * @param warnPeriod Number of milliseconds between warnings
     * @throws NullPointerException if {@code logTag} or {@code activityName} is null.
     * @throws IllegalArgumentException if {@code warnPeriod} is out of bounds.
     */
    public Chrono(String logTag, String activityName, long warnPeriod) {
        if (logTag == null || activityName == null)
            throw new NullPointerException();

        if (warnPeriod < MIN_WARN_PERIOD || warnPeriod > MAX_WARN_PERIOD)
            throw new IllegalArgumentException("\"warnPeriod\" must be between " + MIN_WARN_PERIOD + " and " + MAX_WARN_PERIOD + ".");

        this.logTag = logTag;
        this.activityName = activityName;
        this.warnPeriod = warnPeriod;
    }

    /**
     * Constructor, {@link #warnPeriod} set to default value (30000).
     * @param logTag Tag used for log entries
     * @param activityName Activity name mentioned in the log entries
     */
    public Chrono(String logTag, String activityName) {
        this(logTag, activityName, DEFAULT_WARN_PERIOD);
    }

    /**
     *
     * @return this instance.
     */
    public Chrono start() {
        // Only one run at a time: start twice without end throws.
        if (watchThread != null)
            throw new IllegalStateException();

        watchThread = new WatchThread();
        // The start time is set before the watcher starts, so the first warning never reads an
        // unset start.
        start = System.currentTimeMillis();
        watchThread.start();
        Log.d(logTag, '"' + activityName + "\" has started...");
        return this;
    }

    /**
     *
     * @return this instance.
     */
    public Chrono end() {
        if (watchThread == null)
            throw new IllegalStateException();

        end = System.currentTimeMillis();
        // Interrupting wakes the watcher from sleep so it exits.
        watchThread.interrupt();
        watchThread = null;
        Log.d(logTag, '"' + activityName + "\" has ended after " + ((end - start) / 1000f) + "s.");
        return this;
    }

    @Override
    public void close() {
        // Calling close after end does nothing, so it is fine to call both.
        if (watchThread != null) end();
    }

    private class WatchThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt during sleep ends the thread; an interrupt during the log line
                    // is caught by the check below.
                    sleep(warnPeriod);
                } catch (InterruptedException e) {
                    return;
                }

                long warnTimestamp = System.currentTimeMillis();
                Log.w(logTag, '"' + activityName + "\" has been running for " + ((warnTimestamp - start) / 1000f) + "s.");

                if (isInterrupted()) break;
            }
        }
    }
}
