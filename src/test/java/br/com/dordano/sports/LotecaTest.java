/*
 * Exercises the Loteca screen. It covers the 14-match wizard that creates a bet, the result page
 * that checks saved bets against drawn contest 1254, and the "Meus Jogos" list where bets are
 * selected, repeated, edited and deleted. The programme of contest 1255 supplies the matches for
 * the next contest. The helpers mark a fixed pattern with one duplo, save a bet by name and read
 * cells from grids. Pages are rebuilt after saves and contest changes, so the tests look views up
 * again and wait on counts instead of keeping old references.
 */
package br.com.dordano.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Loteca wizard from the programme, the bet checked on the result page, and saved Loteca bets managed. */
public class LotecaTest extends SportsRun
{
	/** Marks home wins on every match plus the draw on the first one: one "duplo". */
	private static void markHomeWinsAndADraw(LoteriaEsportivaActivity loteca)
	{
		ViewGroup matches = loteca.findViewById(R.id.ListaJogos);
		assertEquals(14, matches.getChildCount());
		for (int i = 0; i < 14; i++)
		{
			// Marking the home win on every match gives each one a guess.
			matches.getChildAt(i).findViewById(R.id.Mandante).performClick();
		}
		// The extra draw on match 1 makes it a duplo, which a bet needs at least once.
		matches.getChildAt(0).findViewById(R.id.Empate).performClick();
	}

	private static void save(LoteriaEsportivaActivity loteca, String name)
	{
		((EditText) loteca.findViewById(R.id.NomeJogo)).setText(name);
		loteca.findViewById(R.id.button_send).performClick();
	}

	private static TextView cell(View grid, int row, int column)
	{
		// The grid's child at the row index is itself a group, and its child at the column index
		// is the cell.
		return (TextView) ((ViewGroup) ((ViewGroup) grid).getChildAt(row)).getChildAt(column);
	}

	/** The rows of a list once laid out, waiting for the (rebuilt) page to fill it. */
	private static RecyclerView rows(LoteriaEsportivaActivity loteca, int list, int count)
	{
		// The item count alone is not enough. The list is laid out and must also show that many
		// children, so that getChildAt reaches them.
		waitUntil(() -> {
			RecyclerView rv = loteca.findViewById(list);
			if (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() != count)
			{
				return false;
			}
			layOut(rv);
			return rv.getChildCount() == count;
		});
		// The list is looked up again, since the one checked in the wait may have been replaced.
		return loteca.findViewById(list);
	}

	@Test
	public void betFromTheProgrammeIsSavedAndABetOnTheDrawIsChecked()
	{
		LoteriaEsportivaActivity loteca = tap(home(), Lottery.LOTECA, LoteriaEsportivaActivity.class);
		waitUntil(() -> loteca.findViewById(R.id.ListaJogos) != null && ((ViewGroup) loteca.findViewById(R.id.ListaJogos)).getChildCount() == 14);

		// next contest: the matches come from the programme of contest 1254
		loteca.findViewById(R.id.proximoConcurso).performClick();
		// "Next contest" loads the matches of the 1255 programme.
		ViewGroup matches = loteca.findViewById(R.id.ListaJogos);
		assertEquals("JUVENTUDE/RS", text(matches.getChildAt(0), R.id.Mandante));
		assertEquals("MARÍLIA/SP", text(matches.getChildAt(0), R.id.Visitante));
		markHomeWinsAndADraw(loteca);
		// One duplo is 2 combinations, and at the 1.5 per bet seen in the triples test that costs
		// 3.
		assertEquals("Novo Jogo: 1 duplo: R$ " + DordaNoApp.moneyFormat.format(3d), text(loteca.getWindow().getDecorView(), R.id.novoJogo));
		save(loteca, "Próximo");
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// The bet is tied to contest 1255 with a value of 3.
		assertEquals("1255 3", query(loteca, "SELECT jc_id_concurso || ' ' || jc_valor FROM jogo_concurso JOIN jogo ON _id = jc_id_jogo WHERE nome = 'Próximo'"));
		// dezenas holds the matches as JSON, and "e" is "1" on match 1, where the draw is marked.
		assertTrue(query(loteca, "SELECT dezenas FROM jogo WHERE nome = 'Próximo'").startsWith(
				"[{\"d\":\"SÁB 19/12\",\"e\":\"1\",\"r1\":\"1\",\"r2\":\"0\",\"t1\":\"JUVENTUDE/RS\",\"t2\":\"MARÍLIA/SP\"}"));

		// a bet on the drawn contest 1254: 5 hits (the draw of match 1 and four home wins)
		ShadowToast.reset();
		// The wizard is rebuilt after a save, so the wait needs the current-contest button and 14
		// fresh matches.
		waitUntil(() -> loteca.findViewById(R.id.concursoAtual) != null && ((ViewGroup) loteca.findViewById(R.id.ListaJogos)).getChildCount() == 14);
		loteca.findViewById(R.id.concursoAtual).performClick();
		markHomeWinsAndADraw(loteca);
		save(loteca, "Atual");
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

		View row = rows(loteca, R.id.recyclerView1, 1).getChildAt(0);
		assertEquals("Meus Jogos - Atual: R$ " + DordaNoApp.moneyFormat.format(3d), text(row, R.id.descricaoText));
		// Five hits: the draw on match 1 and four of the home wins.
		assertEquals("5", text(row, R.id.acertos1Text));
		assertEquals("5", query(loteca, "SELECT jc_acertos FROM jogo_concurso WHERE jc_id_concurso = 1254"));
		ViewGroup grid = row.findViewById(R.id.gridLayout);
		// match 1, 1-1: the bet's draw cell is the outcome; match 4, 4-3: home; match 2, 0-1: away, not bet
		assertTrue(cell(grid, 0, 2).isSelected());
		assertFalse(cell(grid, 0, 0).isSelected());
		assertTrue(cell(grid, 3, 0).isSelected());
		// Match 4 ended 4-3, so its home cell is selected and shows 4.
		assertEquals("4", cell(grid, 3, 0).getText().toString());
		// Match 2 ended 0-1, so its away cell, column 4, is selected although the bet did not mark
		// it.
		assertTrue(cell(grid, 1, 4).isSelected());
		View page = loteca.findViewById(R.id.conferenciaTab);
		assertEquals("Resultado: Total investido R$ " + DordaNoApp.moneyFormat.format(3d), text(page, R.id.textViewDetalheAposta));
		assertEquals("Concurso: 1254 (14/12/2026)", text(page, R.id.textViewStatus));

		// as for the other lotteries, with no messaging app the result goes out by e-mail
		shadowOf(loteca).clickMenuItem(R.id.compartilhar_resultado);
		waitUntil(() -> shadowOf(loteca).peekNextStartedActivity() != null);
		// With no messaging app, the started intent carries the mail intent in EXTRA_INTENT. Its
		// text must name the contest and a team.
		Intent mail = shadowOf(loteca).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String shared = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("1254") && shared.contains("JUVENTUDE/RS"));

		// the previous contest (not stored yet, so asked to the server) has no bets
		shadowOf(loteca).clickMenuItem(R.id.concurso_anterior);
		// Contest 1253 is not stored yet, so it is fetched. It has no bets, so the empty summary
		// shows.
		waitUntil(() -> loteca.findViewById(R.id.conferenciaTab) != null
				&& text(loteca.findViewById(R.id.conferenciaTab), R.id.textViewStatus).equals("Concurso: 1253 (07/12/2026)"));
		assertEquals(View.VISIBLE, loteca.findViewById(R.id.linearLayoutEmptyResume).getVisibility());
	}

	@Test
	public void myGamesSelectRepeatEditAndDelete()
	{
		LoteriaEsportivaActivity loteca = tap(home(), Lottery.LOTECA, LoteriaEsportivaActivity.class);
		waitUntil(() -> loteca.findViewById(R.id.ListaJogos) != null && ((ViewGroup) loteca.findViewById(R.id.ListaJogos)).getChildCount() == 14);
		markHomeWinsAndADraw(loteca);
		save(loteca, "Semana");
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// The id is kept to find the same row after the edit and the delete.
		String id = query(loteca, "SELECT _id FROM jogo WHERE nome = 'Semana'");

		// the list of contest 1254 and the selection
		loteca.getViewPager().setCurrentItem(1);
		View game = rows(loteca, R.id.esportiva_recycler_view, 1).getChildAt(0);
		assertEquals("Meus Jogos - Semana", text(game, R.id.esportivaTitleText));
		ViewGroup matches = game.findViewById(R.id.highlight);
		// In this list's rows, column 1 holds the home team and its mark. Match 4's home team is
		// YPIRANGA/AP.
		assertEquals("YPIRANGA/AP", cell(matches, 3, 1).getText().toString());
		// Match 1 has home and draw selected and away not, which is the saved duplo.
		assertTrue(cell(matches, 0, 1).isSelected());
		assertTrue(cell(matches, 0, 2).isSelected());
		assertFalse(cell(matches, 0, 3).isSelected());
		game.performClick();
		assertEquals("Meus Jogos: 1 jogo selecionado", text(loteca.getWindow().getDecorView(), R.id.esportiva_selected_jogos));

		// repeat for contest 1255: same marks on the programme's matches
		Menu menu = ((Toolbar) loteca.findViewById(R.id.toolbar)).getMenu();
		waitUntil(() -> menu.findItem(R.id.repetir_jogos) != null && menu.findItem(R.id.repetir_jogos).isVisible());
		shadowOf(loteca).clickMenuItem(R.id.repetir_jogos);
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Repeating copies the marks onto the matches of the 1255 programme, so the new row starts
		// with that programme's first match.
		waitUntil(() -> "1 jogo criado com sucesso para o concurso 1255".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(query(loteca, "SELECT dezenas FROM jogo j JOIN jogo_concurso ON j._id = jc_id_jogo WHERE jc_id_concurso = 1255").startsWith(
				"[{\"d\":\"SÁB 19/12\",\"e\":\"1\",\"r1\":\"1\",\"r2\":\"0\",\"t1\":\"JUVENTUDE/RS\""));

		// edit: the draw of match 1 moves to match 2
		rows(loteca, R.id.esportiva_recycler_view, 1).getChildAt(0).performClick();
		shadowOf(loteca).clickMenuItem(R.id.duplicar_jogos);
		// The duplicate action opens the selected bet in the wizard. The wait on match 1's draw
		// shows that its marks are loaded.
		waitUntil(() -> ((ViewGroup) loteca.findViewById(R.id.ListaJogos)).getChildAt(0).findViewById(R.id.Empate).isSelected());
		matches = loteca.findViewById(R.id.ListaJogos);
		// This click clears the draw on match 1, and the next one adds a draw on match 2.
		matches.getChildAt(0).findViewById(R.id.Empate).performClick();
		matches.getChildAt(1).findViewById(R.id.Empate).performClick();
		loteca.findViewById(R.id.button_send).performClick();
		waitUntil(() -> "Jogo alterado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		String edited = query(loteca, "SELECT dezenas FROM jogo WHERE _id = ?", id);
		// "e" goes from "1" to "0" on the JUVENTUDE/RS entry and becomes "1" on the JUVENTUS/SP
		// one.
		assertTrue(edited, edited.contains("\"e\":\"0\",\"r1\":\"1\",\"r2\":\"0\",\"t1\":\"JUVENTUDE/RS\""));
		assertTrue(edited, edited.contains("\"e\":\"1\",\"r1\":\"1\",\"r2\":\"0\",\"t1\":\"JUVENTUS/SP\""));

		// delete
		loteca.getViewPager().setCurrentItem(1);
		rows(loteca, R.id.esportiva_recycler_view, 1).getChildAt(0).performClick();
		// With a bet selected, this button asks to delete it.
		loteca.findViewById(R.id.fab_novo_jogo).performClick();
		AlertDialog delete = (AlertDialog) dialog();
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Jogo excluído com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", query(loteca, "SELECT _id FROM jogo WHERE _id = ?", id));
		// With no bet left, the list is hidden.
		waitUntil(() -> loteca.findViewById(R.id.esportiva_recycler_view) != null
				&& loteca.findViewById(R.id.esportiva_recycler_view).getVisibility() == View.GONE);
		assertEquals("Meus Jogos: Não há jogos associados", text(loteca.getWindow().getDecorView(), R.id.esportiva_selected_jogos));
	}

	@Test
	public void wizardAndListRefuseWhatTheRulesDoNotAllow()
	{
		LoteriaEsportivaActivity loteca = tap(home(), Lottery.LOTECA, LoteriaEsportivaActivity.class);
		waitUntil(() -> loteca.findViewById(R.id.ListaJogos) != null && ((ViewGroup) loteca.findViewById(R.id.ListaJogos)).getChildCount() == 14);
		ViewGroup matches = loteca.findViewById(R.id.ListaJogos);
		View send = loteca.findViewById(R.id.button_send);

		send.performClick();
		// An empty wizard is refused with the general message.
		assertEquals("Informe um palpite para cada jogo e pelo menos um duplo", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 12; i++)
		{
			matches.getChildAt(i).findViewById(R.id.Mandante).performClick();
		}
		send.performClick();
		// Twelve marked matches leave match 13 without a guess, and it is the match named.
		assertEquals("Informe um palpite para o jogo 13", ShadowToast.getTextOfLatestToast());
		matches.getChildAt(12).findViewById(R.id.Mandante).performClick();
		matches.getChildAt(13).findViewById(R.id.Mandante).performClick();
		send.performClick();
		// All 14 matches are guessed but none is a duplo.
		assertEquals("Ao menos um duplo deverá ser informado", ShadowToast.getTextOfLatestToast());

		// six triples are the most the price table has; a duplo on top of them is refused
		for (int i = 0; i < 6; i++)
		{
			// Adding draw and away on each of the first six matches makes six triples.
			matches.getChildAt(i).findViewById(R.id.Empate).performClick();
			matches.getChildAt(i).findViewById(R.id.Visitante).performClick();
		}
		// Six triples give 3^6 = 729 combinations at 1.5 each.
		assertEquals("Novo Jogo: 6 triplos: R$ " + DordaNoApp.moneyFormat.format(729 * 1.5), text(loteca.getWindow().getDecorView(), R.id.novoJogo));
		matches.getChildAt(6).findViewById(R.id.Empate).performClick();
		// A draw on match 7 would go past the price table, so it is refused and stays unselected.
		assertEquals("Limite de duplos e triplos atingido", ShadowToast.getTextOfLatestToast());
		assertFalse(matches.getChildAt(6).findViewById(R.id.Empate).isSelected());

		// the same marks again for the same contest ask first, and "Não" saves nothing
		send.performClick();
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// A new list object shows that the wizard was rebuilt before the same marks are made
		// again.
		waitUntil(() -> loteca.findViewById(R.id.ListaJogos) != matches);
		ViewGroup again = loteca.findViewById(R.id.ListaJogos);
		waitUntil(() -> again.getChildCount() == 14);
		for (int i = 0; i < 14; i++)
		{
			again.getChildAt(i).findViewById(R.id.Mandante).performClick();
			if (i < 6)
			{
				again.getChildAt(i).findViewById(R.id.Empate).performClick();
				again.getChildAt(i).findViewById(R.id.Visitante).performClick();
			}
		}
		// The same marks for the same contest make the app ask first.
		loteca.findViewById(R.id.button_send).performClick();
		AlertDialog repeated = (AlertDialog) dialog();
		assertEquals("Já existe um jogo cadastrado com esses palpites. Deseja mesmo cadastrar um jogo repetido?",
				((TextView) repeated.findViewById(android.R.id.message)).getText().toString());
		repeated.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// "Não" leaves only the first bet.
		assertEquals("1", query(loteca, "SELECT COUNT(*) FROM jogo"));

		// "Meus Jogos": the contest field refuses 0 and contests without a programme
		loteca.getViewPager().setCurrentItem(1);
		rows(loteca, R.id.esportiva_recycler_view, 1);
		EditText contest = loteca.findViewById(R.id.contest_number);
		// The field starts at 1254, the drawn contest.
		assertEquals("1254", contest.getText().toString());
		contest.setText("0");
		contest.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The message names zero in words.
		assertEquals("O concurso Zero não existe", ShadowToast.getTextOfLatestToast());
		contest.setText("1300");
		contest.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("O concurso 1300 ainda não possui programação", ShadowToast.getTextOfLatestToast());
		// After both refusals the field shows 1255, not the 1254 it started with.
		assertEquals("1255", contest.getText().toString());

		// repeating a bet already repeated creates nothing
		for (int n = 0; n < 2; n++)
		{
			// The first round creates the bet for 1255, and the second finds it already there. The
			// toast is reset each round so the wait sees that round's message.
			ShadowToast.reset();
			rows(loteca, R.id.esportiva_recycler_view, 1).getChildAt(0).performClick();
			shadowOf(loteca).clickMenuItem(R.id.repetir_jogos);
			((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals("Os jogos selecionados já existem para o próximo concurso", ShadowToast.getTextOfLatestToast());
		// Contest 1255 still has one row.
		assertEquals("1", query(loteca, "SELECT COUNT(*) FROM jogo_concurso WHERE jc_id_concurso = 1255"));
	}
}
