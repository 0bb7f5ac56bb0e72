/*
 * Exports selected Mega-Sena games as XML through the create-document flow, deletes them, then
 * imports the same bytes back and checks what the database rebuilds. importFile plays the content
 * picker's part by returning a file URI to the import request. importError imports a bad file into
 * a fresh Quina screen and returns the error dialog's message after checking that no game was
 * saved. The saving, association and reload waits come from MyGamesRun's helpers.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The selected games written as XML to the chosen document, and a file read back in. */
public class ExportImportTest extends MyGamesRun
{
	/**
	 * Each test writes its files into its own temporary folder, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens "Importar Jogos" and hands the file back as the picker would. */
	private void importFile(DordaNoActivity activity, File file)
	{
		// The import item starts a chooser with request code 6 whose wrapped EXTRA_INTENT is a
		// GET_CONTENT request; the picked file comes back as the result's data URI.
		menu(activity, R.id.action_open_file);
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(6, open.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) open.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void exportSelectedGamesAndImportThemBack() throws Exception
	{
		start();
		// The bolão is created first so the Família game can be saved into it; its id is cast to
		// int because saveGame takes an int bolão.
		int amigos = (int) app().getDbHelper().saveBolao(null, "Amigos", "MEGASENA", 5);
		long family = saveGame(Lottery.MEGASENA, "Família", "04 15 23 37 42 58", amigos);
		// Contest 3004 with bounds 0 and 0 is a single-contest link, while the run below spans
		// contests 3001 to 3003 as a teimosinha.
		associate(Lottery.MEGASENA, family, 3004, 0, 0);
		long run = saveGame(Lottery.MEGASENA, null, "01 02 03 04 05 06");
		associate(Lottery.MEGASENA, run, 3001, 3001, 3003);
		saveGame(Lottery.MEGASENA, "Fora", "10 20 30 40 50 60");
		DordaNoActivity activity = openMyGames(Lottery.MEGASENA);
		// Only these two rows are selected, so "Fora" must be absent from the export.
		row(activity, "Família").performClick();
		row(activity, "Jogo " + run).performClick();

		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// createDocument checks the text/xml type, request code 109 and a name such as jogos-MS-
		// followed by eight digits and .xml; the URI's last segment is that name.
		String name = createDocument(activity, R.id.action_export_games, "text/xml", 109, "jogos-MS-\\d{8}\\.xml", written)
				.getLastPathSegment();
		assertEquals("Jogos exportados com sucesso!", ShadowToast.getTextOfLatestToast());
		String xml = written.toString("UTF-8");
		assertTrue(xml, xml.contains("<loteria nome=\"ms\">"));
		assertTrue(xml, xml.contains("<jogo dezenas=\"04 15 23 37 42 58\" nome=\"Família\""));
		assertTrue(xml, xml.contains("grupo=\"Amigos\" cota=\"5\">"));
		assertTrue(xml, xml.contains("<concurso numero=\"3002\" inicioTeimosinha=\"3001\" fimTeimosinha=\"3003\""));
		assertFalse(xml, xml.contains("Fora"));
		// The first posted notification carries the finishing title and the generated file's name.
		Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Exportação concluída", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("O arquivo " + name + " foi gerado com sucesso!", done.extras.getString(Notification.EXTRA_TEXT));

		// The exported games and their bolão are gone, then come back from the file
		app().getDbHelper().deleteJogos(Arrays.asList(family, run));
		app().getDbHelper().deleteBolao(amigos);
		File file = folder.newFile(name);
		Files.write(file.toPath(), written.toByteArray());
		// Wrapped in after, so the database checks below run only once the tab has reloaded.
		after(activity, () -> importFile(activity, file));
		// The bolão is rebuilt by name with quota 5, and the game is linked to it.
		assertEquals(1, count("SELECT COUNT(*) FROM jogo j JOIN bolao b ON b._id = j.id_bolao"
				+ " WHERE j.nome = 'Família' AND j.dezenas = '04 15 23 37 42 58' AND b.nome = 'Amigos' AND b.cota = 5"));
		// count returns the first column, so this is the contest id of Família's single-contest
		// link: 3004.
		assertEquals("3004", String.valueOf(count("SELECT jc_id_concurso FROM jogo_concurso jc JOIN jogo j ON j._id = jc.jc_id_jogo"
				+ " WHERE j.nome = 'Família' AND jc.jc_concurso_fim = 0")));
		assertEquals(1, count("SELECT COUNT(*) FROM jogo_concurso jc JOIN jogo j ON j._id = jc.jc_id_jogo WHERE j.nome = 'Família'"));
		// The run comes back as exactly three jogo_concurso rows, each bounded 3001 to 3003.
		assertEquals(3, count("SELECT COUNT(*) FROM jogo_concurso jc JOIN jogo j ON j._id = jc.jc_id_jogo"
				+ " WHERE j.dezenas = '01 02 03 04 05 06' AND jc.jc_concurso_inicio = 3001 AND jc.jc_concurso_fim = 3003"));
		assertEquals(3, count("SELECT COUNT(*) FROM jogo_concurso jc JOIN jogo j ON j._id = jc.jc_id_jogo WHERE j.dezenas = '01 02 03 04 05 06'"));
		// Three games: the two imported ones plus "Fora", which was never deleted.
		assertEquals(3, count("SELECT COUNT(*) FROM jogo WHERE loteria = 'MEGASENA'"));
		// A game's title is prefixed with its bolão's name.
		assertEquals("Amigos - Família", text(row(activity, "Família"), R.id.titleText));
	}

	private String importError(String content) throws Exception
	{
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		start();
		DordaNoActivity activity = openMyGames(Lottery.QUINA);
		importFile(activity, file);
		waitUntil(() -> dialog().findViewById(android.R.id.message) != null);
		assertEquals(0, count("SELECT COUNT(*) FROM jogo"));
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aGameWithTooFewNumbersIsRefusedWithItsLine() throws Exception
	{
		assertEquals("Jogo inválido:\n\n01 02 03\n\nVerifique a linha 3 do arquivo de importação",
				importError("<?xml version=\"1.0\"?>\n<loteria nome=\"quina\">\n<jogo dezenas=\"01 02 03\" />\n</loteria>\n"));
	}

	@Test
	public void aFileWithoutGamesIsRefused() throws Exception
	{
		// A root element with no jogo children is refused outright.
		assertEquals("O arquivo XML não contém jogos", importError("<loteria nome=\"qn\"></loteria>"));
	}

	@Test
	public void aTimemaniaGameWithoutItsTeamIsImported() throws Exception
	{
		File file = folder.newFile();
		Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<loteria nome=\"tm\">\n"
				+ "<jogo dezenas=\"03 11 19 27 35 43 51 59 67 75\" nome=\"Sem time\" dataCriacao=\"10/12/2026\" />\n</loteria>\n")
				.getBytes(StandardCharsets.UTF_8));
		start();
		DordaNoActivity activity = openMyGames(Lottery.TIMEMANIA);
		after(activity, () -> importFile(activity, file));
		// With no team attribute in the file, the game is still saved, with time_coracao 0.
		assertEquals(1, count("SELECT COUNT(*) FROM jogo WHERE loteria = 'TIMEMANIA' AND nome = 'Sem time' AND time_coracao = 0"));
	}
}
