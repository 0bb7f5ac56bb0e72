/*
 * Checks the database that the first start creates, through the DAO. No lottery has a last contest
 * except Super Sete, whose seed row has contest 0, and none has games or statistics. The
 * favourite-team list holds 80 rows, the default bolão "Meus Jogos" has id 1, and three settings
 * hold their starting values.
 */
package br.com.dordano.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.dordano.activities.EstatisticasLoader.SortField;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start creates every table the DAO reads, with the seed rows the jobs expect. */
@RunWith(RobolectricTestRunner.class)
public class FreshInstallTest
{
	@Test
	public void firstStartHoldsEveryTableAndTheSeedRows()
	{
		LoteriasDao dao = ((DordaNoApp) RuntimeEnvironment.getApplication()).getDbHelper();

		for (Lottery lottery : Lottery.values())
		{
			if (lottery == Lottery.SUPERSETE)
			{
				// The seed row for Super Sete has contest 0, so a row comes back instead of null.
				assertEquals(0, dao.findUltimoConcurso(lottery).getCon().intValue());
			}
			else
			{
				assertNull(dao.findUltimoConcurso(lottery));
			}
			assertEquals(0, dao.countJogos(lottery, 1, 0));
			assertTrue(dao.listEstatisticas(lottery, SortField.DEZENAS, true, false).isEmpty());
		}

		List<IndexedLabel> times = dao.listTimesCoracao(null);
		assertEquals(80, times.size());
		assertEquals("ABC/RN", times.get(0).getLabel());
		// Passing an id narrows the list to that one team, where null lists them all.
		assertEquals("FLAMENGO/RJ", dao.listTimesCoracao(26).get(0).getLabel());

		Map<String, String> meusJogos = dao.listBoloes(null).get(0);
		assertEquals("1", meusJogos.get("_id"));
		assertEquals("Meus Jogos", meusJogos.get("nome"));

		assertEquals("2", dao.getConfig("megasena_level_notification"));
		assertEquals("", dao.getConfig("estimativa_federal_notification"));
		assertEquals("false", dao.getConfig("display_5_dezenas"));
	}
}
