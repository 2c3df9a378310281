// Local stand-in for Google Play Games services' SnapshotMetadataChange, not the real one.
package com.google.android.gms.games.snapshot;

/**
 * A change to a snapshot's description and other metadata; the stand-in keeps none, so only
 * the change that changes nothing exists.
 */
public class SnapshotMetadataChange {

    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

    private SnapshotMetadataChange() {
    }
}
