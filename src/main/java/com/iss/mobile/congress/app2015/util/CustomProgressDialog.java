/*
 * Extends ProgressDialog so that the percent and count labels can be switched off when the dialog
 * is built.
 */
package com.iss.mobile.congress.app2015.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * A progress dialog whose percent and "n/max" labels show only when their visibility is
 * View.VISIBLE.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int percentVisibility, int numberVisibility) {
        super(context);
        if (percentVisibility != View.VISIBLE) {
            // With a null format ProgressDialog leaves that label empty; any value other than
            // View.VISIBLE, such as GONE or INVISIBLE, has this effect.
            setProgressPercentFormat(null);
        }
        if (numberVisibility != View.VISIBLE) {
            setProgressNumberFormat(null);
        }
    }
}
