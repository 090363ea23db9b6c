/*
 * Exception raised when the API client is used before initialize() has been called.
 */
package com.torrovio.post.network.ayudasdk.exception;

public class ApiClientNotInitializedException extends AyudaSDKException {

    public ApiClientNotInitializedException() {
        super("Api Client Not Initialized", "API client not initialized. Did you for get to call initialize()?");
    }
}
