/*
 * Sells the premium packs through Play Billing and turns a completed purchase into the ads-free
 * setting. The constructor makes an empty price holder for each known pack and connects the
 * billing client. Once setup reports OK, one details query per store type fills the SkuDetails
 * cache and posts each price. launchBillingFlow depends on that cache. Purchases come back through
 * onPurchasesUpdated, which acknowledges a bought pack if needed and then writes the ads-free flag
 * to both preference stores.
 */
package com.mm.dogidentifier.managers.billing;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.SharedPreferencesManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sells the premium packs through Google Play Billing. A purchase of a pack, once acknowledged,
 * makes the app ads-free.
 */
public class PurchaseRepository implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Subscriptions and one-time products are queried under separate store types, so a pack is
     * only described if it sits in the list matching its type in the store.
     */
    private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList("sub_monthly", "sub_7days");
    private static final List<String> ONE_TIME_SKUS = Collections.singletonList("sub_lifetime");

    private final Application application;
    private final BillingClient billingClient;
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Keys are fixed in the constructor and double as the set of known packs that isPack checks.
     */
    private final Map<String, MutableLiveData<String>> prices = new HashMap<>();

    public PurchaseRepository(Application application) {
        this.application = application;
        // Holders exist before the connection starts, so getSkuDetails can hand out one that
        // receives its price later.
        for (String sku : SUBSCRIPTION_SKUS) {
            prices.put(sku, new MutableLiveData<>());
        }
        for (String sku : ONE_TIME_SKUS) {
            prices.put(sku, new MutableLiveData<>());
        }
        // setListener sends purchase results to onPurchasesUpdated; startConnection reports back
        // through onBillingSetupFinished.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /** The price of a pack, told when the store answers. */
    public SkuDetailsModel getSkuDetails(String sku) {
        // An SKU outside the two lists gets a model whose price is null.
        return new SkuDetailsModel(prices.get(sku));
    }

    /** Opens the store's purchase screen for the pack, when the store has described it. */
    public void launchBillingFlow(Activity activity, String sku) {
        SkuDetails details = skuDetails.get(sku);
        // Without a ready client or cached details the call is silently dropped, for example on a
        // tap made before the details query has returned.
        if (billingClient.isReady() && details != null) {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // On any other setup result no query runs and every price stays empty.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails(BillingClient.SkuType.SUBS, SUBSCRIPTION_SKUS);
            querySkuDetails(BillingClient.SkuType.INAPP, ONE_TIME_SKUS);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    private void querySkuDetails(String type, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build();
        // Each returned SkuDetails is cached by its SKU and its price posted. postValue, unlike
        // setValue, may be called off the main thread. A failed or empty reply leaves both maps as
        // they were.
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (SkuDetails details : list) {
                    skuDetails.put(details.getSku(), details);
                    prices.get(details.getSku()).postValue(details.getPrice());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Covers user cancellation and errors, which carry no purchase to act on.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases and products that aren't one of the three packs are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !isPack(purchase)) {
                continue;
            }
            // A purchase already acknowledged is applied at once; otherwise the flag is written
            // only after the store confirms the acknowledgement.
            if (purchase.isAcknowledged()) {
                makeAdsFree();
            } else {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        makeAdsFree();
                    }
                });
            }
        }
    }

    /**
     * True as soon as any SKU of the purchase is a key of prices, so a purchase bundling several
     * products counts if one of them is a pack.
     */
    private boolean isPack(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            if (prices.containsKey(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both preference stores get the flag, so code reading either one sees the app as ads-free.
     */
    private void makeAdsFree() {
        PreferenceManager.getInstance(application).put(PreferenceManager.Key.IS_APP_ADS_FREE, true);
        SharedPreferencesManager.getInstance(application).setBoolean("no_ads", true);
    }
}
