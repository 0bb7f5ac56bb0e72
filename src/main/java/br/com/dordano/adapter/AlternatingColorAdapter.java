/*
 * Supplies rows for a spinner of IndexedLabel items and paints even and odd positions with two
 * different background colors. The constructor resolves both colors once. getView and
 * getDropDownView both delegate to buildView, so the closed spinner and its drop-down rows look
 * the same.
 */
package br.com.dordano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import br.com.dordano.R;
import br.com.dordano.database.IndexedLabel;

public class AlternatingColorAdapter extends ArrayAdapter<IndexedLabel> {

    /**
     * Index 0 holds the even-row color and index 1 the odd-row color.
     */
    private int[] rowColors = new int[2];
    private Context context;
    private List<IndexedLabel> items;

    public AlternatingColorAdapter(@NonNull Context context, int resource, @NonNull List<IndexedLabel> objects) {
        super(context, resource, objects);
        this.context = context;
        items = objects;

        rowColors[0] = ContextCompat.getColor(context, R.color.color_white_alpha);
        rowColors[1] = ContextCompat.getColor(this.context, R.color.color_gray_background);

        TypedValue typedValue = new TypedValue();
        // If the theme lacks this attribute, the gray from resources stays. Alpha 50 out of 255 is
        // roughly 20 percent opacity.
        if (this.context.getTheme().resolveAttribute(R.attr.colorLotofacil, typedValue, true)) {
            int primaryColor = typedValue.data;
            // Usa a cor do tema com alpha 50 nas linhas ímpares
            rowColors[1] = ColorUtils.setAlphaComponent(primaryColor, 50);
        }
    }

    /**
     * Inflates a new card on every call and ignores convertView and parent. The label comes from
     * items, the same list given to ArrayAdapter. Position 3 is odd, so its text gets
     * rowColors[1].
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        @SuppressLint("InflateParams") MaterialCardView result = (MaterialCardView) View.inflate(context, R.layout.spinner_item_layout, null);
        TextView textView = result.findViewById(R.id.spinner_item_label);
        textView.setText(items.get(position).getLabel());

        if (position % 2 == 0) {
            textView.setBackgroundColor(rowColors[0]);
        } else {
            textView.setBackgroundColor(rowColors[1]);
        }

        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
