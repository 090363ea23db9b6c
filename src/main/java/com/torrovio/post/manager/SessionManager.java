/*
 * Keeps the signed-in session (credentials, session ID, server version and current user) in a
 * singleton and mirrors it to local storage so sign-in survives restarts. A new instance starts
 * anonymous with no credentials. openSession sets the ID and credentials and saves, setCurrentUser
 * saves again with the user, and restoreFromPersistence reloads a saved session. closeSession
 * swaps in a fresh anonymous instance and stores null under the session key. Saving reads every
 * field from the credentials, so openSession or a successful restore must come before
 * setCurrentUser.
 */
package com.torrovio.post.manager;

import android.content.Context;

import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.model.LoginCredentials;
import com.torrovio.post.model.PersistentSession;
import com.torrovio.post.model.User;

public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();
    /**
     * Session ID that marks nobody signed in; isAnonymous compares against it.
     */
    private static final String SESSION_ANONYMOUS = "anonymous";

    private static SessionManager instance = null;

    private Context mContext;
    private LoginCredentials mLoginCredentials;
    private User mCurrentUser;

    // these two fields are also used to establish persistence of the current session
    // so that sign in information can be restored
    private String mSessionId;
    private String mServerVersion;

    /**
     * A null context leaves mContext null, and any later save or restore then gets a null context.
     */
    private SessionManager(Context context, String sessionId, LoginCredentials credentials, String serverVersion) {
        mSessionId = sessionId;
        mLoginCredentials = credentials;
        mServerVersion = serverVersion;
        mCurrentUser = null;
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static void initialize(Context context) {
        if (instance != null) {
            throw new RuntimeException(TAG + " already initialized, only call 'initialize()' once.");
        }

        // Starts anonymous; restoreFromPersistence or openSession must follow to load real
        // credentials.
        instance = new SessionManager(context, SESSION_ANONYMOUS, null, null);
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call '" + TAG + ".initialize(Context context)'?");
        }
        return instance;
    }


    public LoginCredentials getLoginCredentials() {
        return mLoginCredentials;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean isAnonymous() {
        // A null session ID counts as not anonymous.
        return mSessionId != null && mSessionId.equals(SESSION_ANONYMOUS);
    }

    public void closeSession() {
        // Replaces the singleton instead of clearing fields, so code still holding this instance
        // keeps seeing the old session; fetch getInstance again after closing. The new instance
        // reuses this context.
        instance = new SessionManager(mContext, SESSION_ANONYMOUS, null, null);
        new LocalPersistence(mContext).save(PersistentSession.class, (PersistentSession) null, "persistent_session");
    }

    public void openSession(String sessionId, LoginCredentials loginCredentials) {
        mSessionId = sessionId;
        mLoginCredentials = loginCredentials;
        // Saves both the credentials alone and a combined session record with the current user and
        // server version.
        saveToPersistence();
    }

    private void saveToPersistence() {
        LocalPersistence persistence = new LocalPersistence(mContext);
        persistence.save(LoginCredentials.class, mLoginCredentials, "LoginInfo");
        // Throws if mLoginCredentials is null, which is the state straight after initialize or
        // closeSession.
        PersistentSession persistentSession = new PersistentSession(
                mLoginCredentials.getUsername()
                , mLoginCredentials.getPassword()
                , mLoginCredentials.getServer()
                , mLoginCredentials.getCompanyCode()
                , mLoginCredentials.getCompanyName()
                , mSessionId
                , mServerVersion
                , mCurrentUser);

        persistence.save(PersistentSession.class, persistentSession, "persistent_session");
    }

    /**
     * Only held in memory; it reaches storage with the next openSession or setCurrentUser.
     */
    public void setServerVersion(String serverVersion) {
        mServerVersion = serverVersion;
    }

    public void setCurrentUser(User currentUser) {
        mCurrentUser = currentUser;
        saveToPersistence();
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public void restoreFromPersistence() {
        LocalPersistence persistence = new LocalPersistence(mContext);
        PersistentSession persistentSession = persistence.load(PersistentSession.class, "persistent_session");
        if (persistentSession != null) {
            // Restores only when username, password, server and session ID are all non-empty. A
            // missing or partial record leaves the current state, such as the anonymous one,
            // untouched, and company code and name may be empty.
            if (!StringHelper.isNullOrEmpty(persistentSession.getUsername())
                    && !StringHelper.isNullOrEmpty(persistentSession.getPassword())
                    && !StringHelper.isNullOrEmpty(persistentSession.getServer())
                    && !StringHelper.isNullOrEmpty(persistentSession.getSessionId())) {
                mLoginCredentials = new LoginCredentials(
                        persistentSession.getUsername()
                        , persistentSession.getPassword()
                        , persistentSession.getServer()
                        , persistentSession.getCompanyName()
                        , persistentSession.getCompanyCode());
                mSessionId = persistentSession.getSessionId();
                mServerVersion = persistentSession.getServerVersion();
                mCurrentUser = persistentSession.getCurrentUser();
            }
        }
    }


    /**
     * Right after initialize the credentials are null, so this is false. After openSession with a
     * session ID and credentials holding a username, password and server it is true; company
     * fields are not checked.
     */
    public boolean isExistingSessionValid() {

        return mLoginCredentials != null
                && !StringHelper.isNullOrEmpty(mLoginCredentials.getUsername())
                && !StringHelper.isNullOrEmpty(mLoginCredentials.getPassword())
                && !StringHelper.isNullOrEmpty(mLoginCredentials.getServer())
                && !StringHelper.isNullOrEmpty(mSessionId);
    }
}
