/*
 * Collects a feedback's comment, star rating, target id and type; validateBean decides whether the
 * bean holds enough to send. The nested enum maps each type to the lower-case word used for it.
 */
package com.iss.mobile.congress.app2015.transport.feedback;

/**
 * One rating and comment on the app, a venue document or an abstract, as FeedbackSender sends it.
 */
public class FeedbackBean {

    /**
     * What the feedback is about; getType() names it in the request path and the Feedbacks table.
     */
    public enum FeedbackType {
        ABSTRACT("abstract"), APPLICATION("application"), VENUE("venue");

        private final String type;

        FeedbackType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Starts as an empty string rather than null, so a fresh bean fails validation only for
     * lacking a type and a rating; setComment(null) makes validation fail whatever the rating.
     */
    private String comment = "";
    private int raiting;
    private long targetId;
    private FeedbackType type;

    public FeedbackBean() {
    }

    /**
     * A bean can be sent when it has a type and a comment, and the comment is not empty or the
     * rating is given.
     */
    public boolean validateBean() {
        // Examples: type VENUE with rating 0 and comment "" gives false; rating 3 with an empty
        // comment gives true; rating 0 with "ok" gives true; a negative rating counts as none.
        return type != null && comment != null && (raiting > 0 || comment.length() > 0);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRaiting() {
        return raiting;
    }

    public void setRaiting(int raiting) {
        this.raiting = raiting;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public FeedbackType getType() {
        return type;
    }

    public void setType(FeedbackType type) {
        this.type = type;
    }
}
