/*
 * Static-only wrapper that passes the input and flags straight to
 * android.util.Base64.encodeToString; the private constructor prevents instances.
 */
package com.iss.mobile.congress.app2015.util;

/**
 * Base64 as android.util.Base64 writes it.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
