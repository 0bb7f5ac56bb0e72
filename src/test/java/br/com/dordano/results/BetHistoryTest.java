/*
 * Tests "Consultar" on a saved game. A helper saves the numbers, selects the bet on the lottery
 * screen and taps the button, then returns the intent for the consultation screen. That intent is
 * opened and its list of hits, summary and filter are checked. Other tests cover a query to an
 * unreachable server and a Federal ticket. Rows are read by list child index, so header views
 * shift the positions used.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConsultaDezenasActivity;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Consultar" on a saved game lists the past contests it hit, with a summary and a filter. */
public class BetHistoryTest extends ResultsRun
{
	// on the server this bet hits 5 in contest 2986 and 4 in 3004; the other 22 contests pay nothing

	@Test
	public void consultShowsTheSummaryAndThePastHitsAndFilters()
	{
		// The seven numbers against the server's contests give the summary and hits asserted
		// below.
		ConsultaDezenasActivity consulta = open(consult("05", "09", "13", "14", "15", "17", "31"), ConsultaDezenasActivity.class);
		waitUntil(() -> consulta.findViewById(R.id.lista_acertos) != null);
		ListView list = consulta.findViewById(R.id.lista_acertos);
		// Three children show the two hit contests at positions 1 and 2 after a leading child.
		waitUntil(() -> list.getChildCount() == 3);

		// Labels come before counts because texts walks the views in layout order. The counts 8 +
		// 11 + 3 + 0 + 1 + 1 + 0 make 24 contests: the 22 that pay nothing plus the 5-hit and
		// 4-hit ones.
		assertEquals(Arrays.asList("0 acerto", "1 acerto", "2 acertos", "3 acertos", "8", "11", "3", "0",
				"4 acertos", "5 acertos", "6 acertos", "1", "1", "0"), texts(consulta.findViewById(R.id.resumo_container), new ArrayList<>()));
		// The newest contest, 3004, comes before 2986.
		assertEquals("Concurso 3004: 15/12/2026", rowText(list, 1, R.id.concursoDataTextView));
		assertEquals("4", rowText(list, 1, R.id.acertosTextView));
		assertEquals("Concurso 2986: 03/11/2026", rowText(list, 2, R.id.concursoDataTextView));
		assertEquals("5", rowText(list, 2, R.id.acertosTextView));

		// filter: only the contests with a quina
		shadowOf(consulta).clickMenuItem(R.id.menuAcaoFiltrar);
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Quina", filter.getListView().getAdapter().getItem(2).toString());
		// Entry 2, "Quina", keeps only contests with 5 hits.
		filter.getListView().performItemClick(null, 2, 2);
		// One data row remains, 2986, shown as two children together with the leading one.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() == 1 && list.getChildCount() == 2);
		assertEquals("Resultados com 5 acertos", ShadowToast.getTextOfLatestToast());
		assertEquals("Concurso 2986: 03/11/2026", rowText(list, 1, R.id.concursoDataTextView));
	}

	@Test
	public void failedQueryShowsTheAppsMessageAndCloses()
	{
		Intent query = consult("05", "09", "13", "14", "15", "17");
		// The property is set after consult, so saving and tapping used the normal server and only
		// the consultation screen hits an unreachable port.
		System.setProperty("br.com.dordano.server", "https://localhost:1/rest/v1");
		ConsultaDezenasActivity consulta = open(query, ConsultaDezenasActivity.class);
		// The screen finishes itself after showing the failure toast.
		waitUntil(consulta::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conexão indisponível"));
	}

	@Test
	public void federalTicketListsItsPrizes()
	{
		// 63176 was the 5th prize of contest 6039
		ConsultaDezenasActivity consulta = open(consult(Lottery.FEDERAL, 6044, "63176"), ConsultaDezenasActivity.class);
		waitUntil(() -> consulta.findViewById(R.id.lista_acertos) != null);
		ListView list = consulta.findViewById(R.id.lista_acertos);
		// with ads on, a banner header comes first
		waitUntil(() -> list.getCount() == list.getHeaderViewsCount() + 1 && list.getChildCount() == list.getCount());
		// The first data row comes right after any header views.
		int row = list.getHeaderViewsCount();
		assertEquals("Concurso 6039: 25/11/2026", rowText(list, row, R.id.concurso));
		assertEquals("63176", rowText(list, row, R.id.dezena));
		assertEquals("5º Prêmio", rowText(list, row, R.id.premio));
	}

	private Intent consult(String... numbers)
	{
		// Mega-Sena at contest 3004 is the default for the tests that only pass numbers.
		return consult(Lottery.MEGASENA, 3004, numbers);
	}

	/** Saves the game, selects it in "Meus Jogos" and taps "Consultar". */
	private Intent consult(Lottery lottery, int contest, String... numbers)
	{
		ConcursosActivity home = home();
		saveGame(lottery, MEUS_JOGOS, contest, numbers);
		// The Federal lottery opens its own screen class, and the others open DordaNoActivity.
		Class<? extends Activity> screen = lottery == Lottery.FEDERAL ? LoteriaFederalActivity.class : DordaNoActivity.class;
		Activity activity = tap(home, lottery, screen);
		(activity instanceof DordaNoActivity ? ((DordaNoActivity) activity).getViewPager() : ((LoteriaFederalActivity) activity).getViewPager()).setCurrentItem(1);
		RecyclerView bets = activity.findViewById(R.id.betsRecyclerView);
		// Exactly one bet was saved, so it is awaited and selected as child 0.
		waitUntil(() -> bets.getChildCount() == 1);
		bets.getChildAt(0).performClick();
		View consult = activity.findViewById(R.id.button_associate);
		// The button appears only once a bet is selected, so the click has to wait for it.
		waitUntil(() -> consult.getVisibility() == View.VISIBLE);
		consult.performClick();
		Intent query = shadowOf(activity).getNextStartedActivity();
		// The numbers reach the consultation screen as one space-separated string.
		assertEquals(String.join(" ", numbers), query.getStringExtra("dezenas_consulta"));
		return query;
	}

	private static String rowText(ListView list, int child, int id)
	{
		// The child index counts header views as well as data rows.
		return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
	}

	/**
	 * Collects texts depth-first in child order, descending through nested groups, and returns the
	 * same list it was given.
	 */
	private static List<String> texts(View view, List<String> found)
	{
		if (view instanceof TextView)
		{
			found.add(((TextView) view).getText().toString());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				texts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
