/*
 * Plain holder of four values: an object id, a modification date string, a congress name and a
 * content id. There is no logic beyond getters and setters; both longs stay 0 until set.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * The content version a full download brought: its modification date is sent back with the next
 * update check. The app keeps it as the row with objectId 1.
 */
public class UpdateRequest {

    private long objectId;
    /**
     * Kept as the string it arrives in; nothing here parses or compares it.
     */
    private String modificationDate;
    private String congress;
    private long contentId;

    public UpdateRequest() {
    }


    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getCongress() {
        return congress;
    }

    public void setCongress(String congress) {
        this.congress = congress;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }
}
