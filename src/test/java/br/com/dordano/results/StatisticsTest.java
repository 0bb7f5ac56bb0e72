/*
 * Walks the Mega-Sena statistics tab from the basic delay and occurrence table to a table built by
 * the server, and then to a contest filter. The basic table covers contests from 1, while the
 * server's tables cover only the contests in its data, 2981 to 3004, so the title changes with the
 * statistic type. Each step waits on the view it fills before asserting.
 */
package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.game.Lottery;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The statistics tab: delays and occurrences, the other tables from the server, filters. */
public class StatisticsTest extends ResultsRun
{
	// Mega-Sena on the server: contests 2981..3004; "01" drawn once, 9 contests ago; "05" drawn 7 times

	@Test
	public void statisticsTablesSortingChartAndFilter()
	{
		DordaNoActivity activity = statistics(Lottery.MEGASENA);
		RecyclerView basicas = activity.findViewById(R.id.basicas);
		assertRow(basicas, "01", "9", "1");
		assertEquals("Estatísticas: Concurso 1 até 3004", text(activity, R.id.concursos_mestres_title));

		// occurrences: ascending, then descending
		activity.findViewById(R.id.layoutClassificacao2).performClick();
		// The first click sorts by occurrences in ascending order. "08" was never drawn, so its
		// delay of 24 spans the whole range 2981..3004.
		assertRow(basicas, "08", "24", "0");
		activity.findViewById(R.id.layoutClassificacao2).performClick();
		// A second click reverses the order and puts "05", with seven occurrences, first.
		assertRow(basicas, "05", "7", "7");

		// the even numbers table from the server, its chart and rows
		type(activity, TipoEstatistica.PARES);
		LinearLayout tables = activity.findViewById(R.id.lista_estatistica);
		waitUntil(() -> tables.getVisibility() == View.VISIBLE && tables.findViewWithTag("lista") != null);
		assertEquals("Estatísticas: Concurso 2981 até 3004", text(activity, R.id.concursos_mestres_title));
		assertEquals("Números Pares", text(activity, R.id.tipo_estatistica_title));
		RecyclerView rows = tables.findViewWithTag("lista");
		waitUntil(() -> rows.getChildCount() > 2);
		// row 0 is the header; row 2: draws with one even number
		assertEquals("1", cell(rows, 2, R.id.labelText));
		assertEquals("4", cell(rows, 2, R.id.occurrencesText));
		assertEquals("2989", cell(rows, 2, R.id.lastContestText));
		// Once the server answers, the table is also kept in the local config under the lottery's
		// key.
		assertNotNull("cached for the next visit", dao().getConfig("ESTAT_MEGASENA"));
		((BarChart) tables.findViewWithTag("barChart")).highlightValue(new Highlight(1, 4, 0), true);
		// Highlighting the bar at x 1 with value 4 in dataset 0 marks the matching row, and its
		// label turns white.
		waitUntil(() -> ((TextView) rows.getChildAt(2).findViewById(R.id.labelText)).getCurrentTextColor() == Color.WHITE);

		// only the last 10 contests
		shadowOf(activity).clickMenuItem(R.id.action_filter_data);
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.filter_last_quantity).performClick();
		((EditText) filter.findViewById(R.id.quantity_input)).setText("10");
		assertEquals("Últimos 10 concursos", ((TextView) filter.findViewById(R.id.status_text)).getText().toString());
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The last 10 contests end at 3004, so they start at 3004 - 10 + 1 = 2995.
		waitUntil(() -> "Estatísticas: Concurso 2995 até 3004".equals(text(activity, R.id.concursos_mestres_title)));
		RecyclerView last10 = tables.findViewWithTag("lista");
		waitUntil(() -> last10.getChildCount() > 2);
		// The last draw with one even number was 2989, before 2995. The filtered row therefore
		// counts 0 and shows "-" as its last contest.
		assertEquals("0", cell(last10, 2, R.id.occurrencesText));
		assertEquals("-", cell(last10, 2, R.id.lastContestText));
	}
}
