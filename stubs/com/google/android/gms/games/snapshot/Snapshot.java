// Local stand-in for Google Play Games services' Snapshot, not the real one.
package com.google.android.gms.games.snapshot;

/**
 * A saved game opened under its unique name.
 */
public class Snapshot {

    private final String uniqueName;
    private final SnapshotContents contents;

    Snapshot(String uniqueName, byte[] data) {
        this.uniqueName = uniqueName;
        this.contents = new SnapshotContents(data);
    }

    String getUniqueName() {
        return uniqueName;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
