/*
 * Checks how PreferencesManager keeps one high-score entry per level id. A new result replaces the
 * stored one only when its score is strictly higher, and an entry that cannot be parsed reads as
 * null and is overwritten by the next result.
 */
package com.dranonor.android.quadratics.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dranonor.android.quadratics.level.LevelStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a LevelStats with only the level id, score and longest chain set.
     */
    static LevelStats stats(String levelId, int score, int longestChain) {
        LevelStats stats = new LevelStats();
        stats.setLevelId(levelId);
        stats.setScore(score);
        stats.setLongestChain(longestChain);
        return stats;
    }

    @Test
    public void keepsTheFirstResultUntilAHigherScoreComes() {
        assertNull(PreferencesManager.getHighScore(context, "Level_Default_MOVE"));

        PreferencesManager.updateHighScore(context, stats("Level_Default_MOVE", 120, 4));
        PreferencesManager.updateHighScore(context, stats("Level_Default_MOVE", 90, 9));
        // 90 is lower and the second 120 only ties, so neither replaces the first result, whose
        // chain of 4 stays.
        PreferencesManager.updateHighScore(context, stats("Level_Default_MOVE", 120, 7));
        LevelStats kept = PreferencesManager.getHighScore(context, "Level_Default_MOVE");
        assertEquals(120, kept.getScore());
        assertEquals(4, kept.getLongestChain());

        PreferencesManager.updateHighScore(context, stats("Level_Default_MOVE", 150, 5));
        assertEquals(150, PreferencesManager.getHighScore(context, "Level_Default_MOVE").getScore());
    }

    @Test
    public void anUnreadableEntryCountsAsAbsent() {
        // Writes text that cannot be parsed straight into the high-score file under the level's
        // key.
        PreferencesManager.getHighscoresFile(context).edit().putString("Level_Default_TIME", "{broken").commit();
        assertNull(PreferencesManager.getHighScore(context, "Level_Default_TIME"));

        PreferencesManager.updateHighScore(context, stats("Level_Default_TIME", 10, 2));
        assertEquals(10, PreferencesManager.getHighScore(context, "Level_Default_TIME").getScore());
    }
}
