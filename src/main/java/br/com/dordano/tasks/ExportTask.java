/*
 * Exports the selected games of the current lottery to an XML file at a given URI. The constructor
 * opens the output stream and starts the task itself only if the stream opened. doInBackground
 * walks the cursor from queryJogosBolao, where each row is one game and contest pair. Consecutive
 * rows with the same game id are merged into one jogo element with concurso children inside a
 * loteria root. The cursor and stream are closed in finally. onPostExecute either shows the error
 * or notifies the app, clears the selection and refreshes the pager and menu.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Xml;
import android.widget.Toast;

import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;
import br.com.dordano.export.ExportType;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlSerializer;

public class ExportTask extends AsyncTask<Void, Void, String> {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
    private WeakReference<DordaNoActivity> activityRef;
    private DordaNoApp app;
    private Lottery lotteryType;
    private OutputStream outputStream;
    /**
     * Set to true in the constructor, so a concurso element is written for every row whose contest
     * number is not 0.
     */
    private boolean includeContests;
    private Uri fileUri;
    private String bolaoName;

    public ExportTask(Activity activity, String fileUri, String bolaoName) {
        this.activityRef = new WeakReference<>((DordaNoActivity) activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.lotteryType = app.getSelectedGame();
        this.includeContests = true;
        this.bolaoName = bolaoName;
        this.fileUri = Uri.parse(fileUri);
        // When the stream cannot be opened, the task is never executed and the user sees nothing.
        // Because the constructor calls execute, callers must not execute the task again.
        this.outputStream = app.openOutputStream(activity, this.fileUri);

        if (outputStream == null) {
            return;
        }

        this.execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The id of the jogo element currently open, with 0 meaning none is open yet. The grouping
        // below assumes the query returns the rows of one game next to each other.
        long jogoid = 0L;
        Cursor c = null;

        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "UTF-8");
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", XmlName.TAG_LOTERIA.getValor());
            serializer.attribute("", XmlName.ATTR_NOME.getValor(), lotteryType.getCode().toLowerCase());


            // Works on a copy of the shared selection map, so the key set passed to the query is
            // not the live one.
            final HashMap selected = new HashMap<>(MyGamesPanel.getSelectedGames());
            final Set placeholders = selected.keySet();

            c = app.getDbHelper().queryJogosBolao(lotteryType, placeholders);

            if (c.moveToFirst()) {
                do {
                    // Column positions 0 to 12 follow the query's select order, and changing that
                    // order breaks this mapping.
                    int jogoId = c.getInt(0);
                    String nome;
                    String dezenas = c.getString(1);
                    nome = c.getString(2);
                    String dataCriacao = c.getString(3);
                    int timeCoracao = c.getInt(4);
                    boolean recorrente = c.getInt(5) > 0;
                    int concurso = c.getInt(6);
                    int teimosinhaInicio = c.getInt(7);
                    int teimosinhaFim = c.getInt(8);
                    String dataAssociacao = c.getString(9);
                    boolean renovado = c.getInt(10) == 1;
                    // This local shadows the field: the per-row pool name goes into the XML, while
                    // the field is what notifyExportDone receives.
                    String bolaoName = c.getString(11);
                    int cotaBolao = c.getInt(12);

                    // Rows (1, contest 100), (1, contest 101) and (2, contest 0) produce game 1
                    // with two concurso children and game 2 with none.
                    if (jogoId != jogoid) { // novo jogo
                        if (jogoid > 0L) {
                            serializer.endTag("", XmlName.TAG_JOGO.getValor());
                        }

                        serializer.startTag("", XmlName.TAG_JOGO.getValor());
                        serializer.attribute("", XmlName.ATTR_DEZENAS.getValor(), dezenas);
                        if (nome != null && !nome.trim().isEmpty()) {
                            serializer.attribute("", XmlName.ATTR_NOME.getValor(), nome);
                        }
                        serializer.attribute("", XmlName.ATTR_DATA_CRIACAO.getValor(), dataCriacao);
                        if (timeCoracao > 0) {
                            // The same stored column holds the month for Dia de Sorte and the team
                            // otherwise, so only the attribute name changes.
                            if (lotteryType.equals(Lottery.DIADESORTE)) {
                                serializer.attribute("", XmlName.ATTR_MES.getValor(), timeCoracao + "");
                            } else {
                                serializer.attribute("", XmlName.ATTR_TIME_CORACAO.getValor(), timeCoracao + "");
                            }
                        }

                        serializer.attribute("", XmlName.ATTR_NOME_BOLAO.getValor(), bolaoName);
                        serializer.attribute("", XmlName.ATTR_COTA_BOLAO.getValor(), cotaBolao + "");

                        if (recorrente) {
                            serializer.attribute("", XmlName.ATTR_RECORRENTE.getValor(), "sim");
                        }

                        jogoid = jogoId;
                    }

                    if (includeContests && concurso != 0) {
                        XmlName xmlName = XmlName.TAG_CONCURSO;
                        serializer.startTag("", xmlName.getValor());
                        serializer.attribute("", XmlName.ATTR_NUMERO.getValor(), concurso + "");
                        // The teimosinha range is written only when both ends are positive.
                        if (teimosinhaInicio > 0 && teimosinhaFim > 0) {
                            serializer.attribute("", XmlName.ATTR_TEIMOSINHA_INICIO.getValor(), teimosinhaInicio + "");
                            serializer.attribute("", XmlName.ATTR_TEIMOSINHA_FIM.getValor(), teimosinhaFim + "");
                        }
                        if (dataAssociacao != null) {
                            serializer.attribute("", XmlName.ATTR_DATA_ASSOCIACAO.getValor(), dataAssociacao);
                        }
                        if (renovado) {
                            serializer.attribute("", XmlName.ATTR_RENOVADO.getValor(), "sim");
                        }
                        serializer.endTag("", xmlName.getValor());
                    }
                } while (c.moveToNext());
            }

            // Closes the last game, whose end tag is otherwise written only when the next game
            // begins.
            if (jogoid > 0L) {
                serializer.endTag("", XmlName.TAG_JOGO.getValor());
            }
            serializer.endTag("", XmlName.TAG_LOTERIA.getValor());
            serializer.endDocument();
            serializer.flush();

            return null;
        } catch (Exception e) {

            return "Erro ao exportar os jogos";
        } finally {
            if (c != null) {
                c.close();
            }
            // The stream is closed on both success and failure.
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    protected void onPostExecute(String error) {
        DordaNoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        } else {
            app.notifyExportDone(activity, lotteryType, ExportType.JOGOS, fileUri, this.bolaoName);
            // Exported games leave selection mode, and the flag makes the games panel reload.
            MyGamesPanel.getSelectedGames().clear();
            MyGamesPanel.setNeedsRefresh(true);
            MyGamesPanel.setSelectionMode(false);
            if (activity.getViewPager().getAdapter() != null) {
                activity.getViewPager().getAdapter().notifyDataSetChanged();
            }
            activity.invalidateOptionsMenu();
            Toast.makeText(activity, "Jogos exportados com sucesso!", Toast.LENGTH_LONG).show();
        }
    }

}
