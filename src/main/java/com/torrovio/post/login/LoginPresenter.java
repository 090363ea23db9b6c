/*
 * Checks the login form, builds the credentials and starts the interactor chain, then turns the
 * interactor's callbacks into view updates. The settings choose between two paths. The
 * company-name path builds a server URL and goes straight to the version check. The company-code
 * path requires a numeric code and goes through the pin lookup. A copy of the credentials without
 * the password is saved under "LoginInfo" and refilled into the form when the view shows. Once the
 * first login attempt starts, the state stays LOGGING, so onViewShow refills the form only before
 * that attempt.
 */
package com.torrovio.post.login;

import android.util.Patterns;

import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.helpers.NetworkHelper;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.model.LoginCredentials;
import com.torrovio.post.network.ayudasdk.exception.AyudaSDKException;
import com.torrovio.post.network.ayudasdk.exception.GenericException;

public class LoginPresenter implements Presenter, InteractorOutput {

    private enum State {
        INITIAL, LOGGING
    }

    /**
     * Becomes LOGGING in both login paths and is never set back to INITIAL here.
     */
    private State currentState = State.INITIAL;

    private LoginView loginView;
    private InteractorInput interactor;
    private SettingsManager settingsManager;
    private LocalPersistence localPersistence;

    /**
     * The presenter creates its own interactor and registers itself as that interactor's output,
     * so every callback comes back to this object.
     */
    public LoginPresenter(LocalPersistence localPersistence, SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
        interactor = new LoginInteractor();
        interactor.setOutput(this);
        this.localPersistence = localPersistence;
    }

    @Override
    public void setLoginView(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void login(String companyName, String companyCode, String username, String password) {
        // Only the field that matches the current setting is used, and the other company argument
        // is ignored.
        if (settingsManager.usingCompanyCode()) {
            loginWithCompanyCode(companyCode, username, password);
        } else {
            loginWithCompanyName(companyName, username, password);
        }
    }

    private void loginWithCompanyName(String companyName, String username, String password) {
        if (!validateInputForCompanyName(companyName, username, password)) {
            return;
        }
        loginView.showLoginProgress();

        // The state is set before the URL and number checks, so input rejected there still leaves
        // the presenter in LOGGING.
        currentState = State.LOGGING;

        String domain = formatCorrectUrl(companyName, settingsManager.useSSL());
        if (!serverUrlIsValid(domain)) {
            loginView.hideLoadingProgress();
            loginView.showInvalidCompanyName();
            return;
        }

        LoginCredentials loginCredentials = new LoginCredentials(username, password, domain, companyName, null);
        // The password goes to the interactor, but it is left out of the copy that is saved.
        localPersistence.save(LoginCredentials.class, new LoginCredentials(username, null, domain, companyName, null), "LoginInfo");

        // The credentials are saved before the network check, so the form is still refilled after
        // an offline attempt.
        if (!NetworkHelper.isNetworkAvailable(loginView.getApplicationContext())) {
            onError(new GenericException("No Internet connection", "Make sure that Wi-Fi or mobile data is turned on, then try again."));
            return;
        }

        // The URL is already known on this path, so the pin lookup is skipped.
        interactor.getServerVersion(loginCredentials);
    }

    private void loginWithCompanyCode(String companyCode, String username, String password) {
        if (!validateInputForCompanyCode(companyCode, username, password)) {
            return;
        }
        loginView.showLoginProgress();

        currentState = State.LOGGING;

        // Parsed with Integer.parseInt, so "0042" passes, while "12a" and out-of-range values such
        // as "9999999999" fail.
        if (!isNumeric(companyCode)) {
            loginView.hideLoadingProgress();
            loginView.showInvalidCompanyCode();
            return;
        }

        LoginCredentials loginCredentials = new LoginCredentials(username, password, null, null, companyCode);
        localPersistence.save(LoginCredentials.class, new LoginCredentials(username, null, null, null, companyCode), "LoginInfo");

        if (!NetworkHelper.isNetworkAvailable(loginView.getApplicationContext())) {
            onError(new GenericException("No Internet connection", "Make sure that Wi-Fi or mobile data is turned on, then try again."));
            return;
        }

        interactor.mapPinToDomainName(companyCode, loginCredentials);
    }

    private boolean validateInputForCompanyCode(String companyCode, String username, String password) {
        // The username is checked before the password, and only the first problem found gets a
        // message.
        if (invalidCredentials(username, password)) {
            return false;
        }

        if (StringHelper.isNullOrEmpty(companyCode)) {
            loginView.showCompanyCodeIsEmpty();
            return false;
        }

        return true;
    }

    private boolean isNumeric(String companyCode) {
        try {
            Integer.parseInt(companyCode);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private boolean serverUrlIsValid(String urlString) {
        // The whole string must match Patterns.WEB_URL, not just a part of it.
        return Patterns.WEB_URL.matcher(urlString).matches();
    }

    public String formatCorrectUrl(String companyName, boolean useSSL) {
        return String.format("%s://%s.%s", useSSL ? "https" : "http", companyName, settingsManager.ayudaDomain());
    }

    private boolean validateInputForCompanyName(String companyName, String username, String password) {
        if (invalidCredentials(username, password)) {
            return false;
        }

        if (StringHelper.isNullOrEmpty(companyName)) {
            loginView.showCompanyNameIsEmpty();
            return false;
        }

        return true;
    }

    /**
     * Returns true when the input is invalid. It shows the message for the first empty field.
     */
    private boolean invalidCredentials(String username, String password) {
        if (StringHelper.isNullOrEmpty(username)) {
            loginView.showUsernameEmpty();
            return true;
        }

        if (StringHelper.isNullOrEmpty(password)) {
            loginView.showPasswordEmpty();
            return true;
        }

        return false;
    }

    @Override
    public void proceedWithoutRequiringLogin() {
        // Passing true records that the work orders still have to be downloaded.
        interactor.startAppWithoutLogin(true);
    }

    @Override
    public void onViewPaused() {
        loginView.hideLoadingProgress();

        // Cancels the tagged requests, but the current state is left unchanged.
        interactor.stopAllOperations();
    }

    @Override
    public void onViewDestroyed() {
        // Any callback that arrives after this point would call methods on a null view.
        loginView = null;
    }

    @Override
    public void onViewShow() {
        if (currentState != State.INITIAL) {
            return;
        }
        loadLastCredentials();

        setupCompanyField();

        updateDomainInView(settingsManager.ayudaDomain());
    }

    private void setupCompanyField() {
        if (settingsManager.usingCompanyCode()) {
            loginView.setupForCompanyCode();
        } else {
            loginView.setupForCompanyName();
        }
    }

    private void loadLastCredentials() {
        // Because the password is never saved, only the company fields and the username can be
        // refilled.
        LoginCredentials loginCredentials = localPersistence.load(LoginCredentials.class, "LoginInfo");
        if (loginCredentials != null) {
            loginView.setCompanyName(loginCredentials.getCompanyName());
            loginView.setCompanyCode(loginCredentials.getCompanyCode());
            loginView.setUsername(loginCredentials.getUsername());
        }
    }

    // ********************** InteractorOutput ***********************

    @Override
    public void onError(AyudaSDKException exception) {
        loginView.hideLoadingProgress();
        loginView.showErrorMessage(exception.getTitle(), exception.getMessage());
    }

    @Override
    public void onUserListReceived() {
        loginView.hideLoadingProgress();
        // Switches from the login progress indicator to the data-loading one, and continues the
        // chain by loading work orders.
        loginView.showLoadingDataProgress();
        interactor.loadWorkOrders();
    }

    @Override
    public void onWorkOrderListReceived() {
        loginView.hideLoadingProgress();
        loginView.launchMainActivity();
    }

    @Override
    public void onToggleCompanyName() {
        settingsManager.setUsingCompanyCode(!settingsManager.usingCompanyCode());
        setupCompanyField();
    }

    @Override
    public void setAyudaDomain(String domain) {
        settingsManager.setAyudaDomain(domain);
        updateDomainInView(domain);
    }

    private void updateDomainInView(String domain) {
        // Adds a leading dot, so the view shows ".example.com" after the company field.
        loginView.setAyudaDomain("." + domain);
    }

}
