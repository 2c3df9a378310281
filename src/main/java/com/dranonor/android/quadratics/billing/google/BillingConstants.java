package com.dranonor.android.quadratics.billing.google;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Coupon codes and the store's products.
 */
public class BillingConstants {

    /** Each valid code gives 10 coins once. */
    public static final Set<String> COUPON_CODES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("WELCOME10", "SQUARES4ALL", "CHAINREACTION")));
}
