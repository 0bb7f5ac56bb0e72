/*
 * Shows twelve month buttons for choosing the Dia de Sorte month of the bet being built. The
 * choice is stored as the priority of BetBuilder's bet: 1 to 12, or 0 for none. The constructor
 * sets static fields that the holders read, so the adapter built most recently decides the
 * clickability, colour and lottery for every holder. A click resets all attached buttons and then
 * selects the tapped one, unless it was already selected, in which case it ends deselected.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.game.Lottery;
import br.com.dordano.layout.CustomButton;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthHolder> {
    private Context context;
    private int tamanhoBotao;
    private LinearLayout.LayoutParams layoutParams;
    private float tamanhoTexto;
    /**
     * These fields are static, so each new adapter overwrites the values that every existing
     * MonthHolder uses.
     */
    private static int corInativa;
    private static Lottery loteria;

    private static View parentView;
    private static boolean clickable;

    public MonthAdapter(View view, boolean clickable) {
        this.context = view.getContext();

        DordaNoApp app = (DordaNoApp) context.getApplicationContext();

        corInativa = ContextCompat.getColor(context, R.color.periodo_label);
        parentView = view;
        loteria = app.getSelectedGame();
        MonthAdapter.clickable = clickable;

        // The integer division runs before the multiplication. For example, a width of 1080 px
        // gives a button size of 135 × 0.85 = 114 px, a spacing of 270 × 0.05 = 13 px and a text
        // size of 57 px. Each button is then 127 by 114 px with 13 px margins.
        tamanhoBotao = (int) (app.getDisplayMetrics().widthPixels / 8 * 0.85);
        int espacamento = (int) (app.getDisplayMetrics().widthPixels / 4 * 0.05);
        tamanhoTexto = (float) (tamanhoBotao * 0.5);

        layoutParams = new LinearLayout.LayoutParams(tamanhoBotao + espacamento, tamanhoBotao);
        layoutParams.setMargins(espacamento, espacamento, espacamento, espacamento);
    }

    static class MonthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomButton button;

        public MonthHolder(View itemView) {
            super(itemView);

            button = (CustomButton) itemView;
            // The listener is attached only if the static flag was true when the holder was
            // created.
            if (clickable)
                itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CustomButton b = (CustomButton) v;

            // The priority is reset first, so tapping the selected month leaves the bet with no
            // month.
            BetBuilder.getOrCreateBet(loteria).setPriority(0);

            RecyclerView recyclerView = parentView.findViewById(R.id.recyclerMeses);

            boolean wasSelected = b.isSelected();
            CustomButton buttonView;
            // Only the buttons attached at the moment are reset. Rows off screen get their state
            // from the priority when onBindViewHolder runs.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                buttonView = (CustomButton) recyclerView.getChildAt(i);
                buttonView.setSelected(false);
                buttonView.setTextColor(corInativa);
                buttonView.setShadowLayer(0, 0, 0, 0);
            }

            if (!wasSelected) {
                b.setSelected(true);
                b.setTextColor(Color.WHITE);
                b.setShadowLayer(5, 0, 0, Color.BLACK);

                // The tag is the month number, from 1 to 12, set in onBindViewHolder.
                BetBuilder.getOrCreateBet(loteria).setPriority((Integer) b.getTag());
            }
        }
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomButton view = new CustomButton(context);
        MonthHolder holder = new MonthHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MonthHolder holder, int position) {
        int mes = position + 1;
        String label = ConcursoDiaDeSorte.getMesAbreviado(mes);
        holder.button.setGravity(Gravity.CENTER);
        holder.button.setPadding(0, 0, 0, 0);
        holder.button.setText(label);
        holder.button.setLayoutParams(layoutParams);
        holder.button.setTypeface(Typeface.DEFAULT_BOLD);
        holder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanhoTexto);
        holder.button.setBackgroundResource(R.drawable.dezena);
        holder.button.setTag(Integer.valueOf(mes));

        // The Dia de Sorte bet is always read, but a button is marked only when the selected
        // lottery is Dia de Sorte and position equals priority - 1.
        int priority = BetBuilder.getOrCreateBet(Lottery.DIADESORTE).getPriority();

        if (loteria.equals(Lottery.DIADESORTE)
                && priority > 0
                && priority - 1 == position) {
            holder.button.setSelected(true);
            holder.button.setTextColor(Color.WHITE);
            holder.button.setShadowLayer(5, 0, 0, Color.BLACK);
        } else {
            holder.button.setSelected(false);
            holder.button.setTextColor(corInativa);
            holder.button.setShadowLayer(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The list always has one row for each month.
        return 12;
    }
}
