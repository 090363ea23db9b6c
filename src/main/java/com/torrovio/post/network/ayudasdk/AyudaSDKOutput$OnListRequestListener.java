package com.torrovio.post.network.ayudasdk;

import java.util.List;

/**
 * Callback for requests whose reply is a JSON array.
 */
public interface AyudaSDKOutput$OnListRequestListener<T> {
    void onSuccess(List<T> data);
    void onError(int statusCode, String err);
}
