/*
 * Starts the single requests made from the work-order detail view. Each one shows a
 * WaitForOperationDialogFragment whose operation lambda calls one AyudaSDK method with the
 * dialog's request tag. Each lambda adapts the SDK's success and error listener to the dialog's
 * two callbacks. The hosting activity therefore gets the result through
 * WaitForOperationDialogFragment.Listener, together with the SDKOperations value that names the
 * call.
 */
package com.torrovio.post;

import android.support.v4.app.FragmentManager;

import com.torrovio.post.model.Contact;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import java.io.Serializable;
import java.util.List;

public final class WorkOrdersDetailDialogs {

    static void getWorkOrder(String workOrderId, FragmentManager fragmentManager) {
        // The lambda runs only when the dialog starts, and it captures just the id because it is
        // stored serializably in the dialog's arguments.
        WaitForOperationDialogFragment.newInstance(
            SDKOperations.GET_WORKORDER,
            "Work Order",
            "Refreshing work order...",
            (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.getWorkOrder(workOrderId, requestTag, new AyudaSDKOutput.OnObjectRequestListener<WorkOrder>(){
                @Override
                public void onSuccess(WorkOrder object) {
                    // A null work order is reported as an error with code 0, so the listener never
                    // receives a null success result.
                    if(object != null ) {
                        onSuccessCallBack.call(object);
                    } else {
                        onErrorCallback.call(0, "Work order not found");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    onErrorCallback.call(code, message);
                }
            })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void getContactsPerSite(String siteId, FragmentManager fragmentManager) {
        WaitForOperationDialogFragment.newInstance(
                SDKOperations.GET_CONTACTS_PER_SITE,
                "Getting Contacts",
                "Loading...",
                (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.getContactsPerSite(siteId, requestTag, new AyudaSDKOutput.OnListRequestListener<Contact>() {
                    @Override
                    public void onSuccess(List<Contact> result) {
                        onSuccessCallBack.call(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        onErrorCallback.call(errorCode, errorMessage);
                    }
                })
        ).show(fragmentManager, "WaitForOperationDialogFragment");
    }

    static void sendPendingUpdate(PendingUpdate pendingUpdate, FragmentManager fragmentManager) {
        WaitForOperationDialogFragment.newInstance(
                SDKOperations.SEND_UPDATES,
                "Notes",
                "Saving Notes...",
                (requestTag, onSuccessCallBack, onErrorCallback) -> AyudaSDK.sendPendingUpdate(pendingUpdate, requestTag, new AyudaSDKOutput.OnStringRequestListener() {
                    @Override
                    public void onSuccess(String result) {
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
     * Passed as the operation type and handed back to the listener, so the activity can switch on
     * which request finished. These values are distinct from WorkOrdersListDialogs.SDKOperations,
     * even where the constant names match.
     */
    public enum SDKOperations implements Serializable {
        SEND_UPDATES,
        GET_WORKORDER, GET_CONTACTS_PER_SITE, POST_MAINTENANCE_TASK
    }
}
