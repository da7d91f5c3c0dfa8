/*
 * A mutable bean for one congress. A parser can build it empty and fill it through setters, or
 * code can build it all at once with the four-argument constructor. The id is a Long, so it may be
 * null when it is not yet known. version is kept as text, exactly as received.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A congress: id, title, content version and logo. Built from the congress list, or as the default
 * congress of ApplicationSingleton.
 */
public class Congress {

    private Long id;
    private String title;
    private String version;
    private String logo;

    public Congress() {
    }

    public Congress(Long id, String title, String version, String logo) {
        this.id = id;
        this.title = title;
        this.version = version;
        this.logo = logo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
