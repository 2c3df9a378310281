/*
 * Small lookups of system state through Context system services: the music volume as a fraction
 * and the default display's size.
 */
package com.dranonor.android.quadratics.util;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.WindowManager;

public class UIUtils {

    /**
     * The music stream's volume as a fraction of its maximum, from 0 to 1.
     */
    public static float getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Casting before dividing keeps the fraction: a volume of 5 out of 15 gives about 0.33
        // rather than integer 0.
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Filled in pixels by Display.getSize.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
