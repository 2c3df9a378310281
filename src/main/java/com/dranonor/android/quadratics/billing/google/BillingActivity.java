/*
 * Runs the store screen: onCreate builds one button per coin pack plus the ad-removal button, each
 * tagged with its product id, and every click hands that id to the InAppBillingService with this
 * activity as the listener. The service answers through onPurchaseFinished. On an OK response it
 * stores either the ad-removal flag or the pack's coins through BillingUtils, then refreshes the
 * matching view and, when the player is signed in, the cloud snapshot. onResume reads the balance
 * and ownership back from preferences each time the screen returns, so changes made elsewhere show
 * up.
 */
package com.dranonor.android.quadratics.billing.google;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.gameanalytics.android.GameAnalytics;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.core.game.BaseActivity;
import com.dranonor.android.quadratics.game.helper.EventsHelper;
import com.dranonor.android.quadratics.game.helper.GameAnalyticsHelper;
import com.dranonor.android.quadratics.util.SystemUiHelper;

import java.util.Map;

/**
 * The store: the coin balance, the coin packs and the ad removal. Purchases go to Google Play's
 * billing service, and only a completed one credits anything.
 */
public class BillingActivity extends BaseActivity implements InAppBillingService.OnPurchaseFinishedListener {

    /**
     * Created in onCreate before any product button exists, so a click always finds it set.
     */
    private InAppBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_billing);
        initializeActionbar();
        billingService = new InAppBillingService();
        initializeProducts();
        GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_OPEN_STORE);
    }

    private void initializeActionbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.billing_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar's bar after setSupportActionBar above has
        // installed it.
        getSupportActionBar().setTitle(getString(R.string.billing_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    /**
     * Each product button carries its product id as a tag, which the shared listener buys.
     */
    private void initializeProducts() {
        final View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the product id set below: either a key of COIN_PACKS or REMOVE_ADS.
                billingService.launchPurchaseFlow((String) v.getTag(), BillingActivity.this);
            }
        };
        LinearLayout products = (LinearLayout) findViewById(R.id.billing_products);
        // COIN_PACKS keeps insertion order, so the buttons appear as coins_20, coins_50,
        // coins_120.
        for (Map.Entry<String, Integer> pack : BillingConstants.COIN_PACKS.entrySet()) {
            Button button = new Button(this);
            button.setText(getString(R.string.billing_coin_pack, pack.getValue()));
            button.setTag(pack.getKey());
            button.setOnClickListener(buyListener);
            products.addView(button);
        }
        View removeAds = findViewById(R.id.billing_remove_ads);
        removeAds.setTag(BillingConstants.REMOVE_ADS);
        removeAds.setOnClickListener(buyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUiHelper.startImmersive(this);
        // Both views read stored values, which other screens can change while this one is stopped,
        // such as the Facebook login reward.
        updateIGCAmountView();
        updateRemoveAdsView();
    }

    private void updateIGCAmountView() {
        ((TextView) findViewById(R.id.actionbar_igc_amount)).setText(String.valueOf(BillingUtils.getIGCAmount(this)));
    }

    /**
     * Once owned, the ad removal is marked as such and can no longer be bought.
     */
    private void updateRemoveAdsView() {
        // A missing flag reads as false; no branch turns the button back on once it is disabled.
        if (BillingUtils.hasFeature(this, BillingConstants.REMOVE_ADS)) {
            Button removeAds = (Button) findViewById(R.id.billing_remove_ads);
            removeAds.setText(R.string.billing_remove_ads_owned);
            removeAds.setEnabled(false);
        }
    }

    @Override
    public void onPurchaseFinished(String productId, int responseCode) {
        // Any response other than OK ends here, before any credit, event or snapshot update.
        if (responseCode != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            showToast(R.string.billing_purchase_not_completed, Toast.LENGTH_LONG);
            return;
        }
        if (BillingConstants.REMOVE_ADS.equals(productId)) {
            BillingUtils.updateHasFeature(this, BillingConstants.REMOVE_ADS, true);
            GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_BOUGHT_EXTRA);
            updateRemoveAdsView();
        } else {
            // For example, coins_50 maps to 50, which updateIGCAmount adds to the stored balance.
            final int amount = BillingConstants.COIN_PACKS.get(productId);
            BillingUtils.updateIGCAmount(this, amount);
            showIGCToast(amount, Toast.LENGTH_LONG);
            GameAnalytics.newBusinessEvent(GameAnalyticsHelper.EVENT_BOUGHT_COINS, "IGC", amount);
            if (isSignedIn()) {
                EventsHelper.incrementBoughtIGC(getApiClient(), amount);
            }
            // The balance is read from storage again, so the shown number is the one just
            // committed.
            updateIGCAmountView();
        }
        // The snapshot carries the ad removal; it holds no coin balance.
        updateGameSnapshot();
    }

    /**
     * Catch the toolbar 'back' button
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        // android.R.id.home is the toolbar's navigation icon set in initializeActionbar; any other
        // item returns false, so normal menu handling goes on.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        }
        return result;
    }
}
