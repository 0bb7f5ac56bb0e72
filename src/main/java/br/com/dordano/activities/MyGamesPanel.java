/*
 * Shows the saved bets for the selected lottery and contest, and runs the select, associate,
 * delete and repeat-bet ("teimosinha") actions on them. An instance is a LoaderManager callback:
 * its constructor starts loader 1, and GamesCursorLoader queries the database on a worker thread.
 * onLoadFinished binds the cursor to the list, resets the selection and wires the contest
 * navigation controls. Almost everything else is static and works on shared static state, mainly
 * the selectedGames map, which toggleGame and updateSelectionView fill and the dialog methods read
 * before handing work to a BetActionTask. populateNumbers is a separate static helper that draws a
 * bet's numbers as circular labels.
 */
package br.com.dordano.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.BetCursorAdapter;
import br.com.dordano.adapter.SavedGamesAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.BetActionTask;
import br.com.dordano.tasks.OperacaoBolao;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instance members exist only for the loader callbacks. All selection state is static, so it is
 * shared by every panel and by the static dialog helpers.
 */
public class MyGamesPanel implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Selected bets keyed by bet id; each value is the DrawResult later passed to BetActionTask.
     * It is null until a setter, resetSelection or getSelectedGames assigns it, and most static
     * methods here dereference it directly.
     */
    static Map<Long, DrawResult> selectedGames;
    /**
     * True while every listed bet is selected through updateSelectionView, which flips this flag
     * on each call.
     */
    private static boolean selectionMode;
    /**
     * Set to true by resetSelection and back to false after the selection title is redrawn; read
     * from outside through getNeedsRefresh.
     */
    private static boolean needsRefresh;
    /**
     * Row count of the last loaded cursor, written on the loader's worker thread in
     * loadInBackground.
     */
    public static int cursorCount;
    /**
     * Number of bets the database counts for the current game, contest and bolao filter. The
     * loader writes it before returning its cursor, so onLoadFinished and the title builders read
     * the value for the same load.
     */
    private static int associatedCount;
    private View rootView;
    private Context context;
    private DordaNoApp app;
    private BetCursorAdapter adapter;

    /**
     * Wires the delete and associate buttons and the associated-games label, then restarts loader
     * 1. The restart leads to onCreateLoader and later onLoadFinished, which does the rest of the
     * setup.
     */
    public MyGamesPanel(View view) {
        super();
        rootView = view;
        this.context = view.getContext();
        app = (DordaNoApp) context.getApplicationContext();
        FloatingActionButton exclude = rootView.findViewById(R.id.button_exclude);
        exclude.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(rootView);
                }
            }
        );
        FloatingActionButton associate = rootView.findViewById(R.id.button_associate);
        associate.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof DordaNoActivity) {
                        ((DordaNoActivity) context).openGameQuery();
                    } else if(context instanceof LoteriaFederalActivity) {
                        ((LoteriaFederalActivity) context).openConsultaDezenas();
                    }
                }
            }
        );
        TextView associatedLabel = rootView.findViewById(R.id.associated_games);
        // Text size is one twentieth of the screen width in pixels; on a 1080 px wide screen that
        // is 54 px.
        associatedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getDisplayMetrics().widthPixels/20);
        associatedLabel.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAssociatedGamesDialog(rootView);
                }
            }
        );
        // The adapter starts with no cursor; onLoadFinished swaps in the loaded one.
        adapter = new BetCursorAdapter(rootView, null);
        // Zeroed here so callers of getCursorCount read 0 until the loader reports a new value.
        cursorCount = 0;
        ((Activity) context).getLoaderManager().restartLoader(1, null, this);
    }

    public static void setNeedsRefresh(boolean needsRefresh) {
        MyGamesPanel.needsRefresh = needsRefresh;
    }

    public static void setSelectionMode(boolean selectionMode) {
        MyGamesPanel.selectionMode = selectionMode;
    }

    public static void setSelectedGames(Map<Long, DrawResult> selectedGames) {
        MyGamesPanel.selectedGames = selectedGames;
    }

    /**
     * Associates every selected bet with the given lottery. If any of those bets already has a row
     * with a positive contest number, it first asks the user to confirm. Both the confirmed path
     * and the direct path mark each bet as won before starting the ASSOCIACAO task for the app's
     * current contest.
     */
    static void confirmAssociation(DordaNoApp app, View view, Lottery game) {
        final Activity activity = (Activity) view.getContext();
        int selectedCount = selectedGames.keySet().size();
        // Queries rows for all selected ids; the cursor is read fully and closed before any dialog
        // opens.
        Cursor ultimos = app.getDbHelper().queryJogosConferencia(game, MyGamesPanel.selectedGames.keySet());
        int count = 0;
        while(ultimos.moveToNext()) {
            // Column 2 holds a contest number. Only rows with a value above zero count as an
            // existing association.
            int contestNumber = ultimos.getInt(2);
            if(contestNumber > 0) {
                count++;
            }
        }
        ultimos.close();
        // The message stays null when no existing association was found, and that null chooses the
        // no-dialog path below.
        String message = null;
        if(count > 0) {
            // Wording follows two counts: associated rows (one or several contests) and selected
            // bets (one or several games). For example, three selected bets with one associated
            // row give "Estes jogos estão associados a outro concurso."
            if(count == 1 && selectedCount == 1) {
                message = "Este jogo está associado a outro concurso.\n";
            } else if(count == 1 && selectedCount > 1) {
                message = "Estes jogos estão associados a outro concurso.\n";
            } else if(count > 1 && selectedCount == 1) {
                message = "Este jogo está associado a outros concursos.\n";
            } else {
                message = "Estes jogos estão associados a outros concursos.\n";
            }
            message += "\nDeseja continuar?";
        }
        if(message != null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
            .setTitle("Atenção!")
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The values are copied into a list when the user confirms, so the task gets
                    // the selection as it is at that moment.
                    List<DrawResult> games = new ArrayList<>(selectedGames.values());
                    for(DrawResult game : games) {
                        game.setWon(true);
                    }
                    BetActionTask task = new BetActionTask(view, OperacaoBolao.ASSOCIACAO, game, games, app.getContestNumber());
                    task.execute();
                }
            });
            builder.show();
        } else {
            // Same steps as the confirmed path, run at once because none of the selected bets is
            // associated elsewhere.
            List<DrawResult> games = new ArrayList<>(selectedGames.values());
            for(DrawResult drawResult : games) {
                drawResult.setWon(true);
            }
            BetActionTask task = new BetActionTask(view, OperacaoBolao.ASSOCIACAO, game, games, app.getContestNumber());
            task.execute();
        }
    }

    /**
     * Loads the first selected bet and posts a BetBuilder for it in the default game mode with
     * both flags true. Only the first key matters, so the method fits a single selection. The map
     * must be non-empty, or next() throws.
     */
    public static void openBetDetail(View view, DordaNoApp app) {
        final Long id = selectedGames.keySet().iterator().next();
        Bet bet = app.getDbHelper().findJogoBolao(app.getSelectedGame(), id);
        // Id and title are cleared on the loaded bet, so the BetBuilder receives a bet that
        // carries neither.
        bet.setId(null);
        bet.setTitle(null);
        DordaNoActivity.getHandler().post(new BetBuilder(view, bet, true, true, BetBuilder.GameMode.PADRAO));
    }

    /**
     * Builds the repeat-bet dialog. With edit false it creates a new run starting at the app's
     * current contest. With edit true it renews a run starting just after the first selected bet's
     * points value. The contest range the user confirms travels through the range label's text,
     * which the positive button parses back into two numbers.
     */
    private static void showTeimosinhaDialog(final View view, final boolean edit) {
        final Activity activity = (Activity) view.getContext();
        final DordaNoApp app = (DordaNoApp) activity.getApplication();
        final LayoutInflater inflater = activity.getLayoutInflater();
        // The dialog reuses the conferencia layout; the extras row and both checkboxes are hidden
        // so only the disclaimer, spinner and range label show.
        View dialogView = inflater.inflate(R.layout.conferencia_dialog, (ViewGroup) view, false);
        LinearLayout extrasNumbers = dialogView.findViewById(R.id.conferencia_extras_numbers);
        extrasNumbers.setVisibility(View.GONE);
        MaterialCheckBox teimosinha = dialogView.findViewById(R.id.teimosinha);
        teimosinha.setVisibility(View.GONE);
        MaterialCheckBox createTeimosinha = dialogView.findViewById(R.id.cria_teimosinha);
        createTeimosinha.setVisibility(View.GONE);
        TextView disclaimerTeimosinha = dialogView.findViewById(R.id.disclaimer_teimosinha);
        final TextView rangeConcursos = dialogView.findViewById(R.id.range_concursos);
        disclaimerTeimosinha.setVisibility(View.VISIBLE);
        // Each spinner selection rewrites the range label; the positive button relies on that text
        // being present.
        final AppCompatSpinner spinnerTeimosinha = dialogView.findViewById(R.id.spinner_concursos_teimosinha);
        spinnerTeimosinha.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    rangeConcursos.setVisibility(View.VISIBLE);
                    List<DrawResult> games = new ArrayList<>(selectedGames.values());
                    int start;
                    // In renew mode the start comes from the first selected DrawResult. Map value
                    // order decides which bet that is when several are selected.
                    if(edit) {
                        start = games.get(0).getPoints() + 1;
                    } else {
                        start = app.getContestNumber();
                    }
                    String teimosinhaLabel = (String) spinnerTeimosinha.getSelectedItem();
                    // Spinner entries are numeric strings, parsed as the number of contests in the
                    // run.
                    int concursos = Integer.parseInt(teimosinhaLabel);
                    // The range is inclusive: starting at contest 2500 with "8" selected gives
                    // "Concurso 2500 até 2507".
                    int end = start + concursos - 1;
                    rangeConcursos.setText("Concurso " + start + " até " + end);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        Lottery lottery = app.getSelectedGame();
        // Spinner choices come from the string-array resource the selected lottery reports through
        // getLayoutRes.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(dialogView.getContext(), lottery.getLayoutRes(), R.layout.spinner_teimosinha);
        adapter.setDropDownViewResource(R.layout.spinner_teimosinha_dropdown);
        spinnerTeimosinha.setAdapter(adapter);
        spinnerTeimosinha.setVisibility(View.VISIBLE);
        new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
        .setView(dialogView)
        .setTitle(edit?"Renovar Teimosinha?":"Criação de Teimosinha")
        .setIcon(edit?R.drawable.ic_refresh_black_24dp:R.drawable.ic_settings_black_24dp)
        .setPositiveButton(edit?"Sim":"Criar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The range is read back from the label rather than recomputed, so it matches
                // exactly what the user saw.
                String range = rangeConcursos.getText().toString();
                // Each group accepts one to four digits. A label with a five-digit contest, or
                // with no text, does not match and ends in the failure toast.
                String pattern = "Concurso (\\d{1,4}) até (\\d{1,4})";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(range);
                if(m.matches()) {
                    int firstCount = Integer.parseInt(m.group(1));
                    int secondCount = Integer.parseInt(m.group(2));
                    ArrayList<DrawResult> selected = new ArrayList<>(selectedGames.values());
                    // A run is refused when any selected bet already has an association inside the
                    // chosen inclusive range.
                    if(app.getDbHelper().hasConcursoAssociado(selected, firstCount, secondCount)) {
                        Toast.makeText(view.getContext(), "Não foi possível criar a teimosinha, pois já existe jogo associado", Toast.LENGTH_LONG).show();
                    } else {
                        BetActionTask t = new BetActionTask(view, OperacaoBolao.ASSOCIACAO, lottery, selected, app.getContestNumber());
                        t.setFirstCount(firstCount);
                        t.setSecondCount(secondCount);
                        // Flag 1 marks a renewal and 0 a new run; first and second count carry the
                        // range bounds.
                        t.setFlag(edit ? 1 : 0);
                        t.execute();
                    }
                } else {
                    Toast.makeText(activity, "Não foi possível obter os concursos", Toast.LENGTH_SHORT).show();
                }
            }
        })
        .setNegativeButton(edit?"Não":"Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining only has an effect in renew mode, where it sends
                // NAO_RENOVACAO_TEIMOSINHA with contest 0 for the selected bets.
                if(edit) {
                    Lottery game = app.getSelectedGame();
                    ArrayList<DrawResult> selected = new ArrayList<>(selectedGames.values());
                    BetActionTask t = new BetActionTask(view, OperacaoBolao.NAO_RENOVACAO_TEIMOSINHA, game, selected, 0);
                    t.execute();
                }
            }
        })
        .show();
    }

    public static void showCreateTeimosinha(View view) {
        showTeimosinhaDialog(view, false);
    }

    /**
     * Asks before removing the selected bets' association with the current contest. The prompt is
     * built from string resources and grows extra sentences when the selection contains bets with
     * extras or bets marked as won.
     */
    public static void showDisassociateDialog(final View view) {
        final Activity activity = (Activity) view.getContext();
        final DordaNoApp app = (DordaNoApp) activity.getApplication();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.desassociar_dialog, (ViewGroup) view, false);
        TextView desassociarMessage = dialogView.findViewById(R.id.desassociar_message);
        Set<Long> keys = MyGamesPanel.selectedGames.keySet();
        // With an empty selection the message view keeps whatever text the layout defines.
        if(!keys.isEmpty()) {
            boolean hasExtras = false;
            boolean isPremiado = false;
            for(Long key : keys) {
                DrawResult game = MyGamesPanel.selectedGames.get(key);
                if (game != null) {
                    // A bet counts for the extras sentence only when both extras and points are
                    // above zero. Each flag stops changing once it is set.
                    if (!hasExtras && game.getExtras() > 0 && game.getPoints() > 0) {
                        hasExtras = true;
                    }
                    if (!isPremiado && game.isWon()) {
                        isPremiado = true;
                    }
                }
            }
            // The contest number is formatted into the base message; the fim string is always
            // appended last.
            String message = activity.getString(R.string.desassociar_message, app.getContestNumber()+"");
            if(hasExtras) {
                message += activity.getString(R.string.desassociar_message_extras);
            }
            if(isPremiado) {
                message += activity.getString(R.string.desassociar_message_premiado);
            }
            message += activity.getString(R.string.desassociar_message_fim);
            desassociarMessage.setText(message);    
        }
        new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
        .setView(dialogView)
        .setTitle("Desassociar Jogo")
        .setIcon(R.drawable.ic_help_outline_black_24dp)
        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Lottery game = app.getSelectedGame();
                ArrayList<DrawResult> selected = new ArrayList<>(selectedGames.values());
                BetActionTask t = new BetActionTask(view, OperacaoBolao.DESASSOCIACAO, game, selected, 0);
                t.execute();
            }
        })
        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirms deletion of the whole current selection, then starts an EXCLUSAO task with contest
     * 0 for the selected lottery.
     */
    public static void showDeleteDialog(final View view) {
        final Activity activity = (Activity) view.getContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.excluir_dialog, (ViewGroup) view, false);
        new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
        .setView(dialogView)
        .setTitle("Exclusão de Jogos")
        .setIcon(R.drawable.ic_delete_black_24dp)
        .setPositiveButton("Excluir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DordaNoApp app = (DordaNoApp) activity.getApplication();
                Lottery game = app.getSelectedGame();
                ArrayList<DrawResult> selected = new ArrayList<>(selectedGames.values());
                BetActionTask t = new BetActionTask(view, OperacaoBolao.EXCLUSAO, game, selected, 0);
                t.execute();
            }
        })
        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Lists the rows for the selected ids in a dialog. The work is posted to a Handler on the
     * calling thread's looper, so it runs after the current event, such as the label click,
     * finishes.
     */
    public static void showAssociatedGamesDialog(final View view) {
        Handler postHandler = new Handler();
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = (Activity) view.getContext();
                final DordaNoApp app = (DordaNoApp) activity.getApplication();
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.meusjogos_associados_dialog, (ViewGroup) view, false);
                // The cursor stays open while the adapter shows it, and the dismiss listener
                // closes it. Closing earlier would empty the list.
                Cursor ultimos = app.getDbHelper().queryJogosConferencia(app.getSelectedGame(), MyGamesPanel.selectedGames.keySet());
                SavedGamesAdapter adapter = new SavedGamesAdapter(activity, ultimos);
                ListView list = dialogView.findViewById(R.id.list_associated_games);
                list.setAdapter(adapter);
                new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom)
                .setView(dialogView)
                .setTitle("Jogos Associados")
                .setIcon(R.drawable.ic_link_black_24dp)
                .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(ultimos!=null) {
                                ultimos.close();
                            }
                        }
                    }
                )
                .show();
            }
        });
    }

    /**
     * Opens the same dialog as showCreateTeimosinha, but in renew mode.
     */
    public static void showRenewTeimosinha(View view) {
        showTeimosinhaDialog(view, true);
    }

    /**
     * Offers association choices. The choice index routes the action: 0 goes through
     * confirmAssociation, 1 associates directly with the current contest, and 2 opens repeat-bet
     * creation. The third item exists only when disableTeimosinha is false.
     */
    public static void showAssociationOptions(final View view, boolean disableTeimosinha) {
        final DordaNoApp app = (DordaNoApp) view.getContext().getApplicationContext();
        CharSequence[] items;
        if(!disableTeimosinha) {
            items = new CharSequence[] { "Associar a todos os concursos", "Associar ao Concurso " + app.getContestNumber(), "Criar Teimosinha" };
        } else {
            items = new CharSequence[] { "Associar a todos os concursos", "Associar ao Concurso " + app.getContestNumber() };
        }
        new MaterialAlertDialogBuilder(view.getContext(), R.style.AlertDialogCustom)
        .setTitle("Selecione uma Opção")
        .setItems(items,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Indexes 0 and 1 both act on the lottery selected in the app when the item is
                    // tapped.
                    if (which == 0 || which == 1) {
                        final Lottery game = app.getSelectedGame();
                        if (which == 0) {
                            // Posting defers confirmAssociation until after this list dialog's
                            // click handling returns, so its own dialog opens on a later loop
                            // pass.
                            Handler h = new Handler();
                            h.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        confirmAssociation(app, view, game);
                                    }
                                }
                            );
                        } else {
                            // Unlike option 0, this path skips the existing-association check and
                            // does not mark the bets as won.
                            ArrayList<DrawResult> selected = new ArrayList<>(selectedGames.values());
                            BetActionTask t = new BetActionTask(view, OperacaoBolao.ASSOCIACAO, game, selected, app.getContestNumber());
                            t.execute();
                        }
                    } else {
                        showCreateTeimosinha(view);
                    }
                }
            })
        .show();
    }

    /**
     * Replaces the children of numbersList with one label per number and returns how many labels
     * were highlighted as selected. Super Sete numbers are grouped into vertical columns. Other
     * games are laid out in rows of ten. Federal entries become ticket text labels. In CONSULTA
     * mode with a selection, the roles swap: the selection is drawn, and drawn numbers are
     * highlighted.
     */
    public static int populateNumbers(ScreenMode screen, Lottery game,
                                      LinearLayout numbersList, List<String> allNumbers,
                                      List<String> selectedNumbers) {
        numbersList.removeAllViews();
        int ticket = 0;
        DordaNoApp app = (DordaNoApp) numbersList.getContext().getApplicationContext();
        int buttonTextColor = ContextCompat.getColor(numbersList.getContext(), R.color.colorSecondaryDark);
        // The lottery checks are computed once and decide the layout branch, the sizing and the
        // labels below.
        boolean isFederal = game.equals(Lottery.FEDERAL);
        boolean isSuperSete = game.equals(Lottery.SUPERSETE);
        int NUM_BUTTONS = 10;
        if(isFederal) {
            if(allNumbers.size()>1) {
                // For Federal, element 1 of allNumbers is a ticket code. It is removed from the
                // caller's list, so it is neither drawn nor left there. With one element or fewer,
                // ticket stays 0.
                ticket = Integer.parseInt(allNumbers.remove(1));
            }
        }
        Bet bet = BetBuilder.getOrCreateBet(game);
        // Fixed numbers of the bet being built get the warning style in random-style modes.
        List<String> fixed = new ArrayList<>(bet.getFixed());
        List<String> numbersClone = new ArrayList<>(allNumbers);
        // "00" is moved from the front to the end of the copy, so in games that use it it shows
        // after the highest number.
        if(numbersClone.contains("00")) {
            numbersClone.remove("00");
            numbersClone.add("00");
        } else if(isSuperSete && selectedNumbers != null && selectedNumbers.get(0).length()==1) {
            // prefix each Super Sete number with its 1-based column
            for(int i=0; i<selectedNumbers.size(); i++) {
                selectedNumbers.add(i, (i + 1) + selectedNumbers.remove(i));
            }
        }
        // Super Sete has seven columns, so seven labels per group instead of ten.
        if(isSuperSete) {
            NUM_BUTTONS = 7;
        }
        // Row count for the row layout, using integer division plus one: 25 numbers at 10 per row
        // give 3 rows.
        int rows = (numbersClone.size() / NUM_BUTTONS) + 1;
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, app.getDisplayMetrics());
        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // One density-independent pixel of margin, plus one extra raw pixel on the left and right.
        rowLayout.setMargins(marginPx+1, marginPx, marginPx+1, marginPx);
        // Label scale: 0.8 by default, 0.7 on large screens, and 0.75 on low-density screens. The
        // low-density check runs last, so it wins when both apply.
        float scale = 0.8f;
        if(app.getResources().getBoolean(R.bool.is_large_screen)) {
            scale = 0.7f;
        }
        if(app.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {
            scale = 0.75f;
        }
        // A 1080 px wide screen at scale 0.8 gives (1080 / 10.5) * 0.8, which truncates to 82 px
        // per label.
        int buttonSize = (int) ((app.getDisplayMetrics().widthPixels/10.5f) * scale);
        LinearLayout.LayoutParams lparamsButton;
        if(isFederal) {
            lparamsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // Federal labels wrap their content, so this size only sets the text size. The width
            // is divided as an int first: 1080 / 9 = 120, times 0.8 gives 96.
            buttonSize = (int) ((app.getDisplayMetrics().widthPixels/9) * scale);
        } else {
            lparamsButton = new LinearLayout.LayoutParams(
                buttonSize,
                buttonSize);
        }
        // Vertical margins are zero, so rows touch apart from the row layout's own margins.
        lparamsButton.setMargins(marginPx, 0, marginPx, 0);
        // Counts highlighted labels and becomes the return value.
        int numSelecionados = 0;
        if(isSuperSete) {
            // In a Super Sete query the selection is drawn, and each label is highlighted when the
            // drawn results contain it.
            boolean consultaDezenas = screen.equals(ScreenMode.CONSULTA) && selectedNumbers != null;
            LinearLayout rowLayoutElement = new LinearLayout(numbersList.getContext());
            rowLayoutElement.setOrientation(LinearLayout.HORIZONTAL);
            rowLayoutElement.setGravity(Gravity.TOP|Gravity.LEFT);
            rowLayoutElement.setLayoutParams(rowLayout);
            String f = null;
            LinearLayout llv = null;
            // one vertical column per leading column digit
            for(int j = 0; j<(consultaDezenas?selectedNumbers:allNumbers).size(); j++) {
                String s = (consultaDezenas?selectedNumbers:allNumbers).get(j);
                if(f == null) {
                    f = s;
                }
                // A new column starts when the first character, which is the column digit,
                // changes. "11", "13", "24" give column 1 with 1 and 3, and column 2 with 4.
                if(!f.substring(0, 1).equals(s.substring(0, 1)) || llv == null) {
                    if(llv != null) {
                        rowLayoutElement.addView(llv);
                    }
                    llv = new LinearLayout(rowLayoutElement.getContext());
                    llv.setOrientation(LinearLayout.VERTICAL);
                    llv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
                }
                TextView button = new TextView(llv.getContext());
                // Only the characters after the column digit are shown.
                button.setText(s.substring(1));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (buttonSize*0.5));
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setGravity(Gravity.CENTER);
                button.setLayoutParams(lparamsButton);
                // Three styles: error circle for a selected or hit number, warning circle for a
                // fixed number while building a random or closing bet, and a plain circle
                // otherwise.
                if(selectedNumbers != null && (consultaDezenas?allNumbers.contains(s):selectedNumbers.contains(s))) {
                    numSelecionados++;
                    button.setBackgroundResource(R.drawable.circle_shape_error);
                    button.setShadowLayer(5, 0, 0, Color.BLACK);
                    button.setTextColor(Color.WHITE);
                } else if(screen.equals(ScreenMode.NOVO_JOGO) &&
                    (BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.RANDOMICO) ||
                        BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.FECHAMENTO)) &&
                    fixed.contains(s)) {
                    button.setTextColor(Color.WHITE);
                    button.setShadowLayer(5, 0, 0, Color.BLACK);
                    button.setBackgroundResource(R.drawable.circle_shape_warning);
                } else {
                    button.setBackgroundResource(R.drawable.circle_shape);
                    button.setTextColor(buttonTextColor);
                    button.setShadowLayer(0, 0, 0, 0);
                }
                llv.addView(button);
                f = s;
            }
            // The last open column is only added after the loop, because columns are otherwise
            // added when the next one starts.
            rowLayoutElement.addView(llv);
            numbersList.addView(rowLayoutElement);
        } else {
            // counter persists across rows, so each row resumes where the previous row stopped.
            for (int i = 0, counter = 0; i < rows; i++) {
                LinearLayout rowLayoutElement = new LinearLayout(numbersList.getContext());
                rowLayoutElement.setOrientation(LinearLayout.HORIZONTAL);
                rowLayoutElement.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                rowLayoutElement.setLayoutParams(rowLayout);
                if (isFederal) {
                    rowLayoutElement.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, app.getDisplayMetrics()), 0, 0, 0);
                }
                List<String> list1, list2;
                // list2 is the list drawn and list1 is the list used for highlighting. Outside a
                // query, the game's numbers are drawn and the selection is highlighted. In a query
                // with a selection, the selection is drawn and the game's numbers are highlighted.
                if (selectedNumbers != null && screen.equals(ScreenMode.CONSULTA)) {
                    list1 = numbersClone;
                    list2 = selectedNumbers;
                } else {
                    list1 = selectedNumbers;
                    list2 = numbersClone;
                }
                for (int j = counter; j < list2.size(); j++) {
                    TextView button = new TextView(rowLayoutElement.getContext());
                    String number = list2.get(j);
                    button.setText(number);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (buttonSize*0.5));
                    button.setTypeface(Typeface.DEFAULT_BOLD);
                    button.setGravity(Gravity.CENTER);
                    button.setLayoutParams(lparamsButton);
                    // A null list1 means nothing is highlighted, which happens when no selection
                    // is passed outside query mode.
                    if (list1 != null && list1.contains(number)) {
                        numSelecionados++;
                        button.setBackgroundResource(R.drawable.circle_shape_error);
                        button.setShadowLayer(5, 0, 0, Color.BLACK);
                        button.setTextColor(Color.WHITE);
                    } else if(screen.equals(ScreenMode.NOVO_JOGO) &&
                        BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.RANDOMICO) &&
                        fixed.contains(number)) {
                        button.setTextColor(Color.WHITE);
                        button.setShadowLayer(5, 0, 0, Color.BLACK);
                        button.setBackgroundResource(R.drawable.circle_shape_warning);
                    } else if (!isFederal) {
                        button.setBackgroundResource(R.drawable.circle_shape);
                        button.setTextColor(buttonTextColor);
                        button.setShadowLayer(0, 0, 0, 0);
                    } else if (ticket == 0) {
                        // Federal labels keep no background and show ticket text instead. Ticket 0
                        // is a plain ticket, 1 to 9 is a fraction of ten, 10 is a whole ticket and
                        // 11 is a raffle. Other values leave just the number.
                        button.setText(Html.fromHtml("Bilhete: " + number));
                    } else if (ticket <= 10) {
                        if (ticket == 10) {
                            button.setText(Html.fromHtml("Bilhete inteiro: " + number));
                        } else {
                            button.setText(Html.fromHtml("Bilhete " + ticket + "/10: " + number));
                        }
                    } else if (ticket == 11) {
                        button.setText(Html.fromHtml("Rifa: " + number));
                    }
                    rowLayoutElement.addView(button);
                    counter++;
                    // For a positive counter this equals counter % NUM_BUTTONS == 0, so a row
                    // closes after every tenth label: at counters 10, 20 and so on.
                    if ((counter - NUM_BUTTONS) % NUM_BUTTONS == 0) {
                        break;
                    }
                }
                numbersList.addView(rowLayoutElement);
            }
        }
        // Callers get the number of highlighted labels, for example a hit count when showing
        // results.
        return numSelecionados;
    }

    /**
     * Unlike openBetDetail, keeps the bet's id and title. It asks the database whether the bet has
     * no contest yet and passes that as BetBuilder's fourth argument.
     */
    public static void openBetDetailOrEdit(final View view, DordaNoApp app) {
        final Long id = selectedGames.keySet().iterator().next();
        boolean pendente = app.getDbHelper().isJogoSemConcurso(app.getSelectedGame(), id);
        Bet bet = app.getDbHelper().findJogoBolao(app.getSelectedGame(), id);
        DordaNoActivity.getHandler().post(new BetBuilder(view, bet, true, pendente, BetBuilder.GameMode.PADRAO));
    }

    /**
     * Returns a slide animation but does not start it. Fade-in makes the view visible at once;
     * fade-out hides it with GONE when the animation ends.
     */
    private static Animation createFadeAnimation(final View view, final int viewId, boolean fadeIn, int delay) {
        Animation anim;
        if(fadeIn) {
            view.findViewById(viewId).setVisibility(View.VISIBLE);
            anim = AnimationUtils.makeInAnimation(view.getContext(), false);
            // The delay counts in steps of 100 ms starting from 1: delay 1 starts at once, and
            // delay 2 starts after 100 ms.
            anim.setStartOffset((delay-1)*100);
        } else {
            anim = AnimationUtils.makeOutAnimation(view.getContext(), true);
            anim.setStartOffset((delay-1)*100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding in onAnimationEnd lets the slide-out play out before the view leaves
                    // the layout.
                    view.findViewById(viewId).setVisibility(View.GONE);
                }
            });
        }
        return anim;
    }

    /**
     * The only accessor that creates the map when it is missing; the other static methods assume
     * it already exists.
     */
    public static Map<Long, DrawResult> getSelectedGames() {
        if (MyGamesPanel.selectedGames == null) {
            MyGamesPanel.selectedGames = new HashMap<>();
        }
        return MyGamesPanel.selectedGames;
    }

    public static int getCursorCount() {
        return MyGamesPanel.cursorCount;
    }

    public static boolean getNeedsRefresh() {
        return MyGamesPanel.needsRefresh;
    }

    public static boolean getSelectionMode() {
        return MyGamesPanel.selectionMode;
    }

    /**
     * Runs on every load: the selection is emptied, selection mode is turned off, and the title is
     * marked for refresh.
     */
    public static void resetSelection() {
        MyGamesPanel.setSelectedGames(new HashMap<>());
        MyGamesPanel.setSelectionMode(false);
        MyGamesPanel.setNeedsRefresh(true);
    }

    /**
     * Adds the bet to the selection or removes it. It then shows or hides the action buttons with
     * staggered animations and rewrites the title with the selection count, or with the associated
     * count when nothing is selected.
     */
    public static void toggleGame(View view, long id, DrawResult game) {
        if(selectedGames.containsKey(id)) {
            selectedGames.remove(id);
        } else {
            selectedGames.put(id, game);
        }
        DordaNoApp app = (DordaNoApp) view.getContext().getApplicationContext();
        LinearLayout selectedGamesButtons = view.findViewById(R.id.selection_fab_buttons);
        FloatingActionButton svd = view.findViewById(R.id.button_exclude);
        FloatingActionButton lnk = view.findViewById(R.id.button_associate);
        // The alpha byte is masked off and the rest turned into hex for the HTML font tag, which
        // takes an RGB colour.
        String connectedGames = "<font color='#" + Integer.toHexString(ContextCompat.getColor(view.getContext(), R.color.colorSecondaryDark) & 0x00ffffff) + "'>Meus Jogos: ";
        TextView titulo = view.findViewById(R.id.selection_message);
        String message;
        if (!MyGamesPanel.selectedGames.isEmpty()) {
            selectedGamesButtons.setVisibility(View.VISIBLE);
            int selectedCount = MyGamesPanel.selectedGames.size();
            // Association is offered for a single bet only. When the selection grows to two, the
            // associate button slides out while delete stays.
            if (selectedCount > 1) {
                message = connectedGames + selectedCount + " jogos selecionados";
                if (svd.getVisibility() == View.GONE) {
                    svd.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_exclude, true, 2));
                }
                // The check on exactly two means the button only animates on the step from one to
                // two selected.
                if (lnk.getVisibility() == View.VISIBLE && selectedCount == 2) {
                    lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, false, 1));
                }
            } else {
                svd.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_exclude, true, 2));
                lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, true, 1));
                message = connectedGames + selectedCount + " jogo selecionado";
            }
        } else {
            // With nothing selected, both buttons slide out, but only if they are showing.
            if (lnk.getVisibility() == View.VISIBLE) {
                lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, false, 1));
            }
            if (svd.getVisibility() == View.VISIBLE) {
                svd.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_exclude, false, 2));
            }
            // The singular and plural wording follows associatedCount from the last load.
            if (MyGamesPanel.associatedCount > 0) {
                if (MyGamesPanel.associatedCount == 1) {
                    message = connectedGames + MyGamesPanel.associatedCount + " jogo associado";
                } else {
                    message = connectedGames + MyGamesPanel.associatedCount + " jogos associados";
                }
            } else {
                message = connectedGames + "Não há jogos associados";
            }
        }
        message = message + "</font>";
        titulo.setText(Html.fromHtml(message));
        // invalidateOptionsMenu makes the activity rebuild its menu so the menu can follow the new
        // selection.
        MyGamesPanel.setNeedsRefresh(false);
        ((Activity) view.getContext()).invalidateOptionsMenu();
    }

    /**
     * Toggles select-all. Entering selection mode puts one DrawResult per cursor row into
     * selectedGames. Leaving it removes each row's id. Buttons and title are then updated much as
     * in toggleGame. Nothing happens when the view has no bets list.
     */
    public static void updateSelectionView(DordaNoApp app, View view) {
        RecyclerView rv1 = view.findViewById(R.id.betsRecyclerView);
        if (rv1 != null) {
            Lottery game = app.getSelectedGame();
            // The flag is flipped before the loop, so the loop branch follows the new mode.
            MyGamesPanel.setSelectionMode(!MyGamesPanel.getSelectionMode());
            BetCursorAdapter adapter2 = (BetCursorAdapter) rv1.getAdapter();
            if (adapter2 != null) {
                // Moves the adapter's own cursor to each position in turn, so after the loop the
                // cursor is left at the last row.
                for (int i = 0; i < adapter2.getItemCount(); i++) {
                    Cursor cursor = adapter2.getCursor();
                    cursor.moveToPosition(i);
                    Long id = cursor.getLong(0);
                    if (MyGamesPanel.getSelectionMode()) {
                        // Column 1 holds the numbers separated by spaces: "01 02 03 04 05 06"
                        // gives a count of 6.
                        int count = cursor.getString(1).split(" ").length;
                        int points = cursor.getInt(5);
                        int hits = cursor.getInt(6);
                        int extras = cursor.getInt(7);
                        int betId = cursor.getInt(9);
                        int prize = cursor.getInt(13);
                        boolean isPremiado = prize > 0;
                        // The prize amount is worked out by the lottery from how many numbers the
                        // bet has and the current contest.
                        double amount = game.getPrize(count, app.getContestNumber());
                        DrawResult onPairs = new DrawResult(id, points, hits, extras, count, amount, betId, isPremiado);
                        onPairs.setWon(isPremiado);
                        MyGamesPanel.selectedGames.put(id, onPairs);
                    } else {
                        MyGamesPanel.selectedGames.remove(id);
                    }
                }
                // Rebinds every row so the selection state of each row is redrawn.
                adapter2.notifyDataSetChanged();
            }
            LinearLayout selectedGamesButtons = view.findViewById(R.id.selection_fab_buttons);
            FloatingActionButton svd = view.findViewById(R.id.button_exclude);
            FloatingActionButton lnk = view.findViewById(R.id.button_associate);
            String connectedGames = "<font color='#" + Integer.toHexString(ContextCompat.getColor(view.getContext(), R.color.colorSecondaryDark) & 0x00ffffff) + "'>Meus Jogos: ";
            TextView titulo = view.findViewById(R.id.selection_message);
            String message;
            if (!MyGamesPanel.selectedGames.isEmpty()) {
                selectedGamesButtons.setVisibility(View.VISIBLE);
                // The delays here are the reverse of toggleGame's: delete enters first and
                // associate second.
                if (svd.getVisibility() == View.GONE) {
                    svd.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_exclude, true, 1));
                }
                int selectedCount = MyGamesPanel.selectedGames.size();
                if (selectedCount > 1) {
                    message = connectedGames + selectedCount + " jogos selecionados";
                    if (lnk.getVisibility() == View.VISIBLE) {
                        lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, false, 2));
                    }
                } else {
                    lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, true, 2));
                    message = connectedGames + selectedCount + " jogo selecionado";
                }
            } else {
                if (lnk.getVisibility() == View.VISIBLE) {
                    lnk.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_associate, false, 1));
                }
                // Unlike toggleGame, the delete button is animated out here even if it is already
                // hidden.
                svd.startAnimation(MyGamesPanel.createFadeAnimation(view, R.id.button_exclude, false, 2));
                if (MyGamesPanel.associatedCount > 0) {
                    if (MyGamesPanel.associatedCount == 1) {
                        message = connectedGames + MyGamesPanel.associatedCount + " jogo associado";
                    } else {
                        message = connectedGames + MyGamesPanel.associatedCount + " jogos associados";
                    }
                } else {
                    message = connectedGames + "Não há jogos associados";
                }
            }

            message = message + "</font>";
            titulo.setText(Html.fromHtml(message));
            // Marks the title as current, as toggleGame does through the setter.
            needsRefresh = false;
            ((Activity) view.getContext()).invalidateOptionsMenu();
        }
    }

    /**
     * Always builds a GamesCursorLoader, whatever the id and arguments.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new GamesCursorLoader(context);
    }

    /**
     * Binds the loaded cursor, clears any old selection, sets up the empty or populated state, and
     * wires the contest navigation controls. Each of those controls restarts loader 1, which
     * brings control back here with fresh data.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        int rows = data.getCount();
        // Resetting on each load keeps the selection from holding ids of bets that are no longer
        // listed.
        MyGamesPanel.resetSelection();
        LinearLayout selectedGamesButtons = rootView.findViewById(R.id.selection_fab_buttons);
        RecyclerView rv = rootView.findViewById(R.id.betsRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        LinearLayout progressBar = rootView.findViewById(R.id.progress_recycler_view);
        progressBar.setVisibility(View.GONE);
        // With rows the action buttons start hidden until something is selected. With none, the
        // container shows only the generate button.
        if (rows > 0) {
            selectedGamesButtons.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.GONE);
            selectedGamesButtons.setVisibility(View.VISIBLE);
            FloatingActionButton supersete = rootView.findViewById(R.id.button_generate);
            // The generate button moves the activity's pager to page index 2.
            supersete.setVisibility(View.VISIBLE);
            supersete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof DordaNoActivity) {
                            ((DordaNoActivity) context).getViewPager().setCurrentItem(2);
                        } else if(context instanceof LoteriaFederalActivity) {
                            ((LoteriaFederalActivity) context).getViewPager().setCurrentItem(2);
                        }
                    }
                }
            );
        }
        LinearLayout bottomMenu = rootView.findViewById(R.id.bottom_nav_layout);
        bottomMenu.setVisibility(View.VISIBLE);
        ImageButton previousContest = rootView.findViewById(R.id.previous_contest);
        previousContest.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int contestNumber = app.getContestNumber();
                    // The contest stays at 1 or above; the loader is restarted either way.
                    if (contestNumber > 1) {
                        contestNumber--;
                        app.setContestNumber(contestNumber);
                    }
                    ((Activity) rootView.getContext()).getLoaderManager().restartLoader(1, null, MyGamesPanel.this);
                }
            }
        );
        ImageButton nextContest = rootView.findViewById(R.id.next_contest);
        nextContest.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int contestNumber = app.getContestNumber();
                    // The contest is capped at 10000; at the cap, pressing only reloads.
                    if (contestNumber < 10000) {
                        app.setContestNumber(contestNumber + 1);
                    }
                    ((Activity) rootView.getContext()).getLoaderManager().restartLoader(1, null, MyGamesPanel.this);
                }
            }
        );
        // The associated count appears only when the list has rows; an empty list shows the bare
        // title.
        String betsTitle = "<font color='#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorSecondaryDark) & 0x00ffffff) + "'>Meus Jogos";
        if (rows > 0) {
            if (associatedCount > 0) {
                if (associatedCount == 1) {
                    betsTitle += ": " + associatedCount + " jogo associado";
                } else {
                    betsTitle += ": " + associatedCount + " jogos associados";
                }
            } else {
                betsTitle += ": Não há jogos associados";
            }
        }
        betsTitle += "</font>";
        TextView titulo = rootView.findViewById(R.id.selection_message);
        titulo.setText(Html.fromHtml(betsTitle));
        // A contest after the last known one shows the future-bet notice below.
        long currentContest = app.getContestNumber();
        long lastContest = app.getLastContestNumber();
        TextView futuro = rootView.findViewById(R.id.jogo_futuro);
        EditText edtNumeroConcurso = rootView.findViewById(R.id.numero_concurso);
        edtNumeroConcurso.setOnEditorActionListener(
            new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is handled; any other editor action returns false
                    // without doing anything.
                    if (v != null && actionId == EditorInfo.IME_ACTION_DONE) {
                        Activity activity = (Activity) rootView.getContext();
                        try {
                            int newContestNumber = Integer.parseInt(v.getText().toString());
                            // Contest 0 is rejected with a toast, and the field keeps the typed
                            // text until the next load.
                            if (newContestNumber == 0) {
                                Toast.makeText(v.getContext(), "O concurso Zero não existe", Toast.LENGTH_LONG).show();
                            } else {
                                app.setContestNumber(newContestNumber);
                                activity.getLoaderManager().restartLoader(1, null, MyGamesPanel.this);
                            }
                        } catch (NumberFormatException nfe) {
                            // Restarting after bad input makes onLoadFinished write the current
                            // contest back into the field.
                            Toast.makeText(v.getContext(), "O valor informado é inválido", Toast.LENGTH_LONG).show();
                            activity.getLoaderManager().restartLoader(1, null, MyGamesPanel.this);
                        }
                    }
                    // Returning false leaves the action unconsumed, so default editor handling
                    // still runs.
                    return false;
                }
            }
        );
        edtNumeroConcurso.setText("" + currentContest);
        if (currentContest > lastContest) {
            futuro.setVisibility(View.VISIBLE);
        } else {
            futuro.setVisibility(View.GONE);
        }
        ((Activity) rootView.getContext()).invalidateOptionsMenu();
    }

    /**
     * Nothing to release here; the adapter keeps the last swapped cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Runs the two queries off the main thread for the game, contest and bolao filter selected in
     * the app at load time.
     */
    private static class GamesCursorLoader extends CursorLoader {
        private DordaNoApp app;

        GamesCursorLoader(Context context) {
            super(context);
            this.app = (DordaNoApp) context.getApplicationContext();
        }

        @Override
        public Cursor loadInBackground() {
            // Written before the cursor is returned, so onLoadFinished sees the count for the same
            // load.
            associatedCount = app.getDbHelper().countJogos(app.getSelectedGame(), app.getContestNumber(), app.getBolaoFilter());
            Cursor weeklyBets = app.getDbHelper().queryJogosComBolao(app.getSelectedGame(), app.getContestNumber(), app.getBolaoFilter());
            // getCount runs on the worker thread, so the cursor is already filled when it reaches
            // the UI thread.
            cursorCount = weeklyBets.getCount();
            return weeklyBets;
        }
    }

    /**
     * Tells populateNumbers which screen is drawing; only NOVO_JOGO and CONSULTA change its
     * behaviour.
     */
    public enum ScreenMode {
        RESULTADO,
        MEUS_JOGOS,
        NOVO_JOGO,
        CONSULTA
    }
}
