package com.dranonor.android.quadratics.billing.google;

import android.content.Context;

import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;

/**
 * The coin balance, kept in the billing file, and the owned features, kept under their own
 * names in Prefs.
 */
public class BillingUtils {

    public static int getIGCAmount(Context context) {
        return PreferencesManager.getBillingFile(context).getInt(PreferencesManager.IGC_AMOUNT, 0);
    }

    /**
     * Adds delta to the balance; a negative delta spends.
     */
    public static void updateIGCAmount(Context context, int delta) {
        int amount = getIGCAmount(context) + delta;
        PreferencesManager.getBillingFile(context).edit().putInt(PreferencesManager.IGC_AMOUNT, amount).commit();
    }

    public static boolean hasFeature(Context context, String name) {
        return Prefs.with(context).getBoolean(name, false);
    }

    public static void updateHasFeature(Context context, String name, boolean owned) {
        Prefs.with(context).save(name, owned);
    }
}
