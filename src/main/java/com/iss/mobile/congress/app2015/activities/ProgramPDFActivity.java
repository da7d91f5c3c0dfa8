/*
 * Opens a stored PDF in an external viewer and closes itself in every case. onCreate resolves the
 * file entity by name or by id and picks a display name. onResume copies the file to a folder on
 * external storage under that name, then starts a PDF viewer on the copy. It shows a toast when
 * there is no file or no viewer.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple activity that exists solely to kick off an external
 * activity that knows how to handle PDFs.
 *
 */
public class ProgramPDFActivity extends Activity {

  private static final String TAG = "ProgramPDFActivity";
  private static final String EXTERNAL_FOLDER = "ESHG_2013_Congress";
  private String displayName;
  /**
   * An app entity File, not java.io.File, which is why disk files in this class use the fully
   * qualified name.
   */
  private File file;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");

    Intent myIntent = getIntent();
    String filename = myIntent.getStringExtra(Constants.PDF_ATTRIBUTE);
    if (filename != null && !"".equals(filename)) {
      file = AppUtilManager.getFileByName(filename, this);
      if (file != null) {
        displayName =
            file.getName() != null ? file.getName() : "pdf.filetype.intent";
      }
    } else {
      // The id path is used only when no filename is given. The default -1, and any id of 0 or
      // less, leave file null.
      Long fileId = myIntent.getLongExtra(Constants.PDF_ATTRIBUTE_FILE_ID, -1);
      if (fileId > 0) {
        displayName = "Venue pdf";
        file = AppUtilManager.getFileById(fileId, this);
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    try {
      // A null file, whether unresolved or never requested, ends in goToNoContent.
      if (file == null) {
        goToNoContent();
      } else {
        // The copy on external storage, not the stored file, is handed to the viewer.
        java.io.File pdfFile = new java.io.File(AppUtilManager.getFilePath(file));
        java.io.File pdfFileSD = copyFileFromDataToSD(pdfFile);
        if (pdfFileSD != null) {
          Uri uri = Uri.fromFile(pdfFileSD);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(uri, "application/pdf");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

          try {

            startActivity(intent);
            // Finishes right after launching, so returning from the viewer does not come back
            // here.
            super.onBackPressed();
            finish();
          } catch (ActivityNotFoundException e) {
            super.onBackPressed();
            finish();
            Toast.makeText(ProgramPDFActivity.this,
                "No Application Available to View PDF", Toast.LENGTH_SHORT)
                .show();
          }
        } else {
          goToNoContent();
        }
      }
    } catch (Exception ee) {
      super.onBackPressed();
      finish();
      Log.d(TAG, ee.getMessage());
    }

  }

  public void goToNoContent() {
    super.onBackPressed();
    finish();
    Toast.makeText(ProgramPDFActivity.this, "No PDF File to view",
        Toast.LENGTH_SHORT).show();

  }

  /**
   * Writes to EXTERNAL_FOLDER/displayName.pdf. For example, "Abstracts" gives "Abstracts.pdf". Any
   * earlier file with that name is deleted first, so the copy always replaces it. Gives null if
   * opening or copying fails, and the caller treats that as no content.
   */
  private java.io.File copyFileFromDataToSD(java.io.File dataFile) {
    java.io.File root =
        new java.io.File(Environment.getExternalStorageDirectory(), EXTERNAL_FOLDER);
    if (!root.exists()) {
      root.mkdir();
    }
    // A local java.io.File target. It is separate from the entity field of the same name.
    java.io.File file = new java.io.File(root, displayName + ".pdf");
    if (file.exists()) {
      file.delete();
    }
    try {
      if (!file.exists()) {

        InputStream in = new FileInputStream(dataFile);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until read reports end of stream.
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        in.close();
        out.close();
      }
    } catch (FileNotFoundException e) {
      file = null;
    } catch (IOException e) {
      file = null;
    }
    return file;
  }
}
