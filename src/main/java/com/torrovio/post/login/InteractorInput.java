/*
 * Requests a login interactor accepts: starting without login, server version lookup,
 * PIN-to-domain mapping, work order loading and stopping all operations.
 */
package com.torrovio.post.login;

import com.torrovio.post.model.LoginCredentials;

interface InteractorInput {
    void startAppWithoutLogin(boolean fetchWorkOrders);
    void setOutput(InteractorOutput output);
    void getServerVersion(LoginCredentials loginCredentials);

    void loadWorkOrders();

    void mapPinToDomainName(String pin, LoginCredentials loginCredentials);

    void stopAllOperations();
}
