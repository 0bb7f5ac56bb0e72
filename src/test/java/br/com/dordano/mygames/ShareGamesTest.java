/*
 * Sends the selected games as text to a messenger chosen in the share list. send clears earlier
 * started activities, picks position 0 (WhatsApp) or 1 (Telegram) and returns the intent started,
 * or null when a dialog shows first. Super Sete shows a notice the first time; after it is
 * accepted, the next send goes straight through.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import org.junit.Test;

/** The selected games sent as text to WhatsApp or Telegram. */
public class ShareGamesTest extends MyGamesRun
{
	/** Picks the messenger in "Enviar Jogos" and returns the intent the app starts. */
	private static Intent send(DordaNoActivity activity, int messenger)
	{
		// Clears intents started earlier in the run, so the one returned below is the share
		// intent.
		while (shadowOf(activity).getNextStartedActivity() != null)
		{
			// earlier screens of the run
		}
		menu(activity, R.id.action_share);
		ListView items = ((AlertDialog) dialog()).getListView();
		items.performItemClick(null, messenger, messenger);
		// Waits for either a started intent or a dialog with a positive button, whichever the
		// choice produces.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
				|| (dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void selectedGamesGoToWhatsApp()
	{
		start();
		long a = saveGame(Lottery.MEGASENA, "Família", "04 15 23 37 42 58");
		saveGame(Lottery.MEGASENA, "Outro", "10 20 30 40 50 60");
		long c = saveGame(Lottery.MEGASENA, null, "01 02 03 04 05 06");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		row(activity, "Família").performClick();
		row(activity, "Jogo " + c).performClick();
		Intent intent = send(activity, 0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The text is a header line ending in ": MS", a blank line, then each selected game's
		// numbers on its own line, in the order asserted here.
		assertTrue(intent.getData().toString().matches("whatsapp://send\\?text=[^\n]+: MS\n\n04 15 23 37 42 58\n01 02 03 04 05 06"));
	}

	@Test
	public void superSeteWarnsOnceThenGoesToTelegram()
	{
		start();
		saveGame(Lottery.SUPERSETE, "Sete", "13 25 30 47 52 61 79");
		DordaNoActivity activity = openMyGames(Lottery.SUPERSETE);
		row(activity, "Sete").performClick();
		// null means the notice dialog came up instead of an intent.
		assertEquals(null, send(activity, 1));
		AlertDialog notice = (AlertDialog) dialog();
		// Accepting the notice starts the Telegram intent.
		press(notice, AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().matches("tg://msg\\?text=[^\n]+: SS\n\n13 25 30 47 52 61 79"));

		// The second send shows no notice and returns the intent directly.
		Intent again = send(activity, 1);
		assertTrue(again.getData().toString().matches("tg://msg\\?text=[^\n]+: SS\n\n13 25 30 47 52 61 79"));
	}
}
