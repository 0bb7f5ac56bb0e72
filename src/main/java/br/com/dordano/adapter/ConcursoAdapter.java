/*
 * RecyclerView adapter that draws one swipeable card per lottery from the contest list the
 * activity provides. Each bind fills the logo and color, the prize estimate, the counts of
 * associated games and teimosinhas, and the draw dates as labels relative to today. Each row's
 * position is stored as a tag on its swipe-revealed area, which is read by a shared removal
 * listener. That listener deletes the entry unless it is the last one, saves the remaining order
 * in config, and rebuilds the options menu. A card click selects that lottery in the application
 * and opens its screen, finishing the current one.
 */
package br.com.dordano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoInfo;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotofacil;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.ConcursoQuina;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.game.Lottery;
import br.com.dordano.layout.SwipeRevealLayout;

import com.google.android.material.card.MaterialCardView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ConcursoAdapter extends RecyclerView.Adapter<ConcursoAdapter.ConcursoViewHolder> {

    private DordaNoApp application;
    private ConcursosActivity activity;
    /**
     * Taken from activity.getContests() at construction; removals and positions all refer to this
     * list.
     */
    private List<ConcursoInfo> concursos;

    public ConcursoAdapter(ConcursosActivity activity) {
        this.activity = activity;
        this.application = (DordaNoApp) this.activity.getApplication();
        this.concursos = this.activity.getContests();
    }

    /**
     * View contexts can be ContextWrappers around an activity, so this follows getBaseContext
     * until it reaches an Activity, and returns null if the chain ends first.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    /**
     * One listener is shared by every row; it finds its entry through the position tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConcursosActivity act = (ConcursosActivity) findActivity(view.getContext());
            RecyclerView recycler = act.findViewById(R.id.rv_concursos);

            try {
                // The tag is the position the row had at its last bind.
                Integer pos = (Integer) view.getTag();
                ConcursoInfo info = concursos.get(pos);

                DordaNoApp application = (DordaNoApp) view.getContext().getApplicationContext();
                ConcursoAdapter adapter = (ConcursoAdapter) recycler.getAdapter();

                // The last remaining lottery cannot be removed; the full rebind runs
                // onBindViewHolder again, which closes the swiped row.
                if(adapter.getItemCount() == 1) {
                    Toast.makeText(recycler.getContext(), "Não é possível remover todas as loterias", Toast.LENGTH_SHORT).show();
                    recycler.getAdapter().notifyDataSetChanged();
                }
                else {
                    // Removes the first entry equal to info.
                    concursos.remove(info);

                    recycler.getRecycledViewPool().clear();
                    adapter.notifyItemRemoved(pos);
                    // Rows after the removed one are rebound so their position tags shift down.
                    // Example: removing position 2 of 5 rebinds the old position 3 with tag 2.
                    adapter.notifyItemRangeChanged(pos, concursos.size());

                    // Salva a nova ordem das loterias restantes
                    List<String> games = new ArrayList<>();
                    for (ConcursoInfo concurso : concursos) {
                        games.add(concurso.getLoteria().toString());
                    }
                    // List.toString gives "[A, B]" from each Lottery's toString; stripping the
                    // brackets leaves "A, B", which is saved under "ordem_loterias".
                    String gamesStr = games.toString().replace("[", "").replace("]", "");
                    application.getDbHelper().setConfig("ordem_loterias", gamesStr);

                    // The options menu is rebuilt because the list of lotteries has changed.
                    act.invalidateOptionsMenu();
                }
            }
            catch (Exception e) {
                recycler.getAdapter().notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onBindViewHolder(final ConcursoViewHolder holder, int position) {
        // Closed without animation so a recycled row never appears already swiped open.
        holder.swipeLayout.close(false);
        ConcursoInfo concursoInfo = concursos.get(position);

        int nomeLoteria;
        // This one pattern both formats today's date and parses the draw dates, so every date is
        // compared at day precision.
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));

        // A contest number of zero or less is shown as "Em breve".
        if(concursoInfo.getConcurso().getCon() > 0) {
            holder.concursoView.setText("Concurso " + concursoInfo.getConcurso().getCon());
        }
        else {
            holder.concursoView.setText("Em breve");
        }

        // Stays false for Federal and for any lottery without a branch below.
        boolean acumulou = false;

        // The card's tag is the Lottery, which cardClickListener reads to choose the screen to
        // open.
        holder.cardView.setTag(concursoInfo.getLoteria());
        holder.jogosLayout.setTag(position);
        holder.jogosLayout.setOnClickListener(removeListener);

        // Each branch sets the logo, casts the contest to its lottery's concrete class to read
        // isAcumulou, and tints colorIcon with the lottery's color.
        if (concursoInfo.getLoteria().equals(Lottery.MEGASENA)) {
            holder.logoImage.setImageResource(R.drawable.logo_megasena);
            acumulou = ((ConcursoMegasena) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_megasena);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.LOTOFACIL)) {
            holder.logoImage.setImageResource(R.drawable.logo_lotofacil);
            acumulou = ((ConcursoLotofacil) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_lotofacil);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.QUINA)) {
            holder.logoImage.setImageResource(R.drawable.logo_quina);
            acumulou = ((ConcursoQuina) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_quina);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.LOTOMANIA)) {
            holder.logoImage.setImageResource(R.drawable.logo_lotomania);
            acumulou = ((ConcursoLotomania) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_lotomania);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.TIMEMANIA)) {
            holder.logoImage.setImageResource(R.drawable.logo_timemania);
            acumulou = ((ConcursoTimemania) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_timemania);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.DUPLASENA)) {
            holder.logoImage.setImageResource(R.drawable.logo_duplasena);
            acumulou = ((ConcursoDuplasena) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_duplasena);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.FEDERAL)) {
            holder.logoImage.setImageResource(R.drawable.logo_federal);
            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_federal);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.DIADESORTE)) {
            holder.logoImage.setImageResource(R.drawable.logo_diadesorte);
            acumulou = ((ConcursoDiaDeSorte) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_diadesorte);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.LOTECA)) {
            holder.logoImage.setImageResource(R.drawable.logo_loteca);
            acumulou = ((ConcursoLoteca) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_loteca);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.LOTOGOL)) {
            holder.logoImage.setImageResource(R.drawable.logo_lotogol);
            acumulou = ((ConcursoLotogol) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_lotogol);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        }
        else if (concursoInfo.getLoteria().equals(Lottery.SUPERSETE)) {
            holder.logoImage.setImageResource(R.drawable.logo_supersete);
            acumulou = ((ConcursoSuperSete) concursoInfo.getConcurso()).isAcumulou();

            nomeLoteria = ContextCompat.getColor(this.activity, R.color.logo_supersete);
            holder.colorIcon.setColorFilter(nomeLoteria, PorterDuff.Mode.SRC_ATOP);
        } else {
            // A color int of 0 is fully transparent, so the name text of an unmatched lottery is
            // invisible.
            nomeLoteria = 0;
        }

        holder.nomeLoteriaView.setTextColor(nomeLoteria);

        // A custom name takes precedence over the lottery's code.
        if (concursoInfo.getNomeLoteriaCustom() != null) {
            holder.nomeLoteriaView.setText(concursoInfo.getNomeLoteriaCustom());
        }
        else {
            holder.nomeLoteriaView.setText(concursoInfo.getLoteria().getCode());
        }

        if (!concursoInfo.getConcurso().isRateioProcessamento()) {
            DecimalFormat formatoEstimativa;
            double estimativaPremio;
            boolean somenteMil;

            // Below one million the value is shown in thousands with up to three decimals,
            // otherwise in millions with up to two. Example: 850000 shows "850 mil".
            if ((concursoInfo.getConcurso().getEpr() / 1000000d) < 1.0) {
                formatoEstimativa = new DecimalFormat("#.###");
                estimativaPremio = (concursoInfo.getConcurso().getEpr() / 1000d);
                somenteMil = true;
            } else {
                formatoEstimativa = new DecimalFormat("#.##");
                estimativaPremio = (concursoInfo.getConcurso().getEpr() / 1000000d);
                somenteMil = false;
            }

            // Truncates instead of rounding. Example: 1999999 becomes 1.999999 million, shown as
            // 1.99 and labeled "milhão" because it is below 2.
            formatoEstimativa.setRoundingMode(RoundingMode.DOWN);

            String strEstimativaPremio = formatoEstimativa.format(estimativaPremio);

            // "milhões" is used only from 2 million up; thousands always use "mil".
            String strEstimativaPremioBruto = "Estimativa de R$ " + strEstimativaPremio + (somenteMil ? " mil" : (estimativaPremio >= 2 ? " milhões" : " milhão"));

            if (acumulou) {
                strEstimativaPremioBruto = "Acumulou! R$ " + strEstimativaPremio + (somenteMil ? " mil" : (estimativaPremio >= 2 ? " milhões" : " milhão"));
                holder.estimativaView.setText(strEstimativaPremioBruto);
                holder.estimativaView.setTypeface(Typeface.DEFAULT_BOLD);
                int verde = ContextCompat.getColor(this.activity, R.color.acumulou);
                holder.estimativaView.setTextColor(verde);
                // Both the accumulated and the normal branch set text, typeface, color and
                // background, so a recycled row never keeps another row's styling.
                if(this.application.isDarkMode(this.activity)) {
                    holder.estimativaView.setBackgroundResource(R.drawable.rounded_shape_background_green_dark);
                }
                else {
                    holder.estimativaView.setBackgroundResource(R.drawable.rounded_shape_background_green);
                }
            } else {
                holder.estimativaView.setText(strEstimativaPremioBruto);
                holder.estimativaView.setTypeface(Typeface.DEFAULT);
                int cinza = ContextCompat.getColor(this.activity, R.color.cinza);
                holder.estimativaView.setTextColor(cinza);
                if(this.application.isDarkMode(this.activity)) {
                    holder.estimativaView.setBackgroundResource(R.drawable.rounded_shape_background_dark);
                }
                else {
                    holder.estimativaView.setBackgroundResource(R.drawable.rounded_shape_background);
                }
            }
        }
        else {
            // While the prize split is being processed, the estimate is replaced by a status text.
            holder.estimativaView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.estimativaView.setBackgroundResource(R.drawable.rounded_shape_background);

            if(concursoInfo.getConcurso().getCon() > 0) {
                holder.estimativaView.setTextColor(this.activity.getResources().getColor(R.color.orange));
                holder.estimativaView.setText("Rateio em processamento...");
            }
            else {
                holder.estimativaView.setBackgroundColor(this.activity.getResources().getColor(R.color.fundo_teimosinha));
                holder.estimativaView.setTextColor(Color.WHITE);
                holder.estimativaView.setText("EM BREVE");
            }
        }

        String jogosStr = null;
        // Hidden by default and shown only when at least one game is associated.
        holder.jogosIcon.setVisibility(View.INVISIBLE);

        if (concursoInfo.getQuantidadeJogosProximoConcurso() == 0) {
            jogosStr = "Nenhum jogo associado";
        }
        else {
            if (concursoInfo.getQuantidadeJogosProximoConcurso() >= 1) {
                boolean singular = concursoInfo.getQuantidadeJogosProximoConcurso() == 1;
                // Example: 1 gives "1 jogo associado" and 3 gives "3 jogos associados".
                jogosStr = String.format("%s jogo%s associado%s", concursoInfo.getQuantidadeJogosProximoConcurso(), (singular ? "" : "s"), (singular ? "" : "s"));

                int vermelho = ContextCompat.getColor(this.activity, R.color.red);
                holder.jogosIcon.setColorFilter(vermelho, PorterDuff.Mode.SRC_ATOP);
                holder.jogosIcon.setVisibility(View.VISIBLE);
            }
        }

        holder.jogosView.setText(jogosStr);

        // Shown only for a positive count, with the plural "s" from 2 up.
        if (concursoInfo.getQuantidadeTeimosinhas() > 0) {
            holder.teimosinhaLayout.setVisibility(View.VISIBLE);

            int roxo = ContextCompat.getColor(this.activity, R.color.roxo);
            holder.teimosinhaView.setText(String.format("%s Teimosinha%s", concursoInfo.getQuantidadeTeimosinhas(), (concursoInfo.getQuantidadeTeimosinhas() > 1 ? "s" : "")));

            holder.teimosinhaIcon.setColorFilter(roxo, PorterDuff.Mode.SRC_ATOP);
        }
        else {
            holder.teimosinhaLayout.setVisibility(View.GONE);
        }

        try {
            // calAtual is reused: today's date at midnight is read first, then the instance is
            // overwritten with each parsed date. Dates are counted in days from today.
            Calendar calAtual = Calendar.getInstance();
            // Formatting and then parsing today's date drops the time of day, giving midnight as
            // the base for every day difference.
            long hoje = fmt.parse(fmt.format(calAtual.getTime())).getTime();

            calAtual.setTime(fmt.parse(concursoInfo.getConcurso().getDso()));
            // Rounding rather than truncating makes a 23- or 25-hour day across a daylight-saving
            // change still count as exactly one day.
            int diaConcurso = (int) Math.round((calAtual.getTimeInMillis() - hoje) / 86400000d);

            if (concursoInfo.getConcurso().getCon() > 0) {
                holder.dataView.setVisibility(View.VISIBLE);
                // The typeface is reset first because a recycled row may still be bold from a
                // previous "HOJE".
                holder.dataView.setTypeface(Typeface.DEFAULT);
                if (diaConcurso == 0) {
                    holder.dataView.setText("HOJE");
                    holder.dataView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                else if (diaConcurso == -1) {
                    holder.dataView.setText("ONTEM");
                }
                else {
                    holder.dataView.setText(concursoInfo.getConcurso().getDso());
                }
            }
            else {
                holder.dataView.setVisibility(View.GONE);
            }

            // Hidden by default; only the draw-today branch shows the icon.
            holder.alertaIcon.setVisibility(View.INVISIBLE);

            // diferenca is the number of days from today to the next draw: 0 is today, 1 is tomorrow,
            // and above 1 is a count of days. 1 to 9 days in the past means a late draw. Anything
            // 10 or more days back shows the raw date.
            if (concursoInfo.getConcurso().getDps() != null && !concursoInfo.getConcurso().getDps().isEmpty()) {
                calAtual.setTime(fmt.parse(concursoInfo.getConcurso().getDps()));
                int diferenca = (int) Math.round((calAtual.getTimeInMillis() - hoje) / 86400000d);

                if (diferenca == 0) {
                    // Masking off the alpha byte leaves the RGB value, written in hex for the HTML
                    // font color.
                    String color = Integer.toHexString(ContextCompat.getColor(this.activity, R.color.amarelo) & 0xffffff);
                    holder.proximoView.setText(Html.fromHtml("<b><font color=\"#" + color + "\">Próximo Concurso: HOJE</font></b>"));

                    // A fixed ARGB tint marks a draw happening today.
                    holder.alertaIcon.setColorFilter(0xff438c54, PorterDuff.Mode.SRC_ATOP);
                    holder.alertaIcon.setVisibility(View.VISIBLE);
                } else if (diferenca == 1) {
                    holder.proximoView.setText("Próximo Concurso: AMANHÃ");

                    holder.alertaIcon.setVisibility(View.INVISIBLE);
                } else if (diferenca > 1) {
                    holder.proximoView.setText("Próximo Concurso: em " + diferenca + " dias");

                    holder.alertaIcon.setVisibility(View.INVISIBLE);
                } else if (diferenca > -10 && diferenca < 0) {
                    holder.proximoView.setText("Próximo Concurso: atraso no sorteio");
                } else {
                    holder.proximoView.setText("Próximo Concurso: " + concursoInfo.getConcurso().getDps());
                }
            }
            else {
                // A missing or empty next-draw date shows a waiting text.
                holder.proximoView.setText("Próximo Concurso: aguardando...");
            }

        } catch (ParseException e1) {
            // Either date failing to parse replaces the next-draw text.
            holder.proximoView.setText("Próximo Concurso: sem previsão");
        }
    }

    @Override
    public ConcursoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a SwipeRevealLayout; the holder's constructor casts
        // itemView to it.
        SwipeRevealLayout view = (SwipeRevealLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_concurso, parent, false);

        return new ConcursoViewHolder(view);
    }

    /**
     * Holds one card's views. The card's click listener is attached once here, not on every bind.
     */
    static class ConcursoViewHolder extends RecyclerView.ViewHolder {

        private final SwipeRevealLayout swipeLayout;
        private final MaterialCardView cardView;
        private final ImageView logoImage;
        private final TextView tituloView;
        private final TextView nomeLoteriaView;
        private final TextView estimativaView;
        private final ImageView alertaIcon;
        private final TextView concursoView;
        private final ImageView jogosIcon;
        private final TextView dataView;
        private final TextView jogosView;
        private final TextView proximoView;
        private final LinearLayout teimosinhaLayout;
        private final TextView teimosinhaView;
        private final ImageView teimosinhaIcon;
        private final ImageView colorIcon;
        private final LinearLayout jogosLayout;

        public ConcursoViewHolder(View itemView) {
            super(itemView);

            this.swipeLayout = (SwipeRevealLayout) itemView;

            this.cardView = itemView.findViewById(R.id.card);
            // Field initializers run after super() and before the rest of the constructor body, so
            // cardClickListener is already set here.
            this.cardView.setOnClickListener(cardClickListener);

            this.logoImage = itemView.findViewById(R.id.logoLoteriaImage);
            this.tituloView = itemView.findViewById(R.id.tituloTextView);
            this.nomeLoteriaView = itemView.findViewById(R.id.nomeLoteriaTextView);
            this.estimativaView = itemView.findViewById(R.id.estimativaTextView);
            this.alertaIcon = itemView.findViewById(R.id.alertaIcon);
            this.concursoView = itemView.findViewById(R.id.concursoTextView);
            this.jogosIcon = itemView.findViewById(R.id.jogosIcon);
            this.dataView = itemView.findViewById(R.id.dataTextView);
            this.jogosView = itemView.findViewById(R.id.jogosTextView);
            this.proximoView = itemView.findViewById(R.id.proximoTextView);
            this.teimosinhaLayout = itemView.findViewById(R.id.teimosinhaLayout);
            this.teimosinhaView = itemView.findViewById(R.id.teimosinhaTextView);
            this.teimosinhaIcon = itemView.findViewById(R.id.teimosinhaIcon);
            this.colorIcon = itemView.findViewById(R.id.colorIcon);
            this.jogosLayout = itemView.findViewById(R.id.linearJogos);
        }

        private View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DordaNoApp application = (DordaNoApp) view.getContext().getApplicationContext();
                // Unlike findActivity, this casts the view's context directly to Activity.
                Activity activity = (Activity) view.getContext();
                Lottery lottery = (Lottery) view.getTag();

                // The selection is stored in the application before the next screen starts, so
                // that screen can read it.
                application.selectGame(lottery);

                Class<?> classe;

                // Federal has its own screen; Loteca and Lotogol share one; every other lottery
                // opens DordaNoActivity.
                if (lottery.equals(Lottery.FEDERAL)) {
                    classe = LoteriaFederalActivity.class;
                }
                else if (lottery.equals(Lottery.LOTECA) || lottery.equals(Lottery.LOTOGOL)) {
                    classe = LoteriaEsportivaActivity.class;
                }
                else {
                    classe = DordaNoActivity.class;
                }

                Intent mobile = new Intent(activity, classe);
                // CLEAR_TOP together with finish() on the current activity keeps only the opened
                // screen on top.
                mobile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mobile);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.blank);
                activity.finish();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Read from the shared list, so a removal changes the count right away.
        return this.concursos.size();
    }

}
