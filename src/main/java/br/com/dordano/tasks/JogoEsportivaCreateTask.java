/*
 * Copies selected Loteca or Lotogol bets to the contest after the given one and saves them as new
 * bets, skipping any whose picks match a bet already saved for that contest. onPreExecute hides
 * the list, shows a progress view and starts a two-frame clover animation on the shared handler.
 * doInBackground filters and saves the bets. onPostExecute stops the animation, restores the list
 * and shows a toast with the count or a message that all bets already exist. The activity comes
 * from the view's context, which must be a LoteriaEsportivaActivity, and is held weakly.
 */
package br.com.dordano.tasks;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.game.Lottery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class JogoEsportivaCreateTask extends AsyncTask<Void, Void, String> {

	private WeakReference<LoteriaEsportivaActivity> activityRef;

	private DordaNoApp app;
	private Map<Long, JogoEsportivaDTO> jogos;
	private Concurso concurso;
	private Lottery loteria;
	private ConcursoLoteca loteca;
	private ConcursoLotogol lotogol;

	private Handler handler;
	private Runnable animacao;

	public JogoEsportivaCreateTask(View view, Map<Long, JogoEsportivaDTO> jogos, Concurso concurso) {
		this.jogos = jogos;
		this.app = (DordaNoApp) view.getContext().getApplicationContext();
		this.concurso = concurso;
		this.activityRef = new WeakReference<LoteriaEsportivaActivity>((LoteriaEsportivaActivity) view.getContext());
		// The lottery is chosen by the contest's class; for other contest types loteria, loteca
		// and lotogol all stay null.
		if (concurso instanceof ConcursoLoteca) {
			loteria = Lottery.LOTECA;
			loteca = (ConcursoLoteca)concurso;
		}
		else if (concurso instanceof ConcursoLotogol) {
			loteria = Lottery.LOTOGOL;
			lotogol = (ConcursoLotogol)concurso;
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		int proximoConcurso = concurso.getCon().intValue() + 1;
		// The TreeMap copy keeps removals out of the caller's map and visits keys in ascending
		// order.
		SortedMap<Long, JogoEsportivaDTO> jogosFiltrados = new TreeMap<Long, JogoEsportivaDTO>(jogos); 
		Type timesJogo = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {}.getType();
		Gson gson = new Gson();
		// Drop selected bets that are already saved for the next contest
		Cursor c = app.getDbHelper().queryJogosLoteriaAtual(proximoConcurso, 0);
		while (c.moveToNext()) {
			List<TimeJogoLoteriaEsportiva> timesBase = gson.fromJson(c.getString(1), timesJogo);				
			// For each saved bet, compares every selected bet game by game. Loteca needs r1, e and
			// r2 to match, while Lotogol needs r1 and r2. After one duplicate is removed the loop
			// breaks, so each saved row removes at most one selected bet and the changed key set
			// is not iterated further.
			for (Long t : jogosFiltrados.keySet()){
				List<TimeJogoLoteriaEsportiva> times = gson.fromJson(jogosFiltrados.get(t).getResultados(), timesJogo);	
				boolean duplicado = true;
				for (int i = 0; i < times.size(); i++) {
					// timesBase is indexed by the selected bet's length, so both lists must hold
					// the same number of games.
					TimeJogoLoteriaEsportiva timeBase = timesBase.get(i);
					TimeJogoLoteriaEsportiva time = times.get(i);
					if (loteca == null) {
						if (!timeBase.getR1().equals(time.getR1()) || 
							!timeBase.getR2().equals(time.getR2())) {
							duplicado = false;
						}
					}
					else {
						if (!timeBase.getR1().equals(time.getR1()) ||
							!timeBase.getE().equals(time.getE()) || 
							!timeBase.getR2().equals(time.getR2())) {
							duplicado = false;
							break;
						}							
					}
				}
				if (duplicado) {
					jogosFiltrados.remove(t);
					break;
				}
			}
		}
		c.close();

		for (Long t : jogosFiltrados.keySet()){
			JogoEsportivaDTO jogoAntigo = jogosFiltrados.get(t);
			List<TimeJogoLoteriaEsportiva> pro = new ArrayList<TimeJogoLoteriaEsportiva>();
			if (loteca != null) {
				// addAll copies only the list, so setR1, setR2 and setE below change the contest's
				// own getPro elements.
				pro.addAll(loteca.getPro());
			} else {
				pro.addAll(lotogol.getPro());
			}

			// Not a copy: the DTO from the caller's map is changed in place, getting the next
			// contest, the new results and a cleared id.
			JogoEsportivaDTO novoJogo = jogoAntigo;
			novoJogo.setConcurso(proximoConcurso);
			List<TimeJogoLoteriaEsportiva> times = gson.fromJson(novoJogo.getResultados(), timesJogo);			
			// Picks are copied by position from the selected bet onto the contest's games, with e
			// set only for Loteca.
			for (int i = 0; i < pro.size(); i++) {
				pro.get(i).setR1(times.get(i).getR1());
				pro.get(i).setR2(times.get(i).getR2());
				if (loteca != null) {
					pro.get(i).setE(times.get(i).getE());
				}
			}
			novoJogo.setResultados(gson.toJson(pro));
			novoJogo.setIdJogo(null);
			app.getDbHelper().saveJogo(loteria, novoJogo);
		}
		// Returns null when nothing is left to save, which makes onPostExecute show the "already
		// exist" message.
		if (jogosFiltrados.size() > 0) {
			if (jogosFiltrados.size() == 1) {
				return "1 jogo criado com sucesso para o concurso " + proximoConcurso;
			} else {
				return jogosFiltrados.size() + " jogos criados com sucesso para o concurso " + proximoConcurso;
			}
		}
		else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		final LoteriaEsportivaActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			// Callbacks are removed in both branches, so the animation stops even when the
			// activity is gone.
			if (handler != null && animacao != null) {
				handler.removeCallbacks(animacao);		
			}

			RecyclerView gridview = activity.findViewById(R.id.esportiva_recycler_view);
			gridview.setVisibility(View.VISIBLE);
			LinearLayout progressBar = activity.findViewById(R.id.progress);
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				Toast.makeText(activity, result, Toast.LENGTH_LONG).show();				
				if (activity.getViewPager().getAdapter() != null) {
					activity.getViewPager().getAdapter().notifyDataSetChanged();
				}
			}
			else {
				Toast.makeText(activity, "Os jogos selecionados já existem para o próximo concurso", Toast.LENGTH_LONG).show();
			}
		} else if (handler != null && animacao != null) {
			handler.removeCallbacks(animacao);
		}
	}

	@Override
	protected void onPreExecute() {
		final LoteriaEsportivaActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			handler = DordaNoActivity.getHandler();		
			RecyclerView gridview = activity.findViewById(R.id.esportiva_recycler_view);
			gridview.setVisibility(View.GONE);
			LinearLayout progressBar = activity.findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);
			final int[] clovers = new int[]{R.drawable.clover1, R.drawable.clover2};

			final ImageView cloverImage = activity.findViewById(R.id.clover);
			if (cloverImage != null) {
				// Alternates the two clover images every 400 ms, reposting itself until removed in
				// onPostExecute; count wraps to 0 after the last image.
				animacao = new Runnable() {
					int count = 0;

					@Override
					public void run() {
						cloverImage.setImageResource(clovers[count ++]);
						if (count >= clovers.length) {
							count = 0;
						}
						handler.postDelayed(this, 400);
					}
				};
				handler.postDelayed(animacao, 400);
			}
		}
	}

}
