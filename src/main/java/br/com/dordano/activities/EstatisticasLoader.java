/*
 * Loads lottery statistics for the selected game and draws them into the hosting activity's views.
 * The constructor sets defaults, reads a JSON cache stored through the app's database helper, and
 * decides whether data comes from the local database or from the web service; only in the
 * web-service case where a query is needed does it start a blinking loading icon. start() runs
 * fetchData() on a worker thread, which loads local rows, reuses the cache or queries the server,
 * then showResult() hops to the UI thread to stop the blinking and render an error, the sortable
 * delays/occurrences table, a bar chart with its list, or cycle cards. Sort settings, cached
 * results, table rows, spinner position and the second-draw flag are static, so every loader and
 * every click handler shares them.
 */
package br.com.dordano.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.BasicStatsAdapter;
import br.com.dordano.adapter.CicloAdapter;
import br.com.dordano.adapter.StatsAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.ConsultaEstatisticasDTO;
import br.com.dordano.dto.Estatisticas;
import br.com.dordano.dto.EstatisticasBasicas;
import br.com.dordano.dto.EstatisticasCiclo;
import br.com.dordano.dto.EstatisticasValoresComDezenas;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.dto.TipoFiltroConcursos;
import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;
import br.com.dordano.service.WebServiceClient;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so start() can hand the instance to an executor; run() only forwards to
 * fetchData().
 */
public class EstatisticasLoader implements Runnable {

	/**
	 * Read by the comparator in sortBasicas() and passed to the database query; the header click
	 * handlers change it. The constructor resets both sort fields, so the initializers here only
	 * hold until the first loader is built.
	 */
	public static SortField sortField = SortField.DEZENAS;
	public static boolean sortAscending = false;
	
	/**
	 * Parsed from the stored JSON by loadCache() or replaced by cacheResult(); entry 0 is used for
	 * the first draw and entry 1, when present, for the second draw.
	 */
	private static List<Estatisticas> cachedEstatisticas;

	/**
	 * Rows of the delays/occurrences table, filled from the database by loadLocal() or from server
	 * statistics by buildBasicas(); when null, showAtrasosTable() reloads them from the database.
	 */
	private static List<EstatisticasBasicas> basicasList;
	/**
	 * Selected index of the sort spinner shown only for SUPERSETE; other games reset it to 0 in
	 * showAtrasosTable().
	 */
	private static int spinnerPosition;

	public static int getSpinnerPosition() {
		return spinnerPosition;
	}
	
	/**
	 * Static and overwritten by each constructor, so it picks the draw for the title, the cached
	 * entry and the database query of whichever loader ran last.
	 */
	private static boolean segundoSorteio;

	/**
	 * Bound to the main looper so the blink task and its removal run on the UI thread even when
	 * showResult() is called from the worker.
	 */
	private final Handler mainHandler;
	private final Activity activity;
	private final DordaNoApp app;
	private final Lottery loteria;
	private final TipoEstatistica estatistica;
	private final ConsultaEstatisticasDTO consulta;
	/**
	 * Both flags are fixed once in the constructor, after loadCache(), and steer fetchData() and
	 * showResult().
	 */
	private final boolean dadosLocais;
	private final boolean precisaConsultar;
	/**
	 * Only assigned when a server query is pending; showResult() checks for null before removing
	 * it.
	 */
	private Runnable blinkTask;

	/**
	 * Must run on the UI thread, since it touches views and may start the loading animation.
	 */
	public EstatisticasLoader(Activity activity, ConsultaEstatisticasDTO consulta, TipoEstatistica estatistica, boolean segundoSorteio) {
		EstatisticasLoader.segundoSorteio = segundoSorteio;
		// Every new loader goes back to ascending order by number, whatever the user chose in the
		// previous table.
		sortField = SortField.DEZENAS;
		sortAscending = true;
		mainHandler = new Handler(Looper.getMainLooper());
		this.activity = activity;
		this.app = (DordaNoApp) activity.getApplication();
		this.loteria = app.getSelectedGame();
		this.estatistica = (estatistica == null) ? TipoEstatistica.ATRASOS_OCORRENCIAS : estatistica;
		if (consulta == null) {
			this.consulta = new ConsultaEstatisticasDTO();
			this.consulta.setTipoFiltroConcursos(TipoFiltroConcursos.TODOS);
		} else {
			this.consulta = consulta;
		}

		// Order matters: needsRefresh() reads cachedEstatisticas, so the cache has to be loaded
		// before either flag is computed.
		loadCache();
		this.dadosLocais = isDadosLocais();
		this.precisaConsultar = needsRefresh();

		// The loading state is shown only when the server will actually be queried; local and
		// cache-only paths render straight away.
		if (precisaConsultar && !dadosLocais) {
			activity.findViewById(R.id.lista_estatistica).setVisibility(View.GONE);
			activity.findViewById(R.id.lista_estatistica_atraso).setVisibility(View.GONE);
			activity.findViewById(R.id.pesquisando_mensagem).setVisibility(View.GONE);
			activity.findViewById(R.id.btTentarNovamente).setVisibility(View.GONE);
			activity.findViewById(R.id.mensagens).setVisibility(View.VISIBLE);
			final ImageView imageView = activity.findViewById(R.id.loadingImage);
			imageView.setVisibility(View.VISIBLE);
			final int[] icons = new int[2];
			icons[0] = R.drawable.ic_loading1;
			icons[1] = R.drawable.ic_loading2;
			blinkTask = new Runnable() {
				int indice = 0;
				@Override
				public void run() {
					// Alternates the two frames, index 0, 1, 0, 1…, and reposts itself every 400
					// ms until showResult() removes the callback.
					imageView.setImageResource(icons[indice++]);
					if (indice >= 2) {
						indice = 0;
					}
					mainHandler.postDelayed(this, 400);  
				}
			};
			mainHandler.postDelayed(blinkTask, 400);
		}
	}

	/**
	 * One stored entry per lottery, shared by every filter type, which is why needsRefresh()
	 * checks the cached range against the request.
	 */
	private String cacheKey() {
		return "ESTAT_" + loteria.name();
	}

	/**
	 * True for LoteriaFederalActivity, or for all contests with the delays/occurrences statistic;
	 * in those cases the rows come from the local database and the server is never called.
	 */
	private boolean isDadosLocais() {
		return (activity instanceof LoteriaFederalActivity || (consulta.getTipoFiltroConcursos().equals(TipoFiltroConcursos.TODOS) && estatistica.equals(TipoEstatistica.ATRASOS_OCORRENCIAS)));
	}

	/**
	 * Runs this loader on a single-thread executor that shuts down once the loader ends, so no idle
	 * thread is left behind.
	 */
	public void start() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(this);
		executor.shutdown();
	}

	/**
	 * Clears only the in-memory copies; the JSON kept in the database config is untouched, so the
	 * next loadCache() restores it.
	 */
	public static void clearCache() {
		cachedEstatisticas = null;
		basicasList = null;
	}

	/**
	 * Called from the worker thread; a null message means success and any other value is shown as
	 * an error with a retry button.
	 */
	private void showResult(final String mensagem) {
		// If the activity is finishing, nothing is drawn, but the blink task is still removed so
		// it does not keep reposting itself.
		if (activity != null && !activity.isFinishing() && mainHandler != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (blinkTask != null) {
						mainHandler.removeCallbacks(blinkTask);
					}

					if (mensagem != null) {
						showError(mensagem);
					} else {
						showContent();
						Estatisticas estatisticas = null;
						// Only server data rebuilds the table rows; for local data estatisticas
						// stays null and the views fall back to database rows and default title
						// numbers.
						if (!dadosLocais && cachedEstatisticas != null && !cachedEstatisticas.isEmpty()) {
							// For example, with the second draw selected and two cached entries,
							// index 1 is used; with a single entry, index 0 is used even for the
							// second draw.
							estatisticas = cachedEstatisticas.get(segundoSorteio && cachedEstatisticas.size() > 1 ? 1 : 0);
							buildBasicas(estatisticas);
						}
						if (estatistica.equals(TipoEstatistica.ATRASOS_OCORRENCIAS)) {
							showAtrasosTable(estatisticas);
						} else {
							showDetails(estatisticas);
						}
					}
				}
			});
		} else if (blinkTask != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					mainHandler.removeCallbacks(blinkTask);
				}
			});
		}
	}

	/**
	 * Column the delays/occurrences table is sorted by: number, delay or occurrence count.
	 */
	public enum SortField {
		DEZENAS,
		ATRASOS,
		OCORRENCIAS
	}

	/**
	 * Sorts basicasList in place and returns false when it is null, so callers skip rebuilding the
	 * adapter. Ascending delay or occurrence ties fall back to ascending number, e.g. delays 3, 3,
	 * 1 on numbers 5, 2, 7 give 7, 2, 5; descending order has no tie-break, and since
	 * Collections.sort is stable, tied rows keep their previous order.
	 */
	private boolean sortBasicas() {
		if (basicasList != null) {
			Collections.sort(basicasList, new Comparator<EstatisticasBasicas>() {
				@Override
				public int compare(EstatisticasBasicas o1, EstatisticasBasicas o2) {
					if (sortField.equals(SortField.DEZENAS)) {
						if (sortAscending) {
							return o1.getD().compareTo(o2.getD());
						} else {
							return o2.getD().compareTo(o1.getD());
						}
					} else if (sortField.equals(SortField.ATRASOS)) {
						if (sortAscending) {
							if (o1.getA().equals(o2.getA())) {
								return o1.getD().compareTo(o2.getD());
							} else {
								return o1.getA().compareTo(o2.getA());
							}
						} else {
							return o2.getA().compareTo(o1.getA());
						}
					} else {
						if (sortAscending) {
							if (o1.getO().equals(o2.getO())) {
								return o1.getD().compareTo(o2.getD());
							} else {
								return o1.getO().compareTo(o2.getO());
							}
						} else {
							return o2.getO().compareTo(o1.getO());
						}
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Renders every statistic except delays/occurrences; with null statistics only the title is
	 * updated and the container stays empty.
	 */
	private void showDetails(Estatisticas estatisticas) {

		LinearLayout layout = activity.findViewById(R.id.lista_estatistica);
		// Clearing first means the chart added by buildBarChart() becomes child 0 and the list
		// from showLista() child 1.
		layout.removeAllViews();

		updateTitle(estatisticas);

		SortedMap<String, EstatisticasValoresComDezenas> map = null;
		if (estatisticas != null) {
			if (estatistica.equals(TipoEstatistica.CICLOS)) {
				showCiclos(activity, estatisticas);
			} else {
				if (estatistica.equals(TipoEstatistica.LINHAS)) {
					map = estatisticas.getLinhas();
				} else if (estatistica.equals(TipoEstatistica.COLUNAS)) {
					map = estatisticas.getColunas();
				} else if (estatistica.equals(TipoEstatistica.PARES)) {
					map = estatisticas.getPares();
				} else if (estatistica.equals(TipoEstatistica.IMPARES)) {
					map = estatisticas.getImpares();
				} else if (estatistica.equals(TipoEstatistica.PRIMOS)) {
					map = estatisticas.getPrimos();
				} else if (estatistica.equals(TipoEstatistica.FIBONACCI)) {
					map = estatisticas.getFibonacci();
				} else if (estatistica.equals(TipoEstatistica.REPETICOES)) {
					map = estatisticas.getRepeticoes();
				} else if (estatistica.equals(TipoEstatistica.SEQUENCIAS)) {
					map = estatisticas.getSequencias();
				} else if (estatistica.equals(TipoEstatistica.SOMAS)) {
					map = estatisticas.getSomas();
				}
				buildBarChart(activity, map);
				showLista(activity, map);
			}
		}
	}

	/**
	 * Wires the three header toggles, the optional SUPERSETE spinner and the table adapter. Each
	 * header tag holds "asc", "desc" or "noSort"; a click on a column that is unsorted or
	 * currently descending sorts ascending, otherwise descending, and the other two headers go
	 * back to "noSort".
	 */
	private void showAtrasosTable(Estatisticas estatisticas) {

		updateTitle(estatisticas);
		final ImageView ivDezenas = activity.findViewById(R.id.classificacao_zero);
		ivDezenas.setImageResource(R.drawable.ic_classif_az);
		// The number column starts with tag "desc" while order is ascending, so the first click on
		// it falls into the else branch and switches to descending.
		ivDezenas.setTag("desc");
		final ImageView ivAtrasos = activity.findViewById(R.id.classificacao_um);
		ivAtrasos.setImageResource(R.drawable.ic_classif_zz);
		ivAtrasos.setTag("noSort");
		final ImageView ivOcorrencias = activity.findViewById(R.id.classificacao_dois);
		ivOcorrencias.setImageResource(R.drawable.ic_classif_zz);
		ivOcorrencias.setTag("noSort");
		final RecyclerView recycler = activity.findViewById(R.id.basicas);

		LinearLayout layout = activity.findViewById(R.id.layoutClassificacao0);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortField = EstatisticasLoader.SortField.DEZENAS;
				// Example: first click on a column tagged "noSort" gives ascending, the next click
				// descending, the next ascending again.
				if (ivDezenas.getTag().equals("noSort") || !sortAscending) {
					ivDezenas.setImageResource(R.drawable.ic_classif_az);
					ivDezenas.setTag("asc");
					sortAscending = true;
				} else {
					ivDezenas.setImageResource(R.drawable.ic_classif_za);
					ivDezenas.setTag("desc");
					sortAscending = false;
				}
				ivAtrasos.setImageResource(R.drawable.ic_classif_zz);
				ivAtrasos.setTag("noSort");
				ivOcorrencias.setImageResource(R.drawable.ic_classif_zz);
				ivOcorrencias.setTag("noSort");
				// A new adapter is set instead of notifying the old one, so the recycler redraws
				// the freshly sorted list.
				if (sortBasicas()) {
					recycler.setAdapter(new BasicStatsAdapter(activity, basicasList));
				}
			}
		});

		layout = activity.findViewById(R.id.layoutClassificacao1);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortField = EstatisticasLoader.SortField.ATRASOS;
				if (ivAtrasos.getTag().equals("noSort") || !sortAscending) {
					ivAtrasos.setImageResource(R.drawable.ic_classif_az);
					ivAtrasos.setTag("asc");
					sortAscending = true;
				} else {
					ivAtrasos.setImageResource(R.drawable.ic_classif_za);
					ivAtrasos.setTag("desc");
					sortAscending = false;
				}
				ivDezenas.setImageResource(R.drawable.ic_classif_zz);
				ivDezenas.setTag("noSort");
				ivOcorrencias.setImageResource(R.drawable.ic_classif_zz);
				ivOcorrencias.setTag("noSort");
				if (sortBasicas()) {
					recycler.setAdapter(new BasicStatsAdapter(activity, basicasList));
				}
			}
		});

		layout = activity.findViewById(R.id.layoutClassificacao2);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortField = EstatisticasLoader.SortField.OCORRENCIAS;
				if (ivOcorrencias.getTag().equals("noSort") || !sortAscending) {
					ivOcorrencias.setImageResource(R.drawable.ic_classif_az);
					ivOcorrencias.setTag("asc");
					sortAscending = true;
				} else {
					ivOcorrencias.setImageResource(R.drawable.ic_classif_za);
					ivOcorrencias.setTag("desc");
					sortAscending = false;
				}
				ivDezenas.setImageResource(R.drawable.ic_classif_zz);
				ivDezenas.setTag("noSort");
				ivAtrasos.setImageResource(R.drawable.ic_classif_zz);
				ivAtrasos.setTag("noSort");
				if (sortBasicas()) {
					recycler.setAdapter(new BasicStatsAdapter(activity, basicasList));
				}
			}
		});

		if (app.getSelectedGame().equals(Lottery.SUPERSETE)) {
			final AppCompatSpinner spinner = activity.findViewById(R.id.sort_spinner);
			spinner.setVisibility(View.VISIBLE);
			String[] spinnerArray = activity.getResources().getStringArray(R.array.sort_choices);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_white, spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
			spinner.setAdapter(spinnerArrayAdapter);
			spinner.setSelection(spinnerPosition);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Ignores a selection equal to the stored position, such as the callback fired
					// by setSelection() during setup, so the list is not resorted needlessly.
					if (position != spinnerPosition) {
						spinnerPosition = position;
						if (sortBasicas()) {
							recycler.setAdapter(new BasicStatsAdapter(activity, basicasList));
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) { }
			});
		} else {
			spinnerPosition = 0;
		}

		LinearLayout legenda = activity.findViewById(R.id.legenda);
		LinearLayout legenda_atraso = activity.findViewById(R.id.legenda_atraso);
		legenda_atraso.setVisibility(View.VISIBLE);
		legenda.setVisibility(View.GONE);

		// Both load paths normally fill the list before this point; the database is only queried
		// here when a cleared or missing list would otherwise leave the table empty.
		if (EstatisticasLoader.basicasList == null) {
			basicasList = app.getDbHelper().listEstatisticas(loteria, sortField, sortAscending, segundoSorteio);
			sortBasicas();
		}
		recycler.setAdapter(new BasicStatsAdapter(activity, basicasList));

		// Asks the activity to rebuild its options menu now that the table is shown.
		activity.invalidateOptionsMenu();
	}

	/**
	 * Hides the content and loading icon and shows the message with a retry button.
	 */
	private void showError(String mensagem) {
		activity.findViewById(R.id.mensagens).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.lista_estatistica).setVisibility(View.GONE);
		activity.findViewById(R.id.lista_estatistica_atraso).setVisibility(View.GONE);
		activity.findViewById(R.id.loadingImage).setVisibility(View.GONE);
		{
			final TextView view = activity.findViewById(R.id.pesquisando_mensagem);
			view.setVisibility(View.VISIBLE);
			view.setText(mensagem);
		}
		{
			Button view = activity.findViewById(R.id.btTentarNovamente);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry builds a new loader with the same query, statistic and draw, which
					// re-reads the cache and restarts the loading state if a query is still
					// needed.
					new EstatisticasLoader(activity, consulta, estatistica, segundoSorteio).start();
				}
			});
		}
	}

	/**
	 * Shows the table container for delays/occurrences and the chart/list container for every
	 * other statistic.
	 */
	private void showContent() {
		activity.findViewById(R.id.mensagens).setVisibility(View.GONE);
		
		if (estatistica.equals(TipoEstatistica.ATRASOS_OCORRENCIAS)) {
			activity.findViewById(R.id.lista_estatistica).setVisibility(View.GONE);
			activity.findViewById(R.id.lista_estatistica_atraso).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.lista_estatistica).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.lista_estatistica_atraso).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Always replaces the in-memory cache, but persists JSON only when the first result ends at
	 * the latest known contest and that contest's prize split is not still being processed. Any
	 * exception, such as an empty list on get(0), is swallowed: the memory copy stays and nothing
	 * is stored.
	 */
	private void cacheResult(List<Estatisticas> resultados) {
		if (resultados != null) {
			cachedEstatisticas = resultados;
			try {
				boolean ultimoConcurso = (resultados.get(0).getFim() == app.getLastContestNumber());
				Concurso concurso = app.getDbHelper().findUltimoConcurso(loteria);
				//----- verifica se o resultado é o mais atualizado e se esta sem rateio ---------------------------------------
				if (ultimoConcurso && (!concurso.isRateioProcessamento())) {
					//----- vai para o cache apenas se o fim do resultado da consulta for igual ao numero do ultimo concurso ----
					String json = new Gson().toJson(cachedEstatisticas);
					app.getDbHelper().setConfig(cacheKey(), json);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Turns the per-number map into table rows, writing the number into each row from its key:
	 * "07" becomes 7 and "00" becomes 100, so it sorts after 99. The row objects are the ones held
	 * in the cached statistics, so they are changed in place.
	 */
	private void buildBasicas(Estatisticas estatisticas) {
		basicasList = new ArrayList<EstatisticasBasicas>();
		for (String k : estatisticas.getBasicas().keySet()) {
			EstatisticasBasicas e = estatisticas.getBasicas().get(k);
			e.setD((k.equals("00") ? 100 : Integer.parseInt(k)));
			basicasList.add(e);
		}
		sortBasicas();
	}

	private void updateTitle(Estatisticas estatisticas) {
		int iColor = ContextCompat.getColor(activity, R.color.categorias_holo_orange);
		String concursos = "";
		// Drops the alpha byte for use as an HTML colour, e.g. 0xFFFF8800 becomes "ff8800".
		String hex = Integer.toHexString(iColor & 0xffffff);
		
		TextView view = activity.findViewById(R.id.concursos_mestres_title);
		// The %s placeholder is later filled with the contest range; DUPLASENA swaps in a template
		// naming the first or second draw.
		String title = "<font color='#" + hex + "'>Estatísticas%s</font>"; 
		if (app.getSelectedGame().equals(Lottery.DUPLASENA)) {
			if (segundoSorteio) {
				title = "<font color='#" + hex + "'>Estatísticas 2º Sorteio%s</font>";
			} else {
				title = "<font color='#" + hex + "'>Estatísticas 1º Sorteio%s</font>";
			}
		} 

		// Local data always shows contest 1 up to the latest contest; server data uses its own
		// range, falling back to 1 and the latest contest for missing ends.
		int inicio = 1;
		int fim = app.getLastContestNumber();
		if (!dadosLocais && estatisticas != null) {
			inicio = (estatisticas.getInicio() != null ? estatisticas.getInicio() : 1);
			fim = (estatisticas.getFim() != null ? estatisticas.getFim() : fim);
		}
		concursos += ": Concurso " + inicio + " até " + fim;
		final String data = String.format(title, concursos);
		view.setText(Html.fromHtml(data));

		view = activity.findViewById(R.id.tipo_estatistica_title);
		view.setText(estatistica.getDescricao());
	}

	/**
	 * A missing entry leaves cachedEstatisticas as it was, while unreadable JSON sets it to null,
	 * which makes needsRefresh() ask for a server query.
	 */
	private void loadCache() {   		
		try {
			String json = app.getDbHelper().getConfig(cacheKey());
			if (json != null) {				
				Type type = new TypeToken<List<Estatisticas>>() {}.getType();
				cachedEstatisticas = new Gson().fromJson(json, type);
			}
		 } catch(Exception e) {
			cachedEstatisticas = null;
		 }
	}

	/**
	 * Runs on the worker thread: queries the database with the current sort, reapplies the
	 * in-memory sort and then hands off to the UI.
	 */
	private void loadLocal() {
		basicasList = app.getDbHelper().listEstatisticas(loteria, sortField, sortAscending, segundoSorteio);
		sortBasicas();
		showResult(null);
	}

	/**
	 * Three paths: local database, reuse of the cache, or a blocking web-service call on this
	 * worker thread. The request sends quantidade when given, otherwise the start/end range when
	 * both are set, otherwise only the lottery.
	 */
	private void fetchData() {
		if (dadosLocais) {
			loadLocal();
		} else {
			if (!precisaConsultar) {
				showResult(null);
			} else {
				Consulta requisicao = new Consulta(QueryType.ESTATISTICAS);
				requisicao.addJsonProperty("loteria", app.getSelectedGame().toString());
				if (consulta.getQuantidade() != null) {
					requisicao.addJsonProperty("quantidade", consulta.getQuantidade().toString());
				} else if (consulta.getInicio() != null && consulta.getFim() != null) {
					requisicao.addJsonProperty("inicio", consulta.getInicio().toString());
					requisicao.addJsonProperty("fim", consulta.getFim().toString());
				}
				Resposta consultaResposta = WebServiceClient.send(app.getSslContext(), requisicao);
				if (consultaResposta.getErro() != null) {
					showResult(consultaResposta.getErro());
				} else {
					// On success the response is cast to a list of statistics and cached before
					// rendering, so showResult() reads the fresh data from cachedEstatisticas.
					cacheResult((List<Estatisticas>) consultaResposta.getResposta());
					showResult(null);
				}
			}
		}
	}
	
	/**
	 * Replaces any previous chart (found by its "barChart" tag) with a new one weighted 0.4 of the
	 * container height, next to the 0.6 list. Keys are sorted numerically, ranges like "10-19" by
	 * their lower bound, so "2" comes before "10" where plain string order would not.
	 */
	private void buildBarChart(Activity activity, SortedMap<String, EstatisticasValoresComDezenas> map) {

		LinearLayout lista_estatistica = activity.findViewById(R.id.lista_estatistica);

		View barChartView = lista_estatistica.findViewWithTag("barChart");
		if (barChartView != null) {
			lista_estatistica.removeView(barChartView);
		}
		final List<String> chaves = new ArrayList<String>(map.keySet());
		Collections.sort(chaves, new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				// Only the first key is checked for "-"; the branch assumes both keys of one map
				// use the same form.
				if (arg0.contains("-")) {
					return Integer.valueOf(Integer.parseInt(arg0.split("-")[0])).compareTo(Integer.valueOf(Integer.parseInt(arg1.split("-")[0])));
				} else {
					return Integer.valueOf(Integer.parseInt(arg0)).compareTo(Integer.valueOf(Integer.parseInt(arg1)));
				}
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,0, 0.4f);
		BarChart barChart = new BarChart(activity);
		barChart.setLayoutParams(layoutParams);
		barChart.setTag("barChart");
		barChart.setDrawBarShadow(true);
		barChart.animateY(1000);
		barChart.setDrawValueAboveBar(true);
		barChart.setMaxVisibleValueCount(chaves.size());
		barChart.setPinchZoom(false);
		barChart.setScaleEnabled(false);
		barChart.setDrawGridBackground(false);
		 
		barChart.getAxisRight().setEnabled(false);

		barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// Outside SOMAS the bar's x is the key's number, so its integer string is passed
				// to the list; for SOMAS the x is a position, so it is mapped back through chaves.
				String valor = Integer.toString((int) h.getX());
				if (estatistica.equals(TipoEstatistica.SOMAS)) {
					valor = chaves.get((int) h.getX());
				}
				// The list is found through its "lista" tag from showLista(); selection is skipped
				// if it is absent or has no adapter.
				RecyclerView lista = (RecyclerView) lista_estatistica.findViewWithTag("lista");
				if (lista != null) {
					StatsAdapter adapter = (StatsAdapter) lista.getAdapter();
					if (adapter != null) {
						adapter.setSelected(valor);
					}
				}
			}
			@Override
			public void onNothingSelected() {
				RecyclerView lista = (RecyclerView) lista_estatistica.findViewWithTag("lista");
				if (lista != null) {
					StatsAdapter adapter = (StatsAdapter) lista.getAdapter();
					if (adapter != null) {
						adapter.setSelected(null);
					}
				}
			}
		});

		List<Integer> barEntriesList = new ArrayList<Integer>();
		for (String chave : chaves) {
			EstatisticasValoresComDezenas estatisticaPorDezenas = map.get(chave);
	        // A null value is plotted as a zero-height bar.
	        int valor = 0;
	        if (estatisticaPorDezenas.getV() != null) {
	        	valor = estatisticaPorDezenas.getV();
	        }
			barEntriesList.add(Integer.valueOf(valor));
		}

		final int colorText = ContextCompat.getColor(activity, R.color.text1);
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		xAxis.setDrawGridLines(false);
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(10);
		xAxis.setTextColor(colorText);

		// SOMAS keys are ranges, so bars are placed at positions 0, 1, 2… and the formatter turns
		// each position back into its key, drawn rotated -90 degrees to fit.
		if (estatistica.equals(TipoEstatistica.SOMAS)) {
			xAxis.setLabelRotationAngle(-90f);
	        xAxis.setValueFormatter(new ValueFormatter() {
	            @Override
	            public String getAxisLabel(float value, AxisBase axis) {
	                return chaves.get((int) value);
	            }
	        });
		}

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
		leftAxis.setTextColor(colorText);

		ArrayList<BarEntry> barEntries = new ArrayList<>(); 
		// fill the lists
        for (int i = 0; i < barEntriesList.size(); i++) {
        	if (estatistica.equals(TipoEstatistica.SOMAS)) {
        		barEntries.add(new BarEntry(i, barEntriesList.get(i)));
        	} else {
        		// Other statistics parse the key itself as the bar's x, e.g. key "5" is drawn at x
        		// = 5.
        		barEntries.add(new BarEntry(Integer.parseInt(chaves.get(i)), barEntriesList.get(i)));
        	}
        }
		TypedValue typedValue1 = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.barChartColor, typedValue1, true);
		TypedValue typedValue2 = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.barChartColor2, typedValue2, true);

		int iColor4 = ContextCompat.getColor(activity, R.color.shadeChartColor);
		// Keeps the shade colour's RGB and forces alpha 0x60.
		int shadowColor = iColor4 & 0x00FFFFFF;
		shadowColor |= 0x60000000;

		int ic1 = 0x60;
		// The gradient runs from the second theme colour at alpha 0x99 to the first at alpha 0x60;
		// shifting by 24 bits places the alpha in the top byte, e.g. 0x99 becomes 0x99000000.
		int gradientEndColor = (typedValue1.data & 0x00FFFFFF) | (ic1<<24);
		
		int ic2 = 0x99;
		int gradientStartColor = (typedValue2.data & 0x00FFFFFF) | (ic2<<24);
		
        BarDataSet barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setBarBorderWidth(1f);
        barDataSet.setGradientColor(gradientStartColor, gradientEndColor); 
        barDataSet.setBarBorderColor(typedValue2.data);
        barDataSet.setBarShadowColor(shadowColor);
        barDataSet.setDrawValues(false);
		BarData theData = new BarData(barDataSet);
		barChart.setData(theData);
		 
		barChart.getDescription().setEnabled(false);

		Legend legend = barChart.getLegend();
		legend.setEnabled(false);

		lista_estatistica.addView(barChart);
	}

    /**
     * Builds a card with a grid of number cells for the first cycle in the list, highlighting the
     * numbers already drawn; tapping it opens a dialog with the cycle's counts. By default the
     * grid has poolSize/10 rows of 10, numbered 01 upward, so a pool of 60 gives 6 rows, 01 to 60.
     */
    private MaterialCardView buildCicloCard(final Activity activity, final Estatisticas estatistica) {
		final EstatisticasCiclo ciclo = estatistica.getCiclos().get(0);
		final List<String> sorteadas = ciclo.getDez();

		DisplayMetrics displayMetrics = app.getDisplayMetrics();
		int paddings = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(paddings, paddings, paddings, paddings);
		linearLayout.setGravity(Gravity.CENTER);

		final Lottery jogo = app.getSelectedGame();
		boolean lotofacil = jogo.equals(Lottery.LOTOFACIL);
		boolean diadesorte = jogo.equals(Lottery.DIADESORTE);
		boolean supersete = jogo.equals(Lottery.SUPERSETE);

		// Each cell is 70% of a tenth of the screen width, with integer division first: 1080 px
		// gives 108 * 0.7 = 75 px, and text half of that, 37.8 px.
		int buttonWidth = (int) (displayMetrics.widthPixels / 10 * 0.70);
		int buttonMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
		float buttonTextSize = (float)(buttonWidth * 0.50);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
		buttonParams.setMargins(buttonMargins, buttonMargins, buttonMargins, buttonMargins);
		// LOTOFACIL uses a 5 x 5 grid; DIADESORTE adds a row and hides cells above 31, so a pool
		// of 31 gives 4 rows with 32–40 invisible; SUPERSETE uses 10 rows of 7 columns.
		int layers = jogo.getPoolSize() / 10;
		int fill = 10;
		if (lotofacil) {
			layers = 5;
			fill = 5;
		} else if (diadesorte) {
			layers += 1;
		} else if (supersete) {
			layers = 10;
			fill = 7;
		}
		int iColor = ContextCompat.getColor(activity, R.color.categorias_holo_orange);
		int n = 1;
		for (int l = 1; l <= layers; l++) {
			LinearLayout linearLayout2 = new LinearLayout(linearLayout.getContext());
			linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout2.setGravity(Gravity.CENTER);
			for (int i2 = 1; i2 <= fill; i2++) {
				TextView button = new TextView(linearLayout.getContext());
				String nb;
				if (n < 10) {
					nb = "0" + n;
				} else {
					// Number 100 is labelled "00", matching the key form used by buildBasicas().
					nb = "" + (n < 100 ? n : "00");
				}
				if (supersete) {
					// SUPERSETE cells are keyed column then row digit, e.g. column 3 in row 6
					// gives "35"; after the drawn check only the row digit "5" is shown.
					nb = i2 + "" + (l-1);
				}
				if (sorteadas.contains(nb)) {
					button.setBackgroundResource(R.drawable.ficha_oficial_button_selected);
					button.setShadowLayer(5, 0, 0, 0xFF000000);
					button.setTextColor(0xFFFFFFFF);
				} else {
					button.setBackgroundResource(R.drawable.ficha_oficial_button);
					button.setTextColor(iColor);
					button.setShadowLayer(0, 0, 0, 0);
				}
				button.setGravity(Gravity.CENTER);
				if (supersete) {
					nb = nb.substring(1);
				}
				button.setText(nb);
				button.setLayoutParams(buttonParams);
				button.setTypeface(Typeface.DEFAULT_BOLD);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				if (jogo.equals(Lottery.DIADESORTE) && n > 31) {
					button.setVisibility(View.INVISIBLE);
				}
				linearLayout2.addView(button);
				n++;
			}
			linearLayout.addView(linearLayout2);
		}

		float psize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);

		MaterialCardView cardView = new MaterialCardView(activity);
		cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView.setCardElevation(psize);
		cardView.setUseCompatPadding(true);
		cardView.addView(linearLayout);
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remaining numbers are the pool size minus the drawn ones, e.g. 60 - 42 = 18.
				int rastro = jogo.getPoolSize() - sorteadas.size();
				int concursosNoCiclo = ciclo.getC();
				String comeco = String.valueOf(ciclo.getI());
				int dezenas = sorteadas.size();
				int todas = jogo.getPoolSize();
				new MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
				.setTitle("Ciclo " + ciclo.getN())
				.setMessage("\nIniciado no Concurso: " + comeco +
						"\nConcursos no Ciclo: " + concursosNoCiclo +
						"\nDezenas sorteadas: " + dezenas + " de " + todas +
						"\nDezenas restantes: " + rastro + " de " + todas + "\n")
				.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.show();
			}
		});
    	return cardView;
	}

	/**
	 * Shows the cycle list, passing the first cycle's card to CicloAdapter; any recycler left at
	 * child 1 is removed first so lists do not stack.
	 */
	private void showCiclos(final Activity activity, Estatisticas estatistica) {
		LinearLayout layout = activity.findViewById(R.id.lista_estatistica);

		View view = layout.getChildAt(1);
		if (view instanceof RecyclerView) {
			layout.removeViewAt(1);
		}

		MaterialCardView cardView = buildCicloCard(activity, estatistica);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RecyclerView recyclerView = new RecyclerView(activity);
		recyclerView.setLayoutParams(params);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(new CicloAdapter(activity, estatistica.getCiclos(), cardView));
		layout.addView(recyclerView);
	}
	
	/**
	 * Adds the per-value list at weight 0.6 under the chart, tagged "lista" so the chart's
	 * selection listener can find it; a null map leaves only the chart.
	 */
	private void showLista(Activity activity, SortedMap<String, EstatisticasValoresComDezenas> map) {

		LinearLayout layout = activity.findViewById(R.id.lista_estatistica);

		View view = layout.getChildAt(1);
		if (view instanceof RecyclerView) {
			layout.removeViewAt(1);
		}
		if (map != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,0, 0.6f);
			RecyclerView recyclerView = new RecyclerView(activity);
			recyclerView.setLayoutParams(layoutParams);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			recyclerView.setAdapter(new StatsAdapter(activity, map, estatistica));
			recyclerView.setTag("lista");
			layout.addView(recyclerView);
		}
	}

	private boolean needsRefresh() {
		if (cachedEstatisticas == null || cachedEstatisticas.isEmpty()) {
			return true;
		}
		Estatisticas estatisticas = cachedEstatisticas.get(0);
		int inicio = estatisticas.getInicio();
		int fim = estatisticas.getFim();
		int quantidade = (fim - inicio) + 1;
		boolean sair = (fim != app.getLastContestNumber());
		//----- Verificar se precisa cosultar no servidor ---------
		if (consulta.getTipoFiltroConcursos().equals(TipoFiltroConcursos.TODOS) && (inicio != 1 || sair)) {
			return true;
		} else if (consulta.getTipoFiltroConcursos().equals(TipoFiltroConcursos.ULTIMOS) && (sair || (consulta.getQuantidade() != null && quantidade != consulta.getQuantidade().intValue()))) {
			return true;
		} else if (consulta.getTipoFiltroConcursos().equals(TipoFiltroConcursos.FAIXA) && (consulta.getInicio().intValue() != inicio || consulta.getFim().intValue() != fim)) {
			return true;
		}
		//----------------------------- não precisa consultar, obtendo do cache ----------------------- //
		return false;
	}

	@Override
	public void run() {
		fetchData();
	}
}
