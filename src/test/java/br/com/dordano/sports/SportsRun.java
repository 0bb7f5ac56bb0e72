package br.com.dordano.sports;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import br.com.dordano.AppRun;

/** The Federal and sports screens reached from the start, as a user taps the lottery's card. */
public abstract class SportsRun extends AppRun
{
	protected static void layOut(View view)
	{
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 20000);
	}

	/** The first column of each row the query returns, as text. */
	protected static String query(Activity activity, String sql, String... args)
	{
		StringBuilder out = new StringBuilder();
		try (Cursor c = app().getDbHelper().getDatabase().rawQuery(sql, args))
		{
			while (c.moveToNext())
			{
				out.append(out.length() > 0 ? ";" : "").append(c.getString(0));
			}
		}
		return out.toString();
	}
}
