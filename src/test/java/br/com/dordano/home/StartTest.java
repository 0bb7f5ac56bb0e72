/*
 * Checks the launcher's first sync against the test server, and its failure path. latestOnServer
 * reads the server's data through serverData and keeps, per lottery, the highest con in its
 * concursos array; this is the number each home row should show. The success test compares the
 * database, the home rows and the notice dialog with that data. The failure test stops the server
 * before StartActivity starts and walks through the error dialog, using shows to find a message
 * anywhere in the window.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launcher downloads every lottery's latest contest and the home list shows them. */
public class StartTest extends HomeRun
{
	/** Latest contest number per lottery in the replacement server's data file. */
	static Map<String, Integer> latestOnServer() throws Exception
	{
		Map<String, Integer> latest = new HashMap<>();
		JsonObject data = serverData();
		for (Lottery lottery : Lottery.values())
		{
			// Starts at 0, so a lottery with an empty concursos array maps to 0. Each Lottery name
			// must be a key in the data.
			int max = 0;
			for (JsonElement c : data.getAsJsonObject(lottery.name()).getAsJsonArray("concursos"))
			{
				max = Math.max(max, c.getAsJsonObject().get("con").getAsInt());
			}
			latest.put(lottery.name(), max);
		}
		return latest;
	}

	@Test
	public void startDownloadsEveryLotteryAndListsIt() throws Exception
	{
		ConcursosActivity home = home(start());
		Map<String, Integer> server = latestOnServer();
		DordaNoApp app = (DordaNoApp) home.getApplication();
		RecyclerView list = home.findViewById(R.id.rv_concursos);

		// The first dialog shown is the server notice, whose text comes from the aviso field.
		AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(notice.isShowing());
		assertEquals("Aviso", ((TextView) notice.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(serverData().get("aviso").getAsString(), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		// The sync also stores the fcm_api value and leaves ads on with no subscription.
		assertEquals("v5", config(home, "fcm_api"));
		assertTrue(app.getAdsEnabled());
		assertNull(app.getSubscriptionSku());
		assertEquals(Lottery.values().length, list.getAdapter().getItemCount());
		for (int i = 0; i < Lottery.values().length; i++)
		{
			Lottery lottery = Lottery.values()[i];
			int con = server.get(lottery.toString());
			assertEquals(con, app.getDbHelper().findUltimoConcurso(lottery).getCon().intValue());
			// Rows appear in Lottery.values() order, since nothing changed the sort or the stored
			// order.
			View row = list.getChildAt(i);
			assertEquals(lottery.getCode(), ((TextView) row.findViewById(R.id.nomeLoteriaTextView)).getText().toString());
			assertEquals("Concurso " + con, ((TextView) row.findViewById(R.id.concursoTextView)).getText().toString());
		}
	}

	@Test
	public void serverDownShowsTheConnectionError()
	{
		server.stop();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(StatusResposta.ERRO_CONEXAO_CLIENTE.getDescricao(),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// On failure the splash layout is gone and a no-connection message appears somewhere in
		// the window.
		assertNull(start.findViewById(R.id.splash_layout));
		assertTrue(shows(start.getWindow().getDecorView(), "Sem conexão com o servidor de resultados."));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog closes the launcher without starting any other screen.
		waitUntil(start::isFinishing);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/**
	 * Depth-first search: a TextView matches on its text, a group matches if any child does, and
	 * any other view does not match.
	 */
	private static boolean shows(View view, String text)
	{
		if (view instanceof TextView)
		{
			return text.contentEquals(((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				if (shows(((ViewGroup) view).getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}
}
