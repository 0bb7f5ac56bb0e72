/*
 * Lists saved games from a database Cursor. newView inflates a row and keeps its text views in a
 * holder stored as the view's tag, and bindView reads the row's columns into those views. The jc_
 * columns are read only if the cursor has them, and are otherwise taken as 0.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import br.com.dordano.R;

public class SavedGamesAdapter extends CursorAdapter {

    public SavedGamesAdapter(Context context, Cursor c) {
        // false turns off automatic requery.
        super(context, c, false);
    }

    protected static class SavedGameHolder {
        public TextView nomeView;
        public TextView concursoText;
        public TextView badge;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String nome = cursor.getString(cursor.getColumnIndex("nome"));

        // getColumnIndex returns -1 for a column the query did not include, so each optional value
        // then falls back to 0.
        int idConcurso = cursor.getColumnIndex("jc_id_concurso") > -1 ? cursor.getInt(cursor.getColumnIndex("jc_id_concurso")) : 0;
        boolean recorrente = cursor.getInt(cursor.getColumnIndex("recorrente")) > 0;
        int inicioConcurso = (cursor.getColumnIndex("jc_concurso_inicio") > -1) ? cursor.getInt(cursor.getColumnIndex("jc_concurso_inicio")) : 0;
        int fimConcurso = (cursor.getColumnIndex("jc_concurso_fim") > -1) ? cursor.getInt(cursor.getColumnIndex("jc_concurso_fim")) : 0;

        // A null or blank name is shown as "Jogo " followed by the row id.
        String nomeExibido = nome != null && !nome.trim().isEmpty() ? nome : "Jogo " + id;
        String textoConcurso = inicioConcurso > 0 ? idConcurso + "" : recorrente ? "Todos" : "-";

        // The holder exists only for views made by newView.
        SavedGameHolder holder = (SavedGameHolder) view.getTag();
        holder.nomeView.setText(nomeExibido);
        holder.concursoText.setText(textoConcurso);
        // Order of precedence: a start and an end give a blue "T", a start alone gives a grey
        // check, a recurring game gives a green check, and anything else hides the badge.
        if (inicioConcurso > 0 && fimConcurso > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBackgroundResource(R.drawable.circle_blue);
            holder.badge.setText("T");
        } else if (inicioConcurso > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBackgroundResource(R.drawable.circle_gray);
            holder.badge.setText("\u2713");
        } else if (recorrente) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBackgroundResource(R.drawable.circle_green);
            holder.badge.setText("\u2713");
        } else {
            holder.badge.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.layout_lista_jogos_salvos, null);

        SavedGameHolder holder = new SavedGameHolder();
        holder.nomeView = view.findViewById(R.id.nomeTextView);
        holder.concursoText = view.findViewById(R.id.concursoText);
        holder.badge = view.findViewById(R.id.badgeTextView);

        // The holder is stored in the tag so that bindView can reuse the views without looking
        // them up again.
        view.setTag(holder);

        return view;
    }
}
