package com.torrovio.post.network.ayudasdk;

import java.util.List;

/**
 * Callbacks through which {@link AyudaSDK} reports the outcome of each request.
 */
public interface AyudaSDKOutput {

    /**
     * Callback for requests that return one parsed object.
     */
    interface OnObjectRequestListener<T> {
        void onSuccess(T data);
        void onError(int statusCode, String err);
    }

    /**
     * Callback for requests whose reply is used as plain text.
     */
    interface OnStringRequestListener {
        void onSuccess(String data);
        void onError(int statusCode, String err);
    }

    /**
     * Callback for requests whose reply is a JSON array.
     */
    interface OnListRequestListener<T> {
        void onSuccess(List<T> data);
        void onError(int statusCode, String err);
    }
}
