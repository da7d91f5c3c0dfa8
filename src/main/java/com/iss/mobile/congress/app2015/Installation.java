/*
 * Keeps a string id and other files as plain files in the app's private files folder. writeFile
 * and getFileByName both resolve names against getFilesDir, so the id that writeInstallationFile
 * saves is the same file that isInitialized measures and removeId deletes. readInstallationFile
 * takes the File itself rather than a name, so the caller chooses which file is read.
 */
package com.iss.mobile.congress.app2015;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The installation id that the content server issued (the file Constants.INSTALLATION under
 * getFilesDir), and the app's store of downloaded files in the same folder.
 */
public final class Installation {

    private static final String TAG = "Installation";

    private Installation() {
    }

    /**
     * True when an id is stored: the app has registered with the content server.
     */
    public static boolean isInitialized() {
        // File.length() is 0 both for a missing file and for an empty one, so an id saved as an
        // empty string still counts as not registered.
        return getFileByName(CongressApplication.getAppContext(), Constants.INSTALLATION).length() > 0;
    }

    /**
     * getBytes("UTF-8") throws UnsupportedEncodingException, which is an IOException, so one catch
     * covers it. Failures are only logged, so the caller cannot tell whether the id was saved;
     * isInitialized is the way to check.
     */
    public static void writeInstallationFile(Context context, String authId) {
        try {
            writeFile(context, Constants.INSTALLATION, authId.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "Error writing the installation id", e);
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks and decodes it as UTF-8, the encoding
     * writeInstallationFile uses. A missing file throws FileNotFoundException before the try, so
     * no stream is left open.
     */
    public static String readInstallationFile(File installation) throws IOException {
        InputStream in = new FileInputStream(installation);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Forgets the id, so the next start registers the installation again.
     */
    public static void removeId(Context context) {
        // The boolean that delete returns is ignored, so a file that was already missing is
        // treated the same as one that was removed.
        getFileByName(context, Constants.INSTALLATION).delete();
    }

    public static File getPathName(Context context) {
        return context.getFilesDir();
    }

    public static File getFileByName(Context context, String name) {
        return new File(getPathName(context), name);
    }

    /**
     * FileOutputStream without append truncates, so an existing file of that name is replaced, not
     * extended. The stream is closed even when the write fails.
     */
    public static void writeFile(Context context, String name, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(getFileByName(context, name));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
