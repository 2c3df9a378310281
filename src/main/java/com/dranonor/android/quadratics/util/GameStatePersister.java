/*
 * Saves, checks, loads and deletes a single game state by flattening a Bundle into a Parcel and
 * writing the marshalled bytes to one fixed file under getFilesDir. Loading reads the whole file
 * back, unmarshals it into a fresh Parcel and reads the Bundle with this class's class loader. An
 * IOException is printed and not rethrown, so a failed save simply leaves nothing written and a
 * failed load returns null.
 */
package com.dranonor.android.quadratics.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the one saved game, the bundle that AndroidGame.save writes, as a file in the app's own
 * storage, so that a later start can resume it.
 */
public class GameStatePersister {

    private static final String FILE_NAME = "gamestate.bin";

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Each call replaces the file's whole content, because FileOutputStream opens it without
     * append.
     */
    public static void persistGameState(Context context, Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            FileOutputStream out = new FileOutputStream(getFile(context));
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the Parcel goes back to its pool whether or not the write
            // worked; it must not be used after this.
            parcel.recycle();
        }
    }

    /**
     * Only checks that the file is present, not that its content can be read back as a Bundle.
     */
    public static boolean existsGameState(Context context) {
        return getFile(context).exists();
    }

    /**
     * Returns null when no game is saved or the file cannot be read.
     */
    public static Bundle retrieveGameState(Context context) {
        Bundle bundle = null;
        Parcel parcel = Parcel.obtain();
        try {
            InputStream in = new FileInputStream(getFile(context));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            byte[] data = bytes.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // Unmarshalling leaves the position at the end of the data; rewinding to 0 lets
            // readBundle start at the first byte.
            parcel.setDataPosition(0);
            bundle = parcel.readBundle(GameStatePersister.class.getClassLoader());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        return bundle;
    }

    public static void deleteGameState(Context context) {
        getFile(context).delete();
    }
}
