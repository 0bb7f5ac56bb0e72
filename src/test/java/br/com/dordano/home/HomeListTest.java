/*
 * Exercises the home list of lotteries under Robolectric. Each test starts the app through the
 * inherited start and home helpers, then drives the list with menu clicks, synthetic touch events
 * or card taps. It checks both the rows on screen and the values stored under config keys such as
 * ordem_loterias and ordenacao_loterias. The two codes helpers turn the screen and an array of
 * lotteries into comparable lists of codes. To check that a change persists, a fresh
 * ConcursosActivity is opened and shown waits until all its rows are laid out.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home list's sort, drag, hide, restore, reload and card taps. */
public class HomeListTest extends HomeRun
{
	/**
	 * Reads the code label of each laid-out child of the list, in screen order. This equals the
	 * adapter's full content only after shown has waited until every item has a child, which the
	 * tall screen configured on HomeRun makes possible.
	 */
	private static List<String> codes(ConcursosActivity home)
	{
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			codes.add(((TextView) list.getChildAt(i).findViewById(R.id.nomeLoteriaTextView)).getText().toString());
		}
		return codes;
	}

	/**
	 * Codes of the given lotteries in argument order, for comparing against the on-screen list;
	 * with no arguments the result is empty.
	 */
	private static List<String> codes(Lottery... lotteries)
	{
		List<String> codes = new ArrayList<>();
		for (Lottery lottery : lotteries)
		{
			codes.add(lottery.getCode());
		}
		return codes;
	}

	/**
	 * One event of a gesture: the down time stays the same for DOWN, MOVE and UP while the event
	 * time is the current uptime, so callers pass the same down value for every step of one
	 * gesture. The event is recycled right after dispatch.
	 */
	private static void touch(View target, long down, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The row index is a child position, not an adapter position. Returns the next intent the home
	 * started, which each call consumes, so consecutive taps each see only their own intent.
	 */
	private static Intent tap(ConcursosActivity home, int row)
	{
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		list.getChildAt(row).findViewById(R.id.card).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void sortByPrizeIsSavedAndCardsOpenTheirLotteryScreen() throws Exception
	{
		ConcursosActivity home = home(start());
		// With no saved choice the sort key is PADRAO and the rows follow Lottery.values() order.
		assertEquals("PADRAO", config(home, "ordenacao_loterias"));
		assertEquals(codes(Lottery.values()), codes(home));

		shadowOf(home).clickMenuItem(R.id.action_sort);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("Estimativa de Prêmio", items.getAdapter().getItem(0).toString());
		// Picks the first of the three sort options, prize estimate; the label and the stored key
		// change at once.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		assertEquals("Ordenado por: Estimativa de Prêmio", ((TextView) home.findViewById(R.id.txtOrderLabel)).getText().toString());
		assertEquals("MAIOR_PREMIACAO", config(home, "ordenacao_loterias"));
		Lottery[] byPrize = Lottery.values();
		DordaNoApp app = (DordaNoApp) home.getApplication();
		// Expected order: comparing the negated epr of each lottery's latest contest puts the
		// highest estimate first, e.g. estimates 5, 40 and 12 sort as 40, 12, 5. Arrays.sort on
		// objects is stable, so ties keep values() order.
		Arrays.sort(byPrize, Comparator.comparing((Lottery l) -> -app.getDbHelper().findUltimoConcurso(l).getEpr()));
		// The list reorders after the choice, so this polls until the screen matches.
		waitUntil(() -> codes(byPrize).equals(codes(home)));

		Intent mega = tap(home, Arrays.asList(byPrize).indexOf(Lottery.MEGASENA));
		assertEquals(DordaNoActivity.class.getName(), mega.getComponent().getClassName());
		assertEquals(Lottery.MEGASENA, app.getSelectedGame());
		// A card tap starts its screen with new-task and clear-top flags and finishes the home
		// list.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, mega.getFlags());
		assertTrue(home.isFinishing());
		// The home is already finishing but its views still answer clicks, so further cards can be
		// tapped to check their target screens.
		Intent federal = tap(home, Arrays.asList(byPrize).indexOf(Lottery.FEDERAL));
		assertEquals(LoteriaFederalActivity.class.getName(), federal.getComponent().getClassName());
		assertEquals(Lottery.FEDERAL, app.getSelectedGame());
		Intent lotogol = tap(home, Arrays.asList(byPrize).indexOf(Lottery.LOTOGOL));
		assertEquals(LoteriaEsportivaActivity.class.getName(), lotogol.getComponent().getClassName());
		assertEquals(Lottery.LOTOGOL, app.getSelectedGame());
	}

	@Test
	public void dragMovesACardAndTheNewOrderStays()
	{
		ConcursosActivity home = home(start());
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		// Lets pending layout settle before row geometry is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View first = list.getChildAt(0);
		// The touch point is the center of the first row.
		float x = first.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		// Holding the finger past the long-press timeout, plus margin, is what starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		// Moves in ten steps to 1.3 row heights lower, idling 20 ms each. With 100-pixel rows the
		// finger ends 130 pixels down, at 180, past the second row's middle at 150. The stored
		// order checked below expects the first two entries to swap.
		for (int i = 1; i <= 10; i++)
		{
			touch(list, down, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.3f * i / 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		touch(list, down, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.3f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// The message argument prints the stored order if the prefix check fails.
		assertTrue(config(home, "ordem_loterias"), config(home, "ordem_loterias").startsWith("LOTOFACIL, MEGASENA, QUINA"));
		// A new activity reads the stored order, proving the drag result outlives the screen.
		ConcursosActivity again = shown(open(new Intent(home, ConcursosActivity.class), ConcursosActivity.class));
		assertEquals(codes(Lottery.LOTOFACIL, Lottery.MEGASENA, Lottery.QUINA), codes(again).subList(0, 3));
	}

	@Test
	public void swipeHidesACardAndRestoreBringsItBack()
	{
		ConcursosActivity home = home(start());
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		Toolbar toolbar = home.findViewById(R.id.mainToolbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The restore item stays hidden while no card is hidden.
		assertFalse(toolbar.getMenu().findItem(R.id.action_reset).isVisible());

		View row = list.getChildAt(1);
		View card = row.findViewById(R.id.card);
		View hide = row.findViewById(R.id.linearJogos);
		int left = card.getLeft();
		// The swipe starts 40 pixels from the list's right edge on the second row.
		float x = list.getWidth() - 40;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		// Drags left by 1.5 hide-button widths in ten steps, e.g. a 200-pixel button gives a
		// 300-pixel drag.
		for (int i = 1; i <= 10; i++)
		{
			touch(list, down, MotionEvent.ACTION_MOVE, x - hide.getWidth() * 1.5f * i / 10, y);
		}
		touch(list, down, MotionEvent.ACTION_UP, x - hide.getWidth() * 1.5f, y);
		// On release the card rests shifted left by exactly one button width, exposing the hide
		// control.
		assertEquals(left - hide.getWidth(), card.getLeft());
		hide.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// Eleven cards before, ten after; the hidden lottery leaves the stored order and the
		// restore item appears.
		assertEquals(10, list.getAdapter().getItemCount());
		assertFalse(config(home, "ordem_loterias").contains("LOTOFACIL"));
		assertTrue(toolbar.getMenu().findItem(R.id.action_reset).isVisible());
		ConcursosActivity again = shown(open(new Intent(home, ConcursosActivity.class), ConcursosActivity.class));
		assertFalse(codes(again).contains("LF"));

		shadowOf(again).clickMenuItem(R.id.action_reset);
		// Restore reloads the list asynchronously. The returned card goes last, and its name is
		// appended at the end of the stored order.
		waitUntil(() -> ((RecyclerView) again.findViewById(R.id.rv_concursos)).getAdapter().getItemCount() == 11);
		assertEquals("LF", codes(again).get(10));
		assertTrue(config(again, "ordem_loterias").endsWith("LOTOGOL, LOTOFACIL"));
	}

	@Test
	public void theLastCardCannotBeHidden()
	{
		ConcursosActivity home = home(start());
		((DordaNoApp) home.getApplication()).getDbHelper().setConfig("ordem_loterias", "QUINA");
		ConcursosActivity only = shown(open(new Intent(home, ConcursosActivity.class), ConcursosActivity.class));
		RecyclerView list = only.findViewById(R.id.rv_concursos);
		assertEquals(1, list.getAdapter().getItemCount());
		// Hiding the only card is refused with a toast, leaving both the list and the stored order
		// unchanged.
		list.getChildAt(0).findViewById(R.id.linearJogos).performClick();
		assertEquals("Não é possível remover todas as loterias", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("QUINA", config(only, "ordem_loterias"));
	}

	@Test
	public void reloadDownloadsTheResultsAgain()
	{
		ConcursosActivity home = home(start());
		DordaNoApp app = (DordaNoApp) home.getApplication();
		// Empties one contest table so the reload has data to fetch again.
		app.getDbHelper().getDatabase().delete("megasena_concurso", null, null);

		shadowOf(home).clickMenuItem(R.id.action_reload);
		Intent reload = shadowOf(home).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), reload.getComponent().getClassName());
		// The reload goes through the launcher with the atualize extra set and closes the home
		// list.
		assertTrue(reload.getBooleanExtra("atualize", false));
		assertTrue(home.isFinishing());
		StartActivity start = open(reload, StartActivity.class);
		// The launcher downloads and then starts the next screen; this polls until it has.
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		ConcursosActivity again = home(start);
		assertEquals(codes(Lottery.values()), codes(again));

		// With the server stopped, a reload still ends on the home list, and a connection toast
		// explains the failure.
		server.stop();
		shadowOf(again).clickMenuItem(R.id.action_reload);
		StartActivity offline = open(shadowOf(again).getNextStartedActivity(), StartActivity.class);
		waitUntil(() -> shadowOf(offline).peekNextStartedActivity() != null);
		assertEquals(ConcursosActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Conexão indisponível.\nVerifique a conexão do seu dispositivo", ShadowToast.getTextOfLatestToast());
	}
}
