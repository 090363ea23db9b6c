/*
 * Reconciles the locally stored user list with the work orders held in the database. It collects
 * the distinct user ids that work orders reference and deletes stored users, other than the
 * current user, that no work order references. When any id exists, it then fetches those users
 * through AyudaSDK and replaces the stored list with the live, named ones, carrying over selection
 * flags. The callback is called once: after the replacement, on a request error, or immediately
 * when there is nothing to fetch.
 */
package com.torrovio.post.helpers;

import com.torrovio.post.helpers.Callbacks.SynchronizationCallback;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.model.User;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationHelper {
    public static void synchronizeUsersWithWorkorders(List<User> usersAlreadyReceived, List<WorkOrder> dbWorkOrders, String tag, SynchronizationCallback callback) {
        ArrayList<String> bmsIDs = convertWorkOrdersToIDs(dbWorkOrders);

        SessionManager sessionManager = SessionManager.getInstance();
        ArrayList<User> usersWithoutWorkorders = determineUsersWithoutWorkorders(usersAlreadyReceived, dbWorkOrders, sessionManager.getCurrentUser());
        // Deletion happens before and independently of the request, so it persists even when the
        // fetch later fails.
        UserListManager.getInstance().deleteUsers(usersWithoutWorkorders);

        // when no work order has a user id, skip the api call
        if (bmsIDs.size() > 0) {
            AyudaSDK.getUsers(bmsIDs, tag, new AyudaSDKOutput.OnListRequestListener<User>() {
                @Override
                public void onSuccess(List<User> items) {
                    // only after success, clear the current user list
                    UserListManager.getInstance().clearUsers(true);

                    // set the users to isSelected
                    List<User> selectedUsers = SynchronizationHelper.setUsersToIsSelected(items, UserListManager.getInstance().getSelectedUserIds());
                    UserListManager.getInstance().addUsers(SynchronizationHelper.onlyIsLiveUsers(selectedUsers));

                    callback.onSuccess();
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    // Only the message is forwarded; the status code is dropped.
                    callback.onError(errorMessage);
                }
            });
        }
        else {
            callback.onSuccess();
        }
    }

    static ArrayList<String> convertWorkOrdersToIDs(List<WorkOrder> workOrders) {
        ArrayList<String> bmsIDs = new ArrayList<>();
        for (WorkOrder workOrder : workOrders) {
            // Skips null ids and keeps first-seen order; for example, ids A, null, A, B give [A,
            // B].
            if (workOrder.getBmsUserId() != null && !bmsIDs.contains(workOrder.getBmsUserId())) {
                bmsIDs.add(workOrder.getBmsUserId());
            }
        }
        return bmsIDs;
    }

    static List<User> setUsersToIsSelected(List<User> data, List<String> selectedIds) {
        for (int i = 0; i < data.size(); i++) {
            if (selectedIds.contains(data.get(i).getBmsUserID())) {
                // Mutates the given users in place and only ever sets the flag to true; the
                // returned list is the same instance.
                data.get(i).setIsSelected(true);
            }
        }
        return data;
    }

    static List<User> onlyIsLiveUsers(List<User> userList) {
        List<User> finalList = new ArrayList<User>();

        for (User user : userList) {
            // A user is kept only when live and with a non-empty username.
            if (user.getIsLive() && !user.getUsername().isEmpty()) {
                finalList.add(user);
            }
        }

        return finalList;
    }

    static ArrayList<User> determineUsersWithoutWorkorders(List<User> retUserList, List<WorkOrder> dbWorkOrders, User currentUser) {
        boolean userMatched;
        ArrayList<User> usersWithNoPendingWos = new ArrayList<User>();
        for (User user : retUserList) {
            userMatched = false;
            // The current user is never reported, so it is never deleted even without work orders.
            if (user.getBmsUserID().equals(currentUser.getBmsUserID())) {
                continue;
            }
            for (WorkOrder wo : dbWorkOrders) {
                // For example, stored users A, B and C, with A as the current user and work orders
                // only for B, give [C].
                if (wo.getBmsUserId() != null && user.getBmsUserID().equals(wo.getBmsUserId())) {
                    userMatched = true;
                    break;
                }
            }

            if (!userMatched) {
                usersWithNoPendingWos.add(user);
            }
        }
        return usersWithNoPendingWos;
    }

}
