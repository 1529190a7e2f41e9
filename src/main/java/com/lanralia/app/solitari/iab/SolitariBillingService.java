/*
 * Manages the single no-ads in-app product through the Play Billing client. A singleton is built
 * from a context, loads a list of refunded order ids and creates a billing client that reports
 * purchase updates back to this object. Callers connect first and then query product details,
 * launch the purchase flow, load owned purchases and acknowledge or consume them. The no-ads state
 * is an in-memory flag that is mirrored to a private preference file whenever it is set, and
 * isNoAds reads that flag, except in test mode.
 */
package com.lanralia.app.solitari.iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.Refunded;
import com.lanralia.app.solitari.web.vo.Refunded.RefundedVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SolitariBillingService implements PurchasesUpdatedListener {

    public static final String SKU_PROD_NOADS_PER_SEMPRE = "prod_noads_persempre";
    /**
     * Filled by the static block with the single product id; queryInventory builds its own product
     * query from the constant.
     */
    private final static List<String> SKU_PROD_LIST = new ArrayList<>();

    private static final String SHARED_PREFERENCES_NAME = "IAB";
    private static final String PREF_KEY_NOADS = "IAB_NOADS";

    static {
        SKU_PROD_LIST.add(SKU_PROD_NOADS_PER_SEMPRE);
    }

    public interface LoadPurchaseCallback {
        void onOK(Purchase currentPurchase, List<Purchase> allPurchases);

        void onPurchaseNotFound(List<Purchase> allPurchases);

        void onKO(final BillingResult billingResult);
    }

    /**
     * Order ids read once at construction; isRefunded matches a purchase's order id against this
     * list.
     */
    private final List<String> REFUNDED = new ArrayList<String>();

    private SharedPreferences iabPrefs;
    private String TAG = this.getClass().getSimpleName();
    private BillingClient billingClient;
    /**
     * Last purchase matched by loadPurchase; getCurrentPurchaseId reports it.
     */
    private Purchase currentPurchase;
    /**
     * Starts false in each new instance; setPurchaseDone and setPurchaseUndoneOrRefunded change it
     * and write the same value to preferences.
     */
    private boolean noAds = false;

    private static SolitariBillingService instance = null;

    private SolitariBillingService(Context context) {
        initialize(context);
    }

    /**
     * Preferences and the refunded list are set up before the client, and the client registers
     * this object as its purchases-updated listener, so results of launchBillingFlow arrive at
     * onPurchasesUpdated.
     */
    private void initialize(Context context) {
        iabPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        initRefunded(context);

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts().build();

        // Pending purchases are enabled for one-time products. The client is not connected here,
        // so connect must finish before the query, purchase, acknowledge and consume calls can
        // work.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();
    }

    private void initRefunded(Context context) {
        // get() is called on the static resource result and cast to RefundedVO. If the id list is
        // null, REFUNDED stays empty and isRefunded returns false for every purchase.
        final List<Refunded.RefundedId> refundedIds = ((RefundedVO) StaticJsonResourceServiceFactory.getInstance().refunded(context).get()).getRefundedIds();
        if (refundedIds != null) {
            for (Refunded.RefundedId id : refundedIds) {
                REFUNDED.add(id.getId());
            }
        }
    }

    public void setPurchaseDone() {
        noAds = true;
        // commit blocks until the flag is written, unlike apply.
        iabPrefs.edit().putBoolean(PREF_KEY_NOADS, noAds).commit();
    }

    public void setPurchaseUndoneOrRefunded() {
        noAds = false;
        iabPrefs.edit().putBoolean(PREF_KEY_NOADS, noAds).commit();
    }

    /**
     * Only the purchase token identifies what is acknowledged; the outcome goes to the given
     * listener.
     */
    public void ackPurchase(Purchase purchase, final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener);
    }

    /**
     * Consuming by token removes ownership of a one-time product, so it can be bought again.
     */
    public void consumePurchase(Purchase purchase, final ConsumeResponseListener consumeResponseListener) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Queries owned in-app purchases. Purchases and their product ids are scanned in list order,
     * and the first purchase whose products include skuProdId wins. Example: if the list holds A
     * with [x] and B with [skuProdId], B becomes currentPurchase and onOK gets B and both
     * purchases. If no purchase matches, onPurchaseNotFound gets the whole list, and a non-OK
     * result goes to onKO.
     */
    public void loadPurchase(final String skuProdId, final LoadPurchaseCallback callback) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list) {
                                for (String product : purchase.getProducts()) {
                                    if (product.equals(skuProdId)) {
                                        // Stored before the callback, so getCurrentPurchaseId
                                        // inside onOK already reports this order.
                                        SolitariBillingService.this.currentPurchase = purchase;
                                        callback.onOK(purchase, list);
                                        return;
                                    }
                                }
                            }
                            callback.onPurchaseNotFound(list);
                        } else {
                            callback.onKO(billingResult);
                        }

                    }
                });
    }

    public String getCurrentPurchaseId() {
        // Returns a fixed dash string, not null, when loadPurchase has found no match yet.
        return currentPurchase != null ? currentPurchase.getOrderId() : "-----";
    }

    public boolean isRefunded(Purchase purchase) {
        return REFUNDED.contains(purchase.getOrderId());
    }

    public boolean isAcked(Purchase purchase) {
        // A pending purchase fails this check and isToAck too, so it counts as neither
        // acknowledged nor awaiting acknowledgement.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.isAcknowledged();
    }

    public boolean isToAck(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged();
    }

    public void connect(BillingClientStateListener listener) {
        this.billingClient.startConnection(listener);
    }

    /**
     * Asks only for the no-ads product, as an in-app type; the ProductDetails it returns is what
     * doPurchase expects.
     */
    public void queryInventory(ProductDetailsResponseListener productDetailsResponseListener) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_PROD_NOADS_PER_SEMPRE)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    public void doPurchase(Activity activity, ProductDetails prod) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                Arrays.asList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(prod)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Only starts the flow; the result arrives later at onPurchasesUpdated, not here.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Only an already-owned result marks the purchase done; any other response code, OK
        // included, changes nothing here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            setPurchaseDone();
        }
    }

    public boolean isNoAds() {
        // Test mode forces ads on, whatever flag was set.
        if (SolitariApplication.isInTestMode()) {
            return false;
        }
        return noAds;
    }

    public boolean isAppFree() {
        return !isNoAds();
    }

    /**
     * Synchronized lazy singleton; the context is used only by the first call, which also loads
     * the refunded list and builds the client.
     */
    public static synchronized SolitariBillingService getInstance(Context context) {
        if (instance == null) {
            instance = new SolitariBillingService(context);
        }
        return instance;
    }

}
