/*
 * Stand-in for the app's backend: the hosts ending in ".example" that net/Urls.java,
 * net/ItotemRequest.java and the upload services call. A small HTTP server (JDK only,
 * com.sun.net.httpserver) with its data in memory; the request path alone picks the endpoint
 * (host, query and letter case ignored), and every answer is JSON in the shape of the app's
 * BaseGsonBean: {"status":0,"info":"ok","data":...} on success, {"status":1,"info":...}
 * otherwise. Uploaded files are served back under /Uploads/<name>.
 *
 * Start: javac -d target/stub-server $(find stubs/server/src -name '*.java')
 *        && java -cp target/stub-server stubserver.StubServer 8080
 * In tests: StubServer s = StubServer.start(0); System.setProperty("coolelf.server", s.url());
 *           ... s.stop();
 * Each area's endpoints live in its own class (Accounts, Children, ...), registered below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
	/** The seed file, relative to the working directory (the repository root). */
	static final String SEED = "stubs/server/seed.json";
	/** Pictures the seed names (its ads' "/Uploads/..." addresses), served like uploads. */
	static final String SEED_FILES = "stubs/server/uploads";

	private final Store store = new Store();
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	private StubServer() {
		Accounts.register(this);
		Children.register(this);
		Albums.register(this);
		Pictures.register(this);
		Square.register(this);
		Social.register(this);
		Organisations.register(this);
		Messages.register(this);
		Settings.register(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the seed file loaded if found. */
	@SuppressWarnings("unchecked")
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		Path seed = Paths.get(SEED);
		if (Files.isRegularFile(seed)) {
			s.store.load((Map<String, Object>) Json.parse(Files.readString(seed, StandardCharsets.UTF_8)));
		}
		if (Files.isDirectory(Paths.get(SEED_FILES))) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(SEED_FILES))) {
				for (Path f : files) {
					s.store.putUpload(f.getFileName().toString(), Files.readAllBytes(f));
				}
			}
		}
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::serve);
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + s.url()
				+ (Files.isRegularFile(Paths.get(SEED)) ? "" : " (no " + SEED + " found)"));
	}

	/** Answers path (as the app spells it, e.g. "/api3/deletecomment") with the endpoint. */
	public void on(String path, Endpoint e) {
		endpoints.put(path.toLowerCase(Locale.ROOT), e);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", the value for the coolelf.server property. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** The current verification code sent to a phone number or e-mail address, or null. */
	public String lastCode(String telOrEmail) {
		return store.lastCode(telOrEmail);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String key = path.toLowerCase(Locale.ROOT);
			if (key.startsWith("/uploads/")) {
				byte[] data = store.upload(path.substring("/uploads/".length()));
				System.out.println(ex.getRequestMethod() + " " + path + (data == null ? " -> 404" : ""));
				if (data == null) {
					send(ex, 404, "application/json; charset=utf-8", Json.write(Json.fail("no such file: " + path)));
				} else {
					send(ex, 200, contentType(path), data);
				}
				return;
			}
			Endpoint endpoint = endpoints.get(key);
			if (endpoint == null) {
				System.out.println(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "application/json; charset=utf-8", Json.write(Json.fail("no such path: " + path)));
				return;
			}
			Request request = new Request(path, ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			String answer;
			// one endpoint at a time: they read and change the store's rows freely
			synchronized (store) {
				Object result;
				try {
					result = endpoint.handle(request);
				} catch (Exception e) {
					result = Json.fail(e.getMessage() == null ? e.toString() : e.getMessage());
				}
				answer = Json.write(result);
			}
			System.out.println(ex.getRequestMethod() + " " + path + " " + request.params().keySet() + " -> "
					+ (answer.length() > 160 ? answer.substring(0, 160) + "..." : answer));
			send(ex, 200, "application/json; charset=utf-8", answer);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Json.write(Json.fail(e.toString())));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
