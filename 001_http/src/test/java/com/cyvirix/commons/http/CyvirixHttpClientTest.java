/*
 * Integration tests for CyvirixHttpClient against a JDK HttpServer on a free loopback port, with a
 * fresh server and client for each test. A single handler serves every path. It records the
 * exchange and its decoded body, then chooses the status, headers and body from the path. Each
 * test therefore makes a request and then reads last, lastBody or header to see what actually
 * reached the server. The https test also generates a key pair with keytool and runs a second, TLS
 * server with the same handler.
 */
package com.cyvirix.commons.http;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cyvirix.commons.http.data.HttpBinaryResult;
import com.cyvirix.commons.http.data.HttpParameter;
import com.cyvirix.commons.http.data.HttpResult;
import com.cyvirix.commons.http.methods.CyvirixHttpGet;
import com.cyvirix.commons.http.methods.CyvirixHttpPost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class CyvirixHttpClientTest {

	private HttpServer server;
	private String base;
	private CyvirixHttpClient client;
	/** 最后一个请求：请求行 URI、headers 和 body */
	private volatile HttpExchange last;
	/**
	 * Both fields are written on the server's thread and read on the test thread, hence volatile.
	 * They hold only the latest request, so an assertion must come right after the call it checks.
	 */
	private volatile String lastBody;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default. The
		// chosen port is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context matches every path, so all test URLs reach handle.
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		client = CyvirixHttpClient.createDefaultClient();
	}

	@After
	public void stop() {
		// The client is closed before the server stops, so pooled connections are released while
		// the peer is still up.
		client.close();
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The request body is drained before anything else, so POST bodies are available to the
		// test as lastBody.
		copy(ex.getRequestBody(), body);
		// last is set before the response is sent, so when the client call returns the test
		// already sees this request.
		last = ex;
		lastBody = body.toString("UTF-8");
		String path = ex.getRequestURI().getPath();
		// This is the default reply. For example, path /page gives "hello /page", and that default
		// is kept for /missing, /redirect and /set too.
		byte[] out = ("hello " + path).getBytes("UTF-8");
		int code = 200;
		if (path.equals("/gbk")) {
			out = "中文".getBytes("GBK");
		} else if (path.equals("/bin")) {
			out = new byte[] { 0, (byte) 0xff, 7 };
		} else if (path.equals("/missing")) {
			// The 404 still carries the "hello /missing" body, so binaryAndStatus shows the client
			// dropping content on non-200 responses.
			code = 404;
			ex.getResponseHeaders().add("X-Why", "gone");
		} else if (path.equals("/redirect")) {
			code = 302;
			// The relative Location makes the client resolve /target on the same server.
			ex.getResponseHeaders().add("Location", "/target");
		} else if (path.equals("/set")) {
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
		} else if (path.equals("/gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			// The stream is closed before the bytes are taken, because closing it writes the gzip
			// trailer.
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write("plain text".getBytes("UTF-8"));
			}
			out = zipped.toByteArray();
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		// For HttpServer, -1 means no body and 0 would mean chunked, so an empty body must be sent
		// as -1.
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		// The loop ends when read returns -1 at the end of the body.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}

	private String header(String name) {
		// The lookup is case-insensitive and gives null when the header is missing, which the
		// cookie assertions rely on.
		return last.getRequestHeaders().getFirst(name);
	}

	@Test
	public void getText() throws IOException {
		assertEquals("hello /page", client.httpGet(base + "/page"));
		// "中文" is four bytes in GBK and decodes correctly only because the charset is passed
		// explicitly.
		assertEquals("中文", client.httpGet(base + "/gbk", "GBK"));
	}

	@Test
	public void postFormAndFollow302() throws IOException {
		assertEquals("hello /form", client.httpPost(base + "/form", new HttpParameter().put("a", "1").put("b", "中")));
		assertEquals("POST", last.getRequestMethod());
		// "中" is E4 B8 AD in UTF-8, so this checks that form values are UTF-8 percent-encoded.
		assertEquals("a=1&b=%E4%B8%AD", lastBody);
		CyvirixHttpClient onePerHost = CyvirixHttpClient.createDefaultClient(1000, 1000, 10, 1);
		try {
			// The 302 answer to a POST must be followed, ending at /target with the body "hello
			// /target".
			assertEquals("hello /target", onePerHost.httpPost(base + "/redirect", new HttpParameter().put("x", "y")));
		} finally {
			onePerHost.close();
		}
		// The followed request arrives as a GET, not a repeated POST.
		assertEquals("GET", last.getRequestMethod());
	}

	@Test
	public void binaryAndStatus() throws IOException {
		// The null second argument is passed through as is. The raw bytes, including 0 and 0xff,
		// must come back unchanged.
		HttpBinaryResult bin = client.httpExecuteBinary(new HttpGet(base + "/bin"), null);
		assertArrayEquals(new byte[] { 0, (byte) 0xff, 7 }, bin.getContent());
		HttpResult missing = client.httpExecute(new HttpGet(base + "/missing"));
		assertEquals(404, missing.getStatusCode());
		assertNull(missing.getContent());
		boolean found = false;
		// Response header names are compared ignoring case, because their case is up to the
		// server.
		for (org.apache.http.Header h : missing.getHeaders()) {
			found |= h.getName().equalsIgnoreCase("X-Why") && h.getValue().equals("gone");
		}
		assertTrue(found);
	}

	@Test
	public void cookies() throws IOException {
		// Before allowCookiePolicy, a cookie the server sets is not sent back, even within the
		// same context.
		HttpContext ignored = CyvirixHttpClient.createCookiesContext();
		client.httpExecute(new HttpGet(base + "/set"), ignored, null);
		client.httpExecute(new HttpGet(base + "/page"), ignored, null);
		assertNull(header("Cookie"));

		client.allowCookiePolicy();
		HttpContext one = CyvirixHttpClient.createCookiesContext();
		// After allowCookiePolicy, the cookie from /set is kept in context one and returned on the
		// next request that uses it.
		client.httpExecute(new HttpGet(base + "/set"), one, null);
		client.httpExecute(new HttpGet(base + "/page"), one, null);
		assertEquals("sid=abc", header("Cookie"));
		// A fresh context starts with an empty store, so nothing is sent.
		client.httpExecute(new HttpGet(base + "/page"), CyvirixHttpClient.createCookiesContext(), null);
		assertNull(header("Cookie"));

		client.disallowCookiePolicy();
		BasicClientCookie global = new BasicClientCookie("g", "1");
		global.setDomain("elsewhere.example");
		client.getCookieStore().addCookie(global);
		client.setRequestGlobalCookies();
		client.httpGet(base + "/page");
		assertEquals("g=1", header("Cookie"));
		client.allowCookiePolicy();
		HttpContext both = CyvirixHttpClient.createCookiesContext();
		client.httpExecute(new HttpGet(base + "/set"), both, null);
		client.httpExecute(new HttpGet(base + "/page"), both, null);
		// The full list of Cookie headers is read to prove there is exactly one. The context's own
		// store holds only sid, and the global path does not add a second header.
		assertEquals(Collections.singletonList("sid=abc"), last.getRequestHeaders().get("Cookie"));
		client.disallowCookiePolicy();
		client.removeRequestGlobalCookies();
		client.httpGet(base + "/page");
		// With both mechanisms off, no Cookie header is sent.
		assertNull(header("Cookie"));
	}

	@Test
	public void headersAndUserAgent() throws IOException {
		CyvirixHttpGet get = new CyvirixHttpGet(base + "/page");
		// A multi-line string becomes one header per "name: value" line.
		get.addHeader("A: 1\nB: 2");
		get.setUserAgent("per-request");
		client.httpExecute(get);
		assertEquals("1", header("A"));
		assertEquals("2", header("B"));
		// A user agent set on the request overrides the client's.
		assertEquals("per-request", header("User-Agent"));

		client.setUserAgent("client-agent");
		client.httpExecute(new CyvirixHttpPost(base + "/page"));
		// A request without its own user agent gets the client-wide one.
		assertEquals("client-agent", header("User-Agent"));
		try {
			// A line without a colon makes addHeader throw the HttpCore ParseException.
			new CyvirixHttpPost(base).addHeader("A: 1\nno colon");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void proxy() throws IOException {
		// The local server acts as the proxy, so a request for an unreachable host still succeeds
		// through it.
		client.setProxy("127.0.0.1", server.getAddress().getPort());
		assertEquals("hello /via", client.httpGet("http://127.0.0.2:1/via"));
		// Through a proxy the request line carries the absolute URI, which the server records in
		// full.
		assertEquals("http://127.0.0.2:1/via", last.getRequestURI().toString());
		client.removeProxy();
		try {
			client.httpGet("http://127.0.0.2:1/via");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void debugLogsRequestLine() throws IOException {
		final List<String> lines = new ArrayList<String>();
		// The handler sees these messages only when commons-logging writes through
		// java.util.logging under the class's name.
		Logger logger = Logger.getLogger("com.cyvirix.commons.http.tools.Interceptors");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			client.setDebug(true);
			client.httpGet(base + "/logged");
			// Both the request line and the status line must have been logged.
			assertTrue(lines.toString().contains("GET /logged HTTP/1.1"));
			assertTrue(lines.toString().contains("HTTP/1.1 200 OK"));
			lines.clear();
			client.setDebug(false);
			client.httpGet(base + "/logged");
			// After debugging is switched off, the same request logs nothing.
			assertTrue(lines.isEmpty());
		} finally {
			logger.removeHandler(handler);
		}
	}

	@Test
	public void gzipAndKeepAlive() throws IOException {
		assertEquals("plain text", client.httpGet(base + "/gzip"));
		// The response was gzip-encoded, so plain text coming back proves it was decoded.
		assertEquals("gzip,deflate", header("Accept-Encoding"));

		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// With no Keep-Alive header the client's strategy returns its default of 30 * 1000 ms.
		assertEquals(30 * 1000, client.getConnectionKeepAliveStrategy().getKeepAliveDuration(response, null));
		response.addHeader("Keep-Alive", "timeout=5, max=100");
		// The header's "timeout=5" takes over: 5 seconds becomes 5 * 1000 ms.
		assertEquals(5 * 1000, client.getConnectionKeepAliveStrategy().getKeepAliveDuration(response, null));
	}

	@Test
	public void poolAndClose() throws IOException {
		client.setMaxTotal(7);
		client.setDefaultMaxPerRoute(3);
		// The pool limits are read back from the connection manager, which is a
		// ThreadSafeClientConnManager here.
		ThreadSafeClientConnManager manager = (ThreadSafeClientConnManager) client.getConnectionManager();
		assertEquals(7, manager.getMaxTotal());
		assertEquals(3, manager.getDefaultMaxPerRoute());
		client.close();
		try {
			// A closed client rejects new requests with IllegalStateException.
			client.httpGet(base + "/page");
			fail();
		} catch (IllegalStateException expected) {
		}

		// The no-argument constructor must also accept pool settings and then work.
		CyvirixHttpClient plain = new CyvirixHttpClient();
		plain.setMaxTotal(4);
		plain.setDefaultMaxPerRoute(2);
		assertEquals("hello /page", plain.httpGet(base + "/page"));
		plain.close();
	}

	@Test
	public void https() throws Exception {
		File dir = new File("target/tls");
		dir.mkdirs();
		File keys = new File(dir, "server.p12");
		// An old keystore is deleted first, because keytool refuses to generate an alias that
		// already exists.
		keys.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				keys.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// Exit code 0 means the keystore was written.
		assertEquals(0, p.waitFor());

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are supplied, since the server presents the key. Null trust managers
		// and a null random source select the defaults.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		tls.createContext("/", this::handle);
		tls.start();
		// The keystore also serves as the client's trust store. The JVM reads these properties
		// when its default SSL context is first created, so they are set before the client is
		// built.
		System.setProperty("javax.net.ssl.trustStore", keys.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		CyvirixHttpClient httpsClient = CyvirixHttpClient.createDefaultClient();
		try {
			// The URL uses "localhost" so that the host matches the certificate's name.
			assertEquals("hello /secure", httpsClient.httpGet("https://localhost:" + tls.getAddress().getPort() + "/secure"));
		} finally {
			httpsClient.close();
			tls.stop(0);
		}
	}

}
