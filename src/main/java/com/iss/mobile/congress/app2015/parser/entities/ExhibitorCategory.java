/*
 * A plain bean for one exhibitor category, filled field by field through setters. Exhibitors point
 * to it through their own categoryId, so the two long ids must hold the same value. Both ids
 * default to 0, the unset value, and previousVersion also starts at 0.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A category that groups exhibitors. A categoryId of 0 means unset.
 */
public class ExhibitorCategory {

    private long categoryId;
    private String name;
    private String status;
    private long previousVersion;

    public ExhibitorCategory() {
    }


    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
