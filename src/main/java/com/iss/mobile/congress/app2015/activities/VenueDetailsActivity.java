/*
 * PDF screen that shows the file whose id arrives in the intent, with the feedback button turned
 * on.
 */
package com.iss.mobile.congress.app2015.activities;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class VenueDetailsActivity extends ProgrammeAsPDFActivity {


    long fileId;

    @Override
    public void loadPDFFile() {
        // Becomes -1 when the intent carries no id extra, and that value goes to getFileById
        // unchanged.
        fileId = getIntent().getLongExtra(Constants.PDF_ATTRIBUTE_FILE_ID,-1);
        setProgram(AppUtilManager.getFileById(fileId, this));
    }

    @Override
    public boolean isFeedbackButtonVisible() {
        return true;
    }
}
