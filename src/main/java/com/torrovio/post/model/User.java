/*
 * Holds one user record that Gson maps from JSON by the SerializedName keys, plus a selection flag
 * kept only in memory. Several getters reshape raw fields: getUsername and getPictureFileID turn
 * null into an empty string, getFullName joins the two names, and getTimestamp builds a Timestamp
 * from the ts text. The access-type ID is parsed into a UUID on each call and compared with
 * POPPersonAccessType.POWER_USER to answer isPowerUser.
 */
package com.torrovio.post.model;

import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.helpers.Timestamp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("unused")
public class User {
  @Expose
  @SerializedName("id")
  private String bmsUserID;
  @Expose
  @SerializedName("userName")
  private String username;
  @Expose
  @SerializedName("jobTitleId")
  private String jobTitleID;
  @Expose
  @SerializedName("pictureFileID")
  private String pictureFileID;
  @Expose
  @SerializedName("isLive")
  private Boolean isLive;
  @Expose
  @SerializedName("pictureThumbnail")
  private String pictureThumbnailUrl;

  @Expose
  @SerializedName("firstName")
  private String firstName;
  @Expose
  @SerializedName("lastName")
  private String lastName;
  @Expose
  @SerializedName("email")
  private String email;
  @Expose
  @SerializedName("popUploadAccessTypeID")
  private String popUploadAccessTypeID;
  @Expose
  @SerializedName("workPhoneNumber")
  private String workPhoneNumber;
  @Expose
  @SerializedName("ts")
  private String ts;
  /**
   * transient keeps this flag out of Gson's default field mapping and out of Java serialization;
   * setIsSelected and setSelected both write it.
   */
  private transient boolean isSelected;

  /**
   * Encodes ts with the platform default charset on every call, so each call returns a new
   * Timestamp, and a null ts throws NullPointerException.
   */
  public Timestamp getTimestamp() {
    return new Timestamp(ts.getBytes());
  }

  public String getBmsUserID() {
    return bmsUserID;
  }

  public void setBmsUserID(String bmsUserID) {
    this.bmsUserID = bmsUserID;
  }

  /**
   * Maps a null username to an empty string, so callers never get null from this getter even
   * though setUsername accepts it.
   */
  public String getUsername() {
    return username == null ?"": username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * String.format prints a null name as the word null, so a first name A with no last name gives
   * "A null".
   */
  public String getFullName() {
    return String.format(Locale.US, "%s %s", firstName, lastName);
  }

  public String getJobTitleID() {
    return jobTitleID;
  }

  public void setJobTitleID(String jobTitleID) {
    this.jobTitleID = jobTitleID;
  }

  public String getPictureFileID() {
    return pictureFileID == null ? "" : pictureFileID;
  }

  public void setPictureFileID(String pictureFileID) {
    this.pictureFileID = pictureFileID;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean selected) {
    isSelected = selected;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getPopUploadAccessTypeID() {
    return popUploadAccessTypeID;
  }

  public void setPopUploadAccessTypeID(String popUploadAccessTypeID) {
    this.popUploadAccessTypeID = popUploadAccessTypeID;
  }

  public String getWorkPhoneNumber() {
    return workPhoneNumber;
  }

  public void setWorkPhoneNumber(String workPhoneNumber) {
    this.workPhoneNumber = workPhoneNumber;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPictureThumbnailUrl() {
    return pictureThumbnailUrl;
  }

  public void setPictureThumbnailUrl(String pictureThumbnailUrl) {
    this.pictureThumbnailUrl = pictureThumbnailUrl;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public Boolean getIsLive() {
    return isLive;
  }

  public void setIsLive(Boolean live) {
    isLive = live;
  }
  /**
   * Returns null when StringHelper.isNullOrEmpty accepts the ID; any other text goes to
   * UUID.fromString, which throws IllegalArgumentException when it is not in UUID form.
   */
  public UUID popPersonUploadTypeGuid() {
    return StringHelper.isNullOrEmpty(popUploadAccessTypeID) ? null :
        UUID.fromString(popUploadAccessTypeID);
  }

  /**
   * Calls equals on the constant, so a null from popPersonUploadTypeGuid gives false instead of an
   * exception, while a malformed ID still throws from the parse.
   */
  public boolean isPowerUser() {
    return POPPersonAccessType.POWER_USER.equals(popPersonUploadTypeGuid());
  }
}
