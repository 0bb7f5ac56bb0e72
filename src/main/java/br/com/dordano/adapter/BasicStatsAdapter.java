/*
 * Shows basic per-number statistics (the number, its occurrences and its delay) as RecyclerView
 * rows whose square number cell is a tenth of the screen width wide. The constructor fixes the row
 * list once. For SUPERSETE it keeps only entries whose number starts with the digit for the
 * spinner position read at that moment. Otherwise it uses the given list as is. onBindViewHolder
 * then formats each number by one of three rules.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.EstatisticasLoader;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.EstatisticasBasicas;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;

// Adapter for estatisticas basicas
public class BasicStatsAdapter extends RecyclerView.Adapter<BasicStatsAdapter.NumberHolder> {
    private final List<EstatisticasBasicas> basics;
    private final Lottery game;
    /**
     * A tenth of the display width in pixels, used for the cell's width, its height and its text
     * sizes; for example, 1080 px wide gives 108.
     */
    private final int columnWidth;

    public BasicStatsAdapter(Activity activity, List<EstatisticasBasicas> list) {
        DordaNoApp application = (DordaNoApp) activity.getApplication();
        this.game = application.getSelectedGame();

        DisplayMetrics metrics = application.getDisplayMetrics();
        this.columnWidth = metrics.widthPixels/10;

        // The filter runs only here, so a later spinner change needs a new adapter. For example,
        // number 35 with spinner position 2 is kept, because '3' == 2 + 1.
        if (this.game.equals(Lottery.SUPERSETE)) {
            List<EstatisticasBasicas> newList = new ArrayList<EstatisticasBasicas>();
            for (EstatisticasBasicas basic : list) {
                if (Integer.parseInt(basic.getD().toString().substring(0, 1)) == (EstatisticasLoader.getSpinnerPosition() + 1)) {
                    newList.add(basic);
                }
            }
            this.basics = newList;
        }
        else {
            this.basics = list;
        }
    }

    @Override
    public void onBindViewHolder(final NumberHolder holder, int position) {
        final EstatisticasBasicas basic = this.basics.get(position);
        final Integer dezena = basic.getD();
        final Integer ocorrencias = basic.getO();
        final Integer atrasos = basic.getA();

        holder.numberText.setLayoutParams(new LinearLayout.LayoutParams(this.columnWidth, this.columnWidth));
        // The number's text is half the cell size, so 108 gives 54 px, while the counts below use
        // 0.6 of it.
        holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.columnWidth*0.5));
        // For example, 105 becomes 5 and is shown as "05".
        if (dezena.intValue() > 100) { // values above 100 carry an offset of 100
            Integer realDezena = dezena.intValue() - 100;
            holder.numberText.setText(realDezena < 10 ? "0" + realDezena : "" + realDezena);
        }
        else if (this.game.equals(Lottery.SUPERSETE)) {
            // The number is padded to two digits and its first character is dropped, so 35 shows
            // "5" and 7 ("07") shows "7".
            holder.numberText.setText(((dezena.intValue() < 10 ? "0" + dezena : "" + dezena).substring(1)));
        }
        else {
            // Single digits get a leading zero, and 100 is shown as "00", so 7 shows "07".
            holder.numberText.setText(dezena.intValue() < 10 ? "0" + dezena : "" + (dezena.intValue() == 100 ? "00" : dezena));
        }

        holder.delayText.setText("" + ocorrencias);
        holder.delayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.columnWidth * 0.6));

        holder.frequencyText.setText("" + atrasos);
        holder.frequencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.columnWidth * 0.6));
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_estatistica_basica, parent, false);
        return new NumberHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of a crash, but only in the non-SUPERSETE
        // branch, because the filter loop reads the list.
        return basics != null ? basics.size() : 0;
    }

    static class NumberHolder extends RecyclerView.ViewHolder {
        private final TextView numberText;
        private final TextView frequencyText;
        private final TextView delayText;

        public NumberHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, and each bind reuses them.
            numberText = itemView.findViewById(R.id.numbers);
            frequencyText = itemView.findViewById(R.id.delay);
            delayText = itemView.findViewById(R.id.occurrences);
        }
    }
}
