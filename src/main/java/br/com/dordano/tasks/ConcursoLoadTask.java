/*
 * Loads lottery draw data (concursos) in the background and updates whichever screen started the
 * load. The load is either one contest number of the selected game, or the latest results of every
 * lottery. onPreExecute reads the local cache, checks connectivity and starts a two-frame blinking
 * image. doInBackground decides whether the cache is fresh enough to skip the network; if not, it
 * queries the web service and stores what it gets through the app's database helper. onPostExecute
 * stops the blinking, restores the layout and shows a toast on error; on the start screen it
 * instead waits out the ad delay and moves to the contests list. Fields written in earlier stages
 * (cachedConcurso, animationRunnable, hasLoadedData, notice, pendingLotteries) are read by later
 * ones, so the normal AsyncTask call order is assumed.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.InfoConcursoActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.ResultadoDiaDeSorte;
import br.com.dordano.dto.ResultadoDuplasena;
import br.com.dordano.dto.ResultadoFederal;
import br.com.dordano.dto.ResultadoLotofacil;
import br.com.dordano.dto.ResultadoLotomania;
import br.com.dordano.dto.ResultadoMegasena;
import br.com.dordano.dto.ResultadoQuina;
import br.com.dordano.dto.ResultadoSuperSete;
import br.com.dordano.dto.ResultadoTimemania;
import br.com.dordano.dto.Resultados;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The String result is a user-facing error message; null means the load succeeded or was not
 * needed.
 */
public class ConcursoLoadTask extends AsyncTask<Void, Void, String> {

	/**
	 * Created in the constructor and used both to post animation frames and the delayed start
	 * finish; removeCallbacks only works on runnables posted through this same handler.
	 */
	private Handler handler;
	/**
	 * hasLoadedData becomes true once any lottery has a usable cached concurso, and decides
	 * whether closing the error dialog opens the contests list or just finishes the activity.
	 */
	private boolean fromStartActivity, forceReload, hasLoadedData;
	/**
	 * Null selects the all-lotteries results query instead of a single contest lookup.
	 */
	private Integer concursoNumero;
	/**
	 * Millisecond time when the interstitial was requested; it stays 0 otherwise, which turns off
	 * the start-screen wait in onPostExecute.
	 */
	private long startTime;
	private DordaNoApp app;
	/**
	 * Held weakly so the task does not keep a destroyed activity alive; every stage rechecks get()
	 * before touching it.
	 */
	private WeakReference<Activity> activityRef;
	private Lottery lotteryType;
	/**
	 * Only allocated for the start screen; the add in doInBackground is guarded by
	 * fromStartActivity, so other screens never touch the null list.
	 */
	private List<Lottery> pendingLotteries;
	/**
	 * Non-blank notice text from the results response, forwarded to the contests list as the
	 * "aviso" extra.
	 */
	private String notice;
	private Runnable animationRunnable;
	/**
	 * Set in onPreExecute from the local database; when present, the single-contest query is
	 * skipped and no loading layout is shown.
	 */
	private Concurso cachedConcurso;

	public ConcursoLoadTask(Activity activity, Integer concurso, boolean forceReload) {
		app = (DordaNoApp) activity.getApplication();
		// The game is read once here, so a selection changed after construction is not seen by
		// this task.
		lotteryType = app.getSelectedGame();
		activityRef = new WeakReference<Activity>(activity);
		handler = new Handler();
		if (activity instanceof StartActivity) {
			pendingLotteries = new ArrayList<Lottery>();
			fromStartActivity = true;

			// The interstitial is requested only when ads are on and none is loaded yet, and only
			// then is startTime recorded.
			if (app.getAdsEnabled() && app.getInterstitialAd() == null) {
				app.showInterstitial(null);
				startTime = (new Date()).getTime();
			}
		} else {
			fromStartActivity = false;
		}
		concursoNumero = concurso;
		this.forceReload = forceReload;
	}

	/**
	 * Replaces the screen with the connection-error layout, then shows a non-cancelable dialog
	 * whose button routes according to hasLoadedData.
	 */
	private void showError(String erro) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}

		final Activity activity = activityRef.get();
		
		activity.setContentView(R.layout.erro_conexao);

		// On a finishing activity the error layout is still set, but no dialog is shown.
		if (!activity.isFinishing()) {
			new MaterialAlertDialogBuilder(activity, R.style.MaterialThemeDialog)
				.setIcon(R.drawable.dialog_icon)
				.setTitle("Loterias Mobile")
				.setMessage(erro)
			    .setCancelable(false)
			    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int quantosCliques) {
			                	if (hasLoadedData) {
			                		openConcursos(activity, null);
			                	} else {
			                		activity.finish();
			                	}
			                }
			            })
			            .show();
		}
	}

	/**
	 * The intent flags clear activities above an existing contests list. The toast is shown after
	 * the transition, using the finishing activity as context.
	 */
	private void openConcursos(Activity activity, String error) {
		Intent intent = new Intent(activity, ConcursosActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("inicio", true);
		if (notice != null) {
			intent.putExtra("aviso", notice);
		}
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An error under forceReload means data already exists, so the contests list opens with a
	 * toast; any other error gets the blocking dialog. On success, one expired notification is
	 * posted per pending lottery before leaving.
	 */
	private void finishStart(StartActivity activity, String result) {
		if (result != null) {
			if (forceReload) {
				openConcursos(activity, result);
			} else {
				showError(result);
			}
		} else {
			if (!pendingLotteries.isEmpty()) {
				for (Lottery lottery: pendingLotteries) {
					StartActivity.showExpiredNotification(activity, lottery);
				}
			}
			openConcursos(activity, null);
		}
		handler.removeCallbacks(animationRunnable);
	}

	@Override
	protected String doInBackground(Void...params) {
		Concurso concurso = null;

		// The freshness check runs only for a normal start. A forced reload or any other screen
		// always goes to the network or the single-contest path.
		if (fromStartActivity && !forceReload) {
			// Today is truncated to midnight so the comparisons below are by calendar day only.
			Calendar today = Calendar.getInstance(new Locale("pt", "BR"));
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			// Skip the download when every lottery already has an up-to-date cached concurso
			boolean disable = true;
			int i = 0;
			Lottery[] values = Lottery.values();
			int length = values.length;
			// The loop stops at the first lottery whose cache is missing or stale. i advances only
			// while the cache is still considered fresh, or through the continue for an undefined
			// date.
			while (disable && i < length) {
				Lottery lottery = values[i];
				// Assignment inside the test: concurso becomes this lottery's latest cached
				// concurso, and a missing one forces a download.
				disable = (concurso = app.getDbHelper().findUltimoConcurso(lottery)) != null;
				if (disable) {
					// A SUPERSETE entry with contest number 0 counts as not cached. Any other
					// cached entry marks hasLoadedData, even if a later lottery turns out stale.
					if (!lottery.equals(Lottery.SUPERSETE) || concurso.getCon() != 0) {
						hasLoadedData = disable;
					} else {
						disable = false;
					}
				}
				if (disable) {
					if (concurso.getDps() != null && !concurso.getDps().isEmpty()) {
						// An undefined next-draw date cannot become stale, so that lottery is
						// treated as fresh.
						if (concurso.getDps().equals("INDEFINIDA")) {
							i++;
							continue;
						}
						try {
							Date dataProximoSorteio = DordaNoApp.dateFormat.parse(concurso.getDps());
							Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
							c.setTime(dataProximoSorteio);
							c.set(Calendar.HOUR_OF_DAY, 0);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							// The cache stays fresh through the draw day itself. Example: next
							// draw on the 10th; today the 10th is not after it, so it is fresh; on
							// the 11th it is stale and a download follows.
							disable = !today.after(c);
						} catch (ParseException e) {
							// An unparseable next-draw date forces a download rather than trusting
							// the cache.
							disable = false;
						}
					} else {
						// Without a next-draw date, the cache counts only if its draw date equals
						// today's formatted date.
						disable = concurso.getDso().equals(DordaNoApp.dateFormat.format(today.getTime()));
					}
					if (disable) {
						i++;
					}
				}
			}
			// Every lottery is fresh, so there is no network call and onPostExecute proceeds as on
			// success.
			if (disable) {
				return null;
			}
		}

		if (concursoNumero != null) {
			// With a cached concurso, onPreExecute has already made it current, so nothing is
			// fetched.
			if (cachedConcurso == null || forceReload) {
				Consulta consulta = new Consulta(QueryType.CONCURSO);
				consulta.addJsonProperty("loteria", lotteryType.toString());
				consulta.addJsonProperty("concurso", concursoNumero.toString());
				consulta.addJsonProperty("paginacao", "true");
				consulta.setLoteria(lotteryType);
				// The response list may hold several concursos. Each one is stored and the first
				// becomes the current concurso.
				Resposta resposta = WebServiceClient.send(app.getSslContext(), consulta);
				// This path reports the server's error text; the results path below reports the
				// status description instead.
				if (!resposta.getStatus().equals(StatusResposta.OK)) {
					return resposta.getErro();
				}
				
				List<Concurso> list = (List<Concurso>) resposta.getResposta();
				if (list != null && !list.isEmpty()) {
					concurso = list.get(0);
					for (Concurso item: list) {
						app.getDbHelper().insertConcurso(lotteryType, item);
					}
					app.setCurrentConcurso(concurso);
				} else {
					return "Não foi possível obter o concurso " + (concursoNumero == null ? "" : concursoNumero);
				}
			}
		} else {
			Consulta consulta = new Consulta(QueryType.RESULTADOS);
			Resposta resposta = WebServiceClient.send(app.getSslContext(), consulta);
			
			if (!resposta.getStatus().equals(StatusResposta.OK)) {
				return resposta.getStatus().getDescricao();
			}
			
			Resultados resultados = (Resultados) resposta.getResposta();
			
			// The notice is kept only when non-blank, so an empty one adds no extra to the
			// contests intent.
			if (resultados.getAv() != null && !resultados.getAv().trim().isEmpty()) {
				notice = resultados.getAv();
			}
			
			// An exception on one lottery ends the loop for the rest, and the task returns an
			// error message.
			try {
				// est is shared across iterations. LOTECA and LOTOGOL don't reassign it and would
				// carry the previous lottery's map, so the check before saveEstatisticas excludes
				// those types.
				Map est = null;
				for (Lottery lottery: Lottery.values()) {
					switch (lottery) {
					case MEGASENA:
						ResultadoMegasena ms = resultados.getMs();
						concurso = ms.getCms();
						est = ms.getEst();
						break;
					case LOTOFACIL:
						ResultadoLotofacil lf = resultados.getLf();
						concurso = lf.getClf();
						est = lf.getEst();
						break;
					case TIMEMANIA:
						ResultadoTimemania tm = resultados.getTm();
						concurso = tm.getCtm();
						est = tm.getEst();
						break;
					case DUPLASENA:
						ResultadoDuplasena ds = resultados.getDs();
						concurso = ds.getCds();
						est = ds.getEst();
						break;
					case QUINA:
						ResultadoQuina qu = resultados.getQu();
						concurso = qu.getCqu();
						est = qu.getEst();
						break;
					case LOTOMANIA:
						ResultadoLotomania lm = resultados.getLm();
						concurso = lm.getClm();
						est = lm.getEst();
						// The statistics entry under key "00" is re-keyed as "100" before it is
						// saved.
						est.put("100", est.remove("00"));
						break;
					case DIADESORTE:
						ResultadoDiaDeSorte di = resultados.getDi();
						concurso = di.getCdi();
						est = di.getEst();
						break;
					case SUPERSETE:
						ResultadoSuperSete ss = resultados.getSs();
						concurso = ss.getCss();
						est = ss.getEst();
						break;
					case LOTECA:
						concurso = resultados.getLc().getClc();
						break;
					case LOTOGOL:
						concurso = resultados.getLg().getClg();
						break;
					case FEDERAL:
						ResultadoFederal fd = resultados.getFd();
						concurso = fd.getCfd();
						est = fd.getEst();
						est.put("100", est.remove("00"));
						break;
					}

					// Each lottery's concurso is stored before its statistics, in enum order.
					app.getDbHelper().insertConcurso(lottery, concurso);

					if (est != null && !(concurso instanceof ConcursoLoteca) && !(concurso instanceof ConcursoLotogol)) {
						app.getDbHelper().saveEstatisticas(lottery, concurso, est);
					}
					// The && chain stops before notifyJogos unless the concurso is of a kind that
					// notifies and the start screen launched the task. Matches are queued for
					// finishStart to post as notifications.
					if (!(concurso instanceof ConcursoFederal) && !(concurso instanceof ConcursoLoteca) && !(concurso instanceof ConcursoLotogol) && fromStartActivity && app.getDbHelper().notifyJogos(lottery, concurso.getCon())) {
						pendingLotteries.add(lottery);
					}
				}
			} catch (Exception e) {
				return "Não foi possível obter todos os resultados.";
			}
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		if (activityRef.get() == null) {
			return;
		}

		// The cache lookup runs on the UI thread before any background work.
		if (!forceReload && concursoNumero != null) {
			cachedConcurso = app.getDbHelper().findConcurso(lotteryType, concursoNumero);
			if (cachedConcurso != null) {
				app.setCurrentConcurso(cachedConcurso);
			}
		}

		// Connectivity matters only when a download is needed. The early return does not cancel
		// the task, so doInBackground still runs; with animationRunnable left null, the later
		// removals stay guarded.
		if (cachedConcurso == null || forceReload) {
			StatusResposta status = DordaNoApp.checkConnection(activityRef.get());
			if (status != null) {
				Toast.makeText(activityRef.get(), status.getDescricao(), Toast.LENGTH_LONG).show();
				return;
			}
		}

		// Reset before the background stage, which may set it back to true during its cache scan.
		hasLoadedData = false;

		final Activity activity = activityRef.get();

		if (activity != null && !activity.isFinishing()) {
			activity.invalidateOptionsMenu();
			
			ImageView view = null;
			if (activity instanceof StartActivity) {
				StartActivity start = (StartActivity) activity;
				view = start.findViewById(R.id.imageAnimation);
				// An offline start with nothing to show is cancelled. A cancelled AsyncTask skips
				// onPostExecute, so the error dialog here is the only outcome.
				if (DordaNoApp.checkConnection(start) != null && app.getCurrentConcurso() == null) {
					cancel(true);
					showError("Não foi possível carregar os dados para a inicialização do aplicativo.\n\nPor favor, verifique se seu dispositivo possui conexão com a Internet e tente novamente mais tarde.\n");
					return;
				}
			} else if (activity instanceof DordaNoActivity && cachedConcurso == null) {
				DordaNoActivity mobileActivity = (DordaNoActivity) activity;
				mobileActivity.setMenuEnabled(false);
				((LinearLayout) mobileActivity.findViewById(R.id.main)).setVisibility(View.GONE);
				((LinearLayout) mobileActivity.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
				view = mobileActivity.findViewById(R.id.loading_ball);
			} else if (activity instanceof LoteriaFederalActivity && cachedConcurso == null) {
				LoteriaFederalActivity federalActivity = (LoteriaFederalActivity) activity;
				federalActivity.setControlsEnabled(false);
				((LinearLayout) federalActivity.findViewById(R.id.main)).setVisibility(View.GONE);
				((LinearLayout) federalActivity.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
				view = federalActivity.findViewById(R.id.loading_ball);
			} else if (activity instanceof LoteriaEsportivaActivity && cachedConcurso == null) {
				LoteriaEsportivaActivity esportivaActivity = (LoteriaEsportivaActivity) activity;
				esportivaActivity.setMenuEnabled(false);
				((LinearLayout) esportivaActivity.findViewById(R.id.main)).setVisibility(View.GONE);
				((LinearLayout) esportivaActivity.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
				view = esportivaActivity.findViewById(R.id.loading_ball);				
			} else if (activity instanceof InfoConcursoActivity && cachedConcurso == null) {
				activity.findViewById(R.id.scrollInfoConcurso).setVisibility(View.GONE);
				activity.findViewById(R.id.loadingInfoConcurso).setVisibility(View.VISIBLE);
				view = activity.findViewById(R.id.imageAnimation);
			}
			
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				final ImageView blinkView = view;
				final int[] resIds = new int[] {
					R.drawable.blink_01, R.drawable.blink_02
				};
		        // The two frames alternate every 400 ms. pos goes 0 (frame 1), then 1 (frame 2),
		        // then wraps from 2 to 0. The runnable reposts itself until removeCallbacks stops
		        // it.
		        animationRunnable = new Runnable() {
		            int pos = 0;
		            @Override
		            public void run() {
		                blinkView.setImageResource(resIds[pos++]);
		                if (pos >= 2) {
		                    pos = 0;
		                }
		                handler.postDelayed(this, 400);
		            }
		        };		        
		        handler.postDelayed(animationRunnable, 400);
			}
		}
	}

	@Override
	protected void onPostExecute(final String result) {
		final Activity activity = activityRef.get();

		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof StartActivity) {
				final StartActivity start = (StartActivity) activity;
				if (app.getAdsEnabled() && startTime > 0) {
					// Keep the start screen for up to 4 seconds unless the startup item is already available
					long delta = 4000 - ((new Date()).getTime() - startTime);
					if (app.getInterstitialAd() != null) {
						delta = 0;
					}
					if (delta > 0) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finishStart(start, result);
								handler.removeCallbacks(this);
							}
						}, delta);
					} else {
						finishStart(start, result);
					}
				} else {
					finishStart(start, result);
				}
			} else if (activity instanceof DordaNoActivity) {
				// Each screen stops the blinking, and restores the main layout only if
				// onPreExecute hid it. On success it copies the current concurso's number into the
				// app and refreshes the pager.
				if (animationRunnable != null) {
					handler.removeCallbacks(animationRunnable);
				}
				DordaNoActivity mobileActivity = (DordaNoActivity) activity;
				if (cachedConcurso == null) {
					mobileActivity.setMenuEnabled(true);
					((LinearLayout) mobileActivity.findViewById(R.id.main)).setVisibility(View.VISIBLE);
					((LinearLayout) mobileActivity.findViewById(R.id.loading)).setVisibility(View.GONE);
					((ImageView) mobileActivity.findViewById(R.id.loading_ball)).setVisibility(View.GONE);
				}
				if (result != null) {
					Toast.makeText(mobileActivity, result, Toast.LENGTH_LONG).show();
				} else {
					// Relies on the current concurso set in onPreExecute or doInBackground; a null
					// result means one of them ran.
					app.setContestNumber(app.getCurrentConcurso().getCon());
					if (mobileActivity.getViewPager().getAdapter() != null) {
						mobileActivity.getViewPager().getAdapter().notifyDataSetChanged();
					}
				}
			} else if (activity instanceof LoteriaFederalActivity) {
				if (animationRunnable != null) {
					handler.removeCallbacks(animationRunnable);
				}
				LoteriaFederalActivity federalActivity = (LoteriaFederalActivity) activity;
				if (cachedConcurso == null) {
					federalActivity.setControlsEnabled(true);
					((LinearLayout) federalActivity.findViewById(R.id.main)).setVisibility(View.VISIBLE);
					((LinearLayout) federalActivity.findViewById(R.id.loading)).setVisibility(View.GONE);
					((ImageView) federalActivity.findViewById(R.id.loading_ball)).setVisibility(View.GONE);
				}
				if (result != null) {
					Toast.makeText(federalActivity, result, Toast.LENGTH_LONG).show();
				} else {
					app.setContestNumber(app.getCurrentConcurso().getCon());
					if (federalActivity.getViewPager().getAdapter() != null) {
						federalActivity.getViewPager().getAdapter().notifyDataSetChanged();
					}
				}
			} else if (activity instanceof LoteriaEsportivaActivity) {
				if (animationRunnable != null) {
					handler.removeCallbacks(animationRunnable);
				}
				LoteriaEsportivaActivity esportivaActivity = (LoteriaEsportivaActivity) activity;
				if (cachedConcurso == null) {
					esportivaActivity.setMenuEnabled(true);
					((LinearLayout) esportivaActivity.findViewById(R.id.main)).setVisibility(View.VISIBLE);
					((LinearLayout) esportivaActivity.findViewById(R.id.loading)).setVisibility(View.GONE);
					((ImageView) esportivaActivity.findViewById(R.id.loading_ball)).setVisibility(View.GONE);
				}
				if (result != null) {
					Toast.makeText(esportivaActivity, result, Toast.LENGTH_LONG).show();
				} else {
					app.setContestNumber(app.getCurrentConcurso().getCon());
					if (esportivaActivity.getViewPager().getAdapter() != null) {
						esportivaActivity.getViewPager().getAdapter().notifyDataSetChanged();
					}
				}				
			} else if (activity instanceof InfoConcursoActivity) {
				if (animationRunnable != null) {
					handler.removeCallbacks(animationRunnable);
				}
				InfoConcursoActivity infoActivity = (InfoConcursoActivity) activity;
				if (cachedConcurso == null) {
					infoActivity.findViewById(R.id.scrollInfoConcurso).setVisibility(View.VISIBLE);
					infoActivity.findViewById(R.id.loadingInfoConcurso).setVisibility(View.GONE);
				}
				if (result != null) {
					Toast.makeText(infoActivity, result, Toast.LENGTH_LONG).show();
				} else {
					app.setContestNumber(app.getCurrentConcurso().getCon());
					// The info screen restarts itself with its own intent so that it redraws from
					// the new current concurso.
					infoActivity.finish();
					infoActivity.startActivity(infoActivity.getIntent());
					infoActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		} else if (animationRunnable != null) {
			handler.removeCallbacks(animationRunnable);
		}
	}
}
