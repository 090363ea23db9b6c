/*
 * Holds one work order for a face at a site as a serializable bean, filled from JSON where some
 * fields carry Gson names such as "ts" and "opsTaskTypeId". Most members are plain accessors. The
 * rest derive values: the type and sub-task ids classify the order as posting, maintenance or
 * take-down, the numeric status maps to completion and a label, the coordinates feed distance
 * calculations, and the base64 timestamp is decoded on first use. Transient fields hold
 * client-side state (decoded timestamp, last distance, change flags) that Java serialization does
 * not write.
 */
package com.torrovio.post.model;

import android.util.Base64;

import com.torrovio.post.helpers.LocalizationHelper;
import com.torrovio.post.helpers.NavigationHelper;
import com.torrovio.post.helpers.Timestamp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class WorkOrder implements Serializable {
    /**
     * Type and sub-task ids are matched case-insensitively in isPosting, isMaintenance and
     * isTakeDown.
     */
    public static final String WORK_ORDER_TYPE_ID_POSTING = "9eba48eb-e344-4361-a900-d74ff79d72ce";
    /**
     * Compared only against workOrderTaskTypeId in isMaintenance; unlike the posting id it is not
     * visible outside the class.
     */
    private static final String WORK_ORDER_TYPE_ID_MAINTENANCE = "a9a52600-92f8-4c75-ab7f-289f3a365d97";
    /**
     * Matched against workOrderSubTaskId in isTakeDown; the sub-task name check there is a second
     * route to the same result.
     */
    private static final String WORK_ORDER_SUB_TASK_ID_TAKE_DOWN_AD = "3d8ff103-6230-42ab-b764-c23df0b373aa";

    private String id, notes, pictureThumbnail, pictureFull, siteId, siteNumber,
            faceId, bmsUserId, postingCardNote, mediaType, designNotes, address1, address2, postalCode, stateName,
            cityName, leaseNumber, barcode, faceSize,
            faceNumber, faceOrderOnSite, materialName; // ids, numbers, urls
    private String advertiserName, campaignName, designName, faceDescription, previousDesignName, previousAdvertiserName, siteDescription; // Content descriptions
    private String areaName, binName, faceLocationTypeName, directionFacing;
    private String reasonLate;  // reason for being late
    private int opsTaskOrder, status; // Technical
    /**
     * These dates stay null when absent; getReportScheduledDate chooses between the first two.
     */
    private Date requestedPostDate, scheduledDate, actualDate;
    /**
     * The JSON key "ts" carries the timestamp as base64 text; getTimestamp decodes it into ts on
     * first access.
     */
    @Expose
    @SerializedName("ts")
    private String timestampBase64;
    /**
     * Cache of the decoded timestamp; because it is transient it is null again after Java
     * deserialization, so getTimestamp rebuilds it from timestampBase64.
     */
    private transient Timestamp ts; // no need to serialize...
    /**
     * Task type id read by isPosting and isMaintenance, where the comparison ignores case.
     */
    @Expose
    @SerializedName("opsTaskTypeId")
    private String workOrderTaskTypeId;
    /**
     * Sub-task id tested by isTakeDown.
     */
    @Expose
    @SerializedName("opsTypeSubTaskId")
    private String workOrderSubTaskId;
    @Expose
    @SerializedName("opsTaskTypeName")
    private String workOrderTaskTypeName;

    @Expose
    @SerializedName("opsTypeSubTaskName")
    private String workOrderTypeSubTaskName;
    private String fileId;
    private String designFileId;
    private String designPictureFull;
    /**
     * Stored as float, so sameLocationAs compares these exact float values and distanceTo widens
     * them to double.
     */
    private float latitude, longitude; // lat and longitude
    // non-json fields
    private transient double distance;
    /**
     * These transient flags reset to false after Java deserialization.
     */
    private transient boolean mHasPendingChanges = false;
    private transient boolean isDistanceAvailable = false;
    private transient boolean isModified = false;

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getDesignPictureFull() {
        return designPictureFull;
    }

    public void setDesignPictureFull(String designPictureFull) {
        this.designPictureFull = designPictureFull;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPostingCardNote() {
        return postingCardNote;
    }

    public void setPostingCardNote(String postingCardNote) {
        this.postingCardNote = postingCardNote;
    }

    public String getWorkOrderTaskTypeName() {
        return workOrderTaskTypeName;
    }

    public void setWorkOrderTaskTypeName(String workOrderTaskTypeName) {
        this.workOrderTaskTypeName = workOrderTaskTypeName;
    }

    public String getWorkOrderTypeSubTaskName() {
        return workOrderTypeSubTaskName;
    }

    public void setWorkOrderTypeSubTaskName(String workOrderTypeSubTaskName) {
        this.workOrderTypeSubTaskName = workOrderTypeSubTaskName;
    }

    public String getBmsUserId() {
        return bmsUserId;
    }

    public void setBmsUserId(String bmsUserId) {
        this.bmsUserId = bmsUserId;
    }

    public String getReasonLate() {
        return reasonLate;
    }

    public void setReasonLate(String reason) {
        reasonLate = reason;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getPreviousDesignName() {
        return previousDesignName;
    }

    public void setPreviousDesignName(String previousDesignName) {
        this.previousDesignName = previousDesignName;
    }

    public String getPreviousAdvertiserName() {
        return previousAdvertiserName;
    }

    public void setPreviousAdvertiserName(String previousAdvertiserName) {
        this.previousAdvertiserName = previousAdvertiserName;
    }

    public String getFaceOrderOnSite() {
        return faceOrderOnSite;
    }

    public void setFaceOrderOnSite(String faceOrderOnSite) {
        this.faceOrderOnSite = faceOrderOnSite;
    }

    public String getLeaseNumber() {
        return leaseNumber;
    }

    public void setLeaseNumber(String leaseNumber) {
        this.leaseNumber = leaseNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBinName() {
        return binName;
    }

    public void setBinName(String binName) {
        this.binName = binName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDirectionFacing() {
        return directionFacing;
    }

    public void setDirectionFacing(String directionFacing) {
        this.directionFacing = directionFacing;
    }

    /**
     * Exposes the mediaType field under a different accessor name.
     */
    public String getMediaTypeName() {
        return mediaType;
    }

    public void setMediaTypeName(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public String getPictureFull() {
        return pictureFull;
    }

    public void setPictureFull(String pictureFull) {
        this.pictureFull = pictureFull;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    /**
     * Lazily decodes timestampBase64 into a Timestamp and caches it in ts, so later calls return
     * the same object without decoding again; while ts is null, timestampBase64 must hold base64
     * text for the decode to succeed.
     */
    public Timestamp getTimestamp() {
        if(ts == null)
            ts = new Timestamp(Base64.decode(timestampBase64, Base64.NO_WRAP));
        return ts;
    }

    /**
     * Replaces only the cached value; timestampBase64 is left as it was, so the JSON "ts" field
     * does not follow this change.
     */
    public void setTimestamp(Timestamp timestamp) {
        ts = timestamp;
    }

    public Date getRequestedPostDate() {
        return requestedPostDate;
    }

    public void setRequestedPostDate(Date requestedPostDate) {
        this.requestedPostDate = requestedPostDate;
    }

    /**
     * Prefers the requested post date and falls back to the scheduled date, so it returns null
     * only when both are null.
     */
    public Date getReportScheduledDate() {
        return requestedPostDate != null ? requestedPostDate : scheduledDate;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public Date getActualDate() {
        return actualDate;
    }

    public void setActualDate(Date actualDate) {
        this.actualDate = actualDate;
    }

    public int getOpsTaskOrder() {
        return opsTaskOrder;
    }

    public void setOpsTaskOrder(int opsTaskOrder) {
        this.opsTaskOrder = opsTaskOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String id) {
        faceId = id;
    }

    public String getFaceNumber() {
        return faceNumber;
    }

    public void setFaceNumber(String number) {

    }

    public String getFaceDescription() {
        return faceDescription;
    }

    public void setFaceDescription(String faceDescription) {
        this.faceDescription = faceDescription;
    }

    public String getFaceLocationTypeName() {
        return faceLocationTypeName;
    }

    public void setFaceLocationTypeName(String faceLocationTypeName) {
        this.faceLocationTypeName = faceLocationTypeName;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteNumber() {
        return siteNumber;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public String getSiteDescription() {
        return siteDescription;
    }

    public void setSiteDescription(String siteDescription) {
        this.siteDescription = siteDescription;
    }

    public String getDesignNotes() {
        return designNotes;
    }

    public void setDesignNotes(String designNotes) {
        this.designNotes = designNotes;
    }

    public boolean hasPendingChanges() {
        return mHasPendingChanges;
    }

    public void setHasPendingChanges(boolean mHasPendingChanges) {
        this.mHasPendingChanges = mHasPendingChanges;
    }

    /**
     * Status 4 is the completed value, matching the "Completed" case in statusName.
     */
    public boolean isCompleted() {
        return getStatus() == 4;
    }

    /**
     * Maps status codes 1 to 4 to English labels; any other value, including the default 0, gives
     * "Undetermined".
     */
    public String statusName() {
        switch (getStatus()) {
            case 1:
                return "Late";
            case 2:
                return "Critical";
            case 3:
                return "On Schedule";
            case 4:
                return "Completed";
        }
        return "Undetermined";
    }

    /**
     * Exact equality on the float coordinates, so points that differ in the last float bit count
     * as different places; passing null throws NullPointerException.
     */
    public boolean sameLocationAs(WorkOrder workOrder) {
        return this.latitude == workOrder.getLatitude() && this.longitude == workOrder.getLongitude();
    }

    public boolean isPosting() {
        return WORK_ORDER_TYPE_ID_POSTING.equalsIgnoreCase(workOrderTaskTypeId);
    }

    public boolean isMaintenance() {
        return WORK_ORDER_TYPE_ID_MAINTENANCE.equalsIgnoreCase(workOrderTaskTypeId);
    }

    /**
     * True when the sub-task id matches ignoring case, or when the sub-task name contains "take
     * down ad" after lowercasing; for example a name of "Take Down Ad - Face 2" matches, while a
     * null name is skipped.
     */
    public boolean isTakeDown() {
        return WORK_ORDER_SUB_TASK_ID_TAKE_DOWN_AD.equalsIgnoreCase(workOrderSubTaskId)
                || (getWorkOrderTypeSubTaskName() != null && getWorkOrderTypeSubTaskName().toLowerCase().contains("take down ad"));
    }

    public boolean isDistanceAvailable() {
        return isDistanceAvailable;
    }

    /**
     * Computes the haversine distance from the given point to this order's coordinates, caches it
     * in distance and marks it available, so getDistance and the one-argument distanceToAsString
     * can reuse it. Units are whatever NavigationHelper.haversineDistance returns.
     */
    public double distanceTo(double latitude, double longitude) {
        distance = NavigationHelper.haversineDistance(latitude, longitude, this.latitude, this.longitude);
        isDistanceAvailable = true;
        return distance;
    }

    /**
     * Recomputes and caches the distance before formatting it in the unit system selected by
     * useMetric.
     */
    public String distanceToAsString(double latitude, double longitude, boolean useMetric) {
        return LocalizationHelper.distanceAsString(distanceTo(latitude, longitude), useMetric);
    }
    /**
     * Formats the cached distance without recomputing it; call distanceTo or setDistance first,
     * otherwise it formats 0.
     */
    public String distanceToAsString(boolean useMetric) {
        return LocalizationHelper.distanceAsString(distance, useMetric);
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Also sets the available flag, so a distance supplied from outside counts the same as one
     * computed by distanceTo.
     */
    public void setDistance(double distance) {
        isDistanceAvailable = true;
        this.distance = distance;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDesignFileId() {
        return designFileId;
    }

    public void setDesignFileId(String designFileId) {
        this.designFileId = designFileId;
    }

    public String getFaceSize() {
        return faceSize;
    }

    public void setFaceSize(String size) {
        faceSize = size;
    }

    /**
     * Transient flag kept separate from mHasPendingChanges; no other member of this class sets
     * either one.
     */
    public boolean isModified() {
        return isModified;
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public String getAddress() {
        return this.address1 == null ? "" : this.address1;
    }

    public void setAddress(String value) {
        this.address1 = value;
    }

    public String getAddressLine2() {
        return this.address2;
    }

    public void setAddressLine2(String value) {
        this.address2 = value;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getState() {
        return this.stateName;
    }

    public void setState(String value) {
        this.stateName = value;
    }
}
