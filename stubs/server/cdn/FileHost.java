// Stand-in for the remote-config file host (http://cdn.example): a plain HTTP file server on this
// machine that serves the files under a folder by their path, 404 for a missing one. The repo's
// copy of the host's files is cdn/files beside this file. The app is pointed at it by the setting
// talkingprincesa.config.host (MarketSplash.CONFIG_HOST_PROPERTY) set to getUrl().
package cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileHost implements Closeable {

	/** The host's files as the repo ships them. */
	public static final File FILES = new File("stubs/server/cdn/files");

	private final HttpServer server;

	public FileHost(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	/** Scheme, host and port to put in the setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
