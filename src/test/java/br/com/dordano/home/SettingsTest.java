/*
 * Opens the settings screen through the home drawer and checks that each control writes its config
 * key at once, with no separate save step. The name import fetches lottery names from the test
 * server, stores each under its code and restarts the screen; with the server down it leaves the
 * codes in place. settings performs the drawer tap, opens the started activity and idles the main
 * looper so its setup finishes before controls are read.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.ConfiguracoesActivity;
import br.com.dordano.application.DordaNoApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The settings screen opened from the home drawer. */
public class SettingsTest extends HomeRun
{
	private ConfiguracoesActivity settings(ConcursosActivity home)
	{
		drawer(home, "Configurações");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ConfiguracoesActivity.class.getName(), intent.getComponent().getClassName());
		ConfiguracoesActivity settings = open(intent, ConfiguracoesActivity.class);
		// Runs work posted during creation, so the controls hold their loaded values.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private static void click(ConfiguracoesActivity settings, int id)
	{
		settings.findViewById(id).performClick();
	}

	@Test
	public void eachSettingIsSavedAsItIsChanged()
	{
		ConfiguracoesActivity settings = settings(home(start()));
		DordaNoApp app = (DordaNoApp) settings.getApplication();

		click(settings, R.id.cbDisplay5Dezenas);
		assertEquals("true", config(settings, "display_5_dezenas"));
		assertTrue(app.getDisplay5Dezenas());
		// Sound notifications start checked, so a single click turns them off.
		assertTrue(((CheckBox) settings.findViewById(R.id.cbNotificacaoSonora)).isChecked());
		click(settings, R.id.cbNotificacaoSonora);
		assertEquals("false", config(settings, "notificacao_sonora"));
		click(settings, R.id.cbNotificacaoVibracao);
		assertEquals("false", config(settings, "notificacao_vibracao"));

		// Each lottery's section stays collapsed until its toggle row is clicked.
		assertEquals(View.GONE, settings.findViewById(R.id.layoutMegasena).getVisibility());
		click(settings, R.id.layoutToggleMegasena);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutMegasena).getVisibility());
		CheckBox everyResult = settings.findViewById(R.id.cbMegasena1);
		CheckBox checkedGames = settings.findViewById(R.id.cbMegasena2);
		assertTrue(checkedGames.isChecked());
		// Checking the first level box stores level 1 and unchecks the second box; clicking it
		// again stores 0.
		everyResult.performClick();
		assertEquals("1", config(settings, "megasena_level_notification"));
		assertFalse(checkedGames.isChecked());
		everyResult.performClick();
		assertEquals("0", config(settings, "megasena_level_notification"));

		EditText megaEstimate = settings.findViewById(R.id.estimativaMegasena);
		// The field only accepts numbers. Setting its text alone saves the value, with no focus
		// change or confirmation.
		assertEquals(InputType.TYPE_CLASS_NUMBER, megaEstimate.getInputType() & InputType.TYPE_MASK_CLASS);
		megaEstimate.setText("45");
		assertEquals("45", config(settings, "estimativa_megasena_notification"));
		((EditText) settings.findViewById(R.id.estimativaLoteca)).setText("800");
		assertEquals("800", config(settings, "estimativa_loteca_notification"));

		List<ShadowMediaPlayer> played = new ArrayList<>();
		// Fixes the sound duration and collects each created player so the preview can be
		// inspected.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		click(settings, R.id.layoutOuvirNotificacoes);
		AlertDialog sounds = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = sounds.getListView();
		assertEquals("Segundo Prêmio", items.getAdapter().getItem(1).toString());
		// Picking the second entry creates exactly one player for notif_segundo_premio and leaves
		// it started.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		assertEquals(1, played.size());
		assertEquals(R.raw.notif_segundo_premio, played.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());

		// The rating link opens the app's store page through a market URI.
		click(settings, R.id.linkAvaliar);
		assertEquals("market://details?id=br.com.dordano", shadowOf(settings).getNextStartedActivity().getDataString());

		// The dark theme choice is stored as a number string and applied at once as the global
		// night mode.
		click(settings, R.id.rb_theme_dark);
		assertEquals(String.valueOf(AppCompatDelegate.MODE_NIGHT_YES), config(settings, "night_mode"));
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
	}

	@Test
	public void importedLotteryNamesShowInSettingsAndOnTheHomeList()
	{
		ConcursosActivity home = home(start());
		ConfiguracoesActivity settings = settings(home);
		// Before any import, the label shows the bare code.
		assertEquals("MS", ((TextView) settings.findViewById(R.id.tvMegasenaUltimosSorteados)).getText().toString());

		click(settings, R.id.btnImportarNomes);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// After confirming, the screen finishes on success and starts itself again, so the next
		// started activity is a new settings screen showing the imported names.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(settings::isFinishing);
		assertEquals("Os nomes das loterias foram importados com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals("Mega-Sena", config(settings, "MS"));
		assertEquals("Lotofácil", config(settings, "LF"));

		ConfiguracoesActivity again = open(shadowOf(settings).getNextStartedActivity(), ConfiguracoesActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mega-Sena", ((TextView) again.findViewById(R.id.tvMegasenaUltimosSorteados)).getText().toString());
		assertEquals("Loteca", ((TextView) again.findViewById(R.id.tvLocaUltimosSorteados)).getText().toString());

		// A fresh home list also shows the imported name on its first card.
		ConcursosActivity list = shown(open(new Intent(home, ConcursosActivity.class), ConcursosActivity.class));
		View first = ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.rv_concursos)).getChildAt(0);
		assertEquals("Mega-Sena", ((TextView) first.findViewById(R.id.nomeLoteriaTextView)).getText().toString());
	}

	@Test
	public void importWithTheServerDownKeepsTheCodes()
	{
		ConfiguracoesActivity settings = settings(home(start()));
		// With the server stopped the import fails with a toast, the screen stays open and no name
		// is stored, so the labels keep their codes.
		server.stop();
		click(settings, R.id.btnImportarNomes);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Não foi possível importar os nomes das loterias".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.isFinishing());
		assertNull(config(settings, "MS"));
	}
}
