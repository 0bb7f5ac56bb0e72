/*
 * Tests voice entry in the bet builder. The @Before method gives the package manager an activity
 * for the speech intent, so the voice button appears. startVoice opens a new game, taps the voice
 * button and confirms the help dialog, and say answers the recognizer request (code 106) with one
 * phrase as if spoken. One test fills six Mega-Sena numbers and saves them with the spoken
 * command. The other enters three Quina numbers, then checks the query, clear and finish commands,
 * tapping the voice button again between them.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Numbers and commands spoken into the recognizer fill and drive the grid. */
public class VoiceEntryTest extends BuilderRun
{
	/** The device has a speech recognizer, so the builder offers the voice button. */
	@Before
	public void speechRecognizer()
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.google.android.googlequicksearchbox";
		info.activityInfo.name = "VoiceSearchActivity";
		// Once this entry is added, the recognizer intent resolves to this activity. The package
		// and class names only need to be present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	/** Answers the recognizer the app started (request 106) with what was "said". */
	private static void say(DordaNoActivity activity, String phrase)
	{
		// Each call takes the next started-for-result activity, so each one needs its own
		// recognizer launch. Without a pending launch, request is null and the test fails.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(106, request.requestCode);
		// The phrase goes back as a one-item results list under EXTRA_RESULTS.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		waitUntil(() -> true);
	}

	/**
	 * The method is static but takes the test, because openNewGame is an instance method of
	 * BuilderRun.
	 */
	private static DordaNoActivity startVoice(BuilderRun test, Lottery lottery)
	{
		DordaNoActivity activity = test.openNewGame(lottery);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonVoice).getVisibility());
		click(activity, R.id.buttonVoice);
		// The help dialog, which has a show-again checkbox, has to be confirmed before listening
		// starts.
		press(dialogWith(R.id.show_help_chk), POSITIVE);
		return activity;
	}

	@Test
	public void spokenNumbersAreSavedWithTheSaveCommand()
	{
		DordaNoActivity activity = startVoice(this, Lottery.MEGASENA);
		// The "e" between numbers and the trailing "salvar" command are both accepted. Single
		// digits are stored padded, so 5 becomes 05.
		say(activity, "5 12 23 34 45 e 56 salvar");
		create(POSITIVE);
		waitUntil(() -> "Jogo criado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		// The stored game has an empty name and is set for the contest after the last known one.
		assertEquals(Arrays.asList("|05 12 23 34 45 56|0|1|" + (app().getLastContestNumber() + 1)), storedGames(Lottery.MEGASENA));
	}

	@Test
	public void commandsKeepListeningClearCheckAndFinish()
	{
		DordaNoActivity activity = startVoice(this, Lottery.QUINA);
		say(activity, "7 19 33");
		// The numbers are kept in the order they were spoken, zero-padded.
		assertEquals(Arrays.asList("07", "19", "33"), new ArrayList<>(BetBuilder.getOrCreateBet(Lottery.QUINA).getNumbers()));
		assertTrue(number(activity, 19).isSelected());

		say(activity, "consultar");
		// With only three numbers, the query command answers with the minimum-count toast.
		assertEquals("Informe a quantidade mínima de dezenas", ShadowToast.getTextOfLatestToast());

		// After a command the voice button has to be tapped again before the next phrase can be
		// said.
		startVoiceAgain(activity);
		say(activity, "limpar");
		waitUntil(() -> BetBuilder.getOrCreateBet(Lottery.QUINA).getNumbers().isEmpty());

		startVoiceAgain(activity);
		say(activity, "finalizar");
		assertEquals("Inclusão por voz finalizada", ShadowToast.getTextOfLatestToast());
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// After "finalizar" no new speech request is started. The next started activity, if any,
		// is something else.
		assertTrue(next == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.intent.getAction()));
	}

	private static void startVoiceAgain(DordaNoActivity activity)
	{
		// Waits for the voice button to be visible again before tapping it.
		waitUntil(() -> activity.findViewById(R.id.buttonVoice).getVisibility() == View.VISIBLE);
		click(activity, R.id.buttonVoice);
		press(dialogWith(R.id.show_help_chk), POSITIVE);
	}
}
