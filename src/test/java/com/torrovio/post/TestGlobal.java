package com.torrovio.post;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as it starts on a phone, except that the managers a previous test set up in the same
 * sandbox are cleared first, since they refuse a second initialize, and so are the FileProvider's
 * folders, which belong to the previous test's data folder. A detail screen's picture threads from
 * the previous test are waited for before that, since they ask the FileProvider for a URI.
 */
public class TestGlobal extends Global {

    @Override
    public void onCreate() {
        // Each named class must have a static field called instance; clearing it lets Global
        // initialize the manager again.
        for (String manager : new String[]{"SessionManager", "UserListManager", "WorkOrderListManager",
                "PendingUpdateListManager", "LocationListManager"}) {
            try {
                Field instance = Class.forName("com.torrovio.post.manager." + manager).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Only threads whose class is nested in the detail fragment are joined, for at most 10
        // seconds each.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Class<?> enclosing = thread.getClass().getEnclosingClass();
            if (enclosing != null && enclosing.getName().equals(MyWorkOrdersDetailFragment.class.getName())) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        try {
            // FileProvider's static cache keeps folder paths from the previous test's data folder.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs last, so Global starts with no managers and an empty FileProvider cache.
        super.onCreate();
    }
}
