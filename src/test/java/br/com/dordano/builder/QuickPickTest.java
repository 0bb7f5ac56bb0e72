/*
 * Runs the quick pick ("Surpresinha") both from the menu dialog, where surprise chooses the
 * generation mode, and by shaking through the accelerometer. chosen returns the current Mega-Sena
 * bet's numbers. Each test waits for six of them and checks that they are selected on the grid.
 * The tests cover the sum range, the shake after the dialog's neutral button, and numbers fixed or
 * excluded through the menu actions before generating.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.NumberAction;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.GenerateNumbersTask.GenerationMode;

import com.google.android.material.slider.RangeSlider;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

/** Quick pick from the menu and by shaking the phone, through GenerateNumbersTask. */
public class QuickPickTest extends BuilderRun
{
	/**
	 * A fresh sorted copy on each call, so waits see the latest bet; two-digit strings sort in
	 * numeric order.
	 */
	private static Set<String> chosen()
	{
		return new TreeSet<>(BetBuilder.getOrCreateBet(Lottery.MEGASENA).getNumbers());
	}

	/** Opens "Criar Surpresinha" and picks a generation mode in its spinner. */
	private static AlertDialog surprise(DordaNoActivity activity, int mode)
	{
		menu(activity, R.id.action_surpresinha);
		AlertDialog dialog = dialogWith(R.id.spinnerSurprise);
		dialog.<AppCompatSpinner>findViewById(R.id.spinnerSurprise).setSelection(mode);
		// This pass lets the selection reach the listener, since with deviceSpinners it is
		// reported only on the next layout.
		waitUntil(() -> true);
		return dialog;
	}

	@Test
	public void sumModeFillsTheGridWithinTheChosenSum()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		// Position 2 selects SOMA, which shows the sum slider.
		AlertDialog dialog = surprise(activity, 2);
		assertEquals(GenerationMode.SOMA, BetBuilder.getSurpriseMode());
		RangeSlider sum = dialog.findViewById(R.id.rangeSummarySurprise);
		assertEquals(View.VISIBLE, sum.getVisibility());
		sum.setValues(150f, 170f);
		press(dialog, POSITIVE);
		waitUntil(() -> chosen().size() == 6);

		int total = 0;
		for (String n : chosen())
		{
			total += Integer.parseInt(n);
			waitUntil(() -> number(activity, Integer.parseInt(n)).isSelected());
		}
		// The six numbers must add up to a value within the slider's range of 150 to 170.
		assertTrue("sum " + total, total >= 150 && total <= 170);
	}

	@Test
	public void shakingThePhoneRunsTheQuickPick()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added to the shadow manager so that getDefaultSensor below finds
		// one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AlertDialog dialog = surprise(activity, 0);
		// NEUTRAL starts the shake mode instead of generating at once, as the toast shows.
		press(dialog, NEUTRAL);
		assertEquals("Agite seu aparelho para gerar um jogo", ShadowToast.getTextOfLatestToast());

		// The activity's window has the focus back once the dialog is gone, as on a device.
		((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		waitUntil(activity::hasWindowFocus);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Two readings, 9 on every axis followed by 0, give a sudden change of acceleration
		// between events.
		for (float g : new float[] {9f, 0f})
		{
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {g, g, g}).setTimestamp(System.nanoTime()).build());
		}
		// No number was picked by hand, so the six come from the shake alone.
		waitUntil(() -> chosen().size() == 6);
		for (String n : chosen())
		{
			waitUntil(() -> number(activity, Integer.parseInt(n)).isSelected());
		}
	}

	@Test
	public void fixedNumbersStayAndExcludedOnesAreLeftOut()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		menu(activity, R.id.action_abortar_dezenas);
		// FIXAR makes the next picks fixed numbers; 5 and 10 then carry that tag and show as
		// selected.
		chooseItem(NumberAction.FIXAR.getLabel());
		pick(activity, 5, 10);
		menu(activity, R.id.action_abortar_dezenas);
		chooseItem(NumberAction.EXCLUIR.getLabel());
		Set<String> excluded = new TreeSet<>();
		// Thirty numbers, 11 to 40, are excluded; their strings are two-digit, so they match the
		// bet's form.
		for (int n = 11; n <= 40; n++)
		{
			pick(activity, n);
			excluded.add(String.valueOf(n));
		}
		assertEquals(NumberAction.FIXAR, number(activity, 5).getTag());
		assertEquals(NumberAction.EXCLUIR, number(activity, 20).getTag());
		assertTrue(number(activity, 5).isSelected() && number(activity, 20).isSelected());
		assertFalse(number(activity, 1).isSelected());

		// Position 3 selects MAIORES_OCORRENCIAS.
		AlertDialog dialog = surprise(activity, 3);
		assertEquals(GenerationMode.MAIORES_OCORRENCIAS, BetBuilder.getSurpriseMode());
		press(dialog, POSITIVE);
		waitUntil(() -> chosen().size() == 6);
		// Both fixed numbers must be in the bet, and the loop below checks that no excluded number
		// is.
		assertTrue(chosen().contains("05") && chosen().contains("10"));
		for (String n : chosen())
		{
			assertFalse(n, excluded.contains(n));
		}
	}
}
