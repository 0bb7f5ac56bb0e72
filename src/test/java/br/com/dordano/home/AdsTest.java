/*
 * Opens lottery screens from the home list and checks where ads go. lottery taps the card at the
 * lottery's enum position, opens the activity it started, lets one second of main-looper time pass
 * and checks the screen did not close. The first test expects one AdView in each screen's ad
 * container and no interstitial held after the bolão screen. The second turns ads off, reopens
 * home with its " PRO" title and finds the Quina screen's ad container empty.
 */
package br.com.dordano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BolaoActivity;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;

/** The banner and interstitial calls run through the ad stand-in on every screen that has them. */
public class AdsTest extends HomeRun
{
	/** Taps the lottery's card on the home list and opens the screen it starts. */
	private <T extends Activity> T lottery(ConcursosActivity home, Lottery lottery, Class<T> type)
	{
		RecyclerView list = home.findViewById(R.id.rv_concursos);
		// The child index is the enum ordinal, so this assumes the cards are laid out in enum
		// order.
		list.getChildAt(lottery.ordinal()).findViewById(R.id.card).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = open(intent, type);
		// Lets delayed main-thread work run, so that a screen which closes itself would show it in
		// isFinishing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(screen.isFinishing());
		return screen;
	}

	private static void assertBanner(Activity screen, int container)
	{
		ViewGroup banner = screen.findViewById(container);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void bannersAndInterstitialsGetNoFillAndNoScreenBreaks()
	{
		ConcursosActivity home = home(start());
		DordaNoApp app = (DordaNoApp) home.getApplication();
		assertTrue(app.getAdsEnabled());

		assertBanner(lottery(home, Lottery.MEGASENA, DordaNoActivity.class), R.id.adView);
		// The federal lottery screen puts its banner in ad_layout rather than adView.
		assertBanner(lottery(home, Lottery.FEDERAL, LoteriaFederalActivity.class), R.id.ad_layout);
		assertBanner(lottery(home, Lottery.LOTECA, LoteriaEsportivaActivity.class), R.id.adView);
		drawer(home, "Gerenciar Bolões");
		BolaoActivity boloes = open(shadowOf(home).getNextStartedActivity(), BolaoActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(boloes.isFinishing());
		// No interstitial is held by the app after these screens.
		assertNull(app.getInterstitialAd());
	}

	@Test
	public void aSubscriberSeesNoBanner()
	{
		ConcursosActivity home = home(start());
		DordaNoApp app = (DordaNoApp) home.getApplication();
		app.setAdsEnabled(false);
		// A new home screen is opened after the change, so it is built with ads turned off.
		ConcursosActivity pro = shown(open(new Intent(home, ConcursosActivity.class), ConcursosActivity.class));
		assertTrue(((TextView) pro.findViewById(R.id.toolbar_title)).getText().toString().endsWith(" PRO"));
		assertEquals(0, ((ViewGroup) lottery(pro, Lottery.QUINA, DordaNoActivity.class).findViewById(R.id.adView)).getChildCount());
	}
}
