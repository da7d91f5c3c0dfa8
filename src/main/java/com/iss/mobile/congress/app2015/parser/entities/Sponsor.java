/*
 * Data holder for a sponsor: id, title, description, web URL, logo, congress id, main flag, two
 * banner strings, status and a previous version. The id can be reached through getId/setId and
 * through getSponsorId/setSponsorId, and both pairs share the sponsorId field. Only mainSponsor
 * and previousVersion are primitives, defaulting to false and 0; the other fields default to null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class Sponsor {

    private Long sponsorId;
    private String title;
    private String description;
    private String url;
    private String logo;
    private Long congressId;
    private boolean mainSponsor;
    private String regularBanner;
    private String mainBanner;
    private String status;

    /**
     * A primitive long, so a sponsor that was never given a version reports 0.
     */
    private long previousVersion;

    public long getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(long previousVersion) {
        this.previousVersion = previousVersion;
    }

    public Sponsor() {
    }

    /**
     * The name argument is stored as the title. The banners, status and previous version are left
     * unset.
     */
    public Sponsor(Long id, String name, String description, String url, String logo, Long congressId, boolean mainSponsor) {
        this.sponsorId = id;
        this.title = name;
        this.description = description;
        this.url = url;
        this.logo = logo;
        this.congressId = congressId;
        this.mainSponsor = mainSponsor;
    }

    public String getMainBanner() {
        return mainBanner;
    }

    public void setMainBanner(String mainBanner) {
        this.mainBanner = mainBanner;
    }

    public String getRegularBanner() {
        return regularBanner;
    }

    public void setRegularBanner(String regularBanner) {
        this.regularBanner = regularBanner;
    }

    /**
     * Shares the sponsorId field with getSponsorId.
     */
    public Long getId() {
        return sponsorId;
    }

    public void setId(Long id) {
        this.sponsorId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Long getCongressId() {
        return congressId;
    }

    public void setCongressId(Long congressId) {
        this.congressId = congressId;
    }

    public boolean isMainSponsor() {
        return mainSponsor;
    }

    public void setMainSponsor(boolean mainSponsor) {
        this.mainSponsor = mainSponsor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves out the banners and previousVersion, so those fields do not appear in logs.
     */
    @Override
    public String toString() {
        return "Sponsor [sponsorId=" + sponsorId + ", title=" + title + ", description=" + description + ", url=" + url + ", logo="
                + logo + ", congressId=" + congressId + ", mainSponsor=" + mainSponsor + ", status=" + status + "]";
    }

    public Long getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(Long sponsorId) {
        this.sponsorId = sponsorId;
    }

}
