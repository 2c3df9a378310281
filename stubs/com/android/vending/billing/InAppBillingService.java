// Local stand-in for Google Play's in-app billing service, not the real one: there is no Play Store
// behind it, so every purchase comes back not completed.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Takes purchase requests and reports each outcome on the main thread, as Play's purchase flow
 * does once its own screen closes. The outcome comes from the checkout.
 */
public class InAppBillingService {

    /** The purchase was paid. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** No billing service could take the purchase. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Hears how one purchase ended.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String productId, int responseCode);
    }

    /**
     * Where a purchase is paid or not; answers a response code for the product.
     */
    public interface Checkout {
        int purchase(String productId);
    }

    /**
     * The checkout every purchase goes to. Without a Play Store nothing is paid; only test code
     * in this package sets it otherwise.
     */
    static Checkout checkout = new Checkout() {
        @Override
        public int purchase(String productId) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends the purchase of productId to the checkout; the listener hears the outcome later on
     * the main thread.
     */
    public void launchPurchaseFlow(final String productId, final OnPurchaseFinishedListener listener) {
        final int responseCode = checkout.purchase(productId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(productId, responseCode);
            }
        });
    }
}
