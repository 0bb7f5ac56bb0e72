package br.com.dordano.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.AppRun;
import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import org.robolectric.shadows.ShadowDialog;

/** The Federal and sports screens reached from the start, as a user taps the lottery's card. */
public abstract class SportsRun extends AppRun
{
	/** Starts the app and opens the lottery's screen from its card on the home list. */
	protected <T extends Activity> T openFromHome(Lottery lottery, Class<T> type)
	{
		Intent next = shadowOf(start()).getNextStartedActivity();
		ConcursosActivity home = open(next, ConcursosActivity.class);
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == Lottery.values().length);
		layOut(list);
		View card = null;
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View c = list.getChildAt(i).findViewById(R.id.card);
			if (lottery.equals(c.getTag()))
			{
				card = c;
			}
		}
		card.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(intent, type);
	}

	protected static void layOut(View view)
	{
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 20000);
	}

	protected static DordaNoApp app(Activity activity)
	{
		return (DordaNoApp) activity.getApplication();
	}

	protected static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Dialog dialog()
	{
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The first column of each row the query returns, as text. */
	protected static String query(Activity activity, String sql, String... args)
	{
		StringBuilder out = new StringBuilder();
		try (Cursor c = app(activity).getDbHelper().getDatabase().rawQuery(sql, args))
		{
			while (c.moveToNext())
			{
				out.append(out.length() > 0 ? ";" : "").append(c.getString(0));
			}
		}
		return out.toString();
	}
}
