/*
 * Bundles one change with the login credentials it belongs to, a creation time and a completed
 * flag that starts false. The constructors that take a work order build a WriteBack from that
 * order and an optional photo, while another constructor takes a ready WriteBack. All of these set
 * type to UpdateData. faceID and notes are filled only through their setters; the work order's
 * notes go into the WriteBack instead.
 */
package com.torrovio.post.model;

import android.util.Base64;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unused")
public class PendingUpdate implements Serializable {
  public enum Type {
    UpdateData(1),
    CreateMaintenance(2);
    private final int value;

    Type(int value) {
      this.value = value;
    }
  }

  private WriteBack writeBack;
  private Type type;
  private LoginCredentials loginCredentials;
  private String faceID;
  private String notes;
  private Date dateTime;
  private boolean completed;

  /**
   * Leaves writeBack, loginCredentials and type null; only the creation time and the completed
   * flag are set.
   */
  public PendingUpdate() {
    dateTime = new Date();
    completed = false;
  }

  public PendingUpdate(LoginCredentials loginCredentials, WorkOrder workOrder) {
    // Delegates with no photo: the null byte array makes the empty string the photo, with
    // extension jpg, a null photo type and setActualDate false.
    this(loginCredentials, workOrder, null, "", "jpg", null, false);
  }

  public PendingUpdate(LoginCredentials loginCredentials, WorkOrder workOrder, boolean setActualDate) {
    this(loginCredentials, workOrder, null, "", "jpg", null, setActualDate);
  }

  public PendingUpdate(LoginCredentials loginCredentials,
                       WriteBack writeBack) {
    this.loginCredentials = loginCredentials;
    this.type = Type.UpdateData;
    this.dateTime = new Date();
    this.completed = false;
    this.writeBack = writeBack;
  }

  public PendingUpdate(LoginCredentials loginCredentials, WorkOrder workOrder, byte[] photoAsByteArray,
                       String photoAsString, String imageExtension, UUID photoType, boolean setActualDate) {
    this.loginCredentials = loginCredentials;
    this.type = Type.UpdateData;
    this.dateTime = new Date();
    this.completed = false;
    String photo;
    // A byte array takes precedence over photoAsString and is Base64-encoded with DEFAULT flags,
    // which wrap the output with line breaks.
    if (photoAsByteArray != null) {
      photo = Base64.encodeToString(photoAsByteArray, Base64.DEFAULT);
    } else {
      photo = photoAsString;
    }
    // workOrder must be non-null, because its ID, notes and timestamp are read here once, at
    // construction.
    this.writeBack = new WriteBack(workOrder.getId(), workOrder.getNotes(),
        photo, imageExtension, photoType, workOrder.getTimestamp(), setActualDate);
  }

  public WriteBack getWriteBack() {
    return writeBack;
  }

  public void setWriteBack(WriteBack writeBack) {
    this.writeBack = writeBack;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public LoginCredentials getLoginCredentials() {
    return loginCredentials;
  }

  public void setLoginCredentials(LoginCredentials loginCredentials) {
    this.loginCredentials = loginCredentials;
  }

  public String getFaceID() {
    return faceID;
  }

  public void setFaceID(String faceID) {
    this.faceID = faceID;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Date getDateTime() {
    return dateTime;
  }

  public void setDateTime(Date dateTime) {
    this.dateTime = dateTime;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }
}
