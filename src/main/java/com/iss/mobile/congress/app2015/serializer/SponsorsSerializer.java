/*
 * Builds the sponsors request for one congress from an auth id and a congress id, adding the
 * stored version, and returns the JSON text or null if the argument count is not two.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsSerializer extends Serializer
{
    private static final String TAG = "SponsorsSerializer";
    public static final String type = "getSponsors";
    
    public SponsorsSerializer (String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       if ( (params == null) || (params.length != 2 ) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       // The congress id must be numeric text; it is written as a long, unlike the string congress
       // id in the messages body.
       jobj.put("congressId", Long.parseLong(params[1]));
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
