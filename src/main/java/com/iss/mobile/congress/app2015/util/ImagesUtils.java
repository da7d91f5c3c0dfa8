/*
 * Static bitmap helpers: imageViewFromFile decodes a stored photo into a view, getBytesFromBitmap
 * encodes a bitmap as PNG bytes, and loadBitmap reads a file's dimensions first and then decodes
 * it at a reduced size.
 */
package com.iss.mobile.congress.app2015.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Photos of people: shown from the downloaded files, scaled down and stored as PNG.
 */
public final class ImagesUtils {

    private static final String TAG = "ImagesUtils";

    private ImagesUtils() {
    }

    /**
     * Shows the downloaded photo with this file id; id 0 means no photo and leaves the view as it
     * is.
     */
    public static void imageViewFromFile(ImageView imageView, long photoId) {
        if (photoId == 0) {
            return;
        }
        try {
            // decodeFile returns null for a missing or unreadable file, which leaves the view
            // unchanged; the IOException can only come from AppUtilManager.getPhotoPath.
            Bitmap bitmap = BitmapFactory.decodeFile(AppUtilManager.getPhotoPath(photoId));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            Log.e(TAG, "Photo " + photoId + " not readable", e);
        }
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the image subsampled to about width x height; null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight and no
        // pixels are allocated. For an unreadable file both stay -1, the loop never runs and the
        // final decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still stays at or above both targets. For
        // example, a 2000x1500 image with a 300x300 target stops at 4 (500x375), because 8 would
        // give 250 wide.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
