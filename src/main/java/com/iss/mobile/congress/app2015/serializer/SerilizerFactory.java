/*
 * Maps a service type to the serializer that builds its request body, passing the version through;
 * callers then call generateJSONStr on the result with the arguments that serializer expects.
 */
package com.iss.mobile.congress.app2015.serializer;

import android.util.Log;

import com.iss.mobile.congress.app2015.ServiceType;

public abstract class SerilizerFactory
{
    private static final String TAG = "SerilizerFactory";
    
    public static Serializer getSerilizer (ServiceType type, String version)
    {
        Serializer serializer = null;
        Log.d(TAG, "type=" + type + ", version=" + version);
        // A null type throws NullPointerException here, since switching on an enum dereferences
        // it.
        switch (type)
        {
        case INIT_APPLICATION:
            serializer = new InitSerializer(version);
            break;
        case CONGRESS_VERSION_CHECK:
            serializer = new VersionCheckSerializer(version);
            break;
        case GET_CONGRESS_LIST : 
            serializer = new CongressListSerializer(version);
            break;
        case GET_SESSIONS_FOR_CONGRESS :
            serializer = new SessionsSerializer(version);
            break;
        case GET_PRESENTATIONS_FOR_SESSION :
            serializer = new PresentationsSerializer(version);
            break;
        case GET_MESSAGES_FOR_CONGRESS :
            serializer = new MessagesSerializer(version);
            break;
        case GET_SPONSORS_FOR_CONGRESS :
            serializer = new SponsorsSerializer(version);
            break;
        case REGISTER_DEVICE :
            serializer = new RegisterDeviceSerializer(version);
            break;
        // Any type without a case leaves serializer null, so callers must check before use.
        default : 
            break;
        }
        return serializer;
    }
}
