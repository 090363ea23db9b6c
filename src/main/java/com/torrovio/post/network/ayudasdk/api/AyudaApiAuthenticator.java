/*
 * Builds the signed Authorization header, plus a SessionID header when a session is active, for a
 * Volley request. It hashes the body, strips and re-encodes the URL, then joins the key, HTTP
 * method, URL, timestamp, a random nonce and the body hash with no separators. That string is
 * signed with HMAC-SHA256 under a Base64-decoded secret. A new header map is built on every call,
 * and null is returned when the body or URL cannot be read or encoded.
 */
package com.torrovio.post.network.ayudasdk.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.manager.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AyudaApiAuthenticator {
    private static final String TAG = AyudaApiAuthenticator.class.getSimpleName();

    private static final String API_KEY = "API_KEY_PLACEHOLDER";
    private static final String API_KEY_SIGNATURE = "API_SECRET_PLACEHOLDER";

    public static <T> Map<String, String> authenticateRequest(Context context, Request<T> request) {
        String url = "";
        String auth = "amx %s:%s:%s:%s";
        String signature;
        String signedString;
        String body = "";
        // A fresh UUID per call, so two signings of the same request still differ.
        String nonce = UUID.randomUUID().toString();
        // Current time in seconds since the epoch, rounded and formatted with no decimal places.
        String timeStamp = String.format(Locale.US, "%.0f", (float)Math.round(System.currentTimeMillis() / 1000d));
        String requestMethod = "";

        try {
            Map<String, String> headers = new HashMap<>();
            if (request.getBody() != null && request.getBody().length > 0) {
                try {
                    // Only for the debug log; an encoding failure here is swallowed so that
                    // signing still goes ahead.
                    String logBody = URLDecoder.decode(new String(request.getBody()), "UTF-8");
                    Log.d(TAG, logBody);
                } catch (UnsupportedEncodingException ignored) {
                }

                // Stays empty when there is no body, for example GET requests or requests with no
                // fields, so the signed string then ends at the nonce.
                body = Base64.encodeToString(StringHelper.md5(request.getBody()), Base64.NO_WRAP);
            }

            url = request.getUrl();
            // Everything from the first '#' onward is removed; a trailing '?' goes only when the
            // first '?' is the last character.
            if (url.contains("#")) {
                String subFragment = url.substring(url.indexOf("#"));
                url = url.replace(subFragment, "");
            }
            if (url.indexOf("?") == url.length() - 1) {
                url = url.substring(0, url.length() - 1);
            }

            url = URLDecoder.decode(url, "UTF-8");

            url = URLEncoder.encode(url, "UTF-8").toLowerCase();
            url = url.replace("%21", "!");
            // Any Volley method not listed here leaves requestMethod empty in the signed string.
            switch (request.getMethod()) {
                case Request.Method.GET:
                    requestMethod = "GET";
                    break;
                case Request.Method.HEAD:
                    requestMethod = "HEAD";
                    break;
                case Request.Method.PATCH:
                    requestMethod = "PATCH";
                    break;
                case Request.Method.PUT:
                    requestMethod = "PUT";
                    break;
                case Request.Method.DELETE:
                    requestMethod = "DELETE";
                    break;
                case Request.Method.POST:
                    requestMethod = "POST";
                    break;
            }

            signedString = String.format(Locale.US, "%s%s%s%s%s%s", API_KEY, requestMethod, url, timeStamp, nonce, body);
            signature = calculateHmac(signedString, "HmacSHA256", API_KEY_SIGNATURE);

            headers.put("Authorization", String.format(Locale.US, auth, API_KEY, signature, nonce, timeStamp));
            if (!SessionManager.getInstance().isAnonymous() && SessionManager.getInstance().getSessionId() != null) {
                headers.put("SessionID", SessionManager.getInstance().getSessionId());
            }

            return headers;
        } catch (AuthFailureError e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the key from Base64, computes the MAC over the bytes of s, and returns it Base64
     * encoded without line breaks. Any failure is rethrown unchecked with only the original
     * message.
     */
    private static String calculateHmac(String s, String macName, String key) {
        try {
            Mac hmac = Mac.getInstance(macName);
            byte[] hmacKey = Base64.decode(key, Base64.DEFAULT);
            hmac.init(new SecretKeySpec(hmacKey, macName));
            return Base64.encodeToString(hmac.doFinal(s.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
