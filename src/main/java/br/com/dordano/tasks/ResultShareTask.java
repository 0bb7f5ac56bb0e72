/*
 * Builds a shareable text summary of the current lottery draw and the user's saved bets, then
 * passes it to a messaging app or to an email chooser. onPreExecute runs on the UI thread: it
 * shows a progress dialog and copies the round prize text from a view. doInBackground builds an
 * HTML string from the current Concurso and from the rows returned by queryPremiados, highlighting
 * the numbers each bet matched. onPostExecute dismisses the dialog and starts the share intent.
 * The header, the per-bet formatting and the final listing each branch on the concrete Concurso
 * subclass, and bet rows pass through a GameResult list that is sorted by hits before output.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.game.Lottery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Runs with no input and no progress updates, and returns the finished message as a Spanned that
 * onPostExecute shares.
 */
public class ResultShareTask extends AsyncTask<Void, Spanned, Spanned> {

    /**
     * The activity is held weakly so a pending task does not keep it alive; both callbacks check
     * for null before using it.
     */
    private WeakReference<Activity> activityRef;
    private DordaNoApp app;
    private ProgressDialog progressDialog;
    /**
     * Decides three things: the bold and plain templates for each number, the ending text, and
     * which intent onPostExecute builds.
     */
    private ShareTarget target;
    private Integer lotteryId;
    private String groupName;
    private Gson gson;
    /**
     * Filled only in onPreExecute, because doInBackground runs off the UI thread and must not read
     * views.
     */
    private String roundText;
    private Lottery lottery;

    /**
     * The selected game is read here, at construction, so later changes to the app's selection do
     * not affect this task.
     */
    public ResultShareTask(Activity activity, ShareTarget target, Integer lotteryId) {
        this.app = (DordaNoApp) activity.getApplication();
        activityRef = new WeakReference(activity);

        lottery = app.getSelectedGame();
        this.target = target;
        this.lotteryId = lotteryId;
    }

    @Override
    protected Spanned doInBackground(Void... unused) {
        // Short-circuit evaluation means findBolao is never called with a null id.
        if (lotteryId != null && lotteryId > 0)
            groupName = app.getDbHelper().findBolao(lotteryId).getName();
        Concurso concurso = app.getCurrentConcurso();
        ConcursoFederal concursoFederal = null;
        if (concurso instanceof ConcursoFederal)
            concursoFederal = (ConcursoFederal) concurso;

        // TreeSet keeps the drawn values in string order and allows fast contains checks when the
        // bets are compared against them later.
        Set<String> jogoDezenas = new TreeSet();
        // Stays null unless the draw is Dupla Sena, so only the Dupla Sena branches may read it.
        Set<String> jogoDezenas2 = null;

        boolean duplaSena = concurso instanceof ConcursoDuplasena;
        boolean timemania = concurso instanceof ConcursoTimemania;
        boolean lotomania = concurso instanceof ConcursoLotomania;
        boolean diaDeSorte = concurso instanceof ConcursoDiaDeSorte;
        boolean loteca = concurso instanceof ConcursoLoteca;
        boolean lotogol = concurso instanceof ConcursoLotogol;
        boolean superSete = concurso instanceof ConcursoSuperSete;
        boolean federal = concursoFederal != null;

        if (duplaSena) {
            ConcursoDuplasena concurso_ = (ConcursoDuplasena)concurso;
            jogoDezenas.addAll(concurso_.getDez());
            jogoDezenas2 = new TreeSet(concurso_.getDez2());
        } else if (federal) {
            jogoDezenas.add(concursoFederal.getN1());
            jogoDezenas.add(concursoFederal.getN2());
            jogoDezenas.add(concursoFederal.getN3());
            jogoDezenas.add(concursoFederal.getN4());
            jogoDezenas.add(concursoFederal.getN5());
        } else if (!loteca && !lotogol) {
            jogoDezenas.addAll(concurso.getDez());
        }

        boolean shareWhatsApp = target.equals(ShareTarget.WHATSAPP);
        boolean shareTelegram = target.equals(ShareTarget.TELEGRAM);
        StringBuilder stringBuilder = new StringBuilder();
        // The display name is looked up by the lottery's code in the settings map; the cast
        // assumes the map values are strings.
        String lotteryName = (String) app.loadGameSettings(false).get(lottery.getCode());

        stringBuilder.append("<b>LOTERIAS MOBILE: " + lotteryName + "</b>").append("<br/><br/>");

        // The accumulated-prize banner is shown only after the prize split has finished
        // processing.
        if (!concurso.isRateioProcessamento() && concurso.isAcumulou())
            stringBuilder.append("<b>ACUMULOU!</b><br/>");

        stringBuilder.append("<b>Concurso:</b> ").append(concurso.getCon()).append(" (").append(concurso.getDso()).append(")").append("<br/><br/>");

        if (loteca) {
            // gson is set only in the two sports branches and is used again only in the matching
            // branches of the row loop, so this header step must run before the rows are parsed.
            gson = new Gson();
            ConcursoLoteca loteca_ = (ConcursoLoteca)concurso;

            for (int i=0; i < loteca_.getJog().size(); i++) {
                TimeJogoLoteriaEsportiva timeJogo = loteca_.getJog().get(i);

                stringBuilder.append("<b>Jogo ").append(i+1).append("</b><br/>");
                // For these sports games R1 and R2 hold each team's actual score, which the bet
                // comparison below reads back by the same index.
                stringBuilder.append("- ").append(timeJogo.getT1()).append(": ").append(timeJogo.getR1()).append("<br/>");
                stringBuilder.append("- ").append(timeJogo.getT2()).append(": ").append(timeJogo.getR2()).append("<br/>");
            }
            stringBuilder.append("<br/>");
        } else if (lotogol) {
            gson = new Gson();
            ConcursoLotogol lotoGol_ = (ConcursoLotogol)concurso;

            for (int i=0; i < lotoGol_.getJog().size(); i++) {
                TimeJogoLoteriaEsportiva timeJogo = lotoGol_.getJog().get(i);

                stringBuilder.append("<b>Jogo ").append(i+1).append("</b><br/>");
                stringBuilder.append("- ").append(timeJogo.getT1()).append(": ").append(timeJogo.getR1()).append("<br/>");
                stringBuilder.append("- ").append(timeJogo.getT2()).append(": ").append(timeJogo.getR2()).append("<br/>");
            }
            stringBuilder.append("<br/>");
        } else if (duplaSena) {
            // Removing the brackets from the set's toString leaves a comma-separated list, so [03,
            // 15] prints as "03, 15".
            stringBuilder.append("<b>1º Sorteio:</b><br/>").append(jogoDezenas.toString().replace("[", "").replace("]", "")).append("<br/>");
            stringBuilder.append("<b>2º Sorteio:</b><br/>").append(jogoDezenas2.toString().replace("[", "").replace("]", "")).append("<br/>");
        } else if (federal) {
            stringBuilder.append("<b>Sorteio:</b><br/>");
            stringBuilder.append("<b>1º:</b> Bilhete ").append(concursoFederal.getN1()).append(" - ").append("R$ ").append(DordaNoApp.moneyFormat.format(concursoFederal.getP1())).append("<br/>");
            stringBuilder.append("<b>2º:</b> Bilhete ").append(concursoFederal.getN2()).append(" - ").append("R$ ").append(DordaNoApp.moneyFormat.format(concursoFederal.getP2())).append("<br/>");
            stringBuilder.append("<b>3º:</b> Bilhete ").append(concursoFederal.getN3()).append(" - ").append("R$ ").append(DordaNoApp.moneyFormat.format(concursoFederal.getP3())).append("<br/>");
            stringBuilder.append("<b>4º:</b> Bilhete ").append(concursoFederal.getN4()).append(" - ").append("R$ ").append(DordaNoApp.moneyFormat.format(concursoFederal.getP4())).append("<br/>");
            stringBuilder.append("<b>5º:</b> Bilhete ").append(concursoFederal.getN5()).append(" - ").append("R$ ").append(DordaNoApp.moneyFormat.format(concursoFederal.getP5())).append("<br/><br/>");
        } else {
            // This prints getDez in its own list order, not the sorted jogoDezenas set.
            stringBuilder.append("<b>Sorteio:</b><br/>").append(concurso.getDez().toString().replace("[", "").replace("]", "")).append("<br/><br/>");

            if (timemania) {
                ConcursoTimemania auxTimemania = (ConcursoTimemania)concurso;
                stringBuilder.append("<b>Time do coração:</b><br/>").append(auxTimemania.getDtc()).append("<br/><br/>");
            } else if (diaDeSorte) {
                ConcursoDiaDeSorte auxDiaDeSorte = (ConcursoDiaDeSorte)concurso;
                String mes = ConcursoDiaDeSorte.getMesFormatado(auxDiaDeSorte.getMes());
                stringBuilder.append("<b>Mês de Sorte:</b><br/>").append(mes).append("<br/><br/>");
            }
        }

        // Blank or whitespace-only dates fall back to "Indisponível", just as null does.
        stringBuilder.append("<b>Data do próximo concurso:</b><br/>")
                .append(concurso.getDps() != null && !concurso.getDps().trim().isEmpty() ? concurso.getDps() : "Indisponível")
                .append("<br/><br/>");

        // A zero estimate is treated as missing, the same as null.
        stringBuilder.append("<b>Estimativa de prêmio:</b><br/>")
                .append(concurso.getEpr() != null && concurso.getEpr() != 0 ? "R$ " + DordaNoApp.moneyFormat.format(concurso.getEpr()) : "Indisponível")
                .append("<br/>")
                .append("<br/>");
        // Everything from the first "R$" to the end is kept; for example "Você ganhou R$ 12,50"
        // yields "R$ 12,50".
        if (roundText.contains("R$")) {
            String roundPrize = roundText.substring(roundText.indexOf("R$"));
            stringBuilder.append("<b>Ganho da Rodada:</b><br/>");
            if (shareWhatsApp)
                stringBuilder.append(roundPrize.equals("R$ 0,00") ? new String(Character.toChars(0x1F44E)) : new String(Character.toChars(0x1F4B0)));
            stringBuilder.append(" <b>" + roundPrize + "</b>").append("<br/>").append("<br/>");
        }
        String formatTextB = null;
        String formatTextA = null;
        // formatTextB wraps a matched value and formatTextA an unmatched one. The messaging
        // targets get asterisk markers, and email gets HTML font tags.
        if (shareWhatsApp) {
            formatTextB = "*%s*";
            formatTextA = "%s";
        } else if (shareTelegram) {
            formatTextB = "**%s**";
            formatTextA = "%s";
        } else {
            formatTextB = "<b><font color='#33a844'>" + "%s" + "</font></b>";
            formatTextA = "<b><font color='#000000'>" + "%s" + "</font></b>";
        }

        List<GameResult> results = new ArrayList<>();
        Object obj = null;
        try {
            // The query is keyed by the current draw number and by lotteryId, which may be null.
            // The finally block closes the cursor even if formatting a row throws.
            obj = app.getDbHelper().queryPremiados(null, app.getCurrentConcurso().getCon(), lotteryId);
            // The group or "all games" heading is written only when at least one row exists.
            if (((Cursor) obj).getCount() > 0) {
                if (groupName != null)
                    stringBuilder.append("<b>Grupo:</b>").append(groupName).append("<br/><br/>");
                else
                    stringBuilder.append("<b>Todos os Jogos</b><br/><br/>");
            }
            while (((Cursor) obj).moveToNext()) {
                // Column layout used below: 0 is the id, 1 is the bet text, 2 is the name, 3 is
                // the team or month chosen for the bet, 6 is the hits, 8 is the secondary match
                // value, and 9 is the team name.
                long id = ((Cursor) obj).getLong(0);
                String jogoDezenas_ = ((Cursor) obj).getString(1);
                int acertos = ((Cursor) obj).getInt(6);
                // The bet text is split on single spaces; for the sports games it is JSON, and for
                // Federal it is the ticket number, so the split result is used only by the numeric
                // games.
                String [] jogoDezenasVet = jogoDezenas_.split(" ");
                Set<String> jogo = new TreeSet(new ArrayList(Arrays.asList(jogoDezenasVet)));
                int acertos2 = ((Cursor) obj).getInt(8);
                List<String> jogoFormatado = new ArrayList<>();
                String name = ((Cursor) obj).getString(2);
                // Unnamed bets are labeled by id, for example "Jogo 17".
                if(name == null || name.isEmpty())
                    name = "Jogo " + id;


                if (loteca || lotogol) {
                    Type type = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {}.getType();
                    // The stored bet is parsed as a list of match entries in the same order as the
                    // draw's getJog list, because both are read by index i.
                    List<TimeJogoLoteriaEsportiva> jogoTimes = gson.fromJson(jogoDezenas_, type);
                    ConcursoLoteca concursoLoteca = loteca ? (ConcursoLoteca)concurso : null;
                    ConcursoLotogol concursoLotoGol = lotogol ? (ConcursoLotogol)concurso : null;

                    for (int i = 0; i < jogoTimes.size(); i++) {
                        String jogoFormatado_ = null;
                        TimeJogoLoteriaEsportiva timeJogo = jogoTimes.get(i);

                        if (loteca) {
                            jogoFormatado_ = "- " + timeJogo.getT1() + " X " + timeJogo.getT2();
                            int placar1 = Integer.parseInt(concursoLoteca.getJog().get(i).getR1());
                            int placar2 = Integer.parseInt(concursoLoteca.getJog().get(i).getR2());

                            // A Loteca pick counts when its flag is "1" on the side that matches
                            // the real result. For example, a 2x1 score matches R1, 1x1 matches E
                            // (draw), and 0x3 matches R2.
                            if (timeJogo.getR1().equals("1") && placar1 > placar2 ||
                                    timeJogo.getE().equals("1") && placar1 == placar2 ||
                                    timeJogo.getR2().equals("1") && placar1 < placar2)
                                jogoFormatado.add(String.format(formatTextB, jogoFormatado_));
                            else
                                jogoFormatado.add(String.format(formatTextA, jogoFormatado_));
                        } else {
                            jogoFormatado_ = "- " + timeJogo.getT1() + ": " + timeJogo.getR1() + " X " + timeJogo.getT2() + ": " + timeJogo.getR2();
                            // A Lotogol pick counts only when both goal values equal the real
                            // ones, compared as strings.
                            if (timeJogo.getR1().equals(concursoLotoGol.getJog().get(i).getR1()) &&
                                    timeJogo.getR2().equals(concursoLotoGol.getJog().get(i).getR2()))
                                jogoFormatado.add(String.format(formatTextB, jogoFormatado_));
                            else
                                jogoFormatado.add(String.format(formatTextA, jogoFormatado_));
                        }
                    }
                    // The cursor's hit count is used as-is; the highlighting does not recount it.
                    results.add(new GameResult(name, acertos, 0, jogoFormatado, null));
                } else if (!federal) {
                    // Dupla Sena bets are compared against both draws. The first-draw hits come
                    // from the cursor, while the second-draw hits are counted here.
                    if (duplaSena) {
                        for (String dezena : jogo) {
                            if (jogoDezenas.contains(dezena))
                                jogoFormatado.add(String.format(formatTextB, dezena));
                            else
                                jogoFormatado.add(String.format(formatTextA, dezena));
                        }

                        List<String> jogoFormatado2 = new ArrayList<>();
                        int acertosSegundoSorteio = 0;
                        for (String dezena : jogo) {
                            if (jogoDezenas2.contains(dezena)) {
                                acertosSegundoSorteio++;
                                jogoFormatado2.add(String.format(formatTextB, dezena));
                            } else
                                jogoFormatado2.add(String.format(formatTextA, dezena));
                        }

                        results.add(new GameResult(name, acertos, acertosSegundoSorteio, jogoFormatado, jogoFormatado2));
                    } else if (superSete) {

                        // Each entry is "<column><number>"; regroup them into rows of increasing columns
                        List<String> jogoClonado = new ArrayList(Arrays.asList(jogoDezenasVet));
                        List<String> jogoFormatadoAux = new ArrayList<>();
                        int idx = 0;
                        // One index is added per outer pass that is not removed, so the size of
                        // this set equals the number of rows.
                        Set<String> jogoLinhas = new HashSet<>();

                        for (int i = 0; i < jogoClonado.size(); i++) {
                            String jogoDezenas_1 = jogoClonado.get(i);
                            jogoFormatadoAux.add(jogoDezenas_1);
                            int checkColuna_ = Integer.parseInt(jogoDezenas_1.substring(0, 1));
                            jogoLinhas.add(String.valueOf(i));

                            for (int k = i + 1; k < jogoClonado.size(); k++) {
                                if (Integer.parseInt(jogoClonado.get(k).substring(0, 1)) > checkColuna_) {
                                    jogoFormatadoAux.add(jogoClonado.remove(k));
                                    checkColuna_++;
                                    // After remove(k) the following entry moves down to index k,
                                    // so k is stepped back to check it.
                                    k--;
                                }
                            }
                        }

                        // Each row is expanded to exactly seven cells. A column with no entry
                        // becomes "x", and idx moves forward only when a cell is filled. In the
                        // example above, row one gives 5 3 4 x x x x and row two gives 7 x x x x x
                        // x.
                        for (int i = 0; i < jogoLinhas.size(); i++) {
                            String value = null;
                            for (int j = 1; j <= 7; j++) {
                                if (idx < jogoFormatadoAux.size())
                                    value = jogoFormatadoAux.get(idx);
                                if (Integer.parseInt(value.substring(0, 1)) != j)
                                    jogoFormatado.add("x");
                                else {
                                    String dezena_ = value.substring(1);
                                    // Column j is compared with the j-th drawn value, so getDez
                                    // must hold one value per column, in column order.
                                    String dezena_aux = concurso.getDez().get(j - 1);
                                    if (dezena_aux.equals(dezena_))
                                        jogoFormatado.add(String.format(formatTextB, dezena_));
                                    else
                                        jogoFormatado.add(String.format(formatTextA, dezena_));
                                    idx++;
                                }
                            }
                        }

                        results.add(new GameResult(name, acertos, 0, jogoFormatado, null));
                    } else {
                        // For example, with the bet {00, 05, 12} and the draw holding 00 and 12,
                        // Lotomania gives [A(05), B(12), B(00)]. Other games drop "00" entirely.
                        String value = null;
                        boolean achouZero = false;

                        // "00" is left out here and, for Lotomania, appended at the end
                        for (Iterator<String> it = jogo.iterator(); it.hasNext();) {
                            value = it.next();
                            if (jogoDezenas.contains(value)) {
                                if (value.equals("00")) {
                                    achouZero = true;
                                    continue;
                                }
                                jogoFormatado.add(String.format(formatTextB, value));
                            } else {
                                if (value.equals("00"))
                                    continue;
                                else
                                    jogoFormatado.add(String.format(formatTextA, value));
                            }
                        }
                        if (lotomania)
                            jogoFormatado.add(achouZero ? String.format(formatTextB, "00") : String.format(formatTextA, "00"));

                        if (timemania) {
                            // Column 3 holds the chosen team id, which is compared with getTco.
                            // The team's name, from column 9, is highlighted when it matches.
                            int timeCoracao = ((Cursor) obj).getInt(3);
                            String timeCoracaoNome = ((Cursor) obj).getString(9);
                            ConcursoTimemania concursoTimemania = (ConcursoTimemania) concurso;
                            // The extra cell is added only when both the draw and the bet have a
                            // positive value.
                            if (concursoTimemania.getTco() != null && concursoTimemania.getTco() > 0 && timeCoracao > 0) {
                                if (concursoTimemania.getTco() == timeCoracao)
                                    jogoFormatado.add("<b><font color='#33a844'>" + timeCoracaoNome + "</font></b>");
                                else
                                    jogoFormatado.add("<font color='#000000'>" + timeCoracaoNome + "</font>");
                            }
                        }
                        if (diaDeSorte) {
                            // For Dia de Sorte, column 3 holds the chosen month, which is compared
                            // with the drawn month and shown through getMesFormatado.
                            int mesSorte = ((Cursor) obj).getInt(3);
                            ConcursoDiaDeSorte concursoDiaDeSorte = (ConcursoDiaDeSorte) concurso;
                            if (concursoDiaDeSorte.getMes() != null && concursoDiaDeSorte.getMes() > 0 && mesSorte > 0) {
                                String mes = ConcursoDiaDeSorte.getMesFormatado(mesSorte);
                                if (concursoDiaDeSorte.getMes() == mesSorte)
                                    jogoFormatado.add("<b><font color='#33a844'>" + mes + "</font></b>");
                                else
                                    jogoFormatado.add("<font color='#000000'>" + mes + "</font>");
                            }
                        }
                        results.add(new GameResult(name, acertos, 0, jogoFormatado, null));
                    }
                } else {
                    // For Federal the ticket text and the column 8 value go to
                    // describeFederalMatch. A null result means no prize.
                    String rateioDescricao = app.describeFederalMatch(concursoFederal, jogoDezenas_, acertos2);
                    if(rateioDescricao != null) {
                        // The description is split on commas. Part 0 gives the trailing part of
                        // the ticket to underline, part 1 is the prize text, and part 2 is parsed
                        // as the sort key.
                        String[] rateioAux = rateioDescricao.split(",");
                        int cincoUltimosNumeros = Integer.parseInt(rateioAux[2]);
                        // The ticket keeps its leading characters and wraps its last
                        // part0.length() characters. For example, ticket 12345 with part 0 equal
                        // to "45" becomes "123" followed by an underlined "45".
                        String terminaoComIgualA = jogoDezenas_.substring(0, jogoDezenas_.length() - rateioAux[0].length()) + "<font color='#008009'><u>" + rateioAux[0] + "</u></font>";
                        results.add(new GameResult(terminaoComIgualA, rateioAux[1], cincoUltimosNumeros));
                    } else
                        results.add(new GameResult(jogoDezenas_, "Sem premiação", 0));
                }
            }
        } finally {
            if (obj != null)
                ((Cursor) obj).close();
        }

        // Sorting is by hits, highest first. Collections.sort is stable, so bets with equal hits
        // keep their cursor order.
        Collections.sort(results);
        for (GameResult gameResult : results) {
            if (loteca || lotogol) {
                stringBuilder.append(shareWhatsApp ? "► " : "▶ ").append(gameResult.getName()).append(": ")
                        .append(gameResult.getHits()).append(" acerto").append(gameResult.getHits() > 1 ? "s" : "").append("<br/>");
                for (String jogoFormatado : gameResult.getFirstDraw())
                    stringBuilder.append(jogoFormatado).append("<br/>");
            } else if (federal) {
                stringBuilder.append(shareWhatsApp ? "► " : "▶ ").append("Bilhete ").append(gameResult.getTicket()).append(", ").append(gameResult.getPrize()).append("<br/>");
            } else {
                String numeros = null;

                if (duplaSena) {
                    stringBuilder.append(shareWhatsApp ? "► " : "▶ ").append(gameResult.getName()).append("<br/>");

                    // A count of zero is shown as "Nenhum acerto" rather than "0 acerto".
                    String acertos1_ = gameResult.getHits() == 0 ? " Nenhum acerto" : (gameResult.getHits() > 1 ? " " + gameResult.getHits() + " acertos" : " " + gameResult.getHits() + " acerto");
                    String numeros1_ = gameResult.getFirstDraw().toString();
                    String acertos2_ = gameResult.getSecondHits() == 0 ? " Nenhum acerto" : (gameResult.getSecondHits() > 1 ? " " + gameResult.getSecondHits() + " acertos" : " " + gameResult.getSecondHits() + " acerto");
                    String numeros2_ = gameResult.getSecondDraw().toString();

                    // Each list's toString is trimmed of its first and last characters, which
                    // removes the brackets.
                    stringBuilder.append("1º sorteio: ").append(numeros1_.substring(1, numeros1_.length() - 1)).append(": ").append(acertos1_).append("<br/>");
                    stringBuilder.append("2º sorteio: ").append(numeros2_.substring(1, numeros2_.length() - 1)).append(": ").append(acertos2_).append("<br/>").append("<br/>");
                } else {
                    stringBuilder.append(shareWhatsApp ? "► " : "▶ ").append(gameResult.getName()).append(": ")
                            .append(gameResult.getHits()).append(" acerto").append(gameResult.getHits() > 1 ? "s" : "").append("<br/>");

                    if (superSete) {
                        for (int i = 0; i < gameResult.getFirstDraw().size(); i++) {
                            stringBuilder.append(gameResult.getFirstDraw().get(i));
                            // The cells come in groups of seven, so a line break follows every
                            // seventh cell and a space follows the others.
                            if( i % 7 == 6)
                                stringBuilder.append("<br/>");
                            else
                                stringBuilder.append(" ");
                        }
                        stringBuilder.append("<br/>");
                    } else {
                        numeros = gameResult.getFirstDraw().toString();
                        stringBuilder.append(numeros.substring(1, numeros.length() - 1)).append("<br/>").append("<br/>");
                    }
                }
            }
        }

        // The email text keeps its HTML, ends with a download line, and does not get the store
        // link.
        if (!shareWhatsApp && !shareTelegram)
            return Html.fromHtml(stringBuilder.append("<br/>").append("<b>Baixe o Loterias Mobile na Play Store</b><br/>").toString());

        stringBuilder.append("<br/>").append("<b>Baixe o Loterias Mobile</b><br/>").append("<a>https://play.google.com/store/apps/details?id=br.com.dordano</a>");

        // For the messaging targets, every bold tag is rewritten into the target's marker before
        // parsing. The markers therefore survive as plain characters, while the remaining tags are
        // interpreted by Html.fromHtml.
        return Html.fromHtml(shareWhatsApp ?
                stringBuilder.toString().replaceAll("<b>", "*").replaceAll("</b>", "*") :
                stringBuilder.toString().replaceAll("<b>", "**").replaceAll("</b>", "**"));
    }

    @Override
    protected void onPostExecute(Spanned gamePlayed) {
        Activity activity = activityRef.get();

        // The dialog is dismissed before the activity check, so it closes even when nothing is
        // shared.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Nothing is started if the activity was collected or is finishing.
        if (activity != null && !activity.isFinishing()) {
            Intent intent;
            if (target.equals(ShareTarget.WHATSAPP)) {
                // The message text goes into the URI query and is viewed through a chooser; the
                // Telegram branch below follows the same pattern with its own scheme.
                Uri uri = Uri.parse("whatsapp://send?text=" + gamePlayed.toString());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(Intent.createChooser(intent, "Compartilhar Resultado"));
            } else if (target.equals(ShareTarget.TELEGRAM)) {
                Uri uri = Uri.parse("tg://msg?text=" + gamePlayed.toString());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(Intent.createChooser(intent, "Compartilhar Resultado"));
            } else {
                // The subject repeats the lottery name lookup and the draw number used in the
                // message header.
                String subject = String.format("[DordaNo] %s: Resultado do Concurso %s", app.loadGameSettings(false).get(lottery.getCode()), app.getCurrentConcurso().getCon());

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                // An empty recipient list leaves the address for the user to fill in within the
                // chosen email app.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, gamePlayed.toString());
                activity.startActivity(Intent.createChooser(intent, "Compartilhar Resultado"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (activityRef.get() != null) {
            Activity activity = activityRef.get();
            // The final true argument makes the dialog indeterminate; onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "Compartilhar Resultado", null, true);
            // R.id.premiacao must exist in the current activity's layout.
            roundText = ((TextView) activity.findViewById(R.id.premiacao)).getText().toString();
        }
    }

    public enum ShareTarget {
        WHATSAPP, EMAIL, TELEGRAM
    }

    /**
     * Holds one bet's display data. The five-argument constructor fills the name, hit counts and
     * formatted cells; the three-argument constructor, used for Federal, fills the ticket, the
     * prize text and the sort key.
     */
    private class GameResult implements Comparable<GameResult> {

        private String ticket;
        private String prize;
        private int hits;
        private int secondHits;
        private List<String> firstDraw;
        private String name;
        private List<String> secondDraw;

        /**
         * The rateio value is stored in hits, so Federal results sort by it just as the other
         * games sort by hits.
         */
        public GameResult(String ticket, String prize, int rateio) {
            super();
            this.ticket = ticket;
            this.prize = prize;
            this.hits = rateio;
        }

        private int getHits() {
            return hits;
        }

        private int getSecondHits() {
            return secondHits;
        }

        private List<String> getFirstDraw() {
            return firstDraw;
        }

        private List<String> getSecondDraw() {
            return secondDraw;
        }

        private String getPrize() {
            return prize;
        }

        @Override
        public int compareTo(GameResult gameResult) {
            if (hits > gameResult.getHits())
                return -1;
            else if (hits < gameResult.getHits())
                return 1;
            return 0;
        }

        public String getTicket() {
            return ticket;
        }

        public String getName() {
            return name;
        }

        public GameResult(String name, int hits, int secondHits, List<String> firstDraw, List<String> secondDraw) {
            super();
            this.name = name;
            this.hits = hits;
            this.secondHits = secondHits;
            this.firstDraw = firstDraw;
            this.secondDraw = secondDraw;
        }
    }
}
