/*
 * Wraps Volley's StringRequest for the Ayuda API. The static get, post and put factories build a
 * full URL from the stored base URL, tag the request and queue it at once. When Volley sends it,
 * getHeaders asks AyudaApiAuthenticator to sign it and merges those headers with Volley's. Body
 * fields are sent form-encoded through getParams. The tag must be non-null, since the logging
 * calls toString on it.
 */
package com.torrovio.post.network.ayudasdk.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AyudaRequest extends StringRequest {

    private static final String TAG = AyudaRequest.class.getSimpleName();

    private Map<String, String> mFields;
    private Context mContext;

    /**
     * Every field value must be non-null, since each one is turned into text here. mFields stays
     * null when there are no fields, so Volley sends no body.
     */
    private AyudaRequest(int method, String url, Map<String, Object> fields, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        mContext = AyudaApiClient.getInstance().getRequestContext();

        if (fields != null && fields.size() > 0) {
            mFields = new HashMap<>();
            for (String key : fields.keySet()) {
                mFields.put(key, fields.get(key).toString());
            }
        }
    }

    /**
     * The returned request is already queued; keep the tag to cancel it through AyudaApiClient.
     */
    public static AyudaRequest get(String url, Map<String, Object> urlFields, String requestTag, Listener<String> listener, ErrorListener errorListener) {
        AyudaRequest request = new AyudaRequest(Method.GET, buildUrlWithParameters(url, urlFields), null, listener, errorListener);
        request.setTag(requestTag);
        AyudaApiClient.getInstance().addToRequestQueue(request);

        return request;
    }

    public static AyudaRequest post(String url, Map<String,Object> urlFields, Map<String, Object> bodyFields, String requestTag, Listener<String> listener, ErrorListener errorListener) {
        AyudaRequest request = new AyudaRequest(Method.POST, buildUrlWithParameters(url, urlFields), bodyFields, listener, errorListener);
        request.setTag(requestTag);
        AyudaApiClient.getInstance().addToRequestQueue(request);

        return request;

    }

    public static AyudaRequest put(String url, Map<String,Object> urlFields, Map<String, Object> bodyFields, String requestTag, Listener<String> listener, ErrorListener errorListener) {
        AyudaRequest request = new AyudaRequest(Method.PUT, buildUrlWithParameters(url, urlFields), bodyFields, listener, errorListener);
        request.setTag(requestTag);
        AyudaApiClient.getInstance().addToRequestQueue(request);

        return request;

    }

    private static String buildUrlWithParameters(String url, Map<String, Object> params) {
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        url = AyudaApiClient.getInstance().getBaseUrl() + url;

        recordBuildUrlBreadcrumb(url, params);

        Uri.Builder builder = new Uri.Builder();

        String[] urlParts = url.split("://");
        builder.scheme(urlParts[0]);
        // The authority is taken as already encoded, so a port's ':' is kept as it is.
        builder.encodedAuthority(urlParts[1].substring(0, urlParts[1].indexOf("/")));
        builder.path(urlParts[1].substring(urlParts[1].indexOf("/"), urlParts[1].length()));
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // Query parameters are added in the map's key order and encoded by Uri.Builder.
                builder.appendQueryParameter(key, params.get(key).toString());
            }
        }

        return builder.build().toString();
    }

    private static void recordBuildUrlBreadcrumb(String url, Map<String, Object> params) {
        Map<String, Object> breadcrumbData = new HashMap<>();
        breadcrumbData.put("url", url);
        if(params != null) {
            for (String key : params.keySet()) {
                breadcrumbData.put("param_" + key, params.get(key));
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Runs on each header request, so every send gets a new nonce and timestamp.
        Map<String, String> authHeaders = AyudaApiAuthenticator.authenticateRequest(mContext, this);

        Log.d(TAG, String.format(Locale.US, "RequestID %s: %s %s", getTag().toString(), getRequestHttpMethod(), getUrl()));

        if (authHeaders != null) {
            // Volley's own headers are added last, so they replace any signed header with the same
            // name.
            authHeaders.putAll(super.getHeaders());
            return authHeaders;
        }

        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mFields;
    }

    @Override
    public String getBodyContentType() {
        return  "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, String.format(Locale.US, "RequestID %s: Status %d: %s", getTag().toString(), response.statusCode, new String(response.data)));
        return super.parseNetworkResponse(response);
    }

    /**
     * Feeds the request log line; any method not listed here yields an empty string.
     */
    public String getRequestHttpMethod() {
        switch (getMethod()) {
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.GET:
                return "GET";
            case Method.DELETE:
                return "DELETE";
            case Method.HEAD:
                return "HEAD";
            case Method.PATCH:
                return "PATCH";
                default:
                    return "";
        }
    }
}
