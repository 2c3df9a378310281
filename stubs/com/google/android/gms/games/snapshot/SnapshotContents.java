// Local stand-in for Google Play Games services' SnapshotContents, not the real one.
package com.google.android.gms.games.snapshot;

/**
 * The bytes of an open snapshot; they reach the service on commit.
 */
public class SnapshotContents {

    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public byte[] readFully() {
        return data.clone();
    }
}
