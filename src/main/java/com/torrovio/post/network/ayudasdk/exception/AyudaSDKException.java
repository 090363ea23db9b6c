/*
 * Base for SDK exceptions: each carries a title and a message, and captures the API client's
 * context at construction so that subclasses can load localized text from string resources.
 */
package com.torrovio.post.network.ayudasdk.exception;

import android.content.Context;

import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;

import java.util.Locale;

/**
 * Ayuda SDK exceptions are able to return a user friendly title and message (with localization!)
 */

public abstract class AyudaSDKException extends Exception {
    protected String mTitle;
    protected String mMessage;
    protected Context mContext;

    public AyudaSDKException(String title, String message){
        super("");
        this.mTitle = title;
        this.mMessage = message;
        this.mContext = AyudaApiClient.getInstance().getApiClientContext();
    }

    @Override
    public String getMessage() {
        // Builds the text from the title and message, so title "A" and message "B" give "A: B".
        return String.format(Locale.US, "%s: %s", mTitle, mMessage);
    }

    public String getTitle(){
        return this.mTitle;
    }
}
