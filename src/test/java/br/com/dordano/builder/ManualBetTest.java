/*
 * Picks six Mega-Sena numbers, names the bet and saves it with POSITIVE. The test expects exactly
 * one row: the name, the numbers in two-digit form, team 0, bolão 1 and the next contest.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A bet made by hand on the grid is saved and associated to the next contest. */
public class ManualBetTest extends BuilderRun
{
	@Test
	public void savesAndAssociatesABetMadeOnTheGrid()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		pick(activity, 5, 12, 23, 34, 45, 56);
		// The description becomes the nome column of the stored game.
		activity.<EditText>findViewById(R.id.game_description).setText("Meu jogo");
		click(activity, R.id.buttonSave);
		create(POSITIVE);
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

		int next = app().getLastContestNumber() + 1;
		assertEquals(Arrays.asList("Meu jogo|05 12 23 34 45 56|0|1|" + next), storedGames(Lottery.MEGASENA));
	}
}
