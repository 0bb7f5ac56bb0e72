package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The result and my games checked against it are shared as text. */
public class ShareResultTest extends ResultsRun
{
	@Test
	public void resultGoesByEmailWhenNoMessagingAppIsInstalled()
	{
		DordaNoActivity activity = withGames();
		shadowOf(activity).clickMenuItem(R.id.action_share_result);
		// No WhatsApp package is installed, so no target dialog is shown and the share goes
		// straight to the chooser.
		Intent mail = shared(activity);

		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Resultado do Concurso 3004"));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Concurso: 3004 (15/12/2026)"));
		assertTrue(text, text.contains("09, 13, 14, 15, 29, 50"));
		// The round's prize is that of the 4-hit game, 1259.64.
		assertTrue(text, text.contains("Ganho da Rodada:\nR$ " + DordaNoApp.moneyFormat.format(1259.64)));
		// The 4-hit game is listed before the second game, which hits only 09.
		assertTrue(text, text.indexOf(": 4 acertos") < text.indexOf(": 1 acerto\n"));

		// a bolão without games shares no round prize, not the one of the filter before
		dao().saveBolao(null, "Vazio", Lottery.MEGASENA.toString(), 1);
		filterBolao(activity, 2);
		waitUntil(() -> activity.findViewById(R.id.withoutcon_ly).getVisibility() == View.VISIBLE);
		shadowOf(activity).clickMenuItem(R.id.action_share_result);
		text = shared(activity).getStringExtra(Intent.EXTRA_TEXT);
		assertFalse(text, text.contains("Ganho da Rodada"));
	}

	@Test
	public void resultGoesToWhatsAppFromTheChooserDialog()
	{
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(app().getPackageManager()).installPackage(whatsapp);
		DordaNoActivity activity = withGames();
		shadowOf(activity).clickMenuItem(R.id.action_share_result);
		AlertDialog targets = (AlertDialog) ShadowDialog.getLatestDialog();
		// With the package installed, the share first shows a dialog with 3 targets, and entry 0
		// sends to WhatsApp.
		assertEquals(3, targets.getListView().getAdapter().getCount());
		targets.getListView().performItemClick(null, 0, 0);

		Intent chat = shared(activity);
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		String uri = chat.getData().toString();
		assertTrue(uri, uri.startsWith("whatsapp://send?text="));
		assertTrue(uri, uri.contains("*Concurso:* 3004"));
		// Hit numbers are wrapped in asterisks, while 30 and 31, missed, are left plain.
		assertTrue(uri, uri.contains("*09*, *13*, *14*, *15*, 30, 31"));
	}

	private DordaNoActivity withGames()
	{
		ConcursosActivity home = home();
		saveGame(Lottery.MEGASENA, MEUS_JOGOS, 3004, "09", "13", "14", "15", "30", "31");
		saveGame(Lottery.MEGASENA, MEUS_JOGOS, 3004, "01", "02", "03", "04", "05", "09");
		DordaNoActivity activity = tap(home, Lottery.MEGASENA);
		resultShown(activity);
		return activity;
	}

	/** The intent inside the chooser the task starts. */
	private static Intent shared(DordaNoActivity activity)
	{
		// The share starts its activity asynchronously, so the test waits until one has been
		// started.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(chooser.toString(), Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
