/*
 * Shows sports-lottery bets as result grids, one grid row per match, marking both the outcomes
 * each bet chose and the outcomes the draw produced. The constructor keeps the draw as either
 * Loteca or Lotogol and creates a Gson parser only for those two kinds. onCreateViewHolder
 * inflates the matching layout and gathers its cell TextViews into cellRows in a fixed order that
 * fillGameCells indexes into. onBindViewHolder builds the title and hit total, and fillGameCells
 * decodes the bet's JSON and paints each cell. A cursor observer and swapCursor keep the list in
 * step with the data.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.game.Lottery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoteriaEsportivaAdapter extends RecyclerView.Adapter<LoteriaEsportivaAdapter.LoteriaViewHolder> {
    private Cursor cursor;
    private Context context;
    private DordaNoApp app;
    private DataSetObserver observer;
    private Lottery tipoLoteria;
    /**
     * At most one of these is set. When both stay null, onBindViewHolder binds nothing.
     */
    private ConcursoLoteca loteca;
    private ConcursoLotogol lotogol;
    /**
     * Created only for a sports draw. fillGameCells needs it, and onBindViewHolder returns before
     * reaching fillGameCells when neither draw is set.
     */
    private Gson gson;

    public LoteriaEsportivaAdapter(Context context, Cursor cursor, Concurso concurso) {
        this.context = context;
        this.cursor = cursor;
        app = (DordaNoApp) context.getApplicationContext();

        // For any other draw type tipoLoteria stays null, and onCreateViewHolder then falls
        // through to the Lotogol layout.
        if (concurso instanceof ConcursoLoteca || concurso instanceof ConcursoLotogol) {
            if (concurso instanceof ConcursoLoteca) {
                tipoLoteria = Lottery.LOTECA;
                loteca = (ConcursoLoteca) concurso;
            } else {
                tipoLoteria = Lottery.LOTOGOL;
                lotogol = (ConcursoLotogol) concurso;
            }
            gson = new Gson();
        }

        // Kept in a field so swapCursor can move this exact instance between cursors.
        observer = new LoteriaCursorObserver(this);

        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    /**
     * Refreshes the whole list when the cursor's content changes; invalidation is not forwarded.
     */
    private class LoteriaCursorObserver extends DataSetObserver {
        private RecyclerView.Adapter adapter;

        public LoteriaCursorObserver(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    static class LoteriaViewHolder extends RecyclerView.ViewHolder {
        public TextView tituloText;
        public TextView totalText;
        public LinearLayout gridLayout;
        /**
         * Filled once in onCreateViewHolder with one inner list per grid row. Each inner list
         * holds that row's cell TextViews in the order fillGameCells expects.
         */
        public List<List<TextView>> cellRows = new ArrayList<>();

        private LoteriaViewHolder(View itemView) {
            super(itemView);

            tituloText = itemView.findViewById(R.id.descricaoText);
            totalText = itemView.findViewById(R.id.acertos1Text);
            gridLayout = itemView.findViewById(R.id.gridLayout);
        }

    }

    /**
     * Decodes the bet's JSON list of matches, compares match i with the draw's match i, and paints
     * grid row i. The bet, the draw list and the grid rows must share one order, and the grid
     * needs at least as many rows as the bet has matches. The hit background marks what the bet
     * chose, and the selected state marks what the draw produced.
     */
    private void fillGameCells(List<List<TextView>> cellRows, String dezenas) {
        int defaultCellTextColor = ContextCompat.getColor(context, R.color.basePrincipal);
        // The anonymous TypeToken subclass keeps the generic List type, so Gson builds
        // TimeJogoLoteriaEsportiva elements instead of untyped maps.
        Type timesType = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {
        }.getType();
        List<TimeJogoLoteriaEsportiva> timesBanco = gson.fromJson(dezenas, timesType);
        TextView cellCasaResBanco;
        TextView cellEmpateResBanco;
        TextView cellVisitanteResBanco;

        for (int i = 0; i < timesBanco.size(); i++) {
            TimeJogoLoteriaEsportiva timesCarrinho = (TimeJogoLoteriaEsportiva) timesBanco.get(i);

            // A null loteca means Lotogol here, since onBindViewHolder returns early when both are
            // null.
            if (loteca == null) {
                TimeJogoLoteriaEsportiva timesConcurso = (TimeJogoLoteriaEsportiva) lotogol.getJog().get(i);
                cellRows.get(i).get(0).setText(timesCarrinho.getT1());
                cellRows.get(i).get(6).setText(timesCarrinho.getT2());
                // Cells 1-5 are the home team's goal options and 7-11 the away team's
                int cellIndex = 1;
                int cellIndexTimeVisitente = 7;
                TextView casaCell;
                TextView visitanteCell;

                while (cellIndex < 6) {
                    casaCell = cellRows.get(i).get(cellIndex);

                    // A cell whose text equals the bet's home value gets the hit background and
                    // white text, and is selected only if the draw has the same value. Any other
                    // cell gets the base background and is selected, with white text, only when it
                    // holds the draw's value. Otherwise it takes the default color.
                    if (casaCell.getText().equals(timesCarrinho.getR1())) {
                        casaCell.setBackgroundResource(R.drawable.acertou_cell_background);

                        if (timesCarrinho.getR1().equals(timesConcurso.getR1())) {
                            casaCell.setSelected(true);
                        } else {
                            casaCell.setSelected(false);
                        }

                        casaCell.setTextColor(Color.WHITE);
                    } else {
                        casaCell.setBackgroundResource(R.drawable.base_cell_background);

                        if (casaCell.getText().equals(timesConcurso.getR1())) {
                            casaCell.setSelected(true);
                            casaCell.setTextColor(Color.WHITE);
                        } else {
                            casaCell.setSelected(false);
                            casaCell.setTextColor(defaultCellTextColor);
                        }
                    }

                    // The away cell at the same offset follows the same rules using the R2 values.
                    visitanteCell = cellRows.get(i).get(cellIndexTimeVisitente);

                    if (visitanteCell.getText().equals(timesCarrinho.getR2())) {
                        visitanteCell.setBackgroundResource(R.drawable.acertou_cell_background);

                        if (timesCarrinho.getR2().equals(timesConcurso.getR2())) {
                            visitanteCell.setSelected(true);
                        } else {
                            visitanteCell.setSelected(false);
                        }

                        visitanteCell.setTextColor(Color.WHITE);
                    } else {
                        visitanteCell.setBackgroundResource(R.drawable.base_cell_background);

                        if (visitanteCell.getText().equals(timesConcurso.getR2())) {
                            visitanteCell.setSelected(true);
                            visitanteCell.setTextColor(Color.WHITE);
                        } else {
                            visitanteCell.setSelected(false);
                            visitanteCell.setTextColor(defaultCellTextColor);
                        }
                    }

                    // Both indexes advance together, so home cell 1 pairs with away cell 7 and
                    // home cell 5 with away cell 11.
                    ++cellIndex;
                    ++cellIndexTimeVisitente;
                }
            } else {
                TimeJogoLoteriaEsportiva timesConcurso = (TimeJogoLoteriaEsportiva) loteca.getJog().get(i);
                // The draw's goals are parsed as integers to decide the outcome: 2 and 1 selects
                // the home cell, 1 and 1 the draw cell, 0 and 2 the away cell.
                int rfConcurso = Integer.parseInt(timesConcurso.getR1());
                int rvConcurso = Integer.parseInt(timesConcurso.getR2());

                cellCasaResBanco = cellRows.get(i).get(0);
                // Cells 0 and 4 show the draw's goals, cells 1 and 3 the team names, and cell 2 is
                // the draw option.
                cellCasaResBanco.setText(timesConcurso.getR1());
                cellRows.get(i).get(1).setText(timesCarrinho.getT1());
                cellEmpateResBanco = cellRows.get(i).get(2);
                cellRows.get(i).get(3).setText(timesCarrinho.getT2());
                cellVisitanteResBanco = cellRows.get(i).get(4);
                cellVisitanteResBanco.setText(timesConcurso.getR2());

                // The bet marks a chosen outcome with the string "1" in R1, E or R2. Each flag is
                // tested on its own, so more than one cell in a row can carry the hit background.
                if (timesCarrinho.getR1().equals("1")) {
                    cellCasaResBanco.setBackgroundResource(R.drawable.acertou_cell_background);

                    if (rfConcurso > rvConcurso) {
                        cellCasaResBanco.setSelected(true);
                    } else {
                        cellCasaResBanco.setSelected(false);
                    }

                    cellCasaResBanco.setTextColor(Color.WHITE);
                } else {
                    cellCasaResBanco.setBackgroundResource(R.drawable.base_cell_background);

                    if (rfConcurso > rvConcurso) {
                        cellCasaResBanco.setSelected(true);
                        cellCasaResBanco.setTextColor(Color.WHITE);
                    } else {
                        cellCasaResBanco.setSelected(false);
                        cellCasaResBanco.setTextColor(defaultCellTextColor);
                    }
                }

                if (timesCarrinho.getE().equals("1")) {
                    cellEmpateResBanco.setBackgroundResource(R.drawable.acertou_cell_background);

                    if (rfConcurso == rvConcurso) {
                        cellEmpateResBanco.setSelected(true);
                    } else {
                        cellEmpateResBanco.setSelected(false);
                    }
                } else {
                    cellEmpateResBanco.setBackgroundResource(R.drawable.base_cell_background);

                    if (rfConcurso == rvConcurso) {
                        cellEmpateResBanco.setSelected(true);
                    } else {
                        cellEmpateResBanco.setSelected(false);
                    }
                }

                if (timesCarrinho.getR2().equals("1")) {
                    cellVisitanteResBanco.setBackgroundResource(R.drawable.acertou_cell_background);

                    if (rfConcurso < rvConcurso) {
                        cellVisitanteResBanco.setSelected(true);
                    } else {
                        cellVisitanteResBanco.setSelected(false);
                    }

                    cellVisitanteResBanco.setTextColor(Color.WHITE);
                } else {
                    cellVisitanteResBanco.setBackgroundResource(R.drawable.base_cell_background);

                    if (rfConcurso < rvConcurso) {
                        cellVisitanteResBanco.setSelected(true);
                        cellVisitanteResBanco.setTextColor(Color.WHITE);
                    } else {
                        cellVisitanteResBanco.setSelected(false);
                        cellVisitanteResBanco.setTextColor(defaultCellTextColor);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(LoteriaViewHolder holder, int position) {
        cursor.moveToPosition(position);
        // Columns are read by position: 0 id, 1 bet JSON, 2 nickname, 3 count shown as number of
        // bets, 4 stored prize, 6 stored hit count, 7 lottery description.
        final Long aposta = cursor.getLong(0);
        final String dezenas = cursor.getString(1);
        final String apelido = cursor.getString(2);
        final Integer acertos = cursor.getInt(3);
        final Double premio = cursor.getDouble(4);
        final Integer acertosBanco = cursor.getInt(6);
        final String descLoteria = cursor.getString(7);
        String texto;

        if (apelido == null || apelido.isEmpty()) {
            texto = "<b>" + descLoteria + "</b> - Jogo " + aposta;
        } else {
            texto = "<b>" + descLoteria + "</b>" + " - " + apelido;
        }

        // With a prize, the title gains the count and the amount. A count of 2 appends ": 2
        // apostas - R$ " plus the formatted prize, 1 gives the singular, and 0 gives only the
        // amount.
        if (premio > 0.0) {
            texto += ": ";

            if (acertos > 0) {
                texto += acertos + " aposta";

                if (acertos > 1) {
                    texto += "s";
                }

                texto += " - ";
            }

            texto += "R$ " + DordaNoApp.moneyFormat.format(premio);
        }

        // Without a sports draw there is no parser and nothing to compare, so the row keeps its
        // inflated state, title included.
        if (loteca == null && lotogol == null) {
            return;
        }

        int defaultTextColor = ContextCompat.getColor(context, R.color.basePrincipal);
        TypedValue typedValue = new TypedValue();
        // The prize color is resolved on every bind. The total takes it when the stored hit count
        // reaches 13 for Loteca or 3 for Lotogol; otherwise it gets the default color, which
        // resets recycled rows.
        context.getTheme().resolveAttribute(R.attr.colorPremio, typedValue, true);

        if (loteca != null) {
            holder.tituloText.setText(Html.fromHtml(texto));
            fillGameCells(holder.cellRows, dezenas);
            holder.totalText.setText(acertosBanco.toString());

            if (acertosBanco >= 13) {
                holder.totalText.setTextColor(typedValue.data);
            } else {
                holder.totalText.setTextColor(defaultTextColor);
            }

        } else {
            holder.tituloText.setText(Html.fromHtml(texto));
            fillGameCells(holder.cellRows, dezenas);
            holder.totalText.setText(acertosBanco.toString());

            if (acertosBanco >= 3) {
                holder.totalText.setTextColor(typedValue.data);
            } else {
                holder.totalText.setTextColor(defaultTextColor);
            }
        }

    }

    @Override
    public LoteriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LoteriaViewHolder holder;

        // A null tipoLoteria also lands on the Lotogol layout.
        if (Lottery.LOTECA.equals(tipoLoteria)) {
            View view = View.inflate(context, R.layout.resultado_item_loteca, null);
            holder = new LoteriaViewHolder(view);
            LinearLayout gridLayout = holder.gridLayout;
            LinearLayout rowLayout;

            for (int l = 0; l < gridLayout.getChildCount(); l++) {
                holder.cellRows.add(new ArrayList<TextView>());
                rowLayout = (LinearLayout) gridLayout.getChildAt(l);

                // Only TextView children are collected, so other views in a row do not shift the
                // five indexes fillGameCells uses.
                for (int c = 0; c < rowLayout.getChildCount(); c++) {
                    if (rowLayout.getChildAt(c) instanceof TextView) {
                        holder.cellRows.get(l).add((TextView) rowLayout.getChildAt(c));
                    }
                }
            }
        } else {
            View view = View.inflate(context, R.layout.resultado_item_lotogol, null);
            holder = new LoteriaViewHolder(view);
            LinearLayout gridLayout = holder.gridLayout;
            LinearLayout rowLayout;
            LinearLayout casaGroup;
            LinearLayout visitanteGroup;

            for (int l = 0; l < gridLayout.getChildCount(); l++) {
                holder.cellRows.add(new ArrayList<TextView>());
                rowLayout = (LinearLayout) gridLayout.getChildAt(l);

                // The order matters: home title, home goal options, away title, away goal options,
                // away goals. With five options per group this yields indexes 0, 1-5, 6, 7-11 and
                // 12, as fillGameCells expects.
                holder.cellRows.get(l).add((TextView) rowLayout.findViewById(R.id.casaTitle));
                casaGroup = rowLayout.findViewById(R.id.casaClassificacao);

                for (int c = 0; c < casaGroup.getChildCount(); c++) {
                    holder.cellRows.get(l).add((TextView) casaGroup.getChildAt(c));
                }

                holder.cellRows.get(l).add((TextView) rowLayout.findViewById(R.id.visitanteTitle));
                visitanteGroup = rowLayout.findViewById(R.id.visitanteClassificacao);

                for (int c = 0; c < visitanteGroup.getChildCount(); c++) {
                    holder.cellRows.get(l).add((TextView) visitanteGroup.getChildAt(c));
                }

                holder.cellRows.get(l).add((TextView) rowLayout.findViewById(R.id.golsVisitante));
            }

        }

        return holder;
    }

    /**
     * Passing the current cursor returns null without a refresh. Otherwise the observer moves to
     * the new cursor and the old cursor is returned unclosed, so the caller must close it.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old;

        if (newCursor == cursor) {
            return null;
        }

        if (cursor != null && observer != null) {
            cursor.unregisterDataSetObserver(observer);
        }

        old = cursor;
        cursor = newCursor;

        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
        }

        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        // A null cursor, whether from construction or from swapping in null, gives an empty list.
        if (cursor != null) {
            return cursor.getCount();
        }

        return 0;
    }
}
