/*
 * Shows the app's current contest: a title with its number and date, the drawn numbers laid out by
 * ResultadoConferenciaHelper, and an HTML summary that descrever builds. descrever sends each
 * output line through linha, which drops lines whose value is null or blank, and reais turns null
 * amounts into null. As a result, missing fields vanish instead of showing empty labels. The arrow
 * listeners work out the neighbouring contest number when clicked and pass it to carregar.
 */
package br.com.dordano.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.tasks.ConcursoLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Details of the current contest: drawn numbers, prize tiers and values. The arrows load the
 * previous or next contest through ConcursoLoadTask, which restarts this screen once it is
 * loaded; the caller gets RESULT_OK so it rebuilds its pages for that contest.
 */
public class InfoConcursoActivity extends AppCompatActivity {

    /**
     * Kept so that the click listeners read the current contest from the app at click time, not
     * from a value captured in onCreate.
     */
    private DordaNoApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_concurso);
        app = (DordaNoApp) getApplication();
        Concurso concurso = app.getCurrentConcurso();

        TextView titulo = findViewById(R.id.concurso);
        titulo.setText("Concurso: " + concurso.getCon() + " (" + concurso.getDso() + ")");
        LinearLayout l1 = findViewById(R.id.dezenas_layout_l1);
        LinearLayout l2 = findViewById(R.id.dezenas_layout_l2);
        ResultadoConferenciaHelper.fillDezenas(findViewById(R.id.scrollInfoConcurso), l1, l2, concurso.isRateioProcessamento());
        TextView info = findViewById(R.id.info_concurso);
        // descrever returns markup with br and b tags, so it goes through Html.fromHtml instead of
        // plain setText.
        info.setText(Html.fromHtml(descrever(concurso)));

        findViewById(R.id.button_anterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int anterior = app.getCurrentConcurso().getCon() - 1;
                // Contest 1 has no previous one. A computed 0 is ignored without a message, unlike
                // the next button, which shows a toast at the upper end.
                if (anterior > 0) {
                    carregar(anterior);
                }
            }
        });
        findViewById(R.id.button_proximo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int proximo = app.getCurrentConcurso().getCon() + 1;
                // Upper bound check: with current 2500 and last 2500, proximo is 2501, which
                // exceeds the last, so only the toast is shown.
                if (proximo <= app.getLastContestNumber()) {
                    carregar(proximo);
                } else {
                    Toast.makeText(InfoConcursoActivity.this, "Este é o concurso mais recente", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void carregar(int numero) {
        // The result is set before the load starts, so the caller sees RESULT_OK whenever this
        // screen closes after any arrow load.
        setResult(RESULT_OK);
        new ConcursoLoadTask(this, numero, false).execute();
    }

    /**
     * Federal contests list their five tickets with prizes. Every other type lists its prize
     * tiers, and Duplasena adds the second draw's tiers. All types then share the same footer
     * lines.
     */
    private static String descrever(Concurso concurso) {
        StringBuilder texto = new StringBuilder();
        if (concurso instanceof ConcursoFederal) {
            ConcursoFederal federal = (ConcursoFederal) concurso;
            String[] bilhetes = { federal.getN1(), federal.getN2(), federal.getN3(), federal.getN4(), federal.getN5() };
            Double[] premios = { federal.getP1(), federal.getP2(), federal.getP3(), federal.getP4(), federal.getP5() };
            for (int i = 0; i < bilhetes.length; i++) {
                // The label counts from 1: index 0 becomes "1º prêmio" and index 4 becomes "5º
                // prêmio".
                linha(texto, (i + 1) + "º prêmio", bilhetes[i] + " - " + reais(premios[i]));
            }
        } else {
            premiacao(texto, concurso, concurso.getGan(), concurso.getRat());
            if (concurso instanceof ConcursoDuplasena) {
                texto.append("<br/><br/><b>2º Sorteio</b>");
                premiacao(texto, concurso, ((ConcursoDuplasena) concurso).getGan2(), ((ConcursoDuplasena) concurso).getRat2());
            }
        }
        // An extra break separates the tier block from the footer, since each linha call also
        // begins with its own break.
        texto.append("<br/>");
        linha(texto, "Valor acumulado", reais(concurso.getVac()));
        linha(texto, "Estimativa de prêmio", reais(concurso.getEpr()));
        linha(texto, "Arrecadação total", reais(concurso.getAto()));
        linha(texto, "Data do próximo concurso", concurso.getDps());
        linha(texto, "Local do sorteio", concurso.getLso());
        linha(texto, "Local dos ganhadores", concurso.getLga());
        linha(texto, "Mensagem", concurso.getMsg());
        return texto.toString();
    }

    /**
     * Tiers from the most hits down; the Timemania team and Dia de Sorte month tier (key 8) comes
     * last. fillDezenas leaves the team out on this screen, so its name goes on that tier.
     */
    private static void premiacao(StringBuilder texto, Concurso concurso, Map<Integer, Integer> gan, Map<Integer, Double> rat) {
        boolean faixaEspecial = concurso instanceof ConcursoTimemania || concurso instanceof ConcursoDiaDeSorte;
        // Keys are copied into a list and sorted in descending order. For Dia de Sorte keys
        // {4,5,6,7,8} this gives [8,7,6,5,4]; moving 8 to the end gives [7,6,5,4,8].
        List<Integer> faixas = new ArrayList<>(gan.keySet());
        Collections.sort(faixas, Collections.<Integer>reverseOrder());
        // Integer.valueOf makes this remove(Object), which removes the key 8. A plain int would
        // call remove(int) and drop whatever sits at index 8.
        if (faixaEspecial && faixas.remove(Integer.valueOf(8))) {
            faixas.add(8);
        }
        for (Integer faixa : faixas) {
            String rotulo = faixa + " acertos";
            if (faixaEspecial && faixa == 8) {
                rotulo = concurso instanceof ConcursoTimemania ? "Time do Coração (" + ((ConcursoTimemania) concurso).getDtc() + ")" : "Mês de Sorte";
            }
            Integer ganhadores = gan.get(faixa);
            // The singular is used only for exactly one winner: 1 gives "1 ganhador" and 0 gives
            // "0 ganhadores". Comparing through equals avoids unboxing a null count.
            String valor = ganhadores + (Integer.valueOf(1).equals(ganhadores) ? " ganhador" : " ganhadores");
            // A tier without a prize value shows only its winner count.
            if (rat.get(faixa) != null) {
                valor += " - " + reais(rat.get(faixa));
            }
            linha(texto, rotulo, valor);
        }
    }

    private static void linha(StringBuilder texto, String rotulo, String valor) {
        // A null or whitespace-only value skips the whole line, label included.
        if (valor != null && !valor.trim().isEmpty()) {
            texto.append("<br/><b>").append(rotulo).append(":</b> ").append(valor);
        }
    }

    private static String reais(Double valor) {
        // Null passes through as null, so linha leaves the line out.
        return valor != null ? "R$ " + DordaNoApp.moneyFormat.format(valor) : null;
    }
}
