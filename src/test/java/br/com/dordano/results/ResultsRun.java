package br.com.dordano.results;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.AppRun;
import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.database.LoteriasDao;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.robolectric.shadows.ShadowDialog;

/** The results area's tests: the number-lottery screen opened after the start, as a card tap does. */
public abstract class ResultsRun extends AppRun
{
	protected LoteriasDao dao()
	{
		return app().getDbHelper();
	}

	/** Starts the app and opens the lottery's screen by tapping its card in the home list. */
	protected DordaNoActivity lottery(Lottery lottery)
	{
		return tap(home(), lottery);
	}

	/** Taps the lottery's card in the home list and opens the screen it starts. */
	protected DordaNoActivity tap(ConcursosActivity home, Lottery lottery)
	{
		return tap(home, lottery, DordaNoActivity.class);
	}

	/** The bolão a fresh install has, "Meus Jogos". */
	protected static final int MEUS_JOGOS = 1;

	/** Saves a game through the app's DAO in a bolão, associated to one contest. */
	protected void saveGame(Lottery lottery, int bolao, int concurso, String... numbers)
	{
		dao().incluirJogos(lottery, bolao, BetBuilder.GameMode.PADRAO,
				Collections.singletonList(new ArrayList<>(Arrays.asList(numbers))), 0, null, concurso, 0);
	}

	protected static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the result tab has been filled for the current contest. */
	protected static void resultShown(DordaNoActivity activity)
	{
		waitUntil(() -> activity.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
	}

	/** Opens the lottery's statistics tab on its delays and occurrences table. */
	protected DordaNoActivity statistics(Lottery lottery)
	{
		DordaNoActivity activity = lottery(lottery);
		activity.getViewPager().setCurrentItem(3);
		// the tab first shows the type left from an earlier visit
		waitUntil(() -> activity.findViewById(R.id.mensagens).getVisibility() == View.GONE);
		type(activity, TipoEstatistica.ATRASOS_OCORRENCIAS);
		RecyclerView basicas = activity.findViewById(R.id.basicas);
		waitUntil(() -> activity.findViewById(R.id.lista_estatistica_atraso).getVisibility() == View.VISIBLE && basicas.getChildCount() > 0);
		return activity;
	}

	/** Picks a row of the bolão filter ("Todos" is row 0 when there are several bolões); the tab then shows its games. */
	protected static void filterBolao(DordaNoActivity activity, int row)
	{
		shadowOf(activity).clickMenuItem(R.id.action_open_game);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		options.performItemClick(null, row, row);
	}

	/** Picks the statistic in the menu's type dialog, unless it is the one shown (the dialog leaves that out). */
	protected static void type(DordaNoActivity activity, TipoEstatistica type)
	{
		shadowOf(activity).clickMenuItem(R.id.action_conferencia_dupla_sena);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
		{
			if (items.getItem(i).toString().equals(type.getDescricao()))
			{
				dialog.getListView().performItemClick(null, i, i);
				return;
			}
		}
		dialog.dismiss();
	}

	protected static void assertRow(RecyclerView basicas, String number, String delay, String occurrences)
	{
		waitUntil(() -> basicas.getChildCount() > 0 && number.equals(cell(basicas, 0, R.id.numbers)));
		assertEquals(delay, cell(basicas, 0, R.id.delay));
		assertEquals(occurrences, cell(basicas, 0, R.id.occurrences));
	}

	protected static String cell(RecyclerView list, int row, int id)
	{
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
