// Stand-in for the app's server (not the real one): a small HTTPS server on 127.0.0.1 that answers
// the app's /rest/v1 queries from its own data file of made-up contests (concursos.json).
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

	/** A request the data cannot answer; the message is the plain-text body. */
	static final class Failure extends RuntimeException {
		Failure(String message) {
			super(message);
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final char[] PASSWORD = "replacement".toCharArray();
	/** These endpoints show the error body to the user; the others answer 404 or 502. */
	private static final Set<String> PLAIN_ERRORS = Set.of("estatisticas", "volantes");

	private final HttpsServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Draws draws = Draws.load();

	private ReplacementServer(int port) throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/rest/v1/", this::handle);
		server.setExecutor(executor);
	}

	public static ReplacementServer start(int port) {
		try {
			ReplacementServer s = new ReplacementServer(port);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("replacement server did not start on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("https://localhost:" + s.getPort() + "/rest/v1");
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = ReplacementServer.class.getResourceAsStream("server.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String endpoint = path.substring(path.lastIndexOf('/') + 1);
		boolean plain = PLAIN_ERRORS.contains(endpoint);
		try {
			try {
				JsonObject request = request(exchange);
				if (endpoint.equals("volantes")) {
					send(exchange, 200, "application/pdf", Slips.pdf(draws.lottery(request), request), false);
				} else {
					JsonElement answer = answer(endpoint, request);
					send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8),
							String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip"));
				}
			} catch (Failure f) {
				text(exchange, plain ? 400 : 404, f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				text(exchange, plain ? 500 : 502, endpoint.equals("volantes") ? "Não foi possível gerar os volantes." : "Erro no servidor");
			}
		} finally {
			exchange.close();
		}
	}

	private JsonElement answer(String endpoint, JsonObject request) {
		switch (endpoint) {
			case "resultados": return draws.resultados();
			case "concurso": return draws.concurso(request);
			case "acertos": return draws.acertos(request);
			case "nomesLoterias": return draws.nomes();
			case "matrizes": return Wheels.catalogue(draws.lottery(request));
			case "matriz": return Wheels.rows(draws.lottery(request), Draws.text(request, "chave"));
			case "estatisticas": return Statistics.of(draws.lottery(request), request);
			default: throw new Failure("Consulta desconhecida: " + endpoint);
		}
	}

	private static JsonObject request(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Failure(Draws.BAD_REQUEST);
		}
	}

	private static void text(HttpExchange exchange, int status, String message) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8), false);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
