/*
 * Carries one result row as a mutable set of plain fields, each read and written through its own
 * getter and setter. Most setters store their argument as given, but the three Date fields follow
 * different ownership rules. actualDate and requestedPostDate copy the Date they receive and
 * accept null, while scheduledDate keeps the caller's instance and rejects null. Every getter
 * hands back the stored object itself. Beyond storage, sameLocationAs matches two rows by
 * coordinates alone, and toString writes out every field in declaration order.
 */
package com.torrovio.post.model;

import com.torrovio.post.helpers.Timestamp;

import java.util.Date;

/**
 * No constructor is declared, so the default one leaves every field at its initializer: null for
 * object fields except barcode and scheduledDate, and 0 for the numeric ones.
 */
@SuppressWarnings("unused")
public class GetAllResult {
  /**
   * Timestamp is a helper type that this class only stores, returns and prints.
   */
  private Timestamp timeStamp;
  private Date actualDate;
  private String advertiserName;
  /**
   * Starts as an empty string rather than null, so a fresh row prints barcode='' in toString;
   * setBarcode still accepts null and then prints barcode='null'.
   */
  private String barcode = "";
  private String bmsUserID;
  private String campaignName;
  private String designFileID;
  private String designName;
  private String designNotes;
  private String designPictureFull;
  private String designPictureThumbnail;
  private String directionFacingName;
  private String faceDescription;
  private String faceID;
  private String faceNumber;
  private String fileID;
  /**
   * latitude and longitude default to 0.0, and sameLocationAs compares them exactly, so two rows
   * whose coordinates were never set count as the same location.
   */
  private double latitude;
  private double longitude;
  private String mediaTypeName;
  private String postingCardNote;
  private String notes;
  private String opsTaskID;
  private String opsTaskSubTypeName;
  private String opsTaskTypeName;
  private String pictureFull;
  private String pictureThumbnail;
  private String reasonLate;
  private Date requestedPostDate;
  /**
   * Set to the time the row is constructed, so this date is non-null from the start, and
   * setScheduledDate keeps it that way.
   */
  private Date scheduledDate = new Date();
  /**
   * status and opsTaskOrder are plain ints, so an unset value reads as 0 and cannot be told apart
   * from a real 0.
   */
  private int status;
  private String prevDesignName;
  private String prevAdvName;
  private String faceOrderOnSite;
  private String faceLocationTypeName;
  private String leaseNumber;
  private String cityName;
  private String areaName;
  private String binName;
  private String materialName;
  private String faceSizeName;
  private int opsTaskOrder;

  public Timestamp getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Timestamp timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * Returns the stored copy itself, so changing the returned Date changes this row too; the other
   * two date getters behave the same way.
   */
  public Date getActualDate() {
    return actualDate;
  }

  /**
   * Stores a clone, so later changes to the caller's Date do not reach this row; null is allowed
   * and clears the field.
   */
  public void setActualDate(Date actualDate) {
    if (actualDate != null) {
      this.actualDate = (Date) actualDate.clone();
    } else {
      this.actualDate = null;
    }
  }

  public String getAdvertiserName() {
    return advertiserName;
  }

  public void setAdvertiserName(String advertiserName) {
    this.advertiserName = advertiserName;
  }

  public String getBarcode() {
    return barcode;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public String getBmsUserID() {
    return bmsUserID;
  }

  public void setBmsUserID(String bmsUserID) {
    this.bmsUserID = bmsUserID;
  }

  public String getCampaignName() {
    return campaignName;
  }

  public void setCampaignName(String campaignName) {
    this.campaignName = campaignName;
  }

  public String getDesignFileID() {
    return designFileID;
  }

  public void setDesignFileID(String designFileID) {
    this.designFileID = designFileID;
  }

  public String getDesignName() {
    return designName;
  }

  public void setDesignName(String designName) {
    this.designName = designName;
  }

  public String getDesignNotes() {
    return designNotes;
  }

  public void setDesignNotes(String designNotes) {
    this.designNotes = designNotes;
  }

  public String getDesignPictureFull() {
    return designPictureFull;
  }

  public void setDesignPictureFull(String designPictureFull) {
    this.designPictureFull = designPictureFull;
  }

  public String getDesignPictureThumbnail() {
    return designPictureThumbnail;
  }

  public void setDesignPictureThumbnail(String designPictureThumbnail) {
    this.designPictureThumbnail = designPictureThumbnail;
  }

  public String getDirectionFacingName() {
    return directionFacingName;
  }

  public void setDirectionFacingName(String directionFacingName) {
    this.directionFacingName = directionFacingName;
  }

  public String getFaceDescription() {
    return faceDescription;
  }

  public void setFaceDescription(String faceDescription) {
    this.faceDescription = faceDescription;
  }

  public String getFaceID() {
    return faceID;
  }

  public void setFaceID(String faceID) {
    this.faceID = faceID;
  }

  public String getFaceNumber() {
    return faceNumber;
  }

  public void setFaceNumber(String faceNumber) {
    this.faceNumber = faceNumber;
  }

  public String getFileID() {
    return fileID;
  }

  public void setFileID(String fileID) {
    this.fileID = fileID;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public String getMediaTypeName() {
    return mediaTypeName;
  }

  public void setMediaTypeName(String mediaTypeName) {
    this.mediaTypeName = mediaTypeName;
  }

  public String getPostingCardNote() {
    return postingCardNote;
  }

  public void setPostingCardNote(String postingCardNote) {
    this.postingCardNote = postingCardNote;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getOpsTaskID() {
    return opsTaskID;
  }

  public void setOpsTaskID(String opsTaskID) {
    this.opsTaskID = opsTaskID;
  }

  public String getOpsTaskSubTypeName() {
    return opsTaskSubTypeName;
  }

  public void setOpsTaskSubTypeName(String opsTaskSubTypeName) {
    this.opsTaskSubTypeName = opsTaskSubTypeName;
  }

  public String getOpsTaskTypeName() {
    return opsTaskTypeName;
  }

  public void setOpsTaskTypeName(String opsTaskTypeName) {
    this.opsTaskTypeName = opsTaskTypeName;
  }

  public String getPictureFull() {
    return pictureFull;
  }

  public void setPictureFull(String pictureFull) {
    this.pictureFull = pictureFull;
  }

  public String getPictureThumbnail() {
    return pictureThumbnail;
  }

  public void setPictureThumbnail(String pictureThumbnail) {
    this.pictureThumbnail = pictureThumbnail;
  }

  public String getReasonLate() {
    return reasonLate;
  }

  public void setReasonLate(String reasonLate) {
    this.reasonLate = reasonLate;
  }

  public Date getRequestedPostDate() {
    return requestedPostDate;
  }

  /**
   * Copies like setActualDate, and null clears the field, unlike setScheduledDate.
   */
  public void setRequestedPostDate(Date requestedPostDate) {
    if (requestedPostDate != null) {
      this.requestedPostDate = (Date) requestedPostDate.clone();
    } else {
      this.requestedPostDate = null;
    }
  }

  /**
   * Returns the same instance setScheduledDate stored, which may still be shared with the caller
   * that passed it in.
   */
  public Date getScheduledDate() {
    return scheduledDate;
  }

  /**
   * Keeps the caller's instance without copying, so later changes to that Date show up here. Null
   * is refused with NullPointerException, and the previous value stays.
   */
  public void setScheduledDate(Date scheduledDate) {
    if (scheduledDate != null) {
      this.scheduledDate = scheduledDate;
    } else {
      throw new NullPointerException();
    }
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getPrevDesignName(){
    return prevDesignName;
  }

  public void setPrevDesignName(String prevDesignName){
    this.prevDesignName = prevDesignName;
  }

  public String getPrevAdvName(){
    return prevAdvName;
  }

  public void setPrevAdvName(String prevAdvName){
    this.prevAdvName = prevAdvName;
  }

  public String getFaceOrderOnSite(){
    return faceOrderOnSite;
  }

  public void setFaceOrderOnSite(String faceOrderOnSite){
    this.faceOrderOnSite = faceOrderOnSite;
  }

  public String getFaceLocationTypeName(){
    return faceLocationTypeName;
  }

  public void setFaceLocationTypeName(String faceLocationTypeName){
    this.faceLocationTypeName = faceLocationTypeName;
  }

  public String getLeaseNumber(){
    return leaseNumber;
  }

  public void setLeaseNumber(String leaseNumber){
    this.leaseNumber = leaseNumber;
  }

  public String getCityName(){
    return cityName;
  }

  public void setCityName(String cityName){
    this.cityName = cityName;
  }

  public String getAreaName(){
    return areaName;
  }

  public void setAreaName(String areaName){
    this.areaName = areaName;
  }

  public String getBinName() {
    return binName;
  }

  public void setBinName(String binName) {
    this.binName = binName;
  }

  public String getMaterialName(){
    return materialName;
  }

  public void setMaterialName(String materialName){
    this.materialName = materialName;
  }

  public String getFaceSizeName(){
    return faceSizeName;
  }

  public void setFaceSizeName(String faceSizeName){
    this.faceSizeName = faceSizeName;
  }

  public int getOpsTaskOrder() {
    return opsTaskOrder;
  }

  public void setOpsTaskOrder(int opsTaskOrder) {
    this.opsTaskOrder = opsTaskOrder;
  }

  /**
   * Uses exact double equality on both coordinates, so 51.5 and 51.500001 differ. 0.0 equals -0.0,
   * NaN never matches, not even itself, and a null argument throws NullPointerException.
   */
  public boolean sameLocationAs(GetAllResult getAllResult){
    return latitude == getAllResult.latitude &&
        longitude == getAllResult.longitude;
  }

  /**
   * Lists the fields in declaration order and puts string fields in single quotes. A null string
   * therefore prints as 'null', which looks the same as the text null. Date and Timestamp values
   * appear through their own toString.
   */
  @Override
  public String toString() {
    return "GetAllResult{" +
        "timeStamp=" + timeStamp +
        ", actualDate=" + actualDate +
        ", advertiserName='" + advertiserName + '\'' +
        ", barcode='" + barcode + '\'' +
        ", bmsUserID='" + bmsUserID + '\'' +
        ", campaignName='" + campaignName + '\'' +
        ", designFileID='" + designFileID + '\'' +
        ", designName='" + designName + '\'' +
        ", designNotes='" + designNotes + '\'' +
        ", designPictureFull='" + designPictureFull + '\'' +
        ", designPictureThumbnail='" + designPictureThumbnail + '\'' +
        ", directionFacingName='" + directionFacingName + '\'' +
        ", faceDescription='" + faceDescription + '\'' +
        ", faceID='" + faceID + '\'' +
        ", faceNumber='" + faceNumber + '\'' +
        ", fileID='" + fileID + '\'' +
        ", latitude=" + latitude +
        ", longitude=" + longitude +
        ", mediaTypeName='" + mediaTypeName + '\'' +
        ", postingCardNote='" + postingCardNote + '\'' +
        ", notes='" + notes + '\'' +
        ", opsTaskID='" + opsTaskID + '\'' +
        ", opsTaskSubTypeName='" + opsTaskSubTypeName + '\'' +
        ", opsTaskTypeName='" + opsTaskTypeName + '\'' +
        ", pictureFull='" + pictureFull + '\'' +
        ", pictureThumbnail='" + pictureThumbnail + '\'' +
        ", reasonLate='" + reasonLate + '\'' +
        ", requestedPostDate=" + requestedPostDate +
        ", scheduledDate=" + scheduledDate +
        ", status=" + status +
        ", prevDesignName='" + prevDesignName + '\'' +
        ", prevAdvName='" + prevAdvName + '\'' +
        ", faceOrderOnSite='" + faceOrderOnSite + '\'' +
        ", faceLocationTypeName='" + faceLocationTypeName + '\'' +
        ", leaseNumber='" + leaseNumber + '\'' +
        ", cityName='" + cityName + '\'' +
        ", areaName='" + areaName + '\'' +
        ", binName='" + binName + '\'' +
        ", materialName='" + materialName + '\'' +
        ", faceSizeName='" + faceSizeName + '\'' +
        ", opsTaskOrder=" + opsTaskOrder +
        '}';
  }
}
