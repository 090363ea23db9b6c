/*
 * Reports a synchronization's outcome: success, or an error with its message.
 */
package com.torrovio.post.helpers.Callbacks;

public interface SynchronizationCallback {
    void onSuccess();
    void onError(String errorMessage);
}
