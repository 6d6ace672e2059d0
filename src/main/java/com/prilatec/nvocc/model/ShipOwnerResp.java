/*
 * Holds the ship owner profile reply as filled from JSON by field name, including the uploaded
 * files' URLs, and exposes each value through a getter only.
 */
package com.prilatec.nvocc.model;

import java.util.List;

/**
 * Ship owner profile from getShipownerDetail; status 1 is certified, faceauthStatus 2 is a passed
 * face check.
 */
public class ShipOwnerResp {

    private String id;
    private String name;
    private String phone;
    private String idNumber;
    private String locationCityName;
    private int status;
    private String statusName;
    private int faceauthStatus;
    /**
     * One entry per uploaded file; it stays null when the reply has no files field, as the field
     * has no default.
     */
    private List<Files> files;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLocationCityName() {
        return locationCityName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getFaceauthStatus() {
        return faceauthStatus;
    }

    public List<Files> getFiles() {
        return files;
    }

    /**
     * Non-static inner class holding one file's URL.
     */
    public class Files {

        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
