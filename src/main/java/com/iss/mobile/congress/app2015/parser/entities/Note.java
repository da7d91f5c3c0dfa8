/*
 * A bean for one user note. The note is tied to its presentation by presentationNumber, a string,
 * not by a numeric id. id is a Long and stays null until the note has one. Because
 * presentationTitle is not stored, setting it changes only what is shown; body holds the note
 * text.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * The user's note on a presentation. The presentation title comes from the join in fetchNotes and
 * is not stored with the note.
 */
public class Note {

    private Long id;
    private String presentationNumber;
    private String presentationTitle;
    private String body;

    public Note() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPresentationNumber() {
        return presentationNumber;
    }

    public void setPresentationNumber(String presentationNumber) {
        this.presentationNumber = presentationNumber;
    }

    public String getPresentationTitle() {
        return presentationTitle;
    }

    public void setPresentationTitle(String presentationTitle) {
        this.presentationTitle = presentationTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
