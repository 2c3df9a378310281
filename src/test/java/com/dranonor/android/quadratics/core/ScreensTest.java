/*
 * Robolectric tests that click through the intro, home screen, play panel and how-to-play screen
 * and check what each shows and which screen it starts. Preconditions such as the first-launch
 * flag, coin balance, high scores and a saved game are written through the app's own preference
 * and persistence helpers before the screen is built. Started screens are checked through the
 * shadow's queue of started intents, which assertStarted pops one at a time, so the asserts follow
 * the order of the clicks.
 */
package com.dranonor.android.quadratics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingActivity;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.settings.SettingsActivity;
import com.dranonor.android.quadratics.util.GameStatePersister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Intro, home screen and how to play, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The test application; preferences and files written through it are the ones the activities
     * read, and Robolectric gives each test a fresh application with them empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchShowsFivePagesAndStartGivesTwentyCoins() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_viewpager);
        int[] pages = { R.string.tutorial_page_1_a, R.string.tutorial_page_1_b, R.string.tutorial_page_2,
                R.string.tutorial_page_3, R.string.tutorial_page_4 };
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // Switching without the smooth-scroll animation makes the page current at once, before
            // its text is searched for under the pager.
            pager.setCurrentItem(i, false);
            assertNotNull(findText(pager, intro.getString(pages[i])));
        }

        intro.findViewById(R.id.intro_start_btn).performClick();

        // A first launch is expected to grant 20 coins, announce them in a toast, clear the
        // FirstLaunch flag (read with true as its default when absent) and hand over to home while
        // the intro finishes.
        assertEquals(20, BillingUtils.getIGCAmount(app));
        assertEquals(app.getString(R.string.igc_added_toast, 20), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.with(app).getBoolean("FirstLaunch", true));
        assertStarted(intro, MainActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightHomeWithoutCoins() {
        // Marking the first launch done before building makes the intro skip its pages: it has no
        // pager, goes straight home and grants nothing.
        Prefs.with(app).save("FirstLaunch", false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertNull(intro.findViewById(R.id.intro_viewpager));
        assertStarted(intro, MainActivity.class);
        assertEquals(0, BillingUtils.getIGCAmount(app));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void homeShowsBalanceOpensScreensAndPlayPanel() {
        BillingUtils.updateIGCAmount(app, 7);
        MainActivity home = startHome();
        assertEquals("7", ((TextView) home.findViewById(R.id.actionbar_igc_amount)).getText().toString());

        home.findViewById(R.id.menu_item_settings).performClick();
        assertStarted(home, SettingsActivity.class);
        // Each click's started intent is popped by assertStarted, so the next assert sees only the
        // next click's screen; both the store entry and the coin balance area open the store.
        home.findViewById(R.id.menu_item_billing).performClick();
        assertStarted(home, BillingActivity.class);
        home.findViewById(R.id.actionbar_igc_layout).performClick();
        assertStarted(home, BillingActivity.class);
        home.findViewById(R.id.menu_item_howtoplay_bottom).performClick();
        assertStarted(home, HowtoPlayActivity.class);

        ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.menu_items_flipper);
        View mode = home.findViewById(R.id.play_selected_mode);
        home.findViewById(R.id.play_mode_time).performClick();
        // Choosing a mode flips the menu to child 1, the play panel, and shows that mode's colour,
        // label and icon in the selected-mode view.
        assertEquals(1, flipper.getDisplayedChild());
        assertMode(mode, R.color.blue, R.string.menu_btn_play_time_mode, R.drawable.ic_timed);

        home.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        home.findViewById(R.id.play_mode_move).performClick();
        assertMode(mode, R.color.green_dark, R.string.menu_btn_play_move_mode, R.drawable.ic_move);

        // Back from the play panel returns to the menu without finishing; only a second back, from
        // the menu, finishes home.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void playPanelShowsStatsHardSwitchPlayAndResume() {
        LevelStats stats = new LevelStats();
        stats.setLevelId("Level_Default_MOVE_HARD");
        stats.setScore(1234);
        stats.setLongestChain(9);
        stats.setMostValueableMoveValue(150);
        stats.setAveragePoints(42);
        PreferencesManager.updateHighScore(app, stats);
        Bundle saved = new Bundle();
        // The saved game belongs to the hard move level, so resume is expected to show only while
        // that level is selected.
        saved.putString("levelId", "Level_Default_MOVE_HARD");
        GameStatePersister.persistGameState(app, saved);
        MainActivity home = startHome();
        View resume = home.findViewById(R.id.play_screen_resume);

        home.findViewById(R.id.play_mode_move).performClick();
        // With difficulty off, the normal move level has no stats yet, shown as three dashes, and
        // the saved hard game cannot be resumed.
        assertEquals("---", text(home, R.id.play_mode_highscore));
        assertEquals("---", text(home, R.id.play_mode_average));
        assertEquals(View.INVISIBLE, resume.getVisibility());

        home.findViewById(R.id.play_mode_difficulty).performClick();
        assertEquals("1234", text(home, R.id.play_mode_highscore));
        assertEquals("9", text(home, R.id.play_mode_longestchain));
        assertEquals("150", text(home, R.id.play_mode_mvm));
        assertEquals("42", text(home, R.id.play_mode_average));
        assertEquals(View.VISIBLE, resume.getVisibility());

        // Play starts the selected level with no GameType extra, while resume passes "resumeGame"
        // instead.
        home.findViewById(R.id.play_screen_play).performClick();
        Intent game = assertStarted(home, GameActivity.class);
        assertEquals("Level_Default_MOVE_HARD", game.getStringExtra("levelId"));
        assertNull(game.getStringExtra("GameType"));
        resume.performClick();
        game = assertStarted(home, GameActivity.class);
        assertEquals("resumeGame", game.getStringExtra("GameType"));

        home.onBackPressed();
        home.findViewById(R.id.play_mode_time).performClick();
        // The hard switch is expected off again for the timed mode, which starts a level id
        // without the hard suffix.
        assertFalse(((CompoundButton) home.findViewById(R.id.play_mode_difficulty)).isChecked());
        home.findViewById(R.id.play_screen_play).performClick();
        assertEquals("Level_Default_TIME", assertStarted(home, GameActivity.class).getStringExtra("levelId"));
    }

    @Test
    public void tenthTitleTapAcrossStartsGivesTenCoinsOnce() {
        // Title taps count across home instances: 4 on one screen and 5 on another make 9 and
        // still give no coins; the tenth pays 10.
        tapTitle(startHome(), 4);
        MainActivity home = startHome();
        tapTitle(home, 5);
        assertEquals(0, BillingUtils.getIGCAmount(app));

        tapTitle(home, 1);
        assertEquals(10, BillingUtils.getIGCAmount(app));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.easteregg_found)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.igc_added_toast, 10)));
        // The balance on the open screen is expected to update at once, not only on a later start.
        assertEquals("10", text(home, R.id.actionbar_igc_amount));

        // Eleven more taps, on this screen and on a new home screen, leave the balance at 10, so
        // the reward is given only once.
        tapTitle(home, 1);
        tapTitle(startHome(), 10);
        assertEquals(10, BillingUtils.getIGCAmount(app));
    }

    @Test
    public void howToPlayShowsTextUnderToolbarAndBackArrowCloses() {
        HowtoPlayActivity howto = Robolectric.buildActivity(HowtoPlayActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) howto.findViewById(R.id.tutorial_toolbar);
        assertEquals(howto.getString(R.string.preference_item_howtoplay), toolbar.getTitle());
        TextView text = findText(howto.getWindow().getDecorView(), howto.getString(R.string.howtoplay_text));
        assertTrue(text.isShown());
        int[] textAt = new int[2];
        int[] barAt = new int[2];
        text.getLocationOnScreen(textAt);
        toolbar.getLocationOnScreen(barAt);
        // The text's top edge must be no higher than the toolbar's bottom edge, so the toolbar
        // does not cover it.
        assertTrue(textAt[1] >= barAt[1] + toolbar.getHeight());

        // Clicks each ImageButton child, which is where the toolbar puts its navigation arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(howto.isFinishing());
    }

    private MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tapTitle(MainActivity home, int taps) {
        for (int i = 0; i < taps; i++) {
            home.findViewById(R.id.actionbar_app_name).performClick();
        }
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Takes the next started intent from the shadow's queue, so each call consumes exactly
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertMode(View mode, int color, int label, int icon) {
        ImageView image = (ImageView) mode.findViewById(R.id.menu_btn_image);
        // getCurrent picks the drawable for the image background's present state; its layer 1 is
        // the coloured shape whose paint must match the mode's colour.
        LayerDrawable layers = (LayerDrawable) image.getBackground().getCurrent();
        assertEquals(app.getResources().getColor(color), ((ShapeDrawable) layers.getDrawable(1)).getPaint().getColor());
        assertEquals(app.getString(label), text(mode, R.id.menu_btn_text));
        // The shadow records which resource the icon drawable was created from, so the icon is
        // compared by resource id.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView in pre-order whose text equals the given
     * string, or null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
