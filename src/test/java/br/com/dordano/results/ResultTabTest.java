/*
 * Tests the result tab of the lottery screen: the drawn numbers, the saved games checked against
 * the draw, and the prize. A bolão picker filters the games shown. An empty bolão hides the prize,
 * and with no games a button leads to the new-game page. Row helpers wait for the RecyclerView to
 * be laid out before reading it.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The result tab shows the draw and my saved games checked against it. */
public class ResultTabTest extends ResultsRun
{
	// latest Mega-Sena contest on the server: 3004, drawn 09 13 14 15 29 50; 4 hits pay 1259.64

	@Test
	public void resultTabShowsTheDrawAndTheHitsOfMyGames()
	{
		ConcursosActivity home = home();
		// Against the draw 09 13 14 15 29 50 this game hits 09, 13, 14 and 15, so it has 4 hits,
		// which pay 1259.64.
		saveGame(Lottery.MEGASENA, MEUS_JOGOS, 3004, "09", "13", "14", "15", "30", "31");
		DordaNoActivity activity = tap(home, Lottery.MEGASENA);
		resultShown(activity);

		assertEquals("Concurso: 3004 (15/12/2026)", text(activity, R.id.concurso));
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.dezenas_layout_l1)).getChildCount());
		// The first ball of the first line is the lowest drawn number, 09.
		assertEquals("09", ((TextView) ((LinearLayout) activity.findViewById(R.id.dezenas_layout_l1)).getChildAt(0)).getText().toString());
		RecyclerView list = rows(activity, 1);
		assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.acertos1Text)).getText().toString());
		String prize = "Premiação: R$ " + DordaNoApp.moneyFormat.format(1259.64);
		assertEquals(prize, ((TextView) list.getChildAt(0).findViewById(R.id.premioText)).getText().toString());
		// With one game, the tab's total prize equals that game's prize.
		assertEquals(prize, text(activity, R.id.premiacao));
		// the check wrote the hits of the game for that contest
		try (Cursor hits = dao().getDatabase().rawQuery("SELECT jc_acertos FROM jogo_concurso WHERE jc_id_concurso = 3004", null))
		{
			// One row matches contest 3004, the only game saved.
			hits.moveToFirst();
			assertEquals(4, hits.getInt(0));
		}

		// a row opens the distribution of its numbers against the draw
		list.getChildAt(0).performClick();
		assertEquals("Distribuição das Dezenas", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void bolaoPickerShowsOnlyTheGamesOfTheChosenBolao()
	{
		ConcursosActivity home = home();
		int amigos = (int) dao().saveBolao(null, "Amigos", Lottery.MEGASENA.toString(), 1);
		int trabalho = (int) dao().saveBolao(null, "Trabalho", Lottery.MEGASENA.toString(), 1);
		dao().saveBolao(null, "Vazio", Lottery.MEGASENA.toString(), 1);
		saveGame(Lottery.MEGASENA, amigos, 3004, "09", "13", "14", "15", "30", "31");
		// Against the draw this game hits only 09 and 13, the 2 hits checked after filtering.
		saveGame(Lottery.MEGASENA, trabalho, 3004, "09", "13", "20", "21", "30", "31");
		DordaNoActivity activity = tap(home, Lottery.MEGASENA);
		resultShown(activity);
		rows(activity, 2);

		shadowOf(activity).clickMenuItem(R.id.action_open_game);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView options = picker.findViewById(R.id.listView);
		// "Todos", then the install's "Meus Jogos" and mine
		assertEquals(5, options.getAdapter().getCount());
		assertTrue(options.getAdapter().getItem(0).toString().contains("Todos"));
		assertTrue(options.getAdapter().getItem(3).toString().contains("Trabalho"));
		options.performItemClick(null, 3, 3);

		waitUntil(() -> rowsNow(activity) == 1);
		RecyclerView list = activity.findViewById(R.id.lista);
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.acertos1Text)).getText().toString());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.descricaoText)).getText().toString().startsWith("Trabalho"));
		// The chosen bolão is kept on the app object as its filter.
		assertEquals(trabalho, app().getBolaoFilter().intValue());

		// an empty bolão hides the prize line; "Todos" lists both games and shows it again
		filterBolao(activity, 4);
		waitUntil(() -> activity.findViewById(R.id.withoutcon_ly).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.premiacao).getVisibility());
		filterBolao(activity, 0);
		rows(activity, 2);
		String prize = "Premiação: R$ " + DordaNoApp.moneyFormat.format(1259.64);
		// The prize comes back from the 4-hit game in "Amigos".
		waitUntil(() -> prize.equals(text(activity, R.id.premiacao)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.premiacao).getVisibility());
	}

	@Test
	public void withoutGamesTheButtonLeadsToANewGame()
	{
		DordaNoActivity activity = lottery(Lottery.QUINA);
		resultShown(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.withoutcon_ly).getVisibility());
		activity.findViewById(R.id.fab_action).performClick();
		// The button switches the pager to page 2.
		assertEquals(2, activity.getViewPager().getCurrentItem());
	}

	private static RecyclerView rows(DordaNoActivity activity, int count)
	{
		waitUntil(() -> rowsNow(activity) == count);
		return activity.findViewById(R.id.lista);
	}

	private static int rowsNow(DordaNoActivity activity)
	{
		RecyclerView list = activity.findViewById(R.id.lista);
		// Returns -1 until an adapter is set and rows are laid out, so a wait for a count never
		// passes on a list that is still being built.
		return list.getAdapter() == null || list.getChildCount() == 0 ? -1 : list.getAdapter().getItemCount();
	}
}
