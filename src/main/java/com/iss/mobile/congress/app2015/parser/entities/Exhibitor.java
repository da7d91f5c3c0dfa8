/*
 * A plain bean for one exhibitor, filled field by field through setters; it has no logic of its
 * own. The ids are primitive longs, so an id that was never set reads as 0, never as null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * An exhibitor of the congress. An exhibitorId of 0 means unset.
 */
public class Exhibitor {

    private long exhibitorId;
    /**
     * Refers to ExhibitorCategory.categoryId. 0, the default, cannot match a category whose id is
     * set, since 0 means unset there too.
     */
    private long categoryId;
    private String title;
    private String shortTitle;
    private String url;
    private String email;
    private String address;
    private String description;
    /**
     * status is kept as received; this class gives its values no meaning.
     */
    private String status;
    /**
     * A primitive long, so it reads 0 when the parser leaves it unset.
     */
    private long previousVersion;

    public Exhibitor() {
    }


    public long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(long previousVersion) {
        this.previousVersion = previousVersion;
    }
}
