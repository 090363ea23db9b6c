/*
 * Holds one user's login fields and checks them in two ways. validateCredentials compares them
 * with another set, and valid checks this set alone. Because the class implements Serializable,
 * all five fields, the password among them, go into its serialized form.
 */
package com.torrovio.post.model;

import android.util.Patterns;

import com.torrovio.post.helpers.StringHelper;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LoginCredentials implements Serializable {
  private String companyName;
  private String companyCode;
  private String username;
  private String password;
  private String server;
  public LoginCredentials() {

  }
  public LoginCredentials(String username, String password, String serverAddress, String companyName,
                          String companyCode) {
    this.companyName = companyName;
    this.companyCode = companyCode;
    this.username = username;
    this.password = password;
    this.server = serverAddress;
  }

  public String getCompanyCode() {
    return companyCode;
  }

  public void setCompanyCode(String companyCode) {
    this.companyCode = companyCode;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getServer() {
    return server;
  }

  public void setServer(String server) {
    this.server = server;
  }

  /**
   * Requires matching username and password plus a match on either the server or the company code,
   * so a changed server address still passes when the company code agrees. Company name is never
   * compared. Any exception, such as the NullPointerException from a null argument, yields false.
   */
  public boolean validateCredentials(LoginCredentials loginCredentials) {
    try {
      if (StringHelper.areEqual(this.username, loginCredentials.username) &&
          StringHelper.areEqual(this.password, loginCredentials.password) &&
          (StringHelper.areEqual(this.server, loginCredentials.server) ||
          StringHelper.areEqual(companyCode, loginCredentials.companyCode))) {
        return true;
      }
    } catch (Exception ignored) {

    }

    return false;

  }

  /**
   * Uses Android's WEB_URL pattern with matches(), so the whole server string must look like a web
   * address rather than just contain one.
   */
  public boolean valid(){
    return Patterns.WEB_URL.matcher(getServer()).matches() &&
        !StringHelper.isNullOrEmpty(getPassword()) &&
        !StringHelper.isNullOrEmpty(getUsername());
  }

  public String getCompanyName() {
    return companyName;
  }
}
