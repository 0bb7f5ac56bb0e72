/*
 * Tests the start-up dialogs and the drawer's extra rows. The first test accepts the legal notice
 * on first run and checks that its acceptance is stored. It then checks the drawer's version row
 * and the flagged "Remover Propagandas" row, and the intents for help, rating and sharing.
 * Reopening home with the start activity's intent should show only the server notice. The second
 * test sets the rating counter to 10 and reopens home, then finds the rating prompt and checks its
 * message for each star value. Confirming should open the store page, reset the counter and keep
 * the prompt away on the next start.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The legal notice on the first run, the drawer's help, rate and share rows, the rating prompt. */
public class DrawerExtrasTest extends HomeRun
{
	@Test
	public void legalNoticeOnFirstRunThenHelpRateAndShare()
	{
		StartActivity start = start();
		// peek leaves the intent queued so home(start) can still open it. The copy kept here is
		// used to reopen home later.
		Intent toHome = shadowOf(start).peekNextStartedActivity();
		ConcursosActivity home = home(start);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(home.getString(R.string.aviso_legal), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		// The setting is absent until the notice is accepted, and accepting stores "ok".
		assertNull(config(home, "AVISO_LEGAL"));
		press(notice, AlertDialog.BUTTON_POSITIVE);
		assertEquals("ok", config(home, "AVISO_LEGAL"));

		ListView menu = home.findViewById(R.id.left_drawer);
		assertEquals("Versão 5.5.3", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.ok)).getText().toString());
		View removeAds = menu.getAdapter().getView(4, null, menu);
		assertEquals("Remover Propagandas", ((TextView) removeAds.findViewById(R.id.txt_item)).getText().toString());
		// The "Remover Propagandas" row shows its new-item badge.
		assertEquals(View.VISIBLE, removeAds.findViewById(R.id.novo_item).getVisibility());

		drawer(home, "Ajuda");
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("com.google.android.youtube", help.getPackage());
		drawer(home, "Avaliar");
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.vending", rate.getPackage());
		assertEquals("https://play.google.com/store/apps/details?id=br.com.dordano", rate.getDataString());
		drawer(home, "Compartilhar");
		// The share intent is wrapped in a chooser, so the ACTION_SEND is read from EXTRA_INTENT.
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=br.com.dordano"));

		// Counts the dialogs shown so far, so that exactly one new dialog can be checked after
		// reopening.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shown(open(toHome, ConcursosActivity.class));
		// the start's intent brings the server's notice again, but not the legal notice
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("Aviso", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
	}

	@Test
	public void ratingPromptEveryTenthStartUntilRated()
	{
		ConcursosActivity home = home(start());
		// The "inicio" extra marks this as a start-up opening of home.
		Intent toHome = new Intent(home, ConcursosActivity.class).putExtra("inicio", true);
		// commit writes the counter synchronously, so the activity opened next reads 10.
		home.getPreferences(Context.MODE_PRIVATE).edit().putInt("RATING_DIALOG", 10).commit();

		ConcursosActivity tenth = shown(open(toHome, ConcursosActivity.class));
		// The loop keeps the last showing dialog that has a rating bar. If there is none, the use
		// of prompt below throws.
		AlertDialog prompt = null;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog.findViewById(R.id.ratingBar) != null)
			{
				prompt = (AlertDialog) dialog;
			}
		}
		RatingBar stars = prompt.findViewById(R.id.ratingBar);
		// The message follows the rating: 5 stars gives thanks and 1 star gives "Poxa vida!".
		stars.setRating(5);
		assertEquals("Uau! Muito Obrigado!", ((TextView) prompt.findViewById(R.id.txtMessage)).getText().toString());
		stars.setRating(1);
		assertEquals("Poxa vida!", ((TextView) prompt.findViewById(R.id.txtMessage)).getText().toString());
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(tenth).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=br.com.dordano", store.getDataString());
		// Rating resets the counter to 0.
		assertEquals(0, tenth.getPreferences(Context.MODE_PRIVATE).getInt("RATING_DIALOG", -1));

		int shown = ShadowDialog.getShownDialogs().size();
		open(toHome, ConcursosActivity.class);
		// Only dialogs shown after this reopening are checked, and none of them may hold a rating
		// bar.
		for (int i = shown; i < ShadowDialog.getShownDialogs().size(); i++)
		{
			assertNull(ShadowDialog.getShownDialogs().get(i).findViewById(R.id.ratingBar));
		}
	}
}
