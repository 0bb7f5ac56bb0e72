/*
 * Builds the settings screen: onCreate inflates the layout and installs the toolbar, then
 * setupViews posts one main-thread task that fills every control from the database helper's string
 * configs and attaches listeners that write changes straight back through setConfig. Each lottery
 * section follows one pattern: three level checkboxes tagged "<lottery>:<n>" share
 * levelCheckListener, which keeps at most one of them checked and stores that level or "0"; an
 * estimate field is watched by NotificationTextWatcher; and a header collapses or expands the
 * section through the static expandedLotteries map. Theme radios go through onThemeRadioClick to
 * the application's applyNightMode. Back and the toolbar up arrow both close the screen through
 * finishWithTransition.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;
import br.com.dordano.layout.NotificationTextWatcher;
import br.com.dordano.tasks.LotteryNamesImportTask;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.radiobutton.MaterialRadioButton;

import java.util.HashMap;
import java.util.Map;

public class ConfiguracoesActivity extends AppCompatActivity {

	/**
	 * Assigned in onCreate only on a fresh start; on the restore path onCreate returns before this
	 * is set, and setupViews is never reached, so no listener reads it there.
	 */
	private DordaNoApp app;
	/**
	 * Expanded flag per lottery section. It is static, so it is shared by every instance of this
	 * activity, but setupViews replaces it with a fresh all-false map each time it runs, matching
	 * the sections it hides.
	 */
	private static Map<Lottery, Boolean> expandedLotteries = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracoes);

		// Any restored state, for example after process death or a recreate(), is not rebuilt: the
		// user is sent to StartActivity, this instance finishes, and return skips the toolbar and
		// view wiring entirely.
		if (savedInstanceState != null) {
			startActivity(new Intent(this, StartActivity.class));
            this.finish();
			return;
		}

		// The cast relies on DordaNoApp being the application class; every listener set up later
		// reaches the database helper and app flags through this reference.
		app = (DordaNoApp) getApplication();

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("CONFIGURAÇÕES");
		
		// The toolbar must be installed as the support action bar before getSupportActionBar
		// returns it; the up arrow enabled here arrives as android.R.id.home in
		// onOptionsItemSelected.
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// setupViews only schedules the work; the controls are filled in a later main-thread
		// message, after onCreate has returned.
		setupViews();

	}

	/**
	 * Closes the screen with a slide-down exit: overridePendingTransition is called right after
	 * finish, which is when it replaces the default exit animation, with no_anim for the screen
	 * underneath and out_to_bottom for this one.
	 */
	public void finishWithTransition() {
		this.finish();
		this.overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
	}
	
	/**
	 * Importa os nomes das loterias
	 */
	public void importeNomesLoterias(final View view) {
		// Asks for confirmation in a dialog that cannot be cancelled by back or an outside tap, so
		// the user must pick a button; only Sim starts the import, and Não just closes the dialog.
		new MaterialAlertDialogBuilder(this, R.style.AppCompatAlertDialogStyle)
		.setTitle("Importação")
		.setMessage("Deseja importar os nomes das loterias?")
		.setCancelable(false)
		.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The import task receives this activity and is started before the dialog is
				// dismissed.
				new LotteryNamesImportTask(ConfiguracoesActivity.this).execute();
				dialog.dismiss();
			}
		})
		.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	           }
	       })
		.show();
	}	

	/**
	 * Maps the clicked radio to a night-mode constant: rb_theme_light gives MODE_NIGHT_NO,
	 * rb_theme_dark gives MODE_NIGHT_YES, and any other view, including rb_theme_system, keeps the
	 * default. Below Android 10 (Q) that default is MODE_NIGHT_AUTO_BATTERY; from Q on it is
	 * MODE_NIGHT_FOLLOW_SYSTEM.
	 */
	public void onThemeRadioClick(View view) {
		
		int selectedTheme = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
		
		if (view.getId() == R.id.rb_theme_light) {
			selectedTheme = AppCompatDelegate.MODE_NIGHT_NO;
		} else if (view.getId() == R.id.rb_theme_dark) {
			selectedTheme = AppCompatDelegate.MODE_NIGHT_YES;
		}
		
		// The chosen constant goes to the application; setupViews later reads it back from the
		// night_mode config to decide which radio to select.
		app.applyNightMode(selectedTheme);
			
	}
	
	/**
	 * Does all of its work inside a Runnable posted to a Handler on the calling thread, so the
	 * controls are filled in a later message on the main looper. It must run after setContentView,
	 * because every control is found with findViewById on this activity's layout.
	 */
	public void setupViews() {
		
		// The no-argument Handler binds to the current thread's Looper, here the main thread, so
		// the posted code may touch views.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
		
		// Definir listener para radio buttons de seleção de tema
		OnClickListener themeListener = new OnClickListener() {			
			public void onClick(View view) {
				onThemeRadioClick(view);
			}			
		};
		((MaterialRadioButton)findViewById(R.id.rb_theme_system)).setOnClickListener(themeListener);
		((MaterialRadioButton)findViewById(R.id.rb_theme_light)).setOnClickListener(themeListener);
		((MaterialRadioButton)findViewById(R.id.rb_theme_dark)).setOnClickListener(themeListener);
			
		// Selecionar tema salvo nas preferências
		RadioGroup radioGroup = ((RadioGroup)findViewById(R.id.rgOpcoesTema));
		// getConfig must return a numeric string for night_mode, or parseInt throws. Only
		// MODE_NIGHT_YES or MODE_NIGHT_NO select a specific radio; any other stored value, such as
		// the AUTO_BATTERY or FOLLOW_SYSTEM defaults, selects the system radio.
		int selectedTheme = Integer.parseInt(app.getDbHelper().getConfig("night_mode"));
		if (selectedTheme == AppCompatDelegate.MODE_NIGHT_YES)
			radioGroup.check(R.id.rb_theme_dark);
		else if (selectedTheme == AppCompatDelegate.MODE_NIGHT_NO)
			radioGroup.check(R.id.rb_theme_light);
		else
			radioGroup.check(R.id.rb_theme_system);
		
		// Display 5 primeiras dezenas
		boolean display = app.getDisplay5Dezenas();
		// The checkbox starts from the app's in-memory flag, not from the database.
		CheckBox check = findViewById(R.id.cbDisplay5Dezenas);
		check.setChecked(display);
		// A click updates both the in-memory flag on app and the persisted display_5_dezenas
		// config, so code reading app in this session and a later start agree. The cast in the
		// handler assumes the layout uses a MaterialCheckBox.
		check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox check = (MaterialCheckBox) v; 
				app.setDisplay5Dezenas(check.isChecked());
				app.getDbHelper().setConfig("display_5_dezenas", Boolean.toString(check.isChecked()));
			}
		});
		
		// Stored as "true" or "false" strings; Boolean.parseBoolean reads any other value,
		// including null, as false, so a missing setting shows unchecked. Unlike the five-numbers
		// option, this one and vibration are only persisted, not mirrored on app.
		String settingNotificacaoSonora = app.getDbHelper().getConfig("notificacao_sonora");
		CheckBox cbNotificacaoSonora = findViewById(R.id.cbNotificacaoSonora);
		cbNotificacaoSonora.setChecked(Boolean.parseBoolean(settingNotificacaoSonora));
		cbNotificacaoSonora.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox chk = (MaterialCheckBox) v;
				app.getDbHelper().setConfig("notificacao_sonora", Boolean.toString(chk.isChecked()));
			}
		});
		// Same pattern as the sound option, persisted under notificacao_vibracao.
		String settingNotificacaoVibracao = app.getDbHelper().getConfig("notificacao_vibracao");
		CheckBox cbNotificacaoVibracao = findViewById(R.id.cbNotificacaoVibracao);
		cbNotificacaoVibracao.setChecked(Boolean.parseBoolean(settingNotificacaoVibracao));
		cbNotificacaoVibracao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox chk = (MaterialCheckBox) v;
				app.getDbHelper().setConfig("notificacao_vibracao", Boolean.toString(chk.isChecked()));
			}
		});
								
		((LinearLayout)findViewById(R.id.layoutOuvirNotificacoes)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Labels and sounds are parallel arrays: the index which from the list picks the
				// same position in sounds, so both must keep the same order and length. Example:
				// tapping "Outros Prêmios" (index 2) plays R.raw.notif_outros_premios.
				final CharSequence[] array = {"Primeiro Prêmio", "Segundo Prêmio", "Outros Prêmios", "Jogos Conferidos", "Novo Concurso"};
				
				MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(ConfiguracoesActivity.this, R.style.AppCompatAlertDialogStyle).setTitle("Ouvir Notificações");
				
				final int[] sounds = {R.raw.notif_primeiro_premio, R.raw.notif_segundo_premio, R.raw.notif_outros_premios, R.raw.notif_jogos_conferidos, R.raw.notif_novo_concurso};
				
				// -1 leaves no item preselected; every tap plays its sound at once, and the dialog
				// stays open until Fechar.
				dialog.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						app.playSound(sounds[which], false);
					}
				})
				.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
				                dialog.dismiss();
			           }
			       })
			       .show();
				
			}
		});

		// Criar mapa de controle de loterias expandidas 
		expandedLotteries = new HashMap<Lottery, Boolean>();
		expandedLotteries.put(Lottery.MEGASENA, false);
		expandedLotteries.put(Lottery.LOTOFACIL, false);
		expandedLotteries.put(Lottery.QUINA, false);
		expandedLotteries.put(Lottery.LOTOMANIA, false);
		expandedLotteries.put(Lottery.TIMEMANIA, false);
		expandedLotteries.put(Lottery.DUPLASENA, false);
		expandedLotteries.put(Lottery.FEDERAL, false);
		expandedLotteries.put(Lottery.DIADESORTE, false);
		expandedLotteries.put(Lottery.SUPERSETE, false);
		expandedLotteries.put(Lottery.LOTECA, false);
		expandedLotteries.put(Lottery.LOTOGOL, false);
		
		// The returned map is keyed by each lottery's getCode(), and its value is shown as that
		// lottery's last drawn numbers.
		final Map<String, String> gameSettings = app.loadGameSettings(false);
		
		// Mega Sena
		final Lottery megasena = Lottery.MEGASENA;
		// Each lottery section repeats this wiring: read the stored level and estimate configs,
		// where the level must be non-null because equals is called on it; tag the three
		// checkboxes for levelCheckListener; and check only the box whose number equals the stored
		// level, so "0" or any other value leaves all three unchecked.
		String megaNotifyLevel = app.getDbHelper().getConfig("megasena_level_notification");
		String megaNotifyEstimate = app.getDbHelper().getConfig("estimativa_megasena_notification");
		final ImageView megasenaIcon = findViewById(R.id.imgMegasena);
		CheckBox megasena1 = findViewById(R.id.cbMegasena1);
		// levelCheckListener splits this tag at ':' and passes the first part to Lottery.valueOf,
		// so toString() must yield a string that valueOf accepts.
		megasena1.setTag(megasena.toString()+":1");
		megasena1.setOnClickListener(levelCheckListener);
		megasena1.setChecked(megaNotifyLevel.equals("1"));
		CheckBox megasena2 = findViewById(R.id.cbMegasena2);
		megasena2.setTag(megasena.toString() + ":2");
		megasena2.setOnClickListener(levelCheckListener);
		megasena2.setChecked(megaNotifyLevel.equals("2"));
		CheckBox megasena3 = findViewById(R.id.cbMegasena3);
		megasena3.setTag(megasena.toString() + ":3");
		megasena3.setOnClickListener(levelCheckListener);
		megasena3.setChecked(megaNotifyLevel.equals("3"));
		final LinearLayout layoutMegasena = findViewById(R.id.layoutMegasena);
		// Sections start collapsed on every setup, in step with the all-false map.
		layoutMegasena.setVisibility(View.GONE);
		final EditText megasenaEditTextEstimatedValue = findViewById(R.id.estimativaMegasena);
		megasenaEditTextEstimatedValue.setTag(megasena.toString());
		// The stored text is set before the watcher is attached, so filling the field here does
		// not trigger NotificationTextWatcher; only later user edits do.
		megasenaEditTextEstimatedValue.setText(megaNotifyEstimate);
		megasenaEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(megasenaEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleMegasena)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The old flag is read before it is flipped, so the branch acts on the previous
				// state. Example: the first tap reads false, stores true, switches to the up icon
				// and shows layoutMegasena; the next tap reads true, stores false and hides it
				// again.
				Boolean megaExpanded = expandedLotteries.get(megasena);
				expandedLotteries.put(megasena, !megaExpanded);
				if (megaExpanded) {
					megasenaIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutMegasena.setVisibility(View.GONE);
				} else {
					megasenaIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutMegasena.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvMegasenaLastNumbers = findViewById(R.id.tvMegasenaUltimosSorteados);
		// A lottery whose code is missing from gameSettings yields null here, which TextView shows
		// as empty text.
		tvMegasenaLastNumbers.setText(gameSettings.get(megasena.getCode()));
		
		// Lotofacil
		final Lottery lotofacil = Lottery.LOTOFACIL;
		// Same wiring as Mega Sena with lotofacil_* config keys and views; levelCheckListener maps
		// LOTOFACIL back to lotofacil_level_notification.
		String lotofacilNotifyLevel = app.getDbHelper().getConfig("lotofacil_level_notification");
		String lotofacilNotifyEstimate = app.getDbHelper().getConfig("estimativa_lotofacil_notification");
		final ImageView lotofacilIcon = findViewById(R.id.imgLotofacil);
		CheckBox lotofacil1 = findViewById(R.id.cbLotofacil1);
		lotofacil1.setTag(lotofacil.toString() + ":1");
		lotofacil1.setOnClickListener(levelCheckListener);
		lotofacil1.setChecked(lotofacilNotifyLevel.equals("1"));
		CheckBox lotofacil2 = findViewById(R.id.cbLotofacil2);
		lotofacil2.setTag(lotofacil.toString() + ":2");
		lotofacil2.setOnClickListener(levelCheckListener);
		lotofacil2.setChecked(lotofacilNotifyLevel.equals("2"));
		CheckBox lotofacil3 = findViewById(R.id.cbLotofacil3);
		lotofacil3.setTag(lotofacil.toString() + ":3");
		lotofacil3.setOnClickListener(levelCheckListener);
		lotofacil3.setChecked(lotofacilNotifyLevel.equals("3"));
		final LinearLayout layoutLotofacil = findViewById(R.id.layoutLotofacil);
		layoutLotofacil.setVisibility(View.GONE);
		final EditText lotofacilEditTextEstimatedValue = findViewById(R.id.estimativaLotofacil);
		lotofacilEditTextEstimatedValue.setTag(lotofacil.toString());
		lotofacilEditTextEstimatedValue.setText(lotofacilNotifyEstimate);
		lotofacilEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(lotofacilEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleLotofacil)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean lotofacilExpanded = expandedLotteries.get(lotofacil);
				expandedLotteries.put(lotofacil, !lotofacilExpanded);
				if (lotofacilExpanded) {
					lotofacilIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutLotofacil.setVisibility(View.GONE);
				} else {
					lotofacilIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutLotofacil.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvLotofacilLastNumbers = findViewById(R.id.tvLotofacilUltimosSorteados);
		tvLotofacilLastNumbers.setText(gameSettings.get(lotofacil.getCode()));		

		// Quina
		final Lottery quina = Lottery.QUINA;
		// Same wiring with quina_* keys; the checkbox tags use quina.toString() as prefix.
		String quinaNotifyLevel = app.getDbHelper().getConfig("quina_level_notification");
		String quinaNotifyEstimate = app.getDbHelper().getConfig("estimativa_quina_notification");
		final ImageView quinaIcon = findViewById(R.id.imgQuina);
		CheckBox quina1 = findViewById(R.id.cbQuina1);
		quina1.setTag(quina.toString() + ":1");
		quina1.setOnClickListener(levelCheckListener);
		quina1.setChecked(quinaNotifyLevel.equals("1"));
		CheckBox quina2 = findViewById(R.id.cbQuina2);
		quina2.setTag(quina.toString() + ":2");
		quina2.setOnClickListener(levelCheckListener);
		quina2.setChecked(quinaNotifyLevel.equals("2"));
		CheckBox quina3 = findViewById(R.id.cbQuina3);
		quina3.setTag(quina.toString() + ":3");
		quina3.setOnClickListener(levelCheckListener);
		quina3.setChecked(quinaNotifyLevel.equals("3"));
		final LinearLayout layoutQuina = findViewById(R.id.layoutQuina);
		layoutQuina.setVisibility(View.GONE);
		final EditText quinaEditTextEstimatedValue = findViewById(R.id.estimativaQuina);
		quinaEditTextEstimatedValue.setTag(quina.toString());
		quinaEditTextEstimatedValue.setText(quinaNotifyEstimate);
		quinaEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(quinaEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleQuina)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean quinaExpanded = expandedLotteries.get(quina);
				expandedLotteries.put(quina, !quinaExpanded);
				if (quinaExpanded) {
					quinaIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutQuina.setVisibility(View.GONE);
				} else {
					quinaIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutQuina.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvQuinaLastNumbers = findViewById(R.id.tvQuinaUltimosSorteados);
		tvQuinaLastNumbers.setText(gameSettings.get(quina.getCode()));		

		// Lotomania
		final Lottery lotomania = Lottery.LOTOMANIA;
		// Same wiring with lotomania_* keys and the Lotomania views.
		String lotomaniaNotifyLevel = app.getDbHelper().getConfig("lotomania_level_notification");
		String lotomaniaNotifyEstimate = app.getDbHelper().getConfig("estimativa_lotomania_notification");
		final ImageView lotomaniaIcon = findViewById(R.id.imgLotomania);
		CheckBox lotomania1 = findViewById(R.id.cbLotomania1);
		lotomania1.setTag(lotomania.toString() + ":1");
		lotomania1.setOnClickListener(levelCheckListener);
		lotomania1.setChecked(lotomaniaNotifyLevel.equals("1"));
		CheckBox lotomania2 = findViewById(R.id.cbLotomania2);
		lotomania2.setTag(lotomania.toString() + ":2");
		lotomania2.setOnClickListener(levelCheckListener);
		lotomania2.setChecked(lotomaniaNotifyLevel.equals("2"));
		CheckBox lotomania3 = findViewById(R.id.cbLotomania3);
		lotomania3.setTag(lotomania.toString() + ":3");
		lotomania3.setOnClickListener(levelCheckListener);
		lotomania3.setChecked(lotomaniaNotifyLevel.equals("3"));
		final LinearLayout layoutLotomania = findViewById(R.id.layoutLotomania);
		layoutLotomania.setVisibility(View.GONE);
		final EditText lotomaniaEditTextEstimatedValue = findViewById(R.id.estimativaLotomania);
		lotomaniaEditTextEstimatedValue.setTag(lotomania.toString());
		lotomaniaEditTextEstimatedValue.setText(lotomaniaNotifyEstimate);
		lotomaniaEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(lotomaniaEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleLotomania)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean lotomaniaExpanded = expandedLotteries.get(lotomania);
				expandedLotteries.put(lotomania, !lotomaniaExpanded);
				if (lotomaniaExpanded) {
					lotomaniaIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutLotomania.setVisibility(View.GONE);
				} else {
					lotomaniaIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutLotomania.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvLotomniaLastNumbers = findViewById(R.id.tvLotomaniaUltimosSorteados);
		tvLotomniaLastNumbers.setText(gameSettings.get(lotomania.getCode()));		

		// Timemania
		final Lottery timemania = Lottery.TIMEMANIA;
		// Same wiring with timemania_* keys and the Timemania views.
		String timemaniaNotifyLevel = app.getDbHelper().getConfig("timemania_level_notification");
		String timemaniaNotifyEstimate = app.getDbHelper().getConfig("estimativa_timemania_notification");
		final ImageView timemaniaIcon = findViewById(R.id.imgTimemania);
		CheckBox timemania1 = findViewById(R.id.cbTimemania1);
		timemania1.setTag(timemania.toString() + ":1");
		timemania1.setOnClickListener(levelCheckListener);
		timemania1.setChecked(timemaniaNotifyLevel.equals("1"));
		CheckBox timemania2 = findViewById(R.id.cbTimemania2);
		timemania2.setTag(timemania.toString() + ":2");
		timemania2.setOnClickListener(levelCheckListener);
		timemania2.setChecked(timemaniaNotifyLevel.equals("2"));
		CheckBox timemania3 = findViewById(R.id.cbTimemania3);
		timemania3.setTag(timemania.toString() + ":3");
		timemania3.setOnClickListener(levelCheckListener);
		timemania3.setChecked(timemaniaNotifyLevel.equals("3"));
		final LinearLayout layoutTimemania = findViewById(R.id.layoutTimemania);
		layoutTimemania.setVisibility(View.GONE);
		final EditText timemaniaEditTextEstimatedValue = findViewById(R.id.estimativaTimemania);
		timemaniaEditTextEstimatedValue.setTag(timemania.toString());
		timemaniaEditTextEstimatedValue.setText(timemaniaNotifyEstimate);
		timemaniaEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(timemaniaEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleTimemania)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean timemaniaExpanded = expandedLotteries.get(timemania);
				expandedLotteries.put(timemania, !timemaniaExpanded);
				if (timemaniaExpanded) {
					timemaniaIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutTimemania.setVisibility(View.GONE);
				} else {
					timemaniaIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutTimemania.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvTimemaniaLastNumbers = findViewById(R.id.tvTimemaniaUltimosSorteados);
		tvTimemaniaLastNumbers.setText(gameSettings.get(timemania.getCode()));		

		// DupleSena
		final Lottery dupleSena = Lottery.DUPLASENA;
		// Same wiring with duplasena_* config keys, while the views use the Duplesena ids.
		String dupleNotifyLevel = app.getDbHelper().getConfig("duplasena_level_notification");
		String dupleNotifyEstimate = app.getDbHelper().getConfig("estimativa_duplasena_notification");
		final ImageView dupleIcon = findViewById(R.id.imgDuplesena);
		CheckBox duple1 = findViewById(R.id.cbDuplesena1);
		duple1.setTag(dupleSena.toString() + ":1");
		duple1.setOnClickListener(levelCheckListener);
		duple1.setChecked(dupleNotifyLevel.equals("1"));
		CheckBox duple2 = findViewById(R.id.cbDuplesena2);
		duple2.setTag(dupleSena.toString() + ":2");
		duple2.setOnClickListener(levelCheckListener);
		duple2.setChecked(dupleNotifyLevel.equals("2"));
		CheckBox duple3 = findViewById(R.id.cbDuplesena3);
		duple3.setTag(dupleSena.toString() + ":3");
		duple3.setOnClickListener(levelCheckListener);
		duple3.setChecked(dupleNotifyLevel.equals("3"));
		final LinearLayout layoutDuple = findViewById(R.id.layoutDuplesena);
		layoutDuple.setVisibility(View.GONE);
		final EditText dupleEditTextEstimatedValue = findViewById(R.id.estimativaDuplesena);
		dupleEditTextEstimatedValue.setTag(dupleSena.toString());
		dupleEditTextEstimatedValue.setText(dupleNotifyEstimate);
		dupleEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(dupleEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleDuplesena)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean duplesenaExpanded = expandedLotteries.get(dupleSena);
				expandedLotteries.put(dupleSena, !duplesenaExpanded);
				if (duplesenaExpanded) {
					dupleIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutDuple.setVisibility(View.GONE);
				} else {
					dupleIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutDuple.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvDuplesenaLastNumbers = findViewById(R.id.tvDuplesenaUltimosSorteados);
		tvDuplesenaLastNumbers.setText(gameSettings.get(dupleSena.getCode()));		

		// Loteria Federal
		final Lottery federal = Lottery.FEDERAL;
		// Same wiring with federal_* keys and the Federal views.
		String federalNotifyLevel = app.getDbHelper().getConfig("federal_level_notification");
		String federalNotifyEstimate = app.getDbHelper().getConfig("estimativa_federal_notification");
		final ImageView federalIcon = findViewById(R.id.imgFederal);
		CheckBox federal1 = findViewById(R.id.cbFederal1);
		federal1.setTag(federal.toString() + ":1");
		federal1.setOnClickListener(levelCheckListener);
		federal1.setChecked(federalNotifyLevel.equals("1"));
		CheckBox federal2 = findViewById(R.id.cbFederal2);
		federal2.setTag(federal.toString() + ":2");
		federal2.setOnClickListener(levelCheckListener);
		federal2.setChecked(federalNotifyLevel.equals("2"));
		CheckBox federal3 = findViewById(R.id.cbFederal3);
		federal3.setTag(federal.toString() + ":3");
		federal3.setOnClickListener(levelCheckListener);
		federal3.setChecked(federalNotifyLevel.equals("3"));
		final LinearLayout layoutFederal = findViewById(R.id.layoutFederal);
		layoutFederal.setVisibility(View.GONE);
		final EditText federalEditTextEstimatedValue = findViewById(R.id.estimativaFederal);
		federalEditTextEstimatedValue.setTag(federal.toString());
		federalEditTextEstimatedValue.setText(federalNotifyEstimate);
		federalEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(federalEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleFederal)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean federalExpanded = expandedLotteries.get(federal);
				expandedLotteries.put(federal,  !federalExpanded);
				if (federalExpanded) {
					federalIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutFederal.setVisibility(View.GONE);
				} else {
					federalIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutFederal.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvFederalLastNumbers = findViewById(R.id.tvFederalUltimosSorteados);
		tvFederalLastNumbers.setText(gameSettings.get(federal.getCode()));		

		// Dia de Sorte
		final Lottery diaDeSorte = Lottery.DIADESORTE;
		// Same wiring with diadesorte_* keys, while the view ids use DiaSorte.
		String diaDeSorteNotifyLevel = app.getDbHelper().getConfig("diadesorte_level_notification");
		String diaDeSorteNotifyEstimate = app.getDbHelper().getConfig("estimativa_diadesorte_notification");
		final ImageView diaDeSorteIcon = findViewById(R.id.imgDiaSorte);
		CheckBox diaDeSorte1 = findViewById(R.id.cbDiaSorte1);
		diaDeSorte1.setTag(diaDeSorte.toString() + ":1");
		diaDeSorte1.setOnClickListener(levelCheckListener);
		diaDeSorte1.setChecked(diaDeSorteNotifyLevel.equals("1"));
		CheckBox diaDeSorte2 = findViewById(R.id.cbDiaSorte2);
		diaDeSorte2.setTag(diaDeSorte.toString() + ":2");
		diaDeSorte2.setOnClickListener(levelCheckListener);
		diaDeSorte2.setChecked(diaDeSorteNotifyLevel.equals("2"));
		CheckBox diaDeSorte3 = findViewById(R.id.cbDiaSorte3);
		diaDeSorte3.setTag(diaDeSorte.toString() + ":3");
		diaDeSorte3.setOnClickListener(levelCheckListener);
		diaDeSorte3.setChecked(diaDeSorteNotifyLevel.equals("3"));
		final LinearLayout layoutDiaSorte = findViewById(R.id.layoutDiaSorte);
		layoutDiaSorte.setVisibility(View.GONE);
		final EditText diaDeSorteEditTextEstimatedValue = findViewById(R.id.estimativaDiaSorte);
		diaDeSorteEditTextEstimatedValue.setTag(diaDeSorte.toString());
		diaDeSorteEditTextEstimatedValue.setText(diaDeSorteNotifyEstimate);
		diaDeSorteEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(diaDeSorteEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleDiaSorte)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean diaDeSorteExpanded = expandedLotteries.get(diaDeSorte);
				expandedLotteries.put(diaDeSorte, !diaDeSorteExpanded);
				if (diaDeSorteExpanded) {
					diaDeSorteIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutDiaSorte.setVisibility(View.GONE);
				} else {
					diaDeSorteIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutDiaSorte.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvDiaDeSorteLastNumbers = findViewById(R.id.tvDiaSorteUltimosSorteados);
		tvDiaDeSorteLastNumbers.setText(gameSettings.get(diaDeSorte.getCode()));		

		// Super Sete
		final Lottery superSete = Lottery.SUPERSETE;
		// Same wiring with supersete_* keys and the SuperSete views.
		String superSeteNotifyLevel = app.getDbHelper().getConfig("supersete_level_notification");
		String superSeteNotifyEstimate = app.getDbHelper().getConfig("estimativa_supersete_notification");
		final ImageView superSeteIcon = findViewById(R.id.imgSuperSete);
		CheckBox superSete1 = findViewById(R.id.cbSuperSete1);
		superSete1.setTag(superSete.toString() + ":1");
		superSete1.setOnClickListener(levelCheckListener);
		superSete1.setChecked(superSeteNotifyLevel.equals("1"));
		CheckBox superSete2 = findViewById(R.id.cbSuperSete2);
		superSete2.setTag(superSete.toString() + ":2");
		superSete2.setOnClickListener(levelCheckListener);
		superSete2.setChecked(superSeteNotifyLevel.equals("2"));
		CheckBox superSete3 = findViewById(R.id.cbSuperSete3);
		superSete3.setTag(superSete.toString() + ":3");
		superSete3.setOnClickListener(levelCheckListener);
		superSete3.setChecked(superSeteNotifyLevel.equals("3"));
		final LinearLayout layoutSuperSete = findViewById(R.id.layoutSuperSete);
		layoutSuperSete.setVisibility(View.GONE);
		final EditText superSeteEditTextEstimatedValue = findViewById(R.id.estimativaSuperSete);
		superSeteEditTextEstimatedValue.setTag(superSete.toString());
		superSeteEditTextEstimatedValue.setText(superSeteNotifyEstimate);
		superSeteEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(superSeteEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleSuperSete)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean superSeteExpanded = expandedLotteries.get(superSete);
				expandedLotteries.put(superSete, !superSeteExpanded);
				if (superSeteExpanded) {
					superSeteIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutSuperSete.setVisibility(View.GONE);
				} else {
					superSeteIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutSuperSete.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvSuperSeteLastNumbers = findViewById(R.id.tvSuperSeteUltimosSorteados);
		tvSuperSeteLastNumbers.setText(gameSettings.get(superSete.getCode()));		

		// Loteca
		final Lottery loteca = Lottery.LOTECA;
		// Same wiring with loteca_* keys; the last-numbers view id is tvLocaUltimosSorteados.
		String locaNotifyLevel = app.getDbHelper().getConfig("loteca_level_notification");
		String locaNotifyEstimate = app.getDbHelper().getConfig("estimativa_loteca_notification");
		final ImageView locaIcon = findViewById(R.id.imgLoteca);
		CheckBox loca1 = findViewById(R.id.cbLoteca1);
		loca1.setTag(loteca.toString() + ":1");
		loca1.setOnClickListener(levelCheckListener);
		loca1.setChecked(locaNotifyLevel.equals("1"));
		CheckBox loca2 = findViewById(R.id.cbLoteca2);
		loca2.setTag(loteca.toString() + ":2");
		loca2.setOnClickListener(levelCheckListener);
		loca2.setChecked(locaNotifyLevel.equals("2"));
		CheckBox loca3 = findViewById(R.id.cbLoteca3);
		loca3.setTag(loteca.toString() + ":3");
		loca3.setOnClickListener(levelCheckListener);
		loca3.setChecked(locaNotifyLevel.equals("3"));
		final LinearLayout layoutLoteca = findViewById(R.id.layoutLoteca);
		layoutLoteca.setVisibility(View.GONE);
		final EditText locaEditTextEstimatedValue = findViewById(R.id.estimativaLoteca);
		locaEditTextEstimatedValue.setTag(loteca.toString());
		locaEditTextEstimatedValue.setText(locaNotifyEstimate);
		locaEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(locaEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleLoteca)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean locaExpanded = expandedLotteries.get(loteca);
				expandedLotteries.put(loteca, !locaExpanded);
				if (locaExpanded) {
					locaIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutLoteca.setVisibility(View.GONE);
				} else {
					locaIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutLoteca.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvLocaLastNumbers = findViewById(R.id.tvLocaUltimosSorteados);
		tvLocaLastNumbers.setText(gameSettings.get(loteca.getCode()));		

		// LotoGol
		final Lottery lotogol = Lottery.LOTOGOL;
		// Same wiring with lotogol_* keys and the Lotogol views, the last of the eleven entries in
		// expandedLotteries.
		String lotogolNotifyLevel = app.getDbHelper().getConfig("lotogol_level_notification");
		String lotogolNotifyEstimate = app.getDbHelper().getConfig("estimativa_lotogol_notification");
		final ImageView lotogolIcon = findViewById(R.id.imgLotogol);
		CheckBox lotogol1 = findViewById(R.id.cbLotogol1);
		lotogol1.setTag(lotogol.toString() + ":1");
		lotogol1.setOnClickListener(levelCheckListener);
		lotogol1.setChecked(lotogolNotifyLevel.equals("1"));
		CheckBox lotogol2 = findViewById(R.id.cbLotogol2);
		lotogol2.setTag(lotogol.toString() + ":2");
		lotogol2.setOnClickListener(levelCheckListener);
		lotogol2.setChecked(lotogolNotifyLevel.equals("2"));
		CheckBox lotogol3 = findViewById(R.id.cbLotogol3);
		lotogol3.setTag(lotogol.toString() + ":3");
		lotogol3.setOnClickListener(levelCheckListener);
		lotogol3.setChecked(lotogolNotifyLevel.equals("3"));
		final LinearLayout layoutLotogol = findViewById(R.id.layoutLotogol);
		layoutLotogol.setVisibility(View.GONE);
		final EditText lotogolEditTextEstimatedValue = findViewById(R.id.estimativaLotogol);
		lotogolEditTextEstimatedValue.setTag(lotogol.toString());
		lotogolEditTextEstimatedValue.setText(lotogolNotifyEstimate);
		lotogolEditTextEstimatedValue.addTextChangedListener(new NotificationTextWatcher(lotogolEditTextEstimatedValue));
		((LinearLayout)findViewById(R.id.layoutToggleLotogol)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean lotogolExpanded = expandedLotteries.get(lotogol);
				expandedLotteries.put(lotogol, !lotogolExpanded);
				if (lotogolExpanded) {
					lotogolIcon.setImageResource(R.drawable.ic_toggle_layout_answers);
					layoutLotogol.setVisibility(View.GONE);
				} else {
					lotogolIcon.setImageResource(R.drawable.ic_toggle_layout_answers_up);
					layoutLotogol.setVisibility(View.VISIBLE);
				}				
			}
		});
		TextView tvLotogolLastNumbers = findViewById(R.id.tvLotogolUltimosSorteados);
		tvLotogolLastNumbers.setText(gameSettings.get(lotogol.getCode()));		
		
		// Label da versão Pro
		TextView tvProLabel = findViewById(R.id.tv_pro_purchase);
		// When ads are disabled, " Pro" is appended to the label's current text; with ads enabled
		// the label keeps its layout text.
		if (!app.getAdsEnabled())
			tvProLabel.setText(tvProLabel.getText() + " Pro");
		
		// Exibe versão
		TextView tvVersao = findViewById(R.id.versao);
		String versao = "5.5.3";
		tvVersao.setText("Versão: " + versao);
		
		LinearLayout btnAvalie = findViewById(R.id.linkAvaliar);
		btnAvalie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
        // Tries the store app's market: scheme first, in a new task. If no activity can handle it,
        // startActivity throws, and the catch opens the store's web page for the same package id
        // instead.
        try {
        	Intent i = new Intent(Intent.ACTION_VIEW);
        	i.setData(Uri.parse("market://details?id=" + ConfiguracoesActivity.this.getPackageName()));
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ConfiguracoesActivity.this.startActivity(i);
        } catch (Exception e) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ConfiguracoesActivity.this.getPackageName())));
        }				
			}
		});

		((TextView) findViewById(R.id.noPartnership)).setMovementMethod(LinkMovementMethod.getInstance());
				
		// The speech-recognition header and panel are shown only when a recognizer is available;
		// otherwise they keep the visibility set in the layout.
		if (DordaNoApp.hasSpeechRecognizer(ConfiguracoesActivity.this)) {
			findViewById(R.id.header_sound_recognition).setVisibility(View.VISIBLE);
			findViewById(R.id.sound_recognition_panel).setVisibility(View.VISIBLE);
		}
		
		// With ads enabled, an interstitial is requested as the last step, after every control has
		// been wired.
		if (app.getAdsEnabled()) 
			app.showInterstitial(ConfiguracoesActivity.this);
		
			}
		});
	}
	
	/**
	 * Created as a field initializer, so it exists once the activity is constructed, before the
	 * posted setup task attaches it to all 33 level checkboxes, three for each of the eleven
	 * lotteries.
	 */
	private OnClickListener levelCheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final MaterialCheckBox checkBox = (MaterialCheckBox)v;
			final String tag = (String)checkBox.getTag();
			// A tag such as "<name>:3" splits into [name, "3"]; a tag without ':' would make
			// levels[1] throw.
			final String[] levels = tag.split(":");
			final Lottery lottery = Lottery.valueOf(levels[0]);
			final String level = levels[1];
			// Maps the lottery to its level config key. These strings must match the ones
			// setupViews reads, or the saved level and the box checked on the next start would
			// differ. A lottery outside these eleven leaves the key null.
			String settingNotifyLevel = null;
			if (lottery.equals(Lottery.MEGASENA)) {
				settingNotifyLevel = "megasena_level_notification"; 
			} else if (lottery.equals(Lottery.LOTOFACIL)) {
				settingNotifyLevel = "lotofacil_level_notification";
			} else if (lottery.equals(Lottery.QUINA)) {
				settingNotifyLevel = "quina_level_notification";
			} else if (lottery.equals(Lottery.LOTOMANIA)) {
				settingNotifyLevel = "lotomania_level_notification";
			} else if (lottery.equals(Lottery.TIMEMANIA)) {
				settingNotifyLevel = "timemania_level_notification";
			} else if (lottery.equals(Lottery.DUPLASENA)) {
				settingNotifyLevel = "duplasena_level_notification";
			} else if (lottery.equals(Lottery.FEDERAL)) {
				settingNotifyLevel = "federal_level_notification";
			} else if (lottery.equals(Lottery.DIADESORTE)) {
				settingNotifyLevel = "diadesorte_level_notification";
			} else if (lottery.equals(Lottery.SUPERSETE)) {
				settingNotifyLevel = "supersete_level_notification";
			} else if (lottery.equals(Lottery.LOTECA)) {
				settingNotifyLevel = "loteca_level_notification";
			} else if (lottery.equals(Lottery.LOTOGOL)) {
				settingNotifyLevel = "lotogol_level_notification";
			}
			boolean isChecked = checkBox.isChecked();
			checkBox.setChecked(isChecked);
			Integer selectedLevel = Integer.parseInt(level);
			
			// Apenas um nível por loteria fica marcado
			boolean haveSelectChecked = false;
			// For levels 1 to 3, finds each sibling box by tag across the whole window's view
			// tree; every box other than the tapped one is unchecked, and the tapped one keeps the
			// state the click gave it. Example: level 1 stored and the user checks box 2, so boxes
			// 1 and 3 end unchecked and "2" is saved; if the user instead unchecks box 2, nothing
			// is checked and "0" is saved.
			for (int i=1; i <= 3; i++) {
				String findTag = lottery.toString()+":" + i;
				// findViewWithTag matches the tag with equals, so the built string must be
				// identical to the one setupViews set, and all three boxes must exist in the
				// layout.
				MaterialCheckBox currentCheckBox = (MaterialCheckBox)v.getRootView().findViewWithTag(findTag);
				if (i != selectedLevel)
					currentCheckBox.setChecked(false);
				if (currentCheckBox.isChecked())
					haveSelectChecked = true;
			}			
			
			// "0" stands for no level; on the next load it matches none of "1" to "3", so all
			// three boxes show unchecked.
			if (haveSelectChecked)
				app.getDbHelper().setConfig(settingNotifyLevel, level);
			else
				app.getDbHelper().setConfig(settingNotifyLevel, "0");
		}
		
	};	
	
	/**
	 * Runs only for configuration changes this activity handles itself. recreate() rebuilds the
	 * activity, and the new instance receives a saved-state bundle, so its onCreate takes the path
	 * to StartActivity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		recreate();
	}

	/**
	 * Only delegates; nothing extra is stored, since onCreate does not restore from the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Overrides the default back behaviour so leaving the screen uses the same slide-down exit as
	 * the up arrow.
	 */
	@Override
	public void onBackPressed() {
		finishWithTransition();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in onCreate; any other item goes to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finishWithTransition();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}	

}
