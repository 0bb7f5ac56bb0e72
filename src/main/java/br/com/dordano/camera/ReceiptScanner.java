/*
 * Reads lottery receipts from camera frames with ML Kit text recognition, collects the bets
 * printed on them and hands the result back to the camera activity. Each frame goes from scan to
 * processResult. processResult detects the game from the first text block, finds the band between
 * the element containing "hora" and the one containing "lotéric", and gathers two-digit numbers
 * and bet rows inside that band. State carries over between frames: the detected game, the bets
 * found so far, the Lotomania number set and the counters for the contest and "até" numbers, so a
 * value must be seen on several frames before it is accepted. Once every expected bet is present
 * and the contest is confirmed, the recognizer is closed and the activity is finished with a
 * ";"-joined result.
 */
package br.com.dordano.camera;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import br.com.dordano.R;
import br.com.dordano.activities.CameraActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiptScanner {
    /**
     * Matches two or more two-digit groups separated by single spaces, such as "04 17 33"; a lone
     * "04" does not match. normalizeNumbers uses it to accept assembled bet rows.
     */
    private static final Pattern pairsPattern = Pattern.compile("^\\d{2}(\\s\\d{2})+$");
    private static final Pattern twoDigitPattern = Pattern.compile("^\\d{2}$");
    /**
     * Used with matches(), so the whole lowercased, trimmed line must be "conc", a space and four
     * digits; for example "conc 2501" yields 2501.
     */
    private static final Pattern concursoPattern = Pattern.compile("conc\\s(\\d{4})");
    /**
     * Group 2 holds the four digits. Both spellings are accepted because lines are lowercased
     * before they are matched.
     */
    private static final Pattern atePattern = Pattern.compile("at(e|é)\\s(\\d{4})");
    /**
     * Requires exactly ten two-digit numbers separated by single spaces. A team row whose numbers
     * do not fit this pattern drops the rest of the frame.
     */
    private static final Pattern tenNumbersPattern = Pattern.compile("^(\\d{2}\\s){9}\\d{2}$");
    /**
     * Number of frames a value must be seen before it counts: the contest counter, the "até"
     * counter, bet hits and the Lotomania "00" attempts all stop at this limit. The constructor
     * sets it to 3, or to 5 when more than five games are expected.
     */
    private static int maxRepeats;
    private CameraActivity activity;
    /**
     * Game detected from the receipt. It is null until the first text block of a frame names one,
     * and nothing here resets it afterwards.
     */
    private Lottery game;
    /**
     * Game chosen in the application. A detected game that differs from it ends the scan with an
     * error message.
     */
    private Lottery selectedGame;
    /**
     * Bets found so far across frames, ordered by Bet.compareTo, which compares vertical positions
     * on the receipt.
     */
    private TreeSet<Bet> bets;
    /**
     * Lotomania numbers accumulated across frames. detectGame creates the set only when Lotomania
     * is detected, so it is null for other games.
     */
    private TreeSet<String> numbers;
    private int expectedCount;
    private int numbersPerGame;
    /**
     * Counts complete Lotomania frames whose number set contains "00"; see the comment in
     * processResult.
     */
    private int zeroAttempts;
    /**
     * Result tokens: first the contest, then each bet text. They are joined with ";" when the scan
     * finishes.
     */
    private List<String> results;
    private Counter concursoCounter;
    /**
     * Created lazily by countAte, so null means no "até" line has matched yet. processResult then
     * has no "até" number to wait for.
     */
    private Counter ateCounter;
    private TextRecognizer _recognizer;
    /**
     * Height in pixels of the last element containing "hora". It is zero until such an element is
     * seen, and isValidHeight measures every line against it.
     */
    private int lineHeight;
    private boolean isLotomania;
    private boolean isTimemania;
    /**
     * True from scan until recognition fails or processResult returns. close also resets it.
     */
    private boolean busy;
    /**
     * When set, a finished Lotomania scan also reports the numbers that were not marked.
     */
    private boolean fillUnused;
    private GraphicOverlay overlay;
    /**
     * Size in pixels of the overlay's number labels: 22dp converted with the display metrics.
     */
    private float textSize = 0;
    private TextView statusView;
    private int okColor;
    private int warnColor;

    /**
     * expectedCount and numbersPerGame are read once here and used for every frame. The activity
     * layout must contain a view with id status, because processResult writes to it on each frame.
     */
    public ReceiptScanner(CameraActivity activity, GraphicOverlay overlay, boolean fillUnused) {
        this.activity = activity;
        this.overlay = overlay;
        // Clears the graphics so labels from an earlier session do not stay on screen.
        this.overlay.clearGraphics();

        DordaNoApp application = (DordaNoApp) activity.getApplication();
        _recognizer = TextRecognition.getClient();
        selectedGame = application.getSelectedGame();
        concursoCounter = new Counter();
        results = new ArrayList<String>();
        bets = new TreeSet<>();
        this.fillUnused = fillUnused;

        expectedCount = activity.getGameCount();
        // For example, 4 expected games need 3 matching frames and 8 games need 5.
        maxRepeats = 3;
        if (expectedCount > 5) {
            maxRepeats = 5;
        }

        numbersPerGame = activity.getNumbersPerGame();

        statusView = activity.findViewById(R.id.status);
        okColor = ContextCompat.getColor(activity, R.color.colorAccent);
        warnColor = ContextCompat.getColor(activity, R.color.colorYellowField);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, application.getDisplayMetrics());
    }

    /**
     * Lines taller than twice the "hora" element height are treated as non-bet text; with a
     * lineHeight of 20 the limit is 40 px.
     */
    private float lineHeightLimit() {
        return lineHeight * 2f;
    }

    /**
     * Maps an uppercase month name to 1–12, accepting March with or without the cedilla. Matching
     * is exact, so the caller must pass uppercase text with nothing around it. Anything else,
     * including null, gives 0, and processResult then drops the current frame.
     */
    private int monthToNumber(String monthName) {
        if (monthName == null) {
            return 0;
        } else if (monthName.equals("JANEIRO")) {
            return 1;
        } else if (monthName.equals("FEVEREIRO")) {
            return 2;
        } else if (monthName.equals("MARÇO") || monthName.equals("MARCO")) {
            return 3;
        } else if (monthName.equals("ABRIL")) {
            return 4;
        } else if (monthName.equals("MAIO")) {
            return 5;
        } else if (monthName.equals("JUNHO")) {
            return 6;
        } else if (monthName.equals("JULHO")) {
            return 7;
        } else if (monthName.equals("AGOSTO")) {
            return 8;
        } else if (monthName.equals("SETEMBRO")) {
            return 9;
        } else if (monthName.equals("OUTUBRO")) {
            return 10;
        } else if (monthName.equals("NOVEMBRO")) {
            return 11;
        } else if (monthName.equals("DEZEMBRO")) {
            return 12;
        }

        return 0;
    }

    /**
     * Maps an uppercase team label, with spaces already turned into underscores, to a code from 1
     * to 80. It returns 0 when nothing matches or the label is null, and processResult then skips
     * that row. Checks run top to bottom and the first hit wins, so a substring tested earlier
     * takes precedence over later ones. For example, "SANTO_ANDRE/SP" passes every earlier test
     * and returns 63.
     */
    private int teamToCode(String teamName) {
        if (teamName == null) {
            return 0;
        } else if (teamName.contains("ABC")) {
            return 1;
        } else if ((teamName.contains("AMÉRICA") || teamName.contains("AMERICA")) && teamName.endsWith("MG")) {
            return 2;
        } else if ((teamName.contains("AMÉRICA") || teamName.contains("AMERICA")) && teamName.endsWith("RJ")) {
            return 3;
        } else if ((teamName.contains("AMÉRICA") || teamName.contains("AMERICA")) && teamName.endsWith("RN")) {
            return 4;
        } else if (teamName.contains("AMERICAN")) {
            return 5;
        } else if ((teamName.contains("ATLÉTICO") || teamName.contains("ATLETICO")) && teamName.endsWith("GO")) {
            return 6;
        } else if ((teamName.contains("ATLÉTICO") || teamName.contains("ATLETICO")) && teamName.endsWith("MG")) {
            return 7;
        } else if ((teamName.contains("ATHLÉTICO") || teamName.contains("ATHLETICO")) && teamName.endsWith("PR")) {
            return 8;
        } else if (teamName.contains("AVAÍ") || teamName.contains("AVAI")) {
            return 9;
        } else if (teamName.contains("BAHIA")) {
            return 10;
        } else if (teamName.contains("BANGU")) {
            return 11;
        } else if (teamName.contains("BARUERI")) {
            return 12;
        } else if (teamName.contains("BOTAFOGO") && teamName.endsWith("PB")) {
            return 13;
        } else if (teamName.contains("BOTAFOGO") && teamName.endsWith("RJ")) {
            return 14;
        } else if (teamName.contains("BRAGANTINO")) {
            return 15;
        } else if (teamName.contains("BRASILIENSE")) {
            return 16;
        } else if (teamName.contains("CEARÁ") || teamName.contains("CEARA")) {
            return 17;
        } else if (teamName.contains("CORINTHIANS")) {
            return 18;
        } else if (teamName.contains("CORITIBA")) {
            return 19;
        } else if (teamName.contains("CRB")) {
            return 20;
        } else if (teamName.contains("CRICIÚMA") || teamName.contains("CRICIUMA")) {
            return 21;
        } else if (teamName.contains("CRUZEIRO")) {
            return 22;
        } else if (teamName.contains("CSA")) {
            return 23;
        } else if (teamName.contains("DESPORTIVA")) {
            return 24;
        } else if (teamName.contains("FIGUE")) {
            return 25;
        } else if (teamName.contains("FLAME")) {
            return 26;
        } else if (teamName.contains("FLUMINENSE")) {
            return 27;
        } else if (teamName.contains("FORTA")) {
            return 28;
        } else if (teamName.contains("GAMA") && teamName.endsWith("DF")) {
            return 29;
        } else if (teamName.contains("GOIÁS") || teamName.contains("GOIAS")) {
            return 30;
        } else if (teamName.contains("GRÊMIO") || teamName.contains("GREMIO")) {
            return 31;
        } else if (teamName.contains("GUARANI")) {
            return 32;
        } else if (teamName.contains("LIME")) {
            return 33;
        } else if (teamName.contains("INTERNA")) {
            return 34;
        } else if (teamName.contains("IPATINGA")) {
            return 35;
        } else if (teamName.contains("ITUANO")) {
            return 36;
        } else if (teamName.contains("JI")) {
            return 37;
        } else if (teamName.contains("JOIN")) {
            return 38;
        } else if (teamName.contains("JUVENTUDE")) {
            return 39;
        } else if (teamName.contains("JUVENTUS")) {
            return 40;
        } else if (teamName.contains("LONDRINA")) {
            return 41;
        } else if (teamName.contains("MARÍLIA") || teamName.contains("MARILIA")) {
            return 42;
        } else if (teamName.contains("MIXTO")) {
            return 43;
        } else if (teamName.contains("MOTO")) {
            return 44;
        } else if (teamName.contains("NACIONAL") && teamName.contains("AM")) {
            return 45;
        } else if (teamName.contains("NÁUTICO") || teamName.contains("NAUTICO")) {
            return 46;
        } else if (teamName.contains("OLARIA")) {
            return 47;
        } else if (teamName.contains("OPERÁRIO") || teamName.contains("OPERARIO")) {
            return 48;
        } else if (teamName.contains("PALMAS")) {
            return 49;
        } else if (teamName.contains("PALMEIRAS")) {
            return 50;
        } else if (teamName.contains("PARANÁ") || teamName.contains("PARANA")) {
            return 51;
        } else if (teamName.contains("PAULISTA")) {
            return 52;
        } else if (teamName.contains("PAYSAN")) {
            return 53;
        } else if (teamName.contains("PRETA")) {
            return 54;
        } else if (teamName.startsWith("P") && teamName.contains("DES")) {
            return 55;
        } else if (teamName.contains("REMO")) {
            return 56;
        } else if (teamName.startsWith("RIO") && teamName.endsWith("AC")) {
            return 57;
        } else if (teamName.startsWith("RIO") && teamName.endsWith("ES")) {
            return 58;
        } else if (teamName.contains("RIVER")) {
            return 59;
        } else if (teamName.contains("RORAIMA")) {
            return 60;
        } else if (teamName.startsWith("SAMPA")) {
            return 61;
        } else if (teamName.contains("SANTA")) {
            return 62;
        } else if (teamName.contains("SANTO_AN")) {
            return 63;
        } else if (teamName.contains("SANTOS")) {
            return 64;
        } else if (teamName.contains("CAETANO")) {
            return 65;
        } else if (teamName.contains("PAULO")) {
            return 66;
        } else if (teamName.contains("RAIMUNDO")) {
            return 67;
        } else if (teamName.contains("SERGIPE")) {
            return 68;
        } else if (teamName.contains("SPORT") && teamName.endsWith("PE")) {
            return 69;
        } else if (teamName.contains("TREZE")) {
            return 70;
        } else if (teamName.contains("TUNA")) {
            return 71;
        } else if (teamName.startsWith("UBER")) {
            return 72;
        } else if (teamName.contains("BARBA")) {
            return 73;
        } else if (teamName.contains("JOÃO") || teamName.contains("JOAO")) {
            return 74;
        } else if (teamName.startsWith("V") && teamName.contains("GAMA")) {
            return 75;
        } else if (teamName.contains("VILA")) {
            return 76;
        } else if (teamName.contains("VILLA")) {
            return 77;
        } else if (teamName.contains("VITÓRIA") || teamName.contains("VITORIA")) {
            return 78;
        } else if (teamName.contains("XV")) {
            return 79;
        } else if (teamName.contains("YPI")) {
            return 80;
        }

        return 0;
    }

    /**
     * Returns the complement of a Lotomania bet, listing 01 to 99 and then 00 in that order. Input
     * tokens are removed only when they are exactly these two-digit strings separated by single
     * spaces; for example "01 02 03" yields "04 05 … 99 00".
     */
    private String missingNumbers(String numbers) {
        List<String> completeList = new ArrayList<String>(Arrays.asList(numbers.split(" ")));
        List<String> fullList = new ArrayList<String>();

        for (int i = 1; i <= 100; i++) {
            String digit;

            if (i < 10) {
                digit = "0" + i;
            } else if (i >= 100){
                digit = "00";
            } else {
                digit =  "" + i;
            }

            fullList.add(digit);
        }

        // removeAll drops every equal occurrence, so a token repeated in the input is still
        // removed once from the output and causes no error.
        fullList.removeAll(completeList);

        return TextUtils.join(" ", fullList);
    }

    /**
     * Requires a usable reference height and a box shorter than lineHeightLimit. The reference
     * must be more than 6 px, so every line fails before any "hora" element has been seen.
     */
    private boolean isValidHeight(Rect area) {
        return lineHeight > 6 && area.height() < lineHeightLimit();
    }

    /**
     * Accepts an element only when a game is known, the element has bounds, its text is exactly
     * two digits and its value is not above the game's pool size. "00" parses to 0 and passes.
     */
    private boolean isValidLine(TextBlock block) {
        if (game == null || block.getBounds() == null) {
            return false;
        } else if (!twoDigitPattern.matcher(block.getText()).matches()) {
            return false;
        }

        boolean isValidValue = false;

        try {
            isValidValue = Integer.parseInt(block.getText()) <= game.getPoolSize();
        } catch (Exception ignored) {}

        return isValidValue;
    }

    /**
     * processResult uses it to check that the "hora" and "lotéric" elements have heights within 10
     * px of each other; for example 24 and 31 pass, while 24 and 40 do not.
     */
    private boolean isClose(int hour, int site) {
        return Math.abs(site - hour) <= 10f;
    }

    /**
     * Two boxes share a row when their vertical centres differ by less than 1.2 times the first
     * box's height; with a 30 px first box, centres up to 36 px apart count.
     */
    private boolean isSameRow(Rect rect1, Rect rect2) {
        return Math.abs(rect2.exactCenterY() - rect1.exactCenterY()) < (rect1.height() * 1.2);
    }

    /**
     * Returns the text unchanged when it is a row of at least two space-separated two-digit
     * numbers, otherwise null. processResult skips rows that return null.
     */
    private String normalizeNumbers(String numbers) {
        String normalizedNumbers = null;

        if (pairsPattern.matcher(numbers).matches()) {
            normalizedNumbers = numbers;
        }

        return normalizedNumbers;
    }

    /**
     * Tracks the contest number read from whole lines of the form "conc NNNN", counting how many
     * times in a row it has been seen.
     */
    private void countConcurso(String text) {
        Matcher concursoMatcher = concursoPattern.matcher(text);
        int number;

        if (concursoMatcher.matches()) {
            number = Integer.parseInt(concursoMatcher.group(1));

            // A different number replaces the current one and restarts the count at 1 while the
            // count is below maxRepeats. Once the count reaches maxRepeats, the number is locked.
            // With maxRepeats 3, the sequence 2501, 2501, 2502 leaves 2502 at count 1; three 2501s
            // followed by 2502 leave 2501 locked at 3.
            if (concursoCounter.getNumber() == 0 || concursoCounter.getCount() == 0 || (concursoCounter.getCount() < maxRepeats && concursoCounter.getNumber() != number)) {
                concursoCounter.setNumber(number);
                concursoCounter.setCount(1);
            } else if (concursoCounter.getCount() < maxRepeats) {
                concursoCounter.setCount(concursoCounter.getCount() + 1);
            }
        }
    }

    /**
     * Applies the same counting rule as countConcurso to the "até NNNN" number. processResult
     * calls it only for lines already in that form.
     */
    private void countAte(String text) {
        if (ateCounter == null) {
            ateCounter = new Counter();
        }

        Matcher ateMatcher = atePattern.matcher(text);
        int number;

        if (ateMatcher.matches()) {
            number = Integer.parseInt(ateMatcher.group(2));

            if (ateCounter.getNumber() == 0 || ateCounter.getCount() == 0 || (ateCounter.getCount() < maxRepeats && ateCounter.getNumber() != number)) {
                ateCounter.setNumber(number);
                ateCounter.setCount(1);
            } else if (ateCounter.getCount() < maxRepeats) {
                ateCounter.setCount(ateCounter.getCount() + 1);
            }
        }
    }

    private void detectGame(String text) throws Exception {
        // Detection happens once: after a game is set, later texts are ignored here, but the label
        // update and the game check below still run on every call.
        if (game == null && text != null && !text.isEmpty()) {
            text = text.toLowerCase();

            // Tests run in order and the first substring found decides; for example, a text
            // holding both "mega" and "quina" selects MEGASENA.
            if (text.contains("mega")) {
                game = Lottery.MEGASENA;
            } else if (text.contains("lotof")) {
                game = Lottery.LOTOFACIL;
            } else if (text.contains("quina")) {
                game = Lottery.QUINA;
            } else if (text.contains("lotoman")) {
                game = Lottery.LOTOMANIA;
                isLotomania = true;
                // Lotomania numbers are gathered in this set across frames, so it must exist
                // before processResult reaches the Lotomania branch.
                numbers = new TreeSet<>();
            } else if (text.contains("time")) {
                game = Lottery.TIMEMANIA;
                isTimemania = true;
            } else if (text.contains("dupla")) {
                game = Lottery.DUPLASENA;
            } else if (text.contains("dia") && text.contains("sorte")) {
                game = Lottery.DIADESORTE;
            }
        }

        if (game != null) {
            TextView sorteadosTitleGames = activity.findViewById(R.id.label_sorteados_title_games);
            sorteadosTitleGames.setVisibility(View.VISIBLE);

            if (isLotomania || isTimemania) {
                sorteadosTitleGames.setText(isLotomania ? "Jogo identificado" : "Jogos identificados");
            } else {
                sorteadosTitleGames.setText("Jogos identificados com " + numbersPerGame + " dezenas");
            }

            // The message names the selected game using the application's game settings.
            // processResult catches the exception and finishes the activity with the message,
            // passing true.
            if (!game.equals(selectedGame)) {
                DordaNoApp application = (DordaNoApp) activity.getApplication();

                throw new Exception("Este não é um recibo da " + application.loadGameSettings(false).get(selectedGame.getCode()));
            }
        }
    }

    /**
     * Checks an assembled bet text. For TIMEMANIA and DIADESORTE, the last token is a month or
     * team code and must consist of word characters. The remaining tokens must number exactly
     * numbersPerGame, each must parse to at most the pool size, the count must fit the game's
     * bet-size limits, and the tokens must be in ascending order.
     */
    private boolean isValidBet(String numbers) {
        if (game == null) {
            return false;
        }

        // The list is copied because the list returned by Arrays.asList has a fixed size and would
        // throw on the remove below.
        List<String> completeList = new ArrayList<String>(Arrays.asList(numbers.split(" ")));

        if (game.equals(Lottery.TIMEMANIA) || game.equals(Lottery.DIADESORTE)) {
            // O último item é o código do mês da sorte ou do time do coração
            String mesDeSorte = completeList.remove(completeList.size() - 1);

            if (!mesDeSorte.matches("\\w+")) {
                return false;
            }
        }

        if (completeList.size() != numbersPerGame) {
            return false;
        }

        for (String number : completeList) {
            boolean isValidValue = false;

            try {
                isValidValue = Integer.parseInt(number) <= game.getPoolSize();
            } catch (Exception ignored) {}

            if (!isValidValue) {
                return false;
            }
        }

        // Tem que ter no mínimo e no máximo N dezenas.
        if (completeList.size() < game.getNumbersPerBet() || completeList.size() > game.getMaxBetSize()) {
            return false;
        }

        // Verifica se está em ordem crescente.
        boolean isNumericallyOrdered;
        ArrayList<String> orderedCompleteList = new ArrayList<String>(completeList);

        // For two-digit tokens, string order equals numeric order; for example "03 10 25" passes
        // and "10 03 25" fails.
        Collections.sort(orderedCompleteList);
        isNumericallyOrdered = completeList.toString().equals(orderedCompleteList.toString());

        return isNumericallyOrdered;
    }

    /**
     * Starts asynchronous recognition of one frame. busy stays true until processResult returns or
     * the task fails, so a caller can check isBusy before sending another frame.
     */
    public void scan(InputImage image) {
        busy = true;

        _recognizer.process(image).addOnSuccessListener(new OnSuccessListener<Text>() {
            @Override
            public void onSuccess(Text result) {
                processResult(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                busy = false;
            }
        });
    }

    public boolean isBusy() {
        return busy;
    }

    public void processResult(Text result) {
        try {
            // Until a game is detected, each frame shows the positioning prompt in the warning
            // colour.
            if (game == null) {
                statusView.setText("Posicione o recibo");
                statusView.setTextColor(warnColor);
            }

            // The overlay is rebuilt from scratch on each frame.
            overlay.clearGraphics();

            List<Candidate> suspectNumbers = new ArrayList<Candidate>();
            List<TextBlock> validLines = new ArrayList<TextBlock>();

            Log.i("CAMERA_MOBILE", result.getText());

            List<Text.TextBlock> textBlocks = result.getTextBlocks();

            // These describe the band that holds the bets. hoursLine is the bottom of the element
            // containing "hora" and locationsLine is the top of the one containing "lotéric". Both
            // start at 0 on every frame, and the two heights are compared by isClose.
            int hoursLine = 0;
            int hoursHeight = 0;
            int locationsLine = 0;
            int locationsHeight = 0;

            for (int b = 0; b < textBlocks.size(); b++) {
                Text.TextBlock block = textBlocks.get(b);

                // Only the first block of each frame is used to detect the game.
                if (b == 0) {
                    try {
                        detectGame(block.getText().trim());
                    } catch (Exception e) {
                        // A wrong receipt type ends the session at once; the finally block still
                        // clears busy.
                        activity.finishWithMessage(e.getMessage(), true);
                        return;
                    }
                }

                if (game == null) {
                    // O recibo ainda não foi identificado
                    continue;
                }

                List<Text.Line> lines = block.getLines();

                for (int l = 0; l < lines.size(); l++) {
                    Text.Line line = lines.get(l);
                    String lineText = line.getText().toLowerCase().trim();
                    Rect lineArea = line.getBoundingBox();

                    // Every line is offered to countConcurso regardless of its height, so the
                    // contest number can be read outside the bet band.
                    countConcurso(lineText);

                    if (lineText.matches("at(e|é)\\s\\d{4}")) {
                        countAte(lineText);
                    }

                    if (lineArea == null) {
                        continue;
                    }

                    List<Text.Element> elements = line.getElements();

                    for (int e = 0; e < elements.size(); e++) {
                        Text.Element element = elements.get(e);
                        Rect elementArea = element.getBoundingBox();
                        String elementText = element.getText().toLowerCase().trim();

                        if (elementArea == null) {
                            continue;
                        }

                        if (elementText.contains("hora")) {
                            hoursLine = elementArea.bottom;
                            hoursHeight = elementArea.height();

                            // Unlike hoursLine, lineHeight keeps its value across frames.
                            lineHeight = elementArea.height();
                        }

                        if (elementText.contains("lotéric") || elementText.contains("loteric")) {
                            locationsLine = elementArea.top;
                            locationsHeight = elementArea.height();
                        }

                        // Two-digit candidates come from elements of lines of valid height,
                        // excluding lines that contain "dias" or "num". On the first frame,
                        // elements read before any "hora" element fail isValidHeight, because
                        // lineHeight is still 0.
                        if (isValidHeight(lineArea) && !lineText.contains("dias") && !lineText.contains("num")) {
                            TextBlock textBlock = new TextBlock(elementText, elementArea);

                            if (isValidLine(textBlock)) {
                                validLines.add(textBlock);
                            }
                        }
                    }

                    // The row assembly below is skipped for Lotomania, which works from validLines
                    // instead. It is also skipped for lines of invalid height and for the header
                    // and footer lines themselves.
                    if (game.equals(Lottery.LOTOMANIA) || !isValidHeight(lineArea) || lineText.contains("hora") || lineText.contains("loteric") || lineText.contains("lotéric")) {
                        continue;
                    }

                    // Verifica se a linha do texto atual pode ser o mês da sorte
                    if (lineText.contains("mes de sorte")) {
                        String number = lineText.replace("mes de sorte", "");
                        // For example, "mes de sorte março" first becomes " março". The cedilla is
                        // swapped before removing non-word characters because Java's default \W
                        // would also strip the "ç". The result is "MARCO", which monthToNumber
                        // maps to 3.
                        number = number.replace("ç", "c").replaceAll("[\\W]", "").trim().toUpperCase();

                        suspectNumbers.add(new Candidate(number, new Rect(line.getBoundingBox())));
                        continue;
                    }

                    // Verifica se a linha do texto atual pode ser o time do coração
                    if (lineText.contains("coração") || lineText.contains("coracao")) {
                        // The remaining uppercased text is later tested in the Timemania branch
                        // against the team-label pattern.
                        String number = lineText.replace("coração", "");
                        number = number.replace("coracao", "").trim().toUpperCase();

                        suspectNumbers.add(new Candidate(number, new Rect(line.getBoundingBox())));
                        continue;
                    }

                    // Other lines keep only digits and whitespace; for example, "a) 04 11 23"
                    // becomes "04 11 23".
                    lineText = lineText.replaceAll("[^\\d\\s]", "").trim();

                    if (lineText.isEmpty()) {
                        continue;
                    }

                    // Candidates keep the recognizer's order, and the look-ahead below relies on
                    // that order to join neighbours on the same row.
                    suspectNumbers.add(new Candidate(lineText, lineArea));
                }
            }

            // Nothing is evaluated until enough two-digit values are seen: at least half of all
            // expected numbers. For example, 2 bets of 6 numbers need 6 values. Below that
            // threshold the overlay is not invalidated either.
            if (validLines.size() >= (expectedCount * numbersPerGame * .5)) {
                // Both band markers and a reference height must be present in this frame, and the
                // two marker heights must agree. Other games also need at least one row candidate.
                if (game != null && hoursLine > 0 && locationsLine > 0 && lineHeight > 0 && (isLotomania || suspectNumbers.size() > 0) && isClose(hoursHeight, locationsHeight)) {
                    List<TextBlock> excludedNumbers;
                    int y;
                    boolean isMonthMode = game.equals(Lottery.DIADESORTE);

                    if (isLotomania) {
                        excludedNumbers = new ArrayList<TextBlock>();
                        TextBlock excludedZero = null;

                        // Values outside the band are dropped. A "00" inside the band is held
                        // back, with the last one found winning, so it can be appended after the
                        // sorted values.
                        for (TextBlock suspectNumber : validLines) {
                            y = suspectNumber.getBounds().centerY();

                            if (y < hoursLine || y > locationsLine) {
                                excludedNumbers.add(suspectNumber);
                                continue;
                            }

                            if (suspectNumber.getText().equals("00") && hoursLine < y && y < locationsLine) {
                                excludedNumbers.add(suspectNumber);
                                excludedZero = suspectNumber;
                            }
                        }

                        validLines.removeAll(excludedNumbers);
                        excludedNumbers.clear();

                        if (excludedZero != null) {
                            overlay.addGraphic(new TextGraphic(overlay, excludedZero, textSize));
                        }

                        for (TextBlock suspectNumber : validLines) {
                            overlay.addGraphic(new TextGraphic(overlay, suspectNumber, textSize));
                        }

                        // The TreeSet orders the blocks by TextBlock's own ordering. Numbers are
                        // added only when that order agrees with text order, compared through
                        // toString of both sequences.
                        TreeSet<TextBlock> orderedValidLines = new TreeSet<TextBlock>(validLines);
                        List<TextBlock> sortedList = new ArrayList<TextBlock>(orderedValidLines);

                        Collections.sort(sortedList, new Comparator<TextBlock>() {
                            @Override
                            public int compare(TextBlock a, TextBlock b) {
                                return a.getText().compareTo(b.getText());
                            }
                        });

                        if (orderedValidLines.toString().equals(sortedList.toString())) {
                            String number;

                            if (excludedZero != null) {
                                sortedList.add(excludedZero);
                            }

                            // numbers persists across frames and is capped at numbersPerGame, so
                            // values read on several frames fill a single bet.
                            for (TextBlock finalNumber : sortedList) {
                                if (numbers.size() < numbersPerGame)
                                    numbers.add(finalNumber.getText());
                            }

                            if (numbers.size() == numbersPerGame) {
                                if (numbers.contains("00")) {
                                    // A set that contains "00" must be complete on maxRepeats
                                    // frames. Earlier complete frames return without updating the
                                    // status or redrawing the overlay. On the last one, "00" is
                                    // moved to the end of the bet; later frames build the same bet
                                    // again, so the scan can still finish once the contest is
                                    // confirmed.
                                    if (zeroAttempts < maxRepeats) {
                                        zeroAttempts++;

                                        if (zeroAttempts != maxRepeats) {
                                            return;
                                        }
                                    }

                                    numbers.remove("00");
                                    number = TextUtils.join(" ", numbers) + " 00";
                                } else {
                                    number = TextUtils.join(" ", numbers);
                                }

                                // Position 0 places the Lotomania bet first in bets.
                                bets.add(new Bet(number, 1, 0));
                            }
                        }
                    } else {
                        // Only in-band values are drawn, but row assembly below works from
                        // suspectNumbers, not from these blocks.
                        for (TextBlock suspectNumber : validLines) {
                            y = suspectNumber.getBounds().centerY();

                            if (hoursLine < y && y < locationsLine) {
                                overlay.addGraphic(new TextGraphic(overlay, suspectNumber, textSize));
                            }
                        }

                        List<Candidate> monthsAndTimes = new ArrayList<Candidate>();
                        String entryText;

                        // Only candidates inside the band are used. Each one may take text from
                        // the next one or two candidates when they lie on the same row according
                        // to isSameRow.
                        for (int suspectIndex = 0 ; suspectIndex < suspectNumbers.size() ; suspectIndex++) {
                            Candidate suspectNumber = suspectNumbers.get(suspectIndex);
                            y = suspectNumber.getBounds().centerY();

                            if (hoursLine >= y || y >= locationsLine) {
                                continue;
                            }

                            entryText = suspectNumber.getText();
                            Candidate nextEntry = suspectIndex < suspectNumbers.size() - 1 ? suspectNumbers.get(suspectIndex + 1) : null;

                            // For example, candidates "05 12 18 23 27 31 35" and "MARCO" on one
                            // row become "05 12 18 23 27 31 35 03". When the row is split into
                            // three candidates, the middle one is joined before the month code.
                            if (isMonthMode) {
                                if (nextEntry == null || !isSameRow(suspectNumber.bounds, nextEntry.bounds)) {
                                    continue;
                                } else if (nextEntry.getText().matches("[A-Z]+")) {
                                    int n = monthToNumber(nextEntry.getText());

                                    if (n <= 0) {
                                        // An unknown month drops the rest of this frame, without
                                        // updating the status or the overlay.
                                        return;
                                    }

                                    entryText += " " + (n < 10 ? "0" + n : n);
                                } else {
                                    Candidate nextEntry2 = suspectIndex < suspectNumbers.size() - 2 ? suspectNumbers.get(suspectIndex + 2) : null;

                                    if (nextEntry2 != null && isSameRow(nextEntry.bounds, nextEntry2.bounds)) {
                                        entryText += " " + nextEntry.getText();
                                        int n = monthToNumber(nextEntry2.getText());

                                        if (n <= 0) {
                                            return;
                                        }

                                        entryText += " " + (n < 10 ? "0" + n : n);
                                    }
                                }

                                suspectNumber.setText(entryText);
                                monthsAndTimes.add(suspectNumber);
                            } else if (isTimemania) {
                                String teamName;
                                // A team label must be uppercase letters with optional single
                                // spaces, followed by a slash and two letters. Spaces become
                                // underscores, so "SANTO ANDRE/SP" becomes "SANTO_ANDRE/SP", which
                                // teamToCode expects.
                                if (entryText.matches("(\\p{Lu}\\s?)+/[A-Z]{2}")) {
                                    teamName = entryText.replace(" ", "_");
                                } else {
                                    teamName = null;
                                }

                                // As dezenas do jogo vêm nas entradas seguintes da mesma linha
                                if (nextEntry != null && isSameRow(suspectNumber.bounds, nextEntry.bounds)) {
                                    entryText = nextEntry.getText();
                                    Candidate nextEntry2 = suspectIndex < suspectNumbers.size() - 2 ? suspectNumbers.get(suspectIndex + 2) : null;

                                    if (nextEntry2 != null && isSameRow(nextEntry.bounds, nextEntry2.bounds)) {
                                        entryText += " " + nextEntry2.getText();
                                    }
                                }

                                // Rows without a team label are skipped. A labelled row whose
                                // numbers are not exactly ten drops the rest of the frame.
                                if (teamName == null) {
                                    continue;
                                } else if (!tenNumbersPattern.matcher(entryText.trim()).matches()) {
                                    return;
                                }

                                int n = teamToCode(teamName);

                                if (n <= 0) {
                                    continue;
                                }

                                // The team code is appended as a two-digit token; for example,
                                // code 7 becomes "07".
                                suspectNumber.setText(entryText + " " + (n < 10 ? "0" + n : n));
                                monthsAndTimes.add(suspectNumber);
                            } else {
                                // Other games join the candidate with the next one on the same
                                // row, then keep the text only if it is a clean row of two-digit
                                // pairs.
                                if (nextEntry != null && isSameRow(suspectNumber.bounds, nextEntry.bounds)) {
                                    entryText += " " + nextEntry.getText();
                                }

                                String n = normalizeNumbers(entryText);

                                if (n == null) {
                                    continue;
                                }

                                suspectNumber.setText(n);
                                monthsAndTimes.add(suspectNumber);
                            }

                        }

                        // Each row that passes isValidBet either raises the hits of the bet with
                        // the same text, up to maxRepeats, or becomes a new bet while fewer than
                        // expectedCount exist. A new bet's position is its vertical centre, so
                        // bets stay in top-to-bottom order.
                        for (Candidate suspectText : monthsAndTimes) {
                            boolean isAlreadyInTheList = false;

                            if (!isValidBet(suspectText.getText())) {
                                continue;
                            }

                            for (Bet bet : bets) {
                                if (suspectText.getText().equals(bet.getNumberText())) {
                                    isAlreadyInTheList = true;

                                    if (bet.getHits() < maxRepeats) {
                                        // Soma o total de hits da bet
                                        bet.setHits(bet.getHits() + 1);
                                        break;
                                    }
                                }
                            }

                            if (!isAlreadyInTheList && bets.size() < expectedCount) {
                                bets.add(new Bet(suspectText.getText(), 1, suspectText.getBounds().centerY()));
                            }
                        }
                    }

                    // When every bet is found but the contest is not yet confirmed, a waiting
                    // message is shown in the warning colour. Otherwise progress is shown, such as
                    // "2 de 3".
                    if (concursoCounter.getCount() < maxRepeats && bets.size() == expectedCount) {
                        statusView.setText("Obtendo o concurso");
                        statusView.setTextColor(warnColor);
                    } else {
                        statusView.setText(String.format("%s de %s", bets.size(), expectedCount));
                        statusView.setTextColor(okColor);
                    }

                    // The scan finishes only when the contest has been counted maxRepeats times
                    // and every bet exists. If an "até" line was seen, its number must also be
                    // counted maxRepeats times or be greater than the contest number.
                    if (concursoCounter.getCount() == maxRepeats && bets.size() == expectedCount) {
                        if((ateCounter == null || ateCounter.getCount() >= maxRepeats) || ateCounter.getNumber() > concursoCounter.getNumber()) {
                            if (ateCounter != null) {
                                // The first result token is the contest, or the contest and the
                                // "até" number joined by a comma, such as "2501" or "2501,2504".
                                results.add(concursoCounter.getNumber() + "," + ateCounter.getNumber());
                            } else {
                                results.add(concursoCounter.getNumber() + "");
                            }

                            close();

                            // The complement bet gets position 100, after the Lotomania bet at
                            // position 0, and is built from bets.first().
                            if (isLotomania && fillUnused) {
                                String missingNumbers = missingNumbers(bets.first().getNumberText());
                                Bet missingList = new Bet(missingNumbers, 1, 100);
                                bets.add(missingList);
                            }

                            for (Bet bet : bets) {
                                results.add(bet.getNumberText());
                            }

                            // The result has the contest token followed by each bet in position
                            // order, for example "2501;01 05 …". The false flag differs from the
                            // true passed on the wrong-receipt path.
                            activity.finishWithMessage(TextUtils.join(";", results), false);
                        } else {
                            // Waits for further frames while the "até" number is not settled.
                            return;
                        }
                    }
                }

                overlay.postInvalidate();
            }
        } finally {
            busy = false;
        }
    }

    /**
     * Releases the recognizer and clears busy. processResult calls it before finishing the
     * activity.
     */
    public void close() {
        try {
            _recognizer.close();
        } finally {
            busy = false;
        }
    }

    /**
     * A piece of receipt text with its box. Its text is replaced by the assembled row once
     * neighbouring candidates have been joined.
     */
    private class Candidate {
        private Rect bounds;
        private String text;

        Candidate(String newText, Rect newBounds) {
            text = newText;
            bounds = newBounds;
        }

        public Rect getBounds() {
            return bounds;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One recognized bet: its text, how many frames have confirmed it, and its vertical position
     * on the receipt. Ordering uses the position, while equals compares the text.
     */
    private class Bet implements Comparable<Bet> {
        private String numberText;
        private int hits;
        private int position;

        /**
         * quantity is the initial hit count, and y is the vertical position used for ordering.
         */
        Bet(String text, int quantity, int y) {
            numberText = text;
            hits = quantity;
            position = y;
        }

        /**
         * A TreeSet uses this ordering, not equals, both to order bets and to decide whether two
         * of them are the same element.
         */
        @Override
        public int compareTo(Bet o) {
            if (position > o.position) {
                return 1;
            } else if (position < o.position) {
                return -1;
            }

            return 0;
        }

        public String getNumberText() {
            return numberText;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        @Override
        public boolean equals(Object obj) {
            Bet otherBet = (Bet) obj;
            return this.numberText.equals(otherBet.numberText);
        }

        @Override
        public String toString() {
            return this.numberText;
        }
    }

    /**
     * A value and how many times in a row it has been counted. Both fields start at 0, which the
     * counting methods treat as unset.
     */
    private class Counter {
        private int number;
        private int count;

        public int getCount() {
            return count;
        }

        public int getNumber() {
            return number;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
