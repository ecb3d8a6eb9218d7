/*
 * Checks the purchase flow against the app's real purchase repository. A purchase update fed
 * straight into the repository's update callback should set the two stored ads-free flags only for
 * a matching, acknowledged product. A buy attempt from the view model with no product details
 * should change nothing. setUp resets both flags to false before each test, and isAdsFree reports
 * true only when both flags are true.
 */
package com.mm.dogidentifier.managers.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.SharedPreferencesManager;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MakePurchaseViewModelTest {

    private App app;
    private PurchaseRepository repository;
    private MakePurchaseViewModel viewModel;

    @Before
    public void setUp() {
        app = App.getInstance();
        // Both flags start false so each assertion reflects only the purchases made in that test,
        // not values left in stored preferences.
        PreferenceManager.getInstance(app).put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        SharedPreferencesManager.getInstance(app).setBoolean("no_ads", false);
        repository = app.appContainer.purchaseRepository;
        // The view model is built through its factory around the same repository instance that the
        // purchase helper feeds.
        viewModel = new MakePurchaseViewModel.MakePurchaseViewModelFactory(repository).create(MakePurchaseViewModel.class);
    }

    private boolean isAdsFree() {
        return PreferenceManager.getInstance(app).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE)
                && SharedPreferencesManager.getInstance(app).getBoolean("no_ads");
    }

    /**
     * Delivers one purchase parsed from the given JSON with an OK response code, as the billing
     * client would after a completed flow; the Purchase constructor throws JSONException on
     * malformed text.
     */
    private void purchase(String json) throws JSONException {
        repository.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "signature")));
    }

    @Test
    public void acknowledgedPurchaseOfAPackMakesTheAppAdsFree() throws JSONException {
        purchase("{\"productId\":\"sub_monthly\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"token\"}");

        assertTrue(isAdsFree());
    }

    @Test
    public void withoutAPurchaseOrForAnotherProductTheFlagsStayFalse() throws JSONException {
        purchase("{\"productId\":\"other_product\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"token\"}");
        // Same product as the passing test, but with a different purchaseState and acknowledged
        // false, so this update must not set the flags either.
        purchase("{\"productId\":\"sub_monthly\",\"purchaseState\":4,\"acknowledged\":false,\"purchaseToken\":\"token\"}");

        assertFalse(isAdsFree());
        assertFalse(PreferenceManager.getInstance(app).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE));
    }

    @Test
    public void buyingWithNoStoreBuysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        viewModel.buySku(activity, "sub_lifetime");
        // Runs anything buySku posted to the main thread before the checks.
        ShadowLooper.idleMainLooper();

        // No price was loaded for the product, and no other screen was started from the activity.
        assertNull(viewModel.getSkuDetails("sub_lifetime").price.getValue());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceManager.getInstance(app).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE));
        assertFalse(SharedPreferencesManager.getInstance(app).getBoolean("no_ads"));
    }
}
