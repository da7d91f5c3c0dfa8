/*
 * Links an exhibitor to a category under its own relation id, with a status string. All three ids
 * are primitive longs, so an object from the no-argument constructor reports 0 for each until they
 * are set, and its status stays null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class ExhibitorsRelations {

    private long exhibitorId;
    private long categoryId;
    private long relationId;
    private String status;


    public ExhibitorsRelations() {
    }

    /**
     * Takes the ids in exhibitor, category, relation order. All three are longs, so passing them
     * in the wrong order still compiles.
     */
    public ExhibitorsRelations(long exhibitorId, long categoryId, long relationId, String status) {
        this.exhibitorId = exhibitorId;
        this.categoryId = categoryId;
        this.relationId = relationId;
        this.status = status;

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

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ExhibitorsRelations [exhibitorId=" + exhibitorId + ", categoryId=" + categoryId + ", relationId="
                + relationId + ", status=" + status + "]";
    }

}
