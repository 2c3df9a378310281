/*
 * Stores and loads the player's game state as a Google Play Games snapshot. An update serializes a
 * GameSnapshot to JSON with Jackson on the calling thread, then uploads the bytes in an AsyncTask.
 * A load downloads the JSON in an AsyncTask, parses it back into a GameSnapshot, writes it into
 * local preferences through GameSnapshot.restoreSnapshot and then notifies the listener. Both
 * directions use the single slot named from DEFAULT_SLOT. Both block on await inside
 * doInBackground, so no Play Games call runs on the caller's thread.
 */
package com.dranonor.android.quadratics.core.game;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

public class CloudSaveHelper {

	private static final String TAG = "CloudSaveHelper";
	
	/**
	 * The only slot used by both the update and the load, so each reads and writes the one
	 * snapshot named from it.
	 */
	public static final int DEFAULT_SLOT = 0;
	
	/**
	 * The callbacks are invoked from the load task's doInBackground, so they run on a background
	 * thread; at most one fires per load, and none fires on other error codes or on an
	 * IOException.
	 */
	public interface OnGameStateLoadedListener {
		void onGameStateLoaded(GameSnapshot snapshot);
		void onGameStateMissing();
	}
	
	/**
	 * Builds the cloud snapshot name from a slot number; for example, DEFAULT_SLOT 0 gives
	 * "Snapshot-0".
	 */
	private static String makeSnapshotName(int appState) {
		return "Snapshot-" + String.valueOf(appState);
	}
	
	public static void updateGameSnapshot(final GoogleApiClient api, final ObjectMapper mapper,
			GameSnapshot snapshot) {
		try {
			// Serialization runs on the calling thread before any task starts; if Jackson throws,
			// the outer catch logs it and nothing is uploaded.
			final String json = mapper.writeValueAsString(snapshot);
			if (json != null) {
				AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
					
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean success = false;
						try {
							// The open below passes createIfNotFound as true, so the first save
							// creates the slot; await blocks this worker thread until the open
							// completes.
							String snapshotName = makeSnapshotName(CloudSaveHelper.DEFAULT_SLOT);
							
							// This is synchronous.
							Snapshots.OpenSnapshotResult cloudSnapshot = Games.Snapshots.open(api, 
									snapshotName, true).await();
			
							if (cloudSnapshot.getStatus().isSuccess()) {
			
								// Encoded with the platform default charset, the same one new
								// String uses when loadGameSnapshot decodes the bytes.
								byte[] myData = json.getBytes();
									
								// Change data but leave existing metadata
								Snapshot snapshot = cloudSnapshot.getSnapshot();
								// The whole JSON replaces the previous contents; the
								// commitAndClose below both uploads the change and closes the
								// snapshot.
								snapshot.getSnapshotContents().writeBytes(myData);
				
								SnapshotMetadataChange metadataChange = SnapshotMetadataChange.EMPTY_CHANGE;
								
								Snapshots.CommitSnapshotResult writeSnapshot = 
										Games.Snapshots.commitAndClose(api, snapshot, metadataChange).await();
			
								
								if (!writeSnapshot.getStatus().isSuccess()) {
									Log.e(TAG, "Failed to commit Snapshot.");
								} else {
									success = true;
								}
							} else {
								Log.e(TAG, "Could not open Snapshot for update.");
							}
						} catch (Exception e) {
							Log.e(TAG, "Error on Saving GameSnapshot", e);
						}
						return success;
					}
				};
				
				// Returns at once; the upload finishes later on the task's worker thread, and the
				// caller receives no callback about its outcome.
				updateTask.execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error on Updating GameSnapshot", e);
		}
	}
	
	public static void loadGameSnapshot(final GoogleApiClient api, final Context ctx,
			final ObjectMapper mapper, final OnGameStateLoadedListener listener) {
		AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean success = false;
				
				// The open below passes createIfNotFound as false, so an absent slot is not
				// created; the code treats status code 4000 as that case and reports
				// onGameStateMissing.
				String snapshotName = makeSnapshotName(CloudSaveHelper.DEFAULT_SLOT);
				try {
					// This is synchronous.
					Snapshots.OpenSnapshotResult snapshot = Games.Snapshots.open(api,
							snapshotName, false).await();

					if (snapshot.getStatus().isSuccess()) {
						Snapshot snapObject = snapshot.getSnapshot();
						byte[] rawData = snapObject.getSnapshotContents().readFully();
						// Only read, so the snapshot is closed without writing it back.
						Games.Snapshots.discardAndClose(api, snapObject);
						String json = new String(rawData);
						// Parses the JSON back into GameSnapshot through its getter and setter
						// properties.
						JavaType restoredClass = mapper.getTypeFactory()
												.uncheckedSimpleType(GameSnapshot.class);
						GameSnapshot gameSnapshot = mapper.readValue(json, restoredClass);
						
						// Preferences are written before the listener runs, so the listener sees
						// the restored values.
						GameSnapshot.restoreSnapshot(ctx, mapper, gameSnapshot);
						if (listener != null) {
							listener.onGameStateLoaded(gameSnapshot);
						}
					} else if (snapshot.getStatus().getStatusCode() == 4000) {
						// No snapshot stored yet
						if (listener != null) {
							listener.onGameStateMissing();
						}
					} else {
						// Any other status is only logged, and no listener callback fires.
						Log.e(TAG, "Error while loading: "
								+ snapshot.getStatus().getStatusCode());
					}
					success = true;

				} catch (IOException ex) {
					Log.e(TAG, "Error on Saving GameSnapshot", ex);
				}
				return success;
			}
			
		};
		
		loadTask.execute();
	}
}
