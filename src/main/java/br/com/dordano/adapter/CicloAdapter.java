/*
 * Shows cycle statistics as a table in a RecyclerView, with two leading rows before the data.
 * Position 0 reuses the header card passed to the constructor, position 1 is a title row with the
 * average and the column names, and each later position p shows ciclos.get(p - 2). The average is
 * computed once in the constructor, so later changes to the list do not update it. All rows after
 * the first share view type 1 and recycled holders, so each branch of onBindViewHolder sets every
 * field it uses.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.EstatisticasCiclo;
import br.com.dordano.dto.TipoEstatistica;

import com.google.android.material.card.MaterialCardView;

import java.text.DecimalFormat;
import java.util.List;

public class CicloAdapter extends RecyclerView.Adapter<CicloAdapter.CicloHolder> {
    private DordaNoApp app;
    private final List<EstatisticasCiclo> ciclos;
    private final int corCabecalho;
    private final int corTexto;
    private final int corLinhaAlternada;
    private MaterialCardView cabecalho;
    private final String mediaTexto;

    public CicloAdapter(Activity activity, List<EstatisticasCiclo> ciclos, MaterialCardView cabecalho) {
        this.app = (DordaNoApp) activity.getApplication();
        this.ciclos = ciclos;
        this.cabecalho = cabecalho;
        
        // Carregar a cor principal no temas
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        // The true argument follows attribute references, so typedValue.data holds the final
        // colour value rather than a resource reference.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        corCabecalho = typedValue.data;
        
        // Carregar as cores do que foi definido no arquivo: colors.xml
        this.corTexto = ContextCompat.getColor(activity, R.color.GRIS_ESCURO);
        this.corLinhaAlternada = ContextCompat.getColor(activity, R.color.CINZA_MUITO_CLARO);

        // Only cycles with an end (getF() not null) count toward the average, and open cycles are
        // left out of both the sum and the count. Example: closed cycles with C values 10 and 14
        // plus an open one with 5 give (10 + 14) / 2 = 12.
        double somaConcursos = 0d;
        int totalCiclos = 0;
        for(EstatisticasCiclo ciclo: ciclos) {
            if(ciclo.getF() != null) {
                somaConcursos += ciclo.getC();
                totalCiclos++;
            }
        }

        if(totalCiclos > 0) {
            double media = somaConcursos/totalCiclos;
            // The pattern "0.##" drops trailing zeros and keeps at most two decimals: 12.0 becomes
            // "12" and 37/3 becomes "12.33".
            this.mediaTexto = new DecimalFormat("0.##").format(media) + " concursos por ciclo";
        } else {
            this.mediaTexto = "Não há ciclos completos";
        }
    }

    @Override
    public void onBindViewHolder(CicloHolder holder, int position) {
        // The holder for position 0 was built with viewType 0, so its TextViews are null and must
        // not be touched here.
        if(position == 0) {
            // APENAS CARREGAR NO CONSTRUTOR
        } else if(position == 1) {
            // The title row sets its colours on every bind because the same holder may have shown
            // a data row before.
            holder.textoMedia.setText("Média: " + mediaTexto);
            holder.textoMedia.setTextColor(Color.WHITE);
            holder.textoMedia.setBackgroundColor(corCabecalho);
            holder.textoMedia.setVisibility(View.VISIBLE);

            // Carregar o cabeçalho das colunas
            holder.textoCiclo.setText(TipoEstatistica.CICLOS.getLabel());
            holder.textoCiclo.setTextColor(Color.WHITE);
            holder.textoCiclo.setBackgroundColor(corCabecalho);

            holder.textoInicio.setText("Início");
            holder.textoInicio.setTextColor(Color.WHITE);
            holder.textoInicio.setBackgroundColor(corCabecalho);

            holder.textoFim.setText("Fim");
            holder.textoFim.setTextColor(Color.WHITE);
            holder.textoFim.setBackgroundColor(corCabecalho);

            holder.textoConcursos.setText("Concursos");
            holder.textoConcursos.setTextColor(Color.WHITE);
            holder.textoConcursos.setBackgroundColor(corCabecalho);
        } else {
            // Offset by the two leading rows, so position 2 is the first cycle.
            EstatisticasCiclo ciclo = ciclos.get(position-2);

            // A média só aparece na linha de cabeçalho
            holder.textoMedia.setVisibility(View.GONE);

            holder.textoCiclo.setText(ciclo.getN().toString());
            holder.textoCiclo.setTextColor(corTexto);
            holder.textoCiclo.setBackgroundColor(corLinhaAlternada);

            holder.textoInicio.setText(ciclo.getI().toString());
            holder.textoInicio.setTextColor(corTexto);
            holder.textoInicio.setBackgroundColor(corLinhaAlternada);

            // An open cycle has no end, so it shows "-".
            holder.textoFim.setText(ciclo.getF() != null ? ciclo.getF().toString() : "-");
            holder.textoFim.setTextColor(corTexto);
            holder.textoFim.setBackgroundColor(corLinhaAlternada);

            holder.textoConcursos.setText(ciclo.getC().toString());
            holder.textoConcursos.setTextColor(corTexto);
            holder.textoConcursos.setBackgroundColor(corLinhaAlternada);
        }
    }

    @Override
    public CicloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            // Nothing is inflated for the first row: the caller's card becomes the item view
            // itself.
            return new CicloHolder(cabecalho, 0);
        } else {
            MaterialCardView materialCardView = (MaterialCardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.ciclo_list_items, parent, false);
            return new CicloHolder(materialCardView, 1);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header card and the title row, so an empty list still shows
        // both, with the "Não há ciclos completos" text.
        return ciclos.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, so the external card fills one row and all others come from
        // R.layout.ciclo_list_items.
        return position == 0 ? 0 : 1;
    }

    static class CicloHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView card;
        private TextView textoMedia;
        private TextView textoCiclo;
        private TextView textoInicio;
        private TextView textoFim;
        private TextView textoConcursos;

        public CicloHolder(View view, int viewType) {
            super(view);
            this.card = (MaterialCardView) view;
            if(viewType > 0) {
                textoMedia = view.findViewById(R.id.textoMedia);
                textoCiclo = view.findViewById(R.id.textoCiclo);
                textoInicio = view.findViewById(R.id.textoInicio);
                textoFim = view.findViewById(R.id.textoFim);
                textoConcursos = view.findViewById(R.id.textoConcursos);
            }
        }
    }
}
