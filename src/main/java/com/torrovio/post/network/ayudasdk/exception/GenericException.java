package com.torrovio.post.network.ayudasdk.exception;

/**
 * Generic Exception with a caller-supplied title and message.
 *
 */

public class GenericException extends AyudaSDKException {

    /**
     * Title and message are used exactly as passed, with no localization.
     */
    public GenericException(String title, String message) {
        super(title, message);
    }
}
