/*
 * Reuses the PDF programme screen, loading the file found under the sponsor PDF type.
 */
package com.iss.mobile.congress.app2015.activities;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class SponsorsActivity extends ProgrammeAsPDFActivity {


    @Override
    public void loadPDFFile() {
        setProgram(AppUtilManager.getFileByName(Constants.SPONSOR_PDF_TYPE, this));
    }

}
