/*
 * Drives a lottery bet-building screen whose bet, inclusion mode, number action and matrix,
 * random, group and camera data live in static fields, shared by every instance, dialog callback
 * and posted Runnable. The constructor resets or carries over that state, then the instance is
 * posted to a Handler, where run() lays out the current mode and wires its buttons to the static
 * dialogs. toggleNumber applies taps to the bet's included, fixed and excluded sets and enables
 * buttons. Generated games wait in a static list until incluirJogos or GameCreateTask store them,
 * and matrix data arrives from a web service through an AsyncTask. Order matters: the mode must be
 * set before resetState reads it.
 */
package br.com.dordano.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.AlternatingColorAdapter;
import br.com.dordano.adapter.DezenaAdapter;
import br.com.dordano.adapter.GameListAdapter;
import br.com.dordano.adapter.MonthAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.groups.GameModality;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;
import br.com.dordano.tasks.ClosingTask;
import br.com.dordano.tasks.CombinationTask;
import br.com.dordano.tasks.ContestImportTask;
import br.com.dordano.tasks.ContestLoadTask;
import br.com.dordano.tasks.GameCreateTask;
import br.com.dordano.tasks.GenerateNumbersTask;
import br.com.dordano.tasks.OperacaoJogo;
import br.com.dordano.tasks.RandomCombinationTask;

import com.github.dakusui.combinatoradix.Combinator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Runnable so resetGame can post a fresh instance to the activity Handler, and run()
 * then redraws the screen on that Handler's thread. Only rootView, app, restoreSelections and
 * editable belong to the instance; every other field is static and outlives it.
 */
public class BetBuilder implements Runnable {

    /**
     * Lista de números primos de 2 a 97
     */
    public static final List<Integer> PRIMES = new ArrayList<>(Arrays.asList(
            2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97
    ));
    /**
     * Bet currently being edited; replaced by startNewBet and by the constructor, and read by the
     * dialogs and tasks started from here.
     */
    private static Bet currentBet;
    /**
     * Selects which of the bet's three sets toggleNumber changes; getNumberAction fills in INCLUIR
     * when it is null.
     */
    private static NumberAction currentAction;
    /**
     * Null until assigned; getCurrentMode turns null into PADRAO, but code that reads the field
     * directly gets no such default.
     */
    private static GameMode currentMode;
    private View rootView;
    /**
     * One-based index of the group being filled in GRUPOS_DEZENAS mode; after the last group is
     * confirmed it is groupCount + 1 while the generate dialog is open.
     */
    private static int currentGroup;
    /**
     * Number of groups in GRUPOS_DEZENAS mode; the constructor passes it to initColumns, so it has
     * to be set before a group bet is built.
     */
    private static int groupCount;
    private DordaNoApp app;
    /**
     * First contest number edited in the create dialog; it starts one past the last contest and
     * the dialog buttons keep it between 1 and 10000.
     */
    private static int concursoNumber;
    /**
     * Contest shown in the import and check dialog; its buttons keep it between 1 and the last
     * known contest.
     */
    private static int selectedConcurso;
    /**
     * Bounds of the sum filter used by the SOMA surprise mode; 0 marks a bound not yet computed,
     * which makes setupSumSlider compute fresh bounds.
     */
    private static int sumMin;
    private static int sumMax;
    /**
     * How many numbers the surprise generator picks; resetState sets it to the lottery's numbers
     * per bet, plus one in random mode, and showSurpriseDialog raises it when fixed numbers
     * require more.
     */
    private static Integer numbersCount;
    /**
     * Generation strategy for the surprise dialog; getSurpriseMode and indexOfSurpriseMode put
     * ALEATORIO in place of a null or unknown value.
     */
    private static GenerateNumbersTask.GenerationMode surpriseMode;
    /**
     * Created on first use by getHandler; a Handler built without a Looper attaches to the calling
     * thread's Looper, so the first call has to come from the main thread for the posted view
     * updates to work.
     */
    private static Handler uiHandler;
    //Combinator
    private static Combinator<String> combinator;
    //Matriz
    private static int matrixDezenas = 0;
    /**
     * Numbers per generated game: read from the matrix key in FECHAMENTO mode, driven by the
     * numbers slider in random mode, and forced to 7 for Super Sete random games.
     */
    private static int matrixJogoSize = 0;
    /**
     * Games requested: read from the matrix key, or kept in step with the games slider of the
     * random dialog, which starts it at 1.
     */
    private static int gamesToGenerate = 1;
    /**
     * Matrix keys fetched from the web service, with a placeholder inserted at index 0 so that
     * spinner position 0 means no matrix.
     */
    public static List<String> matrixChoices;
    /**
     * Holds the loaded matrix key in FECHAMENTO mode, but showMatrixResults stores the count of
     * chosen numbers here in random mode and the group dialog stores its filter text here;
     * adapters, ContestLoadTask and incluirJogos receive whichever value it holds.
     */
    private static String selectedMatrix;
    /**
     * Rows of the loaded matrix; each row lists one-based positions into the chosen numbers, which
     * generateFromMatrix turns into games.
     */
    private static List<List<String>> matrixData;
    //Super Sete
    private static int superSeteIndex;
    /**
     * Games waiting to be saved or checked; for camera results the first entry is a pair holding
     * the start and end contest rather than a game.
     */
    private static List<List<String>> games;
    /**
     * Contest range read from a camera result; the end stays null for a single contest until
     * includeCameraGames turns it into 0.
     */
    private static Integer cameraStartValue;
    private static Integer cameraEndValue;
    /**
     * Set by resetGame so the matrix spinner's next callback at position 0 is not treated as a
     * user reset, which would call resetGame again; the first callback of any position clears it.
     */
    private static boolean skipSpinnerCallback;
    /**
     * Whether the games in the games list already carry a complement entry; passed to
     * GameListAdapter and checked before includeColarGames appends a "0" complement.
     */
    private static boolean hasComplement;
    //Outros
    private boolean restoreSelections;
    /**
     * Passed to the grid, month and team controls; when false the footer and its separator are
     * shown.
     */
    private boolean editable;

    /**
     * Rebuilds the shared state for a new screen. With a mode it stores that mode, clears all
     * generation state and starts a new bet; with a null mode, as resetGame posts, the existing
     * matrix and random state survive. A null bet yields a new Bet that inherits the previous
     * bet's multiplier, fixed and excluded numbers, while a given bet is adopted as is. Camera
     * data and the games list are cleared in every case.
     */
    public BetBuilder(View rootView, Bet bet, boolean restoreSelections, boolean editable, GameMode mode) {
        this.rootView = rootView;
        this.app = (DordaNoApp) rootView.getContext().getApplicationContext();
        games = null;
        cameraStartValue = null;
        cameraEndValue = null;

        // The mode is stored before resetState because resetState branches on getCurrentMode and,
        // in random mode, raises numbersCount by one; startNewBet comes last so the new bet
        // follows the reset.
        if (mode != null) {
            BetBuilder.currentMode = mode;
            Lottery lottery = app.getSelectedGame();
            resetState(lottery);
            startNewBet(lottery);
        }
        if (bet == null) {
            int multiplier = 1;
            // The fixed and excluded numbers are copied into new TreeSets so the new bet does not
            // hold the set objects of the bet it replaces.
            TreeSet<String> fixed = new TreeSet<>();
            TreeSet<String> excluded = new TreeSet<>();
            if (currentBet != null) {
                multiplier = currentBet.getMultiplier();
                fixed.addAll(currentBet.getFixed());
                excluded.addAll(currentBet.getExcluded());
            }
            currentBet = new Bet(app.getSelectedGame());
            currentBet.setMultiplier(multiplier);
            currentBet.setFixed(fixed);
            currentBet.setExcluded(excluded);
            // Group bets need their columns allocated before numbers can be added to a group, and
            // the column count comes from the static groupCount.
            if (BetBuilder.currentMode != null && BetBuilder.currentMode.equals(GameMode.GRUPOS_DEZENAS)) {
                currentBet.initColumns(groupCount);
            }
        } else {
            currentBet = bet;
        }
        currentAction = NumberAction.INCLUIR;
        // The import and check dialog starts from the last known contest.
        selectedConcurso = app.getLastContestNumber();
        this.restoreSelections = restoreSelections;
        this.editable = editable;
        // updateButtons and updateStats post their work to the Handler, so those view changes run
        // later rather than inside the constructor.
        updateButtons(rootView);
        if (!app.getSelectedGame().equals(Lottery.FEDERAL)) {
            rootView.findViewById(R.id.layoutStats).setVisibility(View.VISIBLE);
            final boolean isSuperSete = app.getSelectedGame().equals(Lottery.SUPERSETE);
            updateStats(rootView, currentBet, isSuperSete);
        }
    }

    /**
     * Lazily creates the shared bet; once one exists it is returned unchanged, even when a
     * different lottery is passed.
     */
    public static Bet getOrCreateBet(Lottery selectedGame) {
        if (currentBet == null) {
            currentBet = new Bet(selectedGame);
        }
        return currentBet;
    }

    /**
     * Counts Super Sete numbers per column, taking the first character as the column from 1 to 7.
     * For example "15", "17" and "23" give [2, 1, 0, 0, 0, 0, 0]. A first digit outside 1 to 7
     * indexes outside the seven counters and throws.
     */
    private static List<Integer> countByFirstDigit(List<String> numbers) {
        Integer[] counters = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        for (String number : numbers) {
            int index = Integer.parseInt(number.substring(0, 1)) - 1;
            counters[index]++;
        }
        return new ArrayList<>(Arrays.asList(counters));
    }

    /**
     * Returns the shared list itself, so callers that remove or add entries change the games
     * waiting to be saved.
     */
    public static List<List<String>> getGames() {
        return games;
    }

    /**
     * Counts the games random mode can offer. As a side effect it replaces the shared combinator
     * that RandomCombinationTask later receives. The result is capped at 1000, and it is also 1000 when
     * the count is larger or the combinator cannot be built.
     */
    private static int computeCombinationCount() {
        int result = 1000;
        try {
            // Fixed numbers go into every game, so only the remaining numbers are combined.
            List<String> numbers = new ArrayList<>(currentBet.getNumbers());
            numbers.removeAll(currentBet.getFixed());
            // Example: with 10 numbers in the pool, getNumberCount() of 10 and matrixJogoSize of
            // 7, k is 10 - 3 = 7 and the combinator holds C(10, 7) = 120 games, so 120 is
            // returned.
            int k = numbers.size() - (currentBet.getNumberCount() - matrixJogoSize);
            combinator = new Combinator<>(numbers, k);
            // size() is a long; comparing with 1000L before the cast keeps the int conversion from
            // overflowing.
            if (combinator.size() <= 1000L) {
                result = (int) combinator.size();
            }
        } catch (Exception e) {
            // Clearing the combinator keeps RandomCombinationTask from receiving one built for an
            // earlier size. When the chosen numbers are exactly one more than the game size there
            // are n ways to leave one out, so n is returned.
            combinator = null;
            if (currentBet.getNumbers().size() == matrixJogoSize + 1) {
                result = currentBet.getNumbers().size();
            }
        }
        return result;
    }

    public static int getSumMax() {
        return sumMax;
    }

    public static int getSumMin() {
        return sumMin;
    }

    /**
     * Lazily defaults to PADRAO and stores it, so later direct reads of the field see PADRAO too.
     */
    public static GameMode getCurrentMode() {
        if (currentMode == null) {
            currentMode = GameMode.PADRAO;
        }
        return currentMode;
    }

    /**
     * Stores INCLUIR on the first call when no action was set, so every later reader of the field
     * sees the same default.
     */
    public static NumberAction getNumberAction() {
        if (currentAction == null) {
            currentAction = NumberAction.INCLUIR;
        }
        return currentAction;
    }

    /**
     * Stores ALEATORIO when no mode has been chosen yet.
     */
    public static GenerateNumbersTask.GenerationMode getSurpriseMode() {
        if (surpriseMode == null) {
            surpriseMode = GenerateNumbersTask.GenerationMode.ALEATORIO;
        }
        return surpriseMode;
    }

    /**
     * The receipt reader button is offered only on API level 26 and above and never for Super
     * Sete.
     */
    private boolean canUseShortcut() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !app.getSelectedGame().equals(Lottery.SUPERSETE);
    }

    /**
     * Because && binds tighter than ||, a group before the last passes with two or more numbers,
     * while the last group needs between 2 and 59 numbers and the bet's selected count must reach
     * the lottery's numbers per bet. Example: with three groups, group 2 holding 3 numbers passes;
     * group 3 holding 3 passes only if getSelectedCount() reaches getNumbersPerBet(). Past the
     * last group it returns false.
     */
    public static boolean canConfirmGroup(Lottery lottery) {
        Bet bet = getOrCreateBet(lottery);
        return ((bet.getColumnSize(currentGroup) > 1 &&
                currentGroup < groupCount) || currentGroup == groupCount &&
                bet.getColumnSize(currentGroup) > 1 &&
                bet.getColumnSize(currentGroup) < 60 &&
                bet.getSelectedCount() >= lottery.getNumbersPerBet());

    }

    /**
     * True when the seven Super Sete column counts differ by at most one. Counts [2, 2, 1, 1, 1,
     * 1, 1] give max 2 and min 1, so true; [3, 1, 1, 1, 1, 1, 0] give 3 - 0 = 3, so false. An
     * empty list yields seven zeros and counts as narrow.
     */
    public static boolean isNarrowSpread(List<String> numbers) {
        boolean result = false;
        int max = 0, min = 100;
        for (Integer value : countByFirstDigit(numbers)) {
            if (value > max) {
                max = value;
            }
            if (value < min) {
                min = value;
            }
        }
        if (max - min < 2) {
            result = true;
        }
        return result;
    }

    /**
     * Starts over on the same screen: camera and paste modes fall back to PADRAO, the camera range
     * is cleared, the bet is replaced except in group mode, and a new BetBuilder with a null bet
     * and mode is posted to redraw. Matrix fields are not touched here; callers that need them
     * cleared call resetAndRefresh first.
     */
    public static void resetGame(final View rootView) {
        if (currentMode != null &&
                (currentMode.equals(GameMode.CAMERA) ||
                        currentMode.equals(GameMode.COLAR_JOGOS))) {
            currentMode = GameMode.PADRAO;
        }
        cameraStartValue = null;
        cameraEndValue = null;
        skipSpinnerCallback = true;
        DordaNoActivity dordaNoActivity = (DordaNoActivity) rootView.getContext();
        DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
        // The create dialog's contest starts one past the app's current contest.
        concursoNumber = (app.getCurrentConcurso().getCon() + 1);
        // Group mode keeps its bet so the group columns already filled are not lost.
        if (!currentMode.equals(GameMode.GRUPOS_DEZENAS)) {
            startNewBet(app.getSelectedGame());
        }
        // The options menu is rebuilt for the state just reset.
        dordaNoActivity.invalidateOptionsMenu();
        DordaNoActivity.getHandler().post(new BetBuilder(rootView, null, false, true, null));
    }

    /**
     * Only the multiplier carries over from the previous bet; a new Bet is created and the action
     * returns to INCLUIR.
     */
    public static void startNewBet(Lottery lottery) {
        int multiplier = currentBet != null ? currentBet.getMultiplier() : 1;
        currentBet = new Bet(lottery);
        currentBet.setMultiplier(multiplier);
        setCurrentAction(BetBuilder.NumberAction.INCLUIR);
    }

    /**
     * Clears the matrix selection, then rebuilds the matrix spinner from the cached matrixChoices
     * without contacting the service.
     */
    private static void resetAndRefresh(DordaNoActivity dordaNoActivity) {
        resetSpinners(dordaNoActivity);
        setupMatrixSpinner(dordaNoActivity);
    }

    /**
     * Clears the matrix selection and its derived counts, then resets the spinner and hides the
     * matrix info button. The views are null-checked because the current layout may not contain
     * them.
     */
    public static void resetSpinners(DordaNoActivity dordaNoActivity) {
        selectedMatrix = null;
        matrixData = null;
        matrixDezenas = 0;
        matrixJogoSize = 0;
        gamesToGenerate = 0;
        AppCompatSpinner matrixSpinner = dordaNoActivity.findViewById(R.id.spinnerMatrizes);
        if (matrixSpinner != null) {
            matrixSpinner.setSelection(0);
        }
        ImageButton matrixButton = dordaNoActivity.findViewById(R.id.buttonMatrix);
        if (matrixButton != null) {
            matrixButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears everything derived from matrices, random games, camera reads and sum filters, returns
     * to group 1 and ALEATORIO, and sets numbersCount to the lottery's numbers per bet. It reads
     * getCurrentMode, so the mode must be set first. Random mode needs at least one more number
     * than a single bet, so numbersCount becomes 7 for a 6-number bet; camera mode falls back to
     * PADRAO.
     */
    public static void resetState(Lottery lottery) {
        combinator = null;
        matrixDezenas = 0;
        matrixJogoSize = 0;
        gamesToGenerate = 0;
        matrixData = null;
        selectedMatrix = null;
        games = null;
        cameraStartValue = null;
        cameraEndValue = null;
        sumMin = 0;
        sumMax = 0;
        currentGroup = 1;
        surpriseMode = GenerateNumbersTask.GenerationMode.ALEATORIO;
        numbersCount = lottery.getNumbersPerBet();
        if (BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO)) {
            currentAction = BetBuilder.NumberAction.INCLUIR;
        } else if (BetBuilder.getCurrentMode().equals(GameMode.RANDOMICO)) {
            currentAction = BetBuilder.NumberAction.INCLUIR;
            numbersCount = numbersCount + 1;
        } else if (BetBuilder.getCurrentMode().equals(GameMode.CAMERA)) {
            currentMode = GameMode.PADRAO;
        }
    }

    /**
     * Shows the number grid and, for Timemania, the team spinner or, for Dia de Sorte, the month
     * grid, then builds the grid with a column count that suits the lottery.
     */
    private void setupNumberGrid() {
        rootView.findViewById(R.id.numberGridLayout).setVisibility(View.VISIBLE);
        if (app.getSelectedGame().equals(Lottery.TIMEMANIA)) {
            // Team labels come from the database; each IndexedLabel's index is what the bet stores
            // as priority.
            final List<IndexedLabel> labels = app.getDbHelper().listTimesCoracao(null);
            final AppCompatSpinner spinner = rootView.findViewById(R.id.spinTimeMania);
            spinner.setAdapter(new AlternatingColorAdapter(
                    rootView.getContext(), R.layout.row_spinner_time, labels));
            spinner.setEnabled(editable);
            // A priority above 0 means a team was already chosen, so the spinner is moved to the
            // label with that index; the listener attached afterwards writes both index and label
            // back to the bet on each selection.
            if (currentBet.getPriority() > 0) {
                for (int i = 0; i < labels.size(); i++) {
                    if (labels.get(i).getIndex() == currentBet.getPriority()) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    IndexedLabel indexedLabel = labels.get(position);
                    currentBet.setPriority(indexedLabel.getIndex());
                    currentBet.setLabel(indexedLabel.getLabel());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (app.getSelectedGame().equals(Lottery.DIADESORTE)) {
            rootView.findViewById(R.id.diaDeSorteLayout).setVisibility(View.VISIBLE);
            RecyclerView rvMeses = rootView.findViewById(R.id.recyclerMeses);
            rvMeses.setVisibility(View.VISIBLE);
            GridLayoutManager mLayoutManager2 = new GridLayoutManager(rootView.getContext(), 6);
            rvMeses.setLayoutManager(mLayoutManager2);
            MonthAdapter monthAdapter = new MonthAdapter(rootView, editable);
            rvMeses.setAdapter(monthAdapter);
        }
        final boolean isLotofacil = app.getSelectedGame().equals(Lottery.LOTOFACIL);
        final boolean isSuperSete = app.getSelectedGame().equals(Lottery.SUPERSETE);
        final boolean display5Dezenas = app.getDisplay5Dezenas();
        // Column count: 7 for Super Sete, one per column, 5 for Lotofácil or when the user prefers
        // five columns, otherwise 10.
        int spanCount = 10;
        if (isSuperSete) {
            spanCount = 7;
        } else if (isLotofacil || display5Dezenas) {
            spanCount = 5;
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.numberGridView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        DezenaAdapter adapter = new DezenaAdapter(rootView, editable);
        recyclerView.setAdapter(adapter);
        // Only five-column grids of lotteries other than Lotofácil scroll. The numeric value of
        // the first element of the sorted number set becomes the adapter position, so a restored
        // "23" scrolls to position 23.
        if (spanCount == 5 && !isLotofacil) {
            if (restoreSelections && !(getOrCreateBet(app.getSelectedGame()).getNumbers().isEmpty())) {
                //Exibe a Dezena mais baixa recuperada
                mLayoutManager.scrollToPosition(Integer.parseInt(getOrCreateBet(app.getSelectedGame()).getNumbers().first()));
            } else {
                //Exibe a primeira posicao
                mLayoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Replaces the grid with the list of generated games: stores them, swaps the buttons to
     * Voltar, Conferir and Salvar, hides the grid and Dia de Sorte cards and the voice and
     * shortcut buttons, and fills the games list. An interstitial ad is shown when ads are
     * enabled.
     */
    public static void showMatrixResults(DordaNoActivity dordaNoActivity, List<List<String>> games) {
        BetBuilder.games = games;
        //Botoes
        MaterialButton buttonSave = dordaNoActivity.findViewById(R.id.buttonSave);
        buttonSave.setVisibility(View.GONE);
        MaterialButton buttonBack = dordaNoActivity.findViewById(R.id.buttonBack);
        buttonBack.setVisibility(View.VISIBLE);
        buttonBack.setText("Voltar");
        MaterialButton buttonConferir = dordaNoActivity.findViewById(R.id.button);
        buttonConferir.setVisibility(View.VISIBLE);
        buttonConferir.setText("Conferir");
        MaterialButton buttonLimpar = dordaNoActivity.findViewById(R.id.buttonClearNumbers);
        buttonLimpar.setVisibility(View.GONE);
        MaterialButton buttonSalvar = dordaNoActivity.findViewById(R.id.buttonCreate);
        buttonSalvar.setText("Salvar");
        buttonSalvar.setVisibility(View.VISIBLE);
        MaterialButton buttonImport = dordaNoActivity.findViewById(R.id.buttonImport);
        buttonImport.setVisibility(View.GONE);
        MaterialCardView numberGridLayout = dordaNoActivity.findViewById(R.id.numberGridLayout);
        numberGridLayout.setVisibility(View.GONE);
        MaterialCardView diaDeSorteLayout = dordaNoActivity.findViewById(R.id.diaDeSorteLayout);
        diaDeSorteLayout.setVisibility(View.GONE);
        dordaNoActivity.findViewById(R.id.buttonVoice).setVisibility(View.GONE);
        dordaNoActivity.findViewById(R.id.buttonShortcut).setVisibility(View.GONE);
        if (getCurrentMode().equals(GameMode.RANDOMICO)) {
            //Será usado pelo RecyclerView como
            //Qtd de dezenas escolhidas no modo Randomico
            selectedMatrix = "" + currentBet.getNumbers().size();
        }
        // The options menu is rebuilt now that the results list is showing.
        dordaNoActivity.invalidateOptionsMenu();
        //Exibe os jogos
        RecyclerView recyclerView = dordaNoActivity.findViewById(R.id.gamePagerView);
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager mLayoutManager = new GridLayoutManager(dordaNoActivity, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the current mode, the games and selectedMatrix, which in random
        // mode now holds the count of chosen numbers.
        GameListAdapter adapter = new GameListAdapter(dordaNoActivity, getCurrentMode(), BetBuilder.games, selectedMatrix, null, 0, hasComplement);
        recyclerView.setAdapter(adapter);
        DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
        if (app.getAdsEnabled()) {
            app.showInterstitial(dordaNoActivity);
        }
    }

    /**
     * True when fewer numbers are chosen than the loaded matrix needs; with no matrix,
     * matrixDezenas is 0 and the result is false.
     */
    public static boolean isBelowMinimum() {
        return currentBet.getNumbers().size() < matrixDezenas;
    }

    /**
     * Removes one pending game; an index past the end or a missing list is ignored.
     */
    public static void removeMatrixAt(int choice) {
        if (games != null && games.size() > choice) {
            games.remove(choice);
        }
    }

    /**
     * Saves the camera-read games for the read contest range on the activity Handler, shows the
     * outcome, and when the pager exists returns to PADRAO, clears the range and refreshes the
     * pager.
     */
    private static void includeCameraGames(final View rootView) {
        DordaNoActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DordaNoActivity dordaNoActivity = (DordaNoActivity)
                        rootView.getContext();
                DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
                // A single contest read leaves the end null, so 0 is passed in its place.
                if (cameraEndValue == null) {
                    cameraEndValue = 0;
                }
                // Priority 0 and no match key are passed; the first games entry still holds the
                // contest pair written by parseCameraResult.
                String error = app.getDbHelper().incluirJogos(
                        app.getSelectedGame(), currentBet.getMultiplier(), GameMode.CAMERA, games, 0,
                        null, cameraStartValue, cameraEndValue);
                if (error == null) {
                    Toast.makeText(rootView.getContext(), "Jogos incluídos com sucesso!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(rootView.getContext(), error, Toast.LENGTH_SHORT).show();
                }
                if (dordaNoActivity.getViewPager() != null && dordaNoActivity.getViewPager().getAdapter() != null) {
                    currentMode = GameMode.PADRAO;
                    cameraStartValue = null;
                    cameraEndValue = null;
                    dordaNoActivity.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Saves pasted games for the given contest range on the activity Handler, then returns to
     * PADRAO and refreshes the pager when it exists.
     */
    private static void includeColarGames(final View rootView, final int concurso, final int concursos) {
        DordaNoActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DordaNoActivity dordaNoActivity = (DordaNoActivity)
                        rootView.getContext();
                DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
                // Because && binds tighter than ||, Timemania games get a "0" complement appended
                // every time, while Dia de Sorte games get it only when hasComplement is false.
                // The lists in games are changed in place.
                if (app.getSelectedGame().equals(Lottery.TIMEMANIA)
                        || app.getSelectedGame().equals(Lottery.DIADESORTE) && hasComplement == false) {
                    //Adiciona complemento vazio aos jogos
                    for (List<String> jogo : games) {
                        jogo.add("0");
                    }
                }
                String error = app.getDbHelper().incluirJogos(
                        app.getSelectedGame(), currentBet.getMultiplier(), GameMode.COLAR_JOGOS, games, 0,
                        null, concurso, concursos);
                if (error == null) {
                    Toast.makeText(rootView.getContext(), "Jogos incluídos com sucesso!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(rootView.getContext(), error, Toast.LENGTH_SHORT).show();
                }
                if (dordaNoActivity.getViewPager() != null && dordaNoActivity.getViewPager().getAdapter() != null) {
                    currentMode = GameMode.PADRAO;
                    dordaNoActivity.getViewPager().getAdapter().notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Saves closing games on the activity Handler. Super Sete saves the games with the bet's
     * priority and no key; other lotteries save only when a matrix is selected and pass the key
     * part before ":" as the match, then clear the matrix state on success. The pager is refreshed
     * in either case.
     */
    private static void generateFechamento(final View rootView, final int concurso, final int concursos) {
        DordaNoActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DordaNoActivity dordaNoActivity = (DordaNoActivity)
                        rootView.getContext();
                DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
                //Fechamento de Super Sete
                if (app.getSelectedGame().equals(Lottery.SUPERSETE)) {
                    String error = app.getDbHelper().incluirJogos(
                            app.getSelectedGame(), currentBet.getMultiplier(), GameMode.FECHAMENTO, games,
                            currentBet.getPriority(), null, concurso, concursos);
                    if (error == null) {
                        Toast.makeText(rootView.getContext(),
                                "Fechamento gerado com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(rootView.getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedMatrix != null) {
                    // For a key beginning "10-6-4-5: 20", split(":")[0] passes "10-6-4-5" as the
                    // match.
                    String error = app.getDbHelper().incluirJogos(
                            app.getSelectedGame(), currentBet.getMultiplier(), GameMode.FECHAMENTO, games,
                            currentBet.getPriority(), selectedMatrix.split(":")[0], concurso, concursos);
                    if (error == null) {
                        matrixDezenas = 0;
                        matrixJogoSize = 0;
                        gamesToGenerate = 0;
                        selectedMatrix = null;
                        matrixData = null;
                        Toast.makeText(rootView.getContext(), "Fechamento gerado com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(rootView.getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                }
                if (dordaNoActivity.getViewPager() != null && dordaNoActivity.getViewPager().getAdapter() != null) {
                    dordaNoActivity.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Saves random or group games on the activity Handler, tagging them with a match string: the
     * count of chosen numbers in random mode, or the group filter text held in selectedMatrix in
     * group mode. Other modes pass a null match.
     */
    private static void includeRandomGames(final View rootView, final int concurso, final int concursos, final GameMode mode) {
        DordaNoActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DordaNoActivity dordaNoActivity = (DordaNoActivity)
                        rootView.getContext();
                DordaNoApp app = (DordaNoApp) dordaNoActivity.getApplication();
                String match = null;
                if (mode.equals(GameMode.RANDOMICO)) {
                    //Quantidade de dezenas escolhidas
                    match = "" + currentBet.getNumbers().size();
                } else if (mode.equals(GameMode.GRUPOS_DEZENAS)) {
                    match = selectedMatrix;
                }
                String error = app.getDbHelper().incluirJogos(
                        app.getSelectedGame(), currentBet.getMultiplier(), mode, games, currentBet.getPriority(),
                        match, concurso, concursos);
                if (error == null) {
                    if (mode.equals(GameMode.RANDOMICO)) {
                        Toast.makeText(rootView.getContext(),
                                "Jogos Randômicos gerados com sucesso!", Toast.LENGTH_SHORT).show();
                    } else if (mode.equals(GameMode.GRUPOS_DEZENAS)) {
                        Toast.makeText(rootView.getContext(),
                                "Jogos de Grupos gerados com sucesso!", Toast.LENGTH_SHORT).show();
                        //Reset
                        setCurrentGroup(1);
                        // After group games are saved, the group flow restarts at group 1 of 2
                        // with no filter.
                        setGroupCount(2);
                        selectedMatrix = null;
                    }
                } else {
                    Toast.makeText(rootView.getContext(), error, Toast.LENGTH_SHORT).show();
                }
                if (dordaNoActivity.getViewPager() != null && dordaNoActivity.getViewPager().getAdapter() != null) {
                    dordaNoActivity.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Flips between INCLUIR and FIXAR only; from EXCLUIR it goes to INCLUIR. It then announces the
     * new action, refreshes the summary and buttons and rebuilds the menu.
     */
    public static void toggleNumberAction(View rootView) {
        final String text;
        if (getNumberAction().equals(NumberAction.INCLUIR)) {
            setCurrentAction(BetBuilder.NumberAction.FIXAR);
            text = BetBuilder.NumberAction.FIXAR.getLabel();
        } else {
            setCurrentAction(BetBuilder.NumberAction.INCLUIR);
            text = BetBuilder.NumberAction.INCLUIR.getLabel();
        }
        Toast.makeText(rootView.getContext(), text, Toast.LENGTH_SHORT).show();
        BetBuilder.updateSummary(rootView);
        BetBuilder.updateButtons(rootView);
        DordaNoActivity dordaNoActivity = (DordaNoActivity) rootView.getContext();
        dordaNoActivity.invalidateOptionsMenu();
    }

    /**
     * Opens the number lookup screen with the joined numbers, the chosen team and, when given, the
     * game title. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and finishes those
     * above it; the animation override slides it in from the bottom.
     */
    private void openConsultaDezenas(String nomeJogo) {
        Activity activity = (Activity) rootView.getContext();
        Intent intent = new Intent(activity, ConsultaDezenasActivity.class);
        if (nomeJogo != null) {
            intent.putExtra("nome_jogo", nomeJogo);
        }
        intent.putExtra("dezenas_consulta", currentBet.joinNumbers());
        intent.putExtra("time_coracao", currentBet.getPriority());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    public static void setSelectedConcurso(int selectedConcurso) {
        BetBuilder.selectedConcurso = selectedConcurso;
    }

    public static void setCurrentGroup(int currentGroup) {
        BetBuilder.currentGroup = currentGroup;
    }

    public static void setCurrentMode(GameMode currentMode) {
        BetBuilder.currentMode = currentMode;
    }

    public static void setCurrentAction(NumberAction currentAction) {
        BetBuilder.currentAction = currentAction;
    }

    /**
     * Must be set before a group-mode constructor runs, since that constructor passes it to
     * initColumns.
     */
    public static void setGroupCount(int groupCount) {
        BetBuilder.groupCount = groupCount;
    }

    /**
     * Applies one tap to the shared bet, but only when action equals the current action; otherwise
     * the sets stay as they are and only the button state and stats are recomputed. It returns
     * false when a limit refuses the change, and true otherwise, after enabling or disabling the
     * Consult and Save buttons by mode.
     */
    public static boolean toggleNumber(View rootView, Lottery lottery, String label, NumberAction action, boolean checked) {
        if (getNumberAction().equals(NumberAction.INCLUIR) && getNumberAction().equals(action)) {
            if (checked) {
                getOrCreateBet(lottery).getNumbers().add(label);
            } else {
                getOrCreateBet(lottery).getNumbers().remove(label);
            }
            // A number lives in at most one of three sets, so each branch removes it from the
            // other two: numbers (included), fixed and excluded.
            getOrCreateBet(lottery).getExcluded().remove(label);
            getOrCreateBet(lottery).getFixed().remove(label);
        } else if (getNumberAction().equals(NumberAction.FIXAR) && getNumberAction().equals(action)) {
            // At most poolSize - 2 numbers can be fixed: with a pool of 60, adding a number while
            // 58 are fixed is refused.
            if (checked && getOrCreateBet(lottery).getFixed().size() >= lottery.getPoolSize() - 2) {
                Toast.makeText(rootView.getContext(), "O limite máximo de dezenas fixas foi atingido", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (checked) {
                    getOrCreateBet(lottery).getFixed().add(label);
                } else {
                    getOrCreateBet(lottery).getFixed().remove(label);
                }
                getOrCreateBet(lottery).getNumbers().remove(label);
                getOrCreateBet(lottery).getExcluded().remove(label);
            }
        } else if (getNumberAction().equals(NumberAction.EXCLUIR) && getNumberAction().equals(action)) {
            // The excluded limit keeps at least numbersPerBet + 1 numbers free: with a pool of 60
            // and 6 per bet the cap is 53, leaving 7.
            if (checked && getOrCreateBet(lottery).getExcluded().size() >= lottery.getPoolSize() - lottery.getNumbersPerBet() - 1) {
                Toast.makeText(rootView.getContext(), "O limite máximo de dezenas excluídas foi atingido", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (checked) {
                    getOrCreateBet(lottery).getExcluded().add(label);
                } else {
                    getOrCreateBet(lottery).getExcluded().remove(label);
                }
                getOrCreateBet(lottery).getNumbers().remove(label);
                getOrCreateBet(lottery).getFixed().remove(label);
            }
        }
        boolean isValidCombination = false;
        // Size is read after the update, so it counts the tap just applied.
        int size = currentBet.getNumbers().size();
        List<Integer> ocurrences = null;
        // Super Sete
        if (lottery.equals(Lottery.SUPERSETE)) {
            // A Super Sete selection is valid only when every column holds a number, and the count
            // of games is the product of the column counts. Example: counts [2, 1, 1, 1, 1, 1, 3]
            // give 2 * 3 = 6 combinations.
            ocurrences = countByFirstDigit(new ArrayList<>(getOrCreateBet(lottery).getNumbers()));
            isValidCombination = !ocurrences.contains(0);
            TextView combination = rootView.findViewById(R.id.qtdCombinacoes);
            combination.setVisibility(View.VISIBLE);
            int qtd = 0;
            if (isValidCombination) {
                qtd = 1;
                //Computa a quantidade de jogos
                for (Integer count : ocurrences) {
                    if (count > 0) {
                        qtd *= count;
                    }
                }
            }
            combination.setText("Total de Combinações: " +
                    DordaNoApp.integerFormat.format(qtd));
        }
        final boolean enabled;
        // Random mode needs at least one more number than a single bet; other lotteries also need
        // more than one number that is not fixed, and Super Sete needs every column filled.
        if (getCurrentMode().equals(GameMode.RANDOMICO)) {
            enabled = lottery.equals(Lottery.SUPERSETE) ?
                    (isValidCombination && size >= (lottery.getNumbersPerBet() + 1)) :
                    (size - currentBet.getFixed().size() > 1 && size >= (lottery.getNumbersPerBet() + 1));
        } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
            // Here ocurrences is set, because the Super Sete block above ran. An empty column
            // makes the product 0, and a product above ClosingTask.WARNING_THRESHOLD disables the
            // button and shows a warning.
            if (lottery.equals(Lottery.SUPERSETE)) {
                int c = 1;
                for (Integer count : ocurrences) {
                    c *= count;
                }
                enabled = isValidCombination && size > 7 && c <= ClosingTask.WARNING_THRESHOLD;
                if (c > ClosingTask.WARNING_THRESHOLD) {
                    Toast.makeText(rootView.getContext(),
                            "A quantidade de combinações é muito grande. Escolha menos números.", Toast.LENGTH_LONG).show();
                }
            } else {
                // Other lotteries need a loaded matrix and exactly as many numbers as it requires.
                enabled = selectedMatrix != null && matrixData != null &&
                        size == matrixDezenas;
            }
        } else if (getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
            if (checked) {
                // A group holds at most 60 numbers; the label was already added to the bet's
                // numbers by the INCLUIR branch, so it is taken out again when refused.
                if (currentBet.getColumnSize(currentGroup) >= 60) {
                    getOrCreateBet(lottery).getNumbers().remove(label);
                    Toast.makeText(rootView.getContext(), "O limite máximo de dezenas por grupo foi atingido", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    currentBet.addNumber(currentGroup, label);
                }
            } else {
                currentBet.removeNumber(currentGroup, label);
            }
            // The group column is updated first so canConfirmGroup sees the new count.
            enabled = canConfirmGroup(lottery);
        } else if (lottery.equals(Lottery.SUPERSETE)) {
            enabled = isValidCombination && size >= lottery.getNumbersPerBet();
        } else {
            enabled = size >= lottery.getNumbersPerBet();
        }
        // The same flag drives both the Consult and Save buttons.
        MaterialButton btnCreate = rootView.findViewById(R.id.button);
        btnCreate.setEnabled(enabled);
        MaterialButton btnLoad = rootView.findViewById(R.id.buttonSave);
        btnLoad.setEnabled(enabled);
        updateStats(rootView, getOrCreateBet(lottery), lottery.equals(Lottery.SUPERSETE));

        return true;
    }

    /**
     * Shows a blocking error after a failed matrix fetch; a null key means the key list failed,
     * otherwise that one matrix. Tentar Novamente calls loadMatrices again with the same key.
     */
    private static void showMatrixError(Context context, String key) {
        String message;
        if (key != null) {
            message = "Atenção! O modo de inclusão Fechamento requer conexão com a Internet para obter as matrizes.\n\n" +
                    "Não foi possível recuperar a matriz " + key + "\n\n";
        } else {
            message = "Atenção! O modo de inclusão Fechamento requer conexão com a Internet para obter as matrizes.\n\n" +
                    "Não foi possível recuperar as matrizes" + "\n\n";
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogStyle);
        builder.setTitle("Erro");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Tentar Novamente", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BetBuilder.loadMatrices(context, key);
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

    /**
     * Posted to the shared Handler, so it runs after the current work on that thread. The create
     * button is hidden; in PADRAO the Consult and Save buttons show only while including numbers,
     * and in other modes Consult is hidden and Save shown.
     */
    public static void updateButtons(final View rootView) {
        Handler handler = getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Button buttonFilter = rootView.findViewById(R.id.button);
                Button buttonLoad = rootView.findViewById(R.id.buttonSave);
                //Oculta o botao de criar
                MaterialButton buttonCreate = rootView.findViewById(R.id.buttonCreate);
                buttonCreate.setVisibility(View.GONE);
                if (getCurrentMode().equals(GameMode.PADRAO)) {
                    if (getNumberAction().equals(BetBuilder.NumberAction.INCLUIR)) {
                        buttonFilter.setVisibility(View.VISIBLE);
                        buttonLoad.setVisibility(View.VISIBLE);
                    } else {
                        buttonFilter.setVisibility(View.GONE);
                        buttonLoad.setVisibility(View.GONE);
                    }
                } else {
                    buttonFilter.setVisibility(View.GONE);
                    buttonLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Counts even, odd and prime numbers and the sum for the stats row, on the Handler. Parity
     * uses the full value; for Super Sete the sum and prime test use the digit after the column
     * digit, so "37" counts as odd, adds 7 to the sum and counts as prime. The numbers are copied
     * when the Runnable runs, so it reflects the bet at that moment.
     */
    public static void updateStats(final View rootView, final Bet bet, final boolean isSuperSete) {
        final TextView pares = rootView.findViewById(R.id.pares);
        final TextView impares = rootView.findViewById(R.id.impares);
        final TextView primos = rootView.findViewById(R.id.primos);
        final TextView soma = rootView.findViewById(R.id.soma);
        Handler handler = getHandler();
        handler.post(new Runnable() {
            // Fields of the anonymous Runnable start at 0 for each post, so counts never
            // accumulate across calls.
            private int qtdPares, qtdImpares, primo, somarDezenas;

            @Override
            public void run() {
                TreeSet<String> jnumbers = new TreeSet<>(bet.getNumbers());
                for (String number : jnumbers) {
                    int n = Integer.parseInt(number);
                    if (n % 2 == 0) {
                        qtdPares++;
                    } else {
                        qtdImpares++;
                    }
                    if(isSuperSete) {
                        n = Integer.parseInt(number.substring(1));
                    }
                    somarDezenas += n;
                    if (PRIMES.contains(n)) {
                        primo++;
                    }
                }
                pares.setText("Par: " + qtdPares);
                impares.setText("Ímpar: " + qtdImpares);
                primos.setText("Primo: " + primo);
                soma.setText("Soma: " + somarDezenas);
            }
        });
    }

    /**
     * Atualiza o resumo das dezenas escolhidas no jogo
     */
    public static void updateSummary(final View rootView) {
        Handler handler = getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fixing and excluding show only how many numbers are in the matching set, in the
                // accent color for fixed and dark red for excluded.
                if (getNumberAction().equals(NumberAction.EXCLUIR) || getNumberAction().equals(NumberAction.FIXAR)) {
                    TextView total = rootView.findViewById(R.id.title);
                    boolean isFixar = getNumberAction().equals(NumberAction.FIXAR);
                    int numberCount = isFixar ? currentBet.getFixed().size() : currentBet.getExcluded().size();
                    // Masking with 0x00FFFFFF drops the alpha byte so the hex string is an RGB
                    // color for the HTML font tag.
                    String enabled = "#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.textAccentColor) & 0x00FFFFFF);
                    String disabled = "#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorRedDark) & 0x00FFFFFF);
                    String text;
                    if (numberCount == 0) {
                        text = String.format("<font color='%s'>Escolha as dezenas %s</font>",
                                isFixar ? enabled : disabled, isFixar ? "fixas" : "excluídas");
                    } else {
                        // Example: 1 fixed number gives "1 dezena fixa selecionada", 3 give "3
                        // dezenas fixas selecionadas".
                        text = String.format("<font color='%s'>%s dezena%s %s selecionada%s</font>",
                                isFixar ? enabled : disabled, numberCount, numberCount > 1 ? "s" : "",
                                isFixar ? "fixa" + (numberCount > 1 ? "s" : "") : "excluída" + (numberCount > 1 ? "s" : ""),
                                numberCount > 1 ? "s" : "");
                    }
                    total.setText(Html.fromHtml(text));
                } else {
                    //Padrao
                    DordaNoApp app = (DordaNoApp) rootView.getContext().getApplicationContext();
                    // The title is HTML built in steps: a primary-dark font tag is opened with the
                    // mode label, and the count part either closes it or closes it and opens an
                    // accent-colored tag for a count that meets the mode's requirement.
                    Lottery lottery = app.getSelectedGame();
                    int count = currentBet.getNumbers().size();
                    int min = lottery.getNumbersPerBet();
                    int max = lottery.getMaxBetSize();
                    TextView mTextDrawable2 = rootView.findViewById(R.id.textDrawable2);
                    mTextDrawable2.setVisibility(View.GONE);
                    String text = "<font color='#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorPrimaryDark) & 0x00FFFFFF) + "'>";
                    if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                        String fechamento = GameMode.FECHAMENTO.getLabel();
                        text += fechamento;
                        // With no numbers yet but a matrix loaded, it shows "0 de N dezenas" so
                        // the required count is visible.
                        if (count == 0 && matrixDezenas > 0) {
                            text += ": " + count + " de " + matrixDezenas + " dezenas";
                        }
                    }
                    //Randomico
                    else if (getCurrentMode().equals(GameMode.RANDOMICO)) {
                        text += GameMode.RANDOMICO.getLabel();
                        //Minimo de dezenas para o randomico eh maior
                        int minRand = app.getSelectedGame().getNumbersPerBet() + 1;
                        if (currentBet.getNumbers().isEmpty()) {
                            text += ": Escolha no mínimo " + (minRand) + " dezenas";
                        }
                    } else if (BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                        // The badge shows the current group, capped at groupCount because
                        // currentGroup reaches groupCount + 1 after the last group; background
                        // drawables exist for groups 1 to 5.
                        if (currentGroup <= groupCount + 1) {
                            int valor = currentGroup;
                            if (currentGroup > groupCount) {
                                valor = groupCount;
                            }
                            mTextDrawable2.setText(valor + "");
                            mTextDrawable2.setVisibility(View.VISIBLE);
                            mTextDrawable2.setShadowLayer(5, 0, 0, Color.BLACK);
                            if (valor == 1) {
                                mTextDrawable2.setBackgroundResource(R.drawable.grupo_1);
                            } else if (valor == 2) {
                                mTextDrawable2.setBackgroundResource(R.drawable.grupo_2);
                            } else if (valor == 3) {
                                mTextDrawable2.setBackgroundResource(R.drawable.grupo_3);
                            } else if (valor == 4) {
                                mTextDrawable2.setBackgroundResource(R.drawable.grupo_4);
                            } else if (valor == 5) {
                                mTextDrawable2.setBackgroundResource(R.drawable.grupo_5);
                            }
                            // getTotalSelected() is reported as the numbers per game built from
                            // the groups so far.
                            int total = getOrCreateBet(lottery).getTotalSelected();
                            if (total == 0) {
                                text += "Grupo " + currentGroup + " de " + groupCount + ": informe as dezenas";
                            } else {
                                text += "Grupo " + valor + " de " + groupCount + ": "
                                        + total + " dezena" + (total > 1 ? "s" : "") + " por jogo";
                            }

                        }
                    } else {
                        text += "Novo Jogo";
                    }

                    String enabled = "#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.textAccentColor) & 0x00FFFFFF);
                    if (count > 0) {
                        // The count part is added only for FECHAMENTO with a matrix or Super Sete,
                        // for RANDOMICO and for PADRAO; any other case just closes the font tag.
                        if (getCurrentMode().equals(GameMode.FECHAMENTO) && (matrixDezenas > 0 || lottery.equals(Lottery.SUPERSETE))) {
                            //Fechamento de Super Sete
                            if (lottery.equals(Lottery.SUPERSETE)) {
                                List<String> numbers = new ArrayList<>(getOrCreateBet(lottery).getNumbers());
                                // Super Sete closing highlights the count when the column counts
                                // differ by at most one and more numbers than one bet are chosen.
                                if (isNarrowSpread(numbers) && count > min) {
                                    text += ":</font> <font color='" + enabled + "'>" + count + " dezenas</font>";
                                } else {
                                    text += ": " + count + " dezenas</font>";
                                }
                            } else if (count == matrixDezenas) {
                                text += ":</font> <font color='" + enabled + "'>" + count + " de " + matrixDezenas + " dezenas</font>";
                            } else {
                                text += ": " + count + " de " + matrixDezenas + " dezenas</font>";
                            }
                        } else if (getCurrentMode().equals(GameMode.RANDOMICO)) {
                            // Random mode asks for one more number than a bet: with 6 per bet, 7
                            // is the minimum highlighted.
                            min++;
                            if (count >= min) {
                                text += ":</font> <font color='" + enabled + "'>" + count + " dezenas</font>";
                            } else {
                                text += ": " + count + " dezena" + (count > 1 ? "s" : "") + " (mínimo " + min + ")</font>";
                            }
                            //Modo Padrao
                        } else if (BetBuilder.getCurrentMode().equals(GameMode.PADRAO)) {
                            if (lottery.equals(Lottery.SUPERSETE)) {
                                List<String> numbers = new ArrayList<>(getOrCreateBet(lottery).getNumbers());
                                // In PADRAO, Super Sete shows the price only when the spread is
                                // narrow and the count is a valid bet size; a selection with every
                                // column filled but above the maximum is labeled "simulação".
                                if (isNarrowSpread(numbers) && count >= min && count <= max) {
                                    text += ":</font> <font color='" + enabled + "'>" + count + " dezenas</font>";
                                    text += "<font color='" + enabled + "'> - R$ " + DordaNoApp.moneyFormat.format(lottery.getPrize(count, app.getContestNumber())) + "</font>";
                                } else {
                                    List<Integer> ocurrences = countByFirstDigit(numbers);
                                    if(!ocurrences.contains(0) && count > max) {
                                        text += ": " + count + " dezena" + (count > 1 ? "s" : "") + " - simulação" + "</font>";
                                    } else{
                                        text += ": " + count + " dezena" + (count > 1 ? "s" : "") + "</font>";
                                    }
                                }
                            } else {
                                // For other lotteries a count from numbers per bet to the maximum
                                // bet size shows the price from getPrize; a larger count is
                                // labeled "simulação".
                                if (count >= min && count <= max) {
                                    text += ":</font> <font color='" + enabled + "'>" + count + " dezenas</font>";
                                    text += "<font color='" + enabled + "'> - R$ " + DordaNoApp.moneyFormat.format(lottery.getPrize(count, app.getContestNumber())) + "</font>";
                                } else if (count > max) {
                                    text += ": " + count + " dezena" + (count > 1 ? "s" : "") + " - simulação" + " </font>";
                                } else {
                                    text += ": " + count + " dezena" + (count > 1 ? "s" : "") + "</font>";
                                }
                            }
                        } else {
                            text += "</font>";
                        }
                    } else {
                        text += "</font>";
                    }
                    TextView txtTitle = rootView.findViewById(R.id.title);
                    txtTitle.setBackgroundResource(R.drawable.balloon);
                    txtTitle.setText(Html.fromHtml(text));
                }
            }
        });
    }

    /**
     * Shows the sum range slider for the SOMA surprise mode, computing the smallest and largest
     * possible sum of numbersCount numbers. The saved range survives only when it equals those
     * bounds and reset is false; otherwise the full bounds replace it.
     */
    private static void setupSumSlider(final View rootView, final Lottery lottery, boolean reset) {
        RangeSlider slider = rootView.findViewById(R.id.rangeSummarySurprise);
        final TextView summaryText = rootView.findViewById(R.id.textSummarySurprise);
        summaryText.setVisibility(View.VISIBLE);
        Set<String> fixos = getOrCreateBet(lottery).getFixed();
        // Choosing every number in the pool leaves a single possible sum, so the slider is hidden.
        // numbersCount is unboxed for the comparison.
        if (numbersCount == lottery.getPoolSize()) {
            slider.setVisibility(View.GONE);
            summaryText.setText("Informe uma quantidade menor");
        } else if (fixos.size() >= numbersCount) {
            //Impedir dezenas fixas > que numbersCount
            slider.setVisibility(View.GONE);
            // With as many fixed numbers as numbers to draw, nothing is left to vary, so the
            // slider stays hidden.
            summaryText.setText("Informe menos dezenas");
        } else {
            slider.setVisibility(View.VISIBLE);
            int aux = numbersCount;
            int limit = lottery.getPoolSize() - 1;
            int min = 0, max = 0;
            // For Super Sete the bounds come from integer division by 7, so Math.floor leaves the
            // value unchanged. With a pool size of 70 and 7 numbers, min is 0 and max sums 69/7
            // down to 63/7, each 9, giving 63.
            if (lottery.equals(Lottery.SUPERSETE)) {
                for (int i = 0; i < aux; i++) {
                    min += Math.floor(i / 7);
                    max += Math.floor(limit / 7);
                    limit--;
                }
            } else {
                // Other lotteries sum the smallest and the largest values: with a pool of 60 and 6
                // numbers, min is 1+2+...+6 = 21 and max is 60+59+...+55 = 345.
                limit = lottery.getPoolSize();
                for (int i = 1; i <= aux; i++) {
                    min += i;
                    max += limit;
                    limit--;
                }
            }
            if (sumMin == 0 || sumMax == 0 || (min != sumMin || max != sumMax) || sumMax <= sumMin || reset) {
                sumMin = min;
                sumMax = max;
                if (sumMax <= sumMin) {
                    // The slider needs the upper bound above the lower, so a degenerate range is
                    // widened by 10.
                    sumMax = sumMin + 10;
                }
            }
            summaryText.setText("Soma: de " + sumMin + " até " + sumMax);
            // Each change of the two thumbs writes straight into sumMin and sumMax and refreshes
            // the label.
            slider.addOnChangeListener(new RangeSlider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
                    List<Float> values = ((RangeSlider) slider).getValues();
                    if (values.size() == 2) {
                        sumMin = values.get(0).intValue();
                        sumMax = values.get(1).intValue();
                        summaryText.setText("Soma: de " + sumMin + " até " + sumMax);
                    }
                }
            });
            // The bounds are set before setValues so the stored sums fall inside the new range.
            slider.setValueFrom(min);
            slider.setValueTo(max);
            slider.setValues((float) sumMin, (float) sumMax);
            slider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches matrix data from the web service off the main thread. A null key requests the list
     * of matrix keys for the selected lottery; a key requests the rows of that matrix. The
     * response kind is told apart by its first element: strings are keys, anything else is matrix
     * rows. The Context is held weakly and results are ignored when the activity is gone or
     * finishing.
     */
    public static void loadMatrices(final Context context, final String key) {
        final DordaNoApp app = (DordaNoApp) context.getApplicationContext();
        // Use a WeakReference to ensure the Context can be garbage collected
        final WeakReference<Context> weakContext = new WeakReference<Context>(context);
        new AsyncTask<String, Void, Resposta>() {
            private ProgressDialog progressDialog;

            // The key is split on ":", "-" and " = ": for a key beginning "10-6-4-5: 20 = " the
            // message reads choose 10 numbers, 20 games of 6, guaranteeing 4 points when 5 of the
            // 10 are drawn, followed by the total value after " = ".
            void showMatrixDetails(DordaNoActivity context) {
                String[] xf = selectedMatrix.split(":");
                String[] details = xf[0].split("-");
                String[] nj = xf[1].split(" = ");
                String message = "<b>Escolha " + details[0] + " dezenas</b>. Elas serão combinadas em " + nj[0] + " jogos de " + details[1] +
                        " dezenas cada, com garantia de " + details[2] + " pontos caso acerte " + details[3] +
                        " dentre as " + details[0] + " dezenas escolhidas.<br/><br/>" + "<b>Valor total de " + nj[1] + "</b>";
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogStyle);
                builder.setTitle("Matriz " + xf[0] + ": " + nj[0].trim() + " jogos");
                builder.setMessage(Html.fromHtml(message));
                builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

            @Override
            protected Resposta doInBackground(String... params) {
                // Runs on a background thread; the request carries the lottery name and, for one
                // matrix, its key, and is sent with the app's SSL context.
                Consulta consulta;
                if (key != null) {
                    consulta = new Consulta(QueryType.MATRIZ);
                    consulta.addJsonProperty("loteria", app.getSelectedGame().toString());
                    consulta.addJsonProperty("chave", key);
                } else {
                    consulta = new Consulta(QueryType.MATRIZES);
                    consulta.addJsonProperty("loteria", app.getSelectedGame().toString());
                }
                return WebServiceClient.send(app.getSslContext(), consulta);
            }

            // Can access UI thread here
            void showProgress() {
                // The progress dialog appears only when the activity is on tab 2; it can be
                // cancelled by touching outside.
                if (weakContext.get() != null && ((DordaNoActivity) weakContext.get()).getCurrentTab() == 2) {
                    progressDialog = new ProgressDialog(weakContext.get());
                    progressDialog.setMessage("Consultando Matrizes. Por favor, aguarde...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Resposta resposta) {
                // Work is skipped when the activity was collected or is finishing, so no dialog is
                // shown on a dead window.
                final DordaNoActivity context = (DordaNoActivity) weakContext.get();
                if (context != null && !context.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    View rootView = context.findViewById(R.id.card_gerar);
                    if (resposta.getStatus().equals(StatusResposta.OK)) {
                        // A non-empty list whose first element is a String is the key list; the
                        // placeholder goes to index 0 and the spinner is rebuilt from it.
                        if (!((List) resposta.getResposta()).isEmpty() && ((List) resposta.getResposta()).get(0) instanceof String) {
                            matrixData = null;
                            selectedMatrix = null;
                            matrixChoices = (List<String>) resposta.getResposta();
                            matrixChoices.add(0, "Selecione uma matriz...");
                            resetAndRefresh(context);
                        } else {
                            // Otherwise the response is matrix rows for the requested key.
                            matrixData = (List<List<String>>) resposta.getResposta();
                            if (matrixData != null && matrixData.size() > 0) {
                                selectedMatrix = key;
                                // The regex reads the needed numbers, the game size and the game
                                // count from the key; a key that does not match leaves those
                                // fields as they were.
                                Matcher mat = Pattern.compile("(\\d{1,3})-(\\d{1,3})-(\\d{1,3})-(\\d{1,3}):\\s(\\d{1,3}).*").matcher(key);
                                if (mat.matches()) {
                                    matrixDezenas = Integer.parseInt(mat.group(1));
                                    matrixJogoSize = Integer.parseInt(mat.group(2));
                                    gamesToGenerate = Integer.parseInt(mat.group(5));
                                }
                                ImageButton button = context.findViewById(R.id.buttonMatrix);
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showMatrixDetails(context);
                                    }
                                });
                            } else {
                                // An empty matrix resets the game when a key list is loaded, then
                                // shows the retry dialog.
                                if (matrixChoices != null && matrixChoices.size() > 1) {
                                    resetGame(rootView);
                                }
                                showMatrixError(weakContext.get(), key);
                            }
                            // resetGame posts a new instance with a null mode, so resetState does
                            // not run and the loaded matrix fields stay in place for the redrawn
                            // screen.
                            resetGame(rootView);
                        }
                    } else {
                        // On a failed request the game is reset only if a key list had been loaded
                        // before, then the retry dialog is shown.
                        if (matrixChoices != null && matrixChoices.size() > 1) {
                            resetGame(rootView);
                        }
                        showMatrixError(weakContext.get(), key);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }
        }.execute();
    }

    /**
     * Configura o Spinner das Matrizes.
     */
    private static void setupMatrixSpinner(final DordaNoActivity context) {
        AppCompatSpinner spinner = context.findViewById(R.id.spinnerMatrizes);
        if (spinner != null && matrixChoices != null) {
            ArrayAdapter<String> matrixAdapter = new ArrayAdapter<>(
                    context, R.layout.row_spinner, matrixChoices);
            matrixAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_matriz);
            spinner.setAdapter(matrixAdapter);
            // Restores the position of the current matrix key, or the placeholder when none is
            // selected.
            spinner.setSelection(selectedMatrix != null ? matrixChoices.indexOf(selectedMatrix) : 0);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 resets the game unless resetGame just armed skipSpinnerCallback;
                    // any other position loads its matrix only when it differs from the one
                    // already loaded.
                    if (position == 0 && !skipSpinnerCallback) {
                        BetBuilder.resetGame(context.findViewById(R.id.card_gerar));
                    } else {
                        skipSpinnerCallback = false;
                        if (position > 0) {
                            String key = matrixChoices.get(position);
                            if (selectedMatrix == null || !selectedMatrix.equals(key)) {
                                loadMatrices(context, key);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Shows the dialog that saves the bet or the pending games, optionally tied to a contest or a
     * range of contests. The positive button ties the save to contests; the negative one saves
     * without a contest range. The mode picks the save path: random and group modes use
     * includeRandomGames, FECHAMENTO generateFechamento, COLAR_JOGOS includeColarGames, and the
     * rest GameCreateTask.
     */
    public static void showCreateDialog(final View rootView) {
        Activity context = (Activity) rootView.getContext();
        final DordaNoApp app = (DordaNoApp) context.getApplication();
        final View dialogView = context.getLayoutInflater().inflate(R.layout.fragment_create, (ViewGroup)
                rootView, false);
        // The editable contest starts one past the last known contest.
        concursoNumber = app.getLastContestNumber() + 1;
        final TextView viewConcurso = dialogView.findViewById(R.id.concurso);
        viewConcurso.setText(concursoNumber + "");
        final TextView viewRange = dialogView.findViewById(R.id.rangeValue);
        final AppCompatSpinner ranges = dialogView.findViewById(R.id.spinnerRanges);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkBoxRange);
        final CheckBox checkAll = dialogView.findViewById(R.id.checkBoxAll);
        final LinearLayout rangeLayout = dialogView.findViewById(R.id.rangeLayout);
        //Menor
        ImageButton buttonLess = dialogView.findViewById(R.id.buttonLess);
        buttonLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrease button stops at 1 and the increase button at 10000; both refresh
                // the range label when a range is chosen.
                if (concursoNumber > 1) {
                    concursoNumber--;
                }
                viewConcurso.setText("" + concursoNumber);
                if (checkBox.isChecked()) {
                    viewRange.setVisibility(View.VISIBLE);
                    String rng = (String) ranges.getSelectedItem();
                    // The last contest of the range is start + range - 1: starting at 3001 with
                    // "4" selected, the label ends at 3004. The arithmetic is done in long.
                    long last = concursoNumber + Long.parseLong(rng) - 1L;
                    viewRange.setText("Concurso " + concursoNumber + " até " + last);
                } else {
                    viewRange.setVisibility(View.GONE);
                }
            }
        });
        //Maior
        ImageButton buttonPlus = dialogView.findViewById(R.id.buttonPlus);
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (concursoNumber < 10000) {
                    concursoNumber++;
                }
                viewConcurso.setText("" + concursoNumber);
                if (checkBox.isChecked()) {
                    viewRange.setVisibility(View.VISIBLE);
                    String rng = (String) ranges.getSelectedItem();
                    long last = concursoNumber + Long.parseLong(rng) - 1L;
                    viewRange.setText("Concurso " + concursoNumber + " até " + last);
                } else {
                    viewRange.setVisibility(View.GONE);
                }
            }
        });
        //Complemento
        final CheckBox checkComplement = dialogView.findViewById(R.id.checkBoxComplement);
        final Lottery lottery = app.getSelectedGame();
        // The complement option is offered only for Lotomania bets no larger than its maximum bet
        // size.
        if (lottery.equals(Lottery.LOTOMANIA) && currentBet.getNumbers().size() <= Lottery.LOTOMANIA.getMaxBetSize()) {
            checkComplement.setVisibility(View.VISIBLE);
        }
        ranges.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (checkBox.isChecked()) {
                    viewRange.setVisibility(View.VISIBLE);
                    String rng = (String) parent.getSelectedItem();
                    long last = concursoNumber + Long.parseLong(rng) - 1L;
                    viewRange.setText("Concurso " + concursoNumber + " até " + last);
                } else {
                    viewRange.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // "All contests" marks the bet complete and hides the range controls, unticking the range
        // box.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentBet.setComplete(isChecked);
                viewRange.setVisibility(View.GONE);
                ranges.setVisibility(View.GONE);
                checkBox.setChecked(false);
                if (isChecked) {
                    checkBox.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Ticking the range loads the lottery's own range options, hides "all contests" and shows
        // the range label from the first option.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkAll.setVisibility(View.GONE);
                    Lottery lottery = app.getSelectedGame();
                    ArrayAdapter<CharSequence> rangeAdapter = ArrayAdapter.createFromResource(
                            dialogView.getContext(), lottery.getLayoutRes(), R.layout.row_spinner_range);
                    rangeAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
                    ranges.setAdapter(rangeAdapter);
                    ranges.setVisibility(View.VISIBLE);
                    viewRange.setVisibility(View.VISIBLE);
                    String rng = (String) ranges.getSelectedItem();
                    long last = concursoNumber + Long.parseLong(rng) - 1L;
                    viewRange.setText("Concurso " + concursoNumber + " até " + last);
                } else {
                    ranges.setVisibility(View.GONE);
                    viewRange.setVisibility(View.GONE);
                    checkAll.setVisibility(View.VISIBLE);
                    checkAll.setChecked(false);
                }
            }
        });
        //Apresenta o AlertDialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogStyle);
        builder.setView(dialogView);
        builder.setTitle("Associar ao Concurso");
        builder.setIcon(R.drawable.ic_concurso);
        builder.setPositiveButton("Criar e Associar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bet's description is the current date, and a non-empty title from the
                // description field replaces the bet's title.
                final Date dataAtual = new Date();
                currentBet.setDescription(DordaNoApp.dateFormat.format(dataAtual));
                final EditText editText = rootView.findViewById(R.id.game_description);
                if (editText.getVisibility() != View.GONE) {
                    String titulo = editText.getText().toString();
                    if (!titulo.isEmpty()) {
                        currentBet.setTitle(titulo);
                    }
                }
                // With a range, the end contest is start + range - 1; a ticked complement goes to
                // GameCreateTask with true, otherwise the mode decides the save path, all with the
                // same start and end.
                if (checkBox.isChecked()) {
                    AppCompatSpinner ranges = dialogView.findViewById(R.id.spinnerRanges);
                    String rng = (String) ranges.getSelectedItem();
                    int range = Integer.parseInt(rng);
                    int end = concursoNumber + range - 1;
                    if (checkComplement.isChecked()) {
                        new GameCreateTask(rootView, currentBet, concursoNumber, end, true).execute();
                    } else {
                        if (getCurrentMode().equals(GameMode.RANDOMICO) || getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                            BetBuilder.includeRandomGames(rootView, concursoNumber, end, getCurrentMode());
                        } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                            BetBuilder.generateFechamento(rootView, concursoNumber, end);
                        } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                            BetBuilder.includeColarGames(rootView, concursoNumber, end);
                        } else {
                            new GameCreateTask(rootView, currentBet, concursoNumber, end, false).execute();
                        }
                    }
                } else if (checkComplement.isChecked()) {
                    // Without a range, a complement save covers all contests as (0, 0) or the
                    // chosen contest as (concursoNumber, 0).
                    if (checkAll.isChecked()) {
                        new GameCreateTask(rootView, currentBet, 0, 0, true).execute();
                    } else {
                        new GameCreateTask(rootView, currentBet, concursoNumber, 0, true).execute();
                    }
                } else if (checkAll.isChecked()) {
                    // For all contests the mode paths receive (0, 0), while GameCreateTask
                    // receives -1 as the start.
                    if (getCurrentMode().equals(GameMode.RANDOMICO) || getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                        BetBuilder.includeRandomGames(rootView, 0, 0, getCurrentMode());
                    } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                        BetBuilder.generateFechamento(rootView, 0, 0);
                    } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                        BetBuilder.includeColarGames(rootView, 0, 0);
                    } else {
                        new GameCreateTask(rootView, currentBet, -1, 0, false).execute();
                    }
                } else {
                    // Only the chosen contest: each path receives concursoNumber as start and 0 as
                    // end.
                    if (getCurrentMode().equals(GameMode.RANDOMICO) || getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                        BetBuilder.includeRandomGames(rootView, concursoNumber, 0, getCurrentMode());
                    } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                        BetBuilder.generateFechamento(rootView, concursoNumber, 0);
                    } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                        BetBuilder.includeColarGames(rootView, concursoNumber, 0);
                    } else {
                        new GameCreateTask(rootView, currentBet, concursoNumber, 0, false).execute();
                    }
                }
                dialog.dismiss();
            }
        });
        // Saves without tying to a contest: every path gets (0, 0), except a complement save,
        // which passes concursoNumber as the start.
        builder.setNegativeButton("Apenas Criar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EditText editText = rootView.findViewById(R.id.game_description);
                if (editText.getVisibility() != View.GONE) {
                    String str;
                    if ((str = editText.getText().toString()) != null && !str.isEmpty()) {
                        currentBet.setTitle(str);
                    }
                }
                currentBet.setDescription(DordaNoApp.dateFormat.format(new Date()));
                CheckBox cb = dialogView.findViewById(R.id.checkBoxComplement);
                if (cb != null && cb.isChecked()) {
                    new GameCreateTask(rootView, currentBet, concursoNumber, 0, true).execute();
                } else {
                    if (getCurrentMode().equals(GameMode.RANDOMICO) || getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                        BetBuilder.includeRandomGames(rootView, 0, 0, getCurrentMode());
                    } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                        BetBuilder.generateFechamento(rootView, 0, 0);
                    } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                        BetBuilder.includeColarGames(rootView, 0, 0);
                    } else {
                        new GameCreateTask(rootView, currentBet, 0, 0, false).execute();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the contest picker used to import a drawn result or to check pending games against a
     * contest. In camera mode the contest read from the coupon is preselected.
     */
    private static void showConcursoDialog(final View rootView, final boolean importar) {
        final DordaNoActivity context = (DordaNoActivity)
                rootView.getContext();
        final DordaNoApp app = (DordaNoApp) context.getApplication();
        final Lottery lottery = app.getSelectedGame();
        final View dialogView = context.getLayoutInflater().inflate(R.layout.fragment_concurso, (ViewGroup) rootView, false);
        //Usa o concurso lido pela camera
        if (getCurrentMode().equals(GameMode.CAMERA)) {
            RecyclerView recyclerView = context.findViewById(R.id.gamePagerView);
            GameListAdapter adapter = (GameListAdapter) recyclerView.getAdapter();
            // The games list adapter exposes the contest read by the camera; a non-null value
            // becomes the preselected contest.
            if (adapter != null) {
                String concurso = adapter.getConcursoCamera();
                if (concurso != null) {
                    selectedConcurso = Integer.parseInt(concurso);
                }
            }
        }
        final EditText editText = dialogView.findViewById(R.id.editConcurso);
        editText.setText(selectedConcurso + "");
        ImageButton buttonLess = dialogView.findViewById(R.id.buttonLessConcurso);
        buttonLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedConcurso > 1) {
                    selectedConcurso--;
                }
                editText.setText(selectedConcurso + "");
            }
        });
        ImageButton buttonPlus = dialogView.findViewById(R.id.buttonPlusConcurso);
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increase button stops at the last known contest.
                if (selectedConcurso < app.getLastContestNumber()) {
                    selectedConcurso++;
                }
                editText.setText(selectedConcurso + "");
            }
        });
        //Selecao do tipo de sorteio para Dupla Sena
        if (importar && lottery.equals(Lottery.DUPLASENA)) {
            // Dupla Sena imports ask which draw to use; the first radio is checked by default, and
            // only radioFederalSeco maps to draw type 2.
            RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.check(R.id.radioFederal);
        }
        //Cria o dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogStyle);
        final DordaNoActivity activity = (DordaNoActivity)
                rootView.getContext();
        builder.setView(dialogView);
        builder.setTitle(importar ? "Importar Concurso" : "Conferir com Concurso");
        builder.setIcon(importar ? R.drawable.ic_import_contest :
                R.drawable.ic_action_sync);
        builder.setPositiveButton(importar ? "Importar" : "Conferir", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Typed contests outside 1 to the last contest, or text that is not a number,
                    // only show a toast; the dialog closes in every case.
                    int contest = Integer.parseInt(editText.getText().toString());
                    if (contest >= 1 && contest <= app.getLastContestNumber()) {
                        if (importar) {
                            int tipoSorteio = 1;
                            if (lottery.equals(Lottery.DUPLASENA)) {
                                RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                if (radioGroup.getCheckedRadioButtonId() == R.id.radioFederalSeco) {
                                    tipoSorteio = 2;
                                }
                            }
                            new ContestImportTask(activity, contest, tipoSorteio).execute();
                        } else {
                            // Checking passes the pending games and selectedMatrix to
                            // ContestLoadTask.
                            new ContestLoadTask(activity, contest, games, selectedMatrix).execute();
                        }
                    } else {
                        Toast.makeText(activity, "O concurso " + contest + " não existe", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException ex) {
                    Toast.makeText(activity, "O valor informado é inválido", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picks the title and help text for the current surprise mode. It reads surpriseMode directly,
     * so the mode has to be set already; an unmatched mode leaves both strings empty.
     */
    public static void showSurpriseHelp(View rootView) {
        Activity context = (Activity) rootView.getContext();
        String title = "";
        String text = "";
        if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.ALEATORIO)) {
            title = context.getResources().getString(R.string.surprise_mode_random);
            text = context.getResources().getString(R.string.surprise_help_random);
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.PARES_IMPARES)) {
            title = context.getResources().getString(R.string.surprise_mode_pairs_impairs);
            text = context.getResources().getString(R.string.surprise_help_pairs_impairs);
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.SOMA)) {
            title = context.getResources().getString(R.string.surprise_mode_sum);
            text = context.getResources().getString(R.string.surprise_help_sum);
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.MAIORES_OCORRENCIAS)) {
            title = context.getResources().getString(R.string.surprise_mode_top_occurrents);
            text = context.getResources().getString(R.string.surprise_help_ocurrence, "<b>maiores ocorrências</b>");
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.MENORES_OCORRENCIAS)) {
            title = context.getResources().getString(R.string.surprise_mode_fewer_occurrents);
            text = context.getResources().getString(R.string.surprise_help_ocurrence, "<b>menores ocorrências</b>");
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.MAIORES_ATRASOS)) {
            title = context.getResources().getString(R.string.surprise_mode_top_delayed);
            text = context.getResources().getString(R.string.surprise_help_delayed, "<b>maiores atrasos</b>");
        } else if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.MENORES_ATRASOS)) {
            title = context.getResources().getString(R.string.surprise_mode_fewer_delayed);
            text = context.getResources().getString(R.string.surprise_help_delayed, "<b>menores atrasos</b>");
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.DialogStyle);
        builder.setTitle(title);
        builder.setIcon(R.drawable.ic_help_circle_outline);
        builder.setMessage(Html.fromHtml(text));
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Drives group mode with two dialogs. While currentGroup is within groupCount it asks how many
     * of the group's numbers each game draws, stores that as the column minimum and a capped
     * maximum, and moves on; past the last group it asks how many games to generate and takes a
     * filter text, then starts CombinationTask.
     */
    public static void showGroupDialog(final View rootView, final Lottery lottery) {
        MaterialAlertDialogBuilder builder;
        View view = null;
        boolean reset = true;
        if (currentGroup > groupCount) {
            //Jogos (combinacoes)
            view = View.inflate(rootView.getContext(), R.layout.dialog_group_combination, null);
            // The generate dialog offers from 1 to the total combinations, capped at 1000.
            String text = "Jogo de " + getOrCreateBet(lottery).getTotalSelected() + " dezenas";
            TextView jogos = view.findViewById(R.id.textGroupJogos);
            jogos.setText(text);
            int min = 0, max = getOrCreateBet(lottery).getTotalCombinations();
            // A single combination gives a disabled slider from 0 to 1 set at 1, since the slider
            // needs its start below its end.
            boolean enabled = max != 1;
            if (enabled) {
                if (max > 1000) {
                    max = 1000;
                }
                min = 1;
            }
            final TextView summaryViewJogos = view.findViewById(R.id.textSummaryGroupJogos);
            final Slider sliderJogos = view.findViewById(R.id.rangeJogos);
            sliderJogos.setValueFrom(min);
            sliderJogos.setValueTo(max);
            sliderJogos.setEnabled(enabled);
            sliderJogos.setValue(1);
            sliderJogos.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    String text = "Quantidade de jogos a gerar: " + (int) value;
                    summaryViewJogos.setText(text);
                }
            });
            text = "Quantidade de jogos a gerar: " + (int) sliderJogos.getValue();
            summaryViewJogos.setText(text);
            Button buttonLess2 = view.findViewById(R.id.buttonLess2);
            buttonLess2.setEnabled(enabled);
            buttonLess2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sliderJogos.getValue() > sliderJogos.getValueFrom()) {
                        sliderJogos.setValue(sliderJogos.getValue() - 1);
                    }
                }
            });
            Button buttonPlus2 = view.findViewById(R.id.buttonPlus2);
            buttonPlus2.setEnabled(enabled);
            buttonPlus2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sliderJogos.getValue() < sliderJogos.getValueTo()) {
                        sliderJogos.setValue(sliderJogos.getValue() + 1);
                    }
                }
            });
        } else {
            final DordaNoActivity context = (DordaNoActivity) rootView.getContext();
            DordaNoApp app = (DordaNoApp) context.getApplication();
            reset = false;
            final TypedValue normal = new TypedValue();
            // The normal text color comes from a theme attribute that differs between dark and
            // light mode; the error color marks a last group that leaves too few numbers per game.
            int idStyle = app.isDarkMode(context) ? R.attr.windowBackgroundVariant : R.attr.highlightedBackground;
            context.getTheme().resolveAttribute(idStyle, normal, true);
            final int errorColor = ContextCompat.getColor(context, R.color.colorRedDark);
            view = View.inflate(rootView.getContext(), R.layout.dialog_group_dezenas, null);
            final int size = getOrCreateBet(lottery).getColumnSize(currentGroup);
            final TextView textSummary = view.findViewById(R.id.textSummaryGroup);
            final TextView summaryDezenas = view.findViewById(R.id.textSummaryGroupDezenas);
            summaryDezenas.setText("Sortear 1 dezena entre as " + size + " escolhidas");
            final Slider slider = view.findViewById(R.id.rangeSlider);
            // The draw-count slider runs from 1 to the numbers in the group.
            slider.setValueFrom(1);
            slider.setValue(1);
            slider.setValueTo(size);
            slider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    // Numbers per game are getTotalSelected() plus the slider value; on the last
                    // group a total below numbers per bet turns red. Example: 4 from earlier
                    // groups and 2 here give 6.
                    int total = getOrCreateBet(lottery).getTotalSelected() + (int) ((Slider) slider).getValue();
                    textSummary.setVisibility(View.VISIBLE);
                    String text = "Dezenas por jogo: " + total;
                    textSummary.setText(text);
                    String summary = "Sortear " + (int) value + " dezena" + (value > 1 ? "s" : "") +
                            " entre as " + size + " escolhidas";
                    summaryDezenas.setText(summary);
                    if (currentGroup == groupCount && total < lottery.getNumbersPerBet()) {
                        textSummary.setTextColor(errorColor);
                    } else {
                        textSummary.setTextColor(normal.data);
                    }
                }
            });
            int total = getOrCreateBet(lottery).getTotalSelected() + (int) slider.getValue();
            textSummary.setVisibility(View.VISIBLE);
            String text = "Dezenas por jogo: " + total;
            textSummary.setText(text);
            if (currentGroup == groupCount &&
                    total < lottery.getNumbersPerBet()) {
                textSummary.setTextColor(errorColor);
            } else {
                textSummary.setTextColor(normal.data);
            }
        }
        //Titulo do Dialog
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(rootView.getContext(), R.layout.dialog_group_title, null);
        TextView title = relativeLayout.findViewById(R.id.groupTitle);
        title.setText(currentGroup > groupCount ? "Gerar Grupos" : "Grupo " + currentGroup);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(relativeLayoutParams);
        final Button help = relativeLayout.findViewById(R.id.buttonHelp);
        help.setVisibility(View.GONE);
        //Cria o Dialog
        builder = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.DialogStyle);
        builder.setCustomTitle(relativeLayout);
        builder.setView(view);
        final String text = currentGroup <= groupCount ? "Próximo" : "Gerar";
        final View dialogView = view;
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text;
                if (currentGroup <= groupCount) {
                    Slider slider = dialogView.findViewById(R.id.rangeSlider);
                    // The last group must reach the lottery's numbers per game, and Dia de Sorte
                    // needs a month, before anything is stored.
                    int minimo = getOrCreateBet(lottery).getTotalSelected() + (int) slider.getValue();
                    if (currentGroup == groupCount) {
                        if (minimo < lottery.getNumbersPerBet()) {
                            Toast.makeText(rootView.getContext(), "Quantidade mínima de dezenas por jogo: "
                                    + lottery.getNumbersPerBet(), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (lottery.equals(Lottery.DIADESORTE) && getOrCreateBet(lottery).getPriority() == 0) {
                            Toast.makeText(rootView.getContext(), "Informe o Mês de Sorte", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // From here minimo is the draw count for this group alone.
                    minimo = (int) slider.getValue();
                    Combinator<String> combinator;
                    Bet.BetColumn column = getOrCreateBet(lottery).getColumn(currentGroup);
                    List<String> numbers = getOrCreateBet(lottery).getColumnNumbers(currentGroup);
                    try {
                        // The minimum is stored only after the Combinator is built; a failed build
                        // keeps the dialog open with a toast.
                        combinator = new Combinator<>(numbers, minimo);
                        column.setMinimum(minimo);
                    } catch (Exception e) {
                        Toast.makeText(rootView.getContext(), "O grupo possui muitas dezenas, informe um grupo menor", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The column maximum is the number of combinations of this group, capped by
                    // the limit for this group count.
                    int max = GameModality.forGroupCount(groupCount).getMaxCombinations();
                    column.setMaximum(combinator.size() < max ? (int) combinator.size() : max);
                    updateSummary(rootView);
                    // Post-increment compares the old value: with three groups, confirming group 2
                    // moves to group 3 and closes the dialog, while confirming group 3 sets
                    // currentGroup to 4 and reopens this method, which then shows the generate
                    // dialog.
                    if (currentGroup++ < groupCount) {
                        dialog.dismiss();
                        RecyclerView recyclerView = rootView.findViewById(R.id.numberGridView);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        MaterialButton buttonSave = rootView.findViewById(R.id.buttonSave);
                        buttonSave.setEnabled(BetBuilder.canConfirmGroup(lottery));
                        if (currentGroup > 1) {
                            MaterialButton buttonBack = rootView.findViewById(R.id.buttonBack);
                            buttonBack.setText("Voltar");
                        }
                        Toast.makeText(rootView.getContext(), "Informe as dezenas do Grupo " + currentGroup, Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        BetBuilder.showGroupDialog(rootView, lottery);
                    }
                } else {
                    // Generation returns currentGroup to the last group and writes the group count
                    // and numbers per game into the title.
                    dialog.dismiss();
                    currentGroup = groupCount;
                    TextView textDrawable2 = rootView.findViewById(R.id.textDrawable2);
                    textDrawable2.setVisibility(View.GONE);
                    TextView textSummaryValue = rootView.findViewById(R.id.title);
                    int total = getOrCreateBet(lottery).getTotalSelected();
                    text = "<font color='#" + Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorPrimaryDark) & 0x00FFFFFF) + "'>";
                    text += groupCount + " grupos: " + total + " dezenas por jogo</font>";
                    textSummaryValue.setText(Html.fromHtml(text));
                    //Obtem o filtro
                    final AppCompatEditText editText = dialogView.findViewById(R.id.filter);
                    // The filter text travels in selectedMatrix, which includeRandomGames later
                    // passes as the match of group games.
                    selectedMatrix = editText.getText().toString();
                    //Cria o combinador
                    final Slider slider = dialogView.findViewById(R.id.rangeJogos);
                    int max = (int) slider.getValue();
                    DordaNoActivity activity = (DordaNoActivity) rootView.getContext();
                    new CombinationTask(activity, max, groupCount).execute();
                }
            }
        });
        //Reinicia
        final boolean finalReset1 = reset;
        // Only the generate dialog resets on dismiss: when it closes with currentGroup still past
        // the last group, as on Cancel, the last group becomes current again and its minimum is
        // cleared.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalReset1 && currentGroup > groupCount) {
                    currentGroup = groupCount;
                    getOrCreateBet(lottery).getColumn(currentGroup).setMinimum(0);
                }
                dialog.dismiss();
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

    /**
     * Shows the random dialog, where the user sets numbers per game and how many games to draw
     * from the chosen numbers. Slider changes feed computeCombinationCount, which rebuilds the
     * shared combinator that Gerar passes to RandomCombinationTask; Super Sete uses ClosingTask
     * instead.
     */
    public static void showRandomDialog(final View rootView, final Lottery lottery) {
        // At least two chosen numbers must be free of fixing.
        if ((currentBet.getNumberCount() - currentBet.getFixed().size()) <= 1) {
            Toast.makeText(rootView.getContext(), "Escolha outras dezenas não fixas", Toast.LENGTH_LONG).show();
            return;
        }
        View view = View.inflate(rootView.getContext(), R.layout.dialog_random, null);
        int min = lottery.getNumbersPerBet();
        int max = currentBet.getNumberCount();
        gamesToGenerate = 1;
        boolean enabled = true;
        int combination = 0;
        final boolean isSuperSete = lottery.equals(Lottery.SUPERSETE);
        if (!isSuperSete) {
            // Fixed numbers raise the minimum game size to one above their count. Example: 6 per
            // bet, 6 fixed and getNumberCount() of 7 give min 7 and max 7; max becomes 8 so the
            // slider has a range, and the slider is disabled.
            if (currentBet.getFixed().size() >= min) {
                min = currentBet.getFixed().size() + 1;
                if ((max - min) == 0 && max < lottery.getPoolSize()) {
                    max++;
                    enabled = false;
                }
            }
            // A game size kept from an earlier dialog is reused while it fits the new range.
            if (matrixJogoSize < min || matrixJogoSize > max) {
                matrixJogoSize = min;
            }
            combination = computeCombinationCount();
        } else {
            // Super Sete games have one number per column, so 7 per game; the count of games is
            // the product of column counts capped at 1000, or 1000 when a column is empty.
            matrixJogoSize = 7;
            List<Integer> ocurrences = countByFirstDigit(new ArrayList<>(getOrCreateBet(lottery).getNumbers()));
            if (currentBet != null && !ocurrences.contains(0)) {
                combination = 1;
                for (Integer count : ocurrences) {
                    combination *= count;
                }
                if (combination > 1000) {
                    combination = 1000;
                }
            } else {
                combination = 1000;
            }
        }
        final Slider sliderDezenas = view.findViewById(R.id.range);
        final Slider sliderJogos = view.findViewById(R.id.range2);
        final TextView textJogos = view.findViewById(R.id.textJogos);
        sliderDezenas.setVisibility(isSuperSete ? View.GONE : View.VISIBLE);
        sliderDezenas.setEnabled(enabled);
        Button buttonLess = view.findViewById(R.id.buttonLessDezenas);
        buttonLess.setVisibility(isSuperSete ? View.GONE : View.VISIBLE);
        buttonLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nao permite que seja menor que o minimo
                if (sliderDezenas.isEnabled() && sliderDezenas.getValue() > sliderDezenas.getValueFrom() && sliderDezenas.getValueFrom() > 0) {
                    sliderJogos.setEnabled(true);
                    // setValue fires the change listener, which updates matrixJogoSize before
                    // computeCombinationCount reads it.
                    sliderDezenas.setValue(sliderDezenas.getValue() - 1);
                    //Reset jogos
                    sliderJogos.setValueFrom(1);
                    int combination = computeCombinationCount();
                    if (sliderJogos.getValue() > combination) {
                        sliderJogos.setValue(sliderJogos.getValueFrom());
                    }
                    sliderJogos.setValueTo(combination);
                    textJogos.setText("Jogos a serem gerados: " + gamesToGenerate + " de " + (int) sliderJogos.getValueTo());
                }
            }
        });
        Button buttonPlus = view.findViewById(R.id.buttonPlusDezenas);
        buttonPlus.setVisibility(isSuperSete ? View.GONE : View.VISIBLE);
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nao possibilita ultrapassar o numero de dezenas dentre as quais serao escolhidas as dezenas dos jogos
                if (sliderDezenas.isEnabled() && sliderDezenas.getValue() < sliderDezenas.getValueTo()) {
                    sliderDezenas.setValue(sliderDezenas.getValue() + 1);
                    //Reset jogos
                    sliderJogos.setEnabled(true);
                    int combination = computeCombinationCount();
                    if (sliderJogos.getValueTo() > combination) {
                        // With one combination the games slider is fixed at 1 over 0..1 and
                        // disabled.
                        if (combination == 1) {
                            sliderJogos.setValueFrom(0);
                            sliderJogos.setValue(combination);
                            sliderJogos.setEnabled(false);
                        } else {
                            sliderJogos.setValueFrom(1);
                            sliderJogos.setValue(sliderJogos.getValueFrom());
                        }
                    }
                    sliderJogos.setValueTo(combination);
                    textJogos.setText("Jogos a serem gerados: " + gamesToGenerate + " de " + (int) sliderJogos.getValueTo());
                }
            }
        });
        final TextView textDezenas = view.findViewById(R.id.textDezenas);
        textDezenas.setText("Dezenas por jogo: " + matrixJogoSize);
        if (isSuperSete) {
            textDezenas.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            sliderDezenas.setValueFrom(min);
            sliderDezenas.setValueTo(max);
            sliderDezenas.setValue(matrixJogoSize);
            // The combinator is rebuilt only when the thumb is released; the change listener below
            // only records the size.
            sliderDezenas.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {

                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    int combination = computeCombinationCount();
                    sliderJogos.setEnabled(true);
                    if (sliderJogos.getValueTo() > combination) {
                        if (combination == 1) {
                            sliderJogos.setValueFrom(0);
                            sliderJogos.setValue(combination);
                            sliderJogos.setEnabled(false);
                        } else {
                            sliderJogos.setValueFrom(1);
                            sliderJogos.setValue(sliderJogos.getValueFrom());
                        }
                    } else {
                        sliderJogos.setValueFrom(1);
                    }
                    sliderJogos.setValueTo(combination);
                    textJogos.setText("Jogos a serem gerados: " + gamesToGenerate + " de " + (int) sliderJogos.getValueTo());
                }
            });
            sliderDezenas.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    // computeCombinationCount reads this field when the games range is recomputed.
                    matrixJogoSize = (int) value;
                    textDezenas.setText("Dezenas por jogo: " + matrixJogoSize);
                }
            });
        }
        final Button buttonLess2 = view.findViewById(R.id.buttonLessJogos);
        //Subtrair jogos
        textJogos.setText("Jogos a serem gerados: " + gamesToGenerate + " de " + combination);
        buttonLess2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderJogos.getValue() > 1) {
                    sliderJogos.setValue(sliderJogos.getValue() - 1);
                }
            }
        });
        final Button buttonPlus2 = view.findViewById(R.id.buttonPlusJogos);
        //Somar jogos
        buttonPlus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderJogos.getValue() < sliderJogos.getValueTo()) {
                    sliderJogos.setValue(sliderJogos.getValue() + 1);
                }
            }
        });
        // The games slider starts at 1, spanning 0..1 when only one combination exists.
        sliderJogos.setValueFrom(combination == 1 ? 0 : 1);
        sliderJogos.setValueTo(combination);
        sliderJogos.setValue(1);
        if (combination == 1) {
            sliderJogos.setEnabled(false);
        }
        sliderJogos.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Gerar reads gamesToGenerate, so the slider value is mirrored here.
                gamesToGenerate = (int) value;
                textJogos.setText("Jogos a serem gerados: " + gamesToGenerate + " de " + (int) sliderJogos.getValueTo());
            }
        });
        //Cria o Dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.DialogStyle);
        builder.setTitle("Randômico de " + currentBet.getNumbers().size() + " dezenas");
        builder.setView(view);
        builder.setPositiveButton("Gerar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Dia de Sorte needs a month; the dialog is already dismissed when the toast
                // appears.
                if (lottery.equals(Lottery.DIADESORTE) && getOrCreateBet(lottery).getPriority() == 0) {
                    Toast.makeText(rootView.getContext(), "Informe o Mês de Sorte", Toast.LENGTH_SHORT).show();
                    return;
                }
                DordaNoActivity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DordaNoActivity context = (DordaNoActivity) rootView.getContext();
                        //Super Sete
                        if (lottery.equals(Lottery.SUPERSETE)) {
                            new ClosingTask(context, currentBet.getNumbers(), gamesToGenerate, false).execute();
                        }
                        //Demais modalidades
                        else {
                            // The pool excludes fixed numbers, matching the pool
                            // computeCombinationCount built the combinator from, and the fixed
                            // list goes to RandomCombinationTask separately.
                            List<String> numbers = new ArrayList<>(currentBet.getNumbers());
                            ArrayList<String> fixed = new ArrayList<>(currentBet.getFixed());
                            numbers.removeAll(fixed);
                            new RandomCombinationTask(context, combinator, numbers, fixed, matrixJogoSize, gamesToGenerate).execute();
                        }
                    }
                });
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

    /**
     * Exibe o Dialog para Inclusao/Fixar ou Excluir
     */
    public static void showNumberActionDialog(final View rootView) {
        // The current action is left out, so which indexes this reduced list, not
        // NumberAction.values().
        final List<NumberAction> numberActions = new ArrayList(Arrays.asList(NumberAction.values()));
        numberActions.remove(getNumberAction());
        final CharSequence[] numberActionsArray = new CharSequence[numberActions.size()];
        for (int i = 0; i < numberActions.size(); i++) {
            numberActionsArray[i] = numberActions.get(i).getLabel();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.DialogStyle);
        builder.setTitle("Selecione uma opção");
        builder.setItems(numberActionsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCurrentAction(numberActions.get(which));
                Toast.makeText(rootView.getContext(), numberActionsArray[which].toString(), Toast.LENGTH_SHORT).show();
                BetBuilder.updateSummary(rootView);
                BetBuilder.updateButtons(rootView);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the surprise dialog that sets how many numbers to draw and how to pick them, then
     * starts GenerateNumbersTask or the shake listener with that count.
     */
    public static void showSurpriseDialog(final View rootView) {
        final DordaNoActivity activity = (DordaNoActivity) rootView.getContext();
        final DordaNoApp app = (DordaNoApp) activity.getApplication();
        final Lottery lottery = app.getSelectedGame();
        if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
            // Closing for lotteries other than Super Sete needs a loaded matrix.
            if ((selectedMatrix == null || matrixData == null) && !lottery.equals(Lottery.SUPERSETE)) {
                Toast.makeText(rootView.getContext(), "Selecione uma matriz", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The minimum is one bet, one more in random mode, and one above the fixed count when that
        // is higher.
        int min = lottery.getNumbersPerBet();
        if (getCurrentMode().equals(GameMode.RANDOMICO)) {
            min++;
        }
        if (numbersCount == 0) {
            numbersCount = min;
        }
        if (getOrCreateBet(app.getSelectedGame()).getFixed().size() >= min) {
            min = getOrCreateBet(app.getSelectedGame()).getFixed().size() + 1;
            if (numbersCount < min) {
                numbersCount = min;
            }
        }
        // Excluded numbers shrink the pool. For Super Sete each fixed number takes its column's 10
        // values out but stays itself: with a pool of 70 and 2 fixed, max is 70 - 20 + 2 = 52.
        int max = lottery.getPoolSize() - getOrCreateBet(lottery).getExcluded().size();
        if (lottery.equals(Lottery.SUPERSETE) && getOrCreateBet(lottery).getFixed().size() > 0) {
            max = lottery.getPoolSize() - (currentBet.getFixed().size() * 10) + currentBet.getFixed().size();
        }
        // A range of one or less gives no choice, so the dialog is not shown; the toast names the
        // set to shrink.
        if (max - min <= 1) {
            if (getOrCreateBet(lottery).getExcluded().size() > 0) {
                Toast.makeText(rootView.getContext(), "Informe menos dezenas excluídas", Toast.LENGTH_SHORT).show();
            } else if (getOrCreateBet(lottery).getFixed().size() > 0) {
                Toast.makeText(rootView.getContext(), "Informe menos dezenas fixas", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_surprise, viewGroup, false);
        final TextView textDezenas = dialogView.findViewById(R.id.textSummaryDezenas);
        final Slider rangeDezenas = dialogView.findViewById(R.id.rangeDezenas);
        final RangeSlider rangeSumSurprise = dialogView.findViewById(R.id.rangeSummarySurprise);
        final TextView summaryText = dialogView.findViewById(R.id.textSummarySurprise);
        //Configura o seekbar para numero de dezenas
        if (getCurrentMode().equals(GameMode.FECHAMENTO) && !lottery.equals(Lottery.SUPERSETE)) {
            // Closing uses the matrix's number count, so the count slider is hidden.
            rangeDezenas.setVisibility(View.GONE);
            numbersCount = matrixDezenas;
            textDezenas.setText("Quantidade de dezenas: " + numbersCount);
        } else {
            rangeDezenas.setVisibility(View.VISIBLE);
            textDezenas.setText("Quantidade de dezenas: " + numbersCount);
            rangeDezenas.setVisibility(View.VISIBLE);
            rangeDezenas.setValueFrom(min);
            rangeDezenas.setValueTo(max);
            rangeDezenas.setValue(numbersCount);
            rangeDezenas.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                    // Changing the count clears the sums so setupSumSlider computes bounds for the
                    // new count.
                    numbersCount = (int) value;
                    textDezenas.setText("Quantidade de dezenas: " + numbersCount);
                    sumMin = 0;
                    sumMax = 0;
                }
            });
            rangeDezenas.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    //Configura o slider de soma toda vez que as dezenas forem modificadas
                    if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.SOMA)) {
                        setupSumSlider(dialogView, lottery, true);
                    }
                }
            });

            if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.SOMA)) {
                setupSumSlider(dialogView, lottery, false);
            }
        }
        //Spinner de Modo de Geracao dos Numeros
        LinearLayout layoutHelpSurprise = dialogView.findViewById(R.id.layoutHelpSurprise);
        AppCompatSpinner spinner = dialogView.findViewById(R.id.spinnerSurprise);
        ArrayAdapter<CharSequence> surpriseAdapter = ArrayAdapter.createFromResource(dialogView.getContext(), R.array.surprise_actions, R.layout.row_spinner_surprise);
        surpriseAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spinner.setAdapter(surpriseAdapter);
        // The spinner starts at the saved mode's position; the listener is attached afterwards.
        int pos = indexOfSurpriseMode(surpriseMode);
        spinner.setSelection(pos, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                summaryText.setVisibility(View.GONE);
                rangeSumSurprise.setVisibility(View.GONE);
                ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                // Items are matched by their text against string resources, so the
                // surprise_actions array must use the same labels, in the order
                // indexOfSurpriseMode assumes.
                if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_random))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.ALEATORIO;
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_pairs_impairs))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.PARES_IMPARES;
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_sum))) {
                    // Picking SOMA shows the sum slider at once, keeping a saved range only when
                    // it still equals the computed bounds.
                    surpriseMode = GenerateNumbersTask.GenerationMode.SOMA;
                    //Configuração inicial
                    setupSumSlider(dialogView, lottery, false);
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_top_occurrents))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.MAIORES_OCORRENCIAS;
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_fewer_occurrents))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.MENORES_OCORRENCIAS;
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_top_delayed))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.MAIORES_ATRASOS;
                } else if (adapter.getItem(position).toString().equals(activity.getString(R.string.surprise_mode_fewer_delayed))) {
                    surpriseMode = GenerateNumbersTask.GenerationMode.MENORES_ATRASOS;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AppCompatButton helpButton = layoutHelpSurprise.findViewById(R.id.btn_help_surprise);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSurpriseHelp(rootView);
            }
        });
        //Apresenta o AlertDialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogStyle);
        builder.setView(dialogView);
        builder.setTitle("Criar Surpresinha");
        builder.setIcon(R.drawable.ic_help_circle_outline);
        builder.setPositiveButton("Criar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Configura o intervalo da soma para cada combinacao
                int min = 0, max = 0;
                // For SOMA the draw must be smaller than the pool and the chosen sum range at
                // least 10 wide; other modes pass 0 and 0.
                if (surpriseMode.equals(GenerateNumbersTask.GenerationMode.SOMA)) {
                    if (numbersCount == lottery.getPoolSize()) {
                        Toast.makeText(activity, "Informe uma quantidade menor", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<Float> values = rangeSumSurprise.getValues();
                    if (values.size() == 2) {
                        min = values.get(0).intValue();
                        max = values.get(1).intValue();
                        if (max - min < 10) {
                            Toast.makeText(activity, "Informe um intervalo de soma maior ou igual a 10", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                BetBuilder.updateButtons(rootView);
                BetBuilder.updateSummary(rootView);
                final EditText editText = rootView.findViewById(R.id.game_description);
                String titulo = editText.getText().toString();
                if (!titulo.isEmpty()) {
                    currentBet.setTitle(titulo);
                }
                dialog.dismiss();
                // numbersCount, the sum bounds and a null second argument go to
                // GenerateNumbersTask.
                new GenerateNumbersTask(activity, numbersCount, null, min, max).execute();
            }
        });
        //Shake
        builder.setNeutralButton("Shake", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The shake listener receives numbersCount as the draw size.
                activity.startShakeListener(numbersCount);
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Turns the loaded matrix into games. Super Sete runs ClosingTask with the guaranteed hits
     * stored in the Super Sete spinner's tag; other lotteries map each matrix row of one-based
     * positions to the chosen numbers and show the results. Any exception, or a missing matrix,
     * resets the game.
     */
    private static void generateFromMatrix(Lottery lottery, View rootView) {
        try {
            final DordaNoActivity dordaNoActivity = (DordaNoActivity)
                    rootView.getContext();
            // Dia de Sorte needs a month before any games are built.
            if (lottery.equals(Lottery.DIADESORTE) && currentBet.getPriority() == 0) {
                Toast.makeText(rootView.getContext(), "Informe o Mês de Sorte", Toast.LENGTH_LONG).show();
            } else {
                if (lottery.equals(Lottery.SUPERSETE)) {
                    //Supersete
                    final AppCompatSpinner spinner = dordaNoActivity.findViewById(R.id.spinnerSuperSete);
                    new ClosingTask(dordaNoActivity, currentBet.getNumbers(),
                            (Integer) spinner.getTag(), true).execute();
                } else {
                    //Demais modalidades
                    Map<Integer, String> mapDezenas = new HashMap<>();
                    // Positions start at 1: with chosen numbers 03, 07, 12 and 20 in set order,
                    // the row ["1", "3"] becomes the game 03, 12.
                    List<String> dezenas = new ArrayList<>(currentBet.getNumbers());
                    for (int i = 1; i <= dezenas.size(); i++) {
                        mapDezenas.put(i, dezenas.get(i - 1));
                    }
                    List<List<String>> games = new ArrayList<>();
                    if (matrixData != null) {
                        for (List<String> matriz : matrixData) {
                            // A TreeSet sorts the numbers of each game.
                            TreeSet<String> jogo = new TreeSet<>();
                            for (String col : matriz) {
                                int index = Integer.parseInt(col);
                                jogo.add(mapDezenas.get(index));
                            }
                            List<String> jogoList = new ArrayList<>(jogo);
                            games.add(jogoList);
                        }
                        showMatrixResults(dordaNoActivity, games);
                    } else {
                        resetGame(rootView);
                    }
                }
            }
        } catch (Exception ex) {
            resetGame(rootView);
        }
    }

    /**
     * Retorna a posicao do modo da Surpresinha no spinner
     */
    private static int indexOfSurpriseMode(GenerateNumbersTask.GenerationMode generationMode) {
        int index = 0;
        if (GenerateNumbersTask.GenerationMode.ALEATORIO.equals(generationMode)) {
            index = 0;
        } else if (GenerateNumbersTask.GenerationMode.PARES_IMPARES.equals(generationMode)) {
            index = 1;
        } else if (GenerateNumbersTask.GenerationMode.SOMA.equals(generationMode)) {
            index = 2;
        } else if (GenerateNumbersTask.GenerationMode.MAIORES_OCORRENCIAS.equals(generationMode)) {
            index = 3;
        } else if (GenerateNumbersTask.GenerationMode.MENORES_OCORRENCIAS.equals(generationMode)) {
            index = 4;
        } else if (GenerateNumbersTask.GenerationMode.MAIORES_ATRASOS.equals(generationMode)) {
            index = 5;
        } else if (GenerateNumbersTask.GenerationMode.MENORES_ATRASOS.equals(generationMode)) {
            index = 6;
        } else {
            // An unknown or null mode falls back to ALEATORIO at index 0.
            BetBuilder.surpriseMode = GenerateNumbersTask.GenerationMode.ALEATORIO;
        }
        return index;
    }

    public static int getCurrentGroup() {
        return currentGroup;
    }

    /**
     * synchronized so two threads cannot each create a Handler on first use.
     */
    private static synchronized Handler getHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        return uiHandler;
    }

    /**
     * Reads a camera result of ";"-separated segments: the first is one contest or "start,end",
     * each later one a game of space-separated numbers. Example: "2500,2503;01 02 03 04 05 06"
     * gives games [["2500", "2503"], ["01", ..., "06"]] with start 2500 and end 2503; "2500;..."
     * stores ["2500", "0"] and leaves the end null.
     */
    public void parseCameraResult(String results) {
        BetBuilder.currentMode = GameMode.CAMERA;
        String[] jogos = results.split(";");
        BetBuilder.games = new ArrayList<>();
        for (int i = 0; i < jogos.length; i++) {
            if (i == 0) {
                List<String> concursos = new ArrayList<>();
                if (jogos[0].contains(",")) {
                    String[] group = jogos[0].split(",");
                    BetBuilder.cameraStartValue = Integer.parseInt(group[0]);
                    BetBuilder.cameraEndValue = Integer.parseInt(group[1]);
                    concursos.add(group[0]);
                    concursos.add(group[1]);
                } else {
                    BetBuilder.cameraStartValue = Integer.parseInt(jogos[0]);
                    concursos.add(jogos[0]);
                    concursos.add("0");
                }
                BetBuilder.games.add(concursos);
            } else {
                List<String> jogo = new ArrayList<>(Arrays.asList(jogos[i].split(" ")));
                BetBuilder.games.add(jogo);
            }
        }
    }

    /**
     * Redraws the screen on the Handler for the current mode: shared buttons and listeners, the
     * mode's own controls, pasted or camera games from the Intent, the number grid when no game
     * list replaces it, the multiplier spinner and the Super Sete totals.
     */
    @Override
    public void run() {
        final Lottery lottery = app.getSelectedGame();

        final DordaNoActivity dordaNoActivity = (DordaNoActivity)
                rootView.getContext();
        TypedValue normal = new TypedValue();
        dordaNoActivity.getTheme().resolveAttribute(R.attr.textBackgroundColor, normal, true);
        //Card Numbers
        rootView.findViewById(R.id.numberGridLayout).setVisibility(View.VISIBLE);
        //Jogos
        final RecyclerView recyclerView = rootView.findViewById(R.id.gamePagerView);
        recyclerView.setVisibility(View.GONE);
        BetBuilder.updateSummary(rootView);
        //TimeMania
        Spinner spinner = rootView.findViewById(R.id.spinTimeMania);
        spinner.setVisibility(lottery.equals(Lottery.TIMEMANIA) ? View.VISIBLE : View.GONE);
        //Se o jogo nao tiver dezenas suficientes, desabilita os botoes
        int fixed = currentBet.getFixed() != null ? currentBet.getFixed().size() : 0;
        // Consult and Save start enabled only when included plus fixed numbers reach one bet.
        final boolean enabled = ((fixed + currentBet.getNumbers().size()) >= lottery.getNumbersPerBet());
        //Botao Consultar
        final MaterialButton consultButton = rootView.findViewById(R.id.button);
        consultButton.setEnabled(enabled);
        //Botao Salvar
        final MaterialButton saveButton = rootView.findViewById(R.id.buttonSave);
        saveButton.setEnabled(enabled);
        //Botao Importar Concurso
        final MaterialButton importButton = rootView.findViewById(R.id.buttonImport);
        importButton.setVisibility(View.GONE);
        //Botao Voltar
        final MaterialButton buttonBack = dordaNoActivity.findViewById(R.id.buttonBack);
        if (buttonBack != null) {
            buttonBack.setVisibility(View.GONE);
        }
        //Botao Limpar
        final MaterialButton buttonClearNumbers = rootView.findViewById(R.id.buttonClearNumbers);
        buttonClearNumbers.setVisibility(View.VISIBLE);
        //Botao Criar Concurso
        final MaterialButton buttonCreate = rootView.findViewById(R.id.buttonCreate);
        // The create button saves pending games: camera games directly, other modes through the
        // create dialog; PADRAO does nothing here.
        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentMode().equals(GameMode.RANDOMICO)) {
                    BetBuilder.showCreateDialog(rootView);
                } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                    BetBuilder.showCreateDialog(rootView);
                } else if (getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                    BetBuilder.showCreateDialog(rootView);
                } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                    BetBuilder.showCreateDialog(rootView);
                } else if (getCurrentMode().equals(GameMode.CAMERA)) {
                    BetBuilder.includeCameraGames(rootView);
                }
            }
        });
        //Botao do Leitor de Cupons
        final Button buttonShortcut = rootView.findViewById(R.id.buttonShortcut);
        // A shortcut listener is set only where canUseShortcut allows; otherwise the button is
        // hidden.
        if (canUseShortcut()) {
            //Leitor de Cupons
            buttonShortcut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dordaNoActivity.showReceiptReaderDialog();
                }
            });
        } else {
            buttonShortcut.setVisibility(View.GONE);
        }
        //Botao de voz
        final MaterialButton buttonVoice = rootView.findViewById(R.id.buttonVoice);
        if (!lottery.equals(Lottery.SUPERSETE) &&
                DordaNoApp.hasSpeechRecognizer(rootView.getContext())) {
            buttonVoice.setVisibility(View.VISIBLE);
            buttonVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dordaNoActivity.showVoiceHelp();
                }
            });
        }
        // Intent extras from the camera or paste flows are read once and removed, so a later run
        // does not load them again.
        BetBuilder.hasComplement = false;
        Intent intent = dordaNoActivity.getIntent();
        if (intent != null) {
            //Jogos capturados pela Camera
            if (intent.getStringExtra("resultadoCamera") != null) {
                parseCameraResult(intent.getStringExtra("resultadoCamera"));
                // Camera results are treated as having a complement.
                BetBuilder.hasComplement = true;
                intent.removeExtra("resultadoCamera");
                intent.removeExtra("temComplemento");
            }
            //Jogos colados
            else if (intent.getStringArrayListExtra("jogosColados") != null) {
                BetBuilder.games = new ArrayList<>();
                // The paste flow's temComplemento extra sets hasComplement, false when absent;
                // each pasted string becomes one game split on single spaces.
                BetBuilder.hasComplement = intent.getBooleanExtra("temComplemento", false);
                ArrayList<String> gamesStr = intent.getStringArrayListExtra("jogosColados");
                for (String gameStr : gamesStr) {
                    List<String> nums = new ArrayList<>(Arrays.asList(gameStr.split(" ")));
                    BetBuilder.games.add(nums);
                }
                intent.removeExtra("jogosColados");
                intent.removeExtra("temComplemento");
            }
        }
        boolean hasGrid = true;
        final EditText editText = rootView.findViewById(R.id.game_description);
        //Layout do Filtro de Matrizes
        LinearLayout choose_filter = rootView.findViewById(R.id.choose_filter);
        LinearLayout layoutSuperSete = rootView.findViewById(R.id.layoutSuperSete);
        layoutSuperSete.setVisibility(View.GONE);
        // PADRAO clears matrix state and shows title, Consult and Save; the other modes hide the
        // title field and set their own buttons.
        if (getCurrentMode().equals(GameMode.PADRAO)) {
            //Padrao
            resetSpinners(dordaNoActivity);
            editText.setText(getOrCreateBet(lottery).getTitle());
            editText.setVisibility(View.VISIBLE);
            choose_filter.setVisibility(View.GONE);
            //Botoes
            consultButton.setVisibility(View.VISIBLE);
            consultButton.setText("Consultar");
            saveButton.setText("Salvar");
            if (canUseShortcut()) {
                buttonShortcut.setVisibility(View.VISIBLE);
            }
        } else {
            if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                editText.setVisibility(View.GONE);
                // Super Sete closing has no restart button.
                buttonBack.setVisibility(lottery.equals(Lottery.SUPERSETE) ? View.GONE : View.VISIBLE);
                buttonBack.setText("Reiniciar");
                consultButton.setVisibility(View.GONE);
                saveButton.setText("Gerar");
                buttonShortcut.setVisibility(View.GONE);
                //Importar Concurso
                importButton.setVisibility(View.VISIBLE);
                importButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BetBuilder.showConcursoDialog(rootView, true);
                    }
                });
                if (lottery.equals(Lottery.SUPERSETE)) {
                    layoutSuperSete.setVisibility(View.VISIBLE);
                    final String[] fechamentos = rootView.getResources().getStringArray(R.array.super_sete_choice);
                    ArrayAdapter<String> superSeteAdapter = new ArrayAdapter<String>(
                            dordaNoActivity, R.layout.row_spinner, fechamentos);
                    superSeteAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
                    final AppCompatSpinner spinnerSuperSete = rootView.findViewById(R.id.spinnerSuperSete);
                    spinnerSuperSete.setAdapter(superSeteAdapter);
                    spinnerSuperSete.setSelection(superSeteIndex);
                    spinnerSuperSete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            superSeteIndex = position;
                            String text = fechamentos[position];
                            // The tag is the digits of the chosen label joined together;
                            // generateFromMatrix passes it to ClosingTask as the guaranteed hits.
                            Integer matrixDezenas = Integer.parseInt(text.replaceAll("\\D", ""));
                            spinnerSuperSete.setTag(matrixDezenas);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    ImageButton imageButton = dordaNoActivity.findViewById(R.id.buttonHelpSuperSete);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = "Garante uma premiação mínima de <b>"
                                    + spinnerSuperSete.getTag() + " acertos</b> caso os 7 números do sorteio estejam entre os números escolhidos.";
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(dordaNoActivity, R.style.DialogStyle);
                            builder.setTitle("Fechamento Super Sete");
                            builder.setMessage(Html.fromHtml(message));
                            builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });
                    //Matrizes
                } else {
                    choose_filter.setVisibility(View.VISIBLE);
                    // Matrix keys are fetched once; later runs reuse the cached list.
                    if (matrixChoices == null) {
                        loadMatrices(dordaNoActivity, null);
                    } else {
                        setupMatrixSpinner(dordaNoActivity);
                    }
                }
            } else if (getCurrentMode().equals(GameMode.RANDOMICO)) {
                resetSpinners(dordaNoActivity);
                editText.setVisibility(View.GONE);
                choose_filter.setVisibility(View.GONE);
                buttonBack.setVisibility(View.VISIBLE);
                buttonBack.setText("Reiniciar");
                consultButton.setVisibility(View.GONE);
                saveButton.setText("Gerar");
                buttonShortcut.setVisibility(View.GONE);
                //Importar Concurso
                importButton.setVisibility(View.VISIBLE);
                importButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BetBuilder.showConcursoDialog(rootView, true);
                    }
                });
            } else if (getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                resetSpinners(dordaNoActivity);
                editText.setVisibility(View.GONE);
                choose_filter.setVisibility(View.GONE);
                consultButton.setVisibility(View.GONE);
                saveButton.setText("Próximo");
                buttonBack.setText("Reiniciar");
                buttonBack.setVisibility(View.VISIBLE);
                buttonShortcut.setVisibility(View.GONE);
                //Importar Concurso
                importButton.setVisibility(View.VISIBLE);
                importButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BetBuilder.showConcursoDialog(rootView, true);
                    }
                });
            } else if (getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                resetSpinners(dordaNoActivity);
                editText.setVisibility(View.GONE);
                choose_filter.setVisibility(View.GONE);
                consultButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                buttonShortcut.setVisibility(View.GONE);
                buttonVoice.setVisibility(View.GONE);
                // With pasted games the game list replaces the grid and Salvar and Conferir are
                // enabled; without them only the grid shows.
                if (games != null && !games.isEmpty()) {
                    buttonBack.setVisibility(View.VISIBLE);
                    //Botao Salvar
                    buttonCreate.setText("Salvar");
                    buttonCreate.setEnabled(true);
                    buttonCreate.setVisibility(View.VISIBLE);
                    //Botao Conferir
                    consultButton.setVisibility(View.VISIBLE);
                    consultButton.setEnabled(true);
                    consultButton.setText("Conferir");
                    //Botao Limpar
                    buttonClearNumbers.setVisibility(View.GONE);
                    // Card Numbers
                    rootView.findViewById(R.id.diaDeSorteLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.numberGridLayout).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    GameListAdapter adapter = new GameListAdapter(rootView.getContext(), getCurrentMode(), games, null, null, 0, hasComplement);
                    recyclerView.setAdapter(adapter);
                    dordaNoActivity.invalidateOptionsMenu();
                    hasGrid = false;
                }
            } else if (getCurrentMode().equals(GameMode.CAMERA)) {
                resetSpinners(dordaNoActivity);
                editText.setVisibility(View.GONE);
                choose_filter.setVisibility(View.GONE);
                consultButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                buttonShortcut.setVisibility(View.GONE);
                buttonVoice.setVisibility(View.GONE);
                if (games != null && !games.isEmpty()) {
                    buttonBack.setVisibility(View.VISIBLE);
                    //Botao Salvar
                    buttonCreate.setText("Salvar");
                    buttonCreate.setEnabled(true);
                    buttonCreate.setVisibility(View.VISIBLE);
                    //Botao Conferir
                    consultButton.setVisibility(View.VISIBLE);
                    consultButton.setEnabled(true);
                    consultButton.setText("Conferir");
                    //Botao Limpar
                    buttonClearNumbers.setVisibility(View.GONE);
                    // Card Numbers
                    rootView.findViewById(R.id.diaDeSorteLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.numberGridLayout).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(rootView.getContext(), 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // Camera games are shown with the complement flag set.
                    GameListAdapter adapter = new GameListAdapter(rootView.getContext(), getCurrentMode(), games, null, null, 0, true);
                    recyclerView.setAdapter(adapter);
                    hasGrid = false;
                }
            }
        }
        // The grid is set up only when no game list replaced it.
        if (hasGrid) {
            setupNumberGrid();
        }
        //Lista os Multiplicadores
        final List<Map<String, String>> list = app.getDbHelper().listBoloes(app.getSelectedGame());
        // Multiplier rows come from the database; "nome" is shown and "_id" is parsed as the bet
        // multiplier.
        SimpleAdapter adapter = new SimpleAdapter(rootView.getContext(), list, R.layout.row_spinner_multiplicador,
                new String[]{"nome"}, new int[]{R.id.text});
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        AppCompatSpinner spinner2 = rootView.findViewById(R.id.multiplicadores);
        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = list.get(position);
                currentBet.setMultiplier(Integer.parseInt(map.get("_id")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A multiplier above 0 preselects its row; otherwise the first row.
        if (getOrCreateBet(lottery).getMultiplier() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                int multiplier = Integer.parseInt(map.get("_id"));
                if (multiplier == currentBet.getMultiplier()) {
                    spinner2.setSelection(i);
                    break;
                }
            }
        } else {
            spinner2.setSelection(0);
        }

        //Rodape
        TextView footer = rootView.findViewById(R.id.footer);
        View separator1 = rootView.findViewById(R.id.separator1);
        // A read-only screen shows the footer and its separator.
        if (editable) {
            footer.setVisibility(View.GONE);
            separator1.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
            separator1.setVisibility(View.VISIBLE);
        }
        //Se for Super Sete executa a atualizacao dos totais dos jogos
        if (lottery.equals(Lottery.SUPERSETE)) {
            final TextView combination = rootView.findViewById(R.id.qtdCombinacoes);
            combination.setVisibility(View.VISIBLE);
            int qtd = 0;
            // Same product of column counts as toggleNumber, shown as 0 when a column is empty.
            List<Integer> ocurrences = countByFirstDigit(new ArrayList<>(getOrCreateBet(lottery).getNumbers()));
            if (currentBet != null && !ocurrences.contains(0)) {
                qtd = 1;
                for (Integer count : ocurrences) {
                    qtd *= count;
                }
            }
            combination.setText("Total de Combinações: " +
                    DordaNoApp.integerFormat.format(qtd));
        }

        if (buttonBack != null) {
            // Back or restart. With the game list visible it either clears a loaded contest
            // comparison, staying on the list, or returns to the grid with the mode's buttons.
            // With the grid visible, Reiniciar resets group, closing or random mode, and Voltar in
            // group mode steps back one group.
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView recyclerView = rootView.findViewById(R.id.gamePagerView);
                    boolean group = false;
                    boolean hasJogos = false;
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        final GameListAdapter adapter = (GameListAdapter) recyclerView.getAdapter();
                        // Outside PADRAO a positive contest number means a comparison is shown, so
                        // only that is cleared.
                        if (adapter != null && adapter.getConcursoNumero() > 0 && !BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.PADRAO)) {
                            adapter.update(0, null);
                            //Atualiza a lista
                            adapter.notifyDataSetChanged();
                        } else if (adapter != null) {
                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.GONE);
                            buttonBack.setVisibility(View.GONE);
                            rootView.findViewById(R.id.numberGridLayout).setVisibility(View.VISIBLE);
                            buttonClearNumbers.setVisibility(View.VISIBLE);
                            buttonCreate.setVisibility(View.GONE);
                            consultButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                            if (!lottery.equals(Lottery.SUPERSETE) && DordaNoApp.hasSpeechRecognizer(rootView.getContext())) {
                                buttonVoice.setVisibility(View.VISIBLE);
                            }
                            // Leaving group results keeps currentGroup, since hasJogos stops the
                            // decrement below.
                            if (BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                                group = true;
                                hasJogos = true;
                            } else if (BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO) ||
                                    BetBuilder.getCurrentMode().equals(GameMode.RANDOMICO)) {
                                importButton.setVisibility(View.VISIBLE);
                                buttonBack.setVisibility(lottery.equals(Lottery.SUPERSETE) ? View.GONE : View.VISIBLE);
                                buttonBack.setText("Reiniciar");
                                // Closing and random results are dropped when returning to the
                                // grid.
                                games = null;
                                dordaNoActivity.invalidateOptionsMenu();
                            } else if (BetBuilder.getCurrentMode().equals(GameMode.CAMERA) ||
                                    BetBuilder.getCurrentMode().equals(GameMode.COLAR_JOGOS)) {
                                // Camera and pasted games are discarded by a full reset.
                                BetBuilder.resetGame(rootView);
                            }
                            if (lottery.equals(Lottery.DIADESORTE)) {
                                ((MaterialCardView) rootView.findViewById(R.id.diaDeSorteLayout)).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                            // Reiniciar in group mode clears matrix state, resets the game and
                            // reopens the group count dialog; Voltar after group 1 steps back.
                            if (buttonBack.getText().equals("Reiniciar")) {
                                //Reseta
                                resetAndRefresh(dordaNoActivity);
                                BetBuilder.resetGame(rootView);
                                dordaNoActivity.showGroupsDialog();
                            } else if (currentGroup > 1) {
                                group = true;
                            }

                        } else if (BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO) ||
                                BetBuilder.getCurrentMode().equals(GameMode.RANDOMICO)) {
                            //Reseta
                            if (buttonBack.getText().equals("Reiniciar")) {
                                resetAndRefresh(dordaNoActivity);
                                BetBuilder.resetGame(rootView);
                            }
                        }
                    }
                    // Stepping back reopens a group: the current column's maximum is set to 1, the
                    // group is decremented unless coming from results, and the resulting group's
                    // minimum is cleared so it can be confirmed again.
                    if (group) {
                        getOrCreateBet(lottery).getColumn(currentGroup).setMaximum(1);
                        if (!hasJogos) {
                            currentGroup--;
                        }
                        saveButton.setText("Próximo");
                        importButton.setVisibility(View.VISIBLE);
                        getOrCreateBet(lottery).getColumn(currentGroup).setMinimum(0);
                        BetBuilder.updateSummary(rootView);
                        RecyclerView rvDezenas = rootView.findViewById(R.id.numberGridView);
                        rvDezenas.getAdapter().notifyDataSetChanged();
                        Toast.makeText(dordaNoActivity, "Informe as dezenas do Grupo " + currentGroup, Toast.LENGTH_SHORT).show();
                        // On group 1 the back button turns into Reiniciar; beyond it, Voltar.
                        if (currentGroup == 1) {
                            saveButton.setEnabled(BetBuilder.canConfirmGroup(lottery));
                            buttonBack.setText("Reiniciar");
                        } else {
                            buttonBack.setVisibility(View.VISIBLE);
                            buttonBack.setText("Voltar");
                        }
                    }
                }
            });
        }
        //Botao limpar
        buttonClearNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DordaNoActivity activity = (DordaNoActivity) rootView.getContext();
                activity.stopShakeListener();
                // Random and closing modes clear only the chosen numbers, keeping mode and matrix;
                // group mode clears only the current column; other modes reset the whole game.
                if (BetBuilder.getCurrentMode().equals(GameMode.RANDOMICO) ||
                        BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO)) {
                    getOrCreateBet(lottery).setNumbers(new TreeSet<String>());
                    RecyclerView recyclerView = rootView.findViewById(R.id.numberGridView);
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    BetBuilder.updateSummary(rootView);
                    BetBuilder.updateStats(rootView, getOrCreateBet(lottery), lottery.equals(Lottery.SUPERSETE));
                    saveButton.setEnabled(false);
                    if (lottery.equals(Lottery.SUPERSETE)) {
                        final TextView combinations = rootView.findViewById(R.id.qtdCombinacoes);
                        combinations.setText("Total de Combinações: " +
                                DordaNoApp.integerFormat.format(0L));
                    }
                } else if (BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                    getOrCreateBet(lottery).clearColumn(currentGroup);
                    RecyclerView recyclerView = rootView.findViewById(R.id.numberGridView);
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    BetBuilder.updateSummary(rootView);
                    BetBuilder.updateStats(rootView, getOrCreateBet(lottery), lottery.equals(Lottery.SUPERSETE));
                    saveButton.setEnabled(canConfirmGroup(lottery));
                } else {
                    BetBuilder.resetAndRefresh(activity);
                    BetBuilder.resetGame(rootView);
                }

            }
        });
        //Botao Consultar/Conferir
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PADRAO validates the bet and checks the connection before opening the lookup;
                // other modes check pending games against a contest.
                if (currentMode.equals(GameMode.PADRAO)) {
                    String validation = OperacaoJogo.validate(app, currentBet, true);
                    if (validation != null) {
                        OperacaoJogo.showMessage(rootView, currentBet, validation, OperacaoJogo.MessageType.VALIDACAO);
                    } else {
                        StatusResposta status = DordaNoApp.checkConnection(rootView.getContext());
                        if (status != null) {
                            Toast.makeText(rootView.getContext(), status.getDescricao(), Toast.LENGTH_LONG).show();
                        } else {
                            String nomeJogo = editText != null && editText.getText() != null
                                    && !editText.getText().toString().trim().isEmpty() ? editText.getText().toString() : null;
                            openConsultaDezenas(nomeJogo);
                        }
                    }
                } else {
                    BetBuilder.showConcursoDialog(rootView, false);
                }
            }
        });
        //Botao Avancar
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save by mode: PADRAO stores the bet with its title through OperacaoJogo, closing
                // builds games from the matrix, random opens the random dialog, and group mode
                // confirms the current group.
                if (getCurrentMode().equals(GameMode.PADRAO)) {
                    final EditText editText = rootView.findViewById(R.id.game_description);
                    String titulo = editText.getText().toString();
                    currentBet.setTitle(titulo);
                    new OperacaoJogo(rootView, currentBet, editable).execute();
                } else if (getCurrentMode().equals(GameMode.FECHAMENTO)) {
                    consultButton.setEnabled(true);
                    ((DordaNoActivity) rootView.getContext()).stopShakeListener();
                    BetBuilder.generateFromMatrix(lottery, rootView);
                } else if (getCurrentMode().equals(GameMode.RANDOMICO)) {
                    consultButton.setEnabled(true);
                    ((DordaNoActivity) rootView.getContext()).stopShakeListener();
                    BetBuilder.showRandomDialog(rootView, lottery);
                } else if (getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                    consultButton.setEnabled(true);
                    BetBuilder.showGroupDialog(rootView, lottery);
                }
            }
        });
        //Botao Bolao
        ImageButton buttonBolao = rootView.findViewById(R.id.buttonBolao);
        buttonBolao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity context = (Activity) rootView.getContext();
                Intent intent = new Intent(context, BolaoActivity.class);
                // Opened for a result with request code 101.
                context.startActivityForResult(intent, 101);
                context.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            }
        });
        // The shake listener is turned off whenever the screen is redrawn.
        if (dordaNoActivity.getShakeListener() != null) {
            dordaNoActivity.getShakeListener().setEnabled(false);
        }
    }

    /**
     * Inclusion modes; the label is shown in the summary title for FECHAMENTO and RANDOMICO.
     */
    public enum GameMode {
        PADRAO("Padrão"),
        FECHAMENTO("Fechamento"),
        RANDOMICO("Randômico"),
        GRUPOS_DEZENAS("Grupos de Dezenas"),
        CAMERA("Câmera"),
        COLAR_JOGOS("Colar Jogos");

        private String label;

        private GameMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * FIXAR stores numbers in Bet.getFixed() and EXCLUIR in Bet.getExcluded(). The order here
     * is the order of the action dialog's list.
     */
    public enum NumberAction {
        /**
         * INCLUIR numbers go into Bet.getNumbers(), the set whose size drives button enabling and
         * the summary.
         */
        INCLUIR("Incluir Dezenas"),
        FIXAR("Fixar Dezenas"),
        EXCLUIR("Excluir Dezenas");

        private String label;

        private NumberAction(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
