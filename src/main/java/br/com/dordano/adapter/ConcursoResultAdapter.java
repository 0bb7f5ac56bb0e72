/*
 * Binds each row of a bets cursor to a result card that checks the bet against the draw the
 * application holds as current. The constructor caches that draw, the selected lottery and a theme
 * highlight color. It also registers an observer so cursor changes refresh the list, and
 * swapCursor moves that registration when the cursor is replaced. onBindViewHolder reads the row
 * by column index and estimates a prize by branching on the draw's runtime type. It then lays out
 * numbers by branching on the selected lottery, so the two must agree for the casts to hold.
 * onCreateViewHolder adds a click that opens a detail dialog for every lottery except Federal.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.activities.ResultadoConferenciaHelper;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class ConcursoResultAdapter extends RecyclerView.Adapter<ConcursoResultAdapter.ConcursoViewHolder> {
    private Cursor cursor;
    private Context context;
    private DordaNoApp app;
    private DataSetObserver observer;
    /**
     * The draw and the lottery are read once here and never reassigned, so a later change to the
     * app's current draw is not seen by this adapter.
     */
    private Concurso concurso;
    private Lottery tipoLoteria;
    /**
     * Restored on highlight text whenever the row's choice does not match the draw, because
     * holders are recycled and would otherwise keep the previous row's color.
     */
    private int defaultTextColor;
    /**
     * Filled with the theme's colorHighlight in the constructor. Its data field serves both as the
     * prize banner background and as the text color of a matched highlight.
     */
    private TypedValue typedValue = new TypedValue();

    public ConcursoResultAdapter(Context context, Cursor cursor) {
        this.context = context;
        app = (DordaNoApp) context.getApplicationContext();
        this.cursor = cursor;
        this.concurso = app.getCurrentConcurso();
        this.tipoLoteria = app.getSelectedGame();
        defaultTextColor = ContextCompat.getColor(this.context, R.color.basePrincipal);
        // Kept in a field so swapCursor can unregister this same instance from the old cursor.
        observer = new ConcursoCursorObserver(this);

        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }

        context.getTheme().resolveAttribute(R.attr.colorHighlight, typedValue, true);
    }

    /**
     * Forwards content changes to notifyDataSetChanged. Invalidation only calls the base method,
     * so it does not refresh the list.
     */
    private class ConcursoCursorObserver extends DataSetObserver {
        private RecyclerView.Adapter adapter;

        public ConcursoCursorObserver(RecyclerView.Adapter adapter) {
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

    static class ConcursoViewHolder extends RecyclerView.ViewHolder {

        private TextView premioText;
        private TextView descricaoText;
        private LinearLayout dezenasLayout;
        private LinearLayout sorteio1Layout;
        private View sorteioDivider;
        private TextView acertos1Text;
        private TextView acertos2Text;
        private TextView destaqueText;
        private TextView sorteio2Label;
        private LinearLayout dezenas2Layout;
        private LinearLayout ocultoLayout;
        private LinearLayout federalLayout;
        private TextView premiacaoText;

        private ConcursoViewHolder(View itemView) {
            super(itemView);

            premioText = itemView.findViewById(R.id.premioText);
            descricaoText = itemView.findViewById(R.id.descricaoText);
            dezenasLayout = itemView.findViewById(R.id.dezenasLayout);
            sorteio1Layout = itemView.findViewById(R.id.sorteio1Layout);
            sorteioDivider = itemView.findViewById(R.id.sorteioDivider);
            acertos1Text = itemView.findViewById(R.id.acertos1Text);
            acertos2Text = itemView.findViewById(R.id.acertos2Text);
            destaqueText = itemView.findViewById(R.id.destaqueText);
            sorteio2Label = itemView.findViewById(R.id.sorteio2Label);
            dezenas2Layout = itemView.findViewById(R.id.dezenas2Layout);
            ocultoLayout = itemView.findViewById(R.id.ocultoLayout);
            federalLayout = itemView.findViewById(R.id.federalLayout);
            premiacaoText = itemView.findViewById(R.id.premiacaoText);
        }

    }

    @Override
    public void onBindViewHolder(ConcursoViewHolder holder, int position) {
        // Columns are read by position: 0 id, 1 space-separated bet numbers, 2 nickname, 3
        // highlight choice, 4 stored prize, 6 stored hit count, 7 lottery description, 8 bonus, 9
        // team name. The query behind the cursor must keep that order.
        cursor.moveToPosition(position);
        final long id = cursor.getLong(0);
        final String desc = cursor.getString(1);
        // Copied into an ArrayList because the bonus is appended below, which the fixed-size
        // Arrays.asList view would reject.
        List<String> dezenas = new ArrayList<>(Arrays.asList(desc.split(" ")));
        // Bet size for the maximum-size check, counted in tokens: "01 02 03" gives 3.
        int acertos = dezenas.size();
        final String nome = cursor.getString(2);
        final int destaque = cursor.getInt(3);
        final double premio = cursor.getDouble(4);
        int acertosBanco = cursor.getInt(6);
        final String descLoteria = cursor.getString(7);
        final int bonus = cursor.getInt(8);
        final String timeCoracao = cursor.getString(9);
        boolean indicaPremiado = true;
        double premioSimulado = 0.0d;
        String msg = null;

        // The bonus number is appended to the bet and changes the bet size checked below
        if (bonus > 0) {
            // With a bonus, the size check uses a fixed value instead of the token count. A bonus
            // of 12, or a description of five or more characters, gives 1; bonus 3 with
            // description "1234" gives 6.
            if (bonus > 10 || desc.length() >= 5) {
                acertos = 1;
            } else {
                acertos = 6;
            }

            dezenas.add(Integer.toString(bonus));
        }

        // Reset first because a recycled holder may still show a banner. The branches below turn
        // it back on only when a notice or prize applies.
        holder.premioText.setVisibility(View.GONE);

        // A Super Sete bet that fails BetBuilder.isNarrowSpread is handled as a simulation and
        // gets no prize estimate.
        if (tipoLoteria.equals(Lottery.SUPERSETE)) {
            if (!BetBuilder.isNarrowSpread(dezenas)) {
                indicaPremiado = false;
            }
        }

        if (acertos > tipoLoteria.getMaxBetSize() || !indicaPremiado) {
            holder.premioText.setVisibility(View.VISIBLE);
            holder.premioText.setText("Simulação: premiação ignorada");
            holder.premioText.setBackgroundResource(R.color.fundoPrincipal);
        } else {
            // While the draw's prize split is flagged as processing, no estimate is made and the
            // banner stays hidden.
            if (!concurso.isRateioProcessamento()) {
                // Dispatch here is on the draw object's class, while the layout further down
                // branches on tipoLoteria.
                if (concurso instanceof ConcursoTimemania) {
                    ConcursoTimemania concTemp = (ConcursoTimemania) concurso;
                    List<String> dezenasConc = new ArrayList<>(dezenas);
                    // retainAll leaves the bet numbers that were drawn, so the size is a
                    // recomputed hit count. Any appended bonus is part of the list being compared.
                    dezenasConc.retainAll(concurso.getDez());
                    int acertosConc = dezenasConc.size();
                    if (destaque == concTemp.getTco()) {
                        // The recomputed count replaces the stored one only when the chosen team
                        // matches the draw's team and the stored count is exactly 4. For example,
                        // stored 4 and recomputed 5 gives 5. The replaced value also feeds the hit
                        // count shown below.
                        if ((acertosConc != acertosBanco) && (acertosBanco == 4)) {
                            acertosBanco = acertosConc;
                        }
                    }

                    premioSimulado += app.calculatePrize(concTemp, acertosBanco, dezenas.size(), destaque);
                } else if (concurso instanceof ConcursoDiaDeSorte) {
                    ConcursoDiaDeSorte concTemp = (ConcursoDiaDeSorte) concurso;
                    List<String> dezenasConc = new ArrayList<>(dezenas);
                    dezenasConc.retainAll(concurso.getDez());
                    int acertosConc = dezenasConc.size();
                    // Same override as Timemania, keyed on the lucky month instead of the team.
                    if (destaque == concTemp.getMes() && acertosConc != acertosBanco && acertosBanco == 4) {
                        acertosBanco = acertosConc;
                    }
                    premioSimulado += app.calculatePrize(concTemp, acertosBanco, dezenas.size(), destaque);

                } else if (concurso instanceof ConcursoFederal) {
                    // Federal only checks for a stored hit. A bonus above 10 adds 1 and sets a
                    // raffle message; otherwise the stored count is added, so a count of 2 yields
                    // 2.0, shown as a money amount.
                    if (acertosBanco > 0) {
                        if (bonus > 10) {
                            premioSimulado++;
                            msg = "Rifa premiada";
                        } else {
                            premioSimulado += acertosBanco;
                        }
                    }

                } else if (concurso instanceof ConcursoDuplasena) {
                    ConcursoDuplasena concTemp = (ConcursoDuplasena) concurso;
                    // Each of the two draws is matched on its own. The last calculatePrize
                    // argument selects draw 0 or 1, and the two prizes are summed.
                    List<String> dezenasConc = new ArrayList<>(dezenas);
                    dezenasConc.retainAll(concTemp.getDez());
                    int acertosConc = dezenasConc.size();
                    List<String> dezenasConc2 = new ArrayList<>(dezenas);
                    dezenasConc2.retainAll(concTemp.getDez2());
                    int acertosConc2 = dezenasConc2.size();

                    premioSimulado += app.calculatePrize(concurso, acertosConc, dezenas.size(), 0);
                    premioSimulado += app.calculatePrize(concurso, acertosConc2, dezenas.size(), 1);
                } else if (concurso instanceof ConcursoSuperSete) {
                    ConcursoSuperSete concTemp = (ConcursoSuperSete) concurso;
                    // Super Sete passes the whole bet list, bonus included, instead of a hit
                    // count.
                    premioSimulado += app.calculateSuperSetePrize(concTemp, dezenas);
                } else {
                    premioSimulado += app.calculatePrize(concurso, acertosBanco, dezenas.size(), 0);
                }

                // msg is set beforehand only by the Federal raffle case; every other prize shows
                // the formatted sum.
                if (premioSimulado > 0) {
                    if (msg == null) {
                        msg = "Premiação: R$ " + DordaNoApp.moneyFormat.format(premioSimulado);
                    }

                    holder.premioText.setVisibility(View.VISIBLE);
                    holder.premioText.setText(msg);
                    holder.premioText.setBackgroundColor(typedValue.data);
                }

            }
        }

        String texto;

        // A bet without a nickname falls back to "Jogo" plus its id. The text is parsed as HTML so
        // the lottery name renders bold.
        if (nome == null || nome.isEmpty()) {
            texto = "<b>" + descLoteria + "</b> - Jogo " + id;
        } else {
            texto = "<b>" + descLoteria + "</b>" + " - " + nome;
        }

        if (premio > 0.0) {
            texto += ": R$ " + DordaNoApp.moneyFormat.format(premio);
        }

        holder.descricaoText.setText(Html.fromHtml(texto));
        // widthPixels is an int, so the division truncates before widening: 1080 px gives 60 and
        // 1000 px gives 55.
        final float fontSize = app.getDisplayMetrics().widthPixels / 18;

        if (tipoLoteria.equals(Lottery.DUPLASENA)) {
            holder.sorteio1Layout.setVisibility(View.VISIBLE);
            holder.sorteioDivider.setVisibility(View.VISIBLE);
            // TreeSets give deduplicated copies of the bet, so each intersection counts a number
            // once. The second set is copied before retainAll narrows the first.
            TreeSet<String> dezenas1Set = new TreeSet<>(dezenas);
            TreeSet<String> dezenas2Set = new TreeSet<>(dezenas1Set);
            ConcursoDuplasena concursoDuplasena = (ConcursoDuplasena) concurso;
            // The same full bet is shown against each draw, so both rows list identical numbers
            // with different matches marked.
            MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.RESULTADO, tipoLoteria, holder.dezenasLayout, dezenas, concursoDuplasena.getDez());
            MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.RESULTADO, tipoLoteria, holder.dezenas2Layout, dezenas, concursoDuplasena.getDez2());

            dezenas1Set.retainAll(concursoDuplasena.getDez());
            dezenas2Set.retainAll(concursoDuplasena.getDez2());

            holder.acertos1Text.setText(dezenas1Set.size() + "");
            holder.acertos1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            holder.acertos2Text.setText(dezenas2Set.size() + "");
            holder.acertos2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            holder.destaqueText.setText("1º Sorteio");
            holder.destaqueText.setVisibility(View.VISIBLE);
            holder.sorteio2Label.setText("2º Sorteio");
            holder.sorteio2Label.setVisibility(View.VISIBLE);
        } else {
            // Hides the Duplasena-only views, which a recycled holder may have shown.
            holder.sorteioDivider.setVisibility(View.GONE);
            holder.sorteio1Layout.setVisibility(View.GONE);
            holder.destaqueText.setVisibility(View.GONE);
            holder.sorteio2Label.setVisibility(View.GONE);

            if (tipoLoteria.equals(Lottery.FEDERAL)) {
                ConcursoFederal concursoFederal = (ConcursoFederal) concurso;
                holder.ocultoLayout.setVisibility(View.GONE);
                holder.premiacaoText.setVisibility(View.VISIBLE);
                holder.federalLayout.setVisibility(View.VISIBLE);
                // The code treats a null result as no prize. Otherwise it reads a comma-separated
                // pair: the matching ending first, the prize label second.
                String res = app.describeFederalMatch(concursoFederal, desc, bonus);

                if (res != null) {
                    // Underline the matching ending of the ticket number
                    String[] tokens = res.split(",");
                    // Masking off alpha before printing hex gives the font tag color, e.g.
                    // 0xFF336699 becomes 336699.
                    String cor = Integer.toHexString(ContextCompat.getColor(context, R.color.verde) & 0x00ffffff);
                    // Replaces the last tokens[0].length() characters of the first bet number. For
                    // example, "12345" with ending "45" becomes "123" followed by "45" wrapped in
                    // colored underline markup, and that string goes to populateNumbers in the
                    // list.
                    dezenas.set(0, dezenas.get(0).substring(0, dezenas.get(0).length() - tokens[0].length())
                            + "<font color='#" + cor + "'><u>" + tokens[0] + "</u></font>");
                    holder.premiacaoText.setText("Premiação: " + tokens[1]);
                } else {
                    holder.premiacaoText.setText("Sem Premiação");
                }

                ArrayList<String> dezenas1AL = new ArrayList<>(concurso.getDez());
                MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.RESULTADO, tipoLoteria, holder.federalLayout, dezenas, dezenas1AL);
            } else {

                // A highlight of 0 means no choice was made, and destaqueText then stays hidden
                // from the reset above.
                if (tipoLoteria.equals(Lottery.DIADESORTE) && destaque > 0) {
                    String mesDeSorte = ConcursoDiaDeSorte.getMesFormatado(destaque);
                    ConcursoDiaDeSorte concursoDiaDeSorte = (ConcursoDiaDeSorte) concurso;
                    holder.destaqueText.setText("Mês de Sorte: " + mesDeSorte);

                    // Both colors are set explicitly so a recycled holder does not keep another
                    // row's highlight.
                    if (concursoDiaDeSorte != null && destaque == concursoDiaDeSorte.getMes()) {
                        holder.destaqueText.setTextColor(typedValue.data);
                    } else {
                        holder.destaqueText.setTextColor(defaultTextColor);
                    }

                    holder.destaqueText.setVisibility(View.VISIBLE);
                    holder.destaqueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (tipoLoteria.equals(Lottery.TIMEMANIA) && destaque > 0) {
                    ConcursoTimemania concursoTimemania = (ConcursoTimemania) concurso;
                    Integer timeId = concursoTimemania.getTco();
                    // The label uses the team name from column 9, while the match test compares
                    // the stored id with the draw's.
                    holder.destaqueText.setText("Time do Coração: " + timeCoracao);

                    if (timeId.intValue() == destaque) {
                        holder.destaqueText.setTextColor(typedValue.data);
                    } else {
                        holder.destaqueText.setTextColor(defaultTextColor);
                    }

                    holder.destaqueText.setVisibility(View.VISIBLE);
                    holder.destaqueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

                holder.premiacaoText.setVisibility(View.GONE);
                ArrayList dezenasConcursoL = new ArrayList(concurso.getDez());
                MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.RESULTADO, tipoLoteria, holder.dezenasLayout, dezenas, dezenasConcursoL);
                // Shows the stored count, which the Timemania or Dia de Sorte estimate above may
                // have replaced.
                holder.acertos1Text.setText(acertosBanco + "");
                holder.acertos1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }

    }

    @Override
    public ConcursoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not resolved against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.resultado_item, null);
        final ConcursoViewHolder holder = new ConcursoViewHolder(view);

        if (!tipoLoteria.equals(Lottery.FEDERAL)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because the holder is reused for other
                    // rows. NO_POSITION occurs when the item was removed or a layout is pending.
                    int position = holder.getAdapterPosition();

                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    cursor.moveToPosition(position);
                    // This handler reads some columns by name, unlike onBindViewHolder;
                    // getColumnIndex yields -1 for a name the cursor lacks.
                    long idAposta = cursor.getLong(cursor.getColumnIndex("_id"));
                    String dezenas = cursor.getString(cursor.getColumnIndex("dezenas"));
                    String apelido = cursor.getString(2);
                    double premio = cursor.getDouble(cursor.getColumnIndex("jc_valor"));
                    String descLoteria = cursor.getString(7);
                    String nomeJogo;

                    if (apelido == null || apelido.isEmpty()) {
                        nomeJogo = descLoteria + " - Jogo " + idAposta;
                    } else {
                        nomeJogo = descLoteria + " - " + apelido;
                    }

                    Activity activity = (Activity) view.getContext();

                    // The dialog opens only inside DordaNoActivity; in any other host the
                    // click does nothing. The cast expects the view's context to be an Activity.
                    if (activity instanceof DordaNoActivity) {
                        // The bet reaches the dialog through a static holder set just before it
                        // opens, so the dialog reflects the last clicked row.
                        ResultadoConferenciaHelper.setAposta(new ResultadoConferenciaHelper.Aposta(nomeJogo, dezenas, premio));
                        ResultadoConferenciaHelper.showDezenasDialog(activity);
                    }
                }
            });
        }

        return holder;
    }

    /**
     * Passing the current cursor returns null without a refresh. Otherwise the observer moves to
     * the new cursor and the old cursor is returned unclosed, so the caller must close it.
     */
    public Cursor swapCursor(Cursor cursorNovo) {
        Cursor old;

        if (cursorNovo == cursor) {
            return null;
        }

        if (cursor != null && observer != null) {
            cursor.unregisterDataSetObserver(observer);
        }

        old = cursor;
        cursor = cursorNovo;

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
