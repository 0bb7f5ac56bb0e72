/*
 * Fills a ListView with one row per Acerto from the query result, using R.layout.alvo_list_items.
 * getView reuses a recycled row when one is given and keeps its TextViews in a ViewHolder stored
 * as the row's tag, so findViewById runs only when a new row is inflated.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dordano.R;
import br.com.dordano.dto.Acerto;
import br.com.dordano.dto.ResultadoConsultaAcertos;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter da lista de acertos: concurso, dezena e prêmio
 */
public class FederalAcertosAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private List<Acerto> acertos;
    private List<String> labels;
    
    public FederalAcertosAdapter(Context context, List<String> fieldPaths, ResultadoConsultaAcertos dados) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.labels = fieldPaths;
        this.acertos = dados.getAcertos();
    }
    
    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never called with a position.
        return (acertos != null && !acertos.isEmpty()) ? acertos.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return (acertos != null && !acertos.isEmpty()) ? acertos.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.alvo_list_items, parent, false);
            holder = new ViewHolder();
            
            // IDs das views do layout
            holder.concurso = contentView.findViewById(R.id.concurso);
            holder.dezena = contentView.findViewById(R.id.dezena);
            holder.premio = contentView.findViewById(R.id.premio);
            
            // Storing the holder as the tag is what lets the else branch recover it when the row
            // is reused.
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        
        // Recuperar o acerto para a posição atual
        Acerto acerto = (Acerto) getItem(position);
        // The dezenas are copied into a list so they can be read by index. There must be at least
        // two entries, the number first and the prize place second. Example: ["1234", "2"] shows
        // "1234" and "2º Prêmio".
        List<String> dezenas = new ArrayList<>(acerto.getDezenas());
        // The header line joins the contest number and its date as "Concurso N: date".
        String concurso = "Concurso " + acerto.getConcurso() + ": " + acerto.getData();
        String dezena = dezenas.get(0);
        String premio = dezenas.get(1) + "º Prêmio";
        
        // Atualizar os antigos com os novos valores
        holder.concurso.setText(concurso);
        holder.dezena.setText(dezena);
        holder.premio.setText(premio);
        
        return contentView;
    }
    
    /**
     * Classe para otimizar reciclagem de views
     * NÃO CARREGAR OBJETOS AQUI - SOMENTE getView()
     */
    static class ViewHolder {
        TextView concurso;
        TextView dezena;
        TextView premio;
    }
}
