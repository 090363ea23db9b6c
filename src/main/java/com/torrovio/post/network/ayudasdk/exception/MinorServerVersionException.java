/*
 * Reports a server whose minor version is too low. The placeholder title and message are replaced
 * by localized strings, and the server's actual major and minor versions are formatted into the
 * message.
 */
package com.torrovio.post.network.ayudasdk.exception;

import com.ayuda.post.R;

import java.util.Locale;

public class MinorServerVersionException extends AyudaSDKException {

    public MinorServerVersionException(int actualMajorVersion, int actualMinorVersion) {
        super("", "");
        this.mTitle = mContext.getResources().getString(R.string.server_version_error_title);
        this.mMessage = String.format(Locale.US, mContext.getResources().getString(R.string.server_minor_version_too_low), actualMajorVersion, actualMinorVersion);
    }

}
