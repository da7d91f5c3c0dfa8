/*
 * Pairs an id with a presentation number. Both are nullable, the no-argument constructor leaves
 * both null until set, and toString prints both for logging.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class Plan {

    private Long id;
    private String presentationNumber;

    public Plan() {
    }

    public Plan(Long id, String presentationNumber) {
        this.id = id;
        this.presentationNumber = presentationNumber;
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

    @Override
    public String toString() {
        return "Plan [id=" + id + ", presentationNumber=" + presentationNumber + "]";
    }

}
