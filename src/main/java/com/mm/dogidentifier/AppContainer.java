package com.mm.dogidentifier;

import android.app.Application;

import com.mm.dogidentifier.managers.billing.PurchaseRepository;

/**
 * The objects the screens share for the whole run of the app.
 */
public class AppContainer {

    public final PurchaseRepository purchaseRepository;

    public AppContainer(Application application) {
        // Built once per process with the Application, so the repository outlives every screen.
        purchaseRepository = new PurchaseRepository(application);
    }
}
