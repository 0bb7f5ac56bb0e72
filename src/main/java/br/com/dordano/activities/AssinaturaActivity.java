/*
 * Shows the subscription plans fetched through the app cache and highlights the one the user
 * already holds. onCreate sets up the toolbar and calls iniciarConsulta, which shows the loading
 * panel and asks the app cache to fetch SKU details for this activity. showPlans and showError
 * then replace the loading panel with the plan list or the error panel, and both post their view
 * changes with runOnUiThread. startPurchase reads the stored subscription JSON before handing off
 * to the cache's purchase flow. The showingCode flag links the help menu item to onBackPressed, so
 * back closes the help panel before it leaves for ConcursosActivity.
 */
package br.com.dordano.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.SubscriptionAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.PurchaseLoterias;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AssinaturaActivity extends AppCompatActivity {
    private boolean showingCode;
    /**
     * Assigned in onCreate only on a fresh start; when the instance is being restored it stays
     * null.
     */
    private DordaNoApp app;

    /**
     * Orders SKUs by ascending price in micros, so 990000 (0.99) comes before 4990000 (4.99);
     * Long.compareTo avoids the overflow that subtracting the two values could hit.
     */
    private static class SkuPriceComparator implements Comparator<SkuDetails> {
        @Override
        public int compare(SkuDetails sku1, SkuDetails sku2) {
            return Long.valueOf(sku1.getPriceAmountMicros()).compareTo(sku2.getPriceAmountMicros());
        }
    }

    /**
     * Sorts and trims the given list in place, so the caller's list ends up cheapest first and
     * without the current plan. A null purchase, or one whose product id matches no SKU, leaves
     * the current-plan card hidden and lists every SKU.
     */
    public void showPlans(final List<SkuDetails> skuDetailsList, final PurchaseLoterias purchase) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collections.sort(skuDetailsList, new SkuPriceComparator());

                if (purchase != null) {
                    SkuDetails skuAssinaturaAtual = null;

                    // Runs after sorting, so if two SKUs share the id, the cheaper one is taken as
                    // the current plan.
                    for (SkuDetails skuDetail : skuDetailsList) {
                        if (purchase.getProductId().equals(skuDetail.getSku())) {
                            skuAssinaturaAtual = skuDetail;
                            break;
                        }
                    }

                    if (skuAssinaturaAtual != null) {
                        // Removed so the adapter below does not offer the plan the user already
                        // owns.
                        skuDetailsList.remove(skuAssinaturaAtual);

                        String planName = skuAssinaturaAtual.getSku();
                        // Uppercases the first letter of the SKU id for the title, e.g. "mensal"
                        // becomes "Mensal".
                        planName = Character.toUpperCase(planName.charAt(0)) + planName.substring(1);

                        CardView cardView = findViewById(R.id.cardview_atual);
                        // Tapping the card copies the order id to the clipboard, where the user
                        // can paste it.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("C\u00f3digo GPA", purchase.getOrderId());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(AssinaturaActivity.this, "C\u00f3digo GPA" + " copiado", Toast.LENGTH_SHORT).show();
                            }
                        });

                        TextView tvTitulo = (TextView) cardView.findViewById(R.id.txt_titulo_assinatura);
                        tvTitulo.setText("Plano atual: " + planName);

                        TextView tvNomePlano = (TextView) cardView.findViewById(R.id.txt_nome_assinatura);
                        tvNomePlano.setText(skuAssinaturaAtual.getPrice());

                        TextView tvCodigoAssinatura = (TextView) cardView.findViewById(R.id.txt_codigo_assinatura);
                        tvCodigoAssinatura.setText("C\u00f3digo: " + purchase.getOrderId());

                        TextView tvPrecoAssinatura = (TextView) cardView.findViewById(R.id.txt_preco_assinatura);
                        tvPrecoAssinatura.setText(skuAssinaturaAtual.getDescription());

                        TextView tvHorarioAssinatura = (TextView) cardView.findViewById(R.id.txt_horario_assinatura);
                        tvHorarioAssinatura.setVisibility(View.VISIBLE);
                        // Uses the moment the card is shown, formatted with the app's shared date
                        // format.
                        tvHorarioAssinatura.setText("Realizada em " + DordaNoApp.dateFormat.format(new Date()));

                        cardView.setVisibility(View.VISIBLE);
                    }
                }

                // Runs whether or not a current plan was found; hiding ll_processando last ends
                // the loading state.
                RecyclerView view = findViewById(R.id.rc_assinaturas);
                view.setVisibility(View.VISIBLE);
                view.setAdapter(new SubscriptionAdapter(AssinaturaActivity.this, skuDetailsList));
                findViewById(R.id.ll_processando).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the chosen SKU together with the stored purchase, if any, to the cache's purchase
     * flow. Missing, empty or unparsable JSON all yield null instead of an error.
     */
    public void startPurchase(String currentSubscription) {
        String subscriptionSku = app.getSubscriptionSku();
        PurchaseLoterias subscriptionAtual = null;
        if (subscriptionSku != null && !subscriptionSku.isEmpty()) {
            try {
                subscriptionAtual = new Gson().fromJson(subscriptionSku, PurchaseLoterias.class);
            } catch (Exception e) {
                subscriptionAtual = null;
            }
        }

        app.getAppCache().launchPurchaseFlow(this, currentSubscription, subscriptionAtual);
    }

    /**
     * The string is resolved on the calling thread and only the view changes run on the UI thread.
     * The error panel appears and loading hides, while the plan list keeps whatever visibility it
     * had.
     */
    public void showError(int resId) {
        final String message = getResources().getString(resId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ll_erro).setVisibility(View.VISIBLE);
                TextView tvErro = (TextView) findViewById(R.id.txt_erro);
                tvErro.setText(message);
                findViewById(R.id.ll_processando).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets to the loading state and hides both the error and the list before fetching. The view
     * argument is never read, so onCreate passes null.
     */
    public void iniciarConsulta(View view) {
        findViewById(R.id.ll_processando).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_erro).setVisibility(View.GONE);
        findViewById(R.id.rc_assinaturas).setVisibility(View.GONE);
        app.getAppCache().fetchSkuDetails(this);
    }

    @Override
    public void onBackPressed() {
        // While the help panel is open, back only swaps it for the plan list and stays on this
        // screen.
        if (showingCode) {
            showingCode = false;
            findViewById(R.id.ll_assinaturas).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_assinaturas_info).setVisibility(View.GONE);
            return;
        }

        // With CLEAR_TOP, a ConcursosActivity already in the task is brought forward and the
        // activities above it are closed, instead of a new copy being stacked.
        Intent intent = new Intent(AssinaturaActivity.this, ConcursosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinaturas);

        // Ao restaurar estado, reabre a tela do zero
        if (savedInstanceState != null) {
            startActivity(new Intent(AssinaturaActivity.this, AssinaturaActivity.class));
            finish();
            return;
        }

        app = (DordaNoApp) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("REMOVER PROPAGANDAS");
        mTitle.setAllCaps(true);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // The first fetch starts as soon as the toolbar is ready.
        iniciarConsulta(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.assinaturas, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the restored-instance path, where onCreate returned before app was
        // assigned.
        if (app != null && app.getAppCache() != null) {
            app.getAppCache().disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar up arrow acts like back, so it also closes the help panel first.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_consultar_assinatura) {
            // Opens the help panel; LinkMovementMethod makes the links in the help text tappable.
            // Every item counts as handled because the method returns true.
            showingCode = true;
            findViewById(R.id.ll_assinaturas).setVisibility(View.GONE);
            findViewById(R.id.ll_assinaturas_info).setVisibility(View.VISIBLE);
            TextView textoAjuda = findViewById(R.id.txt_ajuda_assinatura);
            textoAjuda.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return true;
    }
}
