/*
 * Tests the drawer's Backup dialog. Documents is a content provider that serves real files from a
 * temporary folder, and document() creates that folder and an empty file and returns its content
 * URI. The first test builds data with id gaps, exports it, clears the game and bolão, changes a
 * setting, imports the file, and checks that the rows come back linked, the setting is restored
 * and the app restarts at StartActivity. The second test checks that a .txt file and a .lmob file
 * holding plain text are refused with the app's messages and leave the data unchanged.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.LoteriasDao;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.OperacaoJogo;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

/** The drawer's "Backup" writes the .lmob file to the chosen document and reads it back into an emptied database. */
public class BackupTest extends HomeRun
{
	/** The document picker's part: files in a folder, typed as a document provider types them. */
	public static class Documents extends ContentProvider
	{
		/**
		 * The field is static because Robolectric builds the provider itself. document() sets it
		 * before the provider is registered.
		 */
		static File folder;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			// The type is chosen by file extension, and the second test relies on a .txt document
			// being refused.
			return uri.getPath().endsWith(".lmob") ? "application/octet-stream" : "text/plain";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// The URI's last segment names the file inside the folder, and the mode string (read
			// or write) is converted for open. A missing file throws FileNotFoundException.
			return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a)
		{
			return 0;
		}
	}

	private Uri document(String name) throws Exception
	{
		// Each call makes a new folder, so files from an earlier call are not seen.
		Documents.folder = Files.createTempDirectory("documents").toFile();
		// The authority must match the host of the URIs built below.
		Robolectric.setupContentProvider(Documents.class, "documents.stand.in");
		// The empty file exists so that export can open it for writing.
		new File(Documents.folder, name).createNewFile();
		return Uri.parse("content://documents.stand.in/" + name);
	}

	private static void choose(ConcursosActivity home, int item)
	{
		drawer(home, "Backup");
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Clicks through the adapter's own view. Item 0 is export and item 1 is import.
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
	}

	private static int count(LoteriasDao dao, String sql)
	{
		// Expects a one-row count query. try-with-resources closes the cursor.
		try (Cursor c = dao.getDatabase().rawQuery(sql, null))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void exportThenImportRestoresGamesContestsBoloesAndSettings() throws Exception
	{
		ConcursosActivity home = home(start());
		LoteriasDao dao = ((DordaNoApp) home.getApplication()).getDbHelper();
		long bolaoAntigo = dao.saveBolao(null, "Bolão antigo", "QUINA", 2);
		long jogoAntigo = dao.persistJogo(Lottery.DUPLASENA, new Bet("DUPLASENA", "01 02 03 04 05 06", "Jogo antigo", null, 1),
				OperacaoJogo.TipoOperacao.INCLUSAO);
		long bolao = dao.saveBolao(null, "Bolão do escritório", "MEGASENA", 8);
		long jogo = dao.persistJogo(Lottery.MEGASENA, new Bet("MEGASENA", "04 08 15 16 23 42", "Jogo da família", null, (int) bolao),
				OperacaoJogo.TipoOperacao.INCLUSAO);
		// deleted after the others were made, they leave a gap in the ids that the links must keep
		dao.deleteBolao((int) bolaoAntigo);
		dao.deleteJogos(Collections.singletonList(jogoAntigo));
		// Links the saved game to contest 3005, which the restored join checks below.
		dao.insertJogoConcurso(Lottery.MEGASENA, jogo, 3005, 6, 0, "16/12/2026");
		dao.setConfig("MS", "Minha Mega");
		Uri file = document("backup.lmob");

		choose(home, 0);
		// Confirms the export dialog, which then asks for a place to save the file.
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent create = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		// The suggested name is backup_ followed by eight digits and .lmob.
		assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("backup_\\d{8}\\.lmob"));
		// Returns the document URI as if the user had picked it.
		shadowOf(home).receiveResult(create, Activity.RESULT_OK, new Intent().setData(file));
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The export reports its end through a single notification, so the test waits for it.
		waitUntil(() -> shadowOf(notifications).size() == 1);
		ShadowNotification done = shadowOf(shadowOf(notifications).getAllNotifications().get(0));
		assertEquals("Backup concluído", done.getContentTitle().toString());
		assertTrue(new File(Documents.folder, "backup.lmob").length() > 0);

		// Removing the game and bolão and changing the setting means only a successful import can
		// bring them back.
		dao.deleteJogos(Collections.singletonList(jogo));
		dao.deleteBolao((int) bolao);
		dao.setConfig("MS", "Outro nome");
		assertEquals(0, count(dao, "SELECT COUNT(*) FROM jogo"));

		choose(home, 1);
		assertEquals("Localize o arquivo LMOB", ShadowToast.getTextOfLatestToast());
		Intent pick = shadowOf(home).getNextStartedActivity();
		// The picker is wrapped in a chooser, and its inner intent is ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
		// The import asks for confirmation before replacing the data.
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "Backup importado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// The restart is started from the application context, not from the home activity.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

		// Inner joins return a row only if the game, its bolão and its contest link all came back
		// with matching ids, even though the ids had gaps.
		try (Cursor c = dao.getDatabase().rawQuery("SELECT j.dezenas, j.nome, b.nome, b.cota, jc.jc_id_concurso FROM jogo j"
				+ " JOIN bolao b ON b._id = j.id_bolao JOIN jogo_concurso jc ON jc.jc_id_jogo = j._id", null))
		{
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("04 08 15 16 23 42", c.getString(0));
			assertEquals("Jogo da família", c.getString(1));
			assertEquals("Bolão do escritório", c.getString(2));
			assertEquals(8, c.getInt(3));
			assertEquals(3005, c.getInt(4));
		}
		assertEquals("Minha Mega", dao.getConfig("MS"));
	}

	@Test
	public void aFileThatIsNotABackupGetsTheAppsMessage() throws Exception
	{
		ConcursosActivity home = home(start());
		LoteriasDao dao = ((DordaNoApp) home.getApplication()).getDbHelper();
		dao.setConfig("MS", "Minha Mega");
		dao.persistJogo(Lottery.QUINA, new Bet("QUINA", "05 12 33 47 70", "Quina de sempre", null, 0), OperacaoJogo.TipoOperacao.INCLUSAO);
		Uri text = document("notas.txt");
		Uri notBackup = Uri.parse("content://documents.stand.in/fotos.lmob");
		// A .lmob name holding plain text, to test a file that passes the type check but is not a
		// backup.
		Files.write(new File(Documents.folder, "fotos.lmob").toPath(), "isto não é um backup".getBytes(StandardCharsets.UTF_8));

		choose(home, 1);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(text));
		// The text file is refused before any confirmation is asked.
		assertEquals("Selecione o arquivo de backup LMOB", ShadowToast.getTextOfLatestToast());

		choose(home, 1);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(notBackup));
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "Não foi possível importar o Backup".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed import the setting and the single game are still as before.
		assertEquals("Minha Mega", dao.getConfig("MS"));
		assertEquals(1, count(dao, "SELECT COUNT(*) FROM jogo"));
	}
}
