/*
 * Turns one auth id plus the version given at construction into a flat JSON object string for the
 * congress list request, returning null instead of throwing when the input is unusable.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CongressListSerializer extends Serializer
{
    private static final String TAG = "CongressListSerializer";
    public static final String type = "getCongressList";
    
    public CongressListSerializer(String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Exactly one argument, the auth id, is required; any other count yields null rather than a
       // partial body.
       if ( (params == null) || (params.length != 1) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
