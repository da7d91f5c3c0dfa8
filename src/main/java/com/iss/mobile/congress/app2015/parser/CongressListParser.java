/*
 * Parses the congress-list reply after the base parse() has accepted its status. It reads the
 * nested "response" object and turns three required arrays into map, sponsor and congress
 * entities. These go into a fresh result that takes over the stored status and replaces
 * parseResult. A missing key or a value of the wrong JSON type throws JSONException, which parse()
 * turns into the parsing error.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Map;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongressListParser extends Parser {

	/*
	{
      "status" : "OK",
      "response" : {
        ...
      }
    }
	*/
	
	private static final String TAG = "CongressListParser";
	
	public CongressListParser(Context context) {
		super(context);
		Log.d(TAG, "CongressListParser()");
		// A placeholder result must exist before parse() runs, because parse() writes the status
		// into it before calling parseJSON.
		parseResult = new CongressListParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");
		CongressListParseResult congressListParseResult = new CongressListParseResult();
		// Unlike the messages and presentations replies, the lists here sit under "response"
		// rather than at the top level.
		JSONObject responseObj = (JSONObject)resultJSON.get(RESPONSE);
		
		// Each of the three arrays is required: getJSONArray throws if one is missing. An empty
		// array just yields an empty list.
		JSONArray mapListArr = responseObj.getJSONArray("mapList");
        List<Map> mapList = new ArrayList<Map>();
        for (int i = 0; i < mapListArr.length(); ++i) {
            JSONObject mapObj = (JSONObject) mapListArr.get(i);
            Map map = new Map();
            // The map id is read as an int and its congressId as a string, while sponsors and
            // congresses read their ids as longs.
            map.setId(mapObj.getInt("mapId"));
            map.setUrl(mapObj.getString("mapUrl"));
            map.setCongressId(mapObj.getString("congressId"));
            mapList.add(map);
			Log.d(TAG, "map=" + map);
        }
        congressListParseResult.setMapList(mapList);
        
        JSONArray sponsorListArr = responseObj.getJSONArray("sponsorList");
        List<Sponsor> sponsorList = new ArrayList<Sponsor>();
        for (int i = 0; i < sponsorListArr.length(); ++i) {
            JSONObject sponsorObj = (JSONObject) sponsorListArr.get(i);
            Sponsor sponsor = new Sponsor();
            sponsor.setId(sponsorObj.getLong("sponsorId"));
            sponsor.setTitle(sponsorObj.getString("sponsorName"));
            sponsor.setDescription(sponsorObj.getString("sponsorDescr"));
            sponsor.setUrl(sponsorObj.getString("sponsorUrl"));
            sponsor.setLogo(sponsorObj.getString("sponsorLogo"));
            sponsor.setCongressId(sponsorObj.getLong("congressId"));
            sponsorList.add(sponsor);
			Log.d(TAG, "sponsor=" + sponsor);
        }
        congressListParseResult.setSponsorList(sponsorList);
        
        JSONArray congressListArr = responseObj.getJSONArray("congressList");
        List<Congress> congressList = new ArrayList<Congress>();
        for (int i = 0; i < congressListArr.length(); ++i) {
            JSONObject congressObj = (JSONObject) congressListArr.get(i);
            Congress congress = new Congress();
            congress.setId(congressObj.getLong("congressId"));
            congress.setTitle(congressObj.getString("congressTitle"));
            congress.setVersion(congressObj.getString("congressVersion"));
            congress.setLogo(congressObj.getString("congressLogo"));
            congressList.add(congress);
			Log.d(TAG, "congress=" + congress);
        }
        congressListParseResult.setCongressList(congressList);
        // Keeps the status that parse() read before this method ran.
        congressListParseResult.setStatus(parseResult.getStatus());
		// parse() returns the field rather than a local, so this replacement is what the caller
		// receives.
		parseResult = congressListParseResult;
		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}
}
