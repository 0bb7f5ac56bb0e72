/*
 * Generates the requested number of distinct games in the background and hands them to the
 * activity. The constructor captures the selected lottery, the game count and the column count,
 * and resolves the GameModality for that column count. doInBackground samples distinct
 * combinations from each column of the current bet and takes their Cartesian product. It then
 * draws games at random from that product without replacement. Failures are passed through the
 * errorMessage field, which onPostExecute reads to choose between a toast and
 * BetBuilder.showMatrixResults.
 */
package br.com.dordano.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.groups.GameModality;

import com.github.dakusui.combinatoradix.Combinator;
import com.google.common.collect.Sets;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CombinationTask extends AsyncTask<Void, Void, List<List<String>>> {

    private DordaNoApp app;
    private Lottery lotteryType;
    private int quantity;
    private WeakReference<DordaNoActivity> activityRef;
    private GameModality gameConfig;
    private int groupSize;
    /**
     * Written on the background thread and read in onPostExecute. When it stays null and the
     * result is null or empty, the generic failure toast is shown instead.
     */
    private String errorMessage;

    public CombinationTask(DordaNoActivity activity, int quantity, int colunas) {
        this.activityRef = new WeakReference<>(activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.lotteryType = app.getSelectedGame();
        this.quantity = quantity;
        this.groupSize = colunas;
        // Null when no modality matches the column count. doInBackground then returns null at once
        // and onPostExecute shows the generic message.
        this.gameConfig = GameModality.fromColumns(this.groupSize);
    }

    /**
     * Scales a uniform double in [0,1) to an index in [0,size). For example, size 10 and a draw of
     * 0.73 give index 7.
     */
    private long randomIndex(Random rnd, long size) {
        return (long) (rnd.nextDouble() * size);
    }

    @Override
    protected List<List<String>> doInBackground(Void... params) {
        if (gameConfig == null)
            return null;
        try {
            List<List<String>> result = new ArrayList<>();
            final List<Combinator<String>> colunas = new ArrayList<>();
            final List<List<Long>> remaining = new ArrayList<>();

            // Columns are requested 1-based from the bet, so a groupSize of 3 asks for columns 1,
            // 2 and 3, in that order.
            for (int i = 1; i <= this.groupSize; i++) {
                Bet.BetColumn column = BetBuilder.getOrCreateBet(this.lotteryType).getColumn(i);
                // The combinator yields the combinations of the column's numbers taken getMinimum
                // at a time, and c.get(index) returns the combination at that position.
                colunas.add(new Combinator<String>(column.getNumbers(), column.getMinimum()));
                remaining.add(new ArrayList<Long>());
            }

            List<Set<String>> colunasGanhadoras = new ArrayList<>();
            Random rand = new Random();

            for (int j = 0; j < colunas.size(); j++) {

                Combinator<String> c = colunas.get(j);
                List<Long> rem = remaining.get(j);
                colunasGanhadoras.add(new HashSet<String>());

                // The sample is capped at the column's combination count so the redraw loop below
                // can always find an unused index. A column with only 3 combinations and a sample
                // size of 5 yields exactly 3 picks.
                int min = this.gameConfig.getSampleSize();
                if (c.size() < min)
                    min = (int) c.size();

                // pick distinct random combinations of this column
                for (int n = 0; n < min; n++) {
                    // Each pick starts from a random index and redraws until an unused index
                    // appears.
                    long randomIndex = randomIndex(rand, c.size());

                    while (rem.contains(randomIndex)) {
                        randomIndex = randomIndex(rand, c.size());
                    }

                    rem.add(randomIndex);

                    List<String> sorteio = c.get(randomIndex);
                    String sorteada = sorteio.toString();
                    // Keeps only digits and whitespace from the list's text, so "[01, 05, 12]"
                    // becomes "01 05 12". The space appended below separates this column's numbers
                    // from the next column's when a game is concatenated.
                    sorteada = sorteada.replaceAll("[^\\d\\s]", "");
                    // The set drops duplicate strings, so two picks that render to the same text
                    // count once in the product.
                    colunasGanhadoras.get(j).add(sorteada + " ");
                }
            }

            // every game built from one picked combination per column
            final List<List<String>> combinations = new ArrayList<>(Sets.cartesianProduct(colunasGanhadoras));

            // Every game must come from a distinct product entry, so asking for more games than
            // the product holds fails early with a message.
            if (this.quantity > combinations.size()) {
                this.errorMessage = "Não há combinações suficientes para a quantidade de jogos informada";
                return null;
            }

            for (int i = 0; i < this.quantity; i++) {
                int max = combinations.size();
                int ran = rand.nextInt(max);
                // Removing the chosen entry keeps the games distinct. The quantity was checked
                // against the product size above.
                List<String> ss = combinations.remove(ran);
                StringBuilder sb = new StringBuilder();
                for (String s : ss) {
                    sb.append(s);
                }
                // Joins one combination string per column, then trims and splits on single spaces
                // into individual numbers.
                String aux = sb.toString().trim();
                List<String> jogo = new ArrayList<>(Arrays.asList(aux.split(" ")));
                // Numbers are sorted as strings, so "10" sorts before "9" unless the values are
                // padded to the same width.
                Collections.sort(jogo);
                result.add(jogo);
            }

            // Games are ordered by their list text, which gives the result a stable display order.
            Collections.sort(result, new Comparator<List<String>>() {
                @Override
                public int compare(List<String> o1, List<String> o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });

            return result;
        } catch (Exception c) {
            // IllegalArgumentException, e.g. from Sets.cartesianProduct past Integer.MAX_VALUE,
            // gets the group-too-large message. Any other exception falls back to
            // the generic message.
            if (c instanceof IllegalArgumentException) {
                this.errorMessage = "O grupo possui muitas dezenas, informe um grupo menor";
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<List<String>> combinations) {
        DordaNoActivity activity = activityRef.get();
        // When the activity was destroyed or is finishing, no toast or result screen is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A quantity of 0 yields an empty list, which falls into the generic failure message.
        if (gameConfig == null || combinations == null || combinations.isEmpty() || this.errorMessage != null) {
            if (this.errorMessage != null)
                Toast.makeText(activity, this.errorMessage, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "Não foi possível gerar os jogos", Toast.LENGTH_SHORT).show();
        } else {
            BetBuilder.showMatrixResults(activity, combinations);
        }
    }
}
