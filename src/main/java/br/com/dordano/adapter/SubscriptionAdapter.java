/*
 * Shows one card per billing SkuDetails in a RecyclerView, with title, price and description, and
 * starts a purchase on the hosting AssinaturaActivity when a card's button is pressed.
 * onCreateViewHolder inflates a card and builds a holder whose button listener is set once.
 * onBindViewHolder then writes the current SKU id into the button's tag, and the listener reads
 * that tag at click time, so a recycled card buys the SKU it currently shows. The list is stored
 * by reference, so the item count follows its current size.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.AssinaturaActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    private final AssinaturaActivity activity;
    private final List<SkuDetails> skus;

    public SubscriptionAdapter(AssinaturaActivity activity, List<SkuDetails> skus) {
        this.activity = activity;
        this.skus = skus;
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        SkuDetails sku = skus.get(position);
        String title = sku.getSku();
        // Capitalises the first character of the SKU id for the title, so "gold" becomes "Gold"
        // and the card reads "Assinatura Gold".
        title = Character.toUpperCase(title.charAt(0)) + title.substring(1);

        String description = sku.getDescription();
        // put the text after "por" on its own line, in bold capitals
        if (description != null && description.contains("por")) {
            // upTo runs through the end of the first "por": for "Jogos por mega sena", upTo is
            // "Jogos por" and betTitle is "MEGA SENA", giving "Jogos por<br/><b>MEGA SENA</b>".
            // replace removes every occurrence of upTo, not only the first.
            String upTo = description.substring(0, description.indexOf("por") + 3);
            String betTitle = description.replace(upTo, "").trim().toUpperCase();
            description = upTo + "<br/><b>" + betTitle + "</b>";
        }

        holder.titleView.setText("Assinatura " + title);
        holder.priceView.setText(sku.getPrice());
        // Html.fromHtml turns the inserted break and bold tags into styled text.
        holder.descriptionView.setText(Html.fromHtml(description));
        // The tag tells the single listener created for this holder which SKU the card now shows.
        holder.buyButton.setTag(sku.getSku());
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The card is inflated against the parent but not attached, so the RecyclerView adds it
        // itself while the card keeps its layout parameters.
        CardView cardView = (CardView) inflater.inflate(R.layout.card_subscribe, parent, false);
        return new SubscriptionViewHolder(activity, cardView);
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    /**
     * The holder is static, so the constructor receives the activity as a parameter instead of
     * reaching the outer adapter.
     */
    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private TextView titleView;
        private TextView priceView;
        private TextView descriptionView;
        private MaterialButton buyButton;

        public SubscriptionViewHolder(AssinaturaActivity owner, View itemView) {
            super(itemView);
            cardView = itemView;
            titleView = itemView.findViewById(R.id.bet_name);
            priceView = itemView.findViewById(R.id.price);
            descriptionView = itemView.findViewById(R.id.description);
            buyButton = itemView.findViewById(R.id.btn_bet_config);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    Activity ownerActivity = owner;
                    // The purchase is skipped once the activity is finishing, because a click can
                    // still arrive while it closes.
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        owner.startPurchase(id);
                    }
                }
            });
        }
    }
}
