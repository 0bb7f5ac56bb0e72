/*
 * Shows statistics keyed by label as a table. Position 0 is a fixed header, and each later
 * position is one key, ordered by its numeric value. Each row shows the key, its occurrence count,
 * that count as a share of the total over all keys, and its last contest. The row matching the key
 * passed to setSelected is drawn in the highlight colour. Tapping a row that has a last contest
 * opens a dialog listing its numbers, plus their sum for SOMAS.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.dto.EstatisticasValoresComDezenas;
import br.com.dordano.dto.TipoEstatistica;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsHolder> {
    private final List<String> contests;
    /**
     * Keys are plain integers such as "7" or ranges such as "10-19", and each one maps to its
     * counts, last contest and numbers.
     */
    private final SortedMap<String, EstatisticasValoresComDezenas> statsByContest;
    private final TipoEstatistica statType;
    private final int headerColor;
    private final int plainColor;
    private final int textColor;
    private final int selectedColor;
    /**
     * For example, 0.125 formats as 12.50%, with the separators taken from the default locale.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#,##0.00%");
    /**
     * The sum of getV over all entries, counting null as 0, so values 3, 5 and null give 8. It is
     * computed only in the constructor.
     */
    private int totalOccurrences;
    /**
     * The key of the highlighted row; null highlights nothing.
     */
    private String selected;

    public StatsAdapter(Activity activity, SortedMap<String, EstatisticasValoresComDezenas> statsByContest, TipoEstatistica statType) {
        this.statsByContest = statsByContest;
        for (String contest : statsByContest.keySet()) {
            EstatisticasValoresComDezenas stats = statsByContest.get(contest);
            totalOccurrences += stats.getV() != null ? stats.getV() : 0;
        }

        // The keys are copied to a list so they can be sorted by numeric value, for example "9"
        // before "10", and indexed by position.
        this.contests = new ArrayList<String>(this.statsByContest.keySet());
        Collections.sort(contests, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Only a is checked for a dash, so all keys must be ranges or all plain integers.
                // Ranges order by their first number, so "0-9" comes before "10-19".
                if (a.contains("-")) { // range keys are ordered by their first number
                    return Integer.valueOf(Integer.parseInt(a.split("-")[0])).compareTo(Integer.valueOf(Integer.parseInt(b.split("-")[0])));

                } else {
                    return Integer.valueOf(Integer.parseInt(a)).compareTo(Integer.valueOf(Integer.parseInt(b)));
                }
            }
        });
        this.statType = statType;

        // One TypedValue is reused, so each colour is read from it right after its own
        // resolveAttribute call.
        TypedValue tv = new TypedValue();
        Theme currentTheme = activity.getTheme();
        currentTheme.resolveAttribute(R.attr.colorPremio, tv, true);
        headerColor = tv.data;
        currentTheme.resolveAttribute(R.attr.colorHighlight, tv, true);
        selectedColor = tv.data;

        textColor = ContextCompat.getColor(activity, R.color.cinza);
        plainColor = ContextCompat.getColor(activity, R.color.text1);
    }

    /**
     * A full rebind is needed so the previously highlighted row is also redrawn in the plain
     * colours.
     */
    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StatsHolder holder, int position) {
        // header
        if (position == 0) {
            holder.labelText.setText(statType.getLabel());
            holder.labelText.setTextColor(Color.WHITE);
            holder.labelText.setBackgroundColor(headerColor);

            holder.occurrencesText.setText("Ocorrências");
            holder.occurrencesText.setTextColor(Color.WHITE);
            holder.occurrencesText.setBackgroundColor(headerColor);

            holder.percentText.setText("%");
            holder.percentText.setTextColor(Color.WHITE);
            holder.percentText.setBackgroundColor(headerColor);

            holder.lastContestText.setText("Último Concurso");
            holder.lastContestText.setTextColor(Color.WHITE);
            holder.lastContestText.setBackgroundColor(headerColor);
            holder.cardView.setOnClickListener(null);

        } else {
            // The header takes position 0, so list index = position - 1.
            final String contest = contests.get(position - 1);
            boolean isSelected = contest.equals(this.selected);

            final EstatisticasValoresComDezenas stats = statsByContest.get(contest);
            holder.labelText.setText(contest);
            holder.labelText.setTextColor(isSelected ? Color.WHITE : textColor);
            holder.labelText.setBackgroundColor(isSelected ? selectedColor : plainColor);

            int occurrences = stats.getV() != null ? stats.getV() : 0;
            holder.occurrencesText.setText(String.valueOf(occurrences));
            holder.occurrencesText.setTextColor(isSelected ? Color.WHITE : textColor);
            holder.occurrencesText.setBackgroundColor(isSelected ? selectedColor : plainColor);

            // For example, 5 occurrences out of a total of 40 give 0.125, shown as 12.50%.
            holder.percentText.setText(percentFormat.format((float) occurrences / (float) totalOccurrences));
            holder.percentText.setTextColor(isSelected ? Color.WHITE: textColor);
            holder.percentText.setBackgroundColor(isSelected ? selectedColor : plainColor);

            holder.lastContestText.setText(stats.getUc() == null ? "-" : stats.getUc());
            holder.lastContestText.setTextColor(isSelected ? Color.WHITE : textColor);
            holder.lastContestText.setBackgroundColor(isSelected ? selectedColor : plainColor);
            
            // Only rows with a last contest get a dialog, and the else branch clears a listener
            // left on a recycled holder.
            if (stats.getUc() != null) {
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder contestMessage = new StringBuilder();
                        contestMessage.append("\nÚltimo Concurso de Ocorrência: " + stats.getUc() + "\n\n");

                        // For SOMAS the number strings are parsed and added, so "01", "10" and
                        // "25" give 36.
                        if (statType.equals(TipoEstatistica.SOMAS)) {
                            int sum = 0;
                            if (stats.getDez() != null && stats.getDez().size() > 0) {
                                for (String number : stats.getDez()) {
                                    sum = sum + Integer.parseInt(number);
                                }
                            }
                            contestMessage.append("Soma das dezenas: " + sum);
                            contestMessage.append("\n\n");
                        }

                        // A null or empty list of numbers shows "Não há dezenas" instead of a
                        // list.
                        contestMessage.append(stats.getDez() != null && stats.getDez().size() > 0 ?
                                "Dezenas: " + TextUtils.join(", ", stats.getDez()) :
                                "Não há dezenas").append("\n");

                        new MaterialAlertDialogBuilder(view.getContext())
                                .setTitle(statType.getLabel() + ": " + contest)
                                    .setMessage(contestMessage.toString())
                                    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling the dialog just closes it.
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                    }
                });
            }
            else {
                holder.cardView.setOnClickListener(null);
            }

        }
    }

    @Override
    public StatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialCardView v = (MaterialCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_estatistica, parent, false);
        return new StatsAdapter.StatsHolder(v);
    }

    @Override
    public int getItemCount() {
        // The + 1 is the header row; the map size equals the sorted list size because that list
        // was copied from the keys.
        return statsByContest.size() + 1;
    }

    static class StatsHolder extends RecyclerView.ViewHolder {
        private final TextView labelText;
        private final TextView occurrencesText;
        private final TextView percentText;
        private final TextView lastContestText;
        private final MaterialCardView cardView;

        public StatsHolder(View itemView) {
            super(itemView);
            // The row root is the card, which is where click listeners are attached.
            cardView = (MaterialCardView) itemView;
            labelText = itemView.findViewById(R.id.labelText);
            occurrencesText = itemView.findViewById(R.id.occurrencesText);
            percentText = itemView.findViewById(R.id.percentText);
            lastContestText = itemView.findViewById(R.id.lastContestText);
        }
    }
}
