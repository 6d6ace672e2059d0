/*
 * Describes one file by id, name, URL, size and type; the one-argument constructor sets only the
 * id, so the rest stay null or zero.
 */
package com.prilatec.nvocc.model;

public class ImageModel {
    public String fileId;
    public String fileName;
    public String fileUrl;
    public int fileSize;
    public int type;

    public ImageModel(String fileId) {
        this.fileId = fileId;
    }

    public ImageModel(String fileId, String fileName, String fileUrl, int fileSize, int type) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.type = type;
    }
}
