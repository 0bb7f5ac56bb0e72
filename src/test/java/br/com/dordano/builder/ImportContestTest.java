/*
 * Imports a drawn contest into the current bet through the import button's dialog, which
 * importDialog fills. One test fetches a Mega-Sena contest missing from the database and expects
 * the bet, the grid and then the database to hold it. The other checks that Dupla Sena's dialog
 * offers the second draw and that a contest after the last is refused.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A drawn contest's numbers are imported into the bet, from the database or the server. */
public class ImportContestTest extends BuilderRun
{
	/**
	 * Returns the dialog still open, so each test can set more fields and confirm it itself.
	 */
	private static AlertDialog importDialog(DordaNoActivity activity, String contest)
	{
		click(activity, R.id.buttonImport);
		AlertDialog dialog = dialogWith(R.id.editConcurso);
		setText(dialog, R.id.editConcurso, contest);
		return dialog;
	}

	@Test
	public void anOlderContestComesFromTheServerOntoTheGrid() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		changeMode(activity, GameMode.RANDOMICO.getLabel());
		waitUntil(() -> activity.findViewById(R.id.buttonImport).getVisibility() == View.VISIBLE);
		// The contest is not stored locally, so confirming has to reach the server.
		assertNull(app().getDbHelper().findConcurso(Lottery.MEGASENA, 2990));
		press(importDialog(activity, "2990"), POSITIVE);

		List<String> drawn = serverDraw(Lottery.MEGASENA, 2990, "dez");
		waitUntil(() -> BetBuilder.getOrCreateBet(Lottery.MEGASENA).getNumbers().size() == 6);
		// The bet keeps the draw's order, so the two lists are compared exactly as the server
		// gives them.
		assertEquals(drawn, new ArrayList<>(BetBuilder.getOrCreateBet(Lottery.MEGASENA).getNumbers()));
		for (String n : drawn)
		{
			waitUntil(() -> number(activity, Integer.parseInt(n)).isSelected());
		}
		// The fetched contest is saved to the database along the way.
		assertEquals(2990, app().getDbHelper().findConcurso(Lottery.MEGASENA, 2990).getCon().intValue());
	}

	@Test
	public void duplaSenaOffersTheSecondDrawAndUnknownContestsAreRefused() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.DUPLASENA);
		changeMode(activity, GameMode.FECHAMENTO.getLabel());
		waitUntil(() -> activity.findViewById(R.id.buttonImport).getVisibility() == View.VISIBLE);
		int last = app().getLastContestNumber();
		press(importDialog(activity, String.valueOf(last + 1)), POSITIVE);
		// The toast is read right after pressing, with no wait; last + 1 is one past the newest
		// contest.
		assertEquals("O concurso " + (last + 1) + " não existe", ShadowToast.getTextOfLatestToast());

		AlertDialog dialog = importDialog(activity, String.valueOf(last));
		RadioGroup draws = dialog.findViewById(R.id.radioGroup);
		assertEquals(View.VISIBLE, draws.getVisibility());
		// This radio button picks the second draw, whose numbers are the server's "dez2" field.
		draws.check(R.id.radioFederalSeco);
		press(dialog, POSITIVE);
		List<String> second = serverDraw(Lottery.DUPLASENA, last, "dez2");
		waitUntil(() -> BetBuilder.getOrCreateBet(Lottery.DUPLASENA).getNumbers().size() == second.size());
		assertEquals(second, new ArrayList<>(BetBuilder.getOrCreateBet(Lottery.DUPLASENA).getNumbers()));
		assertTrue(number(activity, Integer.parseInt(second.get(0))).isSelected());
	}
}
