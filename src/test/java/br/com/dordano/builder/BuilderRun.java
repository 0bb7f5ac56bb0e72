package br.com.dordano.builder;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.AppRun;
import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "Novo Jogo" tab of a lottery, reached from the app's start as the home list opens it. */
public abstract class BuilderRun extends AppRun
{
	/**
	 * Spinners report a selection as on a device, on their next layout. Robolectric's default
	 * calls the listener inside setSelection, so a listener set right after it gets a second call.
	 */
	@Before
	public void deviceSpinners()
	{
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinners()
	{
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** start() downloads the results; DordaNoActivity then opens on page 2 with a fresh bet. */
	protected DordaNoActivity openNewGame(Lottery lottery)
	{
		start();
		return openTab(lottery);
	}

	/** Opens DordaNoActivity on its "Novo Jogo" page, as ConcursoAdapter does with the page extra. */
	protected DordaNoActivity openTab(Lottery lottery)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DordaNoActivity.class);
		intent.setAction(lottery.name());
		intent.putExtra("pagina", 2);
		DordaNoActivity activity = open(intent, DordaNoActivity.class);
		waitUntil(() -> grid(activity) != null && grid(activity).getChildCount() >= lottery.getPoolSize());
		return activity;
	}

	protected static RecyclerView grid(DordaNoActivity activity)
	{
		return activity.findViewById(R.id.numberGridView);
	}

	/** The grid button of a number (1 is position 0; Lotomania's 00 is position 99). */
	protected static View number(DordaNoActivity activity, int n)
	{
		return grid(activity).findViewHolderForAdapterPosition(n == 0 ? 99 : n - 1).itemView;
	}

	protected static void pick(DordaNoActivity activity, int... numbers)
	{
		for (int n : numbers)
		{
			number(activity, n).performClick();
		}
		waitUntil(() -> true);
	}

	protected static void click(DordaNoActivity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	/** The showing dialog whose content holds the view. */
	protected static AlertDialog dialogWith(int viewId)
	{
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing() && d.findViewById(viewId) != null;
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the item of the latest list dialog (modes, actions) that has this label. */
	protected static void chooseItem(String label)
	{
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if (label.equals(list.getAdapter().getItem(i).toString()))
			{
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				waitUntil(() -> true);
				return;
			}
		}
		fail("no item " + label);
	}

	/** The "Associar ao Concurso" dialog's button (Criar e Associar / Apenas Criar). */
	protected static void create(int which)
	{
		press(dialogWith(R.id.checkBoxAll), which);
	}

	/**
	 * The stored games of a lottery, by id: "nome|dezenas|time_coracao|id_bolao|contest", where the
	 * contest is the one the builder associated (jc_concurso_inicio above 0) or "-".
	 */
	protected static List<String> storedGames(Lottery lottery)
	{
		List<String> games = new ArrayList<>();
		Cursor c = app().getDbHelper().getDatabase().rawQuery(
				"SELECT j.nome, j.dezenas, j.time_coracao, j.id_bolao, jc.jc_id_concurso FROM jogo j LEFT JOIN jogo_concurso jc ON jc.jc_id_jogo = j._id AND jc.jc_concurso_inicio > 0 WHERE j.loteria = ? ORDER BY j._id",
				new String[] {lottery.name()});
		while (c.moveToNext())
		{
			games.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3) + "|" + (c.isNull(4) ? "-" : c.getString(4)));
		}
		c.close();
		return games;
	}

	/** The games the builder's list shows (GameListAdapter rows after the header). */
	protected static RecyclerView gameList(DordaNoActivity activity)
	{
		return activity.findViewById(R.id.gamePagerView);
	}

	/** A contest's drawn numbers ("dez", or "dez2" for Dupla Sena's second draw) in the server's data. */
	protected static List<String> serverDraw(Lottery lottery, int contest, String field) throws Exception
	{
		for (JsonElement c : serverData().getAsJsonObject(lottery.name()).getAsJsonArray("concursos"))
		{
			if (c.getAsJsonObject().get("con").getAsInt() == contest)
			{
				List<String> numbers = new ArrayList<>();
				for (JsonElement n : c.getAsJsonObject().getAsJsonArray(field))
				{
					numbers.add(n.getAsString());
				}
				return numbers;
			}
		}
		throw new AssertionError("no contest " + contest);
	}

	/** Switches the builder's mode through the "Modo de Inclusão" menu. */
	protected static void changeMode(DordaNoActivity activity, String label)
	{
		menu(activity, R.id.action_change_mode);
		chooseItem(label);
	}

	protected static void setText(AlertDialog dialog, int id, String text)
	{
		dialog.<EditText>findViewById(id).setText(text);
	}

	protected static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
	protected static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
	protected static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
}
