/*
 * Defines a deferred operation that reports either a typed result or a status code and message
 * through callbacks.
 */
package com.torrovio.post;

import java.io.Serializable;

interface AyudaSDKOperation<T> extends Serializable {

    interface SuccessCallback<T> extends Serializable {
        void call(T output);
    }

    interface ErrorCallback extends Serializable {
        void call(int statusCode, String message);
    }

    void execute(String requestTag, SuccessCallback<T> callback, ErrorCallback errorCallback);
}
