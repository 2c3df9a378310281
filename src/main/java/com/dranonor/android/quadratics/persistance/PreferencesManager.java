/*
 * Reads app settings and per-level high scores from Android SharedPreferences. Billing data and
 * high scores each live in their own private preferences file. High scores are stored as JSON, one
 * entry per level id, using the ObjectMapper held by GameApplication. updateHighScore reads the
 * stored entry through getHighScore first, so it only writes when the new score is better.
 */
package com.dranonor.android.quadratics.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dranonor.android.quadratics.core.GameApplication;
import com.dranonor.android.quadratics.level.LevelStats;

public class PreferencesManager
{
	public static final String StartedGameCount = "StartedGameCount";
	public static final String FinishedGameCount = "FinishedGameCount";
	public static final String UsedCouponCodes = "UsedCouponCodes";
	public static final String InitialFacebookLogin = "InitialFacebookLogin";
	public static final String FacebookUserName = "FacebookUserName";
	public static final String AdForced = "AdForced";
	public static final String FoundEasteregg = "FoundEasteregg";
	public static final String Easteregg_HitCount = "Easteregg_HitCount";
	public static final String IGC_AMOUNT = "billing_igc";
	public static final String FirstLaunch = "FirstLaunch";

	public static final String ColorBlind = "colorblindmode";

	private static final String HIGHSCORES = "highscores";
	private static final String BILLING = "billing";

	public static final String SoundEffects = "soundeffects";

	public static SharedPreferences getBillingFile(Context context)
	{
		return context.getSharedPreferences(BILLING, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getHighscoresFile(Context context)
	{
		return context.getSharedPreferences(HIGHSCORES, Context.MODE_PRIVATE);
	}

	public static boolean playSoundEffects(Context context)
	{
		// Reads the app's default preferences, not the billing or highscores files, and returns
		// true when the key was never stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SoundEffects, true);
	}

	public static LevelStats getHighScore(Context context, String levelId)
	{
		LevelStats levelStats = null;

		try
		{
			// Throws ClassCastException if the application context is not a GameApplication; the
			// catch below turns that into a null result.
			GameApplication gameApp = (GameApplication) context.getApplicationContext();
			ObjectMapper objectMapper = gameApp.getObjectMapper();

			SharedPreferences highScorePrefs = PreferencesManager.getHighscoresFile(context);
			String rawLevelStatsJson = highScorePrefs.getString(levelId, null);

			// A missing key returns null, and isEmpty treats null and "" alike, so both skip
			// parsing and return null.
			if (!TextUtils.isEmpty(rawLevelStatsJson))
			{
				JavaType type = objectMapper.getTypeFactory().uncheckedSimpleType(LevelStats.class);
				// Malformed JSON makes readValue throw; the catch prints the error and returns
				// null, the same as no stored score.
				levelStats = objectMapper.readValue(rawLevelStatsJson, type);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return levelStats;
	}

	public static void updateHighScore(Context context, LevelStats levelStats)
	{
		// levelStats must be non-null, because this call sits outside any try.
		String levelId = levelStats.getLevelId();

		if (!TextUtils.isEmpty(levelId))
		{
			LevelStats preExistingLevelStats = getHighScore(context, levelId);

			// The check is strictly greater: a stored 1200 is replaced by 1300 but not by 1200. An
			// unreadable stored entry reads as null and is overwritten.
			if (preExistingLevelStats == null || preExistingLevelStats.getScore() < levelStats.getScore())
			{
				try
				{
					SharedPreferences highScorePrefs = getHighscoresFile(context);
					GameApplication gameApp = (GameApplication) context.getApplicationContext();
					ObjectMapper objectMapper = gameApp.getObjectMapper();

					String updateLevelStatsJson = objectMapper.writeValueAsString(levelStats);

					// commit writes synchronously and returns whether it succeeded; that result is
					// dropped here.
					highScorePrefs.edit().putString(levelId, updateLevelStatsJson).commit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
