/*
 * Shows the main layout on create, then either starts registration or goes straight to the update
 * check; startNextActivity is the single exit to StartScreenActivity.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Intent;
import android.os.Bundle;

import com.iss.mobile.congress.app2015.R;

/**
 * The launcher: registers the installation with the content server on a first start, checks for
 * new content and offers to download it, then opens the home screen.
 */
public class MainActivity extends AbstractListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The init task calls checkUpdate itself once the installation is registered.
        if (!initApplication()) {
            checkUpdate();
        }
    }

    @Override
    public void startNextActivity() {
        startActivity(new Intent(this, StartScreenActivity.class));
        // finish removes this launcher from the back stack, so Back from the home screen leaves
        // the app instead of returning here.
        finish();
    }
}
