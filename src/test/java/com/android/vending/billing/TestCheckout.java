package com.android.vending.billing;

/**
 * Lets tests, and only tests, have the billing stand-in answer purchases as paid.
 */
public class TestCheckout {

    private static final InAppBillingService.Checkout UNPAID = InAppBillingService.checkout;

    public static void setPaid(boolean paid) {
        InAppBillingService.checkout = paid
                ? productId -> InAppBillingService.BILLING_RESPONSE_RESULT_OK : UNPAID;
    }
}
