/*
 * A ParseResult with one more field, the id string, which stays null until the parser sets it.
 */
package com.iss.mobile.congress.app2015.parser;

/**
 * The auth id the server gave this installation.
 */
public class InitParseResult extends ParseResult {

    private String authId;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}
