/*
 * Manages Google Play Billing subscriptions for the app. It opens a BillingClient connection,
 * lists the subscription plans, starts purchase or plan-change flows and records completed
 * purchases on the application object. Every public operation goes through executeWhenConnected,
 * which runs the task at once when the connected flag is set and otherwise builds a new client and
 * runs the task after setup finishes. fetchSkuDetails and launchPurchaseFlow store the calling
 * screen in activityRef, and later callbacks, including the thank-you dialog from
 * onPurchasesUpdated, reach the screen only through that weak reference. Purchase state reaches
 * the application as the purchase's original JSON through setAdsEnabled.
 */
package br.com.dordano.billing;

import android.content.DialogInterface;

import br.com.dordano.activities.AssinaturaActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.PurchaseLoterias;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to the client builder in connect, so the outcome of every billing flow started by
 * launchPurchaseFlow arrives in onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Each constant's product id is its name in lower case, e.g. SEMESTRAL becomes "semestral".
     */
    public enum Plan {
        MENSAL, TRIMESTRAL, SEMESTRAL, ANUAL;
        public String getSkuId() {
            return this.name().toLowerCase();
        }
    }

    /**
     * Replaced by a freshly built client on every connect call, so later calls use whichever
     * client was built last.
     */
    private BillingClient billingClient;
    /**
     * True only after a setup that answered OK; cleared by onBillingServiceDisconnected and by
     * disconnect, which makes the next executeWhenConnected reconnect.
     */
    private boolean connected;
    private final DordaNoApp app;
    /**
     * Held weakly so a pending billing callback does not keep a closed screen alive; the screen is
     * checked for null and isFinishing before use.
     */
    private WeakReference<AssinaturaActivity> activityRef;

    public BillingManager(DordaNoApp app) {
        this.app = app;
        connected = false;
        // Connects at once with no follow-up task, so the flag may already be set when a screen
        // first asks for plans.
        connect(null);
    }

    /**
     * Shows a non-cancelable alert that closes only through its Fechar button. It is posted with
     * runOnUiThread, so it can be called from any callback. It does nothing when no screen was
     * stored, the screen was collected, or the screen is finishing.
     */
    private void showDialog(final String title, final String message) {
        if (activityRef != null) {
            final AssinaturaActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.iniciarConsulta(null);
                        new MaterialAlertDialogBuilder(activity, 2131886333)
                                .setTitle(title)
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Builds a new client with pending purchases enabled and this object as purchases listener,
     * then starts its connection; the connected flag changes only inside the asynchronous
     * callbacks.
     */
    private void connect(final Runnable onConnected) {
        billingClient = BillingClient
                .newBuilder(app)
                .enablePendingPurchases().setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                }
                // Runs the queued task whatever the response code. After a failed setup the task
                // still runs against the unconnected client and its own query reports the error,
                // while connected stays false so the next call tries again.
                if (onConnected != null) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Sends an acknowledgement only for unacknowledged purchases; for one already acknowledged the
     * listener is never called, so the caller gets no follow-up for it.
     */
    private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        if (purchase.isAcknowledged() == false) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    /**
     * Looks up the user's current subscriptions and hands the result to the application, falling
     * back to the locally saved subscription when the query fails.
     */
    private void queryActivePurchases() {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Verificar se o usuário possui alguma assinatura ativa
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // Holds a purchase's original JSON rather than a product id; it stays null
                        // when the query succeeds but no purchase qualifies, and that null is what
                        // reaches setAdsEnabled.
                        String skuId = null;
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list) {
                                // Assinatura ativa: comprada, deste aplicativo e já reconhecida
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                        purchase.getPackageName().equals("br.com.dordano") &&
                                        purchase.isAcknowledged())
                                {
                                    // With several qualifying purchases the last one in the list
                                    // wins, since each match overwrites the previous value.
                                    skuId = purchase.getOriginalJson();
                                }
                            }
                        }
                        else {
                            // Se a assinatura não pôde ser verificada, recuperar a assinatura atual salva localmente
                            skuId = app.getSubscriptionSku();
                        }

                        app.setAdsEnabled(skuId);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        // Any other response code, such as a user cancel, is ignored here with no dialog or state
        // change.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Reconhece cada compra recebida e registra a assinatura
            for (final Purchase purchase : list) {
                // Each purchase is acknowledged separately; its JSON is stored and the dialog
                // shown only after its own acknowledgement answers OK.
                acknowledgePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            app.setAdsEnabled(purchase.getOriginalJson());
                            showDialog("Obrigado!", "Sua assinatura foi realizada com sucesso!\n\nSua contribuição é muito importante para a melhoria contínua do Loterias Mobile.\n\nBoa Sorte!\n");
                        }
                    }
                });
            }
        }
    }

    public void restorePurchases() {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                queryActivePurchases();
            }
        });
    }

    /**
     * Loads price details for every plan and shows them on the given screen with the parsed
     * current subscription, or shows an error resource if the query fails.
     */
    public void fetchSkuDetails(final AssinaturaActivity newActivity) {
        // Stored before the asynchronous query so the response, and any later purchase dialog,
        // target this screen.
        activityRef = new WeakReference<>(newActivity);
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(getSubscriptionSkus())
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        final AssinaturaActivity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing()) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Read back as a purchase's JSON; null, empty or unparseable text
                                // leaves purchaseLoterias null, and the parse error is swallowed.
                                String skuId = app.getSubscriptionSku();
                                PurchaseLoterias purchaseLoterias = null;
                                if (skuId != null && !skuId.isEmpty()) {
                                    try {
                                        purchaseLoterias = new Gson().fromJson(skuId, PurchaseLoterias.class);
                                    }
                                    catch (Exception ignore) { }
                                }
                                activity.showPlans(skuDetailsList, purchaseLoterias);
                            } else {
                                activity.showError(2131820677);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the connection only when it is up, and clears the flag here so the next
     * executeWhenConnected builds a new client.
     */
    public void disconnect() {
        if (billingClient != null && isConnected()) {
            billingClient.endConnection();
            connected = false;
        }
    }

    /**
     * Runs the task on the caller's thread when connected; otherwise the task runs later from the
     * setup callback of a newly built client.
     */
    public void executeWhenConnected(Runnable runnable) {
        if (connected) runnable.run();
        else connect(runnable);
    }

    /**
     * Returns a new list each call, in declaration order: "mensal", "trimestral", "semestral",
     * "anual".
     */
    public List<String> getSubscriptionSkus() {
        List<String> skuList = new ArrayList<>();
        for (Plan p : Plan.values()) {
            skuList.add(p.getSkuId());
        }
        return skuList;
    }

    /**
     * Starts the purchase screen for one plan. When purchaseLoterias is given, its purchase token
     * is passed as the old subscription so the new plan replaces it rather than adding a second
     * one.
     */
    public void launchPurchaseFlow(final AssinaturaActivity act, final String sku, final PurchaseLoterias purchaseLoterias) {
        activityRef = new WeakReference<>(act);
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);

                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // Nothing happens when the lookup fails, returns no list or the screen has
                        // gone; the user sees no message on this path.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            final AssinaturaActivity activity = activityRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                SkuDetails selected = null;
                                // The details whose product id equals the requested sku are
                                // picked; with no match, selected stays null.
                                for (SkuDetails sd : list) {
                                    if (sd.getSku().equals(sku)) {
                                        selected = sd;
                                        break;
                                    }
                                }
                                final SkuDetails skuDetails = selected;

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BillingFlowParams billingFlowParams;

                                        if (purchaseLoterias != null) {
                                            billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                            .setOldSkuPurchaseToken(purchaseLoterias.getPurchaseToken())
                                                            .build()
                                                    )
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                        }
                                        else {
                                            billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                        }

                                        billingClient.launchBillingFlow(activity, billingFlowParams);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }
}
