/*
 * Drives the "Novo Jogo" tab through the BuilderRun helpers and checks the rows that reach the
 * jogo table through storedGames. Dia de Sorte refuses a save until a month is selected. Timemania
 * keeps the selected team and a bolão that was saved before the tab opened. Mega-Sena keeps save
 * disabled below six numbers and refuses a second save of the same numbers.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.database.IndexedLabel;
import br.com.dordano.game.Lottery;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules of a new bet: the lottery's extras (month, team), the bolão, and bets the app refuses. */
public class BetRulesTest extends BuilderRun
{
	@Test
	public void diaDeSorteNeedsTheMonthOfLuck()
	{
		DordaNoActivity activity = openNewGame(Lottery.DIADESORTE);
		pick(activity, 1, 4, 9, 16, 22, 27, 31);
		click(activity, R.id.buttonSave);
		// No month is selected yet, so the save stops at this toast and nothing is stored.
		waitUntil(() -> "Informe o Mês de Sorte".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Collections.emptyList(), storedGames(Lottery.DIADESORTE));

		RecyclerView months = activity.findViewById(R.id.recyclerMeses);
		// The month at adapter position 2 shows up as 3 in the time_coracao field of the expected
		// row.
		months.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertTrue(months.findViewHolderForAdapterPosition(2).itemView.isSelected());
		click(activity, R.id.buttonSave);
		// NEGATIVE creates the game without a contest, which is why the row ends in "-".
		create(NEGATIVE);
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("|01 04 09 16 22 27 31|3|1|-"), storedGames(Lottery.DIADESORTE));
	}

	@Test
	public void timemaniaKeepsTheTeamAndTheChosenBolao()
	{
		start();
		// The bolão is saved before the tab opens, so the bolão spinner lists it; position 1 is
		// expected to be this bolão, whose id the final row checks.
		long bolao = app().getDbHelper().saveBolao(null, "Amigos", null, 4);
		DordaNoActivity activity = openTab(Lottery.TIMEMANIA);
		AppCompatSpinner teams = activity.findViewById(R.id.spinTimeMania);
		teams.setSelection(9);
		AppCompatSpinner boloes = activity.findViewById(R.id.multiplicadores);
		boloes.setSelection(1);
		pick(activity, 3, 8, 15, 22, 37, 41, 50, 64, 71, 80);
		// With deviceSpinners, selections are reported on the next layout, so this pass lets both
		// spinner selections apply before the team is read.
		waitUntil(() -> true);
		IndexedLabel team = (IndexedLabel) teams.getSelectedItem();
		click(activity, R.id.buttonSave);
		// POSITIVE associates the game with the next contest, the last contest number plus one.
		create(POSITIVE);
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("|03 08 15 22 37 41 50 64 71 80|" + team.getIndex() + "|" + bolao + "|" + (app().getLastContestNumber() + 1)),
				storedGames(Lottery.TIMEMANIA));
	}

	@Test
	public void anIncompleteOrRepeatedBetIsRefused()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		pick(activity, 7, 14, 21, 28, 35);
		// With five of six numbers picked, both buttons stay disabled; the sixth pick enables
		// save.
		assertFalse(activity.findViewById(R.id.buttonSave).isEnabled());
		assertFalse(activity.findViewById(R.id.button).isEnabled());
		pick(activity, 42);
		assertTrue(activity.findViewById(R.id.buttonSave).isEnabled());
		click(activity, R.id.buttonSave);
		create(NEGATIVE);
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

		// After a save the grid is rebuilt, so the wait lasts until all 60 buttons are back and 7
		// is no longer selected before the same six numbers are picked again.
		waitUntil(() -> grid(activity) != null && grid(activity).getChildCount() >= 60 && !number(activity, 7).isSelected());
		pick(activity, 7, 14, 21, 28, 35, 42);
		click(activity, R.id.buttonSave);
		waitUntil(() -> "Já existe um jogo salvo com estas dezenas".equals(ShadowToast.getTextOfLatestToast()));
		// The repeated numbers are refused, so only the first game is stored.
		assertEquals(1, storedGames(Lottery.MEGASENA).size());
	}
}
