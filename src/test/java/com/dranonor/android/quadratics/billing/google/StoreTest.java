/*
 * Drives the store the way a user reaches it: each test builds the home screen, taps its store
 * button and builds the BillingActivity from the intent that tap started. Purchases are made by
 * clicking the view tagged with a product id and idling the main looper so the result is applied
 * before the asserts. Whether a purchase counts as paid comes from TestCheckout, a static switch
 * that tearDown puts back to unpaid.
 */
package com.dranonor.android.quadratics.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.TestCheckout;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.ads.AdNetworkMediator;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.core.MainActivity;
import com.dranonor.android.quadratics.persistance.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The store screen, opened from the home screen, with Google Play's billing service stood in for.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // setup() takes the home screen through create, start and resume, so it is visible and
        // clickable before each test.
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The checkout switch is static and would otherwise carry a paid answer into later tests.
        TestCheckout.setPaid(false);
    }

    /** Taps the home screen's store button and brings up the screen it starts. */
    private BillingActivity openStore() {
        home.get().findViewById(R.id.menu_item_billing).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped as a started screen leaves it, which lets a test later bring
        // it back with restart, start and resume.
        home.pause().stop();
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    private static String balance(Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_igc_amount)).getText().toString();
    }

    private static void buy(BillingActivity store, String productId) {
        // Each product view carries its product id as its tag and is searched for under the
        // content root.
        store.findViewById(android.R.id.content).findViewWithTag(productId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storeShowsBalanceAndProductsAndUnpaidPurchaseCreditsNothing() {
        BillingUtils.updateIGCAmount(home.get(), 7);
        BillingActivity store = openStore();

        assertEquals("7", balance(store));
        LinearLayout packs = (LinearLayout) store.findViewById(R.id.billing_products);
        assertEquals(BillingConstants.COIN_PACKS.size(), packs.getChildCount());
        assertEquals("20 coins", ((Button) packs.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, store.findViewById(R.id.billing_remove_ads).getVisibility());

        buy(store, "coins_50");
        // With the unpaid checkout the store is expected to toast a failure and keep the balance
        // of 7 both in storage and on screen.
        assertEquals("The purchase did not complete", ShadowToast.getTextOfLatestToast());
        assertEquals(7, BillingUtils.getIGCAmount(store));
        assertEquals("7", balance(store));
    }

    @Test
    public void paidPurchasesCreditCoinsAndRemoveAds() {
        TestCheckout.setPaid(true);
        BillingActivity store = openStore();

        buy(store, "coins_50");
        // The balance starts from 0 in this test, so the 50-coin pack shows exactly 50.
        assertEquals("50", balance(store));
        // The test expects home to show the new balance after it comes back to the front, not only
        // the value it had when it was created.
        home.restart().start().resume();
        assertEquals("50", balance(home.get()));

        // The ad dialog's remove-ads button forces an ad before it opens the store.
        Prefs.with(store).save("AdForced", true);
        AdNetworkMediator ads = new AdNetworkMediator(Robolectric.buildActivity(GameActivity.class).get());
        // With the forced-ad flag set the mediator asks for ads; after the remove-ads purchase it
        // must not, and the store's remove-ads button must be disabled.
        assertTrue(ads.shouldShowAds(false));
        buy(store, BillingConstants.REMOVE_ADS);
        assertFalse(ads.shouldShowAds(false));
        assertFalse(store.findViewById(R.id.billing_remove_ads).isEnabled());
    }

    @Test
    public void toolbarBackArrowClosesTheStore() {
        BillingActivity store = openStore();
        Toolbar toolbar = (Toolbar) store.findViewById(R.id.billing_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar adds its navigation arrow as an ImageButton child, so every such child
            // is clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(store.isFinishing());
    }
}
