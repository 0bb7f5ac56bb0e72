/*
 * Loads one contest and shows its drawn numbers in the bet list, looking first in the local
 * database and falling back to a server query. onPreExecute records the connection status and
 * shows a progress dialog, and doInBackground then reads that status. doInBackground returns a
 * Concurso on success, a String message on a server-side failure, or null when the contest is not
 * stored and the connection check failed. onPostExecute switches on that type: an error dialog, a
 * toast, or an update of the GameListAdapter.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.adapter.GameListAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Background task to load a contest, querying the server when it is not stored locally.
 * 
 *
 */
public class ContestLoadTask extends AsyncTask<Void, Void, Object> {

    /**
     * Held weakly, so every use re-reads it and stops if the activity is gone or finishing.
     */
    private WeakReference<DordaNoActivity> activityRef;
    private DordaNoApp app;
    private int contestNumber;
    private List<List<String>> numbers;
    private ProgressDialog progressDialog;
    private Lottery lottery;
    /**
     * Set by DordaNoApp.checkConnection before the background work starts. A non-null value means
     * the server is not queried and a connection error dialog is shown.
     */
    private StatusResposta status;
    private String title;

    /**
     * Constructs a task to load the contest for the given contest number.
     * @param activity calling activity
     * @param contestNumber the contest number
     * @param numbers the numbers to fill
     */
    public ContestLoadTask(DordaNoActivity activity, int contestNumber, List<List<String>> numbers, String title) {
        super();
        this.activityRef = new WeakReference<>(activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.contestNumber = contestNumber;
        this.numbers = numbers;
        this.title = title;
        this.lottery = app.getSelectedGame();
    }

    /**
     * The dialog cannot be cancelled, so only the "Fechar" button closes it.
     */
    private void showErrorDialog(final Context context, final String text) {
        new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog)
                .setIcon(R.drawable.ic_concurso)
                .setTitle("Erro")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        // A contest already in the database is returned without any network call, even when the
        // connection check failed.
        Concurso result = app.getDbHelper().findConcurso(lottery, contestNumber);
        if (result == null) {
            if (status != null) {
                // Returning null together with a non-null status is the signal onPostExecute uses
                // for the connection error dialog.
                return null;
            }
            // The query is sent with "paginacao" set to "true". The response may carry several
            // contests: all of them are stored locally, but only the first is shown.
            Consulta consulta = new Consulta(QueryType.CONCURSO);
            consulta.addJsonProperty("loteria", lottery.toString());
            consulta.addJsonProperty("concurso", contestNumber + "");
            consulta.addJsonProperty("paginacao", "true");
            consulta.setLoteria(lottery);
            Resposta res = WebServiceClient.send(app.getSslContext(), consulta);
            if (StatusResposta.OK.equals(res.getStatus())) {
                List<Concurso> concursos = (List<Concurso>) res.getResposta();
                if (concursos != null && !concursos.isEmpty()) {
                    result = concursos.get(0);
                    for (final Concurso concurso : concursos) {
                        app.getDbHelper().insertConcurso(lottery, concurso);
                    }
                }
                else {
                    // An OK reply with an empty or null list becomes a toast naming the contest
                    // number, e.g. "Não foi possível obter o concurso 2500".
                    return "Não foi possível obter o concurso " + contestNumber;
                }
            }
            else {
                // A non-OK reply prefers the status description and otherwise uses getErro. If
                // getErro is null too, the result is null with a null status, and onPostExecute
                // then only dismisses the progress dialog.
                if (res.getStatus() != null) {
                    return res.getStatus().getDescricao();
                }
                else {
                    return res.getErro();
                }
            }
        }
        // Holds either the stored contest or the first one from the server.
        return result;
    }

    @Override
    protected void onPostExecute(final Object result) {
        DordaNoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Branch order matters: a null result shows the dialog only when status was set, and a
        // String result is shown as-is in a toast.
        if (result == null && status != null) {
            showErrorDialog(activityRef.get(), 
                    "\nNão foi possível carregar o concurso.\n\n" +
                    "Por favor, verifique sua conexão com a Internet" +
                    " e tente novamente.\n");
        }
        else if (result instanceof String) {
            Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
        }
        else if (result instanceof Concurso) {
            Concurso contest = (Concurso) result;
            // Extra values are appended after the drawn numbers: the getTco value for Timemania,
            // the getMes value for Dia de Sorte, and the second draw for Duplasena. For example, a
            // Duplasena draw of 6 plus 6 numbers gives 12 entries.
            List<String> contestNumbers = contest.getDez();
            if (contest instanceof ConcursoTimemania) {
                contestNumbers.add(((ConcursoTimemania) contest).getTco().toString());
            }
            else if (contest instanceof ConcursoDiaDeSorte) {
                contestNumbers.add(((ConcursoDiaDeSorte) contest).getMes().toString());
            }
            else if (contest instanceof ConcursoDuplasena) {
                contestNumbers.addAll(((ConcursoDuplasena) contest).getDez2());
            }
            // The contest number is stored in BetBuilder before the adapter is refreshed with it.
            BetBuilder.setSelectedConcurso(contest.getCon());
            RecyclerView recList = activity.findViewById(R.id.gamePagerView);
            // The view gamePagerView must already hold a GameListAdapter. The adapter gets a fresh
            // copy of the list and is then told the whole data set changed.
            GameListAdapter adapter = (GameListAdapter) recList.getAdapter();
            adapter.update(contest.getCon(), new ArrayList<>(contestNumbers));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so status and the dialog are
        // ready before the background step reads status.
        if (activityRef.get() != null) {
            status = DordaNoApp.checkConnection(activityRef.get());
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Concurso " + contestNumber);
            progressDialog.setMessage("Consultando concurso...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
