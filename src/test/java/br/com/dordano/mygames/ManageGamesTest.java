/*
 * Tests how games are selected on the "Meus Jogos" tab and acted on from the toolbar menu.
 * Clicking a row toggles its checkbox and updates the panel's selection message. The assertions
 * tie each menu id to its action: action_scroll_to_checked opens the association choices,
 * action_scroll_to_not_checked disassociates, action_scroll_to_volante deletes,
 * action_scroll_to_card edits and action_scroll_to_batch copies. Actions that reload the list run
 * through after, which returns the panel found after the reload; the tests reassign panel from it
 * instead of keeping the old view. Results are checked through toasts, panel text and the jogo and
 * jogo_concurso rows.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Selecting saved games on "Meus Jogos" and acting on them from the menu. */
public class ManageGamesTest extends MyGamesRun
{
	@Test
	public void selectAssociateDisassociateAndDelete()
	{
		start();
		long a = saveGame(Lottery.MEGASENA, "Família", "04 15 23 37 42 58");
		long b = saveGame(Lottery.MEGASENA, null, "01 02 03 04 05 06");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		// A game saved without a name is titled "Jogo <id>", prefixed with its bolão "Meus Jogos".
		assertEquals(2, list(activity).getChildCount());
		assertEquals("Meus Jogos - Jogo " + b, text(row(activity, "Jogo " + b), R.id.titleText));

		View panel = activity.findViewById(R.id.loterias_meus_jogos);
		View family = row(activity, "Família");
		family.performClick();
		assertTrue(((CheckBox) family.findViewById(R.id.object_selected)).isChecked());
		assertEquals("Meus Jogos: 1 jogo selecionado", text(panel, R.id.selection_message));

		// Associar -> "Associar ao Concurso 3004"
		menu(activity, R.id.action_scroll_to_checked);
		// Item 1 associates to the current contest, 3004 here; item 0 associates to all contests,
		// as a later test shows.
		ListView items = ((AlertDialog) dialog()).getListView();
		assertEquals("Associar ao Concurso 3004", items.getAdapter().getItem(1).toString());
		// after hands back the panel found after the reload, so later assertions read the current
		// view.
		panel = after(activity, () -> items.performItemClick(null, 1, 1));
		assertEquals("O jogo foi associado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ? AND jc_id_concurso = 3004", a));
		assertEquals("Meus Jogos: 1 jogo associado", text(panel, R.id.selection_message));
		// An associated game's status line begins with "Associado em ".
		assertTrue(text(row(activity, "Família"), R.id.statusText).startsWith("Associado em "));

		// Desassociar
		row(activity, "Família").performClick();
		// The confirmation names the contest the selected games will be removed from.
		menu(activity, R.id.action_scroll_to_not_checked);
		AlertDialog confirm = (AlertDialog) dialog();
		assertEquals("Os jogos selecionados serão desassociados do concurso 3004. Deseja continuar?",
				((TextView) confirm.findViewById(R.id.desassociar_message)).getText().toString());
		panel = after(activity, () -> press(confirm, AlertDialog.BUTTON_POSITIVE));
		assertEquals("O jogo foi desassociado com sucesso!", ShadowToast.getTextOfLatestToast());
		// Disassociating removes every jogo_concurso row of the game, not only the one for 3004.
		assertEquals(0, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_jogo = ?", a));
		assertEquals("Meus Jogos: Não há jogos associados", text(panel, R.id.selection_message));

		// Excluir both
		row(activity, "Família").performClick();
		row(activity, "Jogo " + b).performClick();
		assertEquals("Meus Jogos: 2 jogos selecionados", text(panel, R.id.selection_message));
		// With both rows selected, this item asks for confirmation, then deletes both games.
		menu(activity, R.id.action_scroll_to_volante);
		AlertDialog delete = (AlertDialog) dialog();
		after(activity, () -> press(delete, AlertDialog.BUTTON_POSITIVE));
		assertEquals("Jogos excluídos com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT COUNT(*) FROM jogo WHERE loteria = 'MEGASENA'"));
		// With no games left the list is hidden, and the generate button moves the pager to page
		// 2, the builder.
		assertEquals(View.GONE, list(activity).getVisibility());
		activity.findViewById(R.id.button_generate).performClick();
		assertEquals(2, activity.getViewPager().getCurrentItem());
	}

	@Test
	public void selectAllThenAssociateEveryGame()
	{
		start();
		saveGame(Lottery.LOTOFACIL, null, "01 02 03 04 05 06 07 08 09 10 11 12 13 14 15");
		saveGame(Lottery.LOTOFACIL, null, "11 12 13 14 15 16 17 18 19 20 21 22 23 24 25");
		saveGame(Lottery.LOTOFACIL, null, "01 03 05 07 09 11 13 15 17 19 21 23 25 02 04");
		DordaNoActivity activity = openMyGames(Lottery.LOTOFACIL);
		assertTrue(menuShows(activity, R.id.action_select_games));
		menu(activity, R.id.action_select_games);
		View panel = activity.findViewById(R.id.loterias_meus_jogos);
		assertEquals("Meus Jogos: 3 jogos selecionados", text(panel, R.id.selection_message));
		assertTrue(menuShows(activity, R.id.action_share));
		for (int i = 0; i < list(activity).getChildCount(); i++)
		{
			assertTrue(((CheckBox) list(activity).getChildAt(i).findViewById(R.id.object_selected)).isChecked());
		}
		assertEquals("Desmarcar Todos", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
				.findItem(R.id.action_select_games).getTitle().toString());

		menu(activity, R.id.action_scroll_to_checked);
		ListView items = ((AlertDialog) dialog()).getListView();
		after(activity, () -> items.performItemClick(null, 1, 1));
		assertEquals("Os jogos foram associados com sucesso!", ShadowToast.getTextOfLatestToast());
		// The current Lotofácil contest is 3584 here, and all three games are linked to it.
		assertEquals(3, count("SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_concurso = 3584"));
	}

	/** Clicks the number's button in the builder's grid. */
	private static void clickNumber(DordaNoActivity activity, String number)
	{
		// Finds the builder grid's cell by its exact text, for example "07", and clicks it; a
		// missing number fails the test instead of passing silently.
		ViewGroup grid = activity.findViewById(R.id.loterias_page).findViewById(R.id.numberGridView);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			View cell = grid.getChildAt(i);
			if (cell instanceof TextView && number.equals(((TextView) cell).getText().toString()))
			{
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no number " + number);
	}

	@Test
	public void editAndCopyInTheBuilder()
	{
		start();
		long game = saveGame(Lottery.MEGASENA, "Família", "01 02 03 04 05 06");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);

		// Editar: the builder opens the saved game; Salvar changes it in place
		row(activity, "Família").performClick();
		// Editing loads the saved game, name included, into the builder on page 2; the wait below
		// covers both steps.
		menu(activity, R.id.action_scroll_to_card);
		EditText name = activity.findViewById(R.id.loterias_page).findViewById(R.id.game_description);
		waitUntil(() -> activity.getViewPager().getCurrentItem() == 2 && "Família".equals(name.getText().toString()));
		name.setText("Família Silva");
		// The save runs inside after and waits for its toast there, so after's reload wait starts
		// only once the save has finished.
		after(activity, () -> {
			activity.findViewById(R.id.buttonSave).performClick();
			waitUntil(() -> "Jogo alterado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(1, count("SELECT COUNT(*) FROM jogo WHERE _id = ? AND nome = 'Família Silva'", game));
		// Still one game, so Salvar changed the row in place.
		assertEquals(1, count("SELECT COUNT(*) FROM jogo"));

		// Copiar: the builder gets the numbers only; one more number makes a new game
		activity.getViewPager().setCurrentItem(1);
		row(activity, "Família Silva").performClick();
		menu(activity, R.id.action_scroll_to_batch);
		EditText copyName = activity.findViewById(R.id.loterias_page).findViewById(R.id.game_description);
		// Copying brings the numbers without the name, so the description field is empty.
		waitUntil(() -> activity.getViewPager().getCurrentItem() == 2 && copyName.getText().toString().isEmpty());
		// A seventh number makes this a new game; Salvar then asks for confirmation before
		// creating it.
		clickNumber(activity, "07");
		activity.findViewById(R.id.buttonSave).performClick();
		AlertDialog create = (AlertDialog) dialog();
		after(activity, () -> {
			press(create, AlertDialog.BUTTON_POSITIVE);
			waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The new row has seven numbers, and the original keeps its six.
		assertEquals(1, count("SELECT COUNT(*) FROM jogo WHERE _id <> ? AND dezenas = '01 02 03 04 05 06 07'", game));
		assertEquals(1, count("SELECT COUNT(*) FROM jogo WHERE _id = ? AND dezenas = '01 02 03 04 05 06'", game));
	}

	@Test
	public void associateToAllContestsAndListTheContests()
	{
		start();
		long run = saveGame(Lottery.MEGASENA, "Teimosa", "07 14 21 28 35 42");
		// Teimosa is tied to the run of contests 3001 to 3004 before the all-contests choice.
		associate(Lottery.MEGASENA, run, 3001, 3001, 3004);
		saveGame(Lottery.MEGASENA, "Simples", "01 02 03 04 05 06");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		row(activity, "Teimosa").performClick();
		row(activity, "Simples").performClick();
		menu(activity, R.id.action_scroll_to_checked);
		ListView items = ((AlertDialog) dialog()).getListView();
		assertEquals("Associar a todos os concursos", items.getAdapter().getItem(0).toString());
		// Since one selected game is already tied to contests, a warning is shown before anything
		// is saved.
		items.performItemClick(null, 0, 0);
		AlertDialog warning = (AlertDialog) dialog();
		assertEquals("Estes jogos estão associados a outros concursos.\n\nDeseja continuar?",
				((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		after(activity, () -> press(warning, AlertDialog.BUTTON_POSITIVE));
		assertEquals("Os jogos foram associados com sucesso!", ShadowToast.getTextOfLatestToast());
		// Associating to all contests is stored as recorrente = 1 on each game.
		assertEquals(2, count("SELECT COUNT(*) FROM jogo WHERE recorrente = 1"));

		// "Concursos associados" lists each selected game's contests, newest game first
		row(activity, "Teimosa").performClick();
		row(activity, "Simples").performClick();
		activity.findViewById(R.id.associated_games).performClick();
		ListView contests = dialog().findViewById(R.id.list_associated_games);
		waitUntil(() -> contests.getChildCount() == 6);
		String[][] expected = {{"Simples", "Todos", "\u2713"}, {"Teimosa", "3004", "T"}, {"Teimosa", "3003", "T"},
				{"Teimosa", "3002", "T"}, {"Teimosa", "3001", "T"}, {"Teimosa", "Todos", "\u2713"}};
		for (int i = 0; i < expected.length; i++)
		{
			View line = contests.getChildAt(i);
			assertEquals(expected[i][0], text(line, R.id.nomeTextView));
			assertEquals(expected[i][1], text(line, R.id.concursoText));
			assertEquals(expected[i][2], text(line, R.id.badgeTextView));
		}
	}
}
