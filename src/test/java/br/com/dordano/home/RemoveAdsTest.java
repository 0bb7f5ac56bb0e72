/*
 * Checks the subscription screen reached from the drawer when no billing store answers. The screen
 * shows its error block and hides the progress view and the plan list. A retry ends in the same
 * error, while the app keeps ads on and holds no subscription SKU. A second test saves a
 * subscription under sku_assinante before start and checks that the app honors it, turning ads off
 * and ending the home title with " PRO".
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.dordano.R;
import br.com.dordano.activities.AssinaturaActivity;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.application.DordaNoApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The subscription screen asks the store through the billing library; with no store here it says so and ads stay on. */
public class RemoveAdsTest extends HomeRun
{
	@Test
	public void withoutAStoreTheScreenSaysSoAndAdsStayOn()
	{
		ConcursosActivity home = home(start());
		drawer(home, "Remover Propagandas");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AssinaturaActivity.class.getName(), intent.getComponent().getClassName());
		AssinaturaActivity plans = open(intent, AssinaturaActivity.class);
		assertEquals("REMOVER PROPAGANDAS", ((TextView) plans.findViewById(R.id.toolbar_title)).getText().toString());

		// The store query runs asynchronously, so this polls until the error block becomes
		// visible.
		waitUntil(() -> plans.findViewById(R.id.ll_erro).getVisibility() == View.VISIBLE);
		assertEquals(plans.getString(R.string.erro_assinaturas), ((TextView) plans.findViewById(R.id.txt_erro)).getText().toString());
		assertEquals(View.GONE, plans.findViewById(R.id.ll_processando).getVisibility());
		assertEquals(View.GONE, plans.findViewById(R.id.rc_assinaturas).getVisibility());

		// Retrying while there is still no store leads back to the error block.
		plans.findViewById(R.id.btn_tentar_novamente).performClick();
		waitUntil(() -> plans.findViewById(R.id.ll_erro).getVisibility() == View.VISIBLE);

		DordaNoApp app = (DordaNoApp) plans.getApplication();
		assertTrue(app.getAdsEnabled());
		assertNull(app.getSubscriptionSku());
		// The home title lacks the PRO suffix because nothing was purchased or saved.
		assertFalse(((TextView) home.findViewById(R.id.toolbar_title)).getText().toString().endsWith(" PRO"));
	}

	@Test
	public void aSavedSubscriptionStandsWhileTheStoreCannotBeAsked()
	{
		DordaNoApp app = (DordaNoApp) RuntimeEnvironment.getApplication();
		// Written before start, so the launcher already finds the saved subscription; no store
		// call is needed for it to take effect.
		app.getDbHelper().setConfig("sku_assinante", "{\"productId\":\"anual\",\"orderId\":\"GPA.0000-1111\"}");
		ConcursosActivity home = home(start());
		assertFalse(app.getAdsEnabled());
		assertTrue(((TextView) home.findViewById(R.id.toolbar_title)).getText().toString().endsWith(" PRO"));
	}
}
