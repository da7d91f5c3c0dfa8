/*
 * Carries a session type's id, colour, display name, list order and description, plus a status and
 * an optional list of its sessions. The five-argument constructor sets everything except status
 * and sessionList, which stay null until their setters run. The empty constructor leaves every
 * reference field null and order at 0.
 */
package com.iss.mobile.congress.app2015.parser.entities;

import java.util.List;

/**
 * A kind of session (keynote, workshop...) with its colour, list order and description. typeId is
 * both the row id and the TypeId column; a null typeId stands for all sessions.
 */
public class SessionType {

    private String typeId;
    private String color;
    private String sessionType;
    /**
     * Primitive, so a type built with the empty constructor has order 0 rather than no order.
     */
    private int order;
    private String description;
    private String status;
    /**
     * Null unless set; the class never fills it itself and keeps the caller's list reference as
     * given.
     */
    private List<Session> sessionList;

    public SessionType() {
    }

    public SessionType(String typeId, String color, String sessionType, int order, String description) {
        this.typeId = typeId;
        this.color = color;
        this.sessionType = sessionType;
        this.order = order;
        this.description = description;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public List<Session> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<Session> sessionList) {
        this.sessionList = sessionList;
    }
}
