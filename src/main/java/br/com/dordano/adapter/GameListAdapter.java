/*
 * Shows a list of lottery bets in a RecyclerView, with a header row at position 0 and one row per
 * bet after it. The constructor turns each input row of number strings into a Bet and, for
 * Timemania and Dia de Sorte, may take a priority (team or month) from the bet builder or from the
 * row's last value. It then puts a header Bet at index 0 whose title is either a summary or the
 * "CAMERA" marker. update() stores the drawn values and contest number and rewrites that title,
 * and onBindViewHolder uses them to count hits, tint rows and show counts. The query and remove
 * buttons carry their bind-time position in the view tag and act on the shared jogos list.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.ConsultaDezenasActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The invariant is that index 0 of jogos is always the header Bet and every later index is a bet
 * row. Removal only happens from game rows, which start at position 1, so the header is never
 * removed.
 */
public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType gives VIEWTYPE_HEADER only to position 0 and VIEWTYPE_GAME to every other
     * position.
     */
    private static final int VIEWTYPE_GAME = 0;
    private static final int VIEWTYPE_HEADER = 1;

    private DordaNoActivity activity;
    private DordaNoApp app;

    private List<Bet> jogos;
    /**
     * Both values come from the first input row in CAMERA mode. The end value is null when that
     * row has a single element, and the header shows no range when it is null or "0".
     */
    private String concursoCamera, concursoFimCamera;
    /**
     * This is resolved from the theme attribute colorHighlight. It colours a subtitle whose
     * priority matches the drawn value, and in dark mode it is the colour that hit rows blend
     * toward.
     */
    private int corDestaque;

    private String titulo;
    private List<String> valores;
    /**
     * A value of 0 means the bets have not been checked against a contest: the summary shows the
     * cost and the query and remove buttons are visible. A value above 0 hides the buttons and
     * shows the hit counts instead.
     */
    private int concursoNumero;

    private GameMode source;
    private Lottery loteria;
    private int corAcento;

    /**
     * This is loaded only for Timemania, and a bet with priority p gets its team label from index
     * p - 1.
     */
    private List<IndexedLabel> concursos;
    /**
     * Holds the trailing value that update() removes from valores, for Timemania or Dia de Sorte.
     * A value of 0 means nothing was selected, and it is compared with each bet's priority to
     * highlight the subtitle.
     */
    private int concursoSelecionado;

    static class GameHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nome, subtitulo;
        ColorStateList corSubtitulo;
        LinearLayout dezenasLayout, dezenasLayout2;
        View divider;
        AppCompatImageView consultarButton, removerButton;
        TextView contagem, contagem2;

        GameHolder(View view) {
            super(view);

            container = view.findViewById(R.id.itemLayout);
            nome = view.findViewById(R.id.nomeTextView);
            subtitulo = view.findViewById(R.id.subtituloTextView);
            // Saves the subtitle's original colours so that a recycled holder can go back to them
            // after it was highlighted with corDestaque.
            corSubtitulo = subtitulo.getTextColors();
            dezenasLayout = view.findViewById(R.id.dezenasLayout);
            dezenasLayout2 = view.findViewById(R.id.duplaSenaLayout2);
            divider = view.findViewById(R.id.duplaSenaDivider);
            consultarButton = view.findViewById(R.id.consultarButton);
            removerButton = view.findViewById(R.id.removerButton);
            contagem = view.findViewById(R.id.countTextView);
            contagem2 = view.findViewById(R.id.countTextView2);
        }
    }

    /**
     * The header row. Its label sits inside cameraLabelLayout, which onCreateViewHolder shows only
     * in CAMERA mode.
     */
    static class CameraHeaderHolder extends RecyclerView.ViewHolder {
        TextView label;

        CameraHeaderHolder(View view) {
            super(view);

            label = view.findViewById(R.id.cameraLabel);
        }
    }

    /**
     * The context must be a DordaNoActivity and its application a DordaNoApp, or the
     * casts throw. Inside this constructor, jogos is the input list of rows and this.jogos is the
     * adapter's list of Bet entries.
     */
    public GameListAdapter(Context context, GameMode mode, List<List<String>> jogos, String titulo, List<String> valores, int concurso, boolean isConferido) {
        this.activity = (DordaNoActivity) context;
        this.app = (DordaNoApp) context.getApplicationContext();
        this.loteria = app.getSelectedGame();
        this.source = mode;

        this.titulo = titulo;
        this.valores = valores;
        this.concursoNumero = concurso;

        this.jogos = new ArrayList<>();

        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorHighlight, typedValue, true);
        corDestaque = typedValue.data;

        // A fresh TypedValue is used for the second lookup so that nothing from the highlight
        // lookup carries over.
        typedValue = new TypedValue();
        theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        corAcento = typedValue.data;

        // Here update runs while this.jogos is still empty. It only stores the values, pops the
        // trailing Timemania or Dia de Sorte value off the caller's list, and skips the header
        // title, which is set after the loop.
        if (valores != null) {
            update(concurso, valores);
        }

        boolean isTimemania = loteria.equals(Lottery.TIMEMANIA);
        boolean isDiaDeSorte = loteria.equals(Lottery.DIADESORTE);

        // This must happen before the loop, because the labels inside the loop index into
        // concursos.
        if (loteria.equals(Lottery.TIMEMANIA))
            concursos = app.getDbHelper().listTimesCoracao(null);

        Bet header = null;

        // In CAMERA mode, a first row with one or two strings is a contest start and an optional
        // end, not a bet. It is removed from the caller's list. For example, ["2500", "2503"]
        // makes the header read "Concurso 2500 até 2503".
        if (jogos.size() > 0
            && jogos.get(0).size() <= 2
            && mode.equals(GameMode.CAMERA)) {
            header = new Bet(loteria);
            header.setTitle("CAMERA");
            this.concursoCamera = jogos.get(0).get(0);
            this.concursoFimCamera = jogos.get(0).size() > 1 ? jogos.get(0).get(1) : null;
            jogos.remove(0);
        }

        for (int i = 0; i < jogos.size(); i++) {
            List<String> jogo = jogos.get(i);

            IndexedLabel label = null;
            int priority = 0;

            // In CAMERA or COLAR_JOGOS mode, or when the bets are checked, only a checked row
            // supplies a priority, taken from its last value. In the other modes, every row gets
            // the same priority from the bet that BetBuilder is building for this lottery.
            if (isTimemania || isDiaDeSorte) {
                if (this.source.equals(GameMode.CAMERA) || this.source.equals(GameMode.COLAR_JOGOS) || isConferido) {
                    if (isConferido) {
                        // For example, a checked Timemania row ending in "7" gets priority 7 and
                        // the label at concursos index 6.
                        priority = Integer.parseInt(jogo.get(jogo.size() - 1));
                        if (isTimemania)
                            label = concursos.get(priority - 1);
                    }
                } else {
                    priority = BetBuilder.getOrCreateBet(loteria).getPriority();
                    if (isTimemania)
                        label = concursos.get(priority - 1);
                }
            }

            Bet bet = new Bet(loteria);

            String nome;
            // Examples: RANDOMICO with title "X" at row index 2 gives "Random. X: Jogo 3".
            // FECHAMENTO with "F10: 8 dezenas" gives "F10: Jogo 1". GRUPOS_DEZENAS with a blank
            // title gives "Grupo: Jogo 1".
            if (this.source.equals(GameMode.RANDOMICO))
                nome = "Random. " + titulo + ": Jogo " + (i + 1);
            else if (this.source.equals(GameMode.GRUPOS_DEZENAS))
                nome = (titulo == null || titulo.trim().isEmpty() ? "Grupo" : titulo) + ": Jogo " + (i + 1);
            else if (this.source.equals(GameMode.FECHAMENTO) && titulo != null)
                nome = titulo.split(":")[0] + ": Jogo " + (i + 1);
            else
                nome = "Jogo " + (i + 1);

            bet.setTitle(nome);

            // Only in CAMERA and COLAR_JOGOS rows is the last element left out of the numbers. The
            // TreeSet sorts the strings in natural order and drops duplicates.
            if (priority > 0) {
                if (this.source.equals(GameMode.CAMERA) || this.source.equals(GameMode.COLAR_JOGOS))
                    bet.setNumbers(new TreeSet<>(jogo.subList(0, jogo.size() - 1)));
                else
                    bet.setNumbers(new TreeSet<>(jogo));
                bet.setPriority(priority);

                if (label != null)
                    bet.setLabel(label.getLabel());
            } else {
                // A row without a priority keeps all its values as numbers. For Timemania, a bet
                // without a team gets the label "Indefinido".
                bet.setNumbers(new TreeSet<>(jogo));
                if (isTimemania && label == null)
                    bet.setLabel("Indefinido");
            }

            this.jogos.add(bet);
        }

        // buildSummary(true) counts every entry, because the header is not in the list yet. For
        // example, three bets with concursoNumero 0 give "3 jogos gerados: R$ ..." followed by the
        // total.
        if (header == null) {
            header = new Bet(loteria);
            header.setTitle(buildSummary(true));
        }

        // The header is inserted last, so that the row indexes above could use i + 1 for the bet
        // names.
        this.jogos.add(0, header);
    }

    /**
     * The argument is true while the header is not yet in jogos, so the full size is counted. When
     * it is false, one entry is subtracted for the header: a header plus 2 bets gives "2 jogos".
     */
    private String buildSummary(boolean isDeconferido) {
        String summary;

        int totalJogos = isDeconferido ? jogos.size() : jogos.size() - 1;

        if (concursoNumero == 0) {
            // The cost is shown only when no contest number is set. Otherwise the summary names
            // the contest that was checked.
            double subtotal = calculateTotal();
            summary = DordaNoApp.integerFormat.format(totalJogos) + (totalJogos == 1 ? " jogo gerado" : " jogos gerados") + ": R$ " + DordaNoApp.moneyFormat.format(subtotal);
        } else
            summary = DordaNoApp.integerFormat.format(totalJogos) + (totalJogos == 1 ? " jogo conferido" : " jogos conferidos") + ": concurso " + concursoNumero;

        return summary;
    }

    /**
     * Adds loteria.getPrize(numberCount, -1L) for each entry whose number set is not empty. For
     * Super Sete, a bet adds to the total only when BetBuilder.isNarrowSpread accepts its numbers.
     */
    private double calculateTotal() {
        double total = 0;

        for (int i = 0; i < jogos.size(); i++) {
            Bet bet = jogos.get(i);

            if (bet.getNumbers().isEmpty())
                continue;

            if (!loteria.equals(Lottery.SUPERSETE)) {
                total += loteria.getPrize(bet.getNumberCount(), -1L);
            } else {
                if (BetBuilder.isNarrowSpread(new ArrayList<>(bet.getNumbers())))
                    total += loteria.getPrize(bet.getNumberCount(), -1L);
            }
        }

        return total;
    }

    public String getConcursoCamera() {
        return concursoCamera;
    }

    public int getConcursoNumero() {
        return concursoNumero;
    }

    /**
     * For Timemania and Dia de Sorte, the last element is removed from the passed list itself.
     * Calling this twice with the same list therefore drops two values. The title of the header at
     * index 0 is rewritten here once the header exists.
     */
    public void update(int concursoNumero, List<String> valores) {
        // update runs both from the constructor and later, when the adapter is checked against a
        // contest.
        this.concursoNumero = concursoNumero;
        this.valores = valores;

        // the last value is compared against each game's priority
        if (loteria.equals(Lottery.TIMEMANIA)) {
            if (this.valores != null)
                concursoSelecionado = Integer.parseInt(this.valores.remove(this.valores.size() - 1));
        } else if (loteria.equals(Lottery.DIADESORTE)) {
            if (this.valores != null)
                concursoSelecionado = Integer.parseInt(this.valores.remove(this.valores.size() - 1));
        }

        // buildSummary(false) assumes the header sits at index 0 and subtracts it from the count.
        String summary = buildSummary(false);

        // The list is empty during the constructor's call, so the title is set only on later
        // calls.
        if (!jogos.isEmpty())
            jogos.get(0).setTitle(summary);
    }

    @Override
    public int getItemCount() {
        return jogos != null ? jogos.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int tipo = holder.getItemViewType();

        if (tipo == VIEWTYPE_HEADER) {
            CameraHeaderHolder cameraHeaderHolder = (CameraHeaderHolder) holder;

            Bet bet = jogos.get(position);

            String label = "";
            if (bet.getTitle() != null) {
                // The title "CAMERA" is a marker set by the constructor. In that case the label is
                // built from the camera contest fields instead of being shown as the title.
                if (bet.getTitle().equals("CAMERA")) {
                    label = "Concurso " + concursoCamera;
                    if (concursoFimCamera != null && !concursoFimCamera.equals("0"))
                        label += " até " + concursoFimCamera;
                } else {
                    label = bet.getTitle();
                }
            }

            cameraHeaderHolder.label.setText(label);
        } else {
            GameHolder gameHolder = (GameHolder) holder;

            boolean isTimemania = loteria.equals(Lottery.TIMEMANIA);
            boolean isDiaDeSorte = loteria.equals(Lottery.DIADESORTE);
            boolean isDuplaSena = loteria.equals(Lottery.DUPLASENA);

            gameHolder.nome.setText(jogos.get(position).getTitle());

            // By default every drawn value counts for the first draw. Dupla Sena replaces this
            // below.
            List<String> valoresPrimeiroJogo = valores;
            List<String> valoresSegundoJogo = null;

            if (isTimemania) {
                gameHolder.subtitulo.setVisibility(View.VISIBLE);
                gameHolder.subtitulo.setText("Time do Coração: " + jogos.get(position).getLabel());

                // The subtitle is highlighted when the selected team or month equals this bet's
                // priority. Otherwise the saved colours are restored, because the holder may have
                // been highlighted for another row.
                if (concursoSelecionado > 0
                    && concursoSelecionado == jogos.get(position).getPriority())
                    gameHolder.subtitulo.setTextColor(corDestaque);
                else
                    gameHolder.subtitulo.setTextColor(gameHolder.corSubtitulo);
            } else if (isDiaDeSorte) {
                // For Dia de Sorte the priority is the month number passed to getMesFormatado.
                String label = ConcursoDiaDeSorte.getMesFormatado(jogos.get(position).getPriority());

                gameHolder.subtitulo.setVisibility(View.VISIBLE);
                gameHolder.subtitulo.setText("Mês de Sorte: " + label);

                if (concursoSelecionado > 0
                    && concursoSelecionado == jogos.get(position).getPriority())
                    gameHolder.subtitulo.setTextColor(corDestaque);
                else
                    gameHolder.subtitulo.setTextColor(gameHolder.corSubtitulo);
            } else if (isDuplaSena) {
                // Dupla Sena has two draws. The first 6 values are the first draw and the rest are
                // the second, so 12 values are split into indexes 0 to 5 and 6 to 11. Both layouts
                // show the same bet numbers.
                if (valores != null) {
                    valoresSegundoJogo = new ArrayList<>(valores.subList(6, valores.size()));
                    valoresPrimeiroJogo = new ArrayList<>(valores.subList(0, 6));
                }
            } else
                gameHolder.subtitulo.setVisibility(View.GONE);

            List<String> numeros = new ArrayList<>(jogos.get(position).getNumbers());

            // populateNumbers fills the layout with the bet's numbers against the drawn values.
            // Its return value is used as the row's count.
            int contagem = MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.NOVO_JOGO, app.getSelectedGame(), gameHolder.dezenasLayout, numeros, valoresPrimeiroJogo);
            int contagem2 = 0;
            int maiorContagem = contagem;

            if (isDuplaSena) {
                gameHolder.divider.setVisibility(View.VISIBLE);
                gameHolder.dezenasLayout2.setVisibility(View.VISIBLE);

                contagem2 = MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.NOVO_JOGO, app.getSelectedGame(), gameHolder.dezenasLayout2, numeros, valoresSegundoJogo);
                maiorContagem = Math.max(contagem, contagem2);
            }

            // For Dupla Sena the better of the two counts decides the row's tint. For example,
            // with a threshold of 4 and a count of 5, the count becomes 6 and passo is 2. In light
            // mode the accent colour is then blended 20% toward black, and in dark mode 40% toward
            // corDestaque.
            if (maiorContagem >= loteria.getMatchThreshold()) {
                maiorContagem++;
                int passo = maiorContagem - loteria.getMatchThreshold();
                boolean isDarkMode = app.isDarkMode(activity);
                float fatorMistura = isDarkMode ? 0.2f : 0.1f;
                int corMestre = isDarkMode ? corDestaque : Color.BLACK;
                int corAculminacao = ColorUtils.blendARGB(corAcento, corMestre, passo * fatorMistura);

                gameHolder.container.setBackgroundColor(corAculminacao);
            } else {
                // Rows below the threshold get the plain panel colour. The colour must be set on
                // every bind, because holders are reused.
                int corFundo = ContextCompat.getColor(activity, R.color.my_game_panel);
                gameHolder.container.setBackgroundColor(corFundo);
            }

            if (concursoNumero > 0) {
                // widthPixels / 18 is integer division done before the conversion to float. For
                // example, 1080 px gives a text size of 60 px.
                float tamanhoTexto = app.getDisplayMetrics().widthPixels / 18;

                gameHolder.consultarButton.setVisibility(View.GONE);
                gameHolder.removerButton.setVisibility(View.GONE);

                gameHolder.contagem.setVisibility(View.VISIBLE);
                gameHolder.contagem.setText("" + contagem);
                gameHolder.contagem.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanhoTexto);

                if (loteria.equals(Lottery.DUPLASENA)) {
                    gameHolder.contagem2.setVisibility(View.VISIBLE);
                    gameHolder.contagem2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanhoTexto);
                    gameHolder.contagem2.setText("" + contagem2);

                    // With two counts shown, the first is aligned to the bottom so that it sits
                    // next to its own draw.
                    gameHolder.contagem.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                }
            } else {
                // The tag holds the position at bind time. The remove handler notifies the range
                // of rows after a removal, so rebinding refreshes these tags.
                gameHolder.consultarButton.setVisibility(View.VISIBLE);
                gameHolder.consultarButton.setTag(position);
                gameHolder.consultarButton.setOnClickListener(consultarListener);

                gameHolder.removerButton.setVisibility(View.VISIBLE);
                gameHolder.removerButton.setTag(position);
                gameHolder.removerButton.setOnClickListener(removerListener);

                gameHolder.contagem.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        if (viewType == VIEWTYPE_GAME) {
            // The view is inflated without a parent, so the layout parameters are not taken from
            // the RecyclerView.
            itemView = View.inflate(parent.getContext(), R.layout.layout_lista_jogos, null);

            return new GameHolder(itemView);
        } else {
            itemView = View.inflate(parent.getContext(), R.layout.layout_lista_jogos_header, null);

            // The header layout is shown only in CAMERA mode. In other modes its label is still
            // set in onBindViewHolder but stays hidden.
            if (source.equals(GameMode.CAMERA))
                itemView.findViewById(R.id.cameraLabelLayout).setVisibility(View.VISIBLE);
            else
                itemView.findViewById(R.id.cameraLabelLayout).setVisibility(View.GONE);

            return new CameraHeaderHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEWTYPE_HEADER;
        } else {
            return VIEWTYPE_GAME;
        }
    }

    /**
     * After confirmation, opens ConsultaDezenasActivity with the bet's title, its numbers joined
     * by joinNumbers and its priority under the extra "time_coracao". CLEAR_TOP and NO_ANIMATION
     * are set, and overridePendingTransition then supplies the slide animation.
     */
    private View.OnClickListener consultarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag();
            final Bet bet = jogos.get(position.intValue());

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogStyle);
            builder.setIcon(R.drawable.ic_action_consultar_white_24dp);
            builder.setTitle("Consultar Jogo");
            builder.setMessage(Html.fromHtml("Deseja consultar o jogo <b>"+ bet.getTitle() + "</b> em todos os concursos já realizados?"));
            builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(activity, ConsultaDezenasActivity.class);
                    intent.putExtra("nome_jogo", bet.getTitle());
                    intent.putExtra("dezenas_consulta", bet.joinNumbers());
                    intent.putExtra("time_coracao", bet.getPriority());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    private View.OnClickListener removerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A size above 2 means a header plus at least two bets, so one bet always remains. For
            // example, a size of 3 allows the removal, while a size of 2 shows the toast.
            if (jogos.size() > 2) {
                final Integer position = (Integer) view.getTag();
                final Bet bet = jogos.get(position.intValue());

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogStyle);
                builder.setIcon(R.drawable.ic_action_remover_white_24dp);
                builder.setTitle("Remover Jogo");
                builder.setMessage(Html.fromHtml("Deseja remover o jogo <b>" + bet.getTitle() + "</b> da lista?"));
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bet is removed by object from jogos, and BetBuilder's entry at
                        // position - 1 is removed as well, because BetBuilder's list has no
                        // header.
                        jogos.remove(bet);
                        BetBuilder.removeMatrixAt(position - 1);

                        // The RecyclerView is looked up by id in the activity, and its pool of
                        // recycled views is cleared. notifyItemRangeChanged makes the later rows
                        // bind again with their new positions in the button tags.
                        RecyclerView recyclerView = activity.findViewById(R.id.gamePagerView);
                        recyclerView.getRecycledViewPool().clear();

                        recyclerView.getAdapter().notifyItemRemoved(position);
                        recyclerView.getAdapter().notifyItemRangeChanged(position, jogos.size());

                        // In CAMERA mode the header shows the contest range, so its title is left
                        // alone. In other modes the count in the summary is rebuilt.
                        if (!source.equals(GameMode.CAMERA)) {
                            jogos.get(0).setTitle(buildSummary(false));

                            recyclerView.getAdapter().notifyItemChanged(0);
                        }
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else
                Toast.makeText(activity, "Não é possível remover todos os jogos", Toast.LENGTH_SHORT).show();
        }
    };
}
