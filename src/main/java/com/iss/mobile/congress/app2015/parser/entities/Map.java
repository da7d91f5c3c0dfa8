/*
 * Holds a map URL with an Integer id and a congress id kept as a String. Inside this package the
 * name Map refers to this class, so code here that needs java.util.Map must import it or use the
 * full name.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class Map {

    private String url;
    private Integer id;
    private String congressId;

    public Map() {
    }

    public Map(Integer id, String url, String congressId) {
        this.id = id;
        this.url = url;
        this.congressId = congressId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCongressId() {
        return congressId;
    }

    public void setCongressId(String congressId) {
        this.congressId = congressId;
    }

    @Override
    public String toString() {
        return "Map [id=" + id + ", url=" + url + ", congressId=" + congressId + "]";
    }
}
