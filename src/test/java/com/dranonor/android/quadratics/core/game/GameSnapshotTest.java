package com.dranonor.android.quadratics.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameApplication;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSnapshotTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSnapshotRestoredIntoAClearedStoreBringsProgressBack() throws Exception {
        Prefs prefs = Prefs.with(context);
        prefs.save("StartedGameCount", 7);
        prefs.save("FoundEasteregg", true);
        prefs.save("InitialFacebookLogin", false);
        prefs.save("UsedCouponCodes", "WELCOME10");
        BillingUtils.updateHasFeature(context, "remove_ads", true);
        LevelStats stats = new LevelStats();
        stats.setLevelId("Level_Default_TIME");
        stats.setScore(340);
        stats.setLongestChain(6);
        PreferencesManager.updateHighScore(context, stats);

        ObjectMapper mapper = ((GameApplication) context).getObjectMapper();
        String json = mapper.writeValueAsString(GameSnapshot.createSnapshot(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        PreferencesManager.getHighscoresFile(context).edit().clear().commit();
        GameSnapshot.restoreSnapshot(context, mapper, mapper.readValue(json, GameSnapshot.class));

        LevelStats restored = PreferencesManager.getHighScore(context, "Level_Default_TIME");
        assertEquals(340, restored.getScore());
        assertEquals(6, restored.getLongestChain());
        assertEquals(7, prefs.getInt("StartedGameCount", 0));
        assertTrue(prefs.getBoolean("FoundEasteregg", false));
        assertFalse(prefs.getBoolean("InitialFacebookLogin", true));
        assertEquals("WELCOME10", prefs.getString("UsedCouponCodes", ""));
        assertTrue(BillingUtils.hasFeature(context, "remove_ads"));
    }
}
