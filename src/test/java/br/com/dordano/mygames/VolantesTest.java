/*
 * Tests the export of printable bet slips from "Meus Jogos". A selected game is exported, and the
 * bytes the app writes into the document handed back are collected in one shared stream. The test
 * then parses that stream as a PDF, checks the completion notification and its view intent, and
 * checks the panel message. A second test stops the server first and expects the connection error
 * toast, nothing written and the selection cleared.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Printable bet slips of the selected games, made by the server, saved in the chosen document. */
public class VolantesTest extends MyGamesRun
{
	/**
	 * Receives the bytes written into the chosen document, so tests can parse the PDF or check
	 * that nothing arrived.
	 */
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();

	/** Selects the game, asks for the slips and hands back a document as the system picker would. */
	private Uri exportSlips(DordaNoActivity activity, String game)
	{
		row(activity, game).performClick();
		assertTrue(menuShows(activity, R.id.action_export_volante));
		// Passes the expected PDF type, the name pattern MS_ plus digits and the stream that
		// collects the written bytes.
		return createDocument(activity, R.id.action_export_volante, "application/pdf", 110, "MS_\\d+\\.pdf", written);
	}

	@Test
	public void slipsOfTheSelectedGameLandInTheChosenDocument() throws Exception
	{
		start();
		// The bolão is created with 5, which is what the slip later prints as "Cotas: 5".
		int amigos = (int) app().getDbHelper().saveBolao(null, "Amigos", "MEGASENA", 5);
		long family = saveGame(Lottery.MEGASENA, "Família", "04 15 23 37 42 58", amigos);
		// Associating contests 3001 to 3004 gives the 4-contest run that the slip reports as
		// "Teimosinha: 4 concursos".
		associate(Lottery.MEGASENA, family, 3001, 3001, 3004);
		// This game stays unselected, so the single-page PDF holds only the slip of "Família".
		saveGame(Lottery.MEGASENA, "Outro", "01 02 03 04 05 06");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		Uri document = exportSlips(activity, "Família");

		try (PDDocument pdf = Loader.loadPDF(written.toByteArray()))
		{
			assertEquals(1, pdf.getNumberOfPages());
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.contains("Amigos - Família"));
			assertTrue(text, text.contains("Teimosinha: 4 concursos"));
			assertTrue(text, text.contains("Cotas: 5"));
		}
		// The first notification is the one posted when the export finished.
		Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Download concluído", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("O arquivo " + document.getLastPathSegment() + " foi gerado com sucesso!", done.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens the written document with the PDF type.
		Intent view = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(document, view.getData());
		assertEquals("Meus Jogos: 1 jogo associado", text(activity.findViewById(R.id.loterias_meus_jogos), R.id.selection_message));
	}

	@Test
	public void serverDownIsToldAndTheSelectionCleared()
	{
		start();
		saveGame(Lottery.MEGASENA, "Família", "04 15 23 37 42 58");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		// Stopping the server before the export makes the request fail on connection.
		server.stop();
		exportSlips(activity, "Família");
		assertEquals(StatusResposta.ERRO_CONEXAO_CLIENTE.getDescricao(), ShadowToast.getTextOfLatestToast());
		// A failed request writes nothing into the document.
		assertEquals(0, written.size());
		assertEquals("Meus Jogos: Não há jogos associados", text(activity.findViewById(R.id.loterias_meus_jogos), R.id.selection_message));
	}
}
