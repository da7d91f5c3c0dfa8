/*
 * A bean for one message, filled through setters. Both ids are Longs and may be null when not set;
 * congressId ties the message to a Congress id. date and time are kept as separate strings in
 * whatever form they arrive, and since the parser leaves date unset, readers must allow it to be
 * null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A push or news message of a congress. The date is not filled by the parser.
 */
public class Message {

    private Long id;
    private Long congressId;
    private String content;
    private String date;
    private String time;

    public Message() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCongressId() {
        return congressId;
    }

    public void setCongressId(Long congressId) {
        this.congressId = congressId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
