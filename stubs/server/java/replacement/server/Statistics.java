// Stand-in for the app's server (not the real one): the ESTATISTICAS tables, computed from the
// contests of its data file over the range the request asks for.
package replacement.server;

import static replacement.server.ReplacementServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.IntPredicate;

import replacement.server.ReplacementServer.Failure;

final class Statistics {

	private static final Set<Integer> FIBONACCI = Set.of(1, 2, 3, 5, 8, 13, 21, 34, 55, 89);

	/** A category of a table: v contests (or numbers, for lines and columns), uc its last contest, dez that contest's numbers. */
	private static final class Value {
		int v;
		String uc;
		List<String> dez;
	}

	static JsonArray of(Draws.Lottery l, JsonObject request) {
		if (!l.numbers())
			throw new Failure(Draws.INVALID_LOTTERY);
		List<JsonObject> all = l.contests;
		int from = 0, to = all.size() - 1;
		String quantidade = Draws.optional(request, "quantidade");
		String inicio = Draws.optional(request, "inicio"), fim = Draws.optional(request, "fim");
		if (quantidade != null) {
			from = Math.max(0, all.size() - positive(quantidade));
		} else if (inicio != null && fim != null) {
			int first = positive(inicio), last = positive(fim);
			while (from <= to && Draws.con(all.get(from)) < first)
				from++;
			while (to >= from && Draws.con(all.get(to)) > last)
				to--;
			if (from > to)
				throw new Failure("Nenhum concurso sorteado entre " + first + " e " + last);
		}
		JsonArray answer = new JsonArray();
		for (int draw = 0; draw < l.draws(); draw++)
			answer.add(tables(l, all, from, to, draw));
		return answer;
	}

	private static int positive(String text) {
		int n = Draws.number(text);
		if (n < 1)
			throw new Failure(Draws.BAD_REQUEST);
		return n;
	}

	private static JsonObject tables(Draws.Lottery l, List<JsonObject> all, int from, int to, int draw) {
		boolean superSete = l.superSete();
		int size = l.cells(all.get(to), draw).size();
		int width = l.rule("largura"), pool = l.rule("universo");
		int step = 10 * (int) Math.ceil(size * (superSete ? 9 : pool) / 200.0);
		Map<String, Value> linhas = superSete ? categories(0, 9) : categories(1, (pool - 1) / width + 1);
		Map<String, Value> colunas = categories(1, width), somas = new TreeMap<>();
		Map<String, Value> pares = categories(0, size), impares = categories(0, size), primos = categories(0, size);
		Map<String, Value> fibonacci = categories(0, size), repeticoes = categories(0, size), sequencias = categories(1, size);
		for (int i = from; i <= to; i++) {
			JsonObject c = all.get(i);
			String uc = String.valueOf(Draws.con(c));
			List<String> dez = Draws.strings(c, draw == 0 ? "dez" : "dez2");
			List<String> cells = l.cells(c, draw);
			List<Integer> values = new ArrayList<>();
			for (String cell : cells)
				values.add(l.value(cell));
			for (int v : values) {
				add(linhas, superSete ? v : (v - 1) / width + 1, uc, dez);
				if (!superSete)
					add(colunas, (v - 1) % width + 1, uc, dez);
			}
			add(pares, count(values, v -> v % 2 == 0), uc, dez);
			add(impares, count(values, v -> v % 2 == 1), uc, dez);
			add(primos, count(values, Statistics::prime), uc, dez);
			add(fibonacci, count(values, FIBONACCI::contains), uc, dez);
			add(sequencias, longestRun(values), uc, dez);
			if (i > 0) {
				List<String> repeated = new ArrayList<>(l.cells(all.get(i - 1), draw));
				repeated.retainAll(cells);
				add(repeticoes, repeated.size(), uc, dez);
			}
			int sum = 0;
			for (String n : dez)
				sum += Integer.parseInt(n);
			int low = sum / step * step;
			add(somas, low + "-" + (low + step - 1), uc, dez);
		}
		JsonObject tables = new JsonObject();
		tables.addProperty("inicio", Draws.con(all.get(from)));
		tables.addProperty("fim", Draws.con(all.get(to)));
		Map<String, Map<String, Integer>> basicas = new TreeMap<>();
		for (Map.Entry<String, int[]> e : Draws.tally(l, all.subList(from, to + 1), draw).entrySet())
			basicas.put(e.getKey(), Map.of("o", e.getValue()[0], "a", e.getValue()[1]));
		tables.add("basicas", GSON.toJsonTree(basicas));
		tables.add("linhas", GSON.toJsonTree(linhas));
		if (!superSete)
			tables.add("colunas", GSON.toJsonTree(colunas));
		tables.add("pares", GSON.toJsonTree(pares));
		tables.add("impares", GSON.toJsonTree(impares));
		tables.add("primos", GSON.toJsonTree(primos));
		tables.add("fibonacci", GSON.toJsonTree(fibonacci));
		tables.add("repeticoes", GSON.toJsonTree(repeticoes));
		tables.add("sequencias", GSON.toJsonTree(sequencias));
		tables.add("somas", GSON.toJsonTree(somas));
		tables.add("ciclos", ciclos(l, all, from, to, draw));
		return tables;
	}

	/** A cycle runs until every number of the pool was drawn; newest first, the open one without "f". */
	private static JsonArray ciclos(Draws.Lottery l, List<JsonObject> all, int from, int to, int draw) {
		List<String> pool = l.pool();
		List<JsonObject> ciclos = new ArrayList<>();
		Set<String> drawn = new LinkedHashSet<>();
		JsonObject ciclo = null;
		for (int i = from; i <= to; i++) {
			if (ciclo == null) {
				ciclo = new JsonObject();
				ciclo.addProperty("n", ciclos.size() + 1);
				ciclo.addProperty("i", Draws.con(all.get(i)));
				ciclos.add(ciclo);
				drawn.clear();
			}
			drawn.addAll(l.cells(all.get(i), draw));
			ciclo.addProperty("c", ciclo.has("c") ? ciclo.get("c").getAsInt() + 1 : 1);
			List<String> dez = new ArrayList<>(pool);
			dez.retainAll(drawn);
			ciclo.add("dez", GSON.toJsonTree(dez));
			if (dez.size() == pool.size()) {
				ciclo.addProperty("f", Draws.con(all.get(i)));
				ciclo = null;
			}
		}
		Collections.reverse(ciclos);
		return GSON.toJsonTree(ciclos).getAsJsonArray();
	}

	private static Map<String, Value> categories(int first, int last) {
		Map<String, Value> map = new LinkedHashMap<>();
		for (int k = first; k <= last; k++)
			map.put(String.valueOf(k), new Value());
		return map;
	}

	private static void add(Map<String, Value> map, Object key, String uc, List<String> dez) {
		Value value = map.computeIfAbsent(String.valueOf(key), k -> new Value());
		value.v++;
		value.uc = uc;
		value.dez = dez;
	}

	private static int count(List<Integer> values, IntPredicate test) {
		int n = 0;
		for (int v : values)
			if (test.test(v))
				n++;
		return n;
	}

	private static boolean prime(int n) {
		if (n < 2)
			return false;
		for (int d = 2; d * d <= n; d++)
			if (n % d == 0)
				return false;
		return true;
	}

	/** The longest run of consecutive values among the distinct values drawn. */
	private static int longestRun(List<Integer> values) {
		int best = 0, run = 0, previous = Integer.MIN_VALUE;
		for (int v : new TreeSet<>(values)) {
			run = v == previous + 1 ? run + 1 : 1;
			best = Math.max(best, run);
			previous = v;
		}
		return best;
	}
}
