/*
 * Builds the sessions request body for a congress: version, auth id and the congress id as a
 * number, returned as a JSON string or null on a wrong argument count.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionsSerializer extends Serializer
{
    private static final String TAG = "SessionsSerializer";
    public static final String type = "getSessions";
    
    public SessionsSerializer (String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Expects [authId, congressId].
       if ( (params == null) || (params.length != 2) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       // Parsing makes "7" go out as the number 7; non-numeric text throws NumberFormatException
       // out of the method instead of returning null.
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
