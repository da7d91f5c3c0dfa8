/*
 * Builds the request body for a session's presentations: version, auth id and a numeric session
 * id, returned as a JSON string, or null when the argument count is wrong.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationsSerializer extends Serializer
{
    private static final String TAG = "PresentationsSerializer";
    public static final String type = "getSessions";
    
    public PresentationsSerializer (String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Expects [authId, sessionId].
       if ( (params == null) || (params.length != 2) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       // The session id is parsed to a long so it is sent as a JSON number; text such as "12"
       // becomes 12, while non-numeric text throws NumberFormatException, which propagates out of
       // this method.
       jobj.put("sessionId", Long.parseLong(params[1]));
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
