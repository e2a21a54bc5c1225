/*
 * Serves a fixed body at /a/b.txt from a JDK HttpServer bound to a free loopback port, with a new
 * server for each test. It checks that FileDownLoad.downFile saves the body under the URL's last
 * path segment in the working directory. For an unserved path, which the server answers with 404,
 * no file may be saved.
 */
package com.talrero.dnet.module.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FileDownLoadTest {

	private static final byte[] BODY = "served body".getBytes();

	private HttpServer server;

	private String base;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a/b.txt", exchange -> {
			// Passing the exact length makes the server send a Content-Length header instead of a
			// chunked body.
			exchange.sendResponseHeaders(200, BODY.length);
			exchange.getResponseBody().write(BODY);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		// downFile writes into the current working directory, so the file is removed after each
		// test to keep a leftover from passing the next run.
		Files.deleteIfExists(Paths.get("b.txt"));
	}

	@Test
	public void savesTheBodyUnderTheLastPathSegment() throws Exception {
		new FileDownLoad().downFile(base + "/a/b.txt");
		assertArrayEquals(BODY, Files.readAllBytes(Paths.get("b.txt")));
	}

	@Test
	public void errorStatusLeavesNoFile() {
		new FileDownLoad().downFile(base + "/missing.txt");
		assertFalse(Files.exists(Paths.get("missing.txt")));
	}
}
