package com.velvera.ssm.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.freePort;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the SSM Web as the README does (011_velvera/src/main/web-home/SSMWeb/bin/ssmweb.sh, which runs
 * SSMWebService -> BootWrapper -> SSMWebStart) in a new home on free ports, against a
 * scratch database that the project's DbTool makes from the server's scripts (dropped at the end), then signs in through the Wicket pages and the REST API over HTTPS.
 */
class SSMWebStartTest {

	@Test
	@Timeout(value = 420, unit = TimeUnit.SECONDS)
	void signInPageHomePageAndRestLoginSessions(@TempDir Path dir) throws Exception {
		java.util.Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// A scratch database of its own, made by the project's DbTool from the server's scripts, dropped at the end.
		String dbName = "ssm_webtest_" + ProcessHandle.current().pid() + "_" + (System.currentTimeMillis() % 100000);
		try {
			createDatabase(ds, dbName, dir);
			runWeb(dir, ds, dbName);
		} finally {
			dropDatabase(ds, dbName);
		}
	}

	/** ssmweb.sh with DB_NAME naming a database that isn't there: the web asks for that database and ends by itself. */
	@Test
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void aStartWithoutItsDatabaseEnds(@TempDir Path dir) throws Exception {
		java.util.Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		String dbName = "ssm_nodb_" + ProcessHandle.current().pid();
		ProcessBuilder pb = new ProcessBuilder("sh", findTemplate().resolve("SSMWeb/bin/ssmweb.sh").toString(), "run").redirectErrorStream(true)
				.redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("SSM_HOME", dir.resolve("ssm-home").toString());
		env.put("DB_NAME", dbName);
		env.put("WEB_CP", classPath());
		env.put("WEB_PORT", String.valueOf(freePort()));
		env.put("WEB_SSL_PORT", String.valueOf(freePort()));
		Path javaBin = Paths.get(System.getProperty("java.home"), "bin");
		env.put("JAVA", javaBin.resolve("java").toString());
		env.put("KEYTOOL", javaBin.resolve("keytool").toString());
		Process web = pb.start();
		try {
			assertTrue(web.waitFor(120, TimeUnit.SECONDS), () -> "the web did not end: " + log(dir));
			assertTrue(log(dir).contains("database \"" + dbName + "\" does not exist"), () -> log(dir));
		} finally {
			web.destroyForcibly();
		}
	}

	private void runWeb(Path dir, java.util.Properties ds, String dbName) throws Exception {
		Path script = findTemplate().resolve("SSMWeb/bin/ssmweb.sh");
		Path home = dir.resolve("ssm-home");
		int port = freePort();
		int sslPort = freePort();
		// datasource.properties naming the scratch database, ahead of the built one on the class path
		Path override = dir.resolve("datasource-override");
		Files.createDirectories(override);
		java.util.Properties scratch = new java.util.Properties();
		scratch.putAll(ds);
		scratch.setProperty("dbname", dbName);
		try (var out = Files.newOutputStream(override.resolve("datasource.properties"))) {
			scratch.store(out, null);
		}
		ProcessBuilder pb = new ProcessBuilder("sh", script.toString(), "run").redirectErrorStream(true)
				.redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("SSM_HOME", home.toString());
		env.put("WEB_CP", override + File.pathSeparator + classPath());
		env.put("WEB_PORT", String.valueOf(port));
		env.put("WEB_SSL_PORT", String.valueOf(sslPort));
		Path javaBin = Paths.get(System.getProperty("java.home"), "bin");
		env.put("JAVA", javaBin.resolve("java").toString());
		env.put("KEYTOOL", javaBin.resolve("keytool").toString());
		Process web = pb.start();
		try {
			String base = "https://localhost:" + sslPort + "/SSMWeb";
			CookieManager cookies = new CookieManager();
			HttpClient client = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(cookies)
					.followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(5)).build();
			// The web answers browsers without cookies with a cookie test page; a browser sets this one.
			HttpCookie test = new HttpCookie("cookietest", "1");
			test.setPath("/");
			cookies.getCookieStore().add(URI.create(base), test);

			HttpResponse<String> signIn = awaitPage(client, base + "/login", web, dir);
			assertEquals(200, signIn.statusCode());
			assertTrue(signIn.body().contains("name=\"loginUsername\""), signIn.body());
			assertTrue(signIn.body().contains("name=\"loginPassword\""), signIn.body());

			String origin = "https://localhost:" + sslPort;
			HttpResponse<String> wrong = post(client, base + "/login", origin, "loginUsername", "ADMIN", "loginPassword", "wrong");
			assertTrue(wrong.body().contains("Invalid user name or password."), wrong.body());

			HttpResponse<String> signedIn = post(client, base + "/login", origin, "loginUsername", "ADMIN", "loginPassword", "ADMIN");
			assertEquals(200, signedIn.statusCode());
			// Wicket first asks the browser for its details (a page that reloads itself through a link).
			Matcher link = Pattern.compile("url=\\./(page\\?[^\"]+)\"").matcher(signedIn.body());
			assertTrue(link.find(), signedIn.body());
			HttpResponse<String> homePage = client.send(HttpRequest.newBuilder(URI.create(base + "/wicket/" + link.group(1)))
					.header("Origin", origin).header("Referer", signedIn.uri().toString()).timeout(Duration.ofSeconds(60)).GET().build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(200, homePage.statusCode());
			assertTrue(homePage.body().contains("id=\"west-content-panel\""), homePage.body());
			assertTrue(homePage.body().contains("Monitoring Overview"), homePage.body());
			assertFalse(homePage.body().contains("name=\"loginPassword\""), homePage.body());

			HttpClient rest = HttpClient.newBuilder().sslContext(trustAll()).connectTimeout(Duration.ofSeconds(5)).build();
			// The REST handler starts after the pages; until then the web answers a "Loading" page.
			HttpResponse<String> session = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "ADMIN");
			for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(180); session.body().contains("Loading")
					&& System.currentTimeMillis() < end;) {
				Thread.sleep(2000);
				session = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "ADMIN");
			}
			String webLog = read(home.resolve("SSMWeb/syslog/ssmweb.log"));
			assertEquals(200, session.statusCode(), () -> webLog);
			assertTrue(session.body().contains("\"Token\""), session.body());
			HttpResponse<String> refused = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "wrong");
			assertEquals(401, refused.statusCode(), refused.body());
		} finally {
			web.destroy();
			if (!web.waitFor(60, TimeUnit.SECONDS)) {
				web.destroyForcibly();
			}
		}
	}

	static HttpResponse<String> post(HttpClient client, String url, String origin, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
				.header("Content-Type", "application/x-www-form-urlencoded");
		if (origin != null) {
			// the Wicket application checks the origin of requests that change state (CSRF)
			b.header("Origin", origin);
		}
		return client.send(b.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Waits until Jetty answers and the web application has started (no "Loading" page). */
	private static HttpResponse<String> awaitPage(HttpClient client, String url, Process web, Path dir) throws Exception {
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240);
		while (System.currentTimeMillis() < end) {
			assertTrue(web.isAlive(), () -> "the web ended: " + log(dir));
			try {
				HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60)).GET().build(),
						HttpResponse.BodyHandlers.ofString());
				if (r.statusCode() == 200) {
					return r;
				}
			} catch (IOException e) {
				// not listening yet
			}
			Thread.sleep(2000);
		}
		throw new AssertionError("the sign-in page did not come: " + log(dir));
	}

	private static String log(Path dir) {
		return read(dir.resolve("launcher.log"));
	}

	static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			return e.toString();
		}
	}

	/** DbTool -c in a copy of the server's home (its sqlScript folder), as the README makes the database. */
	static void createDatabase(java.util.Properties p, String dbName, Path dir) throws Exception {
		Path template = findTemplate().getParent().resolve("home");
		Path dbHome = dir.resolve("db-home");
		copyTree(template, dbHome);
		String host = p.getProperty("url").replaceFirst("^.*//", "");
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath(),
				"com.velvera.ssm.tool.dbtool.DbTool", "-t", "PostgreSQL", "-ip", host, "-p", p.getProperty("port"), "-n", dbName,
				"-u", p.getProperty("username"), "-pass", com.velvera.ssm.common.EncryptorUtil.decode(p.getProperty("password")),
				"-home", dbHome.toString(), "-c").directory(dbHome.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("dbtool.log").toFile());
		Process dbTool = pb.start();
		assertTrue(dbTool.waitFor(240, TimeUnit.SECONDS), "DbTool did not end");
		try (Connection c = connect(p, dbName)) {
			assertTrue(c.createStatement().executeQuery("SELECT 1 FROM ssm_users WHERE username = 'ADMIN'").next(),
					() -> "DbTool made no ADMIN account: " + read(dir.resolve("dbtool.log")));
		}
	}

	static SSLContext trustAll() throws Exception {
		// The web's key store is self-signed, made at first start.
		TrustManager[] tm = { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tm, null);
		return ctx;
	}

	static Path findTemplate() {
		Path p = Paths.get("").toAbsolutePath();
		while (p != null) {
			Path t = p.resolve("011_velvera/src/main/web-home");
			if (Files.isDirectory(t)) {
				return t;
			}
			p = p.getParent();
		}
		throw new IllegalStateException("011_velvera/src/main/web-home not found from " + new File("").getAbsolutePath());
	}
}
