/*
 * Drives the groups mode. A slider dialog ranging from 2 to 5 sets up the groups. Each group is
 * then picked on the grid and saved, together with how many numbers to draw from it. A final
 * dialog sets the game count and a name. Every stored game must take three numbers from each group
 * and be named after the filter text.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import com.google.android.material.slider.Slider;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Games combining a draw from each group of numbers. */
public class GroupsTest extends BuilderRun
{
	/**
	 * Answers the dialog that follows each group's save, setting how many numbers the games draw
	 * from that group.
	 */
	private static void drawFromGroup(int count)
	{
		AlertDialog dialog = dialogWith(R.id.rangeSlider);
		dialog.<Slider>findViewById(R.id.rangeSlider).setValue(count);
		press(dialog, POSITIVE);
	}

	@Test
	public void twoGroupsMakeGamesWithThreeNumbersFromEach()
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		changeMode(activity, GameMode.GRUPOS_DEZENAS.getLabel());
		AlertDialog groups = dialogWith(R.id.seeker);
		Slider seeker = groups.findViewById(R.id.seeker);
		assertEquals(2f, seeker.getValueFrom(), 0f);
		assertEquals(5f, seeker.getValueTo(), 0f);
		// The slider's default is accepted; the two group toasts that follow show that two groups
		// are asked for.
		press(groups, POSITIVE);
		waitUntil(() -> "Informe as dezenas do Grupo 1".equals(ShadowToast.getTextOfLatestToast()));
		// The mode switch and the grid rebuild finish after the toast, so the picks wait for all
		// 60 buttons.
		waitUntil(() -> BetBuilder.getCurrentMode() == GameMode.GRUPOS_DEZENAS && grid(activity).getChildCount() == 60);

		pick(activity, 1, 2, 3, 4, 5);
		click(activity, R.id.buttonSave);
		drawFromGroup(3);
		waitUntil(() -> "Informe as dezenas do Grupo 2".equals(ShadowToast.getTextOfLatestToast()));
		pick(activity, 31, 32, 33, 34, 35);
		click(activity, R.id.buttonSave);
		drawFromGroup(3);

		// After the last group, the generation dialog appears; it is set to four games named after
		// "Grupos A".
		AlertDialog generate = dialogWith(R.id.rangeJogos);
		generate.<Slider>findViewById(R.id.rangeJogos).setValue(4);
		setText(generate, R.id.filter, "Grupos A");
		press(generate, POSITIVE);
		waitUntil(() -> gameList(activity).getVisibility() == View.VISIBLE && gameList(activity).getChildCount() == 5);
		List<List<String>> games = BetBuilder.getGames();

		click(activity, R.id.buttonCreate);
		// NEGATIVE stores the games without a contest, so each row ends in "|0|1|-".
		create(NEGATIVE);
		waitUntil(() -> "Jogos de Grupos gerados com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
		List<String> stored = storedGames(Lottery.MEGASENA);
		assertEquals(4, stored.size());
		List<String> first = Arrays.asList("01", "02", "03", "04", "05");
		for (int i = 0; i < 4; i++)
		{
			assertEquals("Grupos A: Jogo " + (i + 1) + "|" + String.join(" ", games.get(i)) + "|0|1|-", stored.get(i));
			assertEquals(6, games.get(i).size());
			assertEquals(3, games.get(i).stream().filter(first::contains).count());
			// Group 2 is 31 to 35, so a leading 3 marks its numbers; three from each group make
			// the six numbers per game.
			assertEquals(3, games.get(i).stream().filter(n -> n.startsWith("3")).count());
		}
	}
}
