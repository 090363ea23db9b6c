/*
 * Ties a server code to its URL, a window of days before and after now, and an old-version login
 * switch. Gson fills these fields by their SerializedName keys. Every field is boxed, so an int
 * getter whose field is null also throws NullPointerException when it unboxes.
 * getMaxNumberOfDaysWithDefault reduces the two day counts to one.
 */
package com.torrovio.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ServerCodeMap {
  @Expose
  @SerializedName("ServerUrl")
  private String serverUrl;
  @Expose
  @SerializedName("ServerCode")
  private Integer serverCode;
  @Expose
  @SerializedName("DaysToGetBeforeNow")
  private Integer daysToGetBeforeNow;
  @Expose
  @SerializedName("DaysToGetFromNow")
  private Integer daysToGetFromNow;
  @Expose
  @SerializedName("StopLoginWithOldVersion")
  private Boolean stopLoginWithOldVersion;

  /**
   * Uses 20 days on each side of today and does not stop logins with an old version.
   */
  public ServerCodeMap(int serverCode, String serverUrl) {
    this.serverUrl = serverUrl;
    this.serverCode = serverCode;
    this.daysToGetBeforeNow = 20;
    this.daysToGetFromNow = 20;
    this.stopLoginWithOldVersion = false;
  }

  /**
   * Gson uses a no-argument constructor when one exists, so fields missing from the JSON keep
   * these zero, empty and false defaults.
   */
  public ServerCodeMap() {
    this.serverUrl = "";
    this.serverCode = 0;
    this.daysToGetBeforeNow = 0;
    this.daysToGetFromNow = 0;
    this.stopLoginWithOldVersion = false;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public int getServerCode() {
    return serverCode;
  }

  public void setServerCode(int serverCode) {
    this.serverCode = serverCode;
  }

  public int getDaysToGetFromNow() {
    return daysToGetFromNow;
  }

  public void setDaysToGetFromNow(int daysToGetFromNow) {
    this.daysToGetFromNow = daysToGetFromNow;
  }

  public int getDaysToGetBeforeNow() {
    return daysToGetBeforeNow;
  }

  public void setDaysToGetBeforeNow(int daysToGetBeforeNow) {
    this.daysToGetBeforeNow = daysToGetBeforeNow;
  }

  /**
   * Unboxes the Boolean field, so it throws NullPointerException if the field is null, for
   * example after a response that sends it as null.
   */
  public boolean getStopLoginWithOldVersion() {
    return stopLoginWithOldVersion;
  }

  public void setStopLoginWithOldVersion(boolean stopLoginWithOldVersion) {
    this.stopLoginWithOldVersion = stopLoginWithOldVersion;
  }

  /**
   * Takes the larger day count and falls back to 20 only when that larger value is exactly 0. For
   * example, from 5 and before 30 gives 30, both at 0 gives 20, and -3 with -7 gives -3.
   */
  public int getMaxNumberOfDaysWithDefault() {
    int max = daysToGetFromNow >= daysToGetBeforeNow ? daysToGetFromNow : daysToGetBeforeNow;
    return max == 0 ? 20: max;
  }
}
