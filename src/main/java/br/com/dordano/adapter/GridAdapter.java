/*
 * Builds a grid of square, bold buttons, one for each number in the Federal lottery pool, each
 * labelled with its adapter position. The size, margins and text size come from a sixth of the
 * screen width and are computed once in the constructor. Every button then shares one LayoutParams
 * instance. A tap fades the button in and passes its label to BilheteFederalForm.adicionarDigito
 * together with the window's root view.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BilheteFederalForm;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;
import br.com.dordano.layout.CustomButton;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ButtonHolder> {
    // The number of buttons comes from the Federal lottery
    private static Lottery gameType = Lottery.FEDERAL;
    private Context context;
    private DordaNoApp application;
    private int buttonSize;
    private int buttonTextColor;
    private float buttonTextSize;
    private LinearLayout.LayoutParams buttonParams;

    public GridAdapter(View view) {
        this.context = view.getContext();
        application = (DordaNoApp) context.getApplicationContext();
        // The integer division happens before scaling, so 1080 px gives 1080 / 6 = 180, then a 135
        // px button and 9 px margins, about 153 px per cell.
        this.buttonSize = (int) ((application.getDisplayMetrics().widthPixels / 6) * 0.75);
        final int buttonMargins = (int) ((application.getDisplayMetrics().widthPixels / 6) * 0.05);

        // Set button text size to half of its size
        this.buttonTextSize = (float) (this.buttonSize * 0.5);

        // One LayoutParams object is shared by every created button, so changing it would affect
        // all of them.
        this.buttonParams = new LinearLayout.LayoutParams(this.buttonSize, this.buttonSize);
        buttonParams.setMargins(buttonMargins, buttonMargins, buttonMargins, buttonMargins);
        buttonTextColor = ContextCompat.getColor(this.context, R.color.cinza);
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int bet) {
        // The label is the position itself, so the buttons read 0 up to the pool size minus one.
        holder.button.setText(Integer.toString(bet));
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomButton button = new CustomButton(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(buttonParams);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        button.setBackgroundResource(R.drawable.grid_button_background);
        button.setTextColor(buttonTextColor);
        // A zero radius removes any text shadow the button would otherwise draw.
        button.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        return new ButtonHolder(button);
    }

    @Override
    public int getItemCount() {
        // gameType is never reassigned here, so the count is always the FEDERAL pool size,
        // whatever game is selected.
        return gameType.getPoolSize();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomButton button;

        public ButtonHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, and the item view is the button itself, so the
            // cast below holds.
            itemView.setOnClickListener(this);
            this.button = (CustomButton) itemView;
        }

        @Override
        public void onClick(View v) {
            Button button = (CustomButton) v;

            // The button fades from 20% to full opacity over 500 ms, and fillAfter keeps the final
            // state after the animation ends.
            AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            button.startAnimation(animation);

            String buttonText = button.getText().toString();
            // The tapped digit is passed with the root of the view hierarchy, not the button.
            BilheteFederalForm.adicionarDigito(v.getRootView(), buttonText);
        }
    }
}
