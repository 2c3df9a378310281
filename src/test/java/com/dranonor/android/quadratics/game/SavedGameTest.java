package com.dranonor.android.quadratics.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.dranonor.android.quadratics.level.prebaked.LevelSetDefault;
import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.util.GameStatePersister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AndroidGame newGame() {
        AndroidGame game = new AndroidGame(LevelSetDefault.DEFAULT_LEVEL_LIST.get(0), false);
        game.setPlayboardLayout(new PlayboardLayout(activity, null));
        return game;
    }

    @Test
    public void aPersistedGameComesBackWithBoardScoreAndMovesAndIsGoneAfterDelete() {
        AndroidGame saved = newGame();
        saved.finalizeSetup();
        saved.getScoreHolder().setScore(230);
        saved.getGameConstraint().consume();
        Bundle bundle = new Bundle();
        saved.save(bundle);
        GameStatePersister.persistGameState(activity, bundle);

        assertTrue(GameStatePersister.existsGameState(activity));
        Bundle retrieved = GameStatePersister.retrieveGameState(activity);
        assertEquals("Level_Default_MOVE", retrieved.getString("levelId"));
        AndroidGame restored = newGame();
        restored.restore(retrieved);

        assertEquals(230, restored.getScoreHolder().getScore());
        assertEquals(saved.getGameConstraint().getConstraintValue(), restored.getGameConstraint().getConstraintValue());
        Playboard before = saved.getPlayboardManager().getPlayboard();
        Playboard after = restored.getPlayboardManager().getPlayboard();
        for (int x = 1; x <= before.getWidth(); x++) {
            for (int y = 1; y <= before.getHeight(); y++) {
                assertEquals(before.get(x, y), after.get(x, y));
            }
        }

        GameStatePersister.deleteGameState(activity);
        assertFalse(GameStatePersister.existsGameState(activity));
    }
}
