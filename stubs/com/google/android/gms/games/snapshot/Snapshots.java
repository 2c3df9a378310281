// Local stand-in for Google Play Games services' Snapshots API, not the real one.
package com.google.android.gms.games.snapshot;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Saved games kept by name in the stand-in service.
 */
public class Snapshots {

    /**
     * The status of an open without create of a name that holds no snapshot.
     */
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

    private static final String SNAPSHOT = "snapshot.";

    public static class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(Status status, Snapshot snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    public static class CommitSnapshotResult {
        private final Status status;

        CommitSnapshotResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * Opens the snapshot stored under fileName; a missing one starts empty when createIfNotFound,
     * else the result fails with STATUS_SNAPSHOT_NOT_FOUND.
     */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName,
            boolean createIfNotFound) {
        String stored = apiClient.getServiceData().getString(SNAPSHOT + fileName, null);
        OpenSnapshotResult result;
        if (stored != null) {
            result = new OpenSnapshotResult(new Status(Status.SUCCESS),
                    new Snapshot(fileName, Base64.decode(stored, Base64.NO_WRAP)));
        } else if (createIfNotFound) {
            result = new OpenSnapshotResult(new Status(Status.SUCCESS), new Snapshot(fileName, new byte[0]));
        } else {
            result = new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_NOT_FOUND), null);
        }
        return new PendingResult<>(result);
    }

    /**
     * Closes a snapshot without storing it. The stand-in holds no snapshot open, so nothing is
     * left to release.
     */
    public void discardAndClose(GoogleApiClient apiClient, Snapshot snapshot) {
    }

    /**
     * Stores the snapshot's contents under its name.
     */
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot,
            SnapshotMetadataChange metadataChange) {
        SharedPreferences data = apiClient.getServiceData();
        String encoded = Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.NO_WRAP);
        data.edit().putString(SNAPSHOT + snapshot.getUniqueName(), encoded).commit();
        return new PendingResult<>(new CommitSnapshotResult(new Status(Status.SUCCESS)));
    }
}
