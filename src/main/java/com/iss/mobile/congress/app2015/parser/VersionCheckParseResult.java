/*
 * Carries the outcome of a version check: the server's current version number and the Action
 * chosen from the response status.
 */
package com.iss.mobile.congress.app2015.parser;

public class VersionCheckParseResult extends ParseResult {

    public enum Action {
        UPDATE, NEW_MESSAGE, UPDATE_NEW_MESSAGE, NONE
    }

    /**
     * Null until something sets it; VersionCheckParser.validateStatus sets it only for the four
     * recognized action statuses.
     */
    private Action action;

    /**
     * Package-private, and 0 until parseJSON sets it.
     */
    long currentVersion;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public long getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(long currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public String toString() {
        return "VersionCheckParseResult [currentVersion=" + currentVersion + "action=" + action + "]";
    }
}
