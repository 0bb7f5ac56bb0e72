/*
 * Runs one bulk operation on saved games or their contests off the UI thread, then refreshes the
 * hosting screen. The constructor sorts the given list by its first element into contests or
 * sports games and collects their ids. doInBackground hands those lists to the database helper
 * according to the operation. onPostExecute shows the returned message and refreshes the pager.
 * The flag and count setters must be called before execute, and only ASSOCIACAO reads them.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BetActionTask extends AsyncTask<Void, Void, String> {
	/**
	 * Held weakly so a running task does not keep a closed activity alive; onPostExecute checks it
	 * before touching the UI.
	 */
	private WeakReference<Activity> activityRef; 
	private DordaNoApp app;
	private OperacaoBolao action;
	private Lottery loteria;
	private int extra;
	private int flag;
	private int firstCount;
	private int secondCount;
	private List<Long> selectedIds;
	private List<DrawResult> concursos;
	private List<JogoEsportivaDTO> jogos;
	
	public BetActionTask(View view, OperacaoBolao action, Lottery loteria, List<?> elements, int extra) {
		Activity activity = (Activity) view.getContext();
		activityRef = new WeakReference<>(activity);
		app = (DordaNoApp) activity.getApplication();
		this.action = action;
		this.loteria = loteria;
		this.extra = extra;
		selectedIds = new ArrayList<>();
		firstCount = 0;
		secondCount = 0;
		// With a null or empty list, concursos and jogos both stay null and selectedIds stays
		// empty.
		if (elements == null || elements.size() == 0)
			return;
		// Only the first element decides the list type: a DrawResult list contributes draw ids and
		// a sports game list contributes game ids.
		if (elements.get(0) instanceof DrawResult) {
			concursos = (List) elements;
			for (DrawResult concurso: concursos)
				selectedIds.add(concurso.getDrawId());
		}
		else if (elements.get(0) instanceof JogoEsportivaDTO) {
			jogos = (List) elements;
			for (JogoEsportivaDTO jogo: jogos)
				selectedIds.add(jogo.getIdJogo());
		}
	}

	/**
	 * Clears the panel selection, then rebuilds the pager of whichever of the three known
	 * activities hosts the task; any other activity only gets the selection reset.
	 */
	private void refreshPager(Activity activity) {
		MyGamesPanel.resetSelection();
		PagerAdapter pagerAdapter = null;
		if (activity instanceof DordaNoActivity) {
			DordaNoActivity caixaActivity = (DordaNoActivity) activity;
			pagerAdapter = caixaActivity.getViewPager().getAdapter();
		}
		else if (activity instanceof LoteriaFederalActivity) {
			LoteriaFederalActivity federalActivity = (LoteriaFederalActivity) activity;
			pagerAdapter = federalActivity.getViewPager().getAdapter();
		}
		else if (activity instanceof LoteriaEsportivaActivity) {
			LoteriaEsportivaActivity esportivaActivity = (LoteriaEsportivaActivity) activity;
			pagerAdapter = esportivaActivity.getViewPager().getAdapter();
		}
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String output = null;
		SQLiteDatabase writableDatabase;
		switch (action) {
		case EXCLUSAO:
			// For Loteca and Lotogol the plural message depends on the number of games, and for
			// other lotteries on the number of ids. Two entries give the plural text and one gives
			// the singular.
			boolean bolao = ((loteria.equals(Lottery.LOTECA) || loteria.equals(Lottery.LOTOGOL)) ? jogos.size() > 1 : selectedIds.size() > 1);
			output = (bolao ? "Jogos excluídos com sucesso!" : "Jogo excluído com sucesso!");
			app.getDbHelper().deleteJogos(selectedIds);
			break;
		case ASSOCIACAO:
			// Only a flag of exactly 1 marks the association as teimosinha; the default 0 does
			// not.
			boolean teimosinha = (flag == 1);
			output = app.getDbHelper().associarJogos(concursos, extra, firstCount, secondCount, teimosinha);
			break;
		case DESASSOCIACAO:
			output = app.getDbHelper().desassociarJogos(concursos);
			break;
		case NAO_RENOVACAO_TEIMOSINHA:
			writableDatabase = app.getDbHelper().getDatabase();
			// All setRenovado calls for every contest run in one transaction and are committed
			// together when it ends after being marked successful.
			writableDatabase.beginTransaction();
			for (DrawResult contest: concursos) {
				int firstRepeat = contest.getExtras();
				int lastRepeat = contest.getPoints();
				// Repeats run from getExtras to getPoints inclusive: extras 2 and points 4 update
				// repeats 2, 3 and 4. If extras is greater than points, that contest is skipped.
				for (int currentRepeat = firstRepeat; currentRepeat <= lastRepeat; currentRepeat++)
					app.getDbHelper().setRenovado(contest.getDrawId(), currentRepeat, 2);
			}
			writableDatabase.setTransactionSuccessful();
			writableDatabase.endTransaction();
			output = (concursos.size() > 1 ? "As teimosinhas não foram renovadas" : "A teimosinha não foi renovada");
			break;
		default:
			break;
		}
		return output;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Activity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		if (result != null)
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		refreshPager(activity);
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setSecondCount(int count) {
		secondCount = count;
	}
	
	public void setFirstCount(int count) {
		firstCount = count;
	}
}
