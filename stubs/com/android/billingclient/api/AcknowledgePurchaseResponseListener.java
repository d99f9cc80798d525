// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: told the ack result.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
