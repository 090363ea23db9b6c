/*
 * Reports a server whose major version is too low. The placeholder title and message are replaced
 * by localized strings, and the message is formatted with the latest supported major version.
 */
package com.torrovio.post.network.ayudasdk.exception;

import com.ayuda.post.R;

import java.util.Locale;

public class MajorServerVersionException extends AyudaSDKException {

    public MajorServerVersionException(int latestMajorVersionSupported) {
        super("", "");
        this.mTitle = mContext.getResources().getString(R.string.server_version_error_title);
        this.mMessage = String.format(Locale.US, mContext.getResources().getString(R.string.server_major_version_too_low), latestMajorVersionSupported);
    }

}
