/*
 * Reads the "sponsors" JSON array into Sponsor objects and publishes them as a
 * SponsorsParseResult. Only the id, description, URL and main flag are filled, so the other
 * Sponsor fields keep their defaults. The inherited parseResult field is replaced only after the
 * whole array parses, so a JSONException, for example from a missing "sponsorId", keeps the
 * earlier result. validate accepts every result.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsParser extends com.iss.mobile.congress.app2015.parser.Parser {
    private static final String TAG = "SponsorsParser";

    public SponsorsParser(Context context) {
        super(context);

        Log.d(TAG, "SponsorsParser()");

        // Seeds the shared result so it holds an empty SponsorsParseResult before the first parse.
        parseResult = new SponsorsParseResult();
    }

    public boolean parseJSON(JSONObject resultJSON) throws JSONException {
        Log.d(TAG, "parseJSON() start");
        SponsorsParseResult sponsorsParseResult = new SponsorsParseResult();

        List<Sponsor> sponsorsList = new ArrayList<Sponsor>();
        JSONArray sponsorsListArr = resultJSON.getJSONArray("sponsors");
        for (int i = 0; i < sponsorsListArr.length(); i++) {
            JSONObject sponsorObj = (JSONObject) sponsorsListArr.get(i);
            Sponsor sponsor = new Sponsor();
            sponsor.setId(sponsorObj.getLong("sponsorId"));
            sponsor.setDescription(sponsorObj
                    .getString("description"));
            sponsor.setUrl(sponsorObj.getString("webURL"));

            // isNull is true both when "main" is absent and when it holds JSON null. Either case
            // yields false instead of a JSONException from getBoolean.
            if (!sponsorObj.isNull("main")) {
                sponsor.setMainSponsor(sponsorObj.getBoolean("main"));
            } else {
                sponsor.setMainSponsor(false);
            }

            sponsorsList.add(sponsor);
        }

        sponsorsParseResult.setSponsorList(sponsorsList);

        // Published only once every array element has been read.
        parseResult = sponsorsParseResult;

        return true;
    }

    public boolean validate(ParseResult parseResult) {
        return true;
    }
}
