// Stand-in for the two excise sites that Info (Punjab) and KpInfo (Khyber Pakhtunkhwa) ask, which these
// machines can't reach: a small HTTP server on 127.0.0.1. The app's addresses stay as they are; a test
// points the JVM's http.proxyHost/http.proxyPort at this server, which so sees each absolute URL. It looks
// the vehicle up in stubs/sites/vehicles.txt and builds the page from that record: Punjab's as table cells,
// KP's as strong elements; an unknown vehicle gets a page without them.
package excise;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ExciseSites {
	private final Map<String, String[]> records = new HashMap<>();
	private final HttpServer server;
	/** The key of the last vehicle asked for, as the site read it from the request. */
	public volatile String lastAsked;

	public ExciseSites() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/sites/vehicles.txt"))) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] fields = line.split(" \\| ");
				records.put(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// KP asks by query (its body repeats the same fields); Punjab posts the form field vhlno.
		boolean kp = uri.getPath().endsWith("/getmvr.php");
		Map<String, String> form = form(kp ? uri.getRawQuery() : body);
		lastAsked = kp ? "kp/" + form.get("dname") + "/" + form.get("dtype") + "/" + form.get("reg_no")
				: "punjab/" + form.get("vhlno");
		String[] fields = records.get(lastAsked);
		StringBuilder page = new StringBuilder("<html><body>\n");
		if (fields == null) {
			page.append("<p>No record found</p>\n");
		} else {
			page.append(kp ? "<div>\n" : "<table>\n");
			for (String field : fields) {
				page.append(kp ? "<p>" : "<tr>");
				for (String text : field.split("=", 2)) {
					page.append(kp ? "<strong>" + text + "</strong> "
							: field.contains("=") ? "<td>" + text + "</td>" : "<td colspan=\"2\">" + text + "</td>");
				}
				page.append(kp ? "</p>\n" : "</tr>\n");
			}
			page.append(kp ? "</div>\n" : "</table>\n");
		}
		byte[] reply = page.append("</body></html>\n").toString().getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=iso-8859-1");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}
}
