/*
 * Simulates push messages by creating the FcmMessagingReceiver service and calling
 * onMessageReceived with a Bundle built by result. It then checks the database through LoteriasDao
 * and the notifications held by the shadow NotificationManager. Notification ids are derived from
 * the lottery index and Lottery.values().length, so the tests compute them instead of hard-coding
 * them; the plain notice uses id 100. A tapped notification's pending intent opens LoadActivity,
 * which forwards either to the lottery screen or to the home list.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.LoadActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.LoteriasDao;
import br.com.dordano.fcm.FcmMessagingReceiver;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.OperacaoJogo;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotification;

/** A pushed result is saved, my games are checked, the notification is posted and its tap opens the lottery. */
public class ResultNotificationTest extends HomeRun
{
	/**
	 * A Mega-Sena contest 3005 in the push JSON form. The drawn numbers are 05 10 17 23 38 51, and
	 * the epr estimate of 120000000.0 is what the estimate alert formats.
	 */
	private static final String MEGA_3005 = "{\"cms\":{\"con\":3005,\"dso\":\"19/12/2026\",\"dps\":\"23/12/2026\",\"lso\":\"São Paulo, SP\","
			+ "\"dez\":[\"05\",\"10\",\"17\",\"23\",\"38\",\"51\"],\"gan\":{\"6\":0,\"5\":41,\"4\":3120},"
			+ "\"rat\":{\"6\":0.0,\"5\":52311.4,\"4\":1011.8},\"vac\":98000000.0,\"epr\":120000000.0}}";

	/** The device plays the app's sounds. */
	@Before
	public void sounds()
	{
		// Gives every media source a 500 ms duration with no prepare delay, so notification sounds
		// can be prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private static void push(Bundle data)
	{
		// A fresh service instance per push, taken through create before use.
		FcmMessagingReceiver receiver = Robolectric.buildService(FcmMessagingReceiver.class).create().get();
		receiver.onMessageReceived(new RemoteMessage(data));
	}

	private static Bundle result(String lottery, String json, String notify)
	{
		Bundle data = new Bundle();
		data.putString("loteria", lottery);
		data.putString("resultado", json);
		data.putString("notificar", notify);
		return data;
	}

	/**
	 * Reads the stored hit count for one game and contest. The row must exist, because the cursor
	 * is read right after moveToFirst.
	 */
	private static int hits(LoteriasDao dao, long game, int contest)
	{
		try (Cursor c = dao.getDatabase().rawQuery("SELECT jc_acertos FROM jogo_concurso WHERE jc_id_jogo = ? AND jc_id_concurso = ?",
				new String[] {String.valueOf(game), String.valueOf(contest)}))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void pushedResultIsSavedCheckedNotifiedAndOpensTheLottery()
	{
		ConcursosActivity home = home(start());
		LoteriasDao dao = ((DordaNoApp) home.getApplication()).getDbHelper();
		// The bet shares four numbers with the draw (05, 10, 17, 23), hence the 4 hits expected
		// below.
		long game = dao.persistJogo(Lottery.MEGASENA, new Bet("MEGASENA", "05 10 17 23 40 44", "Meu jogo", null, 0), OperacaoJogo.TipoOperacao.INCLUSAO);
		dao.insertJogoConcurso(Lottery.MEGASENA, game, 3005, 6, 0, "18/12/2026");
		// Sets an estimate threshold low enough for the pushed estimate to raise the second
		// notification.
		dao.setConfig("estimativa_megasena_notification", "100");
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

		push(result("MEGASENA", MEGA_3005, "true"));
		// Two notifications are expected: the prize one and the estimate alert.
		waitUntil(() -> shadowOf(manager).size() == 2);

		assertEquals(3005, dao.findUltimoConcurso(Lottery.MEGASENA).getCon().intValue());
		assertEquals(4, hits(dao, game, 3005));
		// The prize id is the lottery index plus one, and the estimate id adds twice the number of
		// lotteries; with index i and 11 lotteries these are i+1 and i+23.
		int result = Lottery.MEGASENA.getIndex() + 1;
		ShadowNotification shown = shadowOf(shadowOf(manager).getNotification(result));
		assertEquals("MS: Parabéns!", shown.getContentTitle().toString());
		assertEquals("Concurso 3005: Há um jogo premiado!", shown.getContentText().toString());
		ShadowNotification estimate = shadowOf(shadowOf(manager).getNotification(result + Lottery.values().length * 2));
		assertEquals("MS: Alerta de Estimativa", estimate.getContentTitle().toString());
		assertTrue(estimate.getContentText().toString().endsWith("R$ " + DordaNoApp.moneyFormat.format(120000000.0)));

		Intent tap = shadowOf(shadowOf(manager).getNotification(result).contentIntent).getSavedIntent();
		assertEquals(LoadActivity.class.getName(), tap.getComponent().getClassName());
		LoadActivity load = open(tap, LoadActivity.class);
		waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
		Intent lottery = shadowOf(load).getNextStartedActivity();
		assertEquals(DordaNoActivity.class.getName(), lottery.getComponent().getClassName());
		// LoadActivity forwards to the lottery screen, with the lottery's name as the intent
		// action.
		assertEquals("MEGASENA", lottery.getAction());
	}

	@Test
	public void withSoundOffNeitherChannelPlaysASound()
	{
		ConcursosActivity home = home(start());
		LoteriasDao dao = ((DordaNoApp) home.getApplication()).getDbHelper();
		// Turns sound off before the push, so the channels created afterwards carry no sound.
		dao.setConfig("notificacao_sonora", "false");
		long game = dao.persistJogo(Lottery.MEGASENA, new Bet("MEGASENA", "05 10 17 23 40 44", "Meu jogo", null, 0), OperacaoJogo.TipoOperacao.INCLUSAO);
		// Sets up the association that makes the 3005 push post the expired notice checked below.
		dao.associarJogos(Collections.singletonList(new DrawResult(game, 3003, 0, 0, 6, 0, 0, false)), 3003, 3003, 3005, false);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

		push(result("MEGASENA", MEGA_3005, "true"));
		waitUntil(() -> shadowOf(manager).size() == 2);

		// This notice's id is three times the number of lotteries plus one.
		assertEquals("MS: Teimosinhas expiradas!", shadowOf(shadowOf(manager).getNotification(Lottery.values().length * 3 + 1)).getContentTitle().toString());
		assertNull(manager.getNotificationChannel(home.getString(R.string.default_notification_channel_id)).getSound());
		assertNull(manager.getNotificationChannel(home.getString(R.string.game_channel_id)).getSound());
	}

	@Test
	public void withoutNotifyTheResultIsSavedAndCheckedQuietly()
	{
		ConcursosActivity home = home(start());
		LoteriasDao dao = ((DordaNoApp) home.getApplication()).getDbHelper();
		// This bet shares only 05 and 10 with the draw, so 2 hits are expected.
		long game = dao.persistJogo(Lottery.MEGASENA, new Bet("MEGASENA", "01 02 03 04 05 10", "Outro jogo", null, 0), OperacaoJogo.TipoOperacao.INCLUSAO);
		dao.insertJogoConcurso(Lottery.MEGASENA, game, 3005, 6, 0, "18/12/2026");

		push(result("MEGASENA", MEGA_3005, "false"));
		// Saving and checking run asynchronously, so both are polled before asserting that no
		// notification was posted.
		waitUntil(() -> dao.findUltimoConcurso(Lottery.MEGASENA).getCon() == 3005);
		waitUntil(() -> hits(dao, game, 3005) == 2);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void aNoticeOpensTheHomeListWithIt()
	{
		ConcursosActivity home = home(start());
		Bundle data = new Bundle();
		// A bundle carrying only info is a plain notice, posted under id 100.
		data.putString("info", "Sorteio da Mega adiado para amanhã.");
		push(data);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(manager).size() == 1);
		Notification notice = shadowOf(manager).getNotification(100);
		assertEquals("Sorteio da Mega adiado para amanhã.", shadowOf(notice).getContentText().toString());

		LoadActivity load = open(shadowOf(notice.contentIntent).getSavedIntent(), LoadActivity.class);
		waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
		Intent list = shadowOf(load).getNextStartedActivity();
		assertEquals("Sorteio da Mega adiado para amanhã.", list.getStringExtra("info"));
		// Opening the list with the forwarded info extra shows it in a dialog. Every shown dialog
		// is scanned because other dialogs, such as the start notice, may also be showing.
		open(list, ConcursosActivity.class);
		boolean informed = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			TextView message = dialog.findViewById(android.R.id.message);
			informed |= dialog.isShowing() && message != null && "Sorteio da Mega adiado para amanhã.".contentEquals(message.getText());
		}
		assertTrue(informed);
	}
}
