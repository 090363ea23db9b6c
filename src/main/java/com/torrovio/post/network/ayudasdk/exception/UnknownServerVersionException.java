/*
 * Reports an unrecognized server version with a localized title and a fixed English message.
 */
package com.torrovio.post.network.ayudasdk.exception;

import com.ayuda.post.R;

public class UnknownServerVersionException extends AyudaSDKException {
    public UnknownServerVersionException() {
        super("", "Unknown server version");
        this.mTitle = mContext.getResources().getString(R.string.server_version_error_title);
    }
}
