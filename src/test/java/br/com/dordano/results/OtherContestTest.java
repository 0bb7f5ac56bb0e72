/*
 * Tests loading another contest on the Mega-Sena result tab. The toolbar's previous and latest
 * actions are used, and a search dialog loads a typed number. The test checks the title shown, the
 * app's current contest and the contests stored through the DAO. Failures are checked by toast: a
 * contest not drawn, an invalid number and asking for the latest when it is already shown.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The arrows and the search dialog load another contest into the result tab. */
public class OtherContestTest extends ResultsRun
{
	@Test
	public void arrowsAndSearchShowOtherContests()
	{
		DordaNoActivity activity = lottery(Lottery.MEGASENA);
		resultShown(activity);
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(R.id.action_scroll_to_previous).isVisible());
		assertFalse("3004 is the latest", menu.findItem(R.id.action_scroll_to_updated).isVisible());

		shadowOf(activity).clickMenuItem(R.id.action_scroll_to_previous);
		shows(activity, "Concurso: 3003 (12/12/2026)");
		// Stepping back to 3003 also stored 3002, from the page of contests the server returned.
		assertNotNull("the server's page was stored", dao().findConcurso(Lottery.MEGASENA, 3002));

		shadowOf(activity).clickMenuItem(R.id.action_scroll_to_updated);
		shows(activity, "Concurso: 3004 (15/12/2026)");

		search(activity, "2990");
		waitUntil(() -> text(activity, R.id.concurso).startsWith("Concurso: 2990 ("));
		// The search also changes the contest the app holds as current.
		assertEquals(2990, app().getCurrentConcurso().getCon().intValue());
	}

	@Test
	public void contestNotDrawnOrInvalidGetsTheAppsMessage()
	{
		DordaNoActivity activity = lottery(Lottery.MEGASENA);
		resultShown(activity);

		// 3010 is after the latest, 3004, so the server answers 404 and the shown contest stays
		// 3004.
		search(activity, "3010");
		waitUntil(() -> "Não foi possível realizar a consulta: Erro 404".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Concurso: 3004 (15/12/2026)", text(activity, R.id.concurso));

		// 0 is rejected before any request, so the toast can be read at once.
		search(activity, "0");
		assertEquals("Informe um concurso válido", ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.action_scroll_to_updated);
		assertEquals("Este é o concurso mais recente", ShadowToast.getTextOfLatestToast());
	}

	private static void search(DordaNoActivity activity, String number)
	{
		// Under this menu id the screen opens the contest-number dialog.
		shadowOf(activity).clickMenuItem(R.id.action_resultado_conferencia);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.concurso_num)).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before the caller checks the
		// toast or title.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void shows(DordaNoActivity activity, String title)
	{
		waitUntil(() -> title.equals(text(activity, R.id.concurso)));
	}
}
