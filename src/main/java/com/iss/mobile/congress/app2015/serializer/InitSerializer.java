/*
 * Builds the application start request: the construction-time version at top level and the device
 * id nested under a params object, serialized to a string.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InitSerializer extends Serializer
{
    private static final String TAG = "InitSerializer";
    public static final String type = "initApplication";
    
    public InitSerializer(String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // One argument, the device id, is required; otherwise null is returned.
       if ( (params == null) || (params.length != 1) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(VERSION_PARAM, version);
       // Unlike the auth-id requests, the device id sits inside a nested object rather than beside
       // the version.
       JSONObject par = new JSONObject();
       par.put("deviceId", params[0]);
       jobj.put("params", par);
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
