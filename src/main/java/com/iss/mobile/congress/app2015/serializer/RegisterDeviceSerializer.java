/*
 * Builds the device registration body from the version, auth id, numeric congress id and device
 * token, serialized to a JSON string or null on a wrong argument count.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import com.iss.mobile.congress.app2015.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device registration request. Unlike the others, it adds a device type.
 */
public class RegisterDeviceSerializer extends Serializer
{
    private static final String TAG = "RegisterDeviceSerializer";
    
    public RegisterDeviceSerializer(String version)
    {
        super (version);
    }
    
   @Override
   public String generateJSONStr (String... params)
   {
       String res = null;
       Log.d(TAG, "params.length=" + params.length);
       // Expects exactly [authId, congressId, deviceToken]; any other count returns null.
       if ( (params == null) || (params.length != 3 ) )
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       JSONObject jobj = new JSONObject();
       try {
       jobj.put(TYPE_PARAM, Constants.ANDROID_DEVICE);
       jobj.put(VERSION_PARAM, version);
       jobj.put(AUTH_ID_PARAM, params[0]);
       // The congress id must be numeric text and goes out as a number, while the device token
       // stays a string.
       jobj.put("congressId", Long.parseLong(params[1]));
       jobj.put("deviceToken", params[2]);
       } catch (JSONException e)
       {
           Log.e(TAG, "Wrong params");
           return res;
       }
       res = jobj.toString();
       return res;
   }
}
