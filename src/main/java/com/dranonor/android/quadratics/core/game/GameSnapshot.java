/*
 * Copies the player's persisted progress out of SharedPreferences into a Jackson-serializable
 * bean, and writes such a bean back. The progress covers the started-games count, the ad-removal
 * flag, the initial Facebook login flag, the used voucher codes, the easter egg flag and one
 * LevelStats JSON string per high-score entry. createSnapshot reads every value from Prefs and the
 * highscores file and stamps the current time. restoreSnapshot pushes the values into Prefs, into
 * billing for ad removal, and into the high-score store after parsing each LevelStats string.
 */
package com.dranonor.android.quadratics.core.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameSnapshot {
	
	/* Stats */
	private int gamesCount;
	/**
	 * Entries of the highscores preferences file, each a LevelStats JSON that restoreSnapshot
	 * parses.
	 */
	private Set<String> levelStats;
	private boolean eastereggFound;

	/* Special settings */
	private boolean initialFacebookLogin;
	/**
	 * Read from the "remove_ads" preference, but restored through BillingUtils rather than Prefs.
	 */
	private boolean removedAds;
	/**
	 * The string stored under UsedCouponCodes, copied as is; an empty string when nothing is
	 * stored.
	 */
	private String usedVoucherCodes;

	/**
	 * Set when the snapshot is created; restoreSnapshot does not write it back anywhere.
	 */
	private Date timeStamp;
	
	
	public boolean isInitialFacebookLogin() {
		return initialFacebookLogin;
	}

	public void setInitialFacebookLogin(boolean initialFacebookLogin) {
		this.initialFacebookLogin = initialFacebookLogin;
	}

	public boolean isRemovedAds() {
		return removedAds;
	}

	public void setRemovedAds(boolean removedAds) {
		this.removedAds = removedAds;
	}

	public int getGamesCount() {
		return gamesCount;
	}

	public void setGamesCount(int gamesCount) {
		this.gamesCount = gamesCount;
	}

	public void setUsedVoucherCodes(String usedCouponCodes) {
		this.usedVoucherCodes = usedCouponCodes;
	}

	public String getUsedVoucherCodes() {
		return usedVoucherCodes;
	}

	public boolean isEastereggFound() {
		return eastereggFound;
	}

	public void setEastereggFound(boolean eastereggFound) {
		this.eastereggFound = eastereggFound;
	}

	public Set<String> getLevelStats() {
		return levelStats;
	}

	public void setLevelStats(Set<String> levelStats) {
		this.levelStats = levelStats;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}


	/**
	 * Construct a GameSnapshot from the current state of the stored preferences
	 */
	public static GameSnapshot createSnapshot(Context context) {
		Prefs prefs = Prefs.with(context);
		GameSnapshot snapshot = new GameSnapshot();
		snapshot.setTimeStamp(new Date());
		
		snapshot.setGamesCount(prefs.getInt(PreferencesManager.StartedGameCount, 0));
		snapshot.setRemovedAds(prefs.getBoolean("remove_ads", false));
		// Defaults to true when the preference is absent, unlike the other flags here, which
		// default to false.
		snapshot.setInitialFacebookLogin(prefs.getBoolean(PreferencesManager.InitialFacebookLogin, true));
		snapshot.setUsedVoucherCodes(prefs.getString(PreferencesManager.UsedCouponCodes, ""));
		snapshot.setEastereggFound(prefs.getBoolean(PreferencesManager.FoundEasteregg, false));
		
		SharedPreferences highscoresFile = PreferencesManager.getHighscoresFile(context);
		Map<String, ?> map = highscoresFile.getAll();
		// levelStats stays null when the highscores file is empty, and restoreSnapshot checks for
		// that before parsing. Each value is turned into a string, so identical strings collapse
		// into a single Set entry.
		if (map != null && map.size() > 0) {
			Set<String> entries = new HashSet<>();
			for (Object entry : map.values()) {
				entries.add(String.valueOf(entry));
			}
			snapshot.setLevelStats(entries);
		}
		
		return snapshot;
	}
	
	/**
	 * Restore a previously saved GameSnapshot into the stored preferences
	 */
	public static void restoreSnapshot(Context context, ObjectMapper mapper, GameSnapshot snapshot) {
		Prefs prefs = Prefs.with(context);
		
		// The count and flags overwrite the local preferences directly with the snapshot's values.
		prefs.save(PreferencesManager.StartedGameCount, snapshot.getGamesCount());
		prefs.save(PreferencesManager.InitialFacebookLogin, snapshot.isInitialFacebookLogin());
		prefs.save(PreferencesManager.UsedCouponCodes, snapshot.getUsedVoucherCodes());
		prefs.save(PreferencesManager.FoundEasteregg, snapshot.isEastereggFound());
		
		// Ad removal goes through the billing helper under the same "remove_ads" key that
		// createSnapshot reads.
		BillingUtils.updateHasFeature(context, "remove_ads", snapshot.isRemovedAds());
		
		if (snapshot.getLevelStats() != null) {
			JavaType levelStatsType = mapper.getTypeFactory().uncheckedSimpleType(LevelStats.class);
			for (String currentStats : snapshot.getLevelStats()) {
				try {
					// A malformed entry throws IOException, which is printed and skipped, so the
					// remaining levels still restore.
					LevelStats stats = mapper.readValue(currentStats, levelStatsType);
					PreferencesManager.updateHighScore(context, stats);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
