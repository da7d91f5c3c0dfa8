/*
 * Maps the server's JSON answer onto one list per table plus a single updateRequest object. Gson
 * reads and writes the fields directly by reflection, so the JSON keys must match the field names,
 * such as session, rooms and categories; getter and setter names play no part in parsing. A table
 * absent from the JSON leaves its list null rather than empty, so callers must check for null
 * before iterating.
 */
package com.iss.mobile.congress.app2015.parser.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The content server's answer to a download: every changed row by table, and the version it brings.
 * Gson fills the fields by name.
 */
public class UpdateResponse {

    private List<Session> session;
    /**
     * abstract is a Java keyword and cannot be a field name, so the JSON key "abstract" is bound
     * to abstractList here.
     */
    @SerializedName("abstract")
    private List<Abstract> abstractList;
    private List<Presentation> presentation;
    private List<SessionType> sessionType;
    private List<Room> rooms;
    private List<People> people;
    private List<Exhibitor> exhibitors;
    private List<ExhibitorCategory> categories;
    private List<ExhibitorsRelations> exhibitorsRelations;
    private List<File> files;
    private List<Sponsor> sponsors;
    /**
     * A single object, unlike every other field here; it is null when the answer carries no
     * version.
     */
    private UpdateRequest updateRequest;

    public List<Session> getSession() {
        return session;
    }

    public void setSession(List<Session> session) {
        this.session = session;
    }

    public List<Abstract> getAbstract() {
        return abstractList;
    }

    public void setAbstract(List<Abstract> abstractList) {
        this.abstractList = abstractList;
    }

    public List<Presentation> getPresentation() {
        return presentation;
    }

    public void setPresentation(List<Presentation> presentation) {
        this.presentation = presentation;
    }

    public List<SessionType> getSessionType() {
        return sessionType;
    }

    public void setSessionType(List<SessionType> sessionType) {
        this.sessionType = sessionType;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<People> getPeople() {
        return people;
    }

    public void setPeople(List<People> people) {
        this.people = people;
    }

    public List<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitor(List<Exhibitor> exhibitors) {
        this.exhibitors = exhibitors;
    }

    public List<ExhibitorCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ExhibitorCategory> categories) {
        this.categories = categories;
    }

    public List<ExhibitorsRelations> getExhibitorsRelations() {
        return exhibitorsRelations;
    }

    public void setExhibitorsRelations(List<ExhibitorsRelations> exhibitorsRelations) {
        this.exhibitorsRelations = exhibitorsRelations;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    public void setSponsors(List<Sponsor> sponsors) {
        this.sponsors = sponsors;
    }

    public UpdateRequest getUpdateRequest() {
        return updateRequest;
    }

    public void setUpdateRequest(UpdateRequest updateRequest) {
        this.updateRequest = updateRequest;
    }
}
