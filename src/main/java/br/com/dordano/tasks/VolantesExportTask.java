/*
 * Builds a JSON list of the selected games for the current lottery from the local database and
 * sends it to the web service to generate betting slips. The returned file is written to the
 * chosen location. The constructor opens the output stream and starts the task itself, so callers
 * do not call execute; if the stream cannot be opened, nothing runs. onPostExecute reports the
 * result, then clears the selection and refreshes the games panel whatever the outcome.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.export.ExportType;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class VolantesExportTask extends AsyncTask<Void, Void, Resposta> {

	private WeakReference<DordaNoActivity> activityRef;
	private DordaNoApp app;
	private Lottery loteria;
	private ProgressDialog progressDialog;
	private String fileName;
	private Uri uri;
	private OutputStream outputStream;
	
	public VolantesExportTask(Context context, String path, String fileName) {
		DordaNoActivity activity = (DordaNoActivity) context;
		activityRef = new WeakReference<>(activity);
		app = (DordaNoApp) activity.getApplication();
		loteria = app.getSelectedGame();
		this.fileName = fileName;
		uri = Uri.parse(path);
		// execute is called here only when the stream opens; calling execute again on the same
		// task would throw.
		outputStream = app.openOutputStream(activity, uri);
		if (outputStream == null)
			return;
		execute();
	}
	
	@Override
	protected void onPreExecute() {
		DordaNoActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing())
			showProgressDialog(activity);
	}

	public void showProgressDialog(DordaNoActivity activity) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Gerando volantes. Por favor, aguarde...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	@Override
	protected Resposta doInBackground(Void... params) {
		// Copies the selected game ids into a set before the query, so the query works from a
		// snapshot of the panel's selection.
		HashSet<Long> selectedIds = new HashSet<>(MyGamesPanel.getSelectedGames().keySet());
		JsonArray jogos = new JsonArray();
		// These positions must match the column order returned by queryJogosTeimosinhas.
		int idIndex = 0;
		int gameNameIndex = 1;
		int numbersIndex = 2;
		int extraIndex = 3;
		int lotteryLabelIndex = 4;
		int quotaIndex = 5;
		int teimosinhaIndex = 6;
		Cursor cursor = null;
		try {
			cursor = app.getDbHelper().queryJogosTeimosinhas(loteria, selectedIds, app.getContestNumber());
			while (cursor.moveToNext()) {
				JsonObject jogo = new JsonObject();
				long id = cursor.getLong(idIndex);
				String nome = cursor.getString(gameNameIndex);
				String dezenas = cursor.getString(numbersIndex);
				int extra = cursor.getInt(extraIndex);
				int teimosinha = cursor.getInt(teimosinhaIndex);
				String nomeLoteria = cursor.getString(lotteryLabelIndex);
				int cota = cursor.getInt(quotaIndex);
				// An unnamed game is labelled with its lottery label and id, as in label - Jogo
				// 12; a named one gets the lottery label and its name.
				if (nome == null || nome.isEmpty())
					jogo.addProperty("nome", nomeLoteria + " - Jogo " + id);
				else
					jogo.addProperty("nome", nomeLoteria + " - " + nome);
				JsonArray numeros = new JsonArray();
				// The stored numbers are one space-separated string, split into one JSON array
				// entry per number.
				for (String dezena: dezenas.split(" "))
					numeros.add(dezena);
				if (extra > 0) {
					if (loteria.equals(Lottery.TIMEMANIA)) {
						// Timemania sends the team as two digits, so 7 becomes 07, plus the label
						// of the first matching team. Dia de Sorte sends the month as a number,
						// and other lotteries ignore the extra.
						String timeCoracao = extra < 10 ? "0"+extra : ""+extra;
						jogo.addProperty("timeCoracao", timeCoracao);
						List<IndexedLabel> times = app.getDbHelper().listTimesCoracao(extra);
						if (times != null && !times.isEmpty())
							jogo.addProperty("nomeTimeCoracao", times.get(0).getLabel());
					}
					else if (loteria.equals(Lottery.DIADESORTE))
						jogo.addProperty("mes", extra);
				}
				jogo.add("jogo", numeros);
				// A value of 1 or less leaves the field out.
				if (teimosinha > 1)
					jogo.addProperty("teimosinha", teimosinha);
				// Lotofacil and Quina quotas above 25 are exported as a single quota
				if (cota > 25 && (loteria.equals(Lottery.LOTOFACIL) || loteria.equals(Lottery.QUINA)))
					cota = 1;
				jogo.addProperty("cota", cota);
				jogos.add(jogo);
			}
		}
		finally {
			if (cursor != null)
				cursor.close();
		}		
		Consulta consulta = new Consulta(QueryType.VOLANTES);
		consulta.addJsonProperty("loteria", loteria.toString());
		consulta.addJsonArray("jogos", jogos);
		consulta.setFileName(fileName);
		// The output stream travels with the request, so the generated file is written directly to
		// the chosen uri.
		consulta.setFileOutputStream(outputStream);
		return WebServiceClient.send(app.getSslContext(), consulta);
	}

	@Override
	protected void onPostExecute(Resposta result) {
		DordaNoActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		if (progressDialog != null)
			progressDialog.dismiss();
		// A non-OK status shows its description, and an OK status with error text shows that text.
		// Only an OK response without error text reports that the export finished.
		if (!result.getStatus().equals(StatusResposta.OK))
			Toast.makeText(activity, result.getStatus().getDescricao(), Toast.LENGTH_LONG).show();
		else if (result.getErro() != null)
			Toast.makeText(activity, result.getErro(), Toast.LENGTH_LONG).show();
		else
			app.notifyExportDone(activity, loteria, ExportType.VOLANTES, uri, fileName);
		// The selection is cleared and the panel marked for refresh whether or not the export
		// succeeded.
		MyGamesPanel.getSelectedGames().clear();
		MyGamesPanel.setNeedsRefresh(true);
		MyGamesPanel.setSelectionMode(false);
		if (activity.getViewPager().getAdapter() != null)
			activity.getViewPager().getAdapter().notifyDataSetChanged();
		activity.invalidateOptionsMenu();
	}
}
