/*
 * Saves a ScoreHolder's level id, score, longest chain, per-move scores and power-up flag into an
 * Android Bundle, reads them back, and copies the same five values. save and restore use the same
 * public tag keys, so a bundle written by save can be passed to restore on a fresh instance.
 */
package com.dranonor.android.quadratics.game;

import android.os.Bundle;

import com.dranonor.android.quadratics.score.ScoreHolder;
import com.dranonor.android.quadratics.util.Restorable;

public class AndroidScoreHolder extends ScoreHolder implements Restorable {

    public static final String TAG_LEVEL_ID = "LevelId";
    public static final String TAG_SCORE = "score";
    public static final String TAG_LONGEST_CHAIN = "LongestChain";
    public static final String TAG_MOVE_SCORES = "MoveScores";
    public static final String TAG_USED_POWERUPS = "UsedPowerUps";

    public void save(Bundle bundle) {
        bundle.putString(TAG_LEVEL_ID, getLevelId());
        bundle.putInt(TAG_SCORE, getScore());
        bundle.putInt(TAG_LONGEST_CHAIN, getLongestChain());
        bundle.putIntegerArrayList(TAG_MOVE_SCORES, getMoveScores());
        bundle.putBoolean(TAG_USED_POWERUPS, usedPowerUps());
    }

    public void restore(Bundle bundle) {
        setLevelId(bundle.getString(TAG_LEVEL_ID));
        // If the score or longest-chain key is missing, the value falls back to 0; the level id is
        // read without a default.
        setScore(bundle.getInt(TAG_SCORE, 0));
        setLongestChain(bundle.getInt(TAG_LONGEST_CHAIN, 0));
        setMoveScores(bundle.getIntegerArrayList(TAG_MOVE_SCORES));
        setUsedPowerUps(bundle.getBoolean(TAG_USED_POWERUPS));
    }

    @Override
    public ScoreHolder copy() {
        // The copy is built as an AndroidScoreHolder, so it can still be saved to a Bundle.
        ScoreHolder copy = new AndroidScoreHolder();
        copy.setLevelId(getLevelId());
        copy.setScore(getScore());
        copy.setMoveScores(getMoveScores());
        copy.setLongestChain(getLongestChain());
        copy.setUsedPowerUps(usedPowerUps());

        return copy;
    }

}
