/*
 * A screen for the sports lotteries with three tabbed pages: results, my games and new game. A
 * ViewPager fed by SectionsPagerAdapter creates one SectionFragment per tab. Each fragment
 * inflates a layout chosen by its 1-based section number and posts its loading work to a shared
 * static Handler. The static fields app and mainHandler are shared between the activity and the
 * static nested fragments, and app is assigned in onCreate. A toolbar spinner switches lottery by
 * relaunching an activity. The options menu depends on the current page and on the selection state
 * kept in MeusJogosController's static accessors.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConcursoLoadTask;
import br.com.dordano.tasks.ConferenceTask;
import br.com.dordano.tasks.JogoEsportivaCreateTask;
import br.com.dordano.tasks.ResultShareTask;

import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoteriaEsportivaActivity extends AppCompatActivity {

	/**
	 * As seções da loteria.
	 */
	public enum Section {
		/**
		 * Only the number of constants is used, through getCount. Tab positions 0..2 map to
		 * section numbers 1..3 in onCreateView, which has no branch for any higher section.
		 */
		RESULTADO, MEUS_JOGOS, NOVO_JOGO;
	}

	/**
	 * Adapter que fornece um fragment para cada uma das seções.
	 */
	private static class SectionsPagerAdapter extends FragmentPagerAdapter {

		@Override
		public int getCount() {
			return Section.values().length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so each fragment inflates its view again and reloads its
			// content; onActivityResult relies on this to refresh the pages.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Within the getItem method, a Fragment object
			// should be returned based on the position parameter.
			SectionFragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			// Section numbers are position + 1, so tab 0 builds section 1 (results), tab 1 section
			// 2 and tab 2 section 3.
			args.putInt(SectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tabs get no text; they are identified only by the icons applied in updateTabIcons.
			return "";
		}

		private SectionsPagerAdapter(final FragmentManager fm) {
			super(fm);
		}
	}

	/**
	 * Um fragment contendo uma página da seção.
	 */
	public static class SectionFragment extends Fragment {
		/**
		 * O argumento representando o número da seção para o fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			// Stays null for section 3 when the lottery is neither LOTECA nor LOTOGOL, and in that
			// case the fragment returns no view and posts no work.
			View rootView = null;
			// O número da seção atual
			int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
			// A loteria atual
			final Lottery current = app.getSelectedGame();

			// Seção de resultados
			if (sectionNumber == 1) {
				rootView = inflater.inflate(R.layout.fragment_loteria_esportiva_conferencia, container, false);
				// Oculta o número do concurso
				rootView.findViewById(R.id.numero_concurso).setVisibility(View.GONE);
				// The tag marks the page with the matching DordaNoActivity.SectionTab value.
				rootView.setTag(DordaNoActivity.SectionTab.RESULTADO);
			}
			// Seção Meus Jogos
			else if (sectionNumber == 2) {
				rootView = inflater.inflate(R.layout.fragment_loteria_esportiva_meus_jogos, container, false);
				rootView.setTag(DordaNoActivity.SectionTab.MEUS_JOGOS);
			}
			// Seção Novo Jogo
			else if (sectionNumber == 3) {
				// The wizard layout depends on the selected lottery: LOTECA and LOTOGOL each have
				// their own.
				if (current.equals(Lottery.LOTECA)) {
					rootView = inflater.inflate(R.layout.fragment_loteca_wizard, container, false);
				} else if (current.equals(Lottery.LOTOGOL)) {
					rootView = inflater.inflate(R.layout.fragment_lotogol_wizard, container, false);
				}

				if (rootView != null) {
					rootView.setTag(DordaNoActivity.SectionTab.NOVO_JOGO);
				}
			}

			// Inicia o conteúdo da seção
			if (rootView != null) {
				final View finalView = rootView;

				// Section 2 builds a MeusJogosController on the page and section 3 opens an
				// editor. Every other value, which in practice is section 1, runs ConferenceTask
				// for the current contest.
				Runnable runnable = null;
				switch (sectionNumber) {
				case 2:
					runnable = new Runnable() {
						@Override
						public void run() {
							new MeusJogosController(finalView);
						}
					};
					break;
				case 3:
					runnable = new Runnable() {
						@Override
						public void run() {
							// The contest is read when the runnable runs, not when the view is
							// created. The editor is then posted once more, so it runs after any
							// messages already queued.
							Integer concurso = app.getCurrentConcurso().getCon();
							if (current.equals(Lottery.LOTECA)) {
								getMainHandler().post(new JogoEsportivaEditor(finalView, null, concurso, app.getCurrentConcurso()));
							} else {
								getMainHandler().post(new JogoLotogolEditor(finalView, null, concurso, app.getCurrentConcurso()));
							}
						}
					};
					break;
				default:
					runnable = new Runnable() {
						@Override
						public void run() {
							new ConferenceTask(finalView.getContext(), current, app.getCurrentConcurso(), false).execute();
						}
					};
				}

				if (runnable != null) {
					// Posting defers the work until after onCreateView has returned the view,
					// instead of running it during view creation.
					getMainHandler().post(runnable);
				}

			}

			return rootView;
		}
	}

	/**
	 * Referências.
	 */
	private static Handler mainHandler;
	/**
	 * Static so that the static SectionFragment can reach the application object without an
	 * activity instance; it is assigned at the start of onCreate.
	 */
	private static DordaNoApp app;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Index of the selected tab, taken from the "pagina" extra and updated on tab selection;
	 * refreshAd hides the banner when it is 2.
	 */
	private int pageIndex;
	private Toolbar toolbar;
	private Lottery lottery;
	/**
	 * Set in onCreateOptionsMenu; until then setMenuEnabled does nothing.
	 */
	private Menu menu;

	/**
	 * Configura o spinner com a lista de loterias disponíveis.
	 */
	private void setupSpinner() {
		final Lottery current = app.getSelectedGame();
		// The config value is a comma-separated list of Lottery constant names. Whitespace is
		// stripped before splitting, so "LOTECA, FEDERAL" becomes ["LOTECA", "FEDERAL"].
		// Lottery.valueOf throws IllegalArgumentException for any name that is not a constant.
		String ordem = app.getDbHelper().getConfig("ordem_loterias");
		String[] opcoes = ordem.replaceAll("\\s+", "").split(",");

		final List<Lottery> lotteries = new ArrayList<Lottery>();
		String[] lotteryLabels = new String[opcoes.length];
		Map<String, String> loterias = app.loadGameSettings(false);

		for (int i = 0; i < opcoes.length; i++) {
			Lottery item = Lottery.valueOf(opcoes[i]);
			lotteries.add(item);
			// The label is looked up by the lottery's code; a code missing from the settings map
			// gives a null label.
			lotteryLabels[i] = loterias.get(item.getCode());
		}

		// Configurando o spinner
		AppCompatSpinner spinner = toolbar.findViewById(R.id.spinner_activity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.content_abstract_spinner, lotteryLabels);
		adapter.setDropDownViewResource(R.layout.content_abstract_spinner_dropdown);
		spinner.setAdapter(adapter);
		// indexOf returns -1 when the current lottery is not in the configured list.
		spinner.setSelection(lotteries.indexOf(current));

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Lottery lottery = lotteries.get(pos);
				// setSelection also fires this listener with the current lottery. The equality
				// check ignores that call, so only a real change relaunches.
				if (!lottery.equals(current)) {
					app.selectGame(lottery);
					resetSelection(true);

					Intent intent = null;
					if (lottery.equals(Lottery.FEDERAL)) {
						intent = new Intent(LoteriaEsportivaActivity.this, LoteriaFederalActivity.class);
						intent.putExtra("pagina", 0);
					} else if (lottery.equals(Lottery.LOTECA) || lottery.equals(Lottery.LOTOGOL)) {
						// This reuses this activity's own intent and keeps the current tab.
						// resetSelection has just cleared its action, so the new onCreate falls
						// back to app.getSelectedGame(), which selectGame has just set.
						intent = getIntent();
						intent.putExtra("pagina", viewPager.getCurrentItem());
					} else {
						intent = new Intent(LoteriaEsportivaActivity.this, DordaNoActivity.class);
						intent.putExtra("pagina", 0);
					}

					// CLEAR_TOP followed by finish replaces this screen instead of stacking
					// another one on top of it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Exibe o seletor de concursos.
	 */
	private void showContestPicker() {
		// Each map holds at least "_id" and "nome"; the list is shown through the "nome" key and
		// filtered through "_id".
		final List<Map<String, String>> contests = app.getDbHelper().listBoloes(app.getSelectedGame());

		// Adiciona a opção "Todos"
		if (contests.size() > 1) {
			Map<String, String> opcao = new HashMap<String, String>();
			opcao.put("_id", "0");
			opcao.put("nome", "Todos");
			contests.add(0, opcao);
		}

		final SimpleAdapter adapter = new SimpleAdapter(this, contests, android.R.layout.simple_list_item_1, new String[] { "nome" },
				new int[] { android.R.id.text1 });

		View ad = getLayoutInflater().inflate(R.layout.content_spinner_view,
				(ViewGroup) LoteriaEsportivaActivity.this.getWindow().getDecorView(), false);
		final ListView listView = ad.findViewById(R.id.spinner);
		listView.setAdapter(adapter);

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogStyled);

		final AlertDialog dialog = builder.setTitle("Selecione uma opção").setView(ad).create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialog.dismiss();
				// The chosen _id becomes the group filter. The conference task and the my-games
				// controller then both run against the whole content view.
				app.setBolaoFilter(Integer.parseInt(contests.get(arg2).get("_id")));
				final View content = LoteriaEsportivaActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
				new ConferenceTask(content.getContext(), lottery, app.getCurrentConcurso(), false).execute();
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						new MeusJogosController(content);
					}
				});
			}
		});

		dialog.show();
	}

	/**
	 * @return o handler compartilhado, criado sob demanda
	 */
	public static Handler getMainHandler() {
		// Created lazily with the no-argument Handler constructor, which binds to the calling
		// thread's Looper. The first call in this class comes from onCreate on the UI thread.
		if (mainHandler == null) {
			mainHandler = new Handler();
		}
		return mainHandler;
	}

	/**
	 * Icons are applied by tab position 0..2. This runs again on every adapter change, because the
	 * TabLayout rebuilds its tabs from the empty page titles and those tabs have no icons.
	 */
	private void updateTabIcons() {
		if (tabLayout != null) {
			for (int i = 0; i < tabLayout.getTabCount(); i++) {
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				if (i == 0) {
					tab.setIcon(R.drawable.ic_target);
				} else if (i == 1) {
					tab.setIcon(R.drawable.ic_football);
				} else if (i == 2) {
					tab.setIcon(R.drawable.ic_edit);
				}
			}
		}
	}

	// Verifica se o WhatsApp está instalado
	private boolean isWhatsAppInstalled() {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		if (pm != null) {
			try {
				// Any installed package with this name counts as installed; a
				// NameNotFoundException means it is absent.
				pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			
			// The second package name is checked only when the first one is not found.
			if (!app_installed) {
				try {
					pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
					app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
			}
		}
		return app_installed;
	}

	// Exibe o diálogo para repetir os jogos
	private void showRepeatDialog(final View content) {
		// The contest is captured when the dialog opens. The message shows the next number, so
		// contest 850 asks about 851.
		final Concurso concurso = app.getCurrentConcurso();
		MaterialAlertDialogBuilder errorBuilder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogStyled);
		errorBuilder.setTitle("Repetir Jogos")
				.setMessage("Deseja repetir os palpites no concurso " + (concurso.getCon().intValue() + 1)
						+ "?\n\nAtenção! Os times serão diferentes.")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selection is copied, so the create task works on the games selected
						// at confirmation time even if the shared map is cleared later.
						Map<Long, JogoEsportivaDTO> jogos = new HashMap<Long, JogoEsportivaDTO>(MeusJogosController.getJogosSelecionados());
						new JogoEsportivaCreateTask(content, jogos, concurso).execute();
					}
				}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// Exibe a tela de seleção de forma de compartilhamento
	public void showShareOptions(View view) {
		CharSequence[] options = new CharSequence[] { "WhatsApp", "E-mail" };

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogStyled);
		final LoteriaEsportivaActivity activity = this;
		// Item index 0 is WhatsApp and 1 is E-mail, in the order of the options array.
		builder.setTitle("Compartilhar Resultado").setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					new ResultShareTask(activity, ResultShareTask.ShareTarget.WHATSAPP, app.getBolaoFilter()).execute();
				} else if (which == 1) {
					new ResultShareTask(activity, ResultShareTask.ShareTarget.EMAIL, app.getBolaoFilter()).execute();
				}
			}
		}).show();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void refreshAd() {
		if (app.getAdsEnabled()) {
			LinearLayout adView = findViewById(R.id.adView);
			if (adView != null) {
				// The banner is hidden only on the new-game tab (index 2).
				boolean isVisible = pageIndex != 2;
				app.setBannerVisible(adView, isVisible);
			}
		}
	}

	/**
	 * Desabilita o menu durante o carregamento dos dados
	 */
	public void setMenuEnabled(boolean enabled) {
		if (menu != null) {
			// The toolbar spinner is enabled or disabled together with every menu item.
			AppCompatSpinner spinner = toolbar.findViewById(R.id.spinner_activity);
			spinner.setEnabled(enabled);

			final int size = menu.size();

			for (int i = 0; i < size; i++) {
				menu.getItem(i).setEnabled(enabled);
			}
		}
	}

	/**
	 * Atualiza os itens no menu de opções.
	 * 
	 * @param menu
	 */
	public void updateMenuItems(Menu menu) {
		Map<Long, JogoEsportivaDTO> jogos = MeusJogosController.getJogosSelecionados();
		// When an update is pending, the shared selection map is cleared in place rather than
		// replaced.
		boolean clearSelection = MeusJogosController.isAtualizacaoPendente();

		// Garante um mapa de seleção válido, limpando-o quando solicitado
		if (jogos == null) {
			jogos = new HashMap<Long, JogoEsportivaDTO>();
		} else if (clearSelection) {
			jogos.clear();
		}

		MenuItem allItems = menu.findItem(R.id.marcar_todos);
		if (MeusJogosController.getTotalJogosAssociados() > 0) {
			allItems.setVisible(true);

			// Se todos os itens estão selecionados
			if (jogos.size() > 0 && jogos.size() == MeusJogosController.getTotalJogosAssociados()) {
				allItems.setTitle("Desmarcar Todos");
				MeusJogosController.setModoSelecaoTotal(true);
			}
			// Se nenhum foi selecionado
			else if (jogos.size() == 0) {
				allItems.setTitle("Marcar Todos");
				MeusJogosController.setModoSelecaoTotal(false);
			}
			// Caso contrário, mantém a opção que foi selecionada
			else {
				if (MeusJogosController.isModoSelecaoTotal()) {
					allItems.setTitle("Desmarcar Todos");
				} else {
					allItems.setTitle("Marcar Todos");
				}
			}
		}
		// Caso contrario, não exibe
		else {
			allItems.setVisible(false);
		}

		// Deixa os demais itens como invisíveis
		menu.findItem(R.id.buscar_palpites_brasileirao).setVisible(false);
		menu.findItem(R.id.buscar_palpites_libertadores).setVisible(false);
		menu.findItem(R.id.salvar_jogos_brasileirao).setVisible(false);

		final MenuItem duplicarJogosItem = menu.findItem(R.id.duplicar_jogos);
		final MenuItem adicionarJogosItem = menu.findItem(R.id.adicionar_jogos);
		final MenuItem refazerJogosItem = menu.findItem(R.id.repetir_jogos);

		// All three game actions start hidden and are shown again only by the checks below.
		duplicarJogosItem.setVisible(false);
		adicionarJogosItem.setVisible(false);
		refazerJogosItem.setVisible(false);

		// As opções abaixo dependem de haver jogos selecionados
		if (!jogos.isEmpty()) {
			// Duplicar e adicionar somente com um único jogo selecionado
			if (jogos.size() == 1) {
				duplicarJogosItem.setVisible(true);
				adicionarJogosItem.setVisible(true);
			}

			// Repetir jogos somente quando o concurso exibido é o concurso atual
			if (app.getCurrentConcurso().getCon().intValue() == app.getLastContestNumber()) {
				refazerJogosItem.setVisible(true);
			}
		}
	}

	/**
	 * Redefine a seleção de jogos atualmente marcada pelo usuário
	 */
	public void resetSelection(final boolean updateMenu) {
		// Clearing the action stops a later onCreate that reuses this intent from re-selecting the
		// lottery named in it.
		getIntent().setAction(null);
		MeusJogosController.setJogosSelecionados(new HashMap<Long, JogoEsportivaDTO>());
		MeusJogosController.setModoSelecaoTotal(false);
		MeusJogosController.setAtualizacaoPendente(true);
		app.setBolaoFilter(0);

		if (updateMenu) {
			invalidateOptionsMenu();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request codes 101 and 105 both trigger a refresh; because of POSITION_NONE every page is
		// rebuilt.
		if (resultCode == RESULT_OK && requestCode == 101) {
			getViewPager().getAdapter().notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == 105) {
			getViewPager().getAdapter().notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Voltar para a tela inicial
		final Intent intent = new Intent(this, ConcursosActivity.class);
		// Back navigation always goes to ConcursosActivity and clears the activities above it,
		// instead of returning to the previous screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.go_back_enter, R.anim.go_back_exit);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (DordaNoApp) getApplication();

		if (getIntent().getAction() != null) {
			// The intent action carries a Lottery constant name and overrides the lottery stored
			// in the app.
			lottery = Lottery.valueOf(getIntent().getAction());
			app.selectGame(lottery);
		} else {
			lottery = app.getSelectedGame();
		}

		if (savedInstanceState != null) {
			// A restored instance is not rebuilt: StartActivity is launched and this activity
			// finishes before any content view is set.
			startActivity(new Intent(this, StartActivity.class));
			finish();
			return;
		}
		// Seta o tema
		setTheme(lottery.getLabelRes());

		// The lottery theme is set just before this line; it has to be in place before the layout
		// is inflated.
		setContentView(R.layout.activity_loteria_esportiva);

		pageIndex = getIntent().getIntExtra("pagina", 0);

		// The menu is not updated here, because onCreateOptionsMenu has not run yet.
		resetSelection(false);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The spinner is set up through the handler, so it runs after onCreate has
				// finished.
				setupSpinner();
			}
		});

		// Create the adapter that will return a fragment for each of the primary sections of the app.
		PagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mSectionsPagerAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				LoteriaEsportivaActivity.this.updateTabIcons();
			}
		});

		// Set up the ViewPager with the sections adapter.
		viewPager = findViewById(R.id.container);
		viewPager.setAdapter(mSectionsPagerAdapter);
		// A limit of two keeps all three pages alive, so every fragment builds its view and starts
		// its posted work up front.
		viewPager.setOffscreenPageLimit(Section.values().length - 1);
		viewPager.setCurrentItem(pageIndex);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Adiciona um listener para informar as mudanças de seções
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(final TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(final TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				LoteriaEsportivaActivity.this.invalidateOptionsMenu();
				String tag = tab.getPosition() + "";
				// The position is turned into a string and parsed back, so pageIndex ends up equal
				// to tab.getPosition().
				pageIndex = Integer.parseInt(tag);

				// Atualiza o anúncio
				refreshAd();
			}
		});

		updateTabIcons();

		// Iniciando o gerenciador de anúncios
		if (app.getAdsEnabled()) {
			// The banner and interstitial are loaded only when ads are enabled; refreshAd and
			// onDestroy check the same flag.
			app.loadBanner(this);
			app.showInterstitial(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_loteria_esportiva, menu);

		// Menu visibility depends on the current page. Page 2 keeps the defaults from the menu
		// resource.
		int pagina = getViewPager().getCurrentItem();

		// Resultado
		if (pagina == 0) {
			// Navegação entre concursos
			menu.findItem(R.id.concurso_anterior).setVisible(true);

			// Oculta a opção de concurso posterior quando o atual já é o mais recente
			menu.findItem(R.id.concurso_posterior).setVisible(app.getCurrentConcurso().getCon() < app.getLastContestNumber());
			menu.findItem(R.id.menu_concursos).setVisible(true);
		}
		// Meus Jogos
		else if (pagina == 1) {
			menu.findItem(R.id.conferir_online).setVisible(false);
			menu.findItem(R.id.enviar_conferencia_online).setVisible(true);
			// On the my-games page, the selection-dependent items are worked out by
			// updateMenuItems.
			updateMenuItems(menu);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Liberando o ad view
		if (app.getAdsEnabled()) {
			LinearLayout adView = findViewById(R.id.adView);
			// The first child of the banner container is cast to AdView and destroyed together
			// with the activity.
			if (adView != null && adView.getChildAt(0) != null) {
				AdView ad = (AdView) adView.getChildAt(0);
				if (ad != null) {
					ad.destroy();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// The activity's content view is what the my-games and repeat actions receive.
		final View content = getWindow().getDecorView().findViewById(android.R.id.content);

		// Lida com os cliques na Action bar;
		int id = item.getItemId();
		switch (id) {
		// Botão voltar
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		// Concurso posterior
		case R.id.concurso_posterior: {
			int concursoPosterior = app.getCurrentConcurso().getCon() + 1;
			// The next contest is loaded only while it does not exceed the last known number;
			// otherwise a toast is shown.
			if (concursoPosterior <= app.getLastContestNumber()) {
				new ConcursoLoadTask(LoteriaEsportivaActivity.this, concursoPosterior, false).execute();
			} else {
				Toast.makeText(this, "Este é o concurso mais recente", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		// Concurso anterior
		case R.id.concurso_anterior: {
			int concursoAnterior = app.getCurrentConcurso().getCon() - 1;
			// The previous contest is loaded only when its number is positive, so on contest 1
			// nothing happens.
			if (concursoAnterior > 0) {
				new ConcursoLoadTask(LoteriaEsportivaActivity.this, concursoAnterior, false).execute();
			}
			return true;
		}
		// Pesquisar concurso...
		case R.id.pesquisar_concurso: {
			ResultadoConferenciaHelper.showSearchDialog(LoteriaEsportivaActivity.this);
			break;
		}
		// Selecionar concurso
		case R.id.selecionar_concurso_federal: {
			showContestPicker();
			break;
		}
		// Selecionar concurso
		case R.id.select_contest: {
			showContestPicker();
			break;
		}
		/*
		 * Meus Jogos
		 */
		case R.id.repetir_jogos: {
			showRepeatDialog(content);
			break;
		}
		// Adicionar jogos
		case R.id.adicionar_jogos: {
			// Switches to the new-game tab first. The boolean is false for add and true for
			// duplicate.
			viewPager.setCurrentItem(2);
			MeusJogosController.publicarJogoEsportivo(content, app, false);
			break;
		}
		case R.id.duplicar_jogos: {
			viewPager.setCurrentItem(2);
			MeusJogosController.publicarJogoEsportivo(content, app, true);
			break;
		}
		case R.id.marcar_todos: {
			MeusJogosController.alternarSelecaoTodos(content);
			break;
		}

		/*
		 * Compartilhamento do resultado
		 */
		case R.id.compartilhar_resultado: {
			// Without WhatsApp, sharing goes straight to e-mail and no chooser is shown.
			boolean whatsAppEnabled = isWhatsAppInstalled();
			if (whatsAppEnabled) {
				showShareOptions(content);
			} else {
				new ResultShareTask(this, ResultShareTask.ShareTarget.EMAIL, app.getBolaoFilter()).execute();
			}
			break;
		}
		}
		// Returns true for every item id, including ids with no case here.
		return true;
	}

	@Override
	protected void onPause() {
		// The banner visibility is refreshed both on pause and on resume.
		refreshAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshAd();

		// Evita que o teclado seja iniciado automaticamente
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
