package com.velvera.ssm.web;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.TestSupport;

/**
 * The SSM web's pages in Debian's chromium (headless, puppeteer-core), as a user clicks them: the web is started once
 * with ssmweb.sh in a new home (its WebContent from the home template and the library files the build fetched) on a
 * database made as the server's first start makes it; each test runs a script of src/test/browser with the web's
 * address, which passes only when its steps pass and the pages had no console error and no failed request.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@Timeout(value = 600, unit = TimeUnit.SECONDS)
class SSMWebBrowserTest {

	private Path dir;
	private Properties ds;
	private String dbName;
	private Process web;
	/** The server engine (ssmserver.sh run in the server's home), which runs the checks of Check Now. */
	private Process engine;
	/** The web's address, e.g. https://localhost:port/SSMWeb, given to the scripts. */
	private String base;

	@BeforeAll
	void startWeb(@TempDir Path aDir) throws Exception {
		assumeTrue(TestSupport.browserAvailable(), "no chromium or puppeteer-core");
		dir = aDir;
		ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		dbName = "ssm_webbrowser_" + ProcessHandle.current().pid() + "_" + (System.currentTimeMillis() % 100000);
		Path override = dir.resolve("datasource-override");
		Files.createDirectories(override);
		Properties scratch = new Properties();
		scratch.putAll(ds);
		scratch.setProperty("dbname", dbName);
		try (var out = Files.newOutputStream(override.resolve("datasource.properties"))) {
			scratch.store(out, null);
		}
		Path template = findTemplate();
		Path serverHome = dir.resolve("server-home");
		copyTree(template.getParent().resolve("home"), serverHome);
		// two agentless hosts with a service each, as the README adds hosts to the configuration before the import; the
		// engine's ports are free ones (its instance port, its Camel and HTTP listeners, read by the web too)
		Files.writeString(serverHome.resolve("etc/objects.cfg"), "\ndefine host{\n host_name browser-host-a\n alias browser-host-a\n"
				+ " address 127.0.0.1\n use agent_less_host\n }\ndefine host{\n host_name browser-host-b\n alias browser-host-b\n"
				+ " address 127.0.0.2\n use agent_less_host\n }\ndefine service{\n host_name browser-host-a\n service_description check_http\n"
				+ " use check_http\n }\ndefine service{\n host_name browser-host-b\n service_description check_ftp\n use check_ftp\n }\n",
				java.nio.file.StandardOpenOption.APPEND);
		Path instance = serverHome.resolve("etc/ssm_instance.cfg");
		Files.writeString(instance, Files.readString(instance).replaceAll("(?m)^( *port +)9001$", "$1" + freePort()));
		Files.writeString(override.resolve("ssmserver.properties"), "netty.port=" + freePort() + "\nhttp.port=" + freePort() + "\nssm.mode=local\n");
		String javaExe = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		String cp = override + File.pathSeparator + classPath();
		// as bin/ssmserver.sh makes the database at the server's first start
		Process init = new ProcessBuilder(javaExe, "-cp", cp, "-Dinnout_config.basepath=.", "-Dlogback.configurationFile=config/logback.xml",
				"com.velvera.ssm.tool.dbtool.InitDatabase", "-t", "PostgreSQL", "-ip", ds.getProperty("url").replaceFirst("^.*//", ""), "-p",
				ds.getProperty("port"), "-n", dbName, "-u", ds.getProperty("username"), "-pass",
				com.velvera.ssm.common.EncryptorUtil.decode(ds.getProperty("password")), "-c").directory(serverHome.toFile())
						.redirectErrorStream(true).redirectOutput(dir.resolve("initdb.log").toFile()).start();
		assertTrue(init.waitFor(240, TimeUnit.SECONDS), "InitDatabase did not end");
		ProcessBuilder server = new ProcessBuilder("sh", template.getParent().resolve("home/bin/ssmserver.sh").toString(), "run")
				.redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile());
		server.environment().put("SERVER_HOME", serverHome.toString());
		server.environment().put("SERVER_CP", cp);
		server.environment().put("JAVA", javaExe);
		engine = server.start();

		// one SSM home for the server and the web, as the README runs them: the host discovery reads the server's settings
		copyTree(serverHome.resolve("shared"), dir.resolve("ssm-home/shared"));
		copyTree(serverHome.resolve("etc"), dir.resolve("ssm-home/etc"));
		int sslPort = freePort();
		ProcessBuilder pb = new ProcessBuilder("sh", template.resolve("SSMWeb/bin/ssmweb.sh").toString(), "run").redirectErrorStream(true)
				.redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("SSM_HOME", dir.resolve("ssm-home").toString());
		env.put("WEB_CP", cp);
		env.put("WEB_PORT", String.valueOf(freePort()));
		env.put("WEB_SSL_PORT", String.valueOf(sslPort));
		env.put("JAVA", javaExe);
		env.put("KEYTOOL", Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		web = pb.start();
		base = "https://localhost:" + sslPort + "/SSMWeb";
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		HttpClient probe = HttpClient.newBuilder().sslContext(trustAll).followRedirects(HttpClient.Redirect.NORMAL).build();
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240);; Thread.sleep(2000)) {
			assertTrue(web.isAlive(), () -> "the web ended: " + read(dir.resolve("launcher.log")));
			assertTrue(System.currentTimeMillis() < end, "the sign-in page did not come");
			try {
				HttpResponse<String> r = probe.send(HttpRequest.newBuilder(URI.create(base + "/login")).header("Cookie", "probe=1")
						.timeout(Duration.ofSeconds(60)).GET().build(), HttpResponse.BodyHandlers.ofString());
				if (r.statusCode() == 200 && r.body().contains("loginPassword")) {
					break;
				}
			} catch (IOException e) {
				// not listening yet
			}
		}
	}

	@AfterAll
	void stopWeb() throws Exception {
		try {
			for (Process p : new Process[] { web, engine }) {
				if (p != null) {
					p.destroy();
					if (!p.waitFor(60, TimeUnit.SECONDS)) {
						p.destroyForcibly();
					}
				}
			}
		} finally {
			if (dbName != null) {
				dropDatabase(ds, dbName);
			}
		}
	}

	/** Runs the browser script with the web's address and the arguments; it passes with exit code 0. */
	private void browser(String aScript, String... aArgs) throws Exception {
		List<String> args = new ArrayList<>(List.of(base));
		args.addAll(List.of(aArgs));
		TestSupport.Ran ran = TestSupport.browser(aScript, args.toArray(new String[0]));
		assertEquals(0, ran.exitCode(), () -> ran.output() + "\n--- web log ---\n" + read(dir.resolve("ssm-home/SSMWeb/syslog/ssmweb.log")));
	}

	/** Sign-in, the Monitoring overview and tree, Administration > Users and Roles: a user added, an empty name refused. */
	@Test
	void signInMonitoringAndUsers() throws Exception {
		browser("signin-users.js");
	}

	/** Monitoring > All > Host View: both hosts listed, a row's detail and command list, Host Admin > Check Now answered by the engine. */
	@Test
	void hostViewCheckNow() throws Exception {
		assumeTrue(new File("/usr/bin/ping").canExecute() || new File("/bin/ping").canExecute(), "no ping (iputils-ping)");
		// the engine is up for the web once its heartbeat is in the database
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240); !heartbeat(); Thread.sleep(2000)) {
			assertTrue(engine.isAlive() && System.currentTimeMillis() < end, () -> "the engine did not start: " + read(dir.resolve("server.log")));
		}
		browser("hostview-checknow.js", "browser-host-a", "browser-host-b");
	}

	private boolean heartbeat() throws Exception {
		try (java.sql.Connection c = TestSupport.connect(ds, dbName);
				java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM ssm_programstatus")) {
			return rs.next() && rs.getInt(1) > 0;
		}
	}

	/** Administration > Host Discovery Wizard: agentless hosts of an address range found, chosen and listed; a reversed range refused. */
	@Test
	void hostDiscoveryWizard() throws Exception {
		browser("discovery-wizard.js");
	}

	private static String read(Path file) {
		try {
			String s = Files.readString(file);
			return s.length() > 20000 ? s.substring(s.length() - 20000) : s;
		} catch (IOException e) {
			return e.toString();
		}
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (var files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					Files.copy(f, t);
				}
			}
		}
	}

	private static Path findTemplate() {
		for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
			Path t = p.resolve("011_velvera/src/main/web-home");
			if (Files.isDirectory(t)) {
				return t;
			}
		}
		throw new IllegalStateException("011_velvera/src/main/web-home not found");
	}
}
