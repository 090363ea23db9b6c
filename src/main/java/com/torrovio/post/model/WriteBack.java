/*
 * Packages a task update to send back: the task id, notes, timestamp, optional image data and
 * photo type, and an optional completion time taken at construction. All three constructors chain
 * to the last one, which sets every field. There are no setters, so the object is fixed once it is
 * built.
 */
package com.torrovio.post.model;

import com.torrovio.post.helpers.Timestamp;
import com.torrovio.post.helpers.UUIDHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class WriteBack implements Serializable {
    /**
     * The pattern writes a literal 'Z', so the value is formatted in UTC. The single instance is
     * shared by every WriteBack.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String opsTaskID;
    private String actualDate; // formatted with DATE_FORMAT, or null
    private Timestamp timestamp;
    private String imageExtension; 
    private String imageBase64;
    private String notes; 
    private UUID photoType;

    private Boolean IsScrapped;
    private String returnedBinID;
    private String reasonLateID;
    private String designNotes;

    /**
     * Leaves actualDate null.
     */
    public WriteBack(String opsTaskID, String notes, Timestamp timestamp) {
        this(opsTaskID, notes, timestamp, false);
    }

    /**
     * Uses empty image strings and a null photo type, which the main constructor turns into
     * UUIDHelper.EMPTY_UUID.
     */
    public WriteBack(String opsTaskID, String notes, Timestamp timestamp, boolean setActualDate) {
        this(opsTaskID, notes, "", "", null, timestamp, setActualDate);
    }

    public WriteBack(String opsTaskID, String notes, String base64Image, String imageExtension, UUID photoType, Timestamp timestamp, boolean setActualDate) {
        this.opsTaskID = opsTaskID;
        this.notes = notes;
        this.timestamp = timestamp;
        // The current time is formatted in UTC, so seconds are the finest unit kept; when
        // setActualDate is false the field stays null.
        this.actualDate = setActualDate ? DATE_FORMAT.format(new Date()) : null;
        // IsScrapped, returnedBinID, reasonLateID and designNotes always keep these defaults,
        // because no member sets them afterwards.
        this.IsScrapped = null;

        this.returnedBinID = "";
        this.imageExtension = imageExtension;
        this.imageBase64 = base64Image;
        // A null photo type is replaced here, so getPhotoType never returns null.
        this.photoType = photoType != null ? photoType : UUIDHelper.EMPTY_UUID;
        this.reasonLateID = "";
        this.designNotes = "";
    }

    public String getOpsTaskID() {
        return opsTaskID;
    }

    public String getActualDate() {
        return actualDate;
    }

    public Boolean getIsScrapped() {
        return IsScrapped;
    }

    public String getReturnedBinID() {
        return returnedBinID;
    }

    public String getImageExtension() {
        return imageExtension;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getNotes() {
        return notes;
    }

    public String getReasonLateID() {
        return reasonLateID;
    }

    public String getDesignNotes() {
        return designNotes;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public UUID getPhotoType() {
        return photoType;
    }
}
