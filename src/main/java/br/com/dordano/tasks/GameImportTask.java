/*
 * Imports lottery bets from an XML file given by URI, doing the parsing and database writes off
 * the UI thread and reporting back to the activity. The background step reads the file twice.
 * First, validateXml walks every tag with a pull parser and stops at the first structural error.
 * Only if that list is empty is the file reopened, and each jogo element is turned into a Bet,
 * persisted and linked to the concurso entries nested inside it. The gameType field starts as the
 * app's selected game and is replaced by the loteria tag during validation, so the second pass
 * builds and prices bets for the lottery the file names. onPreExecute and onPostExecute wrap the
 * work in a blocking progress dialog, then show either the first error message or a refresh of the
 * pager.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.GameInfo;
import br.com.dordano.game.Lottery;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The task's result is null or empty on success; otherwise only the first exception's message
 * reaches the user.
 */
public class GameImportTask extends AsyncTask<Void, Void, List<Exception>> {
    /**
     * Application taken from the activity at construction; it supplies the content resolver and
     * the database helper used by both passes.
     */
    private DordaNoApp app;

    /**
     * Starts as the currently selected game; a loteria tag can overwrite it, and a lottery name
     * matching none of the known codes or prefixes leaves this starting value in place.
     */
    private Lottery gameType;

    /**
     * Created in onPreExecute only when the activity is still usable, so it may still be null when
     * onPostExecute runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Held weakly so the running task does not keep a destroyed activity reachable; both UI
     * callbacks re-read it and check it before touching views.
     */
    private WeakReference<DordaNoActivity> activityRef;

    /**
     * String form of a content URI, parsed with Uri.parse each time the file is opened, once per
     * pass.
     */
    private String fileUri;

    /**
     * Needs a live activity, because the application and its selected game are read here at
     * construction rather than when the task runs.
     */
    public GameImportTask(DordaNoActivity activity, String fileUri) {
        this.activityRef = new WeakReference<>(activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.gameType = app.getSelectedGame();
        this.fileUri = fileUri;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; only the Fechar button closes
     * it.
     */
    private void showErrorDialog(Context context, String message) {
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setTitle("Arquivo de Importação")
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }})
                .show();
    }

    /**
     * Accepts -1 or a number from 1 to 9999. When igualRequerido is false, a missing attribute
     * passes. When it is true, a null value reaches parseInt, which throws NumberFormatException,
     * so the result is false. For example "0" and "10000" fail, while "-1" and "2500" pass.
     */
    private boolean isValidConcursoNumber(String numero, boolean igualRequerido) {
        if (!igualRequerido && numero == null)
            return true;

        int valor;

        try {
            valor = Integer.parseInt(numero);
        } catch (NumberFormatException e) {
            return false;
        }

        // -1 is let through as a separate value; during import a draw result whose contest number
        // is -1 is marked as won.
        return valor == -1 || (valor > 0 && valor < 10000);
    }

    /**
     * Absent dates pass. Otherwise the text must be two digits, slash, two digits, slash, four
     * digits, with day at most 31, month at most 12 and year from 1994 to 2030. For example
     * "15/08/2020" passes, "15/13/2020" fails on the month and "1/8/2020" fails the pattern.
     */
    private boolean isValidDate(String textoData) {
        if (textoData == null)
            return true;

        Pattern pattern =
                Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4})");

        // matches() requires the whole string to fit the pattern, so any trailing text, such as a
        // time after the date, makes it invalid.
        Matcher matcher = pattern.matcher(textoData);

        if (matcher.matches()) {
            int dia = Integer.parseInt(matcher.group(1));
            if (dia > 31)
                return false;

            int mes = Integer.parseInt(matcher.group(2));
            if (mes > 12)
                return false;

            int ano = Integer.parseInt(matcher.group(3));
            if (ano < 1994 || ano > 2030)
                return false;

            return true;
        }

        return false;
    }

    /**
     * Checks the shape of the list: it must hold between getNumbersPerBet() and getPoolSize()
     * two-digit groups, each followed by optional whitespace. With a minimum of 6 and a maximum of
     * 15, "01 02 03 04 05 06" matches as six groups, while five groups or a three-digit token does
     * not match.
     */
    private boolean isValidDezenas(Lottery game, String dezenas) {
        Pattern pattern =
                Pattern.compile(String.format("((\\d\\d)(\\s*)){%s,%s}",
                        game.getNumbersPerBet(), game.getPoolSize()));

        Matcher matcher = pattern.matcher(dezenas);

        if (!matcher.matches())
            return false;

        return true;
    }

    /**
     * Makes one full pass over the file and returns a list that is empty when the file is
     * accepted. Most checks add one message naming the current line and return at once. Parser,
     * I/O and other failures are turned into fixed messages by the catches at the end.
     */
    private List<Exception> validateXml() {
        List<Exception> errors = new ArrayList<>();

        // try-with-resources closes the stream on every exit, including the early returns from
        // inside the parsing loop.
        try (FileInputStream fis =  app.getApplicationContext().getContentResolver()
                    .openAssetFileDescriptor(Uri.parse(fileUri), "r").createInputStream()) {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Because the parser is namespace aware, attribute values below are looked up with the
            // empty namespace string.
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fis, "UTF-8");

            // hasGame is set when a jogo start tag is read and gameEnded when its end tag is read;
            // either one is enough to pass the final check for an empty file.
            boolean hasGame = false;
            boolean gameEnded = false;
            boolean hasLottery = false;

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    String attribName;

                    if (tagName.equals(XmlName.TAG_LOTERIA.getValor())) {
                        // Only the name of the first attribute is checked, after trimming and
                        // lowercasing, so nome must be the first attribute on the loteria tag.
                        attribName = xpp.getAttributeCount() > 0 ? xpp.getAttributeName(0) : null;

                        if (attribName == null || !attribName.trim().toLowerCase().equals(XmlName.ATTR_NOME.getValor())) {
                            errors.add(new Exception("O atributo Nome da loteria é obrigatório"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        String name = xpp.getAttributeValue("", XmlName.ATTR_NOME.getValor());

                        if (name == null || name.trim().isEmpty()) {
                            errors.add(new Exception("O nome da loteria é obrigatório"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        try {
                            // After uppercasing, a name matches either an exact two-letter code or
                            // a prefix. For example "Lotofacil" becomes LOTOFACIL through LOTOF,
                            // and "qn" becomes QUINA. The tests run in order and the first match
                            // wins.
                            String lotteryName = name.toUpperCase();

                            if (lotteryName.equals("MS") || lotteryName.startsWith("MEGA"))
                                gameType = Lottery.MEGASENA;
                            else if (lotteryName.equals("LF") || lotteryName.startsWith("LOTOF"))
                                gameType = Lottery.LOTOFACIL;
                            else if (lotteryName.equals("QN") || lotteryName.startsWith("QUI"))
                                gameType = Lottery.QUINA;
                            else if (lotteryName.equals("LM") || lotteryName.startsWith("LOTOM"))
                                gameType = Lottery.LOTOMANIA;
                            else if (lotteryName.equals("TM") || lotteryName.startsWith("TIME"))
                                gameType = Lottery.TIMEMANIA;
                            else if (lotteryName.equals("DS") || lotteryName.startsWith("DUPLA"))
                                gameType = Lottery.DUPLASENA;
                            else if (lotteryName.equals("DI") || lotteryName.startsWith("DIA"))
                                gameType = Lottery.DIADESORTE;
                            else if (lotteryName.equals("SS") || lotteryName.startsWith("SUPER"))
                                gameType = Lottery.SUPERSETE;
                        } catch (Exception ex) {
                            errors.add(new Exception("O nome da loteria não é válido"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        // Any jogo tag met before this flag is set is rejected, so the loteria tag
                        // must come before the games.
                        hasLottery = true;
                    }

                    if (tagName.equals(XmlName.TAG_JOGO.getValor())) {
                        // This error carries no line number, unlike the other messages.
                        if (!hasLottery) {
                            errors.add(new Exception("A TAG loteria é obrigatória"));

                            return errors;
                        }

                        // As with loteria, dezenas must be the first attribute of the jogo tag.
                        attribName = xpp.getAttributeCount() > 0 ? xpp.getAttributeName(0) : null;

                        if (attribName == null || !attribName.trim().toLowerCase().equals(XmlName.ATTR_DEZENAS.getValor())) {
                            errors.add(new Exception("O atributo Dezenas é obrigatório"
                                        + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        String numeros = xpp.getAttributeValue("", XmlName.ATTR_DEZENAS.getValor());

                        // Checked against gameType as set by the loteria tag, so the allowed count
                        // of numbers follows the lottery the file names.
                        if (!isValidDezenas(gameType, numeros)) {
                            errors.add(new Exception("Jogo inválido:\n\n" + numeros
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        String nome = xpp.getAttributeValue("", XmlName.ATTR_NOME.getValor());

                        // A game name is optional; only a trimmed length over 25 characters is
                        // rejected.
                        if (nome != null && nome.trim().length() > 25) {
                            errors.add(new Exception("O nome do jogo não pode ter mais que 25 caracteres"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        String data = xpp.getAttributeValue("", XmlName.ATTR_DATA_CRIACAO.getValor());

                        if (!isValidDate(data)) {
                            errors.add(new Exception("A data de criação do jogo é inválida"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        // For Dia de Sorte, an optional month must parse to 1 through 12. A bad
                        // value adds its message without returning, so validation goes on to the
                        // quota check.
                        if (gameType.equals(Lottery.DIADESORTE)) {
                            String mes = xpp.getAttributeValue("", XmlName.ATTR_MES.getValor());

                            if (mes != null && mes.trim().length() > 0) {
                                try {
                                    int mesNum = Integer.parseInt(mes);

                                    if (mesNum < 1 || mesNum > 12) {
                                        errors.add(new Exception("O mês deve ser um valor entre 1 e 12"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));
                                    }
                                } catch (NumberFormatException e) {
                                    errors.add(new Exception("O mês é inválido"
                                            + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));
                                }
                            }

                            // The bolão quota is only validated for Dia de Sorte games
                            String valorBolao = xpp.getAttributeValue("", XmlName.ATTR_COTA_BOLAO.getValor());

                            // A missing quota makes parseInt throw, and the broad catch turns that
                            // into the invalid-quota error, so a Dia de Sorte game without this
                            // attribute is rejected.
                            int cotaBolao;

                            try {
                                cotaBolao = Integer.parseInt(valorBolao);
                            } catch (Exception e) {
                                errors.add(new Exception("A cota do bolão do jogo é inválida"
                                        + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                return errors;
                            }

                            // A quota of 1 or less skips the size rules. Otherwise the count of
                            // numbers caps the quota: 7 numbers are refused, and 8, 9, 10, and 11
                            // or more allow up to 8, 20, 40 and 60. For example, eight numbers
                            // with quota 10 fail because 10 > 8.
                            if (cotaBolao > 1) {
                                // Splitting on a single space means runs of spaces leave empty
                                // tokens, and those tokens are counted too.
                                String[] numArray = numeros.split(" ");

                                if (numArray.length == 7) {
                                    errors.add(new Exception("Jogos de 7 dezenas não são permitidos no bolão"
                                            + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                    return errors;
                                } else if (numArray.length == 8) {
                                    if (cotaBolao > 8) {
                                        errors.add(new Exception("Jogos de 8 dezenas devem ter de 2 a 8 cotas"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                        return errors;
                                    }
                                } else if (numArray.length == 9) {
                                    if (cotaBolao > 20) {
                                        errors.add(new Exception("Jogos de 9 dezenas devem ter de 2 a 20 cotas"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                        return errors;
                                    }
                                } else if (numArray.length == 10) {
                                    if (cotaBolao > 40) {
                                        errors.add(new Exception("Jogos de 10 dezenas devem ter de 2 a 40 cotas"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                        return errors;
                                    }
                                } else if (numArray.length >= 11) {
                                    if (cotaBolao > 60) {
                                        errors.add(new Exception("Jogos de 11 a 15 dezenas devem ter de 2 a 60 cotas"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                                        return errors;
                                    }
                                }
                            }
                        } else if (gameType.equals(Lottery.TIMEMANIA)) {
                            // For Timemania, an optional team number must parse to 1 through 80.
                            // As with the month, a bad value adds its message without stopping
                            // validation.
                            String time = xpp.getAttributeValue("", XmlName.ATTR_TIME_CORACAO.getValor());

                            if (time != null && time.trim().length() > 0) {
                                try {
                                    int timeCoracao = Integer.parseInt(time);

                                    if (timeCoracao < 1 || timeCoracao > 80) {
                                        errors.add(new Exception("O time do coração deve ser um valor entre 1 e 80"
                                                + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));
                                    }
                                } catch (NumberFormatException e) {
                                    errors.add(new Exception("O time do coração é inválido"
                                            + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));
                                }
                            }
                        }

                        hasGame = true;
                    } else if (tagName.equals(XmlName.TAG_CONCURSO.getValor())) {
                        // numero must be the first attribute on the concurso tag.
                        attribName = xpp.getAttributeCount() > 0 ? xpp.getAttributeName(0) : null;

                        if (attribName == null || !attribName.trim().toLowerCase().equals(XmlName.ATTR_NUMERO.getValor())) {
                            errors.add(new Exception("O atributo Número do Concurso é obrigatório"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        String val = xpp.getAttributeValue("", XmlName.ATTR_NUMERO.getValor());

                        // Passing true makes the contest number mandatory, so a missing value
                        // fails.
                        if (!isValidConcursoNumber(val, true)) {
                            errors.add(new Exception("O número do concurso é inválido"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        val = xpp.getAttributeValue("", XmlName.ATTR_DATA_ASSOCIACAO.getValor());

                        if (!isValidDate(val)) {
                            errors.add(new Exception("A data da associação do concurso é inválida"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        val = xpp.getAttributeValue("", XmlName.ATTR_TEIMOSINHA_INICIO.getValor());

                        // Passing false lets a missing teimosinha bound through; the import pass
                        // stores a missing bound as 0.
                        if (!isValidConcursoNumber(val, false)) {
                            errors.add(new Exception("O número do concurso inicial da teimosinha é inválido"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }

                        val = xpp.getAttributeValue("", XmlName.ATTR_TEIMOSINHA_FIM.getValor());

                        if (!isValidConcursoNumber(val, false)) {
                            errors.add(new Exception("O número do concurso final da teimosinha é inválido"
                                    + "\n\nVerifique a linha " + xpp.getLineNumber() + " do arquivo de importação"));

                            return errors;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagName = xpp.getName();

                    if (tagName.equals(XmlName.TAG_JOGO.getValor())) {
                        gameEnded = true;
                    }
                }

                eventType = xpp.next();
            }

            // The file is rejected here only when no jogo start tag or end tag was seen at all.
            if (!hasGame && !gameEnded)
                errors.add(new Exception("O arquivo XML não contém jogos"));

        } catch (XmlPullParserException e) {
            // Malformed XML that the pull parser cannot read ends up here.
            errors.add(new Exception("Não foi possível ler o arquivo XML"));
        } catch (IOException e) {
            errors.add(new Exception("Não foi possível localizar o arquivo XML"));
        } catch (Exception e) {
            // Covers anything else raised while opening or parsing, such as the content resolver
            // returning a null descriptor, which makes createInputStream throw.
            errors.add(new Exception("Não foi possível abrir o arquivo de importação"));
        }

        return errors;
    }

    @Override
    protected List<Exception> doInBackground(Void... params) {
        List<Exception> errors = validateXml();

        if (!errors.isEmpty())
            return errors;

        List<ConcursoEntry> concursos;

        // The file is opened again because validateXml has already consumed and closed its own
        // stream.
        try (AssetFileDescriptor fileDescriptor = app.getApplicationContext().getContentResolver()
                    .openAssetFileDescriptor(Uri.parse(fileUri),"r")) {

            if (fileDescriptor == null) {
                errors.add(new Exception("Não foi possível ler o arquivo de importação"));
                return errors;
            }

            // concursos gathers the contest entries seen since the last jogo start; jogoAtual is
            // the bet built from the most recent jogo tag.
            concursos = new ArrayList<>();
            Bet jogoAtual = null;

            FileInputStream fis = fileDescriptor.createInputStream();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fis, "UTF-8");

            int eventType = xpp.getEventType();

            // Computed once, after validation has settled gameType; these flags pick which Bet
            // constructor is used for each game.
            boolean isDiaDeSorte = gameType.equals(Lottery.DIADESORTE);
            boolean isTimemania = gameType.equals(Lottery.TIMEMANIA);

            while (eventType != XmlPullParser.END_DOCUMENT ) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    if (tagName.equals(XmlName.TAG_JOGO.getValor())) {
                        // Emptied at each jogo start so that contests read for an earlier game are
                        // not attached to this one.
                        concursos.clear();
                        String numeros = xpp.getAttributeValue("", XmlName.ATTR_DEZENAS.getValor());
                        String nome = xpp.getAttributeValue("", XmlName.ATTR_NOME.getValor());
                        String data = xpp.getAttributeValue("", XmlName.ATTR_DATA_CRIACAO.getValor());
                        String renovado = xpp.getAttributeValue("", XmlName.ATTR_RECORRENTE.getValor());
                        String valorBolao = xpp.getAttributeValue("", XmlName.ATTR_COTA_BOLAO.getValor());
                        String nomeBolao = xpp.getAttributeValue("", XmlName.ATTR_NOME_BOLAO.getValor());

                        // id is 1 when the game names no bolão; otherwise it is the index of the
                        // stored bolão or the row id of a newly saved one.
                        int id = 1;

                        if (nomeBolao != null && !nomeBolao.isEmpty()) {
                            // A bolão name already in the database is reused. A new one is saved
                            // with the file's quota, falling back to 1 when the quota is absent or
                            // not a number. The long id returned by saveBolao is cast to int.
                            GameInfo gameInfo = app.getDbHelper().findBolao(nomeBolao);

                            if (gameInfo != null) {
                                id = gameInfo.getIndex();
                            } else {
                                int cotaBolao;

                                try {
                                    cotaBolao = valorBolao != null ? Integer.parseInt(valorBolao) : 1;
                                } catch (Exception e) {
                                    cotaBolao = 1;
                                }

                                id = (int)app.getDbHelper().saveBolao(null, nomeBolao, gameType.toString(), cotaBolao);
                            }
                        }

                        // Timemania and Dia de Sorte use the constructor with an extra number, the
                        // team or the month, only when that attribute is not blank; otherwise the
                        // plain constructor is used.
                        if (isTimemania) {
                            String timeCoracao = xpp.getAttributeValue("", XmlName.ATTR_TIME_CORACAO.getValor());

                            jogoAtual = timeCoracao != null && timeCoracao.trim().length() > 0
                                    ? new Bet(gameType.toString(), numeros, nome, data, Integer.parseInt(timeCoracao), id)
                                    : new Bet(gameType.toString(), numeros, nome, data, id);
                        } else if (isDiaDeSorte) {
                            String mes = xpp.getAttributeValue("", XmlName.ATTR_MES.getValor());

                            jogoAtual = mes != null && mes.trim().length() > 0
                                    ? new Bet(gameType.toString(), numeros, nome, data, Integer.parseInt(mes), id)
                                    : new Bet(gameType.toString(), numeros, nome, data, id);
                        } else {
                            jogoAtual = new Bet(gameType.toString(), numeros, nome,
                                    data, id);
                        }

                        // The recorrente attribute marks the bet complete only when it reads sim,
                        // ignoring case and surrounding spaces.
                        jogoAtual.setComplete(renovado != null && renovado.trim().toLowerCase().equals("sim"));
                    } else if (tagName.equals(XmlName.TAG_CONCURSO.getValor())) {
                        String numero = xpp.getAttributeValue("", XmlName.ATTR_NUMERO.getValor());
                        String dataAssociacao = xpp.getAttributeValue("", XmlName.ATTR_DATA_ASSOCIACAO.getValor());
                        String teimosinhaInicio = xpp.getAttributeValue("", XmlName.ATTR_TEIMOSINHA_INICIO.getValor());
                        String teimosinhaFim = xpp.getAttributeValue("", XmlName.ATTR_TEIMOSINHA_FIM.getValor());
                        String renovado = xpp.getAttributeValue("", XmlName.ATTR_RENOVADO.getValor());

                        // Missing teimosinha bounds become 0; the contest number is parsed
                        // directly, since validation has already required it.
                        concursos.add(new ConcursoEntry(Integer.parseInt(numero), dataAssociacao,
                                teimosinhaInicio != null ? Integer.parseInt(teimosinhaInicio) : 0,
                                teimosinhaFim != null ? Integer.parseInt(teimosinhaFim) : 0, renovado));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagName = xpp.getName();

                    if (tagName.equals(XmlName.TAG_JOGO.getValor())) {
                        // A bet for which existsDezenasJogo reports true is skipped, and so are
                        // its contests; otherwise the bet is stored once its end tag is reached.
                        if (jogoAtual != null && !app.getDbHelper().existsDezenasJogo(jogoAtual)) {
                            // The returned id links each draw result created below to the stored
                            // bet.
                            long betId = app.getDbHelper().persistJogo(gameType, jogoAtual, OperacaoJogo.TipoOperacao.INCLUSAO);

                            // concursos holds the concurso tags read inside this jogo, so each
                            // new bet gets one draw result per contest listed under it.
                            for (ConcursoEntry concursoEntry : concursos) {
                                List<DrawResult> listaResultados = new ArrayList<>();
                                // The prize is looked up from the bet's number count and the
                                // contest number.
                                double premio = gameType.getPrize(jogoAtual.getNumberCount(), concursoEntry.getNumero());

                                DrawResult drawResult = new DrawResult(betId, concursoEntry.getNumero(), 0, 0,
                                        jogoAtual.getNumberCount(), premio, 0, jogoAtual.isComplete());

                                // Contest number -1, which validation admits, marks this result as
                                // won.
                                drawResult.setWon(concursoEntry.getNumero() == -1);

                                // When the renovado attribute was present, numbersPlayed is set to
                                // 1.
                                if (concursoEntry.isRenovado()) {
                                    drawResult.setNumbersPlayed(1);
                                }

                                listaResultados.add(drawResult);

                                // Each call receives a one-element list together with the contest
                                // number and that contest's teimosinha bounds.
                                app.getDbHelper().associarJogos(listaResultados, concursoEntry.getNumero(),
                                        concursoEntry.getTeimosinhaInicio(), concursoEntry.getTeimosinhaFim(), false);
                            }
                        }
                    }
                }

                eventType = xpp.next();
            }

            // null signals success; onPostExecute accepts either null or an empty list.
            return null;
        } catch (Exception e) {
            // Any exception in this pass, from parsing or from the database helper, is reduced to
            // this single generic message.
            errors.add(new Exception("Não foi possível converter o arquivo de importação"));
            return errors;
        }
    }

    @Override
    protected void onPreExecute() {
        DordaNoActivity activity = activityRef.get();

        if (activity == null || activity.isFinishing())
            return;

        activity.setMenuEnabled(false);

        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle("Importação de Jogos");
        progressDialog.setMessage("Os jogos estão sendo importados...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(List<Exception> result) {
        DordaNoActivity activity = activityRef.get();

        if (activity == null || activity.isFinishing())
            return;

        if (progressDialog != null)
            progressDialog.dismiss();

        activity.setMenuEnabled(true);

        LinearLayout espacoBanners = activity.findViewById(R.id.layout_anuncios);
        espacoBanners.setVisibility(View.VISIBLE);

        LinearLayout mainLayout = activity.findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.GONE);

        if (result != null && !result.isEmpty()) {
            showErrorDialog(activity, result.get(0).getMessage());
        } else {
            if (activity.getViewPager().getAdapter() != null) {
                activity.getViewPager().getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one concurso tag's values until the enclosing jogo ends and its stored bet has an id
     * to link them to.
     */
    private static class ConcursoEntry {
        private int numero;
        private String dataAssociacao;
        private int teimosinhaInicio;
        private int teimosinhaFim;
        private Boolean renovado;

        public int getNumero() {
            return numero;
        }

        public int getTeimosinhaFim() {
            return teimosinhaFim;
        }

        public int getTeimosinhaInicio() {
            return teimosinhaInicio;
        }

        public boolean isRenovado() {
            return renovado;
        }

        private ConcursoEntry(int numero, String dataAssociacao, int teimosinhaInicio, int teimosinhaFim, String renovado) {
            this.numero = numero;
            this.dataAssociacao = dataAssociacao;
            this.teimosinhaInicio = teimosinhaInicio;
            this.teimosinhaFim = teimosinhaFim;
            // Only the presence of the attribute is recorded, so any value, even an empty one,
            // makes renovado true, and the field is never null.
            this.renovado = renovado != null;
        }
    }
}
