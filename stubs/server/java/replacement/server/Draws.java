// Stand-in for the app's server (not the real one): the contests of its data file and the
// RESULTADOS, CONCURSO, ACERTOS and NOMES_LOTERIAS answers computed from them.
package replacement.server;

import static replacement.server.ReplacementServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacement.server.ReplacementServer.Failure;

final class Draws {

	/** CONCURSO with "paginacao" answers the contest asked for and up to this many before it. */
	private static final int PAGE = 5;
	static final String INVALID_LOTTERY = "A loteria informada é inválida";
	static final String BAD_REQUEST = "Erro nos parâmetros da consulta";

	/** One lottery of the data file: its rules and its contests, oldest first. */
	static final class Lottery {
		final String name;
		final JsonObject rules;
		final List<JsonObject> contests = new ArrayList<>();

		Lottery(String name, JsonObject rules) {
			this.name = name;
			this.rules = rules;
			for (JsonElement c : rules.getAsJsonArray("concursos"))
				contests.add(c.getAsJsonObject());
			contests.sort(Comparator.comparingInt(Draws::con));
		}

		boolean numbers() {
			return rules.has("universo");
		}

		boolean superSete() {
			return name.equals("SUPERSETE");
		}

		boolean sports() {
			return name.equals("LOTECA") || name.equals("LOTOGOL");
		}

		int draws() {
			return name.equals("DUPLASENA") ? 2 : 1;
		}

		int rule(String rule) {
			return rules.get(rule).getAsInt();
		}

		JsonObject latest() {
			return contests.get(contests.size() - 1);
		}

		/** Lotomania writes 100 as "00", Super Sete "<column><digit>", Federal counts 1st-prize endings "00".."99". */
		List<String> pool() {
			List<String> pool = new ArrayList<>();
			if (superSete()) {
				for (int column = 1; column <= 7; column++)
					for (int digit = 0; digit <= 9; digit++)
						pool.add("" + column + digit);
			} else if (numbers()) {
				for (int n = 1; n <= rule("universo"); n++)
					pool.add(two(n));
			} else {
				for (int n = 0; n < 100; n++)
					pool.add(two(n));
			}
			return pool;
		}

		/** The numbers of draw 0 or 1 of a contest, written as in pool(). */
		List<String> cells(JsonObject contest, int draw) {
			if (!numbers())
				return List.of(contest.get("n1").getAsString().substring(3));
			List<String> dez = strings(contest, draw == 0 ? "dez" : "dez2");
			if (!superSete())
				return dez;
			List<String> cells = new ArrayList<>();
			for (int i = 0; i < dez.size(); i++)
				cells.add((i + 1) + dez.get(i));
			return cells;
		}

		/** Super Sete counts the digit; Lotomania's "00" is 100. */
		int value(String cell) {
			if (superSete())
				return cell.charAt(1) - '0';
			int n = Integer.parseInt(cell);
			return n == 0 ? 100 : n;
		}
	}

	private final Map<String, Lottery> lotteries = new LinkedHashMap<>();
	/** The data file's "aviso": the notice RESULTADOS relays as "av". */
	private String notice;

	static Draws load() {
		try (Reader reader = new InputStreamReader(Draws.class.getResourceAsStream("concursos.json"), StandardCharsets.UTF_8)) {
			Draws draws = new Draws();
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
				if (e.getKey().equals("aviso"))
					draws.notice = e.getValue().getAsString();
				else
					draws.lotteries.put(e.getKey(), new Lottery(e.getKey(), e.getValue().getAsJsonObject()));
			return draws;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	Lottery lottery(JsonObject request) {
		Lottery lottery = lotteries.get(text(request, "loteria"));
		if (lottery == null)
			throw new Failure(INVALID_LOTTERY);
		return lottery;
	}

	JsonObject resultados() {
		JsonObject answer = new JsonObject();
		for (Lottery l : lotteries.values()) {
			String key = l.rules.get("res").getAsString();
			JsonObject holder = new JsonObject();
			holder.add("c" + key, l.latest());
			if (!l.sports()) {
				JsonObject est = new JsonObject();
				for (int draw = 0; draw < l.draws(); draw++)
					for (Map.Entry<String, int[]> e : tally(l, l.contests, draw).entrySet())
						est.addProperty((draw == 1 ? "1" : "") + e.getKey(), e.getValue()[1] + "," + e.getValue()[0]);
				holder.add("est", est);
			}
			answer.add(key, holder);
		}
		if (notice != null)
			answer.addProperty("av", notice);
		return answer;
	}

	/** Per number of the pool: {occurrences, contests since it was last drawn} over the given contests. */
	static Map<String, int[]> tally(Lottery l, List<JsonObject> contests, int draw) {
		Map<String, int[]> tally = new LinkedHashMap<>();
		for (String cell : l.pool())
			tally.put(cell, new int[] {0, contests.size()});
		for (int i = 0; i < contests.size(); i++)
			for (String cell : l.cells(contests.get(i), draw)) {
				int[] oa = tally.get(cell);
				oa[0]++;
				oa[1] = contests.size() - 1 - i;
			}
		return tally;
	}

	JsonArray concurso(JsonObject request) {
		Lottery l = lottery(request);
		int number;
		try {
			number = Integer.parseInt(text(request, "concurso").trim());
		} catch (NumberFormatException e) {
			throw new Failure("O número de concurso informado é inválido");
		}
		int i = l.contests.size() - 1;
		while (i >= 0 && con(l.contests.get(i)) != number)
			i--;
		if (i < 0)
			throw new Failure(String.format("O concurso %s ainda não foi sorteado", number));
		JsonArray answer = new JsonArray();
		int page = "true".equals(optional(request, "paginacao")) ? PAGE : 1;
		for (int k = i; k > i - page && k >= 0; k--)
			answer.add(l.contests.get(k));
		return answer;
	}

	/** A hit count is listed when the contest pays it (a key of gan), or on the chosen team or month. */
	JsonObject acertos(JsonObject request) {
		Lottery l = lottery(request);
		List<String> bet = strings(request, "dezenas");
		if (bet.isEmpty())
			throw new Failure("As dezenas informadas estão inválidas");
		if (l.sports())
			throw new Failure(INVALID_LOTTERY);
		if (!l.numbers())
			return federal(l, bet.get(0).trim());
		Set<String> mine = new HashSet<>();
		for (String n : bet)
			mine.add(l.superSete() ? n.trim() : two(number(n)));
		int team = number(optional(request, "timeCoracao")), month = number(optional(request, "mes"));
		int tiers = l.cells(l.latest(), 0).size() + 1;
		int[] resumo = new int[tiers * l.draws()];
		JsonArray acertos = new JsonArray();
		for (int i = l.contests.size() - 1; i >= 0; i--) {
			JsonObject c = l.contests.get(i);
			int best = 0;
			boolean listed = team > 0 && c.has("tco") && c.get("tco").getAsInt() == team
					|| month > 0 && c.has("mes") && c.get("mes").getAsInt() == month;
			for (int draw = 0; draw < l.draws(); draw++) {
				int hits = 0;
				for (String cell : l.cells(c, draw))
					if (mine.contains(cell))
						hits++;
				resumo[draw * tiers + hits]++;
				best = Math.max(best, hits);
				listed |= c.getAsJsonObject(draw == 0 ? "gan" : "gan2").has(String.valueOf(hits));
			}
			if (!listed)
				continue;
			JsonObject acerto = acerto(c, l.cells(c, 0), best);
			if (l.draws() > 1)
				acerto.add("dezenas2", GSON.toJsonTree(l.cells(c, 1)));
			if (c.has("tco")) {
				acerto.add("timeCoracao", c.get("tco"));
				acerto.add("nomeTime", c.get("dtc"));
			}
			if (c.has("mes"))
				acerto.add("mes", c.get("mes"));
			acertos.add(acerto);
		}
		JsonObject answer = new JsonObject();
		answer.add("acertos", acertos);
		answer.add("resumo", GSON.toJsonTree(resumo));
		return answer;
	}

	/** Federal: the prizes whose number is the ticket or, for 2 to 4 digits, ends with it. */
	private JsonObject federal(Lottery l, String ticket) {
		if (!ticket.matches("\\d{2,5}"))
			throw new Failure("As dezenas informadas estão inválidas");
		JsonArray acertos = new JsonArray();
		for (int i = l.contests.size() - 1; i >= 0; i--) {
			JsonObject c = l.contests.get(i);
			for (int prize = 1; prize <= 5; prize++) {
				String number = c.get("n" + prize).getAsString();
				if (number.endsWith(ticket))
					acertos.add(acerto(c, List.of(number, String.valueOf(prize)), prize));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("acertos", acertos);
		answer.add("resumo", new JsonArray());
		return answer;
	}

	private static JsonObject acerto(JsonObject contest, List<String> numbers, int prize) {
		JsonObject acerto = new JsonObject();
		acerto.addProperty("concurso", String.valueOf(con(contest)));
		acerto.add("data", contest.get("dso"));
		acerto.add("dezenas", GSON.toJsonTree(numbers));
		acerto.addProperty("premio", prize);
		return acerto;
	}

	JsonArray nomes() {
		JsonArray names = new JsonArray();
		for (Lottery l : lotteries.values())
			names.add(l.rules.get("cod").getAsString() + ":" + l.rules.get("nome").getAsString());
		return names;
	}

	static int con(JsonObject contest) {
		return contest.get("con").getAsInt();
	}

	static String two(int n) {
		return String.format("%02d", n % 100);
	}

	static List<String> strings(JsonObject o, String name) {
		JsonElement e = o.get(name);
		if (e == null || !e.isJsonArray())
			throw new Failure(BAD_REQUEST);
		List<String> list = new ArrayList<>();
		for (JsonElement item : e.getAsJsonArray())
			list.add(item.getAsString());
		return list;
	}

	static String text(JsonObject request, String name) {
		String value = optional(request, name);
		if (value == null)
			throw new Failure(BAD_REQUEST);
		return value;
	}

	static String optional(JsonObject request, String name) {
		JsonElement e = request.get(name);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	/** A whole number sent as text; absent is 0. */
	static int number(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new Failure(BAD_REQUEST);
		}
	}
}
