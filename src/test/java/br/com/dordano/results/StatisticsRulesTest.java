/*
 * Drives the statistics screen through its less common branches and checks what the user sees.
 * Each test opens the screen for one lottery and changes the statistic type, a menu toggle, a
 * spinner or a filter. It then waits on the views that change fills before asserting texts and
 * counts, because the answers come from the test server. The last test changes the server address
 * in a system property and restores it, so an assertion that fails between the two leaves the
 * property pointing at the unreachable address.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.game.Lottery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics' branches: cycles, Dupla Sena's second draw, Super Sete's columns, refused filters and server errors. */
public class StatisticsRulesTest extends ResultsRun
{
	@Test
	public void cyclesShowTheOpenCycleCardAndTheAverage()
	{
		// Lotofácil on the server: cycles of 4, 3, 4, 5 and 5 contests, then an open one with 22 of 25 numbers
		DordaNoActivity activity = statistics(Lottery.LOTOFACIL);
		// Picking the cycles type replaces the table area. The wait needs it shown with exactly
		// one child, the cycles list, before that child is cast.
		type(activity, TipoEstatistica.CICLOS);
		LinearLayout tables = activity.findViewById(R.id.lista_estatistica);
		waitUntil(() -> tables.getVisibility() == View.VISIBLE && tables.getChildCount() == 1);
		RecyclerView cycles = (RecyclerView) tables.getChildAt(0);
		// More than one laid-out child is needed so that row 1, the average, can be read below.
		waitUntil(() -> cycles.getChildCount() > 1);
		assertEquals(8, cycles.getAdapter().getItemCount());
		// The closed cycles of 4, 3, 4, 5 and 5 contests sum to 21, and 21 / 5 gives the 4.2
		// shown.
		assertEquals("Média: 4.2 concursos por ciclo", cell(cycles, 1, R.id.textoMedia));

		// Row 0 is the open cycle. Clicking it opens a card dialog, which is taken as the latest
		// dialog.
		cycles.getChildAt(0).performClick();
		AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ciclo 6", ((TextView) card.findViewById(R.id.alertTitle)).getText().toString());
		String message = ((TextView) card.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("Iniciado no Concurso: 3582"));
		// With 22 of the 25 numbers already drawn, 25 - 22 = 3 remain.
		assertTrue(message, message.contains("Dezenas restantes: 3 de 25"));
	}

	@Test
	public void duplaSenaTogglesToTheSecondDraw()
	{
		// "01": 1st draw once, 4 contests ago; 2nd draw once, 17 contests ago
		DordaNoActivity activity = statistics(Lottery.DUPLASENA);
		RecyclerView basicas = activity.findViewById(R.id.basicas);
		// Before the toggle the title names the 1st draw, and "01" shows a delay of 4 and one
		// occurrence.
		assertEquals("Estatísticas 1º Sorteio: Concurso 1 até 2914", text(activity, R.id.concursos_mestres_title));
		assertRow(basicas, "01", "4", "1");

		// The menu action switches to the 2nd draw. The table reloads after the click, so the
		// title prefix is awaited before the row is read.
		shadowOf(activity).clickMenuItem(R.id.action_simulate_dupla_sena);
		waitUntil(() -> text(activity, R.id.concursos_mestres_title).startsWith("Estatísticas 2º Sorteio"));
		assertRow(basicas, "01", "17", "1");
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// The menu item's title then names the draw on display.
		waitUntil(() -> "2º Sorteio".contentEquals(toolbar.getMenu().findItem(R.id.action_simulate_dupla_sena).getTitle()));
	}

	@Test
	public void superSeteShowsOneColumnAtATime()
	{
		// digit 0: column 1 twice, last 1 contest ago; column 3 three times, last 9 contests ago
		DordaNoActivity activity = statistics(Lottery.SUPERSETE);
		RecyclerView basicas = activity.findViewById(R.id.basicas);
		AppCompatSpinner columns = activity.findViewById(R.id.sort_spinner);
		// The column spinner is shown for Super Sete.
		assertEquals(View.VISIBLE, columns.getVisibility());
		columns.setSelection(0);
		// Selection 0 is column 1. Ten rows, one for each digit 0 to 9 with 0 first, mark the list
		// as loaded.
		waitUntil(() -> basicas.getAdapter().getItemCount() == 10 && "0".equals(cell(basicas, 0, R.id.numbers)));
		columns.setSelection(2);
		// Selection 2 is column 3, where digit 0 has a delay of 9 and three occurrences. There are
		// still ten rows.
		assertRow(basicas, "0", "9", "3");
		assertEquals(10, basicas.getAdapter().getItemCount());
	}

	@Test
	public void refusedFiltersAndServerErrorsShowTheirMessages()
	{
		DordaNoActivity activity = statistics(Lottery.MEGASENA);

		// the app refuses a range that does not grow
		AlertDialog filter = range(activity, "20", "10");
		// A start above the end is reported in the dialog's status line as soon as both fields are
		// set, before any confirm.
		assertEquals("O concurso inicial deve ser menor que o final", ((TextView) filter.findViewById(R.id.status_text)).getText().toString());
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the toast posted by the confirm click appear before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Informe valores válidos", ShadowToast.getTextOfLatestToast());

		// the server has no contest in 1..10: its message and the retry button
		range(activity, "1", "10").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView message = activity.findViewById(R.id.pesquisando_mensagem);
		// A range in which the server has no contest brings its own message, and the retry button
		// is shown with it.
		waitUntil(() -> message.getVisibility() == View.VISIBLE && "Nenhum concurso sorteado entre 1 e 10".equals(message.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btTentarNovamente).getVisibility());

		// back to all contests; then no connection, and the retry loads the table
		shadowOf(activity).clickMenuItem(R.id.action_filter_data);
		filter = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing all contests and confirming brings back the delay list, which is awaited before
		// the address changes.
		filter.findViewById(R.id.filter_all).performClick();
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.findViewById(R.id.lista_estatistica_atraso).getVisibility() == View.VISIBLE);
		// Points the client at a port where the connection fails, so the next load takes the
		// no-connection branch.
		System.setProperty("br.com.dordano.server", "https://localhost:1/rest/v1");
		type(activity, TipoEstatistica.PARES);
		waitUntil(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().startsWith("Conexão indisponível"));
		// The test server's port is restored before the retry. The retry then loads the even
		// numbers table, whose title covers only the server's contests.
		System.setProperty("br.com.dordano.server", "https://localhost:" + server.getPort() + "/rest/v1");
		activity.findViewById(R.id.btTentarNovamente).performClick();
		LinearLayout tables = activity.findViewById(R.id.lista_estatistica);
		waitUntil(() -> tables.getVisibility() == View.VISIBLE && tables.findViewWithTag("lista") != null);
		assertEquals("Estatísticas: Concurso 2981 até 3004", text(activity, R.id.concursos_mestres_title));
	}

	/**
	 * Opens the filter, picks the range option and fills both fields. It returns the dialog
	 * unconfirmed, so a caller can check its status line or press a button.
	 */
	private static AlertDialog range(DordaNoActivity activity, String start, String end)
	{
		shadowOf(activity).clickMenuItem(R.id.action_filter_data);
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.filter_range).performClick();
		((EditText) filter.findViewById(R.id.start_input)).setText(start);
		((EditText) filter.findViewById(R.id.end_input)).setText(end);
		return filter;
	}
}
