/*
 * Drives GameActivity and MainActivity under Robolectric through the pause and ad dialogs, then
 * checks the clock, score, move count, board colours, coin balance and activity state after each
 * step. Time passes only when idle advances the paused main looper, so every wait is an explicit
 * number of milliseconds. Dialogs are found by fragment tag and their buttons are clicked through
 * one helper. Tests that involve ads first seed the started-game count in Prefs, which decides
 * when an ad is due.
 */
package com.dranonor.android.quadratics.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.ads.network.ChartboostNetwork;
import com.dranonor.android.quadratics.billing.google.BillingActivity;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.core.MainActivity;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.ui.GameScreenTest;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.ui.SquareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Issue 4 jobs 4 to 6: the pause dialog, saving and resuming a game, and the ad dialog with the
 * local ad stand-in, driven through GameActivity as a user drives it. The game package is
 * instrumented so that its timer reads the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dranonor.android.quadratics.game")
public class GameDialogsTest {

    /**
     * Fragment tags that dialog() looks up; a null result means that dialog is not showing.
     */
    private static final String PAUSE = "GamePauseDialog";
    private static final String AD = "GameAdDialog";

    @Test
    public void pauseStopsTheClockAndItsButtonsResumeRestartAndLeave() {
        GameActivity game = startGame("Level_Default_TIME").get();
        // Four seconds of looper time must move the clock off its full minute, so clock holds a
        // mid-game reading.
        idle(4000);
        String clock = text(game, R.id.actionbar_gamemoves);
        assertNotEquals("01:00", clock);

        game.onBackPressed();
        // Five more seconds pass while paused, yet the reading below must not change, which shows
        // the pause stops the timer.
        idle(5000);
        assertNotNull(dialog(game, PAUSE));
        assertEquals(clock, text(game, R.id.actionbar_gamemoves));

        click(game, PAUSE, R.id.pause_dialog_resume);
        assertNull(dialog(game, PAUSE));
        idle(3000);
        assertNotEquals(clock, text(game, R.id.actionbar_gamemoves));

        // The action bar's home item opens the same pause dialog as the back press.
        shadowOf(game).clickMenuItem(android.R.id.home);
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_restart);
        // Restart puts the clock back at once, before any idling.
        assertEquals("01:00", text(game, R.id.actionbar_gamemoves));
        idle(5000);
        assertNotEquals("01:00", text(game, R.id.actionbar_gamemoves));

        game.onBackPressed();
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_menu);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aGameLeftIsOfferedOnThePlayPanelAndResumesWhereItWas() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing move mode and pressing play starts GameActivity, and the started intent is
        // taken from the shadow so the game gets the extras the home screen set.
        home.findViewById(R.id.play_mode_move).performClick();
        home.findViewById(R.id.play_screen_play).performClick();
        ActivityController<GameActivity> left =
                Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle(3000);
        GameScreenTest.dispatchSwipe(left.get(), GameScreenTest.pair(left.get(), true));
        idle(3000);
        // One swipe on a matching pair gives a score of 20 and a move count of 29; the board is
        // recorded to compare after the resume.
        assertEquals("20", text(left.get(), R.id.score_bar_score));
        assertEquals("29", text(left.get(), R.id.actionbar_gamemoves));
        int[] board = colours(left.get());
        // A full teardown with saved state is the path on which the game is left for the play
        // panel.
        left.pause().saveInstanceState(new Bundle()).stop().destroy();

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.play_mode_move).performClick();
        View resume = home.findViewById(R.id.play_screen_resume);
        // The resume button shows only while a left game is stored.
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        ActivityController<GameActivity> again = Robolectric.buildActivity(GameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        GameActivity resumed = again.get();
        idle(3000);
        assertArrayEquals(board, colours(resumed));
        assertEquals("20", text(resumed, R.id.score_bar_score));
        assertEquals("29", text(resumed, R.id.actionbar_gamemoves));

        // Paused without a stop, the screen keeps the moves made since and comes back paused.
        for (int move = 0; move < 3; move++) {
            GameScreenTest.dispatchSwipe(resumed, GameScreenTest.pair(resumed, true));
            idle(3000);
        }
        board = colours(resumed);
        // Pause then resume, without a stop: the three later swipes stay, so the score is 20 + 3 ×
        // 20 = 80 and the moves are 29 − 3 = 26.
        again.pause().resume();
        idle(3000);
        assertArrayEquals(board, colours(resumed));
        assertEquals("80", text(resumed, R.id.score_bar_score));
        assertEquals("26", text(resumed, R.id.actionbar_gamemoves));
        assertNotNull(dialog(resumed, PAUSE));

        // The save is used up once it is resumed.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.play_mode_move).performClick();
        // With no stored game the button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.play_screen_resume).getVisibility());
    }

    @Test
    public void aDueAdIsWatchedForACoinBeforeTheRestart() {
        // The game about to start is the fifth, so leaving it is due an ad.
        Prefs.with(RuntimeEnvironment.getApplication()).save("StartedGameCount", 3);
        GameActivity game = startGame("Level_Default_TIME").get();
        idle(3000);
        game.onBackPressed();
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_restart);
        assertNotNull(dialog(game, AD));
        View watch = dialog(game, AD).getView().findViewById(R.id.ad_dialog_watch);
        // The watch button starts disabled and below full alpha, and becomes usable only after a
        // second of looper time.
        assertFalse(watch.isEnabled());
        assertTrue("a disabled watch looks dimmed", watch.getAlpha() < 1f);
        idle(1000);
        assertTrue(watch.isEnabled());
        assertEquals(1f, watch.getAlpha(), 0f);

        // Watching runs the rewarded video straight through, which pays one coin, shows the coin
        // toast and lets the restart go ahead with a fresh clock.
        watch.performClick();
        idle(0);
        assertNull(dialog(game, AD));
        assertEquals(1, BillingUtils.getIGCAmount(game));
        assertEquals(game.getString(R.string.igc_added_toast, 1), ShadowToast.getTextOfLatestToast());
        assertEquals("01:00", text(game, R.id.actionbar_gamemoves));
        assertFalse(game.isFinishing());
        idle(5000);
        assertNotEquals("01:00", text(game, R.id.actionbar_gamemoves));
    }

    @Test
    public void anAdCachedWhileTheDialogWaitsIsStillOfferedAfterTheWait() {
        // Leaving the fifth game once it is over is due an ad that no game start has cached.
        Prefs.with(RuntimeEnvironment.getApplication()).save("StartedGameCount", 4);
        GameActivity game = startGame("Level_Default_TIME").get();
        // Seventy seconds runs past the one-minute clock, so the back press comes after the game
        // has ended.
        idle(70000);
        game.onBackPressed();
        idle(1000);
        View watch = dialog(game, AD).getView().findViewById(R.id.ad_dialog_watch);
        assertFalse(watch.isEnabled());
        // cacheRewardedVideo calls the delegate directly, so the button must be enabled with no
        // idling in between.
        Chartboost.cacheRewardedVideo(ChartboostNetwork.LOCATION);
        assertTrue(watch.isEnabled());
        // Ten more seconds of waiting must not hide a watch button whose ad arrived during the
        // wait.
        idle(10000);
        assertEquals(View.VISIBLE, watch.getVisibility());
    }

    @Test
    public void removeAdsOpensTheStoreAndSkippingCostsFourCoinsOnTheWayToTheMenu() {
        Prefs.with(RuntimeEnvironment.getApplication()).save("StartedGameCount", 3);
        // Ten coins are seeded so that a skip can be paid for: 10 − 4 = 6 at the end.
        BillingUtils.updateIGCAmount(RuntimeEnvironment.getApplication(), 10);
        ActivityController<GameActivity> controller = startGame("Level_Default_MOVE");
        GameActivity game = controller.get();
        idle(3000);
        game.onBackPressed();
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_menu);
        idle(1000);
        click(game, AD, R.id.ad_dialog_remove_ads);
        assertNull(dialog(game, AD));
        // Remove ads closes the dialog and starts BillingActivity.
        assertEquals(BillingActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Back from the store without buying, the game goes on and the ad is still owed.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        idle(3000);
        game.onBackPressed();
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_menu);
        idle(1000);
        click(game, AD, R.id.ad_dialog_skip);
        // The skip charges four coins, and leaving still finishes the game.
        assertEquals(6, BillingUtils.getIGCAmount(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void anAdIsDueEveryFifthGameAndASkippedOneStaysOwedUntilAdsAreRemoved() {
        // Traced through the assert messages: the first restart is the fourth game and has no ad,
        // the second is due one, and the third still owes the skipped one.
        Prefs.with(RuntimeEnvironment.getApplication()).save("StartedGameCount", 2);
        GameActivity game = startGame("Level_Default_MOVE").get();
        idle(3000);
        restartFromPause(game);
        assertNull("the fourth game comes without an ad", dialog(game, AD));

        idle(3000);
        restartFromPause(game);
        idle(1000);
        click(game, AD, R.id.ad_dialog_skip);
        assertNull(dialog(game, AD));

        idle(3000);
        restartFromPause(game);
        assertNotNull("the skipped ad is owed in the sixth game", dialog(game, AD));
        idle(1000);
        click(game, AD, R.id.ad_dialog_skip);

        // Owning the remove_ads feature clears an owed ad, so the next restart shows no ad dialog.
        BillingUtils.updateHasFeature(game, "remove_ads", true);
        idle(3000);
        restartFromPause(game);
        assertNull(dialog(game, AD));
    }

    /**
     * Builds GameActivity for one level id and runs setup, which takes it through create, start
     * and resume.
     */
    private static ActivityController<GameActivity> startGame(String levelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("levelId", levelId);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /**
     * Pauses with a back press, lets the dialog show, then presses restart; any ad dialog that
     * follows is left for the caller.
     */
    private static void restartFromPause(GameActivity game) {
        game.onBackPressed();
        idle(0);
        click(game, PAUSE, R.id.pause_dialog_restart);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due; idle(0) runs
     * only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no fragment with that tag is attached.
     */
    private static DialogFragment dialog(GameActivity game, String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idling first lets a pending dialog commit so its view exists, and idling after runs whatever
     * the click posted.
     */
    private static void click(GameActivity game, String tag, int id) {
        idle(0);
        dialog(game, tag).getView().findViewById(id).performClick();
        idle(0);
    }

    /**
     * Reads each square's colour in child order, so equal arrays mean the same colour at each
     * position.
     */
    private static int[] colours(GameActivity game) {
        PlayboardLayout board = (PlayboardLayout) game.findViewById(R.id.game_content);
        int[] colours = new int[board.getChildCount()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = ((SquareView) board.getChildAt(i)).getSquare().getColor();
        }
        return colours;
    }
}
