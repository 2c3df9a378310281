package com.dranonor.android.quadratics.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranonor.android.quadratics.ads.AdNetworkMediator;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.core.game.GameSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void creditingAndSpendingChangeTheBalance() {
        assertEquals(0, BillingUtils.getIGCAmount(context));
        BillingUtils.updateIGCAmount(context, 20);
        BillingUtils.updateIGCAmount(context, -4);
        assertEquals(16, BillingUtils.getIGCAmount(context));
    }

    @Test
    public void anOwnedFeatureIsWhatTheSnapshotAndTheAdsSee() {
        AdNetworkMediator mediator = new AdNetworkMediator(Robolectric.buildActivity(GameActivity.class).get());
        assertTrue(mediator.shouldShowAds(false));
        assertFalse(GameSnapshot.createSnapshot(context).isRemovedAds());

        BillingUtils.updateHasFeature(context, "remove_ads", true);

        assertTrue(BillingUtils.hasFeature(context, "remove_ads"));
        assertTrue(GameSnapshot.createSnapshot(context).isRemovedAds());
        assertFalse(mediator.shouldShowAds(false));
    }
}
