/*
 * Calls the app's web service client, using the app's SSL context, against the test server, and
 * compares its answers with that server's data file. The expected values are computed from the
 * file, so the tests follow whatever draws it holds.
 */
package br.com.dordano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.dordano.AppRun;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.Resultados;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.game.Lottery;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own client against the replacement server: answers come from the server's data file. */
public class WebServiceClientTest extends AppRun
{
	private static JsonArray megaSenaDraws() throws Exception
	{
		// Returns the draws of the MEGASENA entry in file order. The tests treat the last one as
		// the latest.
		return serverData().getAsJsonObject("MEGASENA").getAsJsonArray("concursos");
	}

	private static Resposta send(Consulta consulta)
	{
		return WebServiceClient.send(((DordaNoApp) RuntimeEnvironment.getApplication()).getSslContext(), consulta);
	}

	private static Consulta concurso(int numero)
	{
		Consulta consulta = new Consulta(QueryType.CONCURSO);
		consulta.addJsonProperty("loteria", Lottery.MEGASENA.toString());
		consulta.addJsonProperty("concurso", String.valueOf(numero));
		consulta.addJsonProperty("paginacao", "true");
		consulta.setLoteria(Lottery.MEGASENA);
		return consulta;
	}

	@Test
	public void resultsAreTheLatestDrawsWithDelayAndOccurrenceOfEachNumber() throws Exception
	{
		JsonArray draws = megaSenaDraws();
		JsonObject latest = draws.get(draws.size() - 1).getAsJsonObject();
		// Walking back from the latest draw, the first match sets the delay to its distance from
		// the end, and later matches only add to the count. With 24 draws and "01" only at index
		// 14, the delay is 24 - 1 - 14 = 9 and the expected text is "9,1".
		int occurrences = 0, delay = -1;
		for (int i = draws.size() - 1; i >= 0; i--)
		{
			// Matching the quoted "01" keeps numbers such as "10" from counting.
			if (draws.get(i).getAsJsonObject().getAsJsonArray("dez").toString().contains("\"01\""))
			{
				occurrences++;
				delay = delay < 0 ? draws.size() - 1 - i : delay;
			}
		}

		Resposta resposta = send(new Consulta(QueryType.RESULTADOS));

		assertEquals(StatusResposta.OK, resposta.getStatus());
		Resultados resultados = (Resultados) resposta.getResposta();
		assertEquals(latest.get("con").getAsInt(), resultados.getMs().getCms().getCon().intValue());
		assertEquals(delay + "," + occurrences, resultados.getMs().getEst().get("01"));
	}

	@Test
	public void aContestComesFirstAndOneNotDrawnReachesTheErrorPath() throws Exception
	{
		JsonArray draws = megaSenaDraws();
		// The contest asked for is the third from last in the file, and it must come back first in
		// the list.
		JsonObject asked = draws.get(draws.size() - 3).getAsJsonObject();
		int numero = asked.get("con").getAsInt();

		Resposta resposta = send(concurso(numero));

		@SuppressWarnings("unchecked")
		List<ConcursoMegasena> lista = (List<ConcursoMegasena>) resposta.getResposta();
		assertEquals(numero, lista.get(0).getCon().intValue());
		assertEquals(asked.getAsJsonArray("dez").toString(), new com.google.gson.Gson().toJson(lista.get(0).getDez()));

		// One past the latest contest has not been drawn. The client gives the not-found status,
		// that status's description as the error text, and no payload.
		int futuro = draws.get(draws.size() - 1).getAsJsonObject().get("con").getAsInt() + 1;
		Resposta recusada = send(concurso(futuro));
		assertEquals(StatusResposta.ERRO_HTTP_NOT_FOUND, recusada.getStatus());
		assertEquals(StatusResposta.ERRO_HTTP_NOT_FOUND.getDescricao(), recusada.getErro());
		assertNull(recusada.getResposta());
	}
}
