package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.AppRun;
import br.com.dordano.R;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;

import org.robolectric.annotation.Config;

/** The home area's tests: the app started from the launcher up to the home list, on a screen tall enough for every card. */
@Config(qualifiers = "w411dp-h3000dp")
public abstract class HomeRun extends AppRun
{
	/** The home list the start hands over to, once its cards are laid out. */
	protected ConcursosActivity home(StartActivity start)
	{
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(ConcursosActivity.class.getName(), next.getComponent().getClassName());
		return shown(open(next, ConcursosActivity.class));
	}

	protected static ConcursosActivity shown(ConcursosActivity home)
	{
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
		return home;
	}

	/** Taps a drawer row as a user does: opens the drawer, taps the row, the drawer closes. */
	protected static void drawer(ConcursosActivity home, String label)
	{
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		ListView menu = home.findViewById(R.id.left_drawer);
		drawer.openDrawer(GravityCompat.START, false);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
		{
			if (label.equals(menu.getAdapter().getItem(i)))
			{
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		drawer.closeDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String config(Activity activity, String key)
	{
		return ((DordaNoApp) activity.getApplication()).getDbHelper().getConfig(key);
	}
}
