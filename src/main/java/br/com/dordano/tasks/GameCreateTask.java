/*
 * Saves a new bet off the UI thread, optionally with its complement, and links the saved games to
 * contests. It then clears the description field and reports the outcome. doInBackground checks
 * the size, persists the game and complement, and for an incomplete bet with a positive quantity
 * passes one DrawResult per saved game to associarJogos. onPostExecute turns a null result into
 * the success message.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import br.com.dordano.R;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GameCreateTask extends AsyncTask<Void, Void, String> {
	private WeakReference<Activity> activityRef; 
	private DordaNoApp app;
	private Lottery loteria;
	private Bet game; 
	private int quantity;
	private int extraQuantity;
	private boolean includeComplement;
	
	public GameCreateTask(View view, Bet game, int quantity, Integer extraQuantity, boolean includeComplement) {
		Activity activity = (Activity) view.getContext();
		activityRef = new WeakReference<>(activity);
		app = (DordaNoApp) activity.getApplication();
		loteria = app.getSelectedGame();
		this.game = game;
		this.quantity = quantity;
		this.extraQuantity = extraQuantity;
		this.includeComplement = includeComplement;
	}
	
	@Override
	protected String doInBackground(Void... v) {
		// A bet with fewer numbers than the lottery requires is rejected before anything is
		// stored, and the returned text becomes the toast.
		if (game.getNumbers().size() < loteria.getNumbersPerBet())
			return "O jogo deve ter pelo menos " + loteria.getNumbersPerBet() + " dezenas";
		long contestDrawId = 0;
		contestDrawId = app.getDbHelper().persistJogo(loteria, game, OperacaoJogo.TipoOperacao.INCLUSAO);
		long complementContestDrawId = 0;
		if (includeComplement) {
			// The complement holds every number from 00 to 99 that is not in the game
			Bet complement = new Bet(game);
			String num;
			TreeSet<String> novaListaNumeros = new TreeSet<>();
			// i runs from 1 to 100, giving 01 to 99 and then 00 for 100, so the set holds 100
			// two-digit strings. Removing a 50-number game leaves a 50-number complement.
			for (int i = 1; i < 101; i++) {
				if (i < 10)
					num = "0" + i;
				else if (i == 100)
					num = "00";
				else
					num = "" + i;
				novaListaNumeros.add(num);
			}
			novaListaNumeros.removeAll(complement.getNumbers());
			complement.setNumbers(novaListaNumeros);
			complementContestDrawId = app.getDbHelper().persistJogo(loteria, complement, OperacaoJogo.TipoOperacao.INCLUSAO);
		}
		int numbersSize = game.getNumberCount();
		boolean completeBet = game.isComplete();
		// Complete bets, and bets with a zero quantity, are stored without any contest
		// association.
		if (!completeBet && quantity > 0) {
			List<DrawResult> contests = new ArrayList<>();
			double gamePrize = loteria.getPrize(numbersSize, quantity);
			DrawResult contest = new DrawResult(contestDrawId, quantity, 0, 0, numbersSize, gamePrize, 0, completeBet);
			contests.add(contest);
			// The complement shares the game's count and prize, and is added only when it was
			// persisted with a positive id.
			if (complementContestDrawId > 0) {
				DrawResult complementContest = new DrawResult(complementContestDrawId, quantity, 0, 0, numbersSize, gamePrize, 0, completeBet);
				contests.add(complementContest);
			}
			if (contests.size() > 0) {
				// The first count is quantity only when extra contests are requested. With
				// quantity 3 and extraQuantity 2, associarJogos gets extra 3 and counts 3 and 2;
				// with extraQuantity 0 the counts are 0 and 0.
				int contestsAddMode = extraQuantity > 0 ? quantity : 0;
				app.getDbHelper().associarJogos(contests, quantity, contestsAddMode, extraQuantity, false);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Activity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		PagerAdapter pagerAdapter = null;
		if (activity instanceof DordaNoActivity) {
			DordaNoActivity caixaActivity = (DordaNoActivity) activity;
			caixaActivity.<EditText>findViewById(R.id.game_description).setText(null);
			// The pager is refreshed only on success; a validation message is shown but leaves the
			// pages untouched.
			if (result == null) {
				pagerAdapter = caixaActivity.getViewPager().getAdapter();
				result = "Jogo criado com sucesso!";
			}
			Toast.makeText(caixaActivity, result, Toast.LENGTH_SHORT).show();
		}
		else if (activity instanceof LoteriaFederalActivity) {
			LoteriaFederalActivity federalActivity = (LoteriaFederalActivity) activity;
			federalActivity.<EditText>findViewById(R.id.edt_bolao).setText(null);
			if (result == null) {
				pagerAdapter = federalActivity.getViewPager().getAdapter();
				result = "Jogo criado com sucesso!";
			}
			Toast.makeText(federalActivity, result, Toast.LENGTH_SHORT).show();
		}
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}
}
