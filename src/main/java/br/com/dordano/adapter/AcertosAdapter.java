/*
 * Adapter for a list of past draws, one row per Acerto, showing which of the user's numbers each
 * draw matched. The constructor reads the lottery from the application's selected game and keeps
 * it for every row. getView intersects each draw's numbers with the user's numbers to get the hit
 * count, then passes both lists to MyGamesPanel.populateNumbers to draw them. Timemania and Dia de
 * Sorte rows add a line highlighted when it matches mesAtual. Dupla Sena rows repeat the same
 * steps for the second draw.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dordano.R;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Acerto;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ResultadoConsultaAcertos;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;

public class AcertosAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compared with each row's month (Dia de Sorte) or team code (Timemania); an equal value turns
     * that row's extra line to the theme color.
     */
    private int mesAtual;
    private Lottery loteria;
    private LayoutInflater inflater;
    /**
     * The user's numbers; each draw's numbers are intersected with this list by string equality.
     */
    private List<String> numeros;
    private List<Acerto> acertos;
    private TypedValue typedValue;
    private int corPadrao;

    public AcertosAdapter(Context context, List<String> numeros, ResultadoConsultaAcertos resultadoConsultaAcertos, int mesAtual) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        DordaNoApp application = (DordaNoApp) this.context.getApplicationContext();
        // Fixed for the adapter's lifetime, so every row is rendered for the same lottery.
        this.loteria = application.getSelectedGame();

        this.numeros = numeros;
        this.mesAtual = mesAtual;

        // May be null; getCount and getItem both treat null like an empty list.
        this.acertos = resultadoConsultaAcertos.getAcertos();

        typedValue = new TypedValue();
        this.context.getTheme().resolveAttribute(R.attr.customTextColor, typedValue, true);
        corPadrao = ContextCompat.getColor(context, R.color.cinza);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getItem is never asked for a position.
        if (this.acertos != null && !this.acertos.isEmpty()) {
            return this.acertos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.acertos != null && !this.acertos.isEmpty()) {
            return this.acertos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AcertoViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_acerto, parent, false);

            holder = new AcertoViewHolder();
            holder.concursoView = convertView.findViewById(R.id.concursoDataTextView);
            holder.dezenasLayout = convertView.findViewById(R.id.dezenasLayout);
            holder.dezenas2Layout = convertView.findViewById(R.id.dezenas2Layout);
            holder.acertosView = convertView.findViewById(R.id.acertosTextView);
            holder.acertos2View = convertView.findViewById(R.id.acertos2TextView);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.sorteText = convertView.findViewById(R.id.sorteTextView);

            convertView.setTag(R.id.layoutGrupo, holder);
        }
        else {
            holder = (AcertoViewHolder) convertView.getTag(R.id.layoutGrupo);
        }

        Acerto acerto = (Acerto) this.getItem(position);
        List<String> dezenas = new ArrayList<>(acerto.getDezenas());

        if (this.loteria.equals(Lottery.TIMEMANIA) || this.loteria.equals(Lottery.DIADESORTE)) {
            holder.sorteText.setVisibility(View.VISIBLE);

            int mes;
            String texto;

            if (this.loteria.equals(Lottery.TIMEMANIA)) {
                mes = acerto.getTimeCoracao();
                texto = "Time do Coração: " + acerto.getNomeTime();
            }
            else {
                mes = acerto.getMes();
                texto = "Mês de Sorte: " + ConcursoDiaDeSorte.getMesFormatado(mes);
            }

            holder.sorteText.setText(texto);

            // For Timemania the team code, not a month, is compared with mesAtual.
            if (mes == this.mesAtual) {
                holder.sorteText.setTextColor(typedValue.data);
            } else {
                holder.sorteText.setTextColor(corPadrao);
            }
        }

        // Only numbers that also appear in numeros are kept. Example: draw [05, 10, 33] and
        // numbers [05, 10, 20] give [05, 10], shown as "2". Strings must match exactly, so "5"
        // does not match "05".
        List<String> acertos = new ArrayList<>(dezenas);
        acertos.retainAll(this.numeros);

        holder.concursoView.setText("Concurso " + acerto.getConcurso() + ": " + acerto.getData());
        // Concatenating with "" turns the count into text, so the setText(CharSequence) overload
        // is used and not the resource-id one.
        holder.acertosView.setText("" + acertos.size());

        MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.CONSULTA, this.loteria, holder.dezenasLayout, this.numeros, dezenas);

        // Rows are recycled, so the second-draw views are shown or hidden explicitly on every
        // bind.
        if (this.loteria.equals(Lottery.DUPLASENA)) {
            holder.dezenas2Layout.setVisibility(View.VISIBLE);
            holder.acertos2View.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            List<String> dezenas2 = acerto.getDezenas2();
            // Copied before retainAll so the Acerto's own second-draw list is left unchanged.
            List<String> acertos2 = new ArrayList<>(dezenas2);
            acertos2.retainAll(this.numeros);

            holder.acertos2View.setText("" + acertos2.size());
            MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.CONSULTA, this.loteria, holder.dezenas2Layout, this.numeros, dezenas2);
        }
        else {
            holder.dezenas2Layout.setVisibility(View.GONE);
            holder.acertos2View.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class AcertoViewHolder {
        TextView concursoView;
        LinearLayout dezenasLayout;
        LinearLayout dezenas2Layout;
        TextView acertosView;
        TextView acertos2View;
        TextView sorteText;
        View divider;
    }

}
