package com.dranonor.android.quadratics.billing.google;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Coupon codes and the store's products.
 */
public class BillingConstants {

    /** Each valid code gives 10 coins once. */
    public static final Set<String> COUPON_CODES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("WELCOME10", "SQUARES4ALL", "CHAINREACTION")));

    /** Coin pack product ids, in store order, each with the coins one purchase gives. */
    public static final Map<String, Integer> COIN_PACKS;

    static {
        Map<String, Integer> packs = new LinkedHashMap<>();
        packs.put("coins_20", 20);
        packs.put("coins_50", 50);
        packs.put("coins_120", 120);
        COIN_PACKS = Collections.unmodifiableMap(packs);
    }

    /** Product id of the ad removal, also its feature name in BillingUtils. */
    public static final String REMOVE_ADS = "remove_ads";
}
