/*
 * Turns a count of download steps into percentages. addSteps adds to the total and recomputes each
 * step's share of 100, and each getStepPercentage call advances the progress by one share.
 */
package com.iss.mobile.congress.app2015.util;

import android.util.Log;

public class DownloadProgressHelper {
    private static final String TAG = "DownloadProgressHelper";
    private int            steps        = 0;
    private String         stepTitle;
    private double         progress     = 0.0;
    private double         stepValue    = 100.0;

    public void addSteps(int totalSteps) {
        steps += totalSteps;
        stepValue = 100.0f / steps;
    }
    
    public void setStepTitle(String title) {
        Log.d(TAG, "Starting step '" + title + "'");
        stepTitle = title;
    }
    
    public String getStepTitle() {
        return this.stepTitle;
    }
    
    /**
     * Each call adds one share before returning. With three steps each share is about 33.33, so
     * successive calls give 33, 67 and 100.
     */
    public int getStepPercentage() {
        progress += stepValue;
        return (int) Math.round(progress);
    }
}
