/*
 * Parses pasted text into games for the selected lottery, one game per line, on a background
 * thread. doInBackground cleans each line, keeps lines that are one- or two-digit numbers within
 * the lottery's size range, and pads and sorts the numbers. It can also append a Timemania team
 * index or a Dia de Sorte month label, and it counts games already stored. It returns an error
 * message or null, and onPostExecute then shows a toast, asks before passing on duplicates, or
 * hands the games to handlePastedGames.
 */
package br.com.dordano.tasks;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background task to parse the games copied from text.
 * 
 *
 */
public class ParseGamesTask extends AsyncTask<Void, Void, String> {

    private WeakReference<DordaNoActivity> activityRef;
    private DordaNoApp app;
    private Lottery lottery;
    private String text;
    /**
     * Each entry is one space-joined game: the sorted two-character numbers, then an optional team
     * index or month label.
     */
    private ArrayList<String> games;
    private boolean parseLabels;
    /**
     * Counts parsed games whose numbers existsDezenasJogo finds in the database. Those games are
     * still kept in games.
     */
    private int duplicateCount;

    /**
     * Constructs a task to parse the games copied from text.
     * @param activity calling activity
     * @param text text copied
     */
    public ParseGamesTask(DordaNoActivity activity, String text, boolean parseLabels) {
        super();
        this.app = (DordaNoApp) activity.getApplication();
        this.lottery = app.getSelectedGame();
        this.activityRef = new WeakReference<>(activity);
        // Trimmed here, so leading and trailing blank lines never reach the line split.
        this.text = text.trim();
        this.games = new ArrayList<String>();
        this.parseLabels = parseLabels;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            List<IndexedLabel> teams = null;
            final boolean supersete = lottery.equals(Lottery.SUPERSETE);
    	    if (lottery.equals(Lottery.TIMEMANIA)) {
    	        // Teams are loaded only for TIMEMANIA; they map a "Time:" label to its index.
    	        teams = app.getDbHelper().listTimesCoracao(null);
            }
    	    if (text == null || text.trim().isEmpty()) {
    	        return "O texto não contém jogos válidos";
            }
    	    final String[] lines = text.split("\n");
    	    // More than 1000 lines, blank ones included, rejects the whole text before any line is
    	    // parsed.
    	    if (lines.length > 1000) {
    	        return "Não é possível colar mais do que 1000 jogos";
            }
    	    final int reqSize = lottery.getNumbersPerBet() - 1;
    	    final int maxSize = lottery.getPoolSize() - 1;
    	    // Example: with 6 numbers per bet and a pool of 60, the pattern is
    	    // ^\d{1,2}(\s\d{1,2}){5,59}$, so a line needs 6 to 60 one- or two-digit numbers
    	    // separated by single spaces.
    	    final Pattern pattern = Pattern.compile(String.format("^\\d{1,2}(\\s\\d{1,2}){%s,%s}$", reqSize, maxSize));
            for (int i = 0; i < lines.length; i++) {
    	        String line = lines[i];
                final List<String> newTokens = new ArrayList<>();
                final TreeSet<String> numbers = new TreeSet<>();
                String timeLabel = null;
                String monthLabel = null;
                // With parseLabels on, the text after "Time:" becomes the label and the line is
                // cut just before "Time:". Without this step, the label's letters would be blanked
                // out by the cleanup below.
                if (parseLabels && line.contains("Time:") && lottery.equals(Lottery.TIMEMANIA)) {
                    int index = line.indexOf("Time:") + 5;
                    timeLabel = line.substring(index).trim();
                    line = line.substring(0, index - 5);
                }
                else if (parseLabels && line.contains("Mês:") && lottery.equals(Lottery.DIADESORTE)) {
                    int index = line.indexOf("Mês:") + 4;
                    monthLabel = line.substring(index).trim();
                    line = line.substring(0, index - 4);
                }
                // Cleanup: every character other than a digit or whitespace becomes a space,
                // whitespace runs collapse, and runs of three or more digits are removed. For
                // example, "01-02,3" becomes "01 02 3".
                line = line.replaceAll("[^\\d\\s]"," ").replaceAll("\\s+", " ").replaceAll("\\d{3,}", "").trim();
                Matcher matcher = pattern.matcher(line);
                // A line that does not match is skipped silently, because newTokens stays empty.
                if (matcher.matches()) {
                    final String match = matcher.group();
                    final List<String> tokens = new ArrayList<>(Arrays.asList(match.split(" ")));
                    // Single-digit tokens are padded. "7" becomes "07", but for SUPERSETE it is
                    // prefixed with its 1-based position instead, so a third token "7" becomes
                    // "37". Two-character tokens are left as they are, because break code jumps
                    // past the replacement.
                    for (int j = 1; j <= tokens.size(); j++) {
                        code: {
                            String token = tokens.get(j - 1);
                            if (Integer.parseInt(token) >= 10 || token.length() != 1) {
                                break code;
                            }
                            tokens.set(j - 1, (supersete ? j + token : "0" + token));
                        }
                    }
                    if (tokens.size() >= lottery.getNumbersPerBet()) {
                        // The TreeSet sorts the tokens as strings and drops repeats, e.g. "12 05
                        // 05" becomes "05 12". Since all tokens now have two characters, string
                        // order matches numeric order.
                        numbers.addAll(tokens);
                        newTokens.addAll(numbers);
                        final Bet bet = new Bet(lottery);
                        bet.setNumbers(new TreeSet<>(tokens));
                        if (app.getDbHelper().existsDezenasJogo(bet)) {
                            duplicateCount++;
                        }
                        // Team labels are matched ignoring case. If no team matches, nothing is
                        // appended and the game keeps only its numbers. A month label is appended
                        // as written.
                        if (timeLabel != null && teams != null) {
                            for (IndexedLabel team : teams) {
                                if (team.getLabel().toLowerCase().equals(timeLabel.trim().toLowerCase())) {
                                    newTokens.add("" + team.getIndex());
                                    break;
                                }
                            }
                        }
                        else if (monthLabel != null) {
                            newTokens.add(monthLabel.trim());
                        }
                    }
                    else {
                        return "Os jogos devem ter no mínimo " + lottery.getNumbersPerBet() + " dezenas";
                    }
                }
                if (!newTokens.isEmpty()) {
                    final String s = TextUtils.join(" ", newTokens);
                    games.add(s);
                }
            }
        }
        catch (Exception e) {
            // Any exception, such as a database failure, discards every game parsed so far,
            // because onPostExecute shows only the error.
            return "Não foi converter os jogos";
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String error) {
        DordaNoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Order of checks: an error first, then the duplicate confirmation, then the empty result,
        // and otherwise a direct hand-off.
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }
        else if (duplicateCount > 0) {
            String message = (duplicateCount == 1 ?
                    "Existe um jogo cadastrado repetido. Deseja continuar?" :
                    "Existem " + duplicateCount + " jogos cadastrados repetidos. Deseja continuar?");
            new MaterialAlertDialogBuilder(activity, R.style.ThemeOverlay_App_MaterialAlertDialog)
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
                            // "Sim" passes on all parsed games, duplicates included, while "Não"
                            // drops them all.
                            activity.handlePastedGames(games, parseLabels);
                        }
                    })
                    .show();
        }
        else if (games.isEmpty()) {
            // The game name comes from loadGameSettings(false), keyed by the lottery code.
            Toast.makeText(activity, "Nenhum jogo da " + app.loadGameSettings(false).get(lottery.getCode()) + " foi encontrado", Toast.LENGTH_LONG).show();
        }
        else {
            activity.handlePastedGames(games, parseLabels);
        }
    }

}
