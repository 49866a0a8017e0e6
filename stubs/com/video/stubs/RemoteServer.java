/*
 * Stand-in for the app's remote server (http://203.0.113.10:8080), which can't be had here.
 * A small HTTP server that answers GET and POST with the file at the request's path under a data
 * folder (stubs/data by default), 404 when there is none. The JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>) points every request of the app at it.
 */
package com.video.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class RemoteServer {

	private static HttpServer server;
	private static volatile File data;

	/** Starts the server on the port once per JVM; a later call only changes the data folder. */
	public static synchronized void start(int port, File dataDir) throws IOException {
		data = dataDir;
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(data, exchange.getRequestURI().getPath());
			exchange.getRequestBody().readAllBytes();
			if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	/** The port and data folder the build gives: -Dhttp.proxyPort and -Dstub.data. */
	public static void startDefault() throws IOException {
		start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("stub.data", "stubs/data")));
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("remote server stand-in on 127.0.0.1:" + args[0]);
	}
}
