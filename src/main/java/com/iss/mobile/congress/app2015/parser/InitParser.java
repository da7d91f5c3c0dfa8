/*
 * Reads the top-level authId string into the InitParseResult made in the constructor, once the
 * base parse() has accepted a top-level status.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParser extends Parser {

	/*
	{
	  "authId" : "00000000-0000-0000-0000-000000000000"
	}
	*/
	
	private static final String TAG = "InitParser";
	
	public InitParser(Context context) {
		super(context);
		Log.d(TAG, "InitParser()");
		parseResult = new InitParseResult();
	}

	private static final String AUTH_ID = "authId";
	
	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");
		String authId = resultJSON.getString(AUTH_ID);
		((InitParseResult)parseResult).setAuthId(authId);
		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}
}
