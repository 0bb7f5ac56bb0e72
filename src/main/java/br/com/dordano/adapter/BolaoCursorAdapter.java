/*
 * Fills list rows from a cursor of bolao records, showing each row's name, creation date, and
 * lottery with its quota count. It also wires the edit and delete buttons back to the hosting
 * BolaoActivity. newView inflates a row and stores a holder of its child views as the view tag.
 * bindView runs for each shown row, whether new or recycled, and reads that holder together with
 * the current cursor row. The constructor casts its context, so the adapter works only when
 * created from a BolaoActivity whose application is a DordaNoApp.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import br.com.dordano.R;
import br.com.dordano.activities.BolaoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

public class BolaoCursorAdapter extends CursorAdapter {

    /**
     * Caches a row's child views so that bindView avoids repeated findViewById lookups.
     */
    protected static class BolaoViewHolder {
        TextView nameView;
        TextView dateView;
        TextView lotteryView;
        AppCompatImageButton actionButton;
        AppCompatImageButton deleteButton;
    }

    private BolaoActivity activity;
    private DordaNoApp app;

    public BolaoCursorAdapter(Context context, Cursor cursor) {
        // The true flag asks CursorAdapter to requery automatically when the cursor's content
        // changes.
        super(context, cursor, true);
        activity = (BolaoActivity) context;
        app = (DordaNoApp) activity.getApplication();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name, and getColumnIndex returns -1 for an absent one. The
        // cursor must therefore provide _id, nome, data_criacao, loteria and cota.
        int bolaoId = cursor.getInt(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("nome"));
        String createdDate = cursor.getString(cursor.getColumnIndex("data_criacao"));
        String lotteryName = cursor.getString(cursor.getColumnIndex("loteria"));
        int quotas = cursor.getInt(cursor.getColumnIndex("cota"));

        BolaoViewHolder holder = (BolaoViewHolder) view.getTag();
        holder.nameView.setText(name);

        // Id 1 is the default bolao: its delete button is hidden and a fixed label replaces the
        // date. Views are recycled, so the other branch must set delete back to VISIBLE or a
        // reused row would keep it hidden.
        if (bolaoId == 1) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.dateView.setText("Bolão padrão: não pode ser excluído");
            holder.lotteryView.setText(Html.fromHtml("<b>Todas as loterias</b>"));
        } else {
            // Both branches check lotteryName before valueOf; valueOf needs an exact enum
            // constant name.
            if (quotas > 1 && lotteryName != null) {
                // The displayed lottery name is read from the game settings under the lottery's
                // code; for a cota of 3, the row shows the name in bold followed by ": 3 cotas".
                Lottery lottery = Lottery.valueOf(lotteryName);
                String loteria = (String) app.loadGameSettings(false).get(lottery.getCode());
                holder.lotteryView.setText(Html.fromHtml("<b>" + loteria + "</b>: " + quotas + " cotas"));
            } else if (lotteryName != null) {
                Lottery lottery = Lottery.valueOf(lotteryName);
                String loteria = (String) app.loadGameSettings(false).get(lottery.getCode());
                holder.lotteryView.setText(Html.fromHtml("<b>" + loteria + "</b>"));
            } else {
                holder.lotteryView.setText(Html.fromHtml("<b>Todas as loterias</b>"));
            }

            holder.dateView.setText("Criado em " + createdDate);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A fresh listener is set on each bind, so a click uses this row's bolaoId rather than
            // one left from an earlier row shown in this recycled view.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onDeleteBolao(bolaoId);
                }
            });
        }

        // Edit is wired for every row, including the default one.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onEditBolao(bolaoId);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        BolaoViewHolder holder = new BolaoViewHolder();
        // The row is inflated with no parent, so layout parameters on the row layout's root are
        // not applied.
        View view = View.inflate(context, R.layout.row_bolao, null);

        holder.nameView = view.findViewById(R.id.nome_bolao);
        holder.dateView = view.findViewById(R.id.data_criado);
        holder.actionButton = view.findViewById(R.id.btn_bet_edit);
        holder.deleteButton = view.findViewById(R.id.btn_bet_delete);
        holder.lotteryView = view.findViewById(R.id.nome_loteria);

        // The tag carries the holder to every later bindView call on this view.
        view.setTag(holder);
        return view;
    }
}
