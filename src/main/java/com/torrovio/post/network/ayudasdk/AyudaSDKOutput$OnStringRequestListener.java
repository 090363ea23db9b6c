package com.torrovio.post.network.ayudasdk;

/**
 * Callback for requests whose reply is used as plain text.
 */
public interface AyudaSDKOutput$OnStringRequestListener {
    void onSuccess(String data);
    void onError(int statusCode, String err);
}
