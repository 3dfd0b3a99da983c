/*
 * Stand-in for the club's web and feed server. It serves the files of one folder on
 * http://127.0.0.1:8989/ (the app's dashboard_xml_url points here): the query string is ignored,
 * Last-Modified is the file's time, and an If-Modified-Since that is not older than that time is
 * answered with 304. Pictures go out as plain bytes (application/octet-stream), which the JDK that
 * hosts the app hands over as a stream, as Android does with any picture. The default folder holds
 * the sample feeds beside this source.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class FeedServer {

	public static final int PORT = 8989;
	public static final File SAMPLE_FEEDS = new File("stubs/feedserver/files");

	private final HttpServer server;
	private volatile File folder;

	public FeedServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Serves another folder from now on. */
	public void setFolder(File folder) {
		this.folder = folder;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long modified = file.lastModified() / 1000 * 1000;
			exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
					.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(modified), ZoneOffset.UTC)));
			String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
			if (since != null && !isOlder(since, modified)) {
				exchange.sendResponseHeaders(304, -1);
				return;
			}
			String name = file.getName();
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml; charset=utf-8"
					: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	/** True when the If-Modified-Since date lies before the file's time, or cannot be read. */
	private static boolean isOlder(String since, long modified) {
		try {
			return ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() < modified;
		} catch (Exception e) {
			return true;
		}
	}
}
