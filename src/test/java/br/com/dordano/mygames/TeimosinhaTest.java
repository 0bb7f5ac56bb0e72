/*
 * Tests teimosinhas, where one game is played for a run of contests, on the "Meus Jogos" panel of
 * the number-lottery screen. Each test saves games, moves to a contest and selects rows. It then
 * opens the menu action's dialog, confirms with a button and checks the toast, the panel texts and
 * the rows counted in table jogo_concurso. Creating a run, renewing it, refusing to renew it,
 * rejecting a run that overlaps an associated contest and disassociating a run are covered.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Teimosinhas (one game for a run of contests) created, renewed and stopped from "Meus Jogos". */
public class TeimosinhaTest extends MyGamesRun
{
	/** Picks the spinner's entry in the teimosinha dialog and waits for the range it shows. */
	private static void choose(AlertDialog dialog, int position, String range)
	{
		((Spinner) dialog.findViewById(R.id.spinner_concursos_teimosinha)).setSelection(position);
		// The range label is filled only after the spinner's selection is handled, so the check
		// has to wait rather than read it at once.
		TextView shown = dialog.findViewById(R.id.range_concursos);
		// From contest 3001, entry 1 yields "Concurso 3001 até 3004" and entry 0 on renewal yields
		// "Concurso 3005 até 3006", as the callers below expect.
		waitUntil(() -> shown.getVisibility() == View.VISIBLE && range.equals(shown.getText().toString()));
	}

	@Test
	public void createRenewAndStop()
	{
		start();
		// Both game ids are kept so that later counts can filter jogo_concurso by jc_id_jogo.
		long renewed = saveGame(Lottery.MEGASENA, "Renovada", "07 14 21 28 35 42");
		long stopped = saveGame(Lottery.MEGASENA, "Parada", "03 13 23 33 43 53");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		goToContest(activity, 3001);

		row(activity, "Renovada").performClick();
		// Clicking both rows selects both games, so one creation covers the two of them.
		row(activity, "Parada").performClick();
		// Under this menu id the screen opens a list dialog whose third entry creates the
		// teimosinha.
		menu(activity, R.id.action_scroll_to_checked);
		ListView items = ((AlertDialog) dialog()).getListView();
		assertEquals("Criar Teimosinha", items.getAdapter().getItem(2).toString());
		items.performItemClick(null, 2, 2);
		AlertDialog create = (AlertDialog) dialog();
		choose(create, 1, "Concurso 3001 até 3004");
		after(activity, () -> press(create, AlertDialog.BUTTON_POSITIVE));
		assertEquals("As teisominhas foram criadas com sucesso! Concurso 3001 até 3004", ShadowToast.getTextOfLatestToast());
		// 8 rows are 2 games times 4 contests (3001, 3002, 3003, 3004), and each row carries the
		// same start 3001 and end 3004.
		assertEquals(8, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_concurso_inicio = 3001 AND jc_concurso_fim = 3004 AND jc_id_concurso BETWEEN 3001 AND 3004"));

		View panel = goToContest(activity, 3004);
		assertEquals("Meus Jogos: 2 jogos associados", text(panel, R.id.selection_message));
		// The status text ends with the run's range, and the label_caixa view is shown for a game
		// inside a run.
		assertTrue(text(row(activity, "Renovada"), R.id.statusText).endsWith(": 3001 até 3004"));
		assertEquals(View.VISIBLE, row(activity, "Renovada").findViewById(R.id.label_caixa).getVisibility());

		// The last contest of the run is the latest one: "Renovar Teimosinha" -> 2 more contests
		row(activity, "Renovada").performClick();
		// On a game inside a run, the delete-game action leads to the renewal dialog and not to a
		// deletion.
		assertTrue(menuShows(activity, R.id.action_delete_game));
		menu(activity, R.id.action_delete_game);
		AlertDialog renew = (AlertDialog) dialog();
		choose(renew, 0, "Concurso 3005 até 3006");
		after(activity, () -> press(renew, AlertDialog.BUTTON_POSITIVE));
		assertEquals("A teisominha foi criada com sucesso! Concurso 3005 até 3006", ShadowToast.getTextOfLatestToast());
		// Renewing keeps the four rows of the first run and marks them with jc_renovado = 1.
		assertEquals(4, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ? AND jc_concurso_fim = 3004 AND jc_renovado = 1", renewed));
		// The renewal adds 2 new rows for contests 3005 and 3006.
		assertEquals(2, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ? AND jc_concurso_inicio = 3005 AND jc_concurso_fim = 3006", renewed));

		// "Não" records that the other one is not renewed
		row(activity, "Parada").performClick();
		menu(activity, R.id.action_delete_game);
		AlertDialog stop = (AlertDialog) dialog();
		// The negative button refuses the renewal and adds no new run.
		after(activity, () -> press(stop, AlertDialog.BUTTON_NEGATIVE));
		assertEquals("A teimosinha não foi renovada", ShadowToast.getTextOfLatestToast());
		// All 4 rows of the first run get jc_renovado = 2, and the total of 4 below shows that no
		// contest was added.
		assertEquals(4, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ? AND jc_renovado = 2", stopped));
		assertEquals(4, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ?", stopped));
	}

	@Test
	public void aRunOverAnAssociatedContestIsRefused()
	{
		start();
		long game = saveGame(Lottery.QUINA, "Quina", "05 15 25 35 45");
		DordaNoActivity activity = openMyGames(Lottery.QUINA);
		goToContest(activity, 6912);
		row(activity, "Quina").performClick();
		menu(activity, R.id.action_scroll_to_checked);
		ListView items = ((AlertDialog) dialog()).getListView();
		// Entry 1 associates the game with contest 6912 alone, the single row counted at the end.
		after(activity, () -> items.performItemClick(null, 1, 1));

		goToContest(activity, 6910);
		row(activity, "Quina").performClick();
		menu(activity, R.id.action_scroll_to_checked);
		ListView again = ((AlertDialog) dialog()).getListView();
		again.performItemClick(null, 2, 2);
		AlertDialog create = (AlertDialog) dialog();
		// The run 6910 to 6915 contains 6912, which is already associated, so creation must be
		// refused.
		choose(create, 1, "Concurso 6910 até 6915");
		press(create, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Não foi possível criar a teimosinha, pois já existe jogo associado", ShadowToast.getTextOfLatestToast());
		// The refused creation leaves only the earlier single association.
		assertEquals(1, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ?", game));
	}

	@Test
	public void disassociatingARunRemovesAllItsContests()
	{
		start();
		long game = saveGame(Lottery.MEGASENA, "Teimosa", "07 14 21 28 35 42");
		associate(Lottery.MEGASENA, game, 3000, 3000, 3003);
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		// Contest 3002 lies inside the seeded run, so the confirmation below warns about the
		// additional contests.
		goToContest(activity, 3002);
		row(activity, "Teimosa").performClick();
		assertTrue(menuShows(activity, R.id.action_scroll_to_not_checked));
		// Under this menu id the selected game is disassociated, after a confirmation dialog.
		menu(activity, R.id.action_scroll_to_not_checked);
		AlertDialog confirm = (AlertDialog) dialog();
		assertEquals("Os jogos selecionados serão desassociados do concurso 3002."
				+ " Há jogos com concursos adicionais (teimosinha), que também serão desassociados. Deseja continuar?",
				((TextView) confirm.findViewById(R.id.desassociar_message)).getText().toString());
		View panel = after(activity, () -> press(confirm, AlertDialog.BUTTON_POSITIVE));
		// Zero rows remain, so every contest of the run is removed and not only 3002.
		assertEquals(0, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ?", game));
		assertEquals("Meus Jogos: Não há jogos associados", text(panel, R.id.selection_message));
	}
}
