package br.com.dordano.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.AppRun;
import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.adapter.BetCursorAdapter;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.OperacaoJogo;

import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.robolectric.shadows.ShadowActivity;

/** The "my games" area's tests: saved games on the lottery screen's "Meus Jogos" tab. */
public abstract class MyGamesRun extends AppRun
{
	/** Saves a game as OperacaoJogo does (no contest yet) and returns its id. */
	protected long saveGame(Lottery lottery, String name, String numbers)
	{
		return saveGame(lottery, name, numbers, 1);
	}

	/** Saves a game in the given bolão. */
	protected long saveGame(Lottery lottery, String name, String numbers, int bolao)
	{
		Bet bet = new Bet(lottery);
		bet.setMultiplier(bolao);
		bet.setNumbers(new TreeSet<>(Arrays.asList(numbers.split(" "))));
		bet.setTitle(name);
		return app().getDbHelper().persistJogo(lottery, bet, OperacaoJogo.TipoOperacao.INCLUSAO);
	}

	/** Ties a saved game to a contest, or to a run of contests (teimosinha), as GameCreateTask does. */
	protected void associate(Lottery lottery, long game, int contest, int first, int last)
	{
		DrawResult draw = new DrawResult(game, contest, 0, 0, 6, lottery.getPrize(6, contest), 0, false);
		app().getDbHelper().associarJogos(Collections.singletonList(draw), contest, first, last, false);
	}

	/** Opens the lottery's screen on its "Meus Jogos" tab, as a home card does, once the list is shown. */
	protected DordaNoActivity openMyGames(Lottery lottery)
	{
		Intent intent = new Intent(app(), DordaNoActivity.class);
		intent.setAction(lottery.toString());
		intent.putExtra("pagina", 1);
		DordaNoActivity activity = open(intent, DordaNoActivity.class);
		loaded(activity, null);
		return activity;
	}

	private static Object cursorOf(DordaNoActivity activity)
	{
		View panel = activity.findViewById(R.id.loterias_meus_jogos);
		RecyclerView list = panel == null ? null : panel.findViewById(R.id.betsRecyclerView);
		return list == null || list.getAdapter() == null ? null : ((BetCursorAdapter) list.getAdapter()).getCursor();
	}

	/**
	 * Opens the menu item, checks the document it asks to create and hands one back as the system
	 * picker would, its bytes going to written; returns it once the tab has loaded again.
	 */
	protected static Uri createDocument(DordaNoActivity activity, int item, String type, int requestCode, String namePattern,
			OutputStream written)
	{
		menu(activity, item);
		ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
		assertEquals(type, create.intent.getType());
		assertEquals(requestCode, create.requestCode);
		String name = create.intent.getStringExtra(Intent.EXTRA_TITLE);
		assertTrue(name, name.matches(namePattern));
		Uri document = Uri.parse("content://br.com.dordano.test.documents/" + name);
		shadowOf(app().getContentResolver()).registerOutputStream(document, written);
		after(activity, () -> shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(document)));
		return document;
	}

	/** Runs the action and waits until the tab has loaded its games again; returns the tab. */
	protected static View after(DordaNoActivity activity, Runnable action)
	{
		Object before = cursorOf(activity);
		action.run();
		return loaded(activity, before);
	}

	private static View loaded(DordaNoActivity activity, Object before)
	{
		waitUntil(() -> {
			Object now = cursorOf(activity);
			RecyclerView list = list(activity);
			return now != null && now != before && (list.getVisibility() == View.GONE || list.getChildCount() > 0);
		});
		return activity.findViewById(R.id.loterias_meus_jogos);
	}

	/** Types a contest number in the tab's bottom bar and confirms it, as the keyboard's Done does. */
	protected static View goToContest(DordaNoActivity activity, int contest)
	{
		return after(activity, () -> {
			EditText field = activity.findViewById(R.id.numero_concurso);
			field.setText(String.valueOf(contest));
			field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		});
	}

	protected static boolean menuShows(DordaNoActivity activity, int id)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
	}

	protected static RecyclerView list(DordaNoActivity activity)
	{
		return activity.findViewById(R.id.loterias_meus_jogos).findViewById(R.id.betsRecyclerView);
	}

	/** The row of the list whose title ends with the given text. */
	protected static View row(DordaNoActivity activity, String titleEnd)
	{
		RecyclerView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			if (text(row, R.id.titleText).endsWith(titleEnd))
			{
				return row;
			}
		}
		throw new AssertionError("no row " + titleEnd);
	}

	/** Runs an SQL count over the app's database. */
	protected int count(String sql, Object... args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = String.valueOf(args[i]);
		}
		try (Cursor c = app().getDbHelper().getDatabase().rawQuery(sql, values))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
