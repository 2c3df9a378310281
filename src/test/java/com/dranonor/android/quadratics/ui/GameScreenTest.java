/*
 * Each test starts GameActivity on a level id and plays it by dispatching touch events to the
 * window at the on-screen centres of squares. It then reads the score bar, the moves or clock
 * field, the message line and the end overlay. start keeps the controller so a test can recreate
 * or pause the screen, after which game must be read again. swipe adds 1.5 s on the looper after
 * dispatchSwipe so clearing and falling finish, while dispatchSwipe alone lets a test read the
 * screen first. at(x, y) takes columns and rows 1 to 6, with row 6 at the bottom.
 */
package com.dranonor.android.quadratics.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;

/**
 * Issue 4 jobs 1, 2, 3 and 7: playing a level on the game screen by swiping over the board, the
 * clock, the extras and the end overlay, driven through GameActivity as a user drives it. Board
 * colours are random: a chain is picked by reading the board, or, for long chains, painted on it.
 */
@RunWith(RobolectricTestRunner.class)
// The game timer reads System.currentTimeMillis; instrumenting its package puts it on the
// looper's clock.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dranonor.android.quadratics.game")
public class GameScreenTest {

    /**
     * Replaced by each start; kept so tests can recreate, pause and resume the screen they
     * started.
     */
    private ActivityController<GameActivity> controller;
    /**
     * The current activity; recreate makes a new instance, so this field is read again from the
     * controller.
     */
    private GameActivity game;

    @Test
    public void aMoveLevelClearsSameColouredChainsUntilTheMovesRunOut() {
        start("Level_Default_MOVE");
        // This level has a 6x6 board and 30 moves.
        assertEquals(36, board().getChildCount());
        assertEquals("30", text(R.id.actionbar_gamemoves));

        // One square, or two of different colours, score nothing and cost no move.
        swipe(at(3, 3));
        SquareView[] mixed = pair(game, false);
        swipe(mixed[0], mixed[1]);
        assertEquals("0", text(R.id.score_bar_score));
        assertEquals("30", text(R.id.actionbar_gamemoves));

        SquareView[] chain = pair(game, true);
        // Computed before the swipe, because it reads the board as it stands.
        int[][] expected = afterClearing(chain);
        swipe(chain);
        // Two squares score 20, 10 each, and cost one move.
        assertEquals("20", text(R.id.score_bar_score));
        assertEquals("29", text(R.id.actionbar_gamemoves));
        // The squares above the cleared ones fell into their place; new ones came in on top.
        for (int x = 1; x <= 6; x++) {
            for (int y = 1; y <= 6; y++) {
                // Zero marks a new random square, which has no expected colour.
                if (expected[x][y] != 0) {
                    assertEquals(expected[x][y], at(x, y).getSquare().getColor());
                }
            }
        }
        // Recreated, as on rotation, the screen keeps its game under the pause dialog.
        int[] board = colours();
        controller.recreate();
        game = controller.get();
        // Three seconds lets the recreated screen restore its board and open the pause dialog.
        idle(3000);
        assertArrayEquals(board, colours());
        assertEquals("20", text(R.id.score_bar_score));
        assertEquals("29", text(R.id.actionbar_gamemoves));
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("GamePauseDialog")).getView()
                .findViewById(R.id.pause_dialog_resume).performClick();

        // 28 more moves leave one: 30 - 1 - 28 = 1.
        for (int move = 28; move > 0; move--) {
            swipe(pair(game, true));
        }
        chain = pair(game, true);
        // The last move is dispatched without idling, so the zero count and the end message are
        // read before the overlay comes up.
        dispatchSwipe(game, chain);
        assertEquals("0", text(R.id.actionbar_gamemoves));
        assertEquals(getString(R.string.game_end_msg), text(R.id.game_message));
        idle(5000);

        assertEquals(View.VISIBLE, game.findViewById(R.id.game_end_overlay).getVisibility());
        // 30 moves of one 20-point pair each make 600, which as the first result is also the best
        // score, with 20 per move and a longest chain of 2.
        assertEquals("600", text(R.id.end_dialog_score));
        assertEquals("600", text(R.id.end_dialog_highscore));
        assertEquals(getString(R.string.menu_btn_play_move_mode), text(R.id.end_dialog_mode));
        assertEquals("20", text(R.id.score_mvm_value));
        assertEquals("2", text(R.id.score_longestchain_value));
        assertEquals("20", text(R.id.score_average_value));
        assertEquals(600, PreferencesManager.getHighScore(game, "Level_Default_MOVE").getScore());
    }

    @Test
    public void aSwipeThatBacksUpLeavesTheSquareItBackedAwayFrom() {
        start("Level_Default_MOVE");
        SquareView[] chain = paint(Color.RED, 1, 6, 2, 6, 3, 6);
        // Moving back from the third square to the second takes the third out of the chain, so
        // only two squares clear for 20 and (3,6) keeps its colour, unselected.
        swipe(chain[0], chain[1], chain[2], chain[1]);
        assertEquals("20", text(R.id.score_bar_score));
        assertEquals(Color.RED, at(3, 6).getSquare().getColor());
        assertFalse(at(3, 6).isSelected());
    }

    @Test
    public void chainsOfFiveSevenAndNineLeaveBadgesThatClearTheirRowAreaAndColour() {
        start("Level_Default_MOVE");

        // Five along the bottom row leave a horizontal line on the last: 4 cleared + 1 + 20.
        swipe(paint(Color.RED, 1, 6, 2, 6, 3, 6, 4, 6, 5, 6));
        assertEquals("70", text(R.id.score_bar_score));
        assertEquals(SquareBadge.LINE_HORIZONTAL, at(5, 6).getSquare().getBadge());
        // Swept with the square above it, the line clears its whole row as well.
        swipe(paint(at(5, 6).getSquare().getColor(), 5, 5, 5, 6));
        assertEquals("140", text(R.id.score_bar_score));
        assertBadges(0);

        // Seven leave a bomb: 6 cleared + 1 + 30. It lands at (4,6), which takes its 3x3 area.
        swipe(paint(Color.RED, 1, 6, 2, 6, 3, 6, 4, 6, 5, 6, 5, 5, 4, 5));
        assertEquals("240", text(R.id.score_bar_score));
        assertEquals(SquareBadge.BOMB, at(4, 6).getSquare().getBadge());
        // +60: the bottom edge cuts the 3x3 area round (4,6) to columns 3 to 5 of rows 5 and 6,
        // which is six squares.
        swipe(paint(at(4, 6).getSquare().getColor(), 4, 5, 4, 6));
        assertEquals("300", text(R.id.score_bar_score));
        assertBadges(0);

        // Nine leave a star: 8 cleared + 1 + 40. Swept onto a square it clears that colour.
        swipe(paint(Color.RED, 1, 6, 2, 6, 3, 6, 4, 6, 5, 6, 6, 6, 6, 5, 5, 5, 4, 5));
        assertEquals("430", text(R.id.score_bar_score));
        assertEquals(SquareBadge.STAR, at(4, 6).getSquare().getBadge());
        int colour = at(4, 5).getSquare().getColor();
        // The star square counts once, on top of every square, (4,5) included, that has the colour
        // it is swept onto.
        int cleared = 1;
        for (int i = 0; i < 36; i++) {
            cleared += ((SquareView) board().getChildAt(i)).getSquare().getColor() == colour ? 1 : 0;
        }
        swipe(at(4, 6), at(4, 5));
        assertEquals(String.valueOf(430 + cleared * 10), text(R.id.score_bar_score));
        assertBadges(0);
    }

    @Test
    public void aTimeLevelCountsDownFromOneMinuteTurnsRedAndEndsAtZero() {
        start("Level_Default_TIME");
        TextView clock = (TextView) game.findViewById(R.id.actionbar_gamemoves);
        assertEquals("01:00", clock.getText().toString());
        // idleUntil steps 100 ms at a time, so the colour is read right at the tick: black at 11
        // s, red from 10 s.
        idleUntil("00:11");
        assertEquals(Color.BLACK, clock.getCurrentTextColor());
        idleUntil("00:10");
        assertEquals(Color.RED, clock.getCurrentTextColor());

        idleUntil("00:00");
        assertEquals(getString(R.string.game_end_msg), text(R.id.game_message));
        // The end message shows at zero, and the overlay follows within three seconds.
        idle(3000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_end_overlay).getVisibility());
        assertEquals(getString(R.string.menu_btn_play_time_mode), text(R.id.end_dialog_mode));
    }

    @Test
    public void hardLevelsKeepTheirFixedSquaresInPlaceAndOutOfChains() {
        start("Level_Default_MOVE_HARD");
        int fixedColour = at(2, 2).getSquare().getColor();
        // Neither starting on a fixed square nor passing over one makes a chain.
        swipe(paint(fixedColour, 2, 2, 3, 2));
        // Here the red chain runs through (2,2), which keeps its own colour.
        swipe(paint(Color.RED, 1, 2, 2, 2, 3, 2));
        assertEquals("0", text(R.id.score_bar_score));
        assertEquals("30", text(R.id.actionbar_gamemoves));

        // Clearing below a fixed square drops the square above it past it.
        int above = at(2, 1).getSquare().getColor();
        // (2,2) and (2,5) are fixed, so after (2,3) and (2,4) clear, the square from (2,1) falls
        // past (2,2) to (2,4), the lowest freed cell.
        swipe(paint(Color.RED, 2, 3, 2, 4));
        assertEquals("20", text(R.id.score_bar_score));
        assertEquals(above, at(2, 4).getSquare().getColor());
        // The four fixed cells of this level.
        for (int[] p : new int[][]{{2, 2}, {5, 2}, {2, 5}, {5, 5}}) {
            assertTrue(at(p[0], p[1]).getSquare().isFixed());
        }
    }

    @Test
    public void extrasCostTwoCoinsAndAreRefusedWhenTheyCannotRun() {
        start("Level_Default_MOVE");
        // Shuffle with no coins is refused for lack of them.
        game.findViewById(R.id.extra_feature_shuffle).performClick();
        assertEquals(getString(R.string.error_billing_notenough_igc), ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        // With nothing to undo, the undo is refused for that reason rather than for the empty
        // balance.
        assertEquals(getString(R.string.game_cant_undo_msg), ShadowToast.getTextOfLatestToast());

        BillingUtils.updateIGCAmount(game, 10);
        int[] before = colours();
        game.findViewById(R.id.extra_feature_shuffle).performClick();
        // Shuffle costs 2 coins, taking 10 to 8, and the colours change at once.
        assertEquals(8, BillingUtils.getIGCAmount(game));
        assertEquals(getString(R.string.game_shuffling_msg), text(R.id.game_message));
        assertFalse(Arrays.equals(before, colours()));
        idle(1500);

        // Recorded before the move that the undo will take back.
        before = colours();
        swipe(pair(game, true));
        assertEquals("20", text(R.id.score_bar_score));
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        idle(1500);
        // The undo costs 2 coins (8 to 6) and restores the score, the move count and every colour.
        assertEquals(6, BillingUtils.getIGCAmount(game));
        assertEquals("30", text(R.id.actionbar_gamemoves));
        assertEquals("0", text(R.id.score_bar_score));
        assertArrayEquals(before, colours());
        // A second undo in a row is refused and costs nothing.
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        assertEquals(getString(R.string.game_cant_undo_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(6, BillingUtils.getIGCAmount(game));

        // The coin balance carries over to a new game; in time mode the same button freezes the
        // clock for 2 coins.
        start("Level_Default_TIME");
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        assertEquals(4, BillingUtils.getIGCAmount(game));
        String frozen = text(R.id.actionbar_gamemoves);
        idle(4000);
        assertEquals(frozen, text(R.id.actionbar_gamemoves));
        // Another freeze 4 s in is refused and costs nothing; 4 s later the clock has moved again.
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        assertEquals(getString(R.string.game_cant_freeze_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(4, BillingUtils.getIGCAmount(game));
        idle(4000);
        assertNotEquals(frozen, text(R.id.actionbar_gamemoves));

        // A match during a freeze shows its points at once and ends the freeze.
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        frozen = text(R.id.actionbar_gamemoves);
        // Dispatched without idling, so the score and the +20 message are read before they clear.
        dispatchSwipe(game, pair(game, true));
        assertEquals("20", text(R.id.score_bar_score));
        assertEquals("+20", text(R.id.game_message));
        idle(2000);
        assertNotEquals(frozen, text(R.id.actionbar_gamemoves));

        // Leaving the screen during a freeze ends it, and the pause dialog holds the clock.
        game.findViewById(R.id.extra_feature_mitigate_gameconstraint).performClick();
        // Paused mid-freeze, the clock holds through 8 s, now because of the pause dialog.
        controller.pause();
        frozen = text(R.id.actionbar_gamemoves);
        idle(8000);
        assertEquals(frozen, text(R.id.actionbar_gamemoves));
        assertNotNull(game.getFragmentManager().findFragmentByTag("GamePauseDialog"));
    }

    @Test
    public void theEndOverlayShowsMoveScoresAndSharesRestartsOrLeaves() {
        start("Level_Default_MOVE");
        swipe(pair(game, true));
        // Worked score: 20 for the pair, 30 for three red squares, then 28 pairs of 20 in playOut,
        // giving 20 + 30 + 560 = 610.
        swipe(paint(Color.RED, 1, 6, 2, 6, 3, 6));
        playOut();
        assertEquals("610", text(R.id.end_dialog_score));
        // After this first game, both the started and the finished counters stand at one.
        assertEquals(1, Prefs.with(game).getInt(PreferencesManager.StartedGameCount, 0));
        assertEquals(1, Prefs.with(game).getInt(PreferencesManager.FinishedGameCount, 0));

        // Tapping the first entry of the chart shows the first move's score.
        ViewGroup chart = (ViewGroup) game.findViewById(R.id.score_linechart);
        Rect area = new Rect();
        chart.getGlobalVisibleRect(area);
        // Taps on a 20 px grid over the chart until a tooltip child appears.
        for (int x = area.left; x < area.right && chart.getChildCount() == 0; x += 20) {
            for (int y = area.top; y < area.bottom && chart.getChildCount() == 0; y += 20) {
                tap(x, y);
            }
        }
        assertEquals("20", ((TextView) chart.getChildAt(0)).getText().toString());
        // The tooltip opens centred on its dot. A tap on the last dot finds it whole in the chart
        // (5 dp radius, 2 dp stroke: 12 px), and a tap on the centre of dot 28 opens dot 28's own.
        idle(500);
        View tip = chart.getChildAt(0);
        // Window x of the first tooltip's centre, which is the first dot's x; dotsY is the row the
        // dots sit on.
        int firstX = area.left + tip.getLeft() + tip.getWidth() / 2;
        int dotsY = area.top + tip.getTop() + tip.getHeight() / 2;
        // A tap at the chart's right edge opens the last dot's tooltip.
        tap(area.right - 1, dotsY);
        idle(500);
        int lastX = area.left + chart.getChildAt(0).getLeft() + tip.getWidth() / 2;
        assertTrue(lastX + 12 <= area.right);
        // Dot 28 is index 27 of 30 evenly spaced dots: with the first at 100 and the last at 390,
        // x = 100 + 290 * 27 / 29 = 370.
        int x = firstX + (lastX - firstX) * 27 / 29;
        tap(x, dotsY);
        idle(500);
        // The centre must lie within 1 px of x, which allows for integer rounding.
        assertEquals(x, area.left + chart.getChildAt(0).getLeft() + tip.getWidth() / 2, 1);

        // As the platform does at app start: from target 24 on, a file:// URI leaving the app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "initVmDefaults",
                ClassParameter.from(ApplicationInfo.class, game.getApplicationInfo()));
        // The share must carry the score in its text and a stream extra.
        game.findViewById(R.id.game_end_share).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("610"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Back from the chooser, which only paused the screen, the end overlay stays.
        controller.pause().resume();
        idle(3000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_end_overlay).getVisibility());
        assertEquals("610", text(R.id.score_bar_score));

        // Restart hides the overlay and starts over at score 0 with 30 moves.
        game.findViewById(R.id.game_end_restart).performClick();
        idle(3000);
        assertEquals(View.GONE, game.findViewById(R.id.game_end_overlay).getVisibility());
        assertEquals("0", text(R.id.score_bar_score));
        assertEquals("30", text(R.id.actionbar_gamemoves));

        playOut();
        // Back on the second end overlay finishes the activity.
        game.findViewById(R.id.end_dialog_back).performClick();
        assertTrue(game.isFinishing());
    }

    // --- driving the screen ---

    private void start(String levelId) {
        // Each call builds a new activity and replaces controller and game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("levelId", levelId);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        // Three seconds lets the board fill before the test touches it.
        idle(3000);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then; the
        // instrumented timer reads this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void idleUntil(String clock) {
        // At most 700 steps of 100 ms, 70 s in all, which is enough for the one-minute clock; the
        // assert fails if the text never shows.
        for (int i = 0; i < 700 && !text(R.id.actionbar_gamemoves).equals(clock); i++) {
            idle(100);
        }
        assertEquals(clock, text(R.id.actionbar_gamemoves));
    }

    /** Swipes pairs until the moves run out and the end overlay shows. */
    private void playOut() {
        // Each pair costs one move, so this loop ends at zero.
        while (!text(R.id.actionbar_gamemoves).equals("0")) {
            swipe(pair(game, true));
        }
        idle(4000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_end_overlay).getVisibility());
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private String getString(int id) {
        return game.getString(id);
    }

    private PlayboardLayout board() {
        return (PlayboardLayout) game.findViewById(R.id.game_content);
    }

    private SquareView at(int x, int y) {
        // Looks the square up by board position, not by child index.
        return board().get(new SquarePosition(x, y));
    }

    private int[] colours() {
        // Colours in child order, for comparing whole boards.
        int[] colours = new int[36];
        for (int i = 0; i < 36; i++) {
            colours[i] = ((SquareView) board().getChildAt(i)).getSquare().getColor();
        }
        return colours;
    }

    private void assertBadges(int count) {
        int found = 0;
        for (int i = 0; i < 36; i++) {
            found += ((SquareView) board().getChildAt(i)).getSquare().hasBadge() ? 1 : 0;
        }
        assertEquals(count, found);
    }

    /** Two neighbouring squares of the same or of different colours, read off the board. */
    public static SquareView[] pair(GameActivity game, boolean sameColour) {
        // Checks every ordered pair of the 36 squares and returns the first neighbouring pair that
        // matches; sameColour false asks for differing colours.
        PlayboardLayout board = (PlayboardLayout) game.findViewById(R.id.game_content);
        for (int i = 0; i < 36; i++) {
            Square a = ((SquareView) board.getChildAt(i)).getSquare();
            for (int j = 0; j < 36; j++) {
                Square b = ((SquareView) board.getChildAt(j)).getSquare();
                if (i != j && a.isNextNeighbor(b) && (a.getColor() == b.getColor()) == sameColour) {
                    return new SquareView[]{(SquareView) board.getChildAt(i), (SquareView) board.getChildAt(j)};
                }
            }
        }
        // Thrown when the board holds no neighbouring pair of the kind asked for.
        throw new AssertionError("no pair on the board");
    }

    /** Gives the squares at the x, y pairs one colour and returns them as a chain. */
    private SquareView[] paint(int colour, int... xy) {
        // Each x, y pair names one square: paint(RED, 1, 6, 2, 6) gives the squares at (1,6) and
        // (2,6).
        SquareView[] chain = new SquareView[xy.length / 2];
        for (int i = 0; i < chain.length; i++) {
            chain[i] = at(xy[2 * i], xy[2 * i + 1]);
            // Fixed squares keep their colour; each recoloured view is redrawn.
            if (!chain[i].getSquare().isFixed()) {
                chain[i].getSquare().setColor(colour);
                chain[i].invalidateSquareView();
            }
        }
        return chain;
    }

    /** Colours each cell must hold once the chain is cleared (0: a new square), by column. */
    private int[][] afterClearing(SquareView[] chain) {
        int[][] expected = new int[7][7];
        for (int x = 1; x <= 6; x++) {
            // Walks each column from the bottom up, stacking surviving colours from row 6 upward,
            // and leaves the rows above them at 0. Clearing only (x,6) expects the colour of (x,5)
            // at (x,6) and 0 at (x,1).
            int y = 6;
            for (int from = 6; from >= 1; from--) {
                boolean cleared = false;
                for (SquareView v : chain) {
                    cleared |= v == at(x, from);
                }
                if (!cleared) {
                    expected[x][y--] = at(x, from).getSquare().getColor();
                }
            }
        }
        return expected;
    }

    private void swipe(SquareView... chain) {
        dispatchSwipe(game, chain);
        // 1.5 s lets the clearing and falling finish.
        idle(1500);
    }

    /** Presses on the first square, moves through the others in steps and lifts on the last. */
    public static void dispatchSwipe(GameActivity game, SquareView... chain) {
        View window = game.getWindow().getDecorView();
        Rect r = new Rect();
        long time = SystemClock.uptimeMillis();
        float lastX = 0;
        float lastY = 0;
        // Between centres come four MOVE events at quarter steps, 10 ms apart; a two-square chain
        // gets moves at 50 to 80 ms and the UP at 90 ms.
        for (int i = 0; i < chain.length; i++) {
            chain[i].getGlobalVisibleRect(r);
            if (i == 0) {
                window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            } else {
                for (int step = 1; step <= 4; step++) {
                    float x = lastX + (r.centerX() - lastX) * step / 4;
                    float y = lastY + (r.centerY() - lastY) * step / 4;
                    window.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * (4 * i + step), MotionEvent.ACTION_MOVE, x, y, 0));
                }
            }
            lastX = r.centerX();
            lastY = r.centerY();
        }
        // The UP lands on the last centre, 10 ms after the last move.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * (4 * chain.length + 1), MotionEvent.ACTION_UP, lastX, lastY, 0));
    }

    private void tap(int x, int y) {
        View window = game.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point, 50 ms apart.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
