/*
 * A bean that describes one downloadable file, filled through setters. fileId and parentId are
 * primitive longs that read 0 when not set. downloadUrl is where the file is fetched from, and
 * status is kept as received. Code that uses both this class and java.io.File must import one of
 * them and write the other fully qualified, as Installation imports java.io.File.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A downloadable content file. name is its kind ("map", "news", "program", a logo size...),
 * which also picks the extension of the local copy; this name also exists as java.io.File.
 */
public class File {

    private long fileId;
    private long parentId;
    private String name;
    private String downloadUrl;
    private String status;
    private String displayTitle;

    public File() {
    }


    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }
}
