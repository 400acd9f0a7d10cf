package com.velvera.ssm.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.template;
import static com.velvera.ssm.TestSupport.trustAll;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.TestSupport;
import com.velvera.ssm.web.comp.MultiPropertyGrid;

/**
 * Starts the SSM Web as the README does (ssm-core/src/main/web-home/SSMWeb/bin/ssmweb.sh, which runs
 * SSMWebService -> BootWrapper -> SSMWebStart) in a new home on free ports, against a scratch database of
 * TestSupport.Servers (dropped at the end), then signs in through the Wicket pages and the REST API over HTTPS.
 */
class SSMWebStartTest {

	@Test
	@Timeout(value = 420, unit = TimeUnit.SECONDS)
	void signInPageHomePageAndRestLoginSessions(@TempDir Path dir) throws Exception {
		// The database is set up before the web starts, and the try-with-resources closes the
		// Servers even when runWeb fails an assertion.
		try (TestSupport.Servers s = new TestSupport.Servers(dir, "ssm_webtest")) {
			s.initDatabase();
			s.startWeb();
			runWeb(s);
		}
	}

	/** ssmweb.sh with DB_NAME naming a database that isn't there: the web asks for that database and ends by itself. */
	@Test
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void aStartWithoutItsDatabaseEnds(@TempDir Path dir) throws Exception {
		java.util.Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// The process id makes the name unlikely to exist and keeps parallel test JVMs apart, e.g.
		// pid 4321 gives "ssm_nodb_4321".
		String dbName = "ssm_nodb_" + ProcessHandle.current().pid();
		// Merging stderr into stdout puts every launcher message in launcher.log, where the
		// missing-database message is looked for.
		ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("web-home/SSMWeb/bin/ssmweb.sh").toString(), "run")
				.redirectErrorStream(true).redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("SSM_HOME", dir.resolve("ssm-home").toString());
		env.put("DB_NAME", dbName);
		env.put("WEB_CP", classPath());
		// Each freePort call gives its own port, so the plain and SSL ports are asked for
		// separately.
		env.put("WEB_PORT", String.valueOf(freePort()));
		env.put("WEB_SSL_PORT", String.valueOf(freePort()));
		// JAVA and KEYTOOL point at the JVM running this test, so the script uses that same Java.
		Path javaBin = Paths.get(System.getProperty("java.home"), "bin");
		env.put("JAVA", javaBin.resolve("java").toString());
		env.put("KEYTOOL", javaBin.resolve("keytool").toString());
		Process web = pb.start();
		try {
			// waitFor returns false if the process is still running after 120 seconds; the message
			// supplier reads the log only when the assertion fails.
			assertTrue(web.waitFor(120, TimeUnit.SECONDS), () -> "the web did not end: " + log(dir));
			assertTrue(log(dir).contains("database \"" + dbName + "\" does not exist"), () -> log(dir));
			// exitValue may be read here only because the wait above proved the process has ended.
			assertEquals(1, web.exitValue(), "a failed start ends with a failure status");
		} finally {
			// This kills the web if the wait timed out or an assertion threw; for a process that
			// already ended it changes nothing.
			web.destroyForcibly();
		}
	}

	/**
	 * Each bean has one readable property, so a grid built on it gets one column whose expression
	 * is that property's name, e.g. getMac gives "mac".
	 */
	public static class Disk implements java.io.Serializable {
		public String getModel() { return "PM9A3"; }
	}

	public static class Nic implements java.io.Serializable {
		public String getMac() { return "0c:c4:7a:00:00:01"; }
	}

	/** A property grid's columns come from the class it is given: with an empty list, and after setClass. */
	@Test
	void propertyGridColumnsFollowTheGivenClass() {
		// The tester sets up a Wicket application on this thread so components can be built
		// outside a request; it is destroyed in the finally block.
		org.apache.wicket.util.tester.WicketTester tester = new org.apache.wicket.util.tester.WicketTester();
		try {
			// Even with a supplier of no rows, the grid is visible and already holds its DataTable
			// child.
			MultiPropertyGrid<Disk> empty = new MultiPropertyGrid<>("grid", ArrayList::new, Disk.class, null, null);
			assertTrue(empty.isVisible() && empty.get("propertyTable") instanceof DataTable);
			// The rows are Disk objects, but after setClass(Nic.class) the first column is "mac",
			// so columns follow the set class and not the row objects.
			MultiPropertyGrid<java.io.Serializable> grid = new MultiPropertyGrid<>("grid", () -> List.of(new Disk()));
			grid.setClass(Nic.class);
			assertEquals("mac", ((PropertyColumn<?, ?>) ((DataTable<?, ?>) grid.get("propertyTable")).getColumns().get(0)).getPropertyExpression());
		} finally {
			tester.destroy();
		}
	}

	private void runWeb(TestSupport.Servers s) throws Exception {
		String base = s.base;
		// The cookie store carries the Wicket session from the login POST to the page GET that
		// follows, and sends the cookietest cookie.
		CookieManager cookies = new CookieManager();
		// Redirects after the login POST are followed, so signedIn.uri() is the final page
		// address, used below as Referer.
		HttpClient client = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(cookies)
				.followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(5)).build();
		// The web answers browsers without cookies with a cookie test page; a browser sets this one.
		HttpCookie test = new HttpCookie("cookietest", "1");
		test.setPath("/");
		cookies.getCookieStore().add(URI.create(base), test);

		HttpResponse<String> signIn = client.send(HttpRequest.newBuilder(URI.create(base + "/login")).timeout(Duration.ofSeconds(60)).GET().build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, signIn.statusCode());
		assertTrue(signIn.body().contains("name=\"loginUsername\""), signIn.body());
		assertTrue(signIn.body().contains("name=\"loginPassword\""), signIn.body());

		String origin = base.replace("/SSMWeb", "");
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
		// The west panel and the overview title, with no password field left, show the session is
		// signed in.
		assertTrue(homePage.body().contains("id=\"west-content-panel\""), homePage.body());
		assertTrue(homePage.body().contains("Monitoring Overview"), homePage.body());
		assertFalse(homePage.body().contains("name=\"loginPassword\""), homePage.body());

		// This second client has no cookie handler, so REST calls carry no Wicket session or
		// cookietest cookie, and they are sent without an Origin header.
		HttpClient rest = HttpClient.newBuilder().sslContext(trustAll()).connectTimeout(Duration.ofSeconds(5)).build();
		// The REST handler starts after the pages; until then the web answers a "Loading" page.
		HttpResponse<String> session = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "ADMIN");
		// The request is repeated every 2 seconds while the body still says "Loading", for at most
		// 180 seconds; after that the last answer is checked as it is.
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(180); session.body().contains("Loading")
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(2000);
			session = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "ADMIN");
		}
		// On failure the message carries the web's log.
		assertEquals(200, session.statusCode(), s::webLog);
		assertTrue(session.body().contains("\"Token\""), session.body());
		// A wrong password must be refused with 401, not answered with a Loading page or a token.
		HttpResponse<String> refused = post(rest, base + "/api/loginSessions", null, "username", "ADMIN", "password", "wrong");
		assertEquals(401, refused.statusCode(), refused.body());
	}

	/**
	 * The rest arguments are name, value pairs joined into a form body, e.g.
	 * ("username","ADMIN","password","a b") gives "username=ADMIN&password=a+b"; an odd count
	 * throws on nameValues[i + 1].
	 */
	static HttpResponse<String> post(HttpClient client, String url, String origin, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
				.header("Content-Type", "application/x-www-form-urlencoded");
		// A null origin sends no Origin header, as the REST calls do.
		if (origin != null) {
			// the Wicket application checks the origin of requests that change state (CSRF)
			b.header("Origin", origin);
		}
		return client.send(b.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * This reads the launcher output that the process builder sends to this file.
	 */
	private static String log(Path dir) {
		return read(dir.resolve("launcher.log"));
	}
}
