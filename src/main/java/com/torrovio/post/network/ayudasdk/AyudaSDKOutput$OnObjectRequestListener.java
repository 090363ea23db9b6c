package com.torrovio.post.network.ayudasdk;

/**
 * Callback for requests that return one parsed object.
 */
public interface AyudaSDKOutput$OnObjectRequestListener<T> {
    void onSuccess(T data);
    void onError(int statusCode, String err);
}
