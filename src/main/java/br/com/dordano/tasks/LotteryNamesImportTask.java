/*
 * Downloads display names for the lotteries from the web service, stores each one as a
 * configuration entry and reloads the game settings. It then restarts the settings screen so the
 * new names appear. onPreExecute shows a blocking spinner, and doInBackground imports the names
 * and returns null on success or an error text. onPostExecute dismisses the spinner and reports
 * the result.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dordano.activities.ConfiguracoesActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import java.lang.ref.WeakReference;
import java.util.List;

public class LotteryNamesImportTask extends AsyncTask<Void, Void, String> {

	private WeakReference<ConfiguracoesActivity> activityRef;
	private ProgressDialog progressDialog;
	private DordaNoApp app;	
	private Lottery loteria;
	
	public LotteryNamesImportTask(ConfiguracoesActivity activity) {
		activityRef = new WeakReference<>(activity);
		app = (DordaNoApp) activity.getApplication();
		loteria = app.getSelectedGame();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		Consulta consulta = new Consulta(QueryType.NOMES_LOTERIAS);
		Resposta resposta = WebServiceClient.send(app.getSslContext(), consulta);
		if (!resposta.getStatus().equals(StatusResposta.OK))
			return "Não foi possível importar os nomes das loterias";
		List<String> nomesLoterias = (List) resposta.getResposta();
		// Each line has the form "lottery:name"
		int loteriaIndex = 0;
		int nomeIndex = 1;
		// A line such as A:B stores B under key A; fields after the second are ignored.
		for (String linha: nomesLoterias) {
			String campos[] = linha.split(":");
			String loteria = campos[loteriaIndex];
			String nome = campos[nomeIndex];
			app.getDbHelper().setConfig(loteria, nome);
		}
		// Reloading only after every entry is written makes all the new names visible to the rest
		// of the app at once.
		app.loadGameSettings(true);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		ConfiguracoesActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		if (progressDialog != null)
			progressDialog.dismiss();
		if (result != null)
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		else {
			Toast.makeText(activity, "Os nomes das loterias foram importados com sucesso!", Toast.LENGTH_LONG).show();
			// Finishing and then starting the same intent recreates the screen, so it is drawn
			// with the newly loaded names.
			activity.finish();
			activity.startActivity(activity.getIntent());
		}
	}
	
	@Override
	protected void onPreExecute() {
		ConfiguracoesActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		progressDialog = new ProgressDialog(activityRef.get());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle("Importação de nomes");
		progressDialog.setMessage("Os nomes das loterias estão sendo importados...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
