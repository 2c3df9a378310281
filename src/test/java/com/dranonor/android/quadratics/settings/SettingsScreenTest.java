/*
 * Taps settings preferences through the static click helper and checks their effects. Coupon codes
 * credit coins through BillingUtils and are refused on reuse, and the rate and share entries start
 * intents. The colour-blind and sound toggles are read by a GameActivity started afterwards.
 * RecordingSoundPool replaces SoundPool's shadow in the one test that needs it, collecting pools
 * so the sounds they played can be checked.
 */
package com.dranonor.android.quadratics.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.ui.SquareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The settings screen, driven through its preference list as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void couponIsValidOnceThenUsedUnknownIsInvalidEmptyDoesNothing() {
        SettingsActivity settings = start();
        click(settings, app.getString(R.string.preference_item_coupon_key));
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(cancelled).getView()).setText("WELCOME10");
        // Cancelling the dialog with a valid code typed credits nothing.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, BillingUtils.getIGCAmount(app));

        enterCoupon(settings, "WELCOME10");
        // showedToast checks every toast shown, not only the latest, for the valid-code message.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.coupon_code_valid)));
        assertEquals(10, BillingUtils.getIGCAmount(app));

        // The same code again is reported as used, an unknown one as invalid, and neither changes
        // the 10 coins.
        enterCoupon(settings, "WELCOME10");
        assertEquals(app.getString(R.string.coupon_code_used), ShadowToast.getTextOfLatestToast());
        enterCoupon(settings, "NOSUCHCODE");
        assertEquals(app.getString(R.string.coupon_code_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(10, BillingUtils.getIGCAmount(app));

        // An empty code shows no toast at all, so the toast count does not change.
        int toasts = ShadowToast.shownToastCount();
        enterCoupon(settings, "");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void rateOpensStorePageAndShareOpensChooser() {
        SettingsActivity settings = start();

        // The rate entry opens the store page for the app's package with ACTION_VIEW.
        click(settings, app.getString(R.string.preference_item_rate_app));
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dranonor.android.quadratics",
                rate.getDataString());

        // Share wraps an ACTION_SEND intent in a chooser.
        click(settings, app.getString(R.string.preference_item_share_app));
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }

    /**
     * The fixed screen size gives the board a layout, so squares have on-screen positions for the
     * touch below; the recording shadow collects every sound pool the game loads into.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RecordingSoundPool.class)
    public void colourBlindModeAndSoundOffReachTheNextGame() {
        SettingsActivity settings = start();
        // One tap each turns colour-blind mode on and sound effects off from their defaults.
        click(settings, "colorblindmode");
        click(settings, "soundeffects");

        Intent intent = new Intent(app, GameActivity.class).putExtra("levelId", "Level_Default_MOVE");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Three seconds lets the board fill before its squares are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup board = (ViewGroup) game.findViewById(R.id.game_content);
        // Only colours that differ between the two palettes can tell the modes apart, so pairs
        // with the same colour in both are left out.
        Set<Integer> baseOnly = new HashSet<>();
        Set<Integer> colourBlindOnly = new HashSet<>();
        for (SquareColorSet.ColorPair pair : SquareColorSet.DEFAULT_COLOR_SET) {
            if (pair.baseColor != pair.colorBlindColor) {
                baseOnly.add(pair.baseColor);
                colourBlindOnly.add(pair.colorBlindColor);
            }
        }
        // No square may show a base-only colour, and at least one must show a colour-blind-only
        // one.
        boolean colourBlindShown = false;
        for (int i = 0; i < board.getChildCount(); i++) {
            int colour = ((SquareView) board.getChildAt(i)).getSquare().getColor();
            assertFalse(baseOnly.contains(colour));
            colourBlindShown |= colourBlindOnly.contains(colour);
        }
        assertTrue(colourBlindShown);

        // A press on this square's centre reaches it through the window, as its selection shows;
        // with sound off, no pool may have played the woosh sound.
        SquareView square = (SquareView) board.getChildAt(14);
        Rect r = new Rect();
        square.getGlobalVisibleRect(r);
        long now = SystemClock.uptimeMillis();
        game.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        assertTrue(square.isSelected());
        for (ShadowSoundPool pool : RecordingSoundPool.POOLS) {
            assertFalse(pool.wasResourcePlayed(R.raw.woosh));
        }
    }

    /** Keeps every sound pool that loads a sound, so a test can ask what each one played. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static so the test can reach pools created inside the game; a pool is added on each
         * load, so a pool that loads several sounds is listed more than once.
         */
        static final List<ShadowSoundPool> POOLS = new ArrayList<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // Recording before delegating leaves the parent's load, and with it wasResourcePlayed,
            // working as usual.
            POOLS.add(this);
            return super.load(context, resId, priority);
        }
    }

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Opens the coupon dialog, types the code into its EditText, confirms and then idles, so the
     * result toast has been shown.
     */
    private void enterCoupon(SettingsActivity settings, String code) {
        click(settings, app.getString(R.string.preference_item_coupon_key));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the preference's row in the settings list. */
    static void click(SettingsActivity settings, String key) {
        // The fragment is found by its tag and the preference by its key; the row is then matched
        // by identity and clicked through the list, as a user tap does.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row holds the preference.
        fail("no row for " + key);
    }
}
