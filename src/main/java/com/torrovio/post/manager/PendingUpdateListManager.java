/*
 * Holds the queue of pending updates in memory and saves it to local storage under one key.
 * addPendingUpdate keeps at most one update per ops task ID by removing any earlier ones before
 * appending the new one. Adding and deleting only mark the list dirty, and persistPendingUpdates
 * writes it out later, and only if it changed since the last write, restore or clear.
 * restorePendingChanges replaces the in-memory list with the stored one, so it should run before
 * anything is added, or added entries are dropped.
 */
package com.torrovio.post.manager;

import android.content.Context;
import android.util.Log;

import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.model.PendingUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PendingUpdateListManager {

    private static final String PENDING_UPDATE_PERSISTENCE_KEY = "PendingUpdates";
    private static final String TAG = PendingUpdateListManager.class.getSimpleName();

    private static PendingUpdateListManager instance = null;

    private Context mContext;
    private List<PendingUpdate> mPendingUpdates;
    private LocalPersistence persistence;
    /**
     * Set by add and delete, and cleared by every write or restore, so persistPendingUpdates can
     * skip writing an unchanged list.
     */
    private boolean isDirty;

    private PendingUpdateListManager(Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // one screen.
        mContext = context.getApplicationContext();
        mPendingUpdates = new ArrayList<>();
        persistence = new LocalPersistence(mContext);
    }

    public static void initialize(Context context) {
        if (instance != null) {
            throw new RuntimeException(TAG + " already initialized, only call 'initialize()' once.");
        }

        instance = new PendingUpdateListManager(context);
    }

    public static PendingUpdateListManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call 'PendingUpdateListManager.initialize(Context context)'?");
        }
        return instance;
    }

    public void persistPendingUpdates() {

        if (isDirty) {
            Log.d(PendingUpdateListManager.class.getSimpleName(), String.format("persisting %d pending updates", mPendingUpdates.size()));
            persistence.save(PendingUpdate.class, mPendingUpdates, PENDING_UPDATE_PERSISTENCE_KEY);
            isDirty = false;
        } else {
            Log.d(TAG, "persistPendingUpdates:  No need to persist. Local copy is up to date.");
        }
    }

    public void clearPendingUpdates() {
        Log.d(TAG, String.format("clearing %d pending updates", mPendingUpdates.size()));
        mPendingUpdates.clear();
        // Writes the empty list at once instead of waiting for persistPendingUpdates, so storage
        // matches memory even if the app stops first.
        persistence.save(PendingUpdate.class, mPendingUpdates, PENDING_UPDATE_PERSISTENCE_KEY);
        isDirty = false;
    }


    public void restorePendingChanges() {
        Log.d(PendingUpdateListManager.class.getSimpleName(), "restoring pending changes");
        LocalPersistence localPersistence = new LocalPersistence(mContext);
        // Replaces the list object itself, so a reference obtained earlier from getPendingUpdates
        // still points at the old list.
        mPendingUpdates = localPersistence.loadList(PendingUpdate.class, PENDING_UPDATE_PERSISTENCE_KEY);
        // A missing stored list comes back as null; an empty list takes its place so size and
        // iteration keep working.
        if (mPendingUpdates == null) {
            mPendingUpdates = new ArrayList<>();
        }

        Log.d(PendingUpdateListManager.class.getSimpleName(), mPendingUpdates.size() + " pending updates restored");
        isDirty = false;
    }

    public void addPendingUpdate(PendingUpdate pendingUpdate) {

        Log.d(PendingUpdateListManager.class.getSimpleName(), String.format("adding pending update. Face id - %s ", pendingUpdate.getWriteBack().getOpsTaskID()));

        // Example: queue [A1, B1], adding A2 for ID A removes A1 and then appends, giving [B1,
        // A2], so the newest update for an ID is last.
        removePreviousPendingUpdate(pendingUpdate.getWriteBack().getOpsTaskID());

        mPendingUpdates.add(pendingUpdate);
        isDirty = true;
    }

    /*
     * Removes pending updates associated with the same face Id, so that only
     * the newest pending update for a face is kept in mPendingUpdates.
     */
    private void removePreviousPendingUpdate(String opsTaskID) {
        Log.d(TAG, "removePreviousPendingUpdate: removing updates for " + opsTaskID);
        int deleted = 0;
        ListIterator<PendingUpdate> iterator = mPendingUpdates.listIterator();
        while (iterator.hasNext()) {
            PendingUpdate pendingUpdate = iterator.next();

            // Exact, case-sensitive ID match; every matching entry is removed, not just the first.
            if (pendingUpdate.getWriteBack().getOpsTaskID().equals(opsTaskID)) {
                iterator.remove();
                deleted++;
            }
        }
        Log.d(TAG, String.format("removePreviousPendingUpdate: %d updates deleted", deleted));

    }

    public void deletePendingUpdate(PendingUpdate pendingUpdate) {
        Log.d(TAG, String.format("deletePendingUpdate: face id - %s", pendingUpdate.getWriteBack().getOpsTaskID()));
        // Removes the first element equal to the argument. When none matches, the list is
        // unchanged but still marked dirty, so the next persist rewrites it.
        mPendingUpdates.remove(pendingUpdate);
        isDirty = true;
    }

    /**
     * @return the Iterable {@link #mPendingUpdates}
     */
    public Iterable<PendingUpdate> getPendingUpdates() {
        // Returns the live list: callers see later changes, and adding or removing while someone
        // iterates it throws ConcurrentModificationException.
        return mPendingUpdates;
    }

    /**
     * @return the size of {@link #mPendingUpdates}
     */
    public int getPendingUpdatesCount() {
        return mPendingUpdates.size();
    }
}
