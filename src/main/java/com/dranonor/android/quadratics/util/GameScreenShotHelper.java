/*
 * Builds a screenshot of the game screen with a dialog shown over it. getScreenshotUri grabs the
 * activity root view's drawing cache, paints the dialog view's cache onto it at the dialog's
 * on-screen offset, writes the result as a JPEG at quality 80 to a fixed file in the external
 * storage root, and returns that file's Uri. Any exception, a null bitmap or a failed compress
 * yields null instead.
 */
package com.dranonor.android.quadratics.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class GameScreenShotHelper {
    public static final int QUALITY = 80;
    private static final String TAG = "GameScreenShotHelper";
    private static final String FILE_NAME = "Screenshot.jpeg";

    /**
     * Returns null if capture throws or the picture cannot be saved.
     */
    public static Uri getScreenshotUri(Activity activity, View gameOverDialogView) {
        Uri screenShotUri = null;
        try {
            Bitmap bitmap = takeScreenShot(activity, gameOverDialogView);
            if (bitmap != null) {
                File pictureFile = getFile();
                // Only a successful compress produces a Uri; the fixed file name means each call
                // overwrites the previous screenshot.
                if (savePicture(pictureFile, bitmap)) {
                    screenShotUri = Uri.fromFile(pictureFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenShotUri;
    }

    private static boolean savePicture(File file, Bitmap bitmap) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return compressed;
        } catch (Exception e) {
            Log.e(TAG, "Error in savePicture", e);
            return false;
        }
    }

    private static Bitmap takeScreenShot(Activity activity, View gameOverDialogView) {
        Bitmap bitmap = null;
        View rootview = activity.findViewById(android.R.id.content).getRootView();
        rootview.setDrawingCacheEnabled(true);

        bitmap = rootview.getDrawingCache();
        int[] loc = new int[2];
        rootview.getLocationOnScreen(loc);

        int[] dialogLoc = new int[2];
        gameOverDialogView.getLocationOnScreen(dialogLoc);
        gameOverDialogView.setDrawingCacheEnabled(true);

        Bitmap otherBitmap = gameOverDialogView.getDrawingCache();
        // Draw the dialog on top of the activity content
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(
                otherBitmap,
                dialogLoc[0] - loc[0],
                dialogLoc[1] - loc[1],
                new Paint());
        return bitmap;
    }

    private static File getFile() {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        File file = new File(sdCardRoot, FILE_NAME);
        return file;
    }
}
