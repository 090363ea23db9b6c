/*
 * Operations the presenter calls on the login screen. They fill form fields, show messages for
 * each field, switch between the login and data-loading progress indicators, show errors and
 * launch the main screen. The screen also supplies the Context used for the network check.
 */
package com.torrovio.post.login;

import android.content.Context;

interface LoginView {

    void setCompanyName(String companyName);

    void setCompanyCode(String companyCode);

    void setAyudaDomain(String domain);

    void setUsername(String username);

    void showInvalidCompanyCode();

    void showInvalidCompanyName();

    void showCompanyCodeIsEmpty();

    void showCompanyNameIsEmpty();

    void showUsernameEmpty();

    void showPasswordEmpty();

    void showLoadingDataProgress();

    void showLoginProgress();

    void hideLoadingProgress();

    void showErrorMessage(String title, String message);

    void launchMainActivity();

    Context getApplicationContext();

    void setupForCompanyCode();

    void setupForCompanyName();
}
