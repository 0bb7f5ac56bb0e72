/*
 * Builds a random-mode pool from the draw of the contest before the last, plus one extra number,
 * then generates four games and checks them against that contest. The expected hit count for each
 * game is the size of its intersection with the server's draw. Each count is compared with the one
 * its list row shows after the header row.
 */
package br.com.dordano.builder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.game.Lottery;

import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Generated games are checked against a drawn contest and their hits shown. */
public class CheckGamesTest extends BuilderRun
{
	@Test
	public void eachGeneratedGameShowsItsHitsInTheContest() throws Exception
	{
		DordaNoActivity activity = openNewGame(Lottery.MEGASENA);
		// This is the contest before the last, so serverDraw can read its draw from the server
		// data.
		int contest = app().getLastContestNumber() - 1;
		List<String> drawn = serverDraw(Lottery.MEGASENA, contest, "dez");
		changeMode(activity, GameMode.RANDOMICO.getLabel());
		waitUntil(() -> activity.findViewById(R.id.buttonImport).getVisibility() == View.VISIBLE);
		for (String n : drawn)
		{
			pick(activity, Integer.parseInt(n));
		}
		// One number outside the draw makes a seven-number pool: 1, or 2 when 01 was drawn.
		int other = drawn.contains("01") ? 2 : 1;
		pick(activity, other);
		click(activity, R.id.buttonSave);
		AlertDialog random = dialogWith(R.id.range2);
		// The slider asks for four games, so the list then has five children counting the header.
		random.<Slider>findViewById(R.id.range2).setValue(4);
		press(random, POSITIVE);
		RecyclerView list = gameList(activity);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 5);
		// The copy fixes the games as generated, so the expected hits are computed from them after
		// the check runs.
		List<List<String>> games = new ArrayList<>(BetBuilder.getGames());

		click(activity, R.id.button);
		AlertDialog dialog = dialogWith(R.id.editConcurso);
		setText(dialog, R.id.editConcurso, String.valueOf(contest));
		press(dialog, POSITIVE);
		// Row 1 is the first game; its count becomes visible once the check is done.
		waitUntil(() -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.countTextView).getVisibility() == View.VISIBLE);

		assertEquals("4 jogos conferidos: concurso " + contest,
				list.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.cameraLabel).getText().toString());
		for (int i = 0; i < games.size(); i++)
		{
			List<String> hits = new ArrayList<>(games.get(i));
			// Both lists hold two-digit strings such as "01", so retainAll leaves exactly the
			// numbers the game shares with the draw.
			hits.retainAll(drawn);
			TextView count = list.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.countTextView);
			assertEquals(String.valueOf(hits.size()), count.getText().toString());
		}
	}
}
