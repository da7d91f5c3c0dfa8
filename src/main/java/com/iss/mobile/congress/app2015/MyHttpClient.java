/*
 * A DefaultHttpClient with default parameters and connection manager; the constructor only calls
 * the no-argument superclass constructor.
 */
package com.iss.mobile.congress.app2015;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client that talks to the content server (R.string.server_address).
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(Context context) {
        super();
    }
}
