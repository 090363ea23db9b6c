/*
 * Static wrappers around a remote REST API. Each method builds a parameter map and hands it, with
 * a path and a request tag, to AyudaRequest; the PIN lookup instead builds its own request and
 * adds it straight to the shared queue. The string response is turned into a string, a model
 * object or a list with Gson before the listener is called. Errors reach the listener as the HTTP
 * status code, or -1 when there is no network response, plus the error text. The class keeps no
 * state: pending offline updates live in PendingUpdateListManager, and sendPendingUpdates drains
 * them one at a time, deleting each only after the server accepts it.
 */
package com.torrovio.post.network.ayudasdk;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.helpers.Timestamp;
import com.torrovio.post.helpers.UUIDHelper;
import com.torrovio.post.manager.PendingUpdateListManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.model.Contact;
import com.torrovio.post.model.Face;
import com.torrovio.post.model.LoginCredentials;
import com.torrovio.post.model.PendingUpdate;
import com.torrovio.post.model.User;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.model.WriteBack;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;
import com.torrovio.post.network.ayudasdk.api.AyudaRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method returns before the response arrives, so results come only through the listener
 * callbacks.
 */
public class AyudaSDK {

    /* ---- AUTHENTICATION ----- */

    public static void login(LoginCredentials credentials, String tag, AyudaSDKOutput.OnStringRequestListener listener) {
        // Posts the credentials to the sign-in endpoint; on success every double quote is
        // stripped, so a JSON string body "abc" reaches the listener as abc.
        Map<String, Object> params = new HashMap<>();

        params.put("username", credentials.getUsername());
        params.put("password", credentials.getPassword());

        AyudaRequest.post("/sessions/signinauth", params, null, tag,
            (String response) -> listener.onSuccess(response.replace("\"", "")),
            error -> {
                error.printStackTrace();
                // In Volley, networkResponse is null when no HTTP reply was received (for example
                // a timeout or no connection), so -1 marks that case and any real status code is
                // passed through.
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );
    }

    /* ---- USERS ---- */

    public static void getCurrentUser(String tag, AyudaSDKOutput.OnObjectRequestListener<User> listener) {
        // The map is left empty; the body must be a single JSON object, and nothing here catches
        // the exception getAsJsonObject throws on any other shape, so neither listener method is
        // called then.
        Map<String, Object> params = new HashMap<>();

        AyudaRequest.get("/users/current", params, tag,
                (String response) -> {
                    User user = new Gson().fromJson(new JsonParser().parse(response).getAsJsonObject(), new TypeToken<User>(){}.getType());
                    listener.onSuccess(user);
                },
                error -> listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString())
        );
    }

    public static void getUsers(List<String> userIDs, String tag, AyudaSDKOutput.OnListRequestListener<User> listener) {
        Map<String, Object> params = new HashMap<>();

        // Joins the ids with commas, e.g. ["a","b","c"] builds "a,b,c," and the trailing comma is
        // then removed to give "a,b,c".
        StringBuilder userIDList = new StringBuilder();
        for (String userID : userIDs) {
            userIDList.append(userID + ",");
        }
        // Skips the trim for an empty list, where deleteCharAt(-1) would throw; an empty list
        // sends "ids" as an empty string.
        if(userIDs.size() > 0) {
            userIDList.deleteCharAt(userIDList.length() - 1);
        }

        params.put("ids", userIDList.toString());

        // The map goes in the third argument slot, where login passes null and uses the second;
        // the response must be a JSON array of users.
        AyudaRequest.post("/users/FromIDs", null, params, tag,
            (String response) -> {
                List<User> users = new Gson().fromJson(new JsonParser().parse(response).getAsJsonArray(), new TypeToken<List<User>>(){}.getType());
                listener.onSuccess(users);
            },
            error -> {
                error.printStackTrace();
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );
    }

    /* ---- UTILITIES ---- */

    public static void getServerVersion(String tag, AyudaSDKOutput.OnStringRequestListener listener) {
        // The version body is unquoted the same way as the login response, and no parameters are
        // sent.
        AyudaRequest.get("/serverinfo/version", null, tag,
            (String response) -> listener.onSuccess(response.replace("\"", "")),
            error -> {
                error.printStackTrace();
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );
    }

    /**
     * The URL is the pin lookup base followed by /pindns/ and the pin, e.g. base B and pin 1234
     * give B/pindns/1234; the pin is inserted as-is, and no tag is set on this request.
     */
    public static void lookupDomainWithPin(String pin, AyudaSDKOutput.OnStringRequestListener listener) {
        // This lookup goes to the pin lookup host of the settings, outside the API client's base
        // URL, so it builds its own Volley request instead of going through AyudaRequest.
        String urlString = String.format(Locale.US, "%s/pindns/%s", SettingsManager.getInstance().pinLookupUrl(), pin);

        StringRequest pinRequest = new StringRequest(Request.Method.GET, urlString,
            response -> {
                try {
                    // The body must be a JSON object with a "domain" string; malformed JSON or a
                    // missing key raises JSONException, reported with status 0, which keeps parse
                    // failures apart from -1 network failures and real HTTP codes.
                    JSONObject dataResponse = new JSONObject(response);
                    listener.onSuccess(dataResponse.getString("domain"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(0, e.toString());
                }
            },
            error -> {
                error.printStackTrace();
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );

        // Queued on the same request queue the API client uses for its other calls.
        AyudaApiClient.getInstance().addToRequestQueue(pinRequest);
    }

    /* ---- FACES ---- */

    public static void searchFaces(String searchPattern, String tag, AyudaSDKOutput.OnListRequestListener<Face> listener) {
        // Sends the pattern under "pattern" and expects a JSON array of faces back.
        Map<String, Object> params = new HashMap<>();

        params.put("pattern", searchPattern);

        AyudaRequest.get("/faces/searchByFace", params, tag,
            (String response) -> {
                List<Face> faces = new Gson().fromJson(new JsonParser().parse(response).getAsJsonArray(), new TypeToken<List<Face>>(){}.getType());
                listener.onSuccess(faces);
            },
            error -> listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString())
        );
    }

    /**
     * Same flow as searchFaces; only the endpoint path differs.
     */
    public static void searchFacesBySite(String searchPattern, String tag, AyudaSDKOutput.OnListRequestListener<Face> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("pattern", searchPattern);

        AyudaRequest.get("/faces/searchBySite", params, tag,
            (String response) -> {
                List<Face> faces = new Gson().fromJson(new JsonParser().parse(response).getAsJsonArray(), new TypeToken<List<Face>>(){}.getType());
                listener.onSuccess(faces);
            },
            error -> listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString())
        );
    }

    /* ---- SITES ---- */

    public static void getContactsPerSite(String siteId, String tag, AyudaSDKOutput.OnListRequestListener<Contact> listener) {
        // The site id is used twice, in the path and as the "SiteID" parameter.
        Map<String, Object> params = new HashMap<>();

        params.put("SiteID", siteId);

        AyudaRequest.get("/sites/" + siteId + "/contacts", params, tag,
            (String response) -> {
                List<Contact> contacts = new Gson().fromJson(new JsonParser().parse(response).getAsJsonArray(), new TypeToken<List<Contact>>(){}.getType());
                listener.onSuccess(contacts);
            },
            error -> listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString())
        );
    }

    /* ---- WORKORDERS ---- */

    public static void getWorkOrders(int daysPast, String tag, AyudaSDKOutput.OnListRequestListener<WorkOrder> listener) {
        // Passes no id, timestamp or search string, empty barcode and face number, and false for
        // the most-recent flag.
        AyudaSDK.getWorkOrders(null, daysPast, "", "", false, null,null, tag, listener);
    }

    public static void getWorkOrdersFromBarcode(String shortBarcode, boolean onlyMostRecent, String tag, AyudaSDKOutput.OnListRequestListener<WorkOrder> listener) {
        // Passes -1 for the days; since "days" is put unconditionally, -1 is still sent to the
        // server.
        AyudaSDK.getWorkOrders(null, -1, shortBarcode, "", onlyMostRecent,null, null, tag, listener);
    }

    public static void getWorkOrders(UUID workOrderID, int daysPast, String shortBarcode, String faceNumber, boolean onlyMostRecentClosed, Timestamp timestamp, String searchString, String tag, AyudaSDKOutput.OnListRequestListener<WorkOrder> listener) {
        Map<String, Object> params = new HashMap<>();

        //query parameters for the workorder endpoint; only "days" is always sent

        params.put("days", daysPast);

        // Each filter below is added only when given, so omitted filters never appear as keys.
        if (workOrderID != null)
            params.put("id", workOrderID.toString());

        if (!StringHelper.isNullOrEmpty(shortBarcode))
            params.put("barcode", shortBarcode);

        if (!StringHelper.isNullOrEmpty(faceNumber))
            params.put("facenumber", faceNumber);

        if (!StringHelper.isNullOrEmpty(searchString))
            params.put("searchstring", searchString);

        // Only the true case is sent, as the string "true"; false is expressed by leaving the key
        // out.
        if (onlyMostRecentClosed)
            params.put("onlymostrecent", Boolean.toString(true));

        if (timestamp != null)
            params.put("timestamp", timestamp.toString());

        AyudaRequest.get("/workorders/getworkorders", params, tag,
            (String response) -> {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Dates in the response are parsed with this pattern: seconds precision, with no
                // zone and no fractional part in the pattern.
                gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                List<WorkOrder> workOrders = gsonBuilder.create().fromJson(new JsonParser().parse(response).getAsJsonArray(), new TypeToken<List<WorkOrder>>(){}.getType());

                listener.onSuccess(workOrders);
            },
            error -> {
                error.printStackTrace();
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );
    }

    public static void getWorkOrder(String workOrderID, String tag, AyudaSDKOutput.OnObjectRequestListener<WorkOrder> listener) {
        UUID id;

        try {
            // An unparseable id does not fail locally: it falls back to UUIDHelper.EMPTY_UUID and
            // the request is still sent.
            id = UUID.fromString(workOrderID);
        } catch (IllegalArgumentException e) {
            id = UUIDHelper.EMPTY_UUID;
        }

        AyudaSDK.getWorkOrder(id, tag, listener);
    }

    public static void getWorkOrder(UUID workOrderID, String tag, AyudaSDKOutput.OnObjectRequestListener<WorkOrder> listener) {
        // The UUID's string form becomes the last path segment; the body must be a single JSON
        // object, parsed with the same date pattern as the list call.
        AyudaRequest.get("/workorders/" + workOrderID, null, tag,
            (String response) -> {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                WorkOrder workOrder = gsonBuilder.create().fromJson(new JsonParser().parse(response).getAsJsonObject(), new TypeToken<WorkOrder>(){}.getType());

                listener.onSuccess(workOrder);
            },
            error -> {
                error.printStackTrace();
                listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        );
    }

    public static void putWorkOrder(WriteBack writeBack, String tag, AyudaSDKOutput.OnStringRequestListener listener) {
        Map<String, Object> params = new HashMap<>();

        // The id is always sent; notes only when the work order has them, since a null field
        // value cannot be sent.
        params.put("opsTaskId", writeBack.getOpsTaskID());
        if (writeBack.getNotes() != null)
            params.put("notes", writeBack.getNotes());

        // The actual date and the scrapped flag are added only when they are non-null.
        if(writeBack.getActualDate() != null)
            params.put("actualDate", writeBack.getActualDate());

        if(writeBack.getIsScrapped() != null)
            params.put("isScrapped", writeBack.getIsScrapped());

        params.put("returnedBinId", writeBack.getReturnedBinID());

        // The image and its extension are sent together, and only when the base64 data is present.
        if (!StringHelper.isNullOrEmpty(writeBack.getImageBase64())) {
            params.put("image", writeBack.getImageBase64());
            params.put("imageExtension", writeBack.getImageExtension());
        }

        Log.e("AyudaSDK", String.valueOf(writeBack.getImageExtension()));

        params.put("designNotes", writeBack.getDesignNotes());

        params.put("reasonLateId", writeBack.getReasonLateID());

        // getTimestamp() is dereferenced directly, so a write-back without a timestamp throws here
        // before any request is made.
        params.put("timestamp", writeBack.getTimestamp().toApiString());

        // The photo type is omitted both when it is null and when it equals UUIDHelper.EMPTY_UUID.
        if (writeBack.getPhotoType() != null && !writeBack.getPhotoType().equals(UUIDHelper.EMPTY_UUID))
            params.put("photoType", writeBack.getPhotoType());

        // A PUT with the map in the third argument slot; the raw response string goes to the
        // listener unchanged.
        AyudaRequest.put("/workorders", null, params, tag,
                (String response) -> listener.onSuccess(response),
                error -> {
                    error.printStackTrace();
                    if(error.getMessage() != null) Log.e("Error", error.getMessage());
                    listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
                }
        );
    }

    /**
     * Unlike the other methods, this one returns the request from AyudaRequest.post to its caller;
     * "userID" is sent only when one is given.
     */
    public static AyudaRequest postMaintenanceTask(String faceId, String notes, String userId, String tag, AyudaSDKOutput.OnStringRequestListener listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("faceID", faceId);
        params.put("notes", notes);

        if(userId != null) params.put("userID", userId);

        return AyudaRequest.post("/workorders/maintenancetask", params, null, tag,
                (String response) -> listener.onSuccess(response),
                error -> {
                    error.printStackTrace();
                    listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
                }
        );
    }

    /* ---- UTILITIES ---- */

    public static void sendPendingUpdate(PendingUpdate pendingUpdate, String tag, AyudaSDKOutput.OnStringRequestListener listener) {
        // UpdateData replays a stored write-back as a PUT, and CreateMaintenance posts a
        // maintenance task with no user id. Any other type does nothing and never calls the
        // listener, which also stops sendPendingUpdates with no callback.
        switch(pendingUpdate.getType()) {
            case UpdateData:
                putWorkOrder(pendingUpdate.getWriteBack(), tag, listener);
                break;
            case CreateMaintenance:
                postMaintenanceTask(pendingUpdate.getFaceID(), pendingUpdate.getNotes(), null, tag, listener);
                break;
            default:
                break;
        }
    }

    // Sends the first pending update and, once it succeeds, recurses until none are left.
    public static void sendPendingUpdates(String tag, AyudaSDKOutput.OnStringRequestListener listener) {

        // The list is read again on every call; because a success deletes the sent update before
        // recursing, each call finds the next unsent update first.
        Iterable<PendingUpdate> pendingUpdates = PendingUpdateListManager.getInstance().getPendingUpdates();

        Iterator<PendingUpdate> it = pendingUpdates.iterator();

        if(it.hasNext()) {
            PendingUpdate pendingUpdate = it.next();

            AyudaSDK.sendPendingUpdate(pendingUpdate, tag, new AyudaSDKOutput.OnStringRequestListener() {
                @Override
                public void onSuccess(String response) {
                    // Deleting before the recursive call is required: otherwise the next call
                    // would fetch and resend the same update again and again.
                    PendingUpdateListManager.getInstance().deletePendingUpdate(pendingUpdate);
                    AyudaSDK.sendPendingUpdates(tag, listener);
                }

                @Override
                public void onError(int statusCode, String error) {
                    // The first failure ends the drain; the failed update and every later one stay
                    // stored for the next attempt.
                    listener.onError(statusCode, error);
                }
            });
        } else {
            // Reached only once the list is empty, including when it was empty from the start; the
            // caller gets a fixed text rather than any count of updates sent.
            listener.onSuccess("Success?");
        }
    }

}
