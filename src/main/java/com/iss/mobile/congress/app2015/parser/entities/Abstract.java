/*
 * Data holder for an abstract: its ids, title, body, keywords, authors block, status, presentation
 * number and previous version. The ids and the previous version are boxed Longs, so an object made
 * with the no-argument constructor reports null for them until they are set. The full constructor
 * autoboxes its primitive arguments, so it never leaves them null.
 */
package com.iss.mobile.congress.app2015.parser.entities;

public class Abstract {

    private Long presentationId;
    private Long abstractId;
    private String body;
    private String keyWords;
    private String title;
    private String authorsBlock;
    private String status;
    private String presentationNumber;
    private Long previousVersion;

    public Abstract() {
    }

    /**
     * The argument order differs from the field order: title and body come first and status comes
     * last. Because most arguments are Strings, passing them in the wrong position still compiles.
     */
    public Abstract(String title, String body, String keyWords, String authorBlock, long presentationId, long abstractId, String presentationNumber, long previousVersion, String status) {
        this.title = title;
        this.body = body;
        this.keyWords = keyWords;
        this.authorsBlock = authorBlock;
        this.presentationId = presentationId;
        this.abstractId = abstractId;
        this.presentationNumber = presentationNumber;
        this.previousVersion = previousVersion;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(Long presentationId) {
        this.presentationId = presentationId;
    }

    /**
     * Uses the same field as getAuthorsBlock; both accessor pairs read and write authorsBlock.
     */
    public String getAuthorBlock() {
        return authorsBlock;
    }

    public void setAuthorBlock(String authorBlock) {
        this.authorsBlock = authorBlock;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPresentationNumber() {
        return presentationNumber;
    }

    public void setPresentationNumber(String presentationNumber) {
        this.presentationNumber = presentationNumber;
    }

    /**
     * May return null for an object built with the no-argument constructor. Unboxing that null
     * into a long throws NullPointerException.
     */
    public Long getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(Long previousVersion) {
        this.previousVersion = previousVersion;
    }

    /**
     * Prints every field, for logging.
     */
    @Override
    public String toString() {
        return "Author [absctractId=" + abstractId + ", presentationId=" + presentationId + ", authorsBlock=" + authorsBlock + ", body=" + body
                + ", keyWords=" + keyWords + ", title=" + title + ", status = " + status + ", presenatationNumber= " + presentationNumber + ", previousVersion= " + previousVersion + "]";
    }

    public String getAuthorsBlock() {
        return authorsBlock;
    }

    public void setAuthorsBlock(String authorsBlock) {
        this.authorsBlock = authorsBlock;
    }

    public Long getAbstractId() {
        return abstractId;
    }

    public void setAbstractId(Long abstractId) {
        this.abstractId = abstractId;
    }
}
