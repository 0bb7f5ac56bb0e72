package br.com.dordano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.ReplacementServer;

/**
 * The app in its host: Robolectric with the replacement server up and Play services installed, as
 * on a device. Tests start it from the launcher and go on from the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun
{
	protected ReplacementServer server;

	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startHost()
	{
		server = ReplacementServer.start(0);
		System.setProperty("br.com.dordano.server", "https://localhost:" + server.getPort() + "/rest/v1");
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/**
	 * Lets the test's background work end and closes its screens, so none of them reaches the next
	 * test (app-wide changes such as the night mode recreate every screen still open).
	 */
	@After
	public void stopHost()
	{
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && executorsIdle());
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<?> screen : screens)
		{
			if (!screen.get().isDestroyed())
			{
				screen.pause().stop().destroy();
			}
		}
		server.stop();
		System.clearProperty("br.com.dordano.server");
	}

	/**
	 * True once every executor thread (AsyncTask's and the plain executors the screens start, such as
	 * the statistics loader's) waits in its pool for a next task, so none posts to a closed screen.
	 */
	private static boolean executorsIdle()
	{
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
		{
			String name = thread.getKey().getName();
			if ((name.startsWith("pool-") || name.startsWith("AsyncTask #"))
					&& Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask")))
			{
				return false;
			}
		}
		return true;
	}

	/** Starts the launcher activity and returns it once it has handed over to the next screen. */
	protected StartActivity start()
	{
		StartActivity start = open(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class), StartActivity.class);
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null || start.isFinishing());
		return start;
	}

	/** Builds the activity an intent names, as Android would on startActivity. */
	protected <T extends Activity> T open(Intent intent, Class<T> type)
	{
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		screens.add(screen);
		return screen.setup().get();
	}

	protected static DordaNoApp app()
	{
		return (DordaNoApp) RuntimeEnvironment.getApplication();
	}

	/** The replacement server's data file. */
	protected static JsonObject serverData() throws IOException
	{
		try (InputStreamReader in = new InputStreamReader(
				AppRun.class.getResourceAsStream("/replacement/server/concursos.json"), StandardCharsets.UTF_8))
		{
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** Starts the app and opens the home list it hands over to, once it shows its cards. */
	protected ConcursosActivity home()
	{
		ConcursosActivity home = open(shadowOf(start()).getNextStartedActivity(), ConcursosActivity.class);
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return home;
	}

	/** Taps the lottery's card on the home list and opens the screen it starts. */
	protected <T extends Activity> T tap(ConcursosActivity home, Lottery lottery, Class<T> screen)
	{
		RecyclerView cards = home.findViewById(R.id.rv_concursos);
		waitUntil(() -> {
			if (cards.findViewWithTag(lottery) != null)
			{
				return true;
			}
			cards.scrollBy(0, 100);
			return false;
		});
		cards.findViewWithTag(lottery).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(next, screen);
	}

	protected static void menu(Activity activity, int id)
	{
		shadowOf(activity).clickMenuItem(id);
	}

	/** The dialog showing now. */
	protected static Dialog dialog()
	{
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	protected static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		waitUntil(() -> true);
	}

	protected static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper, with background tasks going on and the clock moving as the wait does,
	 * until the condition holds.
	 */
	protected static void waitUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
