/*
 * Interactor results: user list received, work orders received, or an AyudaSDKException error.
 */
package com.torrovio.post.login;

import com.torrovio.post.network.ayudasdk.exception.AyudaSDKException;

interface InteractorOutput {
    void onUserListReceived();

    void onWorkOrderListReceived();

    void onError(AyudaSDKException exceptionReceived);
}
