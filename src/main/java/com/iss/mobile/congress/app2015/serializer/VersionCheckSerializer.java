/*
 * Builds the version check body from four arguments, auth id, congress id, congress version and
 * last message id, plus the stored version, returning JSON text or null.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckSerializer extends Serializer
{
    private static final String TAG = "VersionCheckSerializer";
    public static final String type = "getMessages";
    
    public VersionCheckSerializer (String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Arguments must be in the order [authId, congressId, congressVersion, lastMessageId]; the
       // last three must parse as longs and are sent as JSON numbers.
       if ( (params == null) || (params.length != 4 ) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       jobj.put("congressId", Long.parseLong(params[1]));
       jobj.put("congressVersion", Long.parseLong(params[2]));
       jobj.put("lastMessageId", Long.parseLong(params[3]));
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
