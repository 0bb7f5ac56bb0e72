/*
 * Checks bets read by the camera against the saved bets before handing them back to the calling
 * screen. The constructor splits the result string on ";" and drops its first field.
 * doInBackground looks each remaining bet up through the database helper and stops at the first
 * one already saved. onPostExecute then either returns the raw string as the activity result or
 * asks the user whether to go on. The activity is held weakly, so a screen closed while the query
 * runs gets neither a dialog nor a result.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.dordano.R;
import br.com.dordano.activities.CameraActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class CameraJogosCheckTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Weak so the task does not keep a closed activity alive; it is checked again in onPostExecute
	 * before any UI work.
	 */
	private WeakReference<CameraActivity> activityRef;

	private List<String> jogos;
	private Lottery loteria;
	private String resultado;
	private DordaNoApp app;

	public CameraJogosCheckTask(CameraActivity activity, String result) {
		this.activityRef = new WeakReference<CameraActivity>(activity);
		this.app = (DordaNoApp) activity.getApplication();
		this.loteria = this.app.getSelectedGame();
		this.resultado = result;
		this.jogos = new ArrayList<String>();
		this.jogos = new ArrayList<String>(Arrays.asList(result.split(";")));
		// The first ";"-separated field is not a bet and is removed; for example, fields A;B;C
		// leave bets B and C.
		this.jogos.remove(0);
	}

	private void retornarResultado(CameraActivity activity) {
		Intent returnIntent = new Intent();
		// The full unsplit string is returned under the "resultadoCamera" extra, first field
		// included.
		returnIntent.putExtra("resultadoCamera", resultado);
		activity.setResult(Activity.RESULT_OK, returnIntent);		
		activity.finish();
	}

	/**
	 * Both buttons finish the activity: "Não" finishes it without a result, and "Sim" finishes it
	 * with RESULT_OK and the string. The dialog is not cancelable, so the user must pick one.
	 */
	public void mostrarAvisoDuplicado(final CameraActivity activity) {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.AlertDialogCustom);
		builder.setTitle("Atenção!")
		.setMessage("Estes jogos já estão cadastrados. Deseja continuar?")
		.setCancelable(false)
		.setNegativeButton("Não", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		})
		.setPositiveButton("Sim", new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				retornarResultado(activity);
			}
		})
		.show(); 				
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		for (String jogo : jogos) {
			Bet bet = new Bet(loteria);
			List<String> numeros = new ArrayList<String>(Arrays.asList(jogo.split(" ")));
			// Dia de Sorte and Timemania bets end with the month or team code, which is not saved
			// with the numbers.
			if (loteria.equals(Lottery.DIADESORTE) || loteria.equals(Lottery.TIMEMANIA)) {
				numeros.remove(numeros.size() - 1);
			}
			// A TreeSet makes the order in the scanned text irrelevant and collapses repeated
			// numbers before the lookup.
			bet.setNumbers(new TreeSet<String>(numeros));
			boolean existe = app.getDbHelper().existsDezenasJogo(bet);
			if (existe) {
				// Returns false at the first match. True means no bet was found saved, which is
				// also the result when the list is empty.
				return false;
			}			
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		final CameraActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (!result) {
			mostrarAvisoDuplicado(activity);
		}
		else {
			retornarResultado(activity);
		}
	}

}
