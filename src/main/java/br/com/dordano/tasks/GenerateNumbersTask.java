/*
 * Generates a lottery bet in the background for the game selected in the application, working from
 * the shared bet's fixed, current and excluded numbers. onPreExecute refuses to run when too many
 * numbers are excluded. doInBackground reads the surprise mode from BetBuilder and dispatches to
 * one generator: random, parity-balanced, sum-bounded, or weighted by draw statistics read from
 * the database. onPostExecute stores the result on the shared bet and posts a BetBuilder to the
 * activity handler. Numbers travel as strings; values below 10 get a leading zero, LOTOMANIA's 100
 * is written "00", and SUPERSETE numbers are a column digit followed by a value digit.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.EstatisticasLoader;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.sensor.ShakeListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class GenerateNumbersTask extends AsyncTask<Void, Void, TreeSet<String>> {

    /**
     * Held weakly; every UI callback re-reads it and stops early when the activity is gone or
     * finishing.
     */
    private WeakReference<DordaNoActivity> activityRef;

    private int quantity;
    /**
     * Inclusive sum bounds, read only by the SOMA path in doInBackground.
     */
    private int minSum;
    private int maxSum;
    private DordaNoApp app;
    /**
     * Read once from the application in the constructor, so the whole run uses that game even if
     * the selection changes meanwhile.
     */
    private Lottery game;
    /**
     * Disabled at the start of doInBackground, then re-enabled and reset in onPostExecute; may be
     * null, in which case both steps are skipped.
     */
    private ShakeListener listener;

    public GenerateNumbersTask(DordaNoActivity activity, int quantity,
                               ShakeListener listener, int minSum, int maxSum) {
        this.activityRef = new WeakReference<DordaNoActivity>(activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.quantity = quantity;
        this.listener = listener;
        this.game = this.app.getSelectedGame();
        this.minSum = minSum;
        this.maxSum = maxSum;
    }

    /**
     * Generation strategy. doInBackground reads the current one from BetBuilder.getSurpriseMode
     * and maps each constant to one generator, and routes SUPERSETE to its own methods for
     * ALEATORIO and PARES_IMPARES.
     */
    public enum GenerationMode {
        ALEATORIO,
        PARES_IMPARES,
        SOMA,
        MAIORES_OCORRENCIAS,
        MENORES_OCORRENCIAS,
        MAIORES_ATRASOS,
        MENORES_ATRASOS
    }

    @Override
    protected void onPreExecute() {

        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // d is how many numbers may be excluded while still leaving quantity to draw; e.g. a pool
        // of 60 with quantity 6 allows at most 54 exclusions, and 55 triggers the dialog.
        int d = this.game.getPoolSize() - this.quantity;
        if (BetBuilder.getOrCreateBet(this.game).getExcluded().size() > d) {
            String msg = "A quantidade de dezenas para exclusão não pode ser superior a " + d;

            new MaterialAlertDialogBuilder(activity, R.style.ThemeOverlay_App_MaterialAlertDialog)
                    .setTitle("Atenção!")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .show();

            // After cancelling, AsyncTask calls onCancelled instead of onPostExecute, so no bet is
            // built; when the activity is already gone the task is not cancelled and still runs.
            this.cancel(true);
        }
    }

    @Override
    protected void onPostExecute(TreeSet<String> dezenas) {

        DordaNoActivity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Undoes the disable from doInBackground before any early return below, so shaking works
        // again even when generation failed.
        if (this.listener != null) {
            this.listener.setEnabled(true);
            this.listener.reset();
        }

        // doInBackground returns null for any exception, and also when a generator gives up, e.g.
        // after 5000 parity iterations.
        if (dezenas == null) {
            Toast.makeText(activity, "Não foi possível gerar a surpresinha", Toast.LENGTH_LONG).show();
            return;
        }

        if (BetBuilder.getSurpriseMode().equals(GenerationMode.SOMA)) {

            // generateBySum falls back to only the fixed numbers when 5000 attempts miss the
            // range, so a short set here means no draw landed inside [minSum, maxSum].
            if (dezenas.isEmpty() || dezenas.size() < this.quantity) {
                String msg = "Intervalo de soma restrito. Por favor, informe outro";
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // timemania and dia de sorte
        int timeCoracao = 0;
        // Extra value stored as the bet's priority: 1 to 80 for TIMEMANIA, 1 to 12 for DIADESORTE,
        // and 0 for every other game.
        if (this.game.equals(Lottery.TIMEMANIA)) {
            Random rand = new Random();
            timeCoracao = 1 + rand.nextInt(80);
        } else if (this.game.equals(Lottery.DIADESORTE)) {
            Random rand = new Random();
            timeCoracao = 1 + rand.nextInt(12);
        }

        // This is the same shared bet object the generators read; its numbers are replaced with
        // the generated set before it is handed on.
        Bet aposta = BetBuilder.getOrCreateBet(this.game);
        aposta.setNumbers(dezenas);
        aposta.setPriority(timeCoracao);

        View view = activity.findViewById(R.id.rootLayout);

        // The BetBuilder runnable is posted to the activity's handler rather than run inline, and
        // it receives the root layout view.
        DordaNoActivity.getHandler().post(
                new BetBuilder(view, aposta, true, true, null)
        );

    }

    /**
     * Builds a bet for every game except SUPERSETE. The random path shuffles the pool and takes
     * from its front, while the parity path keeps even and odd counts close. Numbers already on
     * the bet are kept, unless they already reach qtde; then the bet's list is cleared first and a
     * new bet is drawn from scratch.
     */
    private TreeSet<String> generateByMode(final int qtde, final GenerationMode mode) {
        if (BetBuilder.getOrCreateBet(this.game).getNumbers().size() >= qtde) {
            // the bet already holds as many numbers as requested
            BetBuilder.getOrCreateBet(this.game).getNumbers().clear();
        }

        TreeSet<Integer> dezenas = new TreeSet<Integer>();
        // dezenas receives the bet's current numbers, with "00" held as 100; the returned pool has
        // those and every excluded number removed.
        List<Integer> numerosDisponiveis = this.buildPool(dezenas, false);

        if (mode.equals(GenerationMode.PARES_IMPARES)) {		// BEGIN PARES ÍMPARES GAMES

            // Counts start from the kept numbers so the balance includes them.
            int pares = 0, impares = 0;
            for (Integer dezena : dezenas) {
                if (dezena % 2 == 0) {
                    pares++;
                } else {
                    impares++;
                }
            }

            final List<Integer> numerosPares = new ArrayList<Integer>();
            final List<Integer> numerosImpares = new ArrayList<Integer>();
            for (Integer num : numerosDisponiveis) {
                if (num % 2 == 0) {
                    numerosPares.add(num);
                } else {
                    numerosImpares.add(num);
                }
            }

            // shuffle them
            Collections.shuffle(numerosPares);
            Collections.shuffle(numerosImpares);

            // An even qtde can end perfectly balanced; an odd one reaches the special last-pick
            // branch below.
            boolean allowPareImpar = (qtde % 2 == 0);
            Random rand = new Random();

            int checkMax = 0;
            while (dezenas.size() < qtde) {

                // A side is needed when the other leads by two or more; otherwise the side behind
                // is needed, and a tie is broken by a coin flip. Trace: 2 even and 1 odd sets
                // neither flag, then pares > impares marks odd as needed.
                boolean parNoPossivelVencedor = impares > pares + 1;
                boolean imparNoPossivelVencedor = pares > impares + 1;

                if (!parNoPossivelVencedor && !imparNoPossivelVencedor) {
                    if (pares > impares) {
                        imparNoPossivelVencedor = true;
                    } else if (pares < impares) {
                        parNoPossivelVencedor = true;
                    } else {
                        // pick par or impar at random
                        if (rand.nextInt(2) % 2 == 0) {
                            parNoPossivelVencedor = true;
                        } else {
                            imparNoPossivelVencedor = true;
                        }
                    }
                }

                int dezena = 0;
                // Reached only for the final pick of an odd-sized bet. The random par value only
                // changes which list is tried first; the needed parity is taken whenever its list
                // still has numbers.
                if (!allowPareImpar && dezenas.size() >= qtde - 1) {
                    // último número da aposta ímpar, ajustar se possível
                    boolean par = rand.nextInt(game.getNumbersPerBet()) % 2 == 0;

                    if (par) {
                        if (parNoPossivelVencedor && numerosPares.size() > 0) {
                            pares++;
                            dezena = numerosPares.remove(0);
                        } else if (numerosImpares.size() > 0) {
                            impares++;
                            dezena = numerosImpares.remove(0);
                        }
                    } else if (imparNoPossivelVencedor && numerosImpares.size() > 0) {
                        impares++;
                        dezena = numerosImpares.remove(0);
                    } else if (numerosPares.size() > 0) {
                        pares++;
                        dezena = numerosPares.remove(0);
                    }
                } else {
                    // Lists were shuffled once, so taking from the front is a random pick; when
                    // the needed list is empty the other parity is used.
                    if (parNoPossivelVencedor) {
                        if (numerosPares.size() > 0) {
                            pares++;
                            dezena = numerosPares.remove(0);
                        } else if (numerosImpares.size() > 0) {
                            impares++;
                            dezena = numerosImpares.remove(0);
                        }
                    } else {
                        if (numerosImpares.size() > 0) {
                            impares++;
                            dezena = numerosImpares.remove(0);
                        } else if (numerosPares.size() > 0) {
                            pares++;
                            dezena = numerosPares.remove(0);
                        }
                    }
                }

                // When both lists are empty no new number is drawn; checkMax stops the loop after
                // 5000 passes and returns null, which onPostExecute reports.
                dezenas.add(dezena);
                if (++checkMax > 5000) {
                    return null;
                }
            }

            TreeSet<String> minhaAposta = new TreeSet<String>();

            // Numbers below 10 get a leading zero, e.g. 7 becomes "07"; for LOTOMANIA the internal
            // 100 is written back as "00".
            if (game.equals(Lottery.LOTOMANIA)) {
                for (Integer dezena : dezenas) {
                    String d;
                    if (dezena < 10) {
                        d = "0" + dezena;
                    } else if (dezena == 100) {
                        d = "00";
                    } else {
                        d = dezena + "";
                    }
                    minhaAposta.add(d);
                }
            } else {
                for (Integer dezena : dezenas) {
                    String d;
                    if (dezena < 10) {
                        d = "0" + dezena;
                    } else {
                        d = dezena + "";
                    }
                    minhaAposta.add(d);
                }
            }

            return minhaAposta;

        } // END PARES ÍMPARES GAMES

        // RANDOM NUMBERS GENERATOR
        Collections.shuffle(numerosDisponiveis);
        // If the pool runs out before qtde, remove(0) throws and doInBackground turns that into a
        // null result.
        while (dezenas.size() < qtde) {
            dezenas.add(numerosDisponiveis.remove(0));
        }

        TreeSet<String> minhaAposta = new TreeSet<String>();

        for (Integer dezena : dezenas) {
            // Unlike the parity path, 100 becomes "00" here for every game.
            if (dezena == 100) {
                minhaAposta.add("00");
            } else {
                String a;
                if (dezena < 10) {
                    a = "0" + dezena;
                } else {
                    a = "" + dezena;
                }
                minhaAposta.add(a);
            }
        }

        return minhaAposta;
    }

    /**
     * Random bet for SUPERSETE, whose numbers are a column digit followed by a value digit.
     * Starting from the fixed numbers, it visits columns 1 to 7 in turn and skips any column that
     * already holds a fixed number. Each other visit draws one unused, non-excluded digit, until
     * quantidade numbers exist.
     */
    private TreeSet<String> generateSupersetRandom(int quantidade) {
        if (BetBuilder.getOrCreateBet(this.game).getNumbers().size() >= quantidade) {
            // the bet already holds as many numbers as requested
            BetBuilder.getOrCreateBet(this.game).getNumbers().clear();
        }

        // starts from the included numbers
        TreeSet<String> minhaAposta = new TreeSet<String>(BetBuilder.getOrCreateBet(this.game).getFixed());

        // we save the first digit of inclusions number to discard then further
        List<Integer> startsByNumbers = new ArrayList<Integer>();
        for (String n : minhaAposta) {
            // Only the first character is the column.
            int i = Integer.parseInt(n.substring(0, 1));
            startsByNumbers.add(i);
        }

        int counter = 0, numb;
        Map<Integer, List<String>> numerosPorColuna = new HashMap<Integer, List<String>>();
        Random rand = new Random();

        while (minhaAposta.size() < quantidade) {

            // first try some number from the 1st column, 2nd column,..., until 7th column.
            // Then, start over again. If remain some qty, we'll pick some number randomly within each column
            numb = (counter % 7) + 1;
            counter++;

            // A column with a fixed number is never drawn from; if fixed numbers cover all seven
            // columns nothing can be added, so null is returned instead of looping.
            if (startsByNumbers.contains(numb)) {
                if (new TreeSet<Integer>(startsByNumbers).size() >= 7) {
                    return null;
                }
                continue;
            }

            // Each column's candidate list is built once and shuffled, then shrinks as numbers are
            // removed, so a column never yields the same digit twice.
            if (!numerosPorColuna.containsKey(numb)) {
                List<String> numerosCol = new ArrayList<String>();
                for (int i = 0; i < 10; i++) {
                    String n = numb + "" + i;
                    // "n" may be excluded
                    if (!BetBuilder.getOrCreateBet(this.game).getExcluded().contains(n)) {
                        numerosCol.add(n);
                    }
                }
                Collections.shuffle(numerosCol);
                numerosPorColuna.put(numb, numerosCol);
            }

            List<String> disponiveis = numerosPorColuna.get(numb);

            // when we reach here, we must strongly assume that "disponiveis" has still some
            // available numbers to choose, otherwise nextInt fails
            int randIndex = rand.nextInt(disponiveis.size());
            // The exception nextInt throws once a column is empty reaches doInBackground, which
            // returns null.
            String escolha = disponiveis.remove(randIndex);
            numerosPorColuna.put(numb, disponiveis);

            minhaAposta.add(escolha);
        }

        return minhaAposta;
    }

    /**
     * Weighted draw from per-number statistics, queried with queryEstatisticas's second argument
     * true (generateByFrequency passes false). Each non-excluded number maps to its "valor", and
     * menores inverts the weights through computeWeights so small values become likely. Fixed
     * numbers seed the result, and the method returns null when no usable rows exist.
     */
    private TreeSet<String> generateByDelay(final int qtde, final boolean menores) {

        Boolean sorteiosSeisDezenas = null;
        // Only DUPLASENA passes an explicit false as the last query argument; every other game
        // passes null.
        if (this.game.equals(Lottery.DUPLASENA)) {
            sorteiosSeisDezenas = false;
        }

        Cursor cur = this.app.getDbHelper().queryEstatisticas(
                this.game,
                true,
                EstatisticasLoader.SortField.DEZENAS,
                true,
                sorteiosSeisDezenas
        );

        TreeMap<String, Integer> dezenas = new TreeMap<String, Integer>();

        while (cur.moveToNext()) {

            String key;

            // Keys use the same two-character form as the bet, with 100 as "00", so the exclusion
            // lookups and later picks match bet entries.
            int dezena = cur.getInt(cur.getColumnIndex("dezena"));
            if (dezena < 10) {
                key = "0" + dezena;
            } else if (dezena == 100) {
                key = "00";
            } else {
                key = dezena + "";
            }

            // but, excluded numbers must be taken into account
            if (BetBuilder.getOrCreateBet(this.game).getExcluded().contains(key)) {
                continue;
            }

            // The raw value is the weight for MAIORES_ATRASOS; a zero still gets one slot in
            // pickWeighted.
            dezenas.put(key, cur.getInt(cur.getColumnIndex("valor")));
        }
        cur.close();

        // Passing true makes computeWeights add 1 to each value before inverting, so a value of 0
        // is treated as 1/1.
        if (menores && !dezenas.isEmpty()) {
            dezenas = this.computeWeights(dezenas, true);
        }

        if (!dezenas.isEmpty()) {
            TreeSet<String> minhaAposta = new TreeSet<String>(BetBuilder.getOrCreateBet(this.game).getFixed());

            // For SUPERSETE, counter runs qtde times over columns 1 to 7. A column holding a fixed
            // number still uses up one of those passes; every other pass adds one weighted pick
            // from that column.
            if (this.game.equals(Lottery.SUPERSETE)) {
                // we save the first digit of inclusions number to discard then further
                List<Integer> startsByNumbers = new ArrayList<Integer>();
                for (String n : minhaAposta) {
                    int i = Integer.parseInt(n.substring(0, 1));
                    startsByNumbers.add(i);
                }

                int counter = 0, numb;
                TreeSet<String> generated = new TreeSet<String>();

                while (counter < qtde) {
                    // first try some number from the 1st column, 2nd column,..., until 7th column.
                    // Then, start over again. If remain some qty, we'll pick some number randomly within each column
                    numb = (counter % 7) + 1;

                    if (startsByNumbers.contains(numb)) {
                        counter++;
                        continue;
                    }

                    TreeMap<String, Integer> sorteiosPorColuna = new TreeMap<String, Integer>();
                    for (int i = 0; i < 10; i++) {
                        String k = numb + "" + i;
                        // "k" may be excluded
                        if (!BetBuilder.getOrCreateBet(this.game).getExcluded().contains(k)) {
                            Integer valor = dezenas.get(k);
                            sorteiosPorColuna.put(k, valor);
                        }
                    }

                    generated.clear();
                    // pickWeighted removes its pick from sorteiosPorColuna, a fresh map per pass,
                    // so dezenas itself is left intact.
                    this.pickWeighted(sorteiosPorColuna, generated, 1);
                    minhaAposta.addAll(generated);
                    counter++;
                }

                return minhaAposta;
            }

            // For other games, pickWeighted keeps drawing until minhaAposta, which already holds
            // the fixed numbers, reaches qtde.
            return this.pickWeighted(dezenas, minhaAposta, qtde);
        }

        return null;
    }

    /**
     * Same flow as generateByDelay, except that the query's second argument is false and one is
     * added to every count as it is read.
     */
    private TreeSet<String> generateByFrequency(final int qtde, final boolean menores) {

        Boolean sorteiosSeisDezenas = null;
        if (this.game.equals(Lottery.DUPLASENA)) {
            sorteiosSeisDezenas = false;
        }

        Cursor cur = this.app.getDbHelper().queryEstatisticas(
                this.game,
                false,
                EstatisticasLoader.SortField.DEZENAS,
                true,
                sorteiosSeisDezenas
        );

        TreeMap<String, Integer> dezenas = new TreeMap<String, Integer>();

        while (cur.moveToNext()) {

            String key;

            int dezena = cur.getInt(cur.getColumnIndex("dezena"));
            if (dezena < 10) {
                key = "0" + dezena;
            } else if (dezena == 100) {
                key = "00";
            } else {
                key = dezena + "";
            }

            // but, excluded numbers must be taken into account
            if (BetBuilder.getOrCreateBet(this.game).getExcluded().contains(key)) {
                continue;
            }

            // Adding 1 keeps every weight positive; e.g. a count of 4 becomes weight 5, or 1/5
            // scaled by the threshold once inverted.
            dezenas.put(key, cur.getInt(cur.getColumnIndex("valor")) + 1);
        }
        cur.close();

        if (menores && !dezenas.isEmpty()) {
            // Passes false because the +1 was already applied on read.
            dezenas = this.computeWeights(dezenas, false);
        }

        if (!dezenas.isEmpty()) {
            TreeSet<String> minhaAposta = new TreeSet<String>(BetBuilder.getOrCreateBet(this.game).getFixed());

            if (this.game.equals(Lottery.SUPERSETE)) {
                // we save the first digit of inclusions number to discard then further
                List<Integer> startsByNumbers = new ArrayList<Integer>();
                for (String n : minhaAposta) {
                    startsByNumbers.add(Integer.parseInt(n.substring(0, 1)));
                }

                int counter = 0, numb;
                TreeSet<String> generated = new TreeSet<String>();

                // The column loop is identical to the one in generateByDelay.
                while (counter < qtde) {
                    // first try some number from the 1st column, 2nd column,..., until 7th column.
                    // Then, start over again. If remain some qty, we'll pick some number randomly within each column
                    numb = (counter % 7) + 1;

                    if (startsByNumbers.contains(numb)) {
                        counter++;
                        continue;
                    }

                    TreeMap<String, Integer> sorteiosPorColuna = new TreeMap<String, Integer>();
                    for (int i = 0; i < 10; i++) {
                        String k = numb + "" + i;
                        // "k" may be excluded
                        if (!BetBuilder.getOrCreateBet(game).getExcluded().contains(k)) {
                            Integer valor = dezenas.get(k);
                            sorteiosPorColuna.put(k, valor);
                        }
                    }

                    generated.clear();
                    this.pickWeighted(sorteiosPorColuna, generated, 1);
                    minhaAposta.addAll(generated);
                    counter++;
                }

                return minhaAposta;
            }

            return this.pickWeighted(dezenas, minhaAposta, qtde);
        }

        return null;
    }

    /**
     * SUPERSETE bet that alternates even and odd value digits. Columns with fixed numbers are
     * skipped. A column's first pick flips the parity used last (the very first is random), and a
     * later pick in the same column takes the opposite parity of that column's last digit. Picks
     * are kept as digits per column and joined with the column digit at the end.
     */
    private TreeSet<String> generateSupersetPairsOdds(final int quantidade) {
        if (BetBuilder.getOrCreateBet(this.game).getNumbers().size() >= quantidade) {
            // the bet already holds as many numbers as requested
            BetBuilder.getOrCreateBet(this.game).getNumbers().clear();
        }

        // starts from the included numbers
        TreeSet<String> minhaAposta = new TreeSet<String>(BetBuilder.getOrCreateBet(this.game).getFixed());

        // we save the first digit of inclusions number to discard then further
        List<Integer> startsByNumbers = new ArrayList<Integer>();
        for (String n : minhaAposta) {
            int i = Integer.parseInt(n.substring(0, 1));
            startsByNumbers.add(i);
        }

        int counter = 0, numb;
        Map<Integer, List<Integer>> numerosPorColuna = new HashMap<Integer, List<Integer>>();

        Boolean pairs = null;
        Random rand = new Random();

        // size counts fixed numbers plus picks and grows only when a pick is made, so a pass over
        // a column with no matching digit just moves on.
        int size = minhaAposta.size();
        while (size < quantidade) {
            // first try some number from the 1st column, 2nd column,..., until 7th column.
            // Then, start over again. If remain some qty, we'll pick some number randomly within each column
            numb = (counter % 7) + 1;

            if (startsByNumbers.contains(numb)) {
                counter++;
                continue;
            }

            List<Integer> generated;

            if (!numerosPorColuna.containsKey(numb)) {
                // first time coming here
                generated = new ArrayList<>();

                // the first discovered column gets pair or odd numbers at random. Alternate from now on
                if (pairs == null) {
                    pairs = rand.nextInt(2) % 2 == 0;
                } else {
                    pairs = !pairs;
                }
            } else {
                generated = numerosPorColuna.get(numb);
                int last = generated.get(generated.size() - 1);
                // e.g. if column 3 last got 4, its next digit must be odd.
                pairs = last % 2 != 0; // after an odd number we want a pair one, and vice versa
            }

            List<Integer> disponiveis = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                String n = numb + "" + i;
                // Candidates are digits not yet taken in this column, not excluded as column plus
                // digit, and of the wanted parity.
                if (!generated.contains(i) && !BetBuilder.getOrCreateBet(this.game).getExcluded().contains(n) &&
                        ((pairs && i % 2 == 0) || ((!pairs && i % 2 != 0)))) {
                    disponiveis.add(i);
                }
            }

            if (disponiveis.size() > 0) {
                size++;
                Collections.shuffle(disponiveis);
                int escolha = disponiveis.get(0);
                generated.add(escolha);
                numerosPorColuna.put(numb, generated);
            }

            counter++;
        }

        // Fixed numbers are already in minhaAposta; picks are added as column digit plus value
        // digit, e.g. column 2 with digit 7 gives "27".
        for (Integer col : numerosPorColuna.keySet()) {
            List<Integer> lista = numerosPorColuna.get(col);
            for (Integer numero : lista) {
                minhaAposta.add(col + "" + numero);
            }
        }

        return minhaAposta;
    }

    /**
     * Repeatedly builds a full bet from the fixed numbers plus random others, and accepts the
     * first whose total lies in [minRange, maxRange]. It gives up after limite attempts. After the
     * last failed attempt the result has been reset to the fixed numbers only, which onPostExecute
     * reports as a short set.
     */
    private TreeSet<String> generateBySum(final int qtde, final int minRange, final int maxRange) {
        TreeSet<String> dezenas;
        Set<String> jaIncluidos = BetBuilder.getOrCreateBet(this.game).getFixed();
        Set<String> jaExcluidos = BetBuilder.getOrCreateBet(this.game).getExcluded();

        // This clears the shared bet's own fixed set when it already reaches qtde, so the draw
        // starts empty.
        if (jaIncluidos.size() >= qtde) {
            jaIncluidos.clear();
        }

        int limite = 5000;
        TreeSet<String> minhaAposta = new TreeSet<String>();
        TreeSet<Integer> dezenasEscolhidas = new TreeSet<Integer>();
        // With true, only fixed numbers leave the pool; excluded ones stay and are skipped at pick
        // time.
        List<Integer> numerosDisponiveis = this.buildPool(dezenasEscolhidas, true);

        if (game.equals(Lottery.SUPERSETE)) {
            // For SUPERSETE only the value digit counts toward the sum, e.g. "37" adds 7.
            Set<String> combinations = jaIncluidos;
            dezenas = new TreeSet<String>(combinations);
            minhaAposta.addAll(dezenas);
            int soma = 0;
            for (String comb : combinations) {
                soma += Integer.parseInt(comb.substring(1));
            }

            // Groups the pool by leading digit, giving one list per column.
            TreeMap<String, List<String>> otherPool = new TreeMap<String, List<String>>();
            for (int i = 0; i < numerosDisponiveis.size(); i++) {
                String num = numerosDisponiveis.get(i).toString();
                String col = num.substring(0, 1);
                List<String> otherNum = otherPool.get(col);
                if (otherPool.get(col) == null) {
                    otherNum = new ArrayList<String>();
                    otherPool.put(col, otherNum);
                }
                otherNum.add(num);
            }

            int i = 0;
            while (i++ < limite) {
                List<List<String>> sorts = new ArrayList<List<String>>();
                for (String k : otherPool.keySet()) {
                    List<String> scramble = new ArrayList<String>(otherPool.get(k));
                    Collections.shuffle(scramble);
                    sorts.add(scramble);
                }

                // Each attempt reshuffles every column. c % 7 walks the columns in order while m
                // starts at 10, so the first round draws only from columns still holding 10
                // candidates. After column index 6, m drops by one and the next round takes from
                // columns with 9 left, and so on; a column that lost a fixed number therefore
                // starts in the second round.
                int c = 0, m = 10;
                while (minhaAposta.size() < qtde) {
                    int sortsIndex = c % 7;
                    List<String> sort = sorts.get(sortsIndex);
                    if (sort.size() == m) {
                        String escolhido = sort.get(0);
                        int safe = 100;
                        // Excluded candidates are still in the list, so it is reshuffled until its
                        // head is allowed; after 100 reshuffles the whole generation returns null.
                        while (jaExcluidos.contains(escolhido)) {
                            Collections.shuffle(sort);
                            escolhido = sort.get(0);
                            if (--safe == 0) {
                                return null; // não foi possível
                            }
                        }
                        if (escolhido != null) {
                            sort.remove(escolhido);
                            soma += Integer.parseInt(escolhido.substring(1));
                            minhaAposta.add(escolhido);
                        }
                    }
                    if (sortsIndex == 6) {
                        m--;
                    }
                    c++;
                }

                // A hit keeps the current numbers; otherwise the sum and the result are reset to
                // the fixed numbers for the next attempt.
                if (minRange <= soma && soma <= maxRange) {
                    // bateu no alvo
                    break;
                }

                soma = 0;
                minhaAposta = new TreeSet<String>(jaIncluidos);
                for (String comb : combinations) {
                    soma += Integer.parseInt(comb.substring(1));
                }
            }
        } else {
            Set<String> combinations = jaIncluidos;
            dezenas = new TreeSet<String>();
            for (String comb : combinations) {
                dezenas.add(comb);
            }
            minhaAposta.addAll(dezenas);
            int soma = 0;
            for (String comb : combinations) {
                soma += Integer.parseInt(comb);
            }

            int i = 0;
            while (i++ < limite) {

                // Each attempt draws from a fresh shuffled copy, so removals never shrink
                // numerosDisponiveis.
                Collections.shuffle(numerosDisponiveis);
                List<Integer> scramble = new ArrayList<Integer>(numerosDisponiveis);
                while (minhaAposta.size() < qtde && scramble.size() > 0) {
                    int nt = scramble.remove(0);
                    String a = nt < 10 ? "0" : "";
                    // Exclusions are stored in bet form, so 100 is checked as "00" while it is
                    // still added as "100"; the LOTOMANIA step below converts it.
                    if (jaExcluidos.contains(nt == 100 ? "00" : a + "" + nt)) {
                        continue;
                    }
                    soma += nt;
                    minhaAposta.add(a + "" + nt);
                }

                // e.g. 3 + 17 + 28 + 34 + 41 + 50 = 173 is accepted for a range of 150 to 200.
                if (minRange <= soma && soma <= maxRange) {
                    // Alvo conseguido
                    break;
                }

                // reseta a soma
                soma = 0;

                // começa de novo
                minhaAposta.clear();
                minhaAposta.addAll(dezenas);

                // recalcula a soma da minhaAposta atual
                for (String comb : combinations) {
                    soma += Integer.parseInt(comb);
                }
            }
        }

        // The non-SUPERSETE path writes 100 as "100", while the bet uses "00" for it.
        if (this.game.equals(Lottery.LOTOMANIA) && minhaAposta.contains("100")) {
            minhaAposta.remove("100");
            minhaAposta.add("00");
        }

        return minhaAposta;
    }

    /**
     * Candidate numbers for the selected game. Most games get 1 to poolSize; SUPERSETE gets
     * poolSize consecutive values starting at 10, so each has a column digit and a value digit.
     */
    private List<Integer> numberRange() {
        List<Integer> numerosDisponiveis = new ArrayList<Integer>();
        if (this.game.equals(Lottery.SUPERSETE)) {
            for (int dez = 10; dez < this.game.getPoolSize() + 10; dez++) {
                numerosDisponiveis.add(dez);
            }
        } else {
            for (int i = 0; i < this.game.getPoolSize(); i++) {
                numerosDisponiveis.add(i + 1);
            }
        }

        return numerosDisponiveis;
    }

    /**
     * Returns the game's candidates minus the starting numbers, and adds those starting numbers to
     * tmp as integers. With ignoreExclusions true, the starting numbers are the bet's fixed set
     * and excluded numbers stay in the pool. With false, they are the bet's current numbers and
     * excluded ones are removed too.
     */
    private List<Integer> buildPool(TreeSet<Integer> tmp, boolean ignoreExclusions) {
        // builds the pool of possible bet numbers
        List<Integer> pool = this.numberRange();

        // inclusions numbers must be in the generated bet for sure
        List<Integer> aux = new ArrayList<Integer>();

        TreeSet<String> copy = new TreeSet<String>();
        if (ignoreExclusions) {
            copy.addAll(BetBuilder.getOrCreateBet(this.game).getFixed());
        } else {
            copy.addAll(BetBuilder.getOrCreateBet(this.game).getNumbers());
        }

        for (String d : copy) {
            Integer da = Integer.parseInt(d);
            // A stored "00" parses to 0 and stands for 100, matching the values from numberRange.
            if (da == 0) {
                aux.add(100);
            } else {
                aux.add(da);
            }
        }

        // removeAll needs Integer values that equal the numberRange entries, hence the 0-to-100
        // mapping above.
        pool.removeAll(aux);
        tmp.addAll(aux);
        aux.clear();

        if (!ignoreExclusions) {

            copy.clear();
            copy.addAll(BetBuilder.getOrCreateBet(this.game).getExcluded());

            // excluded numbers must be taken from the pool of numbers
            for (String d : copy) {
                Integer da = Integer.parseInt(d);
                if (da == 0) {
                    aux.add(100);
                } else {
                    aux.add(da);
                }
            }

            pool.removeAll(aux);
        }

        return pool;
    }

    /**
     * Turns counts into inverse weights scaled to integers. The scale comes from the first entry
     * by key, not the smallest value: the leading fractional zeros of its reciprocal set threshold
     * to 10^zeros × 100. E.g. a first value of 24 with outrosSorteios true gives 1/25 = 0.04,
     * fraction "04" and one zero, so the threshold is 1000. Values 24 and 4 then become 40 and
     * 200.
     */
    private TreeMap<String, Integer> computeWeights(TreeMap<String, Integer> sorteios, boolean outrosSorteios) {

        TreeMap<String, Integer> saida = new TreeMap<String, Integer>();
        Pattern patten2 = Pattern.compile("(0++).");
        int menor = sorteios.firstEntry().getValue();
        BigDecimal b = BigDecimal.valueOf(Math.pow(outrosSorteios ? menor + 1 : menor, -1));
        Matcher m = patten2.matcher(b.toString().split("\\.")[1]);

        // default threshold
        int threshold = 100;

        // With no leading zero, e.g. 1/5 = 0.2, the default of 100 stays; a reciprocal of exactly
        // 1 leaves the fraction "0", which the pattern does not match either.
        if (m.find()) {
            threshold = (int) Math.pow(10f, m.group(1).length()) * 100;
        }

        for (String k : sorteios.keySet()) {
            int v = sorteios.get(k);
            if (outrosSorteios) {
                v++;
            }
            BigDecimal bigD = BigDecimal.valueOf(Math.pow(v, -1));
            // Math.round of a float yields an int, so a tiny reciprocal can round to 0;
            // pickWeighted still gives such a key one slot.
            saida.put(k, Math.round(bigD.floatValue() * threshold));
        }

        return saida;
    }

    /**
     * Recursive weighted draw without replacement. Each key gets a contiguous range of peso + 1
     * integers within 1..total, and a uniform n selects one key, which is added to saida and
     * removed from weights. This repeats until saida holds qtde entries. Example: weights A=2 and
     * B=0 give A [1,3] and B [4,4], so A wins with probability 3/4. Both arguments are mutated.
     */
    private TreeSet<String> pickWeighted(TreeMap<String, Integer> weights, TreeSet<String> saida, int qtde) {
        if (saida.size() < qtde) {
            int total = 0;

            TreeMap<String, int[]> rng = new TreeMap<String, int[]>();
            for (String k : weights.keySet()) {

                int peso = weights.get(k);

                int min = total + 1;
                int max = total + peso + 1;

                // prepara para a próxima faixa
                total += peso + 1;

                if (weights.firstKey().equals(k)) {
                    rng.put(k, new int[]{1, max});
                } else {
                    rng.put(k, new int[]{min, max});
                }
            }

            Random rand = new Random();
            // nextInt needs total > 0, so running out of keys before qtde throws, and
            // doInBackground turns that into null.
            int n = rand.nextInt(total) + 1;

            for (String k : rng.keySet()) {
                int[] limite = rng.get(k);
                if (limite[0] <= n && n <= limite[1]) {
                    // A fixed number already in saida can be picked again; the add is then a
                    // no-op, but the key is still removed, so each recursion level has one key
                    // fewer.
                    saida.add(k);
                    weights.remove(k);
                    return pickWeighted(weights, saida, qtde);
                }
            }

            // should never arrive here
            return null;
        }

        return saida;
    }

    /**
     * Runs on a worker thread; picks the generator from the current surprise mode and returns its
     * set, or null if the generator returned none or threw.
     */
    @Override
    protected TreeSet<String> doInBackground(Void... nadaPorHora) {
        if (this.listener != null) {
            // Disabled for the duration of the run; onPostExecute re-enables and resets it.
            this.listener.setEnabled(false);
        }

        TreeSet<String> saida = null;
        try {
            GenerationMode mode = BetBuilder.getSurpriseMode();

            if (mode.equals(GenerationMode.ALEATORIO)) {
                if (this.game.equals(Lottery.SUPERSETE)) {
                    saida = this.generateSupersetRandom(this.quantity);
                } else {
                    saida = this.generateByMode(this.quantity, mode);
                }
            } else if (mode.equals(GenerationMode.PARES_IMPARES)) {
                if (this.game.equals(Lottery.SUPERSETE)) {
                    saida = this.generateSupersetPairsOdds(this.quantity);
                } else {
                    saida = this.generateByMode(this.quantity, mode);
                }
            } else if (mode.equals(GenerationMode.SOMA)) {
                saida = this.generateBySum(this.quantity, this.minSum, this.maxSum);
            } else if (mode.equals(GenerationMode.MAIORES_OCORRENCIAS)) {
                // The result is copied into a new TreeSet when present; a null from the generator
                // leaves saida null.
                TreeSet<String> g = this.generateByFrequency(this.quantity, false);
                if (g != null) {
                    saida = new TreeSet<String>(g);
                }
            } else if (mode.equals(GenerationMode.MENORES_OCORRENCIAS)) {
                TreeSet<String> g = this.generateByFrequency(this.quantity, true);
                if (g != null) {
                    saida = new TreeSet<String>(g);
                }
            } else if (mode.equals(GenerationMode.MAIORES_ATRASOS)) {
                TreeSet<String> g = this.generateByDelay(this.quantity, false);
                if (g != null) {
                    saida = new TreeSet<String>(g);
                }
            } else if (mode.equals(GenerationMode.MENORES_ATRASOS)) {
                TreeSet<String> g = this.generateByDelay(this.quantity, true);
                if (g != null) {
                    saida = new TreeSet<String>(g);
                }
            }
        } catch (Exception e) {
            // a null result is reported to the user in onPostExecute
        }

        return saida;
    }

}
