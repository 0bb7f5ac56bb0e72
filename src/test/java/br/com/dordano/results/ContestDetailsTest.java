/*
 * Tests the contest details screen. A click on the result card starts InfoConcursoActivity for a
 * result with code 105. The test opens that intent, then presses the previous arrow, which
 * finishes the screen with RESULT_OK and starts a new one for contest 3003. Feeding that result
 * back to the lottery screen makes its pages show 3003.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.InfoConcursoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The result card opens the contest's details, whose arrows load another contest. */
public class ContestDetailsTest extends ResultsRun
{
	@Test
	public void resultCardOpensTheContestDetails()
	{
		DordaNoActivity activity = lottery(Lottery.MEGASENA);
		resultShown(activity);
		activity.findViewById(R.id.card_concurso).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The same request code is later passed back through onActivityResult.
		assertEquals(105, request.requestCode);
		assertEquals(InfoConcursoActivity.class.getName(), request.intent.getComponent().getClassName());

		InfoConcursoActivity info = open(request.intent, InfoConcursoActivity.class);
		assertEquals("Concurso: 3004 (15/12/2026)", text(info, R.id.concurso));
		String details = text(info, R.id.info_concurso);
		// Amounts are formatted with the app's money format, so the text matches whatever locale
		// the format uses.
		assertTrue(details, details.contains("5 acertos: 60 ganhadores - R$ " + DordaNoApp.moneyFormat.format(38922.39)));
		assertTrue(details, details.contains("Estimativa de prêmio: R$ " + DordaNoApp.moneyFormat.format(107500000.0)));

		info.findViewById(R.id.button_anterior).performClick();
		// The previous arrow finishes this screen instead of reloading it in place.
		waitUntil(() -> info.isFinishing());
		Intent again = shadowOf(info).getNextStartedActivity();
		// The new screen opened from the started intent shows contest 3003, one before 3004.
		InfoConcursoActivity previous = open(again, InfoConcursoActivity.class);
		assertEquals("Concurso: 3003 (12/12/2026)", text(previous, R.id.concurso));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// back on the lottery screen the details' result comes in and the pages show that contest
		shadowOf(activity).callOnActivityResult(request.requestCode, shadowOf(info).getResultCode(), null);
		// The lottery screen reloads asynchronously after the result, so the title is awaited.
		waitUntil(() -> "Concurso: 3003 (12/12/2026)".equals(text(activity, R.id.concurso)));
	}
}
