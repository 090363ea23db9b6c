/*
 * Calls the login screen makes into its presenter: lifecycle events, login and skip-login
 * requests, the company-field toggle and domain changes.
 */
package com.torrovio.post.login;

interface Presenter {

    void setLoginView(LoginView loginView);

    void login(String companyName, String companyCode, String username, String password);

    void proceedWithoutRequiringLogin();

    void onViewPaused();

    void onViewDestroyed();

    void onViewShow();

    void onToggleCompanyName();

    void setAyudaDomain(String domain);
}
