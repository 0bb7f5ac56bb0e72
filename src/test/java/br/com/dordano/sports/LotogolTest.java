/*
 * Drives the Lotogol screen as a user would: it opens the lottery from the home screen, enters
 * goal guesses for every match of the loaded contest, then checks the save validation, the price,
 * the saved database row, the checked result and the "Meus Jogos" card. Each stage waits with
 * waitUntil, since rows and toasts appear asynchronously.
 */
package br.com.dordano.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Lotogol: goals bet on each match of the drawn contest, the bet's price, its check and its row. */
public class LotogolTest extends SportsRun
{
	@Test
	public void goalsBetIsPricedSavedCheckedAndListed()
	{
		LoteriaEsportivaActivity lotogol = tap(home(), Lottery.LOTOGOL, LoteriaEsportivaActivity.class);
		// The match rows fill in after the contest loads, and all five must exist before any is
		// clicked.
		waitUntil(() -> lotogol.findViewById(R.id.layoutPalpitesLotogol) != null
				&& ((ViewGroup) lotogol.findViewById(R.id.layoutPalpitesLotogol)).getChildCount() == 5);
		ViewGroup matches = lotogol.findViewById(R.id.layoutPalpitesLotogol);
		assertEquals("INTER LIMEIRA/SP", text(matches.getChildAt(0), R.id.txtTime1));
		// 2 x 1 on every match of contest 1714, two bets
		for (int i = 0; i < 5; i++)
		{
			((ViewGroup) matches.getChildAt(i).findViewById(R.id.layoutValoresR1)).getChildAt(2).performClick();
			// The fifth match's second team is left blank so that the first save fails validation.
			if (i < 4)
			{
				((ViewGroup) matches.getChildAt(i).findViewById(R.id.layoutValoresR2)).getChildAt(1).performClick();
			}
		}
		// nine of ten guesses: saving names the missing one
		lotogol.findViewById(R.id.salvarBTN).performClick();
		assertEquals("Informe o palpite do segundo time do jogo 5", ShadowToast.getTextOfLatestToast());
		((ViewGroup) matches.getChildAt(4).findViewById(R.id.layoutValoresR2)).getChildAt(1).performClick();
		// Picks two bets, which the summary prices at R$ 3.
		lotogol.findViewById(R.id.radioButton2).performClick();
		View screen = lotogol.getWindow().getDecorView();
		// Formatting through the app's own moneyFormat makes the expected text match the app's
		// output in any locale.
		assertEquals("Novo Jogo: R$ " + DordaNoApp.moneyFormat.format(3d), text(screen, R.id.textViewResumoJogo));
		((EditText) lotogol.findViewById(R.id.editTextApelidoJogo)).setText("Gols");
		lotogol.findViewById(R.id.salvarBTN).performClick();
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// query joins rows with ';', so this single value also shows that the join returned
		// exactly one row.
		assertEquals("1714 3 2", query(lotogol, "SELECT jc_id_concurso || ' ' || jc_valor || ' ' || time_coracao FROM jogo JOIN jogo_concurso ON _id = jc_id_jogo"));

		// checked: matches 1, 2 and 5 ended 2 x 1, so 3 hits paying R$ 32,67 per bet
		waitUntil(() -> {
			RecyclerView rv = lotogol.findViewById(R.id.recyclerView1);
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
		});
		RecyclerView checked = lotogol.findViewById(R.id.recyclerView1);
		// The list is measured and laid out here so that its first row exists as a child view.
		layOut(checked);
		View row = checked.getChildAt(0);
		assertEquals("3", text(row, R.id.acertos1Text));
		// Two bets at R$ 32,67 each give 2 × 32.67 = 65.34.
		assertEquals("Premiação: R$ " + DordaNoApp.moneyFormat.format(65.34), text(lotogol.findViewById(R.id.conferenciaTab), R.id.premiacao));
		ViewGroup grid = row.findViewById(R.id.gridLayout);
		ViewGroup home1 = grid.getChildAt(0).findViewById(R.id.casaClassificacao);
		assertTrue(home1.getChildAt(2).isSelected());
		// On match 3 the selected cell is the "+" one, not the 2 that was bet.
		ViewGroup home3 = grid.getChildAt(2).findViewById(R.id.casaClassificacao);
		assertFalse(home3.getChildAt(2).isSelected());
		assertTrue(home3.getChildAt(4).isSelected());
		assertEquals("+", ((TextView) home3.getChildAt(4)).getText().toString());

		// "Meus Jogos" shows the bet with its goals marked
		lotogol.getViewPager().setCurrentItem(1);
		waitUntil(() -> {
			RecyclerView rv = lotogol.findViewById(R.id.esportiva_recycler_view);
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
		});
		RecyclerView mine = lotogol.findViewById(R.id.esportiva_recycler_view);
		layOut(mine);
		View game = mine.getChildAt(0);
		// 'Gols' is the nickname typed before saving, and '2 apostas' follows from the two-bet
		// choice.
		assertEquals("Meus Jogos - Gols: 2 apostas", text(game, R.id.esportivaTitleText));
		ViewGroup first = (ViewGroup) ((ViewGroup) game.findViewById(R.id.highlight)).getChildAt(0);
		// The first team, shown in txtTime1 on the entry form, appears in the c_txt_time_2 field
		// of this card.
		assertEquals("INTER LIMEIRA/SP", text(first, R.id.c_txt_time_2));
		assertTrue(((ViewGroup) first.findViewById(R.id.c_lout_response_a)).getChildAt(2).isSelected());
		assertTrue(((ViewGroup) first.findViewById(R.id.c_lout_response_b)).getChildAt(1).isSelected());
		// The 1 bet for the second team is marked, and the neighbouring 2 is not.
		assertFalse(((ViewGroup) first.findViewById(R.id.c_lout_response_b)).getChildAt(2).isSelected());
	}
}
