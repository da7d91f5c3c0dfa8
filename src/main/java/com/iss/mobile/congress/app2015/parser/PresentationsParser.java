/*
 * Parses the top-level "presentationsList" array into Presentation entities, with start and end
 * times trimmed to HH:mm and the plan flag cleared. When an entry has a non-null abstractId, an
 * Abstract linked by presentationId is built as well. Both lists go into a new result that
 * replaces parseResult, and parse() returns that result. A missing required field throws
 * JSONException, which parse() turns into the parsing error.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationsParser extends Parser {

	private static final String TAG = "PresentationsParser";
	
	public PresentationsParser(Context context) {
		super(context);
		Log.d(TAG, "PresentationsParser()");
		parseResult = new PresentationsParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");
		PresentationsParseResult presentationsParseResult = new PresentationsParseResult();

		List<Presentation> presentationList = new ArrayList<Presentation>();
		List<Abstract> abstractList = new ArrayList<Abstract>();
		JSONArray presentationListArr = resultJSON.getJSONArray("presentationsList");
        for (int i = 0; i < presentationListArr.length(); ++i) {
        	JSONObject presentationObj = (JSONObject) presentationListArr.get(i);
            Presentation presentation = new Presentation();
            presentation.setPresentationId(presentationObj.getLong("presentationId"));
            presentation.setSessionId(presentationObj.getLong("sessionId"));
            presentation.setNumber(presentationObj.getString("presentationNumber"));
            presentation.setTitle(presentationObj.getString("title"));
            
            // "HH:mm:ss" is cut to "HH:mm", "HH:mm" is kept, anything else becomes empty
            String startTime = "";
            if (presentationObj.getString("startTime") != null) {
            	final String startTimeObj = presentationObj.getString("startTime");
            	int lengthStartTime = startTimeObj.length();
            	// For example, "09:30:00" has length 8 and becomes substring(0, 5), "09:30".
            	// "9:30" has length 4, matches neither branch and leaves the empty string.
            	if (lengthStartTime == 8) {
            		startTime = startTimeObj.substring(0, lengthStartTime - 3);
            	}
            	else if (lengthStartTime == 5) {
            		startTime = startTimeObj;
            	}
            }
            presentation.setStart(startTime);
            
            String endTime = "";
            if (presentationObj.getString("endTime") != null) {
            	final String endTimeObj = presentationObj.getString("endTime");
            	int lengthEndTime = endTimeObj.length();
            	// Same rule as start time: "17:45:00" becomes "17:45", "17:45" is kept as is.
            	if (lengthEndTime == 8) {
            		endTime = endTimeObj.substring(0, lengthEndTime - 3);
            	}
            	else if (lengthEndTime == 5) {
            		endTime = endTimeObj;
            	}
            }
            presentation.setEnd(endTime);
            // Every freshly parsed presentation starts outside the plan, since plan membership is
            // kept locally.
            presentation.setMyPlan(false);
            presentation.setMainAuthor(presentationObj.getString("mainAuthor"));
            
            // isNull is true for an absent key as well as a JSON null. So an abstract is built
            // only when an id is present, and each optional field is left unset when absent.
            if (!presentationObj.isNull("abstractId")) {
                Abstract abstr = new Abstract();
                abstr.setAbstractId(presentationObj.getLong("abstractId"));
                if (!presentationObj.isNull("abstractTitle")) {
                	abstr.setTitle(presentationObj.getString("abstractTitle"));
                }
                if (!presentationObj.isNull("abstractBody")) {
                	abstr.setBody(presentationObj.getString("abstractBody"));
                }
                if (!presentationObj.isNull("keyWords")) {
                	abstr.setKeyWords(presentationObj.getString("keyWords"));
                }
                if (!presentationObj.isNull("authorsBlock")) {
                	abstr.setAuthorBlock(presentationObj.getString("authorsBlock"));
                }
                // The abstract carries its own copy of the presentation id, which is its only link
                // to the presentation in a separate list.
                abstr.setPresentationId(presentationObj.getLong("presentationId"));
            	
                abstractList.add(abstr);
    			Log.d(TAG, "abstract=" + abstr);
            }
            
            presentationList.add(presentation);
			Log.d(TAG, "presentation=" + presentation);
        }
        presentationsParseResult.setPresentationList(presentationList);
        presentationsParseResult.setAbstractList(abstractList);
        
		// Replaces the constructor's placeholder, which is the object parse() later validates and
		// returns.
		parseResult = presentationsParseResult;
		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}
}
