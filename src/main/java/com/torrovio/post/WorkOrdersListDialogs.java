/*
 * Runs the network calls started from the work-order list, each behind a
 * WaitForOperationDialogFragment that supplies a request tag and routes the outcome to the hosting
 * activity. Most methods forward the SDK listener's result and error unchanged. Fetching work
 * orders adds a user synchronization step before success is reported. Sending pending updates
 * reports the caller's count instead of the server's string. Each call is tagged with a value of
 * this class's SDKOperations so the activity can tell the results apart.
 */
package com.torrovio.post;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.ayuda.post.R;
import com.torrovio.post.helpers.Callbacks.SynchronizationCallback;
import com.torrovio.post.helpers.SynchronizationHelper;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.model.Face;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import java.io.Serializable;
import java.util.List;

public final class WorkOrdersListDialogs {

    static void getWorkOrdersAndUsers(FragmentManager fragmentManager) {
        WaitForOperationDialogFragment.newInstance(
            SDKOperations.GET_WORKORDERS,
            "Just a Moment...",
            "Getting the latest list of work orders!",
            (requestTag, onSuccessCallback, onErrorCallback) -> {
                // The fetch window is read from the settings when the operation executes, not when
                // the dialog is created.
                AyudaSDK.getWorkOrders(SettingsManager.getInstance().numberOfDaysToFetchDataFor(), requestTag, new AyudaSDKOutput.OnListRequestListener<WorkOrder>() {
                    @Override
                    public void onSuccess(List<WorkOrder> objects) {
                        // The synchronization is given the same request tag as the fetch. Success
                        // is reported only after both steps finish, and the value passed on is the
                        // fetched work-order list.
                        SynchronizationHelper.synchronizeUsersWithWorkorders(UserListManager.getInstance().getUsers(), objects, requestTag, new SynchronizationCallback() {
                            @Override
                            public void onSuccess() {
                                onSuccessCallback.call(objects);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // Synchronization errors carry no code, so 0 is passed.
                                onErrorCallback.call(0, errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        onErrorCallback.call(errorCode, errorMessage);
                    }
                });
            }
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void sendPendingUpdates(int count, FragmentManager fragmentManager, Context context) {
        WaitForOperationDialogFragment.newInstance(
            SDKOperations.SEND_PENDING_UPDATES,
            context.getString(R.string.send_updates_title),
            context.getString(R.string.send_updates_waiting_message),
            (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.sendPendingUpdates(requestTag, new AyudaSDKOutput.OnStringRequestListener() {
                @Override
                public void onSuccess(String stringResult) {
                    // The server's string is ignored. For example, sendPendingUpdates(3, ...)
                    // reports 3 on success whatever the response text is.
                    onSuccessCallBack.call(count);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    onErrorCallback.call(errorCode, errorMessage);
                }
            })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void getWorkOrdersFromBarcode(String barcode, FragmentManager fragmentManager) {
        // The message is empty, so the progress text under the title stays blank.
        WaitForOperationDialogFragment.newInstance(
            SDKOperations.GET_WORKORDERS_FROM_BARCODE,
            "Finding Faces",
            "",
            (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.getWorkOrdersFromBarcode(barcode, true, requestTag, new AyudaSDKOutput.OnListRequestListener<WorkOrder>() {
                @Override
                public void onSuccess(List<WorkOrder> result) {
                    onSuccessCallBack.call(result);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    onErrorCallback.call(errorCode, errorMessage);
                }
            })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void searchFacesBySite(String siteNumber, FragmentManager fragmentManager) {
        WaitForOperationDialogFragment.newInstance(
                SDKOperations.SEARCH_FACES_BY_SITE,
                "Fetching Faces",
                "Loading...",
                (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.searchFacesBySite(siteNumber, requestTag, new AyudaSDKOutput.OnListRequestListener<Face>() {
                    @Override
                    public void onSuccess(List<Face> result) {
                        onSuccessCallBack.call(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        onErrorCallback.call(errorCode, errorMessage);
                    }
                })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void searchFacesByFace(String faceNumber, FragmentManager fragmentManager) {
        // Searches by face number through AyudaSDK.searchFaces. Its result type is the same as
        // searchFacesBySite, so only the operation type tells the listener which search ran.
        WaitForOperationDialogFragment.newInstance(
                SDKOperations.SEARCH_FACES_BY_FACE,
                "Fetching Faces",
                "Loading...",
                (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.searchFaces(faceNumber, requestTag, new AyudaSDKOutput.OnListRequestListener<Face>() {
                    @Override
                    public void onSuccess(List<Face> result) {
                        onSuccessCallBack.call(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        onErrorCallback.call(errorCode, errorMessage);
                    }
                })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    /**
     * Both this enum and WorkOrdersDetailDialogs.SDKOperations define POST_MAINTENANCE_TASK, but
     * enum values compare by identity, so a listener must check against the right enum type.
     */
    public enum SDKOperations implements Serializable {
        GET_WORKORDERS, SEND_PENDING_UPDATES, GET_WORKORDERS_FROM_BARCODE, SEARCH_FACES_BY_SITE, SEARCH_FACES_BY_FACE,
        POST_MAINTENANCE_TASK
    }
}
