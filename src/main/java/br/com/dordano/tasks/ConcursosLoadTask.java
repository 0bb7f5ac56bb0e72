/*
 * Builds the list of latest contests for the contests screen, one entry per lottery that has a
 * saved contest, and sorts it by the order the activity had when the task was created.
 * doInBackground reads the lottery order from the "ordem_loterias" config, falling back to the
 * Lottery enum order. It loads each lottery's last contest together with the counts of bets and
 * Teimosinhas for the next contest, then sorts the list in place. onPostExecute hands the list to
 * the activity if it is still open. The sort order is captured in the constructor, so a later
 * change needs a new task.
 */
package br.com.dordano.tasks;

import android.os.AsyncTask;

import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.ConcursosActivity.SortOrder;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoInfo;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotofacil;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.ConcursoQuina;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.game.Lottery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConcursosLoadTask extends AsyncTask<Void, Void, Void> {

	private WeakReference<ConcursosActivity> activityRef;

	private List<ConcursoInfo> infos;
	private DordaNoApp app;
	private SortOrder ordem;	

	public ConcursosLoadTask(ConcursosActivity activity) {
		this.app = (DordaNoApp) activity.getApplication();
		this.activityRef = new WeakReference<ConcursosActivity>(activity);
		this.infos = new ArrayList<ConcursoInfo>();
		this.ordem = activity.getSortOrder();
	}

	@Override
	protected Void doInBackground(Void... params) {
		String ordemLoterias = app.getDbHelper().getConfig("ordem_loterias");
		
		List<String> loterias = new ArrayList<String>();
		// An absent or empty config keeps enum declaration order. Otherwise the names are split on
		// commas and trimmed, so "QUINA, MEGASENA" gives QUINA then MEGASENA.
		if (ordemLoterias == null || ordemLoterias.isEmpty()) {
			for (Lottery l : Lottery.values()) {
			    loterias.add(l.toString());
			}
		}
		else {
			for (String l : ordemLoterias.split(",")) {
				loterias.add(l.trim());
			}
		}
		
		Map<String, String> configuracoes = app.loadGameSettings(true);
		for (String nomeLoteria : loterias) {
			// valueOf throws IllegalArgumentException for any name that is not a Lottery constant,
			// so the config must hold exact enum names.
			Lottery loteria = Lottery.valueOf(nomeLoteria);
			Concurso concurso = app.getDbHelper().findUltimoConcurso(loteria);			
			// Lotteries with no saved contest are left out of the list entirely.
			if (concurso != null) {
				ConcursoInfo info = new ConcursoInfo();
				info.setConcurso(concurso);
				// The Lottery is reset from the contest's concrete class. If none of these classes
				// match, loteria stays the value parsed from the config and setLoteria is never
				// called.
				if (concurso instanceof ConcursoMegasena) {
					loteria = Lottery.MEGASENA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoLotofacil) {
					loteria = Lottery.LOTOFACIL;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoQuina) {
					loteria = Lottery.QUINA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoLotomania) {
					loteria = Lottery.LOTOMANIA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoTimemania) {
					loteria = Lottery.TIMEMANIA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoDuplasena) {
					loteria = Lottery.DUPLASENA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoFederal) {
					loteria = Lottery.FEDERAL;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoDiaDeSorte) {
					loteria = Lottery.DIADESORTE;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoLoteca) {
					loteria = Lottery.LOTECA;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoLotogol) {
					loteria = Lottery.LOTOGOL;
					info.setLoteria(loteria);
				}
				else if (concurso instanceof ConcursoSuperSete) {
					loteria = Lottery.SUPERSETE;
					info.setLoteria(loteria);
				}

				// Map.get gives null when the settings hold no entry for this lottery code, and
				// that null is stored as the custom name.
				String nomeLoteriaCustom = configuracoes.get(loteria.getCode());
				info.setNomeLoteriaCustom(nomeLoteriaCustom);

				// Counts refer to the contest after the latest one; for example, latest 2500
				// counts bets for 2501.
				int proximoConcurso = concurso.getCon().intValue() + 1;
				info.setQuantidadeJogosProximoConcurso(app.getDbHelper().countJogos(loteria, proximoConcurso, 0));
				info.setQuantidadeTeimosinhas(app.getDbHelper().countAcertos(loteria, proximoConcurso));
				
				infos.add(info);
			}
		}	
		
		// Contests whose prize sharing is still being processed rank as the largest prize
		if (ordem.equals(SortOrder.MAIOR_PREMIACAO)) { 
			// Sorts by descending estimated prize (getEpr), with contests still in processing
			// forced to 1e9 so they lead. Ties go to the lower lottery index first.
			Collections.sort(infos, new Comparator<ConcursoInfo>() {
				@Override
				public int compare(ConcursoInfo info1, ConcursoInfo info2) {
					Double v1 = info1.getConcurso().getEpr();
					if (info1.getConcurso().isRateioProcessamento()) {
						v1 = 1000000000.0d;
					}
					Double v2 = info2.getConcurso().getEpr();
					if (info2.getConcurso().isRateioProcessamento()) {
						v2 = 1000000000.0d;
					}
					if (v1 < v2) {
						return 1;
					}
					else if (v1 > v2) {
						return -1;
					}
					else {
						if (info1.getLoteria().getIndex() < info2.getLoteria().getIndex()) {
							return -1;
						}
						return 1;
					}
				}
			});
		}
		else if (ordem.equals(SortOrder.PROXIMOS_SORTEIOS)){
			// Sorts by earliest draw date first, parsed from getDps with DordaNoApp.dateFormat. On
			// the same date it falls back to the larger prize, then the lower lottery index. An
			// entry without a date sorts before one that has a date. Any parse exception makes the
			// pair compare as 0.
			Collections.sort(infos, new Comparator<ConcursoInfo>() {
				@Override
				public int compare(ConcursoInfo info1, ConcursoInfo info2) {
					try {
						String d1 = info1.getConcurso().getDps();
						String d2 = info2.getConcurso().getDps();
						if (d1 != null && d2 != null) {
							int comp = DordaNoApp.dateFormat.parse(d1).compareTo(DordaNoApp.dateFormat.parse(d2));
							if (comp == 0) {
								Double v1 = info1.getConcurso().getEpr();
								if (info1.getConcurso().isRateioProcessamento()) {
									v1 = 1000000000.0d;
								}
								Double v2 = info2.getConcurso().getEpr();
								if (info2.getConcurso().isRateioProcessamento()) {
									v2 = 1000000000.0d;
								}
								if (v1 < v2) {
									return 1;
								}
								else if (v1 > v2) {
									return -1;
								}
								else {
									if (info1.getLoteria().getIndex() < info2.getLoteria().getIndex()) {
										return -1;
									}
									return 1;
								}
							}
							return comp;
						}
						else if (d1 != null) {
							return 1;
						}
						else if (d2 != null) {
							return -1;
						}
						else {
							if (info1.getLoteria().getIndex() < info2.getLoteria().getIndex()) {
								return -1;
							}
							return 1;
						}
					}
					catch (Exception e) { }
					return 0;
				}
			});			
		}
		else if (ordem.equals(SortOrder.MAIS_JOGOS_ASSOCIADOS)) {
			// Puts the most bets for the next contest first, so 3 bets rank ahead of 1. Equal
			// counts fall back to the larger prize, then the lower lottery index.
			Collections.sort(infos, new Comparator<ConcursoInfo>() {
				@Override
				public int compare(ConcursoInfo info1, ConcursoInfo info2) {
					int jogos1 = info1.getQuantidadeJogosProximoConcurso();
					int jogos2 = info2.getQuantidadeJogosProximoConcurso();
					if (jogos1 == jogos2) {
						Double v1 = info1.getConcurso().getEpr();
						if (info1.getConcurso().isRateioProcessamento()) {
							v1 = 1000000000.0d;
						}
						Double v2 = info2.getConcurso().getEpr();
						if (info2.getConcurso().isRateioProcessamento()) {
							v2 = 1000000000.0d;
						}
						if (v1 < v2) {
							return 1;
						}
						else if (v1 > v2) {
							return -1;
						}
						else {
							if (info1.getLoteria().getIndex() < info2.getLoteria().getIndex()) {
								return -1;
							}
							return 1;
						}						
					}
					else if (jogos1 > jogos2) {
						return -1;
					}
					else {
						return 1;
					}
				}
			});
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		final ConcursosActivity activity = activityRef.get();
		// Results are dropped if the activity was collected or is finishing.
		if (activity != null && !activity.isFinishing()) {
			activity.showContests(infos);
		}
	}

}
