/*
 * Shows the result tab for one lottery draw. The constructor resets the shared static state and
 * restarts loader 2. That loader's CursorResultadoLoader queries the winning games for the current
 * draw on a background thread and stores the row count in resultCount. onLoadFinished then fills
 * the header, the prize total and the games list, and calls fillDezenas to draw the numbers as
 * balls through addBall. The static helpers need no instance: showDezenasDialog compares the bet
 * set by setAposta with the drawn numbers, and showSearchDialog passes a chosen draw number to
 * ConcursoLoadTask.
 */
package br.com.dordano.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.ConcursoResultAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoLotofacil;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.ConcursoQuina;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.dto.Conferencia;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConcursoLoadTask;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Serves as the LoaderManager callbacks for the result tab, so one instance owns the adapter and
 * the views that the load fills in.
 */
public class ResultadoConferenciaHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Draw number shown in the search dialog. Each time the dialog opens it is seeded from the
     * current draw, and the minus and plus buttons then change it.
     */
    private static int concursoPesquisa;
    private ConcursoResultAdapter adapter;
    private Conferencia conferencia;
    private Activity activity;
    /**
     * Bet compared in the numbers dialog. It stays null until setAposta is called, and while it is
     * null showDezenasDialog shows nothing.
     */
    private static Aposta aposta;
    /**
     * Read only when the query found no games. It chooses whether the action button leads to pager
     * page 1 or page 2.
     */
    private static boolean jogoAssociado;
    private DordaNoApp app;
    private View rootView;
    /**
     * Row count of the last query. It is written on the loader's background thread before the
     * cursor is returned, so onLoadFinished sees the value for the same load.
     */
    private static int resultCount;

    public ResultadoConferenciaHelper(Activity activity, Conferencia conferencia) {
        this.rootView = activity.findViewById(R.id.tab_resultado_ly);
        this.activity = activity;
        this.app = (DordaNoApp) activity.getApplicationContext();
        this.conferencia = conferencia;
        // The statics outlive instances, so they are cleared here. Otherwise a bet, flag or count
        // left by an earlier screen would carry into this one.
        ResultadoConferenciaHelper.aposta = null;
        ResultadoConferenciaHelper.jogoAssociado = false;
        ResultadoConferenciaHelper.resultCount = 0;
        // Starts with no cursor; onLoadFinished swaps in the query result.
        this.adapter = new ConcursoResultAdapter(this.activity, null);
        // Restarting, rather than initialising, loader 2 drops any earlier result for that id. The
        // query then runs again for whichever draw is current now, and the result arrives in
        // onLoadFinished.
        this.activity.getLoaderManager().restartLoader(2, null, this);
    }

    /**
     * Opens the draw details screen from the activity that hosts the root view. The slide
     * transition set right after startActivityForResult is the one the user sees.
     */
    private void openInfoConcurso() {
        Activity activity = (Activity) rootView.getContext();
        Intent it = new Intent(activity, InfoConcursoActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The result comes back to the host activity's onActivityResult with request code 105.
        activity.startActivityForResult(it,Integer.valueOf(105));
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Adds one round number ball to the row. The text is half the ball size, so a 97 px ball gets
     * 48.5 px text.
     */
    private static void addBall(LinearLayout ly, LayoutParams lp, boolean proc, boolean notAcu, String value, int ballDimen){
        TypedValue typedValue = new TypedValue();
        ly.getContext().getTheme().resolveAttribute(R.attr.materialCardViewStyle, typedValue,true);
        TextView t = new TextView(ly.getContext());
        t.setGravity(Gravity.CENTER);
        t.setLayoutParams(lp);
        t.setText(value);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ballDimen*0.5));
        // proc takes priority over notAcu. While prize sharing is still being processed, every
        // ball uses the processing style whatever the accumulation state.
        if(proc){
            t.setBackgroundResource(R.drawable.number_circle_proc);
            t.setTextColor(Color.parseColor("#111111"));
        }else if(notAcu){
            t.setTextColor(Color.WHITE);
            t.setShadowLayer(5,0,0,Color.BLACK);
            t.setBackgroundResource(R.drawable.number_circle_last_win);
        }else{
            t.setBackgroundResource(R.drawable.number_circle);
            t.setTextColor(Color.parseColor("#111111"));
        }
        ly.addView(t);
    }

    /**
     * Builds a grid of every number in the pool. Each cell is coloured by whether the stored bet,
     * the draw, or both contain that number; with no bet set, nothing is shown.
     */
    public static void showDezenasDialog(final Activity activity){
        DordaNoApp app = (DordaNoApp) activity.getApplication();
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_dezenas_layout, viewGroup, false);
        if (ResultadoConferenciaHelper.aposta != null) {
            Concurso currentConc = app.getCurrentConcurso();
            Lottery currentGame = app.getSelectedGame();
            List<String> secondRowDezList = null;
            List<String> dezList = null;
            int loops = 1;
            boolean concursoLotofacil = currentGame.equals(Lottery.LOTOFACIL);
            boolean concursoDiaDeSorte = currentGame.equals(Lottery.DIADESORTE);
            boolean concursoSuperSete = currentGame.equals(Lottery.SUPERSETE);
            TextView dialogNome = dialogView.findViewById(R.id.dialog_nome);
            dialogNome.setText(Html.fromHtml("<b>Nome:</b> " + aposta.getNome()));
            TextView dialogValor = dialogView.findViewById(R.id.dialog_valor);
            dialogValor.setText(Html.fromHtml("<b>Valor:</b> R$ " + DordaNoApp.moneyFormat.format(aposta.getValor())));
            LinearLayout dialogL1 = dialogView.findViewById(R.id.dialog_l1);
            // Double Sena has two draws, so the grid is built twice: first against getDez, then
            // against getDez2.
            if (currentConc instanceof ConcursoDuplasena) {
                dezList = ((ConcursoDuplasena) currentConc).getDez();
                secondRowDezList = ((ConcursoDuplasena) currentConc).getDez2();
                loops = 2;
            } else {
                if(concursoSuperSete){
                    // Super Sete: each drawn digit is prefixed with its column number
                    dezList = new ArrayList<>();
                    for(int j=1;j<=currentConc.getDez().size();j++){
                        dezList.add(j+currentConc.getDez().get(j-1));
                    }
                }else {
                    dezList = currentConc.getDez();
                }
            }
            // The width is divided as an integer first. At 1080 px wide, 1080/10 = 108, and 108 *
            // 0.70 = 75.6, truncated to 75 px per cell.
            int ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * 0.70);
            int ballMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, app.getDisplayMetrics());
            float textSize = (float) (ballDimen * 0.5);
            LayoutParams lp = new LayoutParams(ballDimen, ballDimen);
            lp.setMargins(ballMargin, ballMargin, ballMargin, ballMargin);
            // By default there are ten columns and one row per ten pool numbers, so a pool of 60
            // gives 6 rows of 10.
            int rowQtd = currentGame.getPoolSize() / 10;
            int columnQtd = 10;
            // Lotofacil uses a 5 by 5 grid. Dia de Sorte adds a row for the remainder: with a pool
            // of 31, 31/10 = 3, plus 1 gives 4 rows (40 cells), and cells past 31 are hidden
            // further down. Super Sete uses 10 digit rows by 7 columns.
            if (concursoLotofacil) {
                rowQtd = 5;
                columnQtd = 5;
            } else if (concursoDiaDeSorte) {
                rowQtd = rowQtd + 1;
            } else if(concursoSuperSete){
                rowQtd = 10;
                columnQtd= 7;
            }
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, app.getDisplayMetrics());
            int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);
            // On the second pass a grey separator is added and the second draw's list replaces the
            // first. The bet is the same on both passes.
            for (int l = 0; l < loops; l++) {
                if (l > 0) {
                    View separator = new View(dialogL1.getContext());
                    LayoutParams lpSep = new LayoutParams(LayoutParams.MATCH_PARENT, strokeWidth);
                    lpSep.setMargins(0, ballMargin * 3, 0, ballMargin * 3);
                    separator.setLayoutParams(lpSep);
                    separator.setBackgroundColor(Color.LTGRAY);
                    dialogL1.addView(separator);
                    dezList = secondRowDezList;
                }
                // The counter restarts on each pass, so both Double Sena grids number their cells
                // from 01.
                int number = 1;
                for (int i = 1; i <= rowQtd; i++) {
                    LinearLayout linearLayout = new LinearLayout(dialogL1.getContext());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER);
                    for (int k = 1; k <= columnQtd; k++) {
                        String n;
                        TextView t = new TextView(dialogL1.getContext());
                        // Cell keys use the same two-character form as the bet and draw strings: 7
                        // becomes "07", 10 to 99 stay as they are, and 100 becomes "00".
                        if (number < 10) {
                            n = number + "";
                            n = "0" + n;
                        } else {
                            n = "";
                            n += number < 100 ? number : "00";
                        }
                        // In Super Sete the key is column then digit, so column 3, row 6 gives
                        // "35". This matches the prefixed drawn list, and only the digit "5" is
                        // displayed.
                        if(concursoSuperSete){
                            n = ""+k+(i-1);
                        }
                        // Bet and draw together mark a hit. Bet only marks a played number, draw
                        // only marks a drawn number, and anything else gets the plain style in the
                        // primary colour.
                        if (aposta.getDezenas().contains(n) && dezList.contains(n)) {
                            t.setBackgroundResource(R.drawable.dialog_dezene_success);
                            t.setShadowLayer(5, 0, 0, Color.BLACK);
                            t.setTextColor(Color.WHITE);
                        } else if (aposta.getDezenas().contains(n)) {
                            t.setBackgroundResource(R.drawable.dialog_dezene);
                            t.setTextColor(Color.WHITE);
                            t.setShadowLayer(5, 0, 0, Color.BLACK);
                        } else if (dezList.contains(n)) {
                            t.setBackgroundResource(R.drawable.dialog_dezene_proc);
                            t.setTextColor(Color.WHITE);
                            t.setShadowLayer(5, 0, 0, Color.BLACK);
                        } else {
                            t.setBackgroundResource(R.drawable.dialog_dezene_no_sucess);
                            t.setTextColor(primaryColor);
                            t.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        }
                        t.setGravity(Gravity.CENTER);
                        t.setText(!concursoSuperSete ? n : n.substring(1));
                        t.setLayoutParams(lp);
                        t.setTypeface(Typeface.DEFAULT_BOLD);
                        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        // Cells past 31 stay invisible rather than being removed, so the last row
                        // keeps the same column alignment.
                        if (currentGame.equals(Lottery.DIADESORTE) && number > 31) {
                            t.setVisibility(View.INVISIBLE);
                        }
                        linearLayout.addView(t);
                        number++;
                    }
                    dialogL1.addView(linearLayout);
                }
            }

            // The legend swatches reuse the three cell styles at 80% of the cell size; for example
            // 75 px cells give 60 px swatches.
            int ballDimen2 = (int)(ballDimen * 0.8);
            LayoutParams lp2= new LayoutParams(ballDimen2, ballDimen2);
            lp2.setMargins(ballMargin, ballMargin, ballMargin, ballMargin);
            TextView acertos = dialogView.findViewById(R.id.dialog_acertos);
            acertos.setBackgroundResource(R.drawable.dialog_dezene_success);
            acertos.setLayoutParams(lp2);

            TextView jogadas = dialogView.findViewById(R.id.dialog_jogadas);
            jogadas.setBackgroundResource(R.drawable.dialog_dezene);
            jogadas.setLayoutParams(lp2);

            TextView premiadas = dialogView.findViewById(R.id.dialog_premiadas);
            premiadas.setBackgroundResource(R.drawable.dialog_dezene_proc);
            premiadas.setLayoutParams(lp2);

            new AlertDialog.Builder(activity).setTitle("Distribuição das Dezenas").setView(dialogView).setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Opens a dialog for choosing a draw number. The minus and plus buttons step from the current
     * draw, and Search starts ConcursoLoadTask for the number in the text field.
     */
    public static void showSearchDialog(final Activity activity){
        ResultadoConferenciaHelper.concursoPesquisa = ((DordaNoApp)activity.getApplication()).getCurrentConcurso().getCon();
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pesquisar_concurso_layout, viewGroup, false);
        final EditText editText = dialogView.findViewById(R.id.concurso_num);
        editText.setText("" + ResultadoConferenciaHelper.concursoPesquisa);
        ImageButton subtract = dialogView.findViewById(R.id.button_subtract);
        subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never goes below 1. The plus button has no upper limit.
                ResultadoConferenciaHelper.concursoPesquisa = ResultadoConferenciaHelper.concursoPesquisa > 1 ? ResultadoConferenciaHelper.concursoPesquisa - 1 : ResultadoConferenciaHelper.concursoPesquisa;
                // The buttons work from concursoPesquisa, not from the field, so a typed number is
                // replaced by the stored value plus or minus one.
                editText.setText("" + ResultadoConferenciaHelper.concursoPesquisa);
            }
        });
        ImageButton add = dialogView.findViewById(R.id.button_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultadoConferenciaHelper.concursoPesquisa = ResultadoConferenciaHelper.concursoPesquisa + 1;
                editText.setText("" + ResultadoConferenciaHelper.concursoPesquisa);
            }
        });
        new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
                .setTitle("Pesquisar Concurso")
                .setIcon(R.drawable.ic_search_white_24dp)
                .setView(dialogView)
                .setPositiveButton("Pesquisar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable editable = editText.getText();
                        // Empty text, text that is not a number, and 0 each show the same toast.
                        // In every case the dialog is then dismissed without loading anything.
                        if (editable != null && !editable.toString().trim().isEmpty()) {
                            try {
                                int concEncontrar = Integer.parseInt(editable.toString());
                                if (concEncontrar == 0) {
                                    Toast.makeText(dialogView.getContext(), "Informe um concurso válido", Toast.LENGTH_LONG).show();
                                } else {
                                    // The task receives the activity and the parsed number;
                                    // loading the other draw is left to it.
                                    ConcursoLoadTask concursoLoadTask = new ConcursoLoadTask(activity, concEncontrar, true);
                                    concursoLoadTask.execute();
                                }
                            } catch (NumberFormatException e) {
                                Toast.makeText(dialogView.getContext(), "Informe um concurso válido", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(dialogView.getContext(), "Informe um concurso válido", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Clears both rows and redraws the current draw's numbers, choosing a layout by the draw's
     * type. Games with more numbers are split across l1 and l2, and each game's extra line goes in
     * l2. The null checks cover only the clearing; the drawing branches add to l1, and most also
     * use l2, so callers must pass both rows.
     */
    public static void fillDezenas(final View rootView, LinearLayout l1, LinearLayout l2, boolean procRateio) {
        if(l1!=null){
            l1.removeAllViews();
        }
        if(l2!=null){
            l2.removeAllViews();
        }
        DordaNoApp app = (DordaNoApp) rootView.getContext().getApplicationContext();
        Lottery game = app.getSelectedGame();
        boolean dialogDezenas = false;
        int ballDimen = 0;
        Concurso concurso = app.getCurrentConcurso();
        int divider;
        // Inside the details screen the Time do Coração line is left out.
        if(rootView.getContext() instanceof InfoConcursoActivity){
            dialogDezenas = true;
        }
        LayoutParams lp = null;
        LayoutParams lp2 = null;
        LayoutParams lp3 = null;
        if (concurso instanceof ConcursoMegasena) {
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            // Portrait balls are 90% of a tenth of the width, landscape 80%. At 1080 px portrait:
            // 108 * 0.9 = 97 px, with side margins of 97/15 = 6 px.
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoMegasena)concurso).isAcumulou();
            for (String value : ((ConcursoMegasena)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
        } else if (concurso instanceof ConcursoLotofacil) {
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp2 = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp2.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoLotofacil)concurso).isAcumulou();
            // Lotofacil shows its first eight numbers here, and the rest from index 8 onward go in
            // l2 further down. This needs at least eight drawn numbers.
            List<String> list = concurso.getDez().subList(0, 8);
            for (String value : list) {
                addBall(l1, lp2, procRateio, notAcu, value, ballDimen);
            }
        } else if(concurso instanceof ConcursoQuina){
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoQuina)concurso).isAcumulou();
            for (String value : ((ConcursoQuina)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
        } else if (concurso instanceof ConcursoLotomania) {
            // Lotomania uses smaller balls (0.75 at 120 dpi, otherwise 0.80) and puts the first
            // ten numbers in l1. This needs at least ten drawn numbers.
            float percent = app.getDisplayMetrics().densityDpi == 120 ? 0.75f : 0.80f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp3 = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp3.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoLotomania)concurso).isAcumulou();
            List<String> list = concurso.getDez().subList(0, 10);
            for (String value : list) {
                addBall(l1, lp3, procRateio, notAcu, value, ballDimen);
            }
        } else if (concurso instanceof ConcursoDuplasena) {
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            // A "1º" label sized like a ball comes before the first draw, and later a "2º" label
            // comes before the second.
            TextView t = new TextView(rootView.getContext());
            t.setGravity(Gravity.CENTER);
            t.setLayoutParams(lp);
            t.setText("1º ");
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ballDimen * 0.7));
            l1.addView(t);
            boolean notAcu = !((ConcursoDuplasena)concurso).isAcumulou();
            for (String value : ((ConcursoDuplasena)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
        } else if (concurso instanceof ConcursoTimemania) {
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoTimemania)concurso).isAcumulou();
            for (String value : ((ConcursoTimemania)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
            // The Time do Coração text is sized at 47% of a ball. It goes in l2, which is then
            // shown.
            if (!dialogDezenas) {
                TextView dtc = new TextView(rootView.getContext());
                dtc.setGravity(Gravity.CENTER);
                dtc.setText("Time do Coração: " + ((ConcursoTimemania)concurso).getDtc());
                dtc.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorAccentLight));
                dtc.setTypeface(Typeface.DEFAULT_BOLD);
                dtc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ballDimen * 0.47));
                l2.addView(dtc);
                l2.setVisibility(View.VISIBLE);
            }
        }else if(concurso instanceof ConcursoFederal){
            // Federal draws no balls. Both rows are hidden, and the five prize numbers are written
            // into the resultado_federal text view found under rootView.
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            TextView txw = rootView.findViewById(R.id.resultado_federal);
            txw.setVisibility(View.VISIBLE);
            txw.setText("1º: "+((ConcursoFederal)concurso).getN1()+", 2º: "+((ConcursoFederal)concurso).getN2()+", 3º: "+((ConcursoFederal)concurso).getN3()+"\n4º: "+((ConcursoFederal)concurso).getN4()+", 5º: "+((ConcursoFederal)concurso).getN5());
        }else if(concurso instanceof ConcursoDiaDeSorte){
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoDiaDeSorte)concurso).isAcumulou();
            for (String value : ((ConcursoDiaDeSorte)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
            TextView mes = new TextView(rootView.getContext());
            mes.setGravity(Gravity.CENTER);
            mes.setText("Mês de Sorte: " + ConcursoDiaDeSorte.getMesFormatado(((ConcursoDiaDeSorte)concurso).getMes()));
            mes.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent));
            mes.setTypeface(Typeface.DEFAULT_BOLD);
            mes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ballDimen * 0.60));
            l2.addView(mes);
            l2.setVisibility(View.VISIBLE);
        }else if(concurso instanceof ConcursoSuperSete){
            boolean land = rootView.getContext().getResources().getBoolean(R.bool.landscape);
            float percent = land ? 0.8f : 0.90f;
            ballDimen = (int) ((app.getDisplayMetrics().widthPixels / 10) * percent);
            lp = new LayoutParams(ballDimen, ballDimen);
            divider = ballDimen / 15;
            lp.setMargins(divider, 0, divider, 0);
            boolean notAcu = !((ConcursoSuperSete)concurso).isAcumulou();
            for (String value : ((ConcursoSuperSete)concurso).getDez()) {
                addBall(l1, lp, procRateio, notAcu, value, ballDimen);
            }
        }
        // Only games that are not in this list use the second row. lp2 and lp3 are always set in
        // the first section for the same draw type, so they are ready here. For Mega-Sena, Quina,
        // Loteca and Lotogol, l2 is hidden instead.
        if(!(game.equals(Lottery.MEGASENA) || game.equals(Lottery.QUINA) || game.equals(Lottery.LOTECA) || game.equals(Lottery.LOTOGOL))){
            if(concurso instanceof ConcursoLotofacil){
                List<String> list = concurso.getDez().subList(8, concurso.getDez().size());
                boolean notAcu = !((ConcursoLotofacil)concurso).isAcumulou();
                for(String value: list){
                    addBall(l2, lp2, procRateio, notAcu, value, ballDimen);
                }
                l2.setVisibility(View.VISIBLE);
            }else if(concurso instanceof ConcursoLotomania){
                List<String> list = concurso.getDez().subList(10, concurso.getDez().size());
                boolean notAcu = !((ConcursoLotomania)concurso).isAcumulou();
                for(String value: list){
                    addBall(l2, lp3, procRateio, notAcu, value, ballDimen);
                }
                l2.setVisibility(View.VISIBLE);
            }else if(concurso instanceof ConcursoDuplasena){
                TextView t = new TextView(rootView.getContext());
                t.setGravity(Gravity.CENTER);
                t.setLayoutParams(lp);
                t.setText("2º ");
                t.setTypeface(Typeface.DEFAULT_BOLD);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ballDimen * 0.7));
                l2.addView(t);
                // The second draw has its own accumulation flag, so its balls can be styled
                // differently from the first draw's.
                boolean notAcu = !((ConcursoDuplasena)concurso).isAcumulou2();
                for(String value: ((ConcursoDuplasena)concurso).getDez2()){
                    addBall(l2, lp, procRateio, notAcu, value, ballDimen);
                }
                l2.setVisibility(View.VISIBLE);
            }
        }else{
            l2.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the bet that the next showDezenasDialog call will compare. Because it is static, it
     * is shared with every instance and cleared by each new constructor.
     */
    public static void setAposta(Aposta aposta){
        ResultadoConferenciaHelper.aposta = aposta;
    }

    /**
     * Bet data shown in the numbers dialog: a name, a value and the numbers as one space-separated
     * string.
     */
    public static class Aposta{
        private Double valor;
        private String nome;
        private String dezenas;

        public Aposta(String name, String dezenas, Double value){
            this.nome = name;
            this.valor = value;
            this.dezenas = dezenas;
        }

        /**
         * Builds a new sorted set on each call, so duplicates collapse: "12 05 12" gives {05, 12}.
         * Matching is by exact text, so "5" does not match "05".
         */
        public TreeSet<String> getDezenas(){
            return new TreeSet<>(Arrays.asList(dezenas.split(" ")));
        }

        public String getNome() {
            return nome;
        }

        public Double getValor() {
            // A missing value is shown as 0.0 instead of failing in the money formatter.
            if(this.valor==null){
                return (double)0;
            }
            return valor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorResultadoLoader(activity);
    }

    /**
     * Fills the whole result tab once the query finishes: header, prize line, the list or the
     * empty-state button, the number balls and the draw title. At the end it swaps the progress
     * layout for the content.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // rootView comes from findViewById in the constructor and can be null when the host layout
        // lacks the tab. In that case the cursor is not even handed to the adapter.
        if(rootView!=null) {
            adapter.swapCursor(data);
            boolean procRateio = app.getCurrentConcurso().isRateioProcessamento();
            TextView txtResultado = rootView.findViewById(R.id.resultado);
            // The total invested appears in the title only when it is positive; otherwise the
            // plain title is used.
            if(conferencia!=null && conferencia.getTotalInvestido()>0){
                txtResultado.setText("Resultado: Total investido R$ "+DordaNoApp.moneyFormat.format(conferencia.getTotalInvestido()));
            }else {
                txtResultado.setText("Resultado");
            }
            // Text sizes come from integer division of the width: at 1080 px, 1080/20 = 54 px for
            // the draw title and 1080/22 = 49 px for the prize line.
            float texto1Dimen = app.getDisplayMetrics().widthPixels/20;
            float texto2Dimen = app.getDisplayMetrics().widthPixels/22;
            TextView premiacao = rootView.findViewById(R.id.premiacao);
            premiacao.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto2Dimen);
            RecyclerView list = rootView.findViewById(R.id.lista);
            list.setLayoutManager(new GridLayoutManager(activity, 1));
            LinearLayout withoutConcontainer = rootView.findViewById(R.id.withoutcon_ly);
            // This tests resultCount, which the loader set from the same cursor, rather than the
            // cursor itself.
            if (ResultadoConferenciaHelper.resultCount > 0) {
                list.setVisibility(View.VISIBLE);
                withoutConcontainer.setVisibility(View.GONE);
                premiacao.setVisibility(View.VISIBLE);
                // While prize sharing is being processed, amounts cannot be known, so a fixed
                // message replaces the prize total.
                if(procRateio){
                    premiacao.setText("O valor ainda não pode ser calculado");
                }else {
                    if (conferencia != null) {
                        // A positive prize blinks from full to 40% opacity every 1.5 s, reversing
                        // forever. Its colour comes from a theme attribute chosen by dark mode. A
                        // zero prize clears any blink left from an earlier load on the same view.
                        if (conferencia.getTotalPremiacao() > 0) {
                            TypedValue typedValue = new TypedValue();
                            int color = app.isDarkMode(activity) ? R.attr.colorAccentSecondary : R.attr.backgroundCardColor;
                            activity.getTheme().resolveAttribute(color, typedValue, true);
                            Animation anim = new AlphaAnimation(1.0f, 0.4f);
                            anim.setDuration(1500);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setRepeatMode(Animation.REVERSE);
                            premiacao.setTextColor(typedValue.data);
                            premiacao.startAnimation(anim);
                        } else {
                            premiacao.clearAnimation();
                        }
                        premiacao.setText("Premiação: R$ " + DordaNoApp.moneyFormat.format(conferencia.getTotalPremiacao()));
                    }
                }
            } else {
                // With no games found, the list and prize line are hidden and the action button is
                // reassigned. Each load replaces its click listener.
                list.setVisibility(View.GONE);
                withoutConcontainer.setVisibility(View.VISIBLE);
                premiacao.setText("");
                premiacao.setVisibility(View.GONE);
                FloatingActionButton fab = rootView.findViewById(R.id.fab_action);
                // Both branches handle only the two known host activities; any other host leaves
                // the button with no action.
                if(jogoAssociado){
                    fab.setImageResource(R.drawable.ic_list_white_24dp);
                    fab.setContentDescription("Associar Jogo");
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(activity instanceof DordaNoActivity){
                                DordaNoActivity activity = (DordaNoActivity) ResultadoConferenciaHelper.this.activity;
                                activity.getViewPager().setCurrentItem(1);
                            }else if(activity instanceof LoteriaFederalActivity){
                                LoteriaFederalActivity activity = (LoteriaFederalActivity) ResultadoConferenciaHelper.this.activity;
                                activity.getViewPager().setCurrentItem(1);
                            }
                        }
                    });
                }else {
                    fab.setImageResource(R.drawable.ic_add_white_24dp);
                    fab.setContentDescription("Incluir Jogo");
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(activity instanceof DordaNoActivity){
                                DordaNoActivity activity = (DordaNoActivity) ResultadoConferenciaHelper.this.activity;
                                activity.getViewPager().setCurrentItem(2);
                            }else if(activity instanceof LoteriaFederalActivity){
                                LoteriaFederalActivity activity = (LoteriaFederalActivity) ResultadoConferenciaHelper.this.activity;
                                activity.getViewPager().setCurrentItem(2);
                            }
                        }
                    });
                }
            }
            // The adapter is attached only after the layout manager is set.
            list.setAdapter(adapter);
            LinearLayout l1 = rootView.findViewById(R.id.dezenas_layout_l1);
            LinearLayout l2 = rootView.findViewById(R.id.dezenas_layout_l2);
            // The balls are redrawn on every load, and fillDezenas clears the rows first, so
            // nothing piles up.
            fillDezenas(rootView, l1, l2, procRateio);
            MaterialCardView cardView = rootView.findViewById(R.id.card_concurso);
            TextView extra = rootView.findViewById(R.id.concurso_extra);
            Integer number = app.getCurrentConcurso().getCon();
            String dso = app.getCurrentConcurso().getDso();
            TextView concurso = rootView.findViewById(R.id.concurso);
            concurso.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto1Dimen);
            // A draw number of 0 or less means the draw has not happened yet, which gives the
            // "coming soon" title with no extra line.
            if(number>0) {
                concurso.setText("Concurso: " + number + " (" + dso + ")");
                // While sharing is being processed, the extra notice is shown and no click
                // listener is set on the card; otherwise a click opens the details screen.
                if(procRateio) {
                    extra.setVisibility(View.VISIBLE);
                }else{
                    extra.setVisibility(View.GONE);
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInfoConcurso();
                        }
                    });
                }
            }else{
                concurso.setText("Concurso em breve");
                extra.setVisibility(View.GONE);
            }
            // The progress layout is hidden only after everything above is filled in, so the user
            // never sees a half-built tab.
            LinearLayout progress = rootView.findViewById(R.id.progress_layout);
            progress.setVisibility(View.GONE);
            LinearLayout ly = rootView.findViewById(R.id.ly1);
            ly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is released here, and the adapter keeps the last cursor it was given.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Static nested loader that holds the application rather than the activity, so it stays usable
     * across configuration changes.
     */
    private static class CursorResultadoLoader extends CursorLoader{

        private DordaNoApp app;

        private CursorResultadoLoader(Activity activity){
            super(activity);
            this.app = (DordaNoApp) activity.getApplication();
        }

        @Override
        public Cursor loadInBackground() {
            // The draw number and pool filter are read from the application at load time. A draw
            // changed before the load runs is therefore the one queried.
            Cursor cursor = app.getDbHelper().queryPremiados(null, app.getCurrentConcurso().getCon(), app.getBolaoFilter());
            // kept so onLoadFinished knows whether any game was found
            ResultadoConferenciaHelper.resultCount = cursor.getCount();
            return cursor;
        }
    }
}
