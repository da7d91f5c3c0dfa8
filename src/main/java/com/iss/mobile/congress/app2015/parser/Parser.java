/*
 * Base for the JSON reply parsers, with parse() as the single entry point. parse() builds the JSON
 * object and stores "status" on the current parseResult. It then checks that status, calls the
 * subclass's parseJSON and then its validate. Each failure sets a resource-based error message on
 * the result, which is returned instead of an exception. Subclasses must create parseResult in
 * their constructor and may replace it inside parseJSON; parse() returns whatever the field holds
 * at the end.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser {
	
	/*
	{
	  "status" : "OK",
	  "response" : {
	    ...
	  }
	}
	*/
	
	private static final String TAG = "Parser";
	
	public static final String STATUS = "status";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_UPD = "NEED_UPDATE";
    public static final String STATUS_NEW_MESS = "NEW_MESSAGE";
    public static final String STATUS_NEED_UPDATE_NEW_MESS = "NEED_UPDATE_NEW_MESSAGE";
	public static final String VERSION_MISMATCH = "VERSION_MISMATCH";
	public static final String SYSTEM_UNAVAILABLE = "SYSTEM_UNAVAILABLE";
	public static final String RESPONSE = "response";
	
	protected ParseResult parseResult;
	protected Context context;
	
	protected String errorParsing;

	public Parser(Context context) {
		Log.d(TAG, "Parser()");
		this.context = context;
		// Resolved once here, so a context is required at construction.
		errorParsing = context.getString(R.string.error_parsing);
	}
	
	public boolean validateStatus(ParseResult parseResult) {
		Log.d(TAG, "validate parseResult="+parseResult);
		boolean result = true;
		String status = parseResult.getStatus();
		// Only "OK" passes. For example, "NEED_UPDATE" and "NEW_MESSAGE" fall through to the final
		// branch and get the generic parsing error. "SYSTEM_UNAVAILABLE" and "VERSION_MISMATCH"
		// get their own messages, and the mismatch also flags that the application needs updating.
		if (status == null || status.equals("")) {
			parseResult.setError(errorParsing);
			result = false;
		}
		else if (status.equals(SYSTEM_UNAVAILABLE)) {
			parseResult.setError(context.getString(R.string.system_unavailable));
			result = false;
		}
		else if (status.equals(VERSION_MISMATCH)) {
			parseResult.setNeedApplicationUpdate(true);
			parseResult.setError(context.getString(R.string.version_missmatch));
			result = false;
		}
		else if (!status.equals(STATUS_OK)) {
			parseResult.setError(errorParsing);
			result = false;
		}
		
		Log.d(TAG, "validate result="+result+", error="+parseResult.getError());
		return result;
	}
	
	protected String parseStatus(JSONObject jsonObj) throws JSONException {
		return jsonObj.getString(STATUS);
	}
	
	public ParseResult parse(String resultString) {
		// With null input, the error is set on the existing result, which keeps no new status.
		if (resultString == null) {
			parseResult.setError(errorParsing);
		}
		else {
			try {
				final JSONObject resultJSON = new JSONObject(resultString);
	
				// A reply without a "status" key throws here and ends in the catch block.
				String status = parseStatus(resultJSON);
				parseResult.setStatus(status);
	    		if (!validateStatus(parseResult)) {
	    			return parseResult;
	    		}
	    		boolean res = parseJSON(resultJSON);
	    		Log.d(TAG, "parse() parseJSON="+res);
				if (!res) {
					parseResult.setError(errorParsing);
					return parseResult;
				}
				// The field is passed because parseJSON may have just replaced it.
				if (!validate(parseResult)) {
					parseResult.setError(errorParsing);
					return parseResult;
				}
				Log.d(TAG, "parse() validate="+res);
			}
	    	catch (JSONException jsonEx) {
	            Log.e(TAG, jsonEx.toString());
	            parseResult.setError(errorParsing);
	        }
		}
		Log.d(TAG, "parse() parseResult="+parseResult);
		return parseResult;
	}
	
	public abstract boolean parseJSON(JSONObject resultJSON) throws JSONException;
	public abstract boolean validate(ParseResult parseResult);
}
