/*
 * Sign-in screen that acts as the view for a presenter. It binds its widgets with ButterKnife,
 * creates a LoginPresenter, and forwards button clicks, domain changes and lifecycle events to it.
 * The presenter drives the screen back through the LoginView methods: switching between
 * company-name and company-code entry, showing waiting and error dialogs, and opening MainActivity
 * when done. When a saved session is still valid, onCreate points the API client at the saved
 * server and skips the form.
 */
package com.torrovio.post.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ayuda.post.R;
import com.torrovio.post.ChangeAyudaDomainDialogFragment;
import com.torrovio.post.activities.MainActivity;
import com.torrovio.post.helpers.DialogFactory;
import com.torrovio.post.helpers.DialogHelper;
import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.manager.SessionManager;
import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.network.ayudasdk.api.AyudaApiClient;

public class LoginActivity extends FragmentActivity implements LoginView, ChangeAyudaDomainDialogFragment.Listener {

    /**
     * Widget fields are package-private so the binding class in the same package can assign them.
     */
    @BindView(R.id.loginButton)
    Button btnLogin;

    @BindView(R.id.company_name)
    TextView tvCompanyName;

    @BindView(R.id.username)
    TextView tvUsername;

    @BindView(R.id.password)
    TextView tvPassword;

    @BindView(R.id.company_domain)
    TextView tvCompanyDomain;

    @BindView(R.id.company_name_switch)
    TextView tvCompanyNameSwitch;

    @BindView(R.id.company_name_container)
    View companyNameContainer;

    @BindView(R.id.company_code)
    TextView tvCompanyCode;

    private Presenter presenter;
    /**
     * Holds the last dialog shown by a show method; each show overwrites it, so
     * hideLoadingProgress dismisses only the most recent one.
     */
    private DialogFragment dialog;

    /**
     * The intent names this class explicitly and carries no extras.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Please sign in to use Post");
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        presenter = new LoginPresenter(new LocalPersistence(getApplicationContext()), SettingsManager.getInstance());
        presenter.setLoginView(this);

        removeCompanyNameHintWhenFieldNotEmpty();

        // Replaces the debouncing listener the binding installed on this button, so login clicks
        // arrive through this lambda.
        btnLogin.setOnClickListener((v) -> onLoginButtonClicked());

        // if there's an existing valid session, proceed hastily.
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.isExistingSessionValid()) {
            // if needed, pre-set the proper domain
            AyudaApiClient.getInstance().setBaseUrl(sessionManager.getLoginCredentials().getServer());
            presenter.proceedWithoutRequiringLogin();
        }
    }

    private void removeCompanyNameHintWhenFieldNotEmpty() {
        tvCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is shown only while the field is empty and uses the company domain hint
                // text.
                if (s.length() > 0) {
                    tvCompanyName.setHint(null);
                } else {
                    tvCompanyName.setHint(getString(R.string.company_domain_hint));
                }
            }
        });
    }

    @OnClick
    void onCompanyDomainClicked() {
        // A local variable, not the dialog field, so hideLoadingProgress never dismisses this
        // picker; its choice comes back through onDomainSet.
        DialogFragment dialog = new ChangeAyudaDomainDialogFragment();
        dialog.show(getSupportFragmentManager(), "ChangeAyudaDomainDialogFragment");
    }

    @OnClick
    void onToggleCompanyNameClicked() {
        presenter.onToggleCompanyName();
    }

    @Override
    public void setAyudaDomain(String domain) {
        tvCompanyDomain.setText(domain);
    }

    @Override
    public void setCompanyCode(String code) {
        tvCompanyCode.setText(code);
    }

    @Override
    public void setupForCompanyCode() {
        // Company-code mode hides the whole name container and relabels the switch to offer the
        // domain option.
        tvCompanyNameSwitch.setText(R.string.switch_to_company_domain);
        companyNameContainer.setVisibility(View.GONE);
        tvCompanyCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupForCompanyName() {
        tvCompanyNameSwitch.setText(R.string.switch_to_company_code);
        tvCompanyCode.setVisibility(View.GONE);
        companyNameContainer.setVisibility(View.VISIBLE);
    }

    @OnClick
    void onLoginButtonClicked() {
        String companyName = tvCompanyName.getText().toString().trim();
        String username = tvUsername.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are sent as typed; the other three
        // fields are trimmed.
        String password = tvPassword.getText().toString();
        String companyCode = tvCompanyCode.getText().toString().trim();
        presenter.login(companyName, companyCode, username, password);
    }

    @Override
    public void setUsername(String username) {
        tvUsername.setText(username);
    }

    @Override
    public void setCompanyName(String companyName) {
        tvCompanyName.setText(companyName);
    }

    /*
        view methods
    */

    @Override
    public void showLoginProgress() {
        // Hides the soft keyboard from whichever view has focus before the waiting dialog appears;
        // with no focused view nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        dialog = DialogHelper.showWaitingDialog(getSupportFragmentManager(), "Logging in", "Authenticating...");
    }

    @Override
    public void showLoadingDataProgress() {
        dialog = DialogHelper.showWaitingDialog(
                getSupportFragmentManager(),
                "Login Successful",
                "You have successfully logged in. Loading data...");
    }

    @Override
    public void showErrorMessage(String title, String message) {
        // The OK button only closes the alert and takes no further action.
        DialogFactory dialogCreator = act -> new AlertDialog.Builder(act)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                })
                .create();
        dialog = DialogHelper.showDialog(dialogCreator, getSupportFragmentManager(), "error", false);
    }

    @Override
    public void hideLoadingProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showUsernameEmpty() {
        // The empty-field methods only move focus to the field and show no message.
        tvUsername.requestFocus();
    }

    @Override
    public void showPasswordEmpty() {
        tvPassword.requestFocus();
    }

    @Override
    public void showCompanyNameIsEmpty() {
        tvCompanyName.requestFocus();
    }

    @Override
    public void showCompanyCodeIsEmpty() {
        tvCompanyCode.requestFocus();
    }

    @Override
    public void showInvalidCompanyName() {
        showInvalidServerError(getString(R.string.invalid_company_name_message));
    }

    @Override
    public void showInvalidCompanyCode() {
        showInvalidServerError(getString(R.string.invalid_company_code_message));
    }

    /**
     * Shared by both invalid-server messages; the dialog is tagged serverIsNotValid and stored in
     * the dialog field like the others.
     */
    public void showInvalidServerError(String message) {
        DialogFactory dialogCreator = act -> new AlertDialog.Builder(act)
                .setMessage(message)
                .setTitle("Sign in error")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> { })
                .create();
        dialog = DialogHelper.showDialog(dialogCreator, getSupportFragmentManager(), "serverIsNotValid", false);
    }

    @Override
    public void launchMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
        // finish removes the login screen, so going back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the presenter knows when the screen is visible.
        presenter.onViewShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports destruction only when the activity is finishing, not when it is merely stopped,
        // for example when moving to the background.
        if (isFinishing()) {
            presenter.onViewDestroyed();
        }
    }

    @Override
    public void onDomainSet(String domain) {
        // Receives the domain chosen in ChangeAyudaDomainDialogFragment and passes it to the
        // presenter.
        presenter.setAyudaDomain(domain);
    }
}
