/*
 * Runs the closing mode twice: Mega-Sena with a matrix chosen from the list the server supplies,
 * and Super Sete with a guarantee chosen locally. Each test picks numbers on the grid and
 * generates the games into BetBuilder. It then saves them with buttonCreate and checks that every
 * stored row uses only the chosen numbers, with one row per generated game.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Closing wheels from the server's matrices, and Super Sete's local closing. */
public class ClosingTest extends BuilderRun
{
	@Test
	public void aServerMatrixTurnsTheChosenNumbersIntoGames()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		changeMode(activity, GameMode.FECHAMENTO.getLabel());
		AppCompatSpinner matrices = activity.findViewById(R.id.spinnerMatrizes);
		// The matrix spinner fills asynchronously, and five entries are expected for Mega-Sena.
		waitUntil(() -> matrices.getAdapter() != null && matrices.getAdapter().getCount() == 5);
		String key = (String) matrices.getAdapter().getItem(1);
		// The same key later prefixes each stored game's name, as "8-6-5-6: Jogo n".
		assertTrue(key, key.startsWith("8-6-5-6: "));
		matrices.setSelection(1);
		waitUntil(() -> activity.findViewById(R.id.buttonMatrix).getVisibility() == View.VISIBLE);
		waitUntil(() -> grid(activity).getChildCount() == 60);

		pick(activity, 3, 11, 19, 27, 35, 43, 51, 59);
		waitUntil(() -> activity.findViewById(R.id.buttonSave).isEnabled());
		click(activity, R.id.buttonSave);
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE);
		// The games are read once the list shows; the next wait expects one row per game plus the
		// header.
		List<List<String>> games = BetBuilder.getGames();
		waitUntil(() -> gameList(activity).getChildCount() == games.size() + 1);

		click(activity, R.id.buttonCreate);
		// POSITIVE associates every game with the next contest, which row[4] checks.
		create(POSITIVE);
		waitUntil(() -> "Fechamento gerado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		List<String> stored = storedGames(Lottery.MEGASENA);
		assertEquals(games.size(), stored.size());
		Set<String> chosen = new HashSet<>(Arrays.asList("03", "11", "19", "27", "35", "43", "51", "59"));
		for (int i = 0; i < stored.size(); i++)
		{
			String[] row = stored.get(i).split("\\|");
			// Rows come back ordered by _id, so the i-th row is the i-th generated game, numbered
			// from 1.
			assertEquals("8-6-5-6: Jogo " + (i + 1), row[0]);
			assertEquals(String.join(" ", games.get(i)), row[1]);
			assertEquals(6, games.get(i).size());
			// Every game keeps six of the eight chosen numbers and nothing else.
			assertTrue(chosen.containsAll(games.get(i)));
			assertEquals(String.valueOf(app().getLastContestNumber() + 1), row[4]);
		}
	}

	@Test
	public void superSeteClosesLocallyWithTheChosenGuarantee()
	{
		DordaNoActivity activity = openNewGame(Lottery.SUPERSETE);
		changeMode(activity, GameMode.FECHAMENTO.getLabel());
		waitUntil(() -> activity.findViewById(R.id.layoutSuperSete).getVisibility() == View.VISIBLE);
		AppCompatSpinner guarantee = activity.findViewById(R.id.spinnerSuperSete);
		guarantee.setSelection(1);
		// The spinner's tag holds the chosen guarantee: selection 1 yields 4. The wait covers the
		// selection being reported on the next layout.
		waitUntil(() -> Integer.valueOf(4).equals(guarantee.getTag()));
		// The position formula below puts digit d in row d + 1 of seven columns, so 77 cells cover
		// the first row plus digits 0 to 9.
		waitUntil(() -> grid(activity).getChildCount() == 77);

		// column 1: 0 and 5, column 2: 1 and 6, columns 3 to 7: one digit each
		int[][] picks = {{1, 0}, {1, 5}, {2, 1}, {2, 6}, {3, 2}, {4, 3}, {5, 4}, {6, 7}, {7, 9}};
		for (int[] p : picks)
		{
			// The position is 7 * (digit + 1) + column - 1. For example, column 3 with digit 2
			// gives 7 * 3 + 2 = 23.
			grid(activity).findViewHolderForAdapterPosition(7 * (p[1] + 1) + p[0] - 1).itemView.performClick();
		}
		waitUntil(() -> activity.findViewById(R.id.buttonSave).isEnabled());
		click(activity, R.id.buttonSave);
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE);
		List<List<String>> games = BetBuilder.getGames();
		// Only columns 1 and 2 hold two digits each, so at most 2 × 2 = 4 distinct games exist;
		// the closing may need fewer.
		assertTrue(games.size() >= 1 && games.size() <= 4);

		click(activity, R.id.buttonCreate);
		create(NEGATIVE);
		waitUntil(() -> "Fechamento gerado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		List<String> stored = storedGames(Lottery.SUPERSETE);
		assertEquals(games.size(), stored.size());
		// Each number reads as its column followed by its digit: column 1 with digit 0 is "10",
		// and column 7 with digit 9 is "79".
		Set<String> chosen = new HashSet<>(Arrays.asList("10", "15", "21", "26", "32", "43", "54", "67", "79"));
		for (String row : stored)
		{
			List<String> numbers = Arrays.asList(row.split("\\|")[1].split(" "));
			assertEquals(7, numbers.size());
			assertTrue(chosen.containsAll(numbers));
			// NEGATIVE leaves every game without a contest.
			assertTrue(row.endsWith("|-"));
		}
	}
}
