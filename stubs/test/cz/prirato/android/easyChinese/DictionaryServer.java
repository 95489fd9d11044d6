// A stand-in for the app's dictionary download server (downloads.example), for tests and the README's start command.
package cz.prirato.android.easyChinese;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves dictionary-en-3.zip, dictionary-ge-2.zip and dictionary-fr-3.zip, each built at start from
 * stubs/data/&lt;name&gt;.tsv (on the test class path under dictionary-data/). The app reaches it as
 * its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so requests come with an absolute URI and are
 * matched on the last segment of its path.
 */
public final class DictionaryServer {
	static final String[] SOURCES = {"dictionary-en-3", "dictionary-ge-2", "dictionary-fr-3"};
	static HttpServer server;

	public static synchronized void start() throws IOException, SQLException {
		if (server != null) return;
		Map<String, byte[]> zips = new HashMap<>();
		for (String source : SOURCES) zips.put(source + ".zip", buildZip(source));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18380)), 0);
		} catch (BindException e) {
			return; // already served (by another class loader of the same test run)
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = zips.get(path.substring(path.lastIndexOf('/') + 1));
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "application/zip");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
	}

	/**
	 * Builds the database the app downloads: an FTS3 table "dictionary" with _id and the columns named
	 * by the first line of the source file, one row per further line.
	 */
	public static void buildDatabase(String source, File db) throws IOException, SQLException {
		db.delete();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				DictionaryServer.class.getResourceAsStream("/dictionary-data/" + source + ".tsv"), StandardCharsets.UTF_8));
				Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			String[] columns = in.readLine().split("\t");
			c.createStatement().execute("CREATE VIRTUAL TABLE dictionary USING fts3(_id, " + String.join(", ", columns) + ")");
			PreparedStatement insert = c.prepareStatement("INSERT INTO dictionary VALUES (?" + ", ?".repeat(columns.length) + ")");
			int id = 0;
			for (String line; (line = in.readLine()) != null; ) {
				String[] values = line.split("\t");
				insert.setInt(1, ++id);
				for (int i = 0; i < columns.length; i++) insert.setString(i + 2, values[i]);
				insert.executeUpdate();
			}
		}
	}

	static byte[] buildZip(String source) throws IOException, SQLException {
		File db = File.createTempFile(source, ".db");
		try {
			buildDatabase(source, db);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				byte[] data = Files.readAllBytes(db.toPath());
				// stored with its size and CRC in the local header, which the app's progress bar reads
				ZipEntry entry = new ZipEntry(source + ".db");
				CRC32 crc = new CRC32();
				crc.update(data);
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(data);
				zip.closeEntry();
			}
			return bytes.toByteArray();
		} finally {
			db.delete();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Dictionary server stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}
}
