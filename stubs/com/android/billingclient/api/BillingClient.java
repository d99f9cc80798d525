// Stand-in for Google Play Billing's BillingClient: a local fake store, one per process, that
// offers one subscription ("remove_ads") and answers unpaid unless a test grants a product.
// Every answer is posted to the main looper, never given inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    /** The store's one price setting: the formatted price of the one offer. */
    public static final String STORE_PRICE = "$1.99";

    static final String STORE_PRODUCT_ID = "remove_ads";
    static final String STORE_OFFER_TOKEN = "remove_ads-offer";

    // Products a test has granted. Empty unless a test calls grantPurchaseForTest.
    private static final Set<String> grantedProducts = new HashSet<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;
    // Bumped on every start and end, so a setup answer from an earlier start is dropped.
    private int connectionAttempt = 0;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub; Play Billing binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // ---- Test control: only a test's own call may grant a product. ----

    /** Test control: the store treats productId as bought from now on. */
    public static void grantPurchaseForTest(String productId) {
        grantedProducts.add(productId);
    }

    /** Test control: forgets every grant, so the store answers unpaid again. */
    public static void resetStoreForTest() {
        grantedProducts.clear();
    }

    // ---- Connection ----

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here and onBillingServiceDisconnected is never called, while Play
        // Billing can report setup errors and disconnects.
        connectionAttempt++;
        final int attempt = connectionAttempt;
        connectionState = ConnectionState.CONNECTING;
        mainHandler.post(() -> {
            if (attempt != connectionAttempt) {
                return;
            }
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connectionAttempt++;
        connectionState = ConnectionState.CLOSED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    // ---- Store ----

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        // Answers OK whatever the connection state, unlike Play Billing, which reports
        // SERVICE_DISCONNECTED when not connected; only the remove_ads subscription is ever found.
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (ProductType.SUBS.equals(product.getProductType())
                    && STORE_PRODUCT_ID.equals(product.getProductId())) {
                found.add(new ProductDetails(STORE_PRODUCT_ID, STORE_OFFER_TOKEN, STORE_PRICE));
            }
        }
        mainHandler.post(() ->
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown here. The outcome comes only from the test grants, and an
     * ungranted product gives USER_CANCELED with a null list, whereas Play Billing shows its
     * purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            String productId = item.getProductDetails().getProductId();
            if (grantedProducts.contains(productId)) {
                bought.add(purchaseOf(productId));
            }
        }
        if (bought.isEmpty()) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "Unpaid"), null));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), bought));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if (ProductType.SUBS.equals(params.getProductType())
                && grantedProducts.contains(STORE_PRODUCT_ID)) {
            owned.add(purchaseOf(STORE_PRODUCT_ID));
        }
        mainHandler.post(() ->
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        // Always answers OK and never reads the token here; Play Billing acknowledges the given
        // token with the store.
        mainHandler.post(() ->
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    private static Purchase purchaseOf(String productId) {
        return new Purchase(productId, "token-" + productId, Purchase.PurchaseState.PURCHASED);
    }
}
