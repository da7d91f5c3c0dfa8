/*
 * Subclass that hands the application context from CongressApplication to the parent constructor,
 * so the client can be built with no arguments.
 */
package com.iss.mobile.congress.app2015.util;

import com.iss.mobile.congress.app2015.CongressApplication;

/**
 * The content server's client for callers without a context at hand.
 */
public class MyHttpClient extends com.iss.mobile.congress.app2015.MyHttpClient {

    public MyHttpClient() {
        super(CongressApplication.getAppContext());
    }
}
