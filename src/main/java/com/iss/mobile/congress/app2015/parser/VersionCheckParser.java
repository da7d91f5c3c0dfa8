/*
 * Handles a version-check response in two parts. validateStatus turns the response status into
 * either an error message or an Action. parseJSON reads "currentVersion" into the result object
 * created by the constructor. Both expect a VersionCheckParseResult, and the casts in
 * validateStatus require that of any result passed in.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckParser extends Parser {
    private static final String TAG = "VersionCheckParser";

    public VersionCheckParser(Context context) {
        super(context);
        Log.d(TAG, "VersionCheckParser()");
        parseResult = new VersionCheckParseResult();
    }

    /**
     * Returns false and sets an error for an empty, unavailable, mismatched or unknown status. For
     * the four action statuses it returns true and records the matching Action. Passing a result
     * of any type other than VersionCheckParseResult with one of those statuses makes the cast
     * throw ClassCastException.
     */
    @Override
    public boolean validateStatus(ParseResult parseResult) {
        Log.d(TAG, "validate parseResult=" + parseResult);
        boolean result = true;
        String status = parseResult.getStatus();
        if (status == null || status.equals("")) {
            parseResult.setError(errorParsing);
            result = false;
        } else if (status.equals(SYSTEM_UNAVAILABLE)) {
            parseResult.setError(context.getString(R.string.system_unavailable));
            result = false;
        } else if (status.equals(VERSION_MISMATCH)) {
            // Flags that the installed app needs an update before setting the error, so callers
            // can tell this failure apart from the others.
            parseResult.setNeedApplicationUpdate(true);
            parseResult.setError(context.getString(R.string.version_missmatch));
            result = false;
        } else if (status.equals(STATUS_UPD)) {
            ((VersionCheckParseResult) parseResult).setAction(VersionCheckParseResult.Action.UPDATE);
        } else if (status.equals(STATUS_NEW_MESS)) {
            ((VersionCheckParseResult) parseResult).setAction(VersionCheckParseResult.Action.NEW_MESSAGE);
        } else if (status.equals(STATUS_NEED_UPDATE_NEW_MESS)) {
            ((VersionCheckParseResult) parseResult).setAction(VersionCheckParseResult.Action.UPDATE_NEW_MESSAGE);
        } else if (status.equals(STATUS_OK)) {
            ((VersionCheckParseResult) parseResult).setAction(VersionCheckParseResult.Action.NONE);
        } else {
            // A status that matches none of the branches above gets the same error as a missing
            // one.
            parseResult.setError(errorParsing);
            result = false;
        }

        Log.d(TAG, "validate result=" + result + ", error=" + parseResult.getError());

        return result;
    }

    @Override
    public boolean parseJSON(JSONObject resultJSON) throws JSONException {
        Log.d(TAG, "parseJSON() start");
        // Writes into the instance made in the constructor instead of a new one, so repeated calls
        // update the same object. getLong throws JSONException if "currentVersion" is missing.
        VersionCheckParseResult versionCheckParseResult = (VersionCheckParseResult) parseResult;
        versionCheckParseResult.setCurrentVersion(resultJSON.getLong("currentVersion"));
        return true;
    }

    public boolean validate(ParseResult parseResult) {
        return true;
    }
}
