/*
 * Builds the messages request body from an auth id and a congress id, adding the version held by
 * the base class, and returns it as a JSON string or null on bad input.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesSerializer extends Serializer
{
    private static final String TAG = "MessagesSerializer";
    public static final String type = "getMessages";
    
    public MessagesSerializer (String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Expects [authId, congressId] in that order.
       if ( (params == null) || (params.length != 2 ) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       // The congress id stays a string here, so it is sent as a JSON string, not a number.
       jobj.put("congressId", params[1]);
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
