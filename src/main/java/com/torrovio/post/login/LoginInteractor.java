/*
 * Runs the asynchronous login chain. When a company code is used, a pin lookup first resolves the
 * server address. The server version is then fetched and checked, the credentials are sent, and
 * the current user is resolved. Each step starts the next one from its success callback. The chain
 * ends by calling onUserListReceived, and the output then calls loadWorkOrders as a separate step.
 * Shared state lives in the session, user, work-order, location and settings singletons, and in
 * the API client's base URL, which each request step sets from the credentials' server. The output
 * must be set through setOutput before any callback runs.
 */
package com.torrovio.post.login;

import com.torrovio.post.helpers.Callbacks.SynchronizationCallback;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.helpers.SynchronizationHelper;
import com.torrovio.post.manager.LocationListManager;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.LoginCredentials;
import com.torrovio.post.model.User;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.network.ayudasdk.AyudaSDK;
import com.torrovio.post.network.ayudasdk.AyudaSDKOutput;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;
import com.torrovio.post.network.ayudasdk.exception.GenericException;
import com.torrovio.post.network.ayudasdk.exception.MajorServerVersionException;
import com.torrovio.post.network.ayudasdk.exception.MinorServerVersionException;
import com.torrovio.post.network.ayudasdk.exception.UnknownServerVersionException;

import java.util.List;

public class LoginInteractor implements InteractorInput {

    /**
     * Passed to each tagged request so that stopAllOperations can cancel them together through
     * cancelRequests(TAG).
     */
    private static final String TAG = "LoginInteractor";

    /**
     * Receives each result and each reported error. It is dereferenced inside callbacks, so it
     * must be set before they fire.
     */
    private InteractorOutput output;

    @Override
    public void mapPinToDomainName(String pin, final LoginCredentials loginCredentials) {
        // The pin lookup's response string becomes the server address. It is written into the
        // credentials and the API base URL, and the chain then moves on to the version check.
        AyudaSDK.lookupDomainWithPin(pin, new AyudaSDKOutput.OnStringRequestListener() {
            @Override
            public void onSuccess(String responseString) {
                loginCredentials.setServer(responseString);
                AyudaApiClient.getInstance().setBaseUrl(loginCredentials.getServer());
                getServerVersion(loginCredentials);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any error code or message is shown as an invalid pin, including a connectivity
                // failure.
                output.onError(new GenericException("Pin Not Found", "The pin you are attempting to use is invalid."));
            }
        });
    }

    @Override
    public void setOutput(InteractorOutput output) {
        this.output = output;
    }

    @Override
    public void stopAllOperations() {
        AyudaApiClient.getInstance().cancelRequests(TAG);
    }

    @Override
    public void getServerVersion(final LoginCredentials loginCredentials) {
        // The base URL is set here as well because the company-name path calls this method
        // directly, without going through the pin lookup.
        AyudaApiClient.getInstance().setBaseUrl(loginCredentials.getServer());
        AyudaSDK.getServerVersion(TAG, new AyudaSDKOutput.OnStringRequestListener() {
            @Override
            public void onSuccess(String responseString) {
                // checkServerVersion reports its own version errors to the output, so a false
                // result here just ends the chain quietly.
                if (checkServerVersion(responseString)) {
                    SessionManager.getInstance().setServerVersion(responseString);
                    login(loginCredentials);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                output.onError(new GenericException("GetServerVersion", "Something went wrong. Please check your internet connection. If the problem persists, contact your manager."));
            }
        });
    }

    public void login(final LoginCredentials loginCredentials) {
        // Setting the base URL again keeps login pointed at the credentials' server when it is
        // called on its own.
        AyudaApiClient.getInstance().setBaseUrl(loginCredentials.getServer());
        AyudaSDK.login(loginCredentials, TAG, new AyudaSDKOutput.OnStringRequestListener() {
            @Override
            public void onSuccess(String responseString) {
                // The session is opened with the response and the credentials before getUsers
                // runs, because getUsers reads the username back from the session.
                SessionManager.getInstance().openSession(responseString, loginCredentials);
                getUsers();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A message containing "AuthFailureError" is treated as rejected credentials.
                // Every other failure gets the connectivity message.
                if (errorMessage.contains("AuthFailureError")) {
                    output.onError(new GenericException("Login", "Invalid credentials"));
                } else {
                    output.onError(new GenericException("Login", "Something went wrong. Please check your internet connection. If the problem persists, contact your manager."));
                }
            }
        });
    }

    public void getUsers() {
        // Marks the cached user whose username matches the session's, ignoring case, as selected
        // and current, and marks every other cached user as unselected. The method does nothing
        // when the session holds no credentials.
        List<User> users = UserListManager.getInstance().getUsers();

        if (SessionManager.getInstance().getLoginCredentials() != null) {
            if (users != null) {
                for (User user : users) {
                    if (user.getUsername().equalsIgnoreCase(SessionManager.getInstance().getLoginCredentials().getUsername())) {
                        user.setIsSelected(true);
                        SessionManager.getInstance().setCurrentUser(user);
                    } else {
                        user.setIsSelected(false);
                    }
                }

                // The selected-ID list is rebuilt after the selection flags change.
                UserListManager.getInstance().createSelectedUserIDList();
            }

            // If a current user is already set, by the loop above or earlier, the server request
            // is skipped and the output is notified at once.
            if (SessionManager.getInstance().getCurrentUser() == null) {
                AyudaSDK.getCurrentUser(TAG, new AyudaSDKOutput.OnObjectRequestListener<User>() {
                    @Override
                    public void onSuccess(User responseObject) {

                        SessionManager.getInstance().setCurrentUser(responseObject);

                        // The user fetched from the server is marked selected and added to the
                        // cached list, so it appears among the users read later by loadWorkOrders.
                        responseObject.setIsSelected(true);

                        UserListManager.getInstance().addUser(responseObject);

                        output.onUserListReceived();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        output.onError(new GenericException("GetUsers", "Something went wrong. Please check your internet connection. If the problem persists, contact your manager."));
                    }
                });
            } else {
                output.onUserListReceived();
            }
        }
    }

    @Override
    public void loadWorkOrders() {
        // Fetches work orders for the configured number of days and synchronizes the cached users
        // with them. Only after that succeeds does it store the orders, build the locations and
        // notify the output.
        AyudaSDK.getWorkOrders(SettingsManager.getInstance().numberOfDaysToFetchDataFor(), TAG, new AyudaSDKOutput.OnListRequestListener<WorkOrder>() {
            @Override
            public void onSuccess(final List<WorkOrder> workOrderList) {
                SynchronizationHelper.synchronizeUsersWithWorkorders(UserListManager.getInstance().getUsers(), workOrderList, TAG, new SynchronizationCallback() {
                    @Override
                    public void onSuccess() {
                        // The orders must be stored first, because createLocationList reads them
                        // back from WorkOrderListManager.
                        WorkOrderListManager.getInstance().setWorkOrders(workOrderList);

                        createLocationList();

                        output.onWorkOrderListReceived();
                    }

                    @Override
                    public void onError(String message) {
                        // A synchronization failure is reported as a failure to retrieve users.
                        output.onError(new GenericException("Users", "Failed to retrieve users"));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                output.onError(new GenericException("Work Orders", "Failed to retrieve work orders"));
            }
        });
    }

    @Override
    public void startAppWithoutLogin(boolean fetchWorkOrders) {
        // Applies the same user selection as getUsers without any network request. It reads the
        // username straight from the session's credentials, so those credentials are expected to
        // be present.
        List<User> users = UserListManager.getInstance().getUsers();

        if (users != null) {
            for (User user : users) {
                if (user.getUsername().equalsIgnoreCase(SessionManager.getInstance().getLoginCredentials().getUsername())) {
                    user.setIsSelected(true);
                    SessionManager.getInstance().setCurrentUser(user);
                } else {
                    user.setIsSelected(false);
                }
            }

            UserListManager.getInstance().createSelectedUserIDList();
        }

        // No work orders are loaded here. The settings are marked dirty and record whether a
        // download is still needed, and then the output is told the list was received.
        SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(true);
        SettingsManager.getInstance().setWorkOrdersRequireDownload(fetchWorkOrders);

        output.onWorkOrderListReceived();
    }

    private void createLocationList() {
        // With no work orders, the location list, the selected-ID rebuild and the picture cleanup
        // are all skipped.
        if(WorkOrderListManager.getInstance().getWorkOrders().isEmpty()) {
            return;
        }
        LocationListManager.getInstance().createLocationList(WorkOrderListManager.getInstance().getWorkOrders());
        System.out.printf("Location list order master list count is %d\n", LocationListManager.getInstance().getLocations().size());

        UserListManager.getInstance().createSelectedUserIDList();

        UserListManager.getInstance().cleanupPictures();
    }

    /**
     * Checks the version string. For "7.2030" the major version is 7 and the minor is 2030, which
     * is at least 2028, so it returns true. "7.2000" reports MinorServerVersionException, "8.0"
     * returns true, "6.5" reports MajorServerVersionException, and null or empty reports
     * UnknownServerVersionException. A string without a dot, such as "7", returns false without
     * calling the output. A non-numeric component makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean checkServerVersion(String responseString) {
        int majorServerVer;
        int minorServerVer;

        if (!StringHelper.isNullOrEmpty(responseString)) {
            String[] components = responseString.split("\\.");

            if (components.length > 1) {
                majorServerVer = Integer.parseInt(components[0]);

                if (majorServerVer == 7) {
                    // major version 7 needs minor version 2028 or later
                    minorServerVer = Integer.parseInt(components[1]);
                    if (minorServerVer >= 2028) {
                        return true;
                    }

                    output.onError(new MinorServerVersionException(majorServerVer, minorServerVer));
                } else if (majorServerVer > 7) {
                    return true;
                } else {
                    output.onError(new MajorServerVersionException(majorServerVer));
                }
            }
        } else {
            output.onError(new UnknownServerVersionException());
        }

        return false;
    }
}
