/*
 * Puts text on the clipboard and switches to the paste mode, which reads it into the game list.
 * One test expects the two valid lines of three to be listed and stored with the next contest. The
 * other expects a text holding no full game to give only a toast, with nothing listed or stored.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Games copied as text are pasted into a list and saved. */
public class PasteGamesTest extends BuilderRun
{
	/**
	 * Sets the clipboard first, then enters the paste mode and confirms the dialog that holds
	 * checkboxJogos.
	 */
	private static void paste(DordaNoActivity activity, String text)
	{
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("jogos", text));
		changeMode(activity, GameMode.COLAR_JOGOS.getLabel());
		press(dialogWith(R.id.checkboxJogos), POSITIVE);
	}

	@Test
	public void pastedGamesAreListedAndSaved()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		// Spaces and dashes both work as separators, and "4" is stored as "04"; the middle line
		// yields no game.
		paste(activity, "4 15 22 37 48 59\nnão é um jogo\n03-09-27-31-44-52");
		// Three children: the header and the two games.
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE && gameList(activity).getChildCount() == 3);
		click(activity, R.id.buttonCreate);
		create(POSITIVE);
		waitUntil(() -> "Jogos incluídos com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		int next = app().getLastContestNumber() + 1;
		// Pasted games have no name, so the null nome prints as "null" in the row.
		assertEquals(Arrays.asList("null|04 15 22 37 48 59|0|1|" + next, "null|03 09 27 31 44 52|0|1|" + next),
				storedGames(Lottery.MEGASENA));
	}

	@Test
	public void textWithoutGamesGetsTheAppsMessage()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		// "1 2 3" has too few numbers for a Mega-Sena game, so no line counts as a game.
		paste(activity, "Jogos do bolão:\n1 2 3\nboa sorte");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Nenhum jogo da "));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" foi encontrado"));
		assertEquals(View.GONE, gameList(activity).getVisibility());
		assertEquals(Collections.emptyList(), storedGames(Lottery.MEGASENA));
	}
}
