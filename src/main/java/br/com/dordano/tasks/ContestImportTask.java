/*
 * Loads one contest's drawn numbers and adds them to the bet being built. The numbers come from
 * the local database, or from the web service when the contest is not stored locally. onPreExecute
 * checks the connection and shows a blocking progress dialog on the UI thread. doInBackground
 * reads that status, fetches and stores contests, and returns either the contest or an error text.
 * onPostExecute dismisses the dialog and applies the result to the bet and the number grid. An
 * addMode of 1 takes the main numbers; any other value takes only the getDez2 numbers of a
 * Duplasena contest.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ContestImportTask extends AsyncTask<Void, Void, Object> {

	private WeakReference<DordaNoActivity> activityRef;
	private ProgressDialog progressDialog;
	private DordaNoApp app;
	/**
	 * Set in onPreExecute. A non-null value is treated as no usable connection: it skips the web
	 * request and leads to the connection error dialog.
	 */
	private StatusResposta connectionStatus;
	private int contestNumber;
	private Lottery loteria;
	private int addMode;
	
	public ContestImportTask(DordaNoActivity activity, int number, int addMode) {
		activityRef = new WeakReference<>(activity);
		app = (DordaNoApp) activity.getApplication();
		contestNumber = number;
		this.addMode = addMode;
		loteria = app.getSelectedGame();
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		Concurso concurso = null;
		String erro = null;
		concurso = app.getDbHelper().findConcurso(loteria, contestNumber);
		if (concurso == null) {
			// Without a connection the task returns null instead of an error text, and
			// onPostExecute turns that null into the connection dialog.
			if (connectionStatus != null)
				return null;
			Consulta consulta = new Consulta(QueryType.CONCURSO);
			consulta.addJsonProperty("loteria", loteria.toString());
			consulta.addJsonProperty("concurso", ""+contestNumber);
			consulta.addJsonProperty("paginacao", "true");
			consulta.setLoteria(loteria);
			Resposta resposta = WebServiceClient.send(app.getSslContext(), consulta);
			if (StatusResposta.OK.equals(resposta.getStatus())) {
				List<Concurso> concursos = (List<Concurso>) resposta.getResposta();
				if (concursos == null || concursos.isEmpty())
					erro = "Não foi possível obter o concurso " + contestNumber;
				else {
					// Every contest in the response is saved locally, but only the first one is
					// returned for the bet.
					concurso = concursos.get(0);
					for (Concurso c: concursos)
						app.getDbHelper().insertConcurso(loteria, c);
				}
			}
			else {
				// A failed response reports its status description when there is one, and
				// otherwise its error text.
				if (resposta.getStatus() != null)
					erro = resposta.getStatus().getDescricao();
				else
					erro = resposta.getErro();
			}
		}
		// The result is the contest when one was found, and otherwise the error text, which may be
		// null.
		return (concurso == null ? erro : concurso);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		DordaNoActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		if (progressDialog != null)
			progressDialog.dismiss();
		String msgErro = "\nNão foi possível carregar o concurso.\n\nPor favor, verifique sua conexão com a Internet e tente novamente.\n";
		// A null result with no connection opens the error dialog; a null result while connected
		// shows nothing.
		if (result == null && connectionStatus != null) {
			showErrorDialog(activityRef.get(), msgErro);
		}
		else if (result instanceof String)
			Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
		else if (result instanceof Concurso) {
			View content = activity.findViewById(android.R.id.content);
			RecyclerView dezenas = activity.findViewById(R.id.numberGridView);
			Concurso concurso = (Concurso) result;
			if (addMode == 1) {
				if (concurso instanceof ConcursoSuperSete) {
					// Super Sete numbers are prefixed with their column
					List<String> dez = new ArrayList<>();
					// Each number gets its 1-based position in front, so draw numbers 3 and 7
					// become 13 and 27.
					for (int i = 0; i < concurso.getDez().size(); i++)
						dez.add((i + 1) + concurso.getDez().get(i));
					BetBuilder.getOrCreateBet(loteria).getNumbers().addAll(dez);
				}
				else {
					BetBuilder.getOrCreateBet(loteria).getNumbers().addAll(concurso.getDez());
					// In group mode the numbers also go into the current group. added counts only
					// the numbers addNumber accepts, so the toast reads, for example, 1 dezena
					// adicionada or 3 dezenas adicionadas.
					if (BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.GRUPOS_DEZENAS)) {
						int added = 0;
						for (String num: concurso.getDez()) {
							if (BetBuilder.getOrCreateBet(loteria).addNumber(BetBuilder.getCurrentGroup(), num))
								added++;
						}
						String output = added == 0 ? "Nenhuma dezena adicionada" : (added+" dezena"+(added > 1 ? "s" : "")+" adicionada"+(added > 1 ? "s" : ""));
						Toast.makeText(activity, output, Toast.LENGTH_SHORT).show();
					}
				}
				dezenas.getAdapter().notifyDataSetChanged();
			}
			else {
				// In this mode only Duplasena contests change the bet; any other contest type
				// leaves it unchanged.
				if (concurso instanceof ConcursoDuplasena) {
					ConcursoDuplasena concursoDuplasena = (ConcursoDuplasena) concurso;
					BetBuilder.getOrCreateBet(loteria).getNumbers().addAll(concursoDuplasena.getDez2());
					if (BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.GRUPOS_DEZENAS)) {
						int added = 0;
						for (String num: concursoDuplasena.getDez2()) {
							if (BetBuilder.getOrCreateBet(loteria).addNumber(BetBuilder.getCurrentGroup(), num))
								added++;
						}
						String output = added == 0 ? "Nenhuma dezena adicionada" : (added+" dezena"+(added > 1 ? "s" : "")+" adicionada"+(added > 1 ? "s" : ""));
						Toast.makeText(activity, output, Toast.LENGTH_SHORT).show();
					}
					dezenas.getAdapter().notifyDataSetChanged();
				}
			}
			BetBuilder.updateSummary(content);
			// Buttons are only ever enabled here, never disabled. In group mode Save follows
			// canConfirmGroup; otherwise Back and Save are enabled once the bet holds more numbers
			// than one bet needs.
			if (BetBuilder.getCurrentMode().equals(BetBuilder.GameMode.GRUPOS_DEZENAS))
				content.findViewById(R.id.buttonSave).setEnabled(BetBuilder.canConfirmGroup(loteria));
			else if (BetBuilder.getOrCreateBet(loteria).getNumbers().size() > loteria.getNumbersPerBet()) {
				content.findViewById(R.id.buttonBack).setEnabled(true);
				content.findViewById(R.id.buttonSave).setEnabled(true);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		// The status is read on the UI thread before doInBackground starts, so the background
		// check sees it.
		if (activityRef.get() != null) {
			connectionStatus = DordaNoApp.checkConnection(activityRef.get());
			progressDialog = new ProgressDialog(activityRef.get());
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("Concurso " + contestNumber);
			progressDialog.setMessage("Importando concurso...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	private void showErrorDialog(Context context, String message) {
		new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog)
			.setIcon(R.drawable.warning_orange_bg)
			.setTitle("Erro")
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
}
