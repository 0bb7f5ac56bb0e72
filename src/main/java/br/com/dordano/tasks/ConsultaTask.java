/*
 * Checks the user's numbers against past draws through the web service, showing a blinking top
 * image while the request runs. onPreExecute creates the shared cell layout params, takes the
 * activity handler and starts blinkRunnable. doInBackground builds an ACERTOS query with the
 * lottery, the numbers and the option (team for Timemania, month for Dia de Sorte) and sends it.
 * onPostExecute stops the blinking, then either shows the error and closes the activity or
 * replaces the screen with consulta_layout. That layout shows the numbers and a list of hits.
 * buildResumoView depends on layoutParams having been set in onPreExecute.
 */
package br.com.dordano.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.dordano.R;
import br.com.dordano.activities.ConsultaDezenasActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.adapter.AcertosAdapter;
import br.com.dordano.adapter.FederalAcertosAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.ResultadoConsultaAcertos;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;

import java.lang.ref.WeakReference;
import java.util.List;

public class ConsultaTask extends AsyncTask<Void, Void, Resposta> {

    private String gameName;
    private List<String> dezenas;
    /**
     * The team id for Timemania or the month for Dia de Sorte. A value above 0 makes onPostExecute
     * show the matching subtitle, and the value is also passed to AcertosAdapter.
     */
    private int option;
    private DordaNoApp app;
    private Lottery lotteryType;
    private WeakReference<ConsultaDezenasActivity> activityRef;
    private LinearLayout.LayoutParams layoutParams;
    private Handler handler;
    private ImageView imageView;
    private int[] imageResIds = {R.drawable.megasena_small, R.drawable.megasena_white_small};
    /**
     * Filled on the background thread from the first label that listTimesCoracao returns, and read
     * only for the Timemania subtitle.
     */
    private String timeName;

    /**
     * Alternates between the two images and reposts itself every 400 ms, with index wrapping 0, 1,
     * 0, and so on. It stops only through removeCallbacks, or when imageView is null, because then
     * it does not repost.
     */
    private Runnable blinkRunnable = new Runnable() {
        int index = 0;

        @Override
        public void run() {
            if (imageView != null) {
                imageView.setImageResource(imageResIds[index++]);
                if (index >= imageResIds.length)
                    index = 0;
                handler.postDelayed(this, 400);
            }
        }
    };

    public ConsultaTask(ConsultaDezenasActivity context, String gameName, List<String> dezenas, int option) {
        this.app = (DordaNoApp) context.getApplication();
        this.activityRef = new WeakReference<>(context);
        this.gameName = gameName;
        this.dezenas = dezenas;
        this.option = option;
        this.lotteryType = app.getSelectedGame();
    }

    @Override
    protected Resposta doInBackground(Void... params) {
        JsonArray array = new JsonArray();
        for (String dez : dezenas)
            array.add(dez);

        Consulta consulta = new Consulta(QueryType.ACERTOS);
        consulta.addJsonProperty("loteria", lotteryType.toString());
        consulta.addJsonArray("dezenas", array);
        // Timemania sends the team and looks up its display name for the subtitle. Dia de Sorte
        // sends the month instead.
        if (lotteryType.equals(Lottery.TIMEMANIA)) {
            consulta.addJsonProperty("timeCoracao", option + "");
            List<IndexedLabel> types = app.getDbHelper().listTimesCoracao(option);
            if (types != null && !types.isEmpty()) {
                this.timeName = types.get(0).getLabel();
            }
        } else if (lotteryType.equals(Lottery.DIADESORTE)) {
            consulta.addJsonProperty("mes", option + "");
        }
        // A blocking network call, which is why it runs in doInBackground.
        return WebServiceClient.send(app.getSslContext(), consulta);
    }

    @Override
    protected void onPostExecute(Resposta resposta) {
        ConsultaDezenasActivity activity = this.activityRef.get();
        // The callbacks are removed even when no UI will be shown; otherwise blinkRunnable would
        // keep reposting itself on the shared handler.
        if (activity == null || activity.isFinishing()) {
            if (handler != null)
                handler.removeCallbacks(blinkRunnable);
            return;
        }

        if (handler != null && blinkRunnable != null)
            handler.removeCallbacks(blinkRunnable);

        if (!resposta.getStatus().equals(StatusResposta.OK)) {
            Toast.makeText(activity, resposta.getStatus().getDescricao(), Toast.LENGTH_LONG).show();
            activity.closeWithTransition();
        } else {
            // Replaces the whole content view, so every findViewById below resolves inside
            // consulta_layout.
            activity.setContentView(R.layout.consulta_layout);

            Toolbar toolbar = activity.findViewById(R.id.my_awesome_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            activity.setSupportActionBar(toolbar);
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
            }

            toolbarTitle.setText("Consulta de Jogo");

            LinearLayout layout = activity.findViewById(R.id.layout_consulta);
            if (lotteryType.equals(Lottery.TIMEMANIA) && option > 0) {
                TextView subTitle = activity.findViewById(R.id.toolbar_subtitle);
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText("Time do Coração: " + this.timeName);
            } else if (lotteryType.equals(Lottery.DIADESORTE) && option > 0) {
                TextView subTitle = activity.findViewById(R.id.toolbar_subtitle);
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText("Mês de Sorte: " + ConcursoDiaDeSorte.getMesFormatado(option));
            }
            TextView txtGameName = activity.findViewById(R.id.nome_jogo);
            txtGameName.setText(gameName != null ? gameName : "Jogo consultado");

            MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.CONSULTA, lotteryType, layout, dezenas, null);
            // The cast assumes that an OK ACERTOS response carries a ResultadoConsultaAcertos.
            ResultadoConsultaAcertos result = (ResultadoConsultaAcertos) resposta.getResposta();

            activity.setResultado(result);

            ListView listView = activity.findViewById(R.id.lista_acertos);
            // Federal gets an optional ad header and then either the info view (no hits) or
            // FederalAcertosAdapter. Every other lottery gets the summary header from buildResumoView.
            if (lotteryType.equals(Lottery.FEDERAL)) {
                if (app.getAdsEnabled()) {
                    try {
                        // The header's summary content is hidden so that only the ad remains. The
                        // header is added to the list only when the layout contains an AdView, and
                        // the ad becomes visible once it loads.
                        LinearLayout headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.header_acertos, null);
                        View content = headerLayout.findViewById(R.id.content);
                        content.setVisibility(View.GONE);
                        AdView adView = headerLayout.findViewById(R.id.adView);
                        if (adView != null) {
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    if (adView != null)
                                        adView.setVisibility(View.VISIBLE);
                                }
                            });
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            listView.addHeaderView(headerLayout);
                        }
                    } catch (Exception e) {
                        Log.e("LOTERIAS_MOBILE", "Erro ao carregar banner");
                    }
                }
                // With no hits, the info_federal view is shown and no adapter is set on the list.
                if (result.getAcertos().size() == 0) {
                    View v = activity.findViewById(R.id.info_federal);
                    v.setVisibility(View.VISIBLE);
                } else {
                    listView.setAdapter(new FederalAcertosAdapter(activity, dezenas, result));
                }
            } else {
                listView.addHeaderView(this.buildResumoView(activity, result.getResumo()));
                listView.setAdapter(new AcertosAdapter(activity, dezenas, result, option));
            }
        }
    }

    /**
     * Builds the hits summary header. Pairs of rows are added to resumo_container: a label row ("N
     * acertos") and a count row taken from resumo, with up to four cells each. index serves both
     * as the hit number in the labels and as the position in resumo. For a single draw with 7
     * entries, this produces labels 0–3 with counts resumo[0..3], then labels 4–6 with counts
     * resumo[4..6].
     */
    private View buildResumoView(ConsultaDezenasActivity context, List<Integer> resumo) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the theme's window background color, which is applied to the label rows only.
        theme.resolveAttribute(R.attr.window_background_color, typedValue, true);
        LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.header_acertos, null);
        LinearLayout cont = linearLayout.findViewById(R.id.resumo_container);
        TextView banner = linearLayout.findViewById(R.id.banner);
        String aux1 = banner.getText().toString();

        // Lotofácil labels start at 5 hits and read resumo from position 5. Dupla Sena runs the
        // outer loop twice, once per draw.
        int index = (lotteryType.equals(Lottery.LOTOFACIL)) ? 5 : 0;
        int sorteios = (lotteryType.equals(Lottery.DUPLASENA)) ? 2 : 1;
        int count = 1;
        int tamanhoListaResumo = resumo.size();
        // The first Dupla Sena pass reads entries 0–6. The second pass adds a 1‑pixel separator
        // and a title, then reads from entry 7 to the end of the list.
        do {
            if (sorteios > 1) {
                if (count == 1) {
                    banner.setText(aux1 + ": " + count + "º Sorteio");
                    // the first draw's summary occupies the first 7 entries
                    tamanhoListaResumo = 7;
                } else {
                    tamanhoListaResumo = resumo.size();
                    View v = new View(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    v.setLayoutParams(params);
                    int darkPrimaryColor = 0xFF111111;
                    v.setBackgroundColor(darkPrimaryColor);
                    cont.addView(v);
                    TextView txtBottom = (TextView) context.getLayoutInflater().inflate(R.layout.bottom_row_hint,
                            null);
                    txtBottom.setText(aux1 + ": " + count + "º Sorteio");
                    cont.addView(txtBottom);
                    index = 7;
                }
            }

            while (index < tamanhoListaResumo) {
                LinearLayout ll = new LinearLayout(context);
                ll.setWeightSum(100);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setBackgroundColor(typedValue.data);

                // This loop does not advance index, so the label row and the count row below cover
                // the same four positions. Only the count loop moves index forward.
                for (int i = index; i < index + 4 && i < tamanhoListaResumo; i++) {
                    TextView tv = new TextView(context);
                    tv.setTextColor(0xFFFFFFFF);
                    tv.setLayoutParams(layoutParams);
                    tv.setGravity(Gravity.CENTER);

                    // On the second draw, positions are shifted back by 7, so entries 7–13 are
                    // labelled 0–6 hits.
                    if (count > 1) {
                        int acertos = i - 7;
                        tv.setText(acertos + " acerto" + (acertos > 1 ? "s" : ""));
                    } else {
                        // The plural applies only above 1, giving "0 acerto", "1 acerto" and "2
                        // acertos".
                        tv.setText(i + " acerto" + (i > 1 ? "s" : ""));
                    }

                    ll.addView(tv);
                }
                cont.addView(ll);

                ll = new LinearLayout(context);
                ll.setWeightSum(100);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                // Advances index by up to four, which moves the outer while loop on to the next
                // pair of rows.
                for (int i = 0; i < 4 && index < tamanhoListaResumo; index++, i++) {
                    Integer r = Integer.valueOf(resumo.get(index));
                    String rs = r.toString();
                    TextView resultado = new TextView(context);
                    resultado.setLayoutParams(layoutParams);
                    resultado.setText(rs);
                    resultado.setGravity(Gravity.CENTER);
                    ll.addView(resultado);
                }
                cont.addView(ll);

            }
            count++;
        } while (count <= sorteios);

        // The ad here shares the header with the summary. Unlike the Federal header, the content
        // is not hidden.
        if (app.getAdsEnabled()) {

            try {
                AdView adView = linearLayout.findViewById(R.id.adView);
                if (adView != null) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (adView != null)
                                adView.setVisibility(View.VISIBLE);
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            } catch (Exception e) {
                Log.e("LOTERIAS_MOBILE", "Erro ao carregar banner");
            }

        }

        return linearLayout;
    }

    @Override
    protected void onPreExecute() {
        // Each cell takes a weight of 25 out of the row's weight sum of 100, so four cells fill a
        // row.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25);
        // The blink starts 400 ms after execution, on the handler that DordaNoActivity provides.
        handler = DordaNoActivity.getHandler();
        handler.postDelayed(blinkRunnable, 400);
        // When the activity is already gone, imageView stays null, and the first run of
        // blinkRunnable ends without reposting.
        if (activityRef.get() != null) {
            imageView = activityRef.get().findViewById(R.id.barra_topo);
        }
    }

}
