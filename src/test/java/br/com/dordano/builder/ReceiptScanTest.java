/*
 * Tests the camera receipt reader end to end. receipt builds the printed text, and showReceipt
 * feeds that text as frame bytes into the frame processor CameraActivity registered on its
 * CameraView. scan goes from the "Recibo" shortcut through the reader dialog, starts
 * CameraActivity from the intent the builder launched, and hands the camera's result back to the
 * builder. The tests check the list header and saved rows for Dia de Sorte, Lotomania and a
 * multi-contest Mega-Sena ticket, then a repeated scan and a receipt from another lottery.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.CameraActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import com.google.android.material.slider.Slider;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A receipt read through the camera's frames becomes games in camera mode, then saved. */
public class ReceiptScanTest extends BuilderRun
{
	/** What a receipt shows, one printed row a line; the text recognizer's stand-in reads it from the frame. */
	private static String receipt(String lottery, String contests, String... games)
	{
		// Fixed date and footer lines surround the games so the text has the shape of a full
		// receipt. contests may be empty, which leaves a blank second line, or may hold a newline,
		// as in "CONC 3005\nATÉ 3008", which gives two lines.
		return lottery + "\n" + contests + "\n15/12/2026 HORA 10:30:15\n" + String.join("\n", games) + "\nLOTERICA SORTE GRANDE\n";
	}

	/**
	 * Does what the camera does with each preview frame: a 480x640 NV21 frame from cameraview's own
	 * frame manager, whose bytes are the receipt text, goes to the frame processor CameraActivity
	 * added to its CameraView, and is released afterwards. The texts are shown in turn, the last
	 * one again and again. It stops once the scan ends.
	 */
	@SuppressWarnings("unchecked")
	private static void showReceipt(CameraActivity camera, String... texts) throws Exception
	{
		// CameraView keeps its processors in a private field, read here by reflection. If the
		// library renames that field, getDeclaredField throws NoSuchFieldException.
		Field field = CameraView.class.getDeclaredField("mFrameProcessors");
		field.setAccessible(true);
		// The first registered processor is taken to be the one CameraActivity added.
		FrameProcessor processor = ((List<FrameProcessor>) field.get(camera.findViewById(R.id.camera))).get(0);
		ByteBufferFrameManager frames = new ByteBufferFrameManager(1, null);
		// setUp has to come before getFrame, because it fixes the format and size of the frames
		// the manager hands out.
		frames.setUp(ImageFormat.NV21, new Size(480, 640), new Angles());
		// The scan ends either when the camera finishes with its result or when it shows a dialog,
		// such as the question about games already saved.
		BooleanSupplier ended = () -> camera.isFinishing() || ShadowDialog.getLatestDialog().isShowing();
		// At most ten frames are sent, and the index is clamped to the last text. With two texts,
		// frame 0 carries the first text and frames 1 to 9 carry the second.
		for (int i = 0; i < 10 && !ended.getAsBoolean(); i++)
		{
			String text = texts[Math.min(i, texts.length - 1)];
			Frame frame = frames.getFrame(text.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
			processor.process(frame);
			// Releasing the frame returns it to the manager, so the next getFrame can reuse it.
			frame.release();
			// The condition is already true, so only the helper's own waiting pass runs between
			// frames.
			waitUntil(() -> true);
		}
		// If ten frames did not end the scan, the test waits here on the same condition.
		waitUntil(ended);
	}

	/**
	 * "Recibo" -> the reader dialog -> CameraActivity (request 107) shown the receipt; returns its
	 * result code, or RESULT_CANCELED while the camera asks about games already saved.
	 */
	private int scan(DordaNoActivity activity, int games, String... texts) throws Exception
	{
		click(activity, R.id.buttonShortcut);
		AlertDialog dialog = dialogWith(R.id.seekJogos);
		// seekJogos sets how many games the reader expects on the receipt.
		dialog.<Slider>findViewById(R.id.seekJogos).setValue(games);
		press(dialog, POSITIVE);
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(107, request.requestCode);

		// The camera is opened with the intent the builder sent, so it gets the same extras.
		CameraActivity camera = open(request.intent, CameraActivity.class);
		showReceipt(camera, texts);
		// Sends the camera's result code and intent to the builder by hand, the way the system
		// would return them.
		shadowOf(activity).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// An activity that never sets a result reports RESULT_CANCELED, which is why a camera
		// still waiting on its dialog returns RESULT_CANCELED.
		return shadowOf(camera).getResultCode();
	}

	private static String header(DordaNoActivity activity)
	{
		// More than one child means the header row plus at least one game.
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE && gameList(activity).getChildCount() > 1);
		return gameList(activity).findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.cameraLabel).getText().toString();
	}

	@Test
	public void theReceiptsGamesAreReadListedAndSaved() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.DIADESORTE);
		String text = receipt("DIA DE SORTE", "CONC 1185",
				"A 02 07 13 19 22 28 31\tMES DE SORTE: MAIO", "B 01 04 11 16 21 25 30\tMES DE SORTE: OUTUBRO");
		assertEquals(Activity.RESULT_OK, scan(activity, 2, text));
		assertEquals("Concurso 1185", header(activity));
		// Three children: the header plus the two games on the receipt.
		assertEquals(3, gameList(activity).getChildCount());
		click(activity, R.id.buttonCreate);
		waitUntil(() -> "Jogos incluídos com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// The stored row holds the lucky month as a number: MAIO is stored as 5 and OUTUBRO as 10,
		// followed by 1 and the contest 1185.
		assertEquals(Arrays.asList("null|02 07 13 19 22 28 31|5|1|1185", "null|01 04 11 16 21 25 30|10|1|1185"),
				storedGames(Lottery.DIADESORTE));

		// the same receipt again: the games are found without their month, and the app asks first
		assertEquals(Activity.RESULT_CANCELED, scan(activity, 2, text));
		assertEquals("Estes jogos já estão cadastrados. Deseja continuar?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void marchIsReadWithItsCedilla() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.DIADESORTE);
		// The text goes into the frame as UTF-8, so the Ç of MARÇO reaches the reader intact. The
		// month is stored as 3.
		assertEquals(Activity.RESULT_OK, scan(activity, 1, receipt("DIA DE SORTE", "CONC 1185", "A 03 08 14 20 23 29 31\tMES DE SORTE: MARÇO")));
		assertEquals("Concurso 1185", header(activity));
		click(activity, R.id.buttonCreate);
		waitUntil(() -> "Jogos incluídos com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("null|03 08 14 20 23 29 31|3|1|1185"), storedGames(Lottery.DIADESORTE));
	}

	@Test
	public void aLotomaniaBetWithZeroZeroIsReadWhenTheContestComesIntoViewLater() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.LOTOMANIA);
		// Five rows of ten numbers make a fifty-number bet, and "00" is read as a number.
		String[] rows = {"02 04 06 08 10 12 14 16 18 20", "22 24 26 28 30 32 34 36 38 40", "42 44 46 48 50 52 54 56 58 60",
				"62 64 66 68 70 72 74 76 78 80", "82 84 86 88 90 92 94 96 98 00"};
		// The first frame has no contest line. The reading carries on to the next frame and takes
		// the contest 2700 from there.
		assertEquals(Activity.RESULT_OK, scan(activity, 1, receipt("LOTOMANIA", "", rows), receipt("LOTOMANIA", "CONC 2700", rows)));
		assertEquals("Concurso 2700", header(activity));
	}

	@Test
	public void aTeimosinhaReceiptKeepsItsContestRange() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		// The second contest line, "ATÉ 3008", gives the range's last contest, and the header
		// shows both ends.
		assertEquals(Activity.RESULT_OK, scan(activity, 1, receipt("MEGA-SENA", "CONC 3005\nATÉ 3008", "A 04 11 19 30 42 57")));
		assertEquals("Concurso 3005 até 3008", header(activity));
		click(activity, R.id.buttonCreate);
		waitUntil(() -> "Jogos incluídos com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// There is one jogo_concurso row for each contest in the range. For 3005 to 3008 that
		// gives a count of 4, a smallest contest of 3005 and a largest end of 3008.
		Cursor c = app().getDbHelper().getDatabase().rawQuery(
				"SELECT j.dezenas, COUNT(*), MIN(jc.jc_id_concurso), MAX(jc.jc_concurso_fim) FROM jogo j JOIN jogo_concurso jc ON jc.jc_id_jogo = j._id WHERE jc.jc_concurso_inicio = 3005 GROUP BY j._id", null);
		assertTrue(c.moveToFirst());
		assertEquals("04 11 19 30 42 57|4|3005|3008", c.getString(0) + "|" + c.getInt(1) + "|" + c.getInt(2) + "|" + c.getInt(3));
		c.close();
	}

	@Test
	public void aReceiptOfAnotherLotteryIsRefused() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.QUINA);
		// A Mega-Sena receipt opened from the Quina builder is refused, and the camera returns
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, scan(activity, 1, receipt("MEGA-SENA", "CONC 3005", "A 05 12 23 34 45 56")));
		// The lottery name is read from the settings, so the expected toast follows whatever name
		// is configured.
		String name = app().loadGameSettings(false).get(Lottery.QUINA.getCode());
		assertEquals("Este não é um recibo da " + name, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, gameList(activity).getVisibility());
	}
}
