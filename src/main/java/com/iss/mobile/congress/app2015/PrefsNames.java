package com.iss.mobile.congress.app2015;

/**
 *         Names of stored preferences.
 */
public abstract class PrefsNames {

    /**
     * A named preferences file, separate from the default shared preferences used elsewhere, so
     * values in one are not visible in the other.
     */
    public static final String PREFS_NAME = "CongressAppPrefs";
}
