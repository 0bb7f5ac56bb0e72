package br.com.dordano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;

import br.com.dordano.activities.StartActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.ReplacementServer;

/**
 * The app in its host: Robolectric with the replacement server up and Play services installed, as
 * on a device. Tests start it from the launcher and go on from the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun
{
	protected ReplacementServer server;

	@Before
	public void startHost()
	{
		server = ReplacementServer.start(0);
		System.setProperty("br.com.dordano.server", "https://localhost:" + server.getPort() + "/rest/v1");
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/** Lets the test's background work end first, so none of it reaches the next test. */
	@After
	public void stopHost()
	{
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		server.stop();
		System.clearProperty("br.com.dordano.server");
	}

	/** Starts the launcher activity and returns it once it has handed over to the next screen. */
	protected StartActivity start()
	{
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null || start.isFinishing());
		return start;
	}

	/** Builds the activity an intent names, as Android would on startActivity. */
	protected <T extends Activity> T open(Intent intent, Class<T> type)
	{
		return Robolectric.buildActivity(type, intent).setup().get();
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
