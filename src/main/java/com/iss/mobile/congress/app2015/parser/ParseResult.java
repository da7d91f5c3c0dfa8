/*
 * Base of every parse result: parsers set the status and error. needApplicationUpdate is a plain
 * boolean, so it stays false unless a parser sets it. Subclasses add only their own lists or
 * values.
 */
package com.iss.mobile.congress.app2015.parser;

/**
 * What a parser read: the reply's status, and the error text when it was not accepted (null or empty
 * on success).
 */
public abstract class ParseResult {

    private String status;
    private String error;
    private boolean needApplicationUpdate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isNeedApplicationUpdate() {
        return needApplicationUpdate;
    }

    public void setNeedApplicationUpdate(boolean needApplicationUpdate) {
        this.needApplicationUpdate = needApplicationUpdate;
    }
}
