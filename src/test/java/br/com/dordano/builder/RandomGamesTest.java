/*
 * Robolectric tests of the bet builder's random mode. randomDialog opens a new game, switches to
 * random mode, picks the given numbers and presses the save button, which opens the random-games
 * dialog. The first test draws five Mega-Sena games from eight numbers, removes one from the list
 * and checks the four saved rows against the games as listed. The second test checks that the
 * game-count slider's upper bound follows the number of combinations when the numbers per game
 * change. Both tests rely on BuilderRun helpers such as dialogWith, press, waitUntil and gameList.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Random games drawn from the chosen numbers, listed, trimmed and saved. */
public class RandomGamesTest extends BuilderRun
{
	/** Random mode with these numbers chosen, then "Gerar", which opens the random dialog. */
	private DordaNoActivity randomDialog(Lottery lottery, int... numbers)
	{
		DordaNoActivity activity = openNewGame(lottery);
		changeMode(activity, GameMode.RANDOMICO.getLabel());
		// Picking and clicking wait until the save button reads "Gerar", so that the click reaches
		// the random action rather than the mode the game opened in.
		waitUntil(() -> "Gerar".contentEquals(activity.<TextView>findViewById(R.id.buttonSave).getText()));
		pick(activity, numbers);
		click(activity, R.id.buttonSave);
		return activity;
	}
	@Test
	public void randomGamesFromTheChosenNumbersAreListedAndSaved()
	{
		DordaNoActivity activity = randomDialog(Lottery.MEGASENA, 2, 9, 17, 26, 33, 41, 48, 55);
		AlertDialog dialog = dialogWith(R.id.range2);
		// range2 sets how many games to draw. Five games plus the list's header row give the six
		// children awaited below.
		dialog.<Slider>findViewById(R.id.range2).setValue(5);
		press(dialog, POSITIVE);
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE && gameList(activity).getChildCount() == 6);
		// Takes a copy of the static game list, so the expected games can be trimmed in step with
		// the list on screen.
		List<List<String>> games = new ArrayList<>(BetBuilder.getGames());
		String header = gameList(activity).findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.cameraLabel).getText().toString();
		assertTrue(header, header.startsWith("5 jogos gerados: R$ "));

		// the second game is taken off the list before saving
		gameList(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.removerButton).performClick();
		// Removing a game first asks for confirmation, and the positive button accepts it.
		press(dialogWith(android.R.id.message), POSITIVE);
		// Index 1 here matches adapter position 2 above, because position 0 of the list holds the
		// header.
		games.remove(1);
		waitUntil(() -> BetBuilder.getGames().size() == 4);

		click(activity, R.id.buttonCreate);
		create(NEGATIVE);
		waitUntil(() -> "Jogos Randômicos gerados com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		Set<String> chosen = new HashSet<>(Arrays.asList("02", "09", "17", "26", "33", "41", "48", "55"));
		List<String> stored = storedGames(Lottery.MEGASENA);
		assertEquals(4, stored.size());
		for (int i = 0; i < 4; i++)
		{
			// Names are numbered from 1 in list order, so the removed game leaves no gap. For i =
			// 0 the expected row is "Random. 8: Jogo 1|" followed by the first remaining game's
			// numbers and "|0|1|-".
			assertEquals("Random. 8: Jogo " + (i + 1) + "|" + String.join(" ", games.get(i)) + "|0|1|-", stored.get(i));
			assertEquals(6, games.get(i).size());
			// Every saved game uses only the chosen numbers, in the same two-digit form, such as
			// "02".
			assertTrue(chosen.containsAll(games.get(i)));
		}
	}

	@Test
	public void fewerNumbersPerGameBringTheGameCountWithinTheNewTotal()
	{
		// Twelve Quina numbers are chosen, so the number of possible games is C(12, k) for k
		// numbers per game.
		randomDialog(Lottery.QUINA, 3, 8, 14, 21, 27, 33, 40, 46, 52, 61, 68, 75);
		AlertDialog dialog = dialogWith(R.id.range2);
		// Steps down until the numbers-per-game slider reads at most 5. The single step up that
		// follows sets games of 6.
		while (dialog.<Slider>findViewById(R.id.range).getValue() > 5)
		{
			dialog.findViewById(R.id.buttonLessDezenas).performClick();
		}
		dialog.findViewById(R.id.buttonPlusDezenas).performClick();
		Slider games = dialog.findViewById(R.id.range2);
		// C(12, 6) = 924 games of six are possible.
		assertEquals(924, (int) games.getValueTo());
		// 900 is valid for games of six but above C(12, 5) = 792.
		games.setValue(900);

		// 12 numbers give 924 games of 6 but only 792 of 5
		dialog.findViewById(R.id.buttonLessDezenas).performClick();
		// After dropping to five numbers, the count reads 1 of 792. The game count is set back to
		// 1 rather than held at the new maximum.
		assertEquals("Jogos a serem gerados: 1 de 792", dialog.<TextView>findViewById(R.id.textJogos).getText().toString());
		assertTrue(games.getValue() <= games.getValueTo());
	}
}
