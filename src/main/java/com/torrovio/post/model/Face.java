package com.torrovio.post.model;

import java.io.Serializable;

/**
 * A face found by a face or site search; the report-issue flow files its maintenance task against
 * the face id.
 */
@SuppressWarnings("unused")
public class Face implements Serializable {
    private String faceId;
    private String faceNumber;
    private String faceDescription;
    private String siteNumber;
    private String siteDescription;
    private double latitude;
    private double longitude;

    public String getFaceId() {
        return faceId;
    }

    public String getFaceNumber() {
        return faceNumber;
    }

    public String getFaceDescription() {
        return faceDescription;
    }

    public String getSiteNumber() {
        return siteNumber;
    }

    public String getSiteDescription() {
        return siteDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
