/*
 * Shows a waiting dialog that runs the pending-updates upload and relays its outcome. The lambda
 * adapts AyudaSDK's string listener to the operation's success and error callbacks, so the dialog
 * fragment gets the result without depending on the SDK.
 */
package com.torrovio.post;

import android.support.v4.app.FragmentManager;

import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

public final class CompleteWorkOrderDialogs {

    static void sendPendingUpdate(boolean isCompletingWorkOrder, FragmentManager manager) {
        // The upload is the same either way; the flag only changes the progress text.
        String message = isCompletingWorkOrder ? "Completing Work Order!" : "Uploading Picture";
        WaitForOperationDialogFragment.newInstance(
                SDKOperations.SEND_PENDIND_UPDATES,
                message,
                "",
                false,
                (String requestTag,
                 AyudaSDKOperation.SuccessCallback<String> onSuccessCallback,
                 AyudaSDKOperation.ErrorCallback onErrorCallback) -> {
                    // Each SDK callback is forwarded unchanged, so status codes and messages reach
                    // the caller exactly as the SDK reports them.
                    AyudaSDK.sendPendingUpdates(requestTag, new AyudaSDKOutput.OnStringRequestListener() {
                        @Override
                        public void onSuccess(String output) {
                            onSuccessCallback.call(output);
                        }

                        @Override
                        public void onError(int statusCode, String message) {
                            onErrorCallback.call(statusCode, message);
                        }
                    });
                }
        ).show(manager, "WaitForOperationDialogFragment");
    }

    public enum SDKOperations {
            SEND_PENDIND_UPDATES
    }
}
