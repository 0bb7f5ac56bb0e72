// Stand-in for the app's server (not the real one): MATRIZES and MATRIZ, closing wheels built by a
// greedy covering for the keys "a-b-c-d" its data file lists per lottery.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import replacement.server.ReplacementServer.Failure;

final class Wheels {

	private static final Map<String, List<Long>> WHEELS = new ConcurrentHashMap<>();

	/** "a-b-c-d: N = R$ x,yz": N games of b of the a chosen numbers, cost N times the price of a b-number bet. */
	static JsonArray catalogue(Draws.Lottery l) {
		JsonArray labels = new JsonArray();
		for (JsonElement key : keys(l)) {
			int b = parse(key.getAsString())[1];
			int n = wheel(key.getAsString()).size();
			double cost = n * l.rules.get("preco").getAsDouble() * binomial(b, l.rule("aposta"));
			DecimalFormat money = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
			labels.add(key.getAsString() + ": " + n + " = R$ " + money.format(cost));
		}
		if (labels.isEmpty())
			throw new Failure("Não há matrizes para esta loteria");
		return labels;
	}

	/** The rows of a listed key, as 1-based positions into the a chosen numbers. */
	static JsonArray rows(Draws.Lottery l, String label) {
		String key = label.split(":")[0].trim();
		if (!keys(l).contains(new JsonPrimitive(key)))
			throw new Failure("Matriz inexistente: " + label);
		JsonArray rows = new JsonArray();
		for (long row : wheel(key)) {
			JsonArray positions = new JsonArray();
			for (int p = 0; p < 64; p++)
				if ((row >> p & 1) != 0)
					positions.add(String.valueOf(p + 1));
			rows.add(positions);
		}
		return rows;
	}

	private static JsonArray keys(Draws.Lottery l) {
		return l.rules.has("matrizes") ? l.rules.getAsJsonArray("matrizes") : new JsonArray();
	}

	private static List<Long> wheel(String key) {
		return WHEELS.computeIfAbsent(key, k -> {
			int[] p = parse(k);
			return cover(p[0], p[1], p[2], p[3]);
		});
	}

	private static int[] parse(String key) {
		String[] parts = key.split("-");
		int a = Integer.parseInt(parts[0]), b = Integer.parseInt(parts[1]);
		int c = Integer.parseInt(parts[2]), d = Integer.parseInt(parts[3]);
		if (a > 62 || b >= a || d > a || c < 1 || c > Math.min(b, d))
			throw new IllegalArgumentException("matriz " + key);
		return new int[] {a, b, c, d};
	}

	/**
	 * Every d-subset of the a positions must meet some row in at least c positions. Each round takes
	 * the b-subset that meets the most d-subsets not met yet, until none is left.
	 */
	static List<Long> cover(int a, int b, int c, int d) {
		long[] targets = subsets(a, d), candidates = subsets(a, b);
		List<Long> rows = new ArrayList<>();
		int left = targets.length;
		while (left > 0) {
			long best = 0;
			int bestCount = 0;
			for (long candidate : candidates) {
				int count = 0;
				for (int t = 0; t < left; t++)
					if (Long.bitCount(targets[t] & candidate) >= c)
						count++;
				if (count > bestCount) {
					bestCount = count;
					best = candidate;
				}
			}
			rows.add(best);
			int kept = 0;
			for (int t = 0; t < left; t++)
				if (Long.bitCount(targets[t] & best) < c)
					targets[kept++] = targets[t];
			left = kept;
		}
		return rows;
	}

	/** All k-subsets of n bits, in increasing order (Gosper's next-subset step). */
	private static long[] subsets(int n, int k) {
		long[] sets = new long[(int) binomial(n, k)];
		long set = (1L << k) - 1;
		for (int i = 0; i < sets.length; i++) {
			sets[i] = set;
			long low = set & -set, ripple = set + low;
			set = (((ripple ^ set) >>> 2) / low) | ripple;
		}
		return sets;
	}

	private static long binomial(int n, int k) {
		long r = 1;
		for (int i = 1; i <= k; i++)
			r = r * (n - k + i) / i;
		return r;
	}
}
