/*
 * Drives the bolão management screen that the bet builder's bolão button opens, and checks each
 * change both on screen and in the bolao table. Each test reaches the screen through that button,
 * then finds list rows by name with bolaoRow and reads the stored row with stored. In the add
 * dialog the lottery spinner is set first, because the quota controls only become visible after
 * that choice. The default bolão "Meus Jogos" is listed from the start and is the only row left
 * once the added one is deleted.
 */
package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.BolaoActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The bolões screen opened from the bet builder's bolão button: add, rename, delete. */
public class BolaoTest extends MyGamesRun
{
	/**
	 * Polls the list until a child's nome_bolao text equals name, because rows can appear after
	 * the screen opens or after a dialog closes. The one-element array carries the match out of
	 * the lambda, which can only capture effectively final locals.
	 */
	private static View bolaoRow(BolaoActivity screen, String name)
	{
		View[] found = new View[1];
		waitUntil(() -> {
			ListView list = screen.findViewById(R.id.listView);
			for (int i = 0; i < list.getChildCount(); i++)
			{
				if (text(list.getChildAt(i), R.id.nome_bolao).equals(name))
				{
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Returns _id, loteria and cota as strings for the first row with exactly this name, or null
	 * when none exists; the deletion check relies on that null.
	 */
	private String[] stored(String name)
	{
		try (Cursor c = app().getDbHelper().getDatabase().rawQuery("SELECT _id, loteria, cota FROM bolao WHERE nome = ?", new String[] {name}))
		{
			return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
		}
	}

	@Test
	public void addRenameAndDeleteABolao()
	{
		start();
		long game = saveGame(Lottery.MEGASENA, "Do bolão", "05 10 15 20 25 30");
		DordaNoActivity lottery = openMyGames(Lottery.MEGASENA);
		// Page 2 holds the bolão button; the wait below covers the button being created and given
		// its listener after the page switch.
		lottery.getViewPager().setCurrentItem(2);
		waitUntil(() -> lottery.findViewById(R.id.buttonBolao) != null && lottery.findViewById(R.id.buttonBolao).hasOnClickListeners());
		lottery.findViewById(R.id.buttonBolao).performClick();
		// Request code 101 is asserted, and this same intent is used at the end to hand
		// BolaoActivity's result back to the lottery screen.
		ShadowActivity.IntentForResult next = shadowOf(lottery).getNextStartedActivityForResult();
		assertEquals(101, next.requestCode);
		BolaoActivity screen = open(next.intent, BolaoActivity.class);
		// The default bolão shows the undeletable notice in place of its creation date.
		assertEquals("Bolão padrão: não pode ser excluído", text(bolaoRow(screen, "Meus Jogos"), R.id.data_criado));

		// Incluir: Mega-Sena, 10 cotas
		shadowOf(screen).clickMenuItem(R.id.addLogoEntry);
		AlertDialog add = (AlertDialog) dialog();
		((Spinner) add.findViewById(R.id.lotteriesSpinner)).setSelection(1);
		waitUntil(() -> add.findViewById(R.id.quotaLayout).getVisibility() == View.VISIBLE);
		((SeekBar) add.findViewById(R.id.seekBarQuota)).setProgress(8);
		assertEquals("Cota: 10", text(add.findViewById(R.id.quotaLayout), R.id.quotaText));
		((EditText) add.findViewById(R.id.editBolao)).setText("Amigos");
		press(add, AlertDialog.BUTTON_POSITIVE);
		String[] amigos = stored("Amigos");
		assertEquals("MEGASENA", amigos[1]);
		assertEquals("10", amigos[2]);
		// The row shows the lottery abbreviation and the quota count, for example "MS: 10 cotas".
		assertEquals("MS: 10 cotas", text(bolaoRow(screen, "Amigos"), R.id.nome_loteria));

		// Editar: only the name changes
		bolaoRow(screen, "Amigos").findViewById(R.id.btn_bet_edit).performClick();
		AlertDialog edit = (AlertDialog) dialog();
		EditText name = edit.findViewById(R.id.editBolao);
		assertEquals("Amigos", name.getText().toString());
		name.setText("Amigos do Bar");
		press(edit, AlertDialog.BUTTON_POSITIVE);
		// The same _id shows that renaming updated the existing row instead of inserting a new
		// one, and the quota stays 10.
		assertEquals(amigos[0], stored("Amigos do Bar")[0]);
		assertEquals("10", stored("Amigos do Bar")[2]);
		bolaoRow(screen, "Amigos do Bar");

		// Excluir: its games go back to the default bolão
		app().getDbHelper().getDatabase().execSQL("UPDATE jogo SET id_bolao = ? WHERE _id = ?", new Object[] {amigos[0], game});
		bolaoRow(screen, "Amigos do Bar").findViewById(R.id.btn_bet_delete).performClick();
		press((AlertDialog) dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(null, stored("Amigos do Bar"));
		// count reads the first column of the first row, so this is the game's id_bolao: 1, the id
		// saveGame uses for the default bolão.
		assertEquals(1, count("SELECT id_bolao FROM jogo WHERE _id = ?", game));
		waitUntil(() -> ((ListView) screen.findViewById(R.id.listView)).getChildCount() == 1);

		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result goes through after, which waits for the lottery screen's list to reload
		// before the test ends.
		after(lottery, () -> shadowOf(lottery).receiveResult(next.intent, Activity.RESULT_OK, null));
	}

	/**
	 * Opens the bolão screen from a Lotofácil lottery screen, waits for the default row, and opens
	 * the add dialog before returning.
	 */
	private BolaoActivity openFromHome()
	{
		start();
		DordaNoActivity lottery = openMyGames(Lottery.LOTOFACIL);
		lottery.getViewPager().setCurrentItem(2);
		waitUntil(() -> lottery.findViewById(R.id.buttonBolao) != null && lottery.findViewById(R.id.buttonBolao).hasOnClickListeners());
		lottery.findViewById(R.id.buttonBolao).performClick();
		BolaoActivity screen = open(shadowOf(lottery).getNextStartedActivityForResult().intent, BolaoActivity.class);
		bolaoRow(screen, "Meus Jogos");
		shadowOf(screen).clickMenuItem(R.id.addLogoEntry);
		return screen;
	}

	@Test
	public void aLotofacilBolaoOf16NumbersTakesUpTo20Quotas()
	{
		openFromHome();
		AlertDialog add = (AlertDialog) dialog();
		((Spinner) add.findViewById(R.id.lotteriesSpinner)).setSelection(2);
		waitUntil(() -> add.findViewById(R.id.quotaLayout).getVisibility() == View.VISIBLE);
		View quotas = add.findViewById(R.id.quotaLayout);
		assertEquals("Bolão livre: Não imprime cota", text(quotas, R.id.numbersText));
		((SeekBar) add.findViewById(R.id.seekBarNumbers)).setProgress(2);
		assertEquals("Quantidade de Dezenas: 16", text(quotas, R.id.numbersText));
		assertEquals("Valor Máximo do Bolão: R$ 320,00", text(quotas, R.id.maxCotaText));
		SeekBar quota = add.findViewById(R.id.seekBarQuota);
		quota.setProgress(quota.getMax());
		assertEquals("Cota: 20", text(quotas, R.id.quotaText));
		((EditText) add.findViewById(R.id.editBolao)).setText("Fácil");
		press(add, AlertDialog.BUTTON_POSITIVE);
		assertEquals("LOTOFACIL", stored("Fácil")[1]);
		assertEquals("20", stored("Fácil")[2]);
	}

	@Test
	public void aBolaoNeedsAName()
	{
		openFromHome();
		AlertDialog add = (AlertDialog) dialog();
		// Pressing OK with an empty name opens an error dialog, and the count of 1 shows only the
		// default bolão exists.
		press(add, AlertDialog.BUTTON_POSITIVE);
		AlertDialog error = (AlertDialog) dialog();
		assertEquals("O nome do grupo deve ser preenchido corretamente.",
				((TextView) error.findViewById(android.R.id.message)).getText().toString());
		assertEquals(1, count("SELECT COUNT(*) FROM bolao"));
	}
}
