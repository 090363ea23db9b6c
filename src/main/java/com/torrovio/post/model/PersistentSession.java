package com.torrovio.post.model;

/**
 * The saved copy of a signed-in session, so the next start can skip the sign-in form.
 */
public class PersistentSession {
    private String username;
    private String password;
    private String server;
    private String companyCode;
    private String companyName;
    private String sessionId;
    private String serverVersion;
    private User currentUser;

    public PersistentSession(String username, String password, String server, String companyCode,
                             String companyName, String sessionId, String serverVersion, User currentUser) {
        this.username = username;
        this.password = password;
        this.server = server;
        this.companyCode = companyCode;
        this.companyName = companyName;
        this.sessionId = sessionId;
        this.serverVersion = serverVersion;
        this.currentUser = currentUser;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public User getCurrentUser() {
        return currentUser;
    }
}
