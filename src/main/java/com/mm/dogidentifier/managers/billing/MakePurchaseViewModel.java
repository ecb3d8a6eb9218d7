/*
 * Lets the purchase dialog read a pack's price and start buying it, handing both calls straight to
 * a PurchaseRepository. The nested factory supplies that repository, since the class has no
 * no-argument constructor for ViewModelProvider to call.
 */
package com.mm.dogidentifier.managers.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The purchase dialog's view of the premium packs: their prices, and buying one.
 */
public class MakePurchaseViewModel extends ViewModel {

    private final PurchaseRepository purchaseRepository;

    public MakePurchaseViewModel(PurchaseRepository purchaseRepository) {
        this.purchaseRepository = purchaseRepository;
    }

    /**
     * The returned model's price stays empty until the store has answered the price query.
     */
    public SkuDetailsModel getSkuDetails(String sku) {
        return purchaseRepository.getSkuDetails(sku);
    }

    /**
     * Does nothing when the billing client isn't ready or the pack's details haven't arrived yet.
     * The outcome of a purchase reaches PurchaseRepository.onPurchasesUpdated, not this caller.
     */
    public void buySku(Activity activity, String sku) {
        purchaseRepository.launchBillingFlow(activity, sku);
    }

    /** Creates the view model over the app's purchase repository. */
    public static class MakePurchaseViewModelFactory implements ViewModelProvider.Factory {

        private final PurchaseRepository purchaseRepository;

        public MakePurchaseViewModelFactory(PurchaseRepository purchaseRepository) {
            this.purchaseRepository = purchaseRepository;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns this view model whatever class is asked for, so the unchecked cast holds
            // only when the factory is used for MakePurchaseViewModel.
            return (T) new MakePurchaseViewModel(purchaseRepository);
        }
    }
}
