/*
 * Exercises the Federal lottery screen. It covers the result page, the keypad that builds a ticket
 * number, saving tickets with a fraction count and optionally a contest, and the prize computed
 * for saved tickets. It also covers the "Meus Jogos" list, the consultation screen and the result
 * menu. The helpers share the keypad typing and the save-to-contest dialog, and the tests check
 * both the views and the rows written to the jogo and jogo_concurso tables. The latest drawn
 * contest is 6044, so the save dialog proposes 6045, and one decrement ties a ticket to the drawn
 * contest.
 */
package br.com.dordano.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConsultaDezenasActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Federal results, tickets made on the keypad and saved for a contest, their check and consultation. */
public class FederalTest extends SportsRun
{
	private static void type(LoteriaFederalActivity federal, String digits)
	{
		RecyclerView keypad = federal.findViewById(R.id.recycler_view);
		layOut(keypad);
		for (char digit : digits.toCharArray())
		{
			// The keypad's children are in digit order, so a character's offset from '0' picks the
			// key: '5' clicks child 5.
			keypad.getChildAt(digit - '0').performClick();
		}
	}

	/** Types the ticket, picks the fractions' entry and saves it for the contest before the next one. */
	private static void saveForTheLastContest(LoteriaFederalActivity federal, String digits, int fractions)
	{
		// The spinner position picked after typing sets the stored fraction count. Position 3
		// stores 3, position 0 stores 10 and position 10 stores 11, as the later queries show.
		type(federal, digits);
		((AppCompatSpinner) federal.findViewById(R.id.spinner_jogos)).setSelection(fractions);
		// The toast is cleared so the wait below sees this save's message and not an earlier one.
		ShadowToast.reset();
		federal.findViewById(R.id.fab_adicionar).performClick();
		AlertDialog associate = (AlertDialog) dialog();
		assertEquals("6045", ((TextView) associate.findViewById(R.id.concurso_atual)).getText().toString());
		// One decrement moves the proposed contest from 6045 down to 6044, the drawn one.
		associate.findViewById(R.id.decrement_dialog_contest).performClick();
		associate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String prize(LoteriaFederalActivity federal)
	{
		// The result page can be rebuilt, so it is looked up again on every check. The prize line
		// is read only once it starts with "Premiação".
		waitUntil(() -> {
			View page = federal.findViewById(R.id.tab_resultado_ly);
			return page != null && page.findViewById(R.id.ly1).getVisibility() == View.VISIBLE
					&& text(page, R.id.premiacao).startsWith("Premiação");
		});
		return text(federal.findViewById(R.id.tab_resultado_ly), R.id.premiacao);
	}

	@Test
	public void ticketIsSavedCheckedListedAndConsulted()
	{
		LoteriaFederalActivity federal = tap(home(), Lottery.FEDERAL, LoteriaFederalActivity.class);
		View result = federal.findViewById(R.id.tab_resultado_ly);
		waitUntil(() -> result.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
		assertEquals("1º: 50933, 2º: 53310, 3º: 62127\n4º: 44181, 5º: 96577", text(result, R.id.resultado_federal));

		// 5 0 9 3 3 (the 1st prize of contest 6044), 3 fractions
		saveForTheLastContest(federal, "50933", 3);
		// The query joins the ticket's digits, fractions, bolão id and contest into one line.
		// Three tenths of the prize is 1,350,000 × 3 / 10 = 405,000.
		assertEquals("50933 3 1 6044", query(federal, "SELECT dezenas || ' ' || fracao || ' ' || id_bolao || ' ' || jc_id_concurso FROM jogo JOIN jogo_concurso ON _id = jc_id_jogo"));
		// three tenths of the R$ 1.350.000 prize
		assertEquals("Premiação: R$ " + DordaNoApp.moneyFormat.format(405000d), prize(federal));

		// "Meus Jogos": the ticket is listed, selected and consulted on the server
		federal.getViewPager().setCurrentItem(1);
		waitUntil(() -> {
			RecyclerView rv = federal.findViewById(R.id.betsRecyclerView);
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
		});
		RecyclerView tickets = federal.findViewById(R.id.betsRecyclerView);
		layOut(tickets);
		// Selecting the ticket and pressing the associate button starts the consultation with its
		// number.
		tickets.getChildAt(0).performClick();
		federal.findViewById(R.id.button_associate).performClick();
		Intent consult = shadowOf(federal).getNextStartedActivity();
		assertEquals("50933", consult.getStringExtra("dezenas_consulta"));
		ConsultaDezenasActivity consulta = open(consult, ConsultaDezenasActivity.class);
		waitUntil(() -> consulta.findViewById(R.id.lista_acertos) != null
				&& ((ListView) consulta.findViewById(R.id.lista_acertos)).getAdapter() != null);
		ListView hits = consulta.findViewById(R.id.lista_acertos);
		layOut(hits);
		// The first item after any header rows is the first hit.
		View first = hits.getAdapter().getView(hits.getHeaderViewsCount(), null, hits);
		assertEquals("50933", text(first, R.id.dezena));
		assertEquals("1º Prêmio", text(first, R.id.premio));
		assertEquals("Concurso 6044: 12/12/2026", text(first, R.id.concurso));

		// back on "Meus Jogos", the selected ticket is deleted from the menu
		shadowOf(federal).clickMenuItem(R.id.action_apagar_jogos);
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The ticket is still selected, so the delete action removes it once confirmed.
		waitUntil(() -> "Jogo excluído com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// An empty string means no rows are left.
		assertEquals("", query(federal, "SELECT _id FROM jogo"));
	}

	@Test
	public void onlyCreateSavesTheTicketWithoutAContest()
	{
		LoteriaFederalActivity federal = tap(home(), Lottery.FEDERAL, LoteriaFederalActivity.class);
		waitUntil(() -> federal.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
		type(federal, "50933");
		ShadowToast.reset();
		federal.findViewById(R.id.fab_adicionar).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button saves the ticket without a contest, so jogo gets a row and
		// jogo_concurso holds no contest.
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("50933", query(federal, "SELECT dezenas FROM jogo"));
		assertEquals("", query(federal, "SELECT jc_id_concurso FROM jogo_concurso"));
	}

	@Test
	public void ticketRulesEndingsAndFractions()
	{
		LoteriaFederalActivity federal = tap(home(), Lottery.FEDERAL, LoteriaFederalActivity.class);
		waitUntil(() -> federal.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
		View screen = federal.getWindow().getDecorView();

		// "Consultar" asks the server about the typed number; the bolão button opens the bolões
		type(federal, "933");
		federal.findViewById(R.id.btn_adicionar).performClick();
		Intent consult = shadowOf(federal).getNextStartedActivity();
		assertEquals(ConsultaDezenasActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals("933", consult.getStringExtra("dezenas_consulta"));
		federal.findViewById(R.id.fab_grupos).performClick();
		// The bolões are opened for a result, with request code 101.
		assertEquals(101, shadowOf(federal).getNextStartedActivityForResult().requestCode);
		federal.findViewById(R.id.fab_limpar).performClick();
		waitUntil(() -> "Informe o número do bilhete".equals(text(screen, R.id.tv_numero_bilhete)));

		// at most five digits, and 00000 is refused
		type(federal, "000000");
		Dialog before = ShadowDialog.getLatestDialog();
		// Six zeros are typed, but the display keeps five digits. The dialog taken just before
		// lets the test prove that the refusal opens none.
		assertEquals("Bilhete: 00000", text(screen, R.id.tv_numero_bilhete));
		federal.findViewById(R.id.fab_adicionar).performClick();
		assertEquals("O bilhete 00000 é inválido", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		federal.findViewById(R.id.fab_limpar).performClick();
		waitUntil(() -> "Informe o número do bilhete".equals(text(screen, R.id.tv_numero_bilhete)));
		// With nothing typed, the add button is disabled.
		assertFalse(federal.findViewById(R.id.fab_adicionar).isEnabled());

		// a whole ticket ending in the 1st prize's hundreds (933) wins that ending's prize
		saveForTheLastContest(federal, "12933", 0);
		// 12933 ends in 933, the hundreds of the 1st prize 50933, so the whole ticket wins that
		// ending's 500.
		assertEquals("Premiação: R$ " + DordaNoApp.moneyFormat.format(500d), prize(federal));
		// a raffle ticket ("Rifa") is kept with 11 fractions and left out of the prize total
		saveForTheLastContest(federal, "50933", 10);
		// The whole ticket and the raffle ticket are stored with 10 and 11 fractions, listed in id
		// order and joined by ";".
		assertEquals("10;11", query(federal, "SELECT fracao FROM jogo ORDER BY _id"));
		// The raffle ticket matches the 1st prize, yet the total stays at 500.
		assertEquals("Premiação: R$ " + DordaNoApp.moneyFormat.format(500d), prize(federal));
	}

	@Test
	public void resultMenuChangesContestAndBolaoAndTheSpinnerChangesLottery()
	{
		LoteriaFederalActivity federal = tap(home(), Lottery.FEDERAL, LoteriaFederalActivity.class);
		waitUntil(() -> federal.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
		Menu menu = ((Toolbar) federal.findViewById(R.id.my_toolbar)).getMenu();
		waitUntil(() -> menu.findItem(R.id.action_resultados) != null && menu.findItem(R.id.action_resultados).isVisible());
		// At the latest contest, only "previous" is offered.
		assertTrue(menu.findItem(R.id.action_resultados_previous).isVisible());
		assertFalse(menu.findItem(R.id.action_resultados_next).isVisible());
		assertFalse(menu.findItem(R.id.action_consultar_jogo).isVisible());

		// the statistics page lists the delays and occurrences kept on the device
		waitUntil(() -> ((RecyclerView) federal.findViewById(R.id.basicas)).getAdapter() != null);
		// This page counts from contest 1, unlike the server's tables.
		assertEquals("Estatísticas: Concurso 1 até 6044", text(federal.getWindow().getDecorView(), R.id.concursos_mestres_title));
		assertTrue(((RecyclerView) federal.findViewById(R.id.basicas)).getAdapter().getItemCount() > 0);

		shadowOf(federal).clickMenuItem(R.id.action_resultados_previous);
		waitUntil(() -> federal.findViewById(R.id.resultado_federal) != null
				&& text(federal.findViewById(R.id.tab_resultado_ly), R.id.resultado_federal).startsWith("1º: 62287"));
		assertEquals("1º: 62287, 2º: 15705, 3º: 24988\n4º: 65562, 5º: 54684", text(federal.findViewById(R.id.tab_resultado_ly), R.id.resultado_federal));
		// Going back one contest also moves the app's contest number to 6043.
		assertEquals(6043, app().getContestNumber());

		// the bolão filter lists the bolões; picking one reloads result and tickets with it
		shadowOf(federal).clickMenuItem(R.id.action_resultados);
		ListView bolaos = dialog().findViewById(R.id.list);
		assertEquals("Meus Jogos", ((Map<?, ?>) bolaos.getAdapter().getItem(0)).get("nome"));
		// Clicking item 0, "Meus Jogos", sets the app's bolão filter to 1.
		bolaos.performItemClick(null, 0, 0);
		assertEquals(1, app().getBolaoFilter().intValue());

		// the lottery spinner opens the sports screen for Loteca
		AppCompatSpinner lotteries = federal.findViewById(R.id.spinner_loterias);
		waitUntil(() -> lotteries.getAdapter() != null);
		// The spinner's positions follow the Lottery enum's order, so Loteca's ordinal picks it.
		// The screen then finishes, starts the sports activity and sets the app's selected game.
		lotteries.setSelection(Lottery.LOTECA.ordinal());
		waitUntil(federal::isFinishing);
		Intent next = shadowOf(federal).getNextStartedActivity();
		assertEquals(LoteriaEsportivaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Lottery.LOTECA, app().getSelectedGame());
	}
}
