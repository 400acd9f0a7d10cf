package com.velvera.ssm;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

import com.velvera.ssm.common.EncryptorUtil;

/** What the tests that start the programs in child JVMs share. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The test's own class path (surefire may hand it over as a manifest-only jar). */
	public static String classPath() throws IOException {
		String cp = System.getProperty("java.class.path");
		String[] parts = cp.split(File.pathSeparator);
		if (parts.length == 1 && parts[0].endsWith(".jar")) {
			try (JarFile jar = new JarFile(parts[0])) {
				String entries = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
				if (entries != null) {
					URI base = Paths.get(parts[0]).toUri();
					StringJoiner joined = new StringJoiner(File.pathSeparator);
					for (String e : entries.trim().split("\\s+")) {
						joined.add(Paths.get(base.resolve(e)).toString());
					}
					return joined.toString();
				}
			}
		}
		return cp;
	}

	/** What a child JVM left: its exit code and its output (stdout and stderr). */
	public record Ran(int exitCode, String output) {
	}

	/** Runs {@code java -cp <the test's class path> args...} (JVM options, main class, its arguments) in dir, env added. */
	public static Ran java(Path dir, Map<String, String> env, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath()));
		cmd.addAll(Arrays.asList(args));
		Path out = Files.createTempFile("java", ".out");
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile());
			pb.environment().putAll(env);
			Process p = pb.start();
			if (!p.waitFor(120, TimeUnit.SECONDS)) {
				p.destroyForcibly();
				throw new AssertionError(cmd + " did not end:\n" + new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
			}
			return new Ran(p.exitValue(), new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
		} finally {
			Files.deleteIfExists(out);
		}
	}

	/** Whether a browser test can run: Debian's chromium and node, and the puppeteer-core that the build installs. */
	public static boolean browserAvailable() {
		return Files.isExecutable(Paths.get("/usr/bin/chromium")) && Files.isDirectory(Paths.get("target/node/node_modules/puppeteer-core"));
	}

	/**
	 * Runs the browser script {@code ssm-core/src/test/browser/<script>} with node: it drives Debian's chromium (headless) through
	 * puppeteer-core, as a user clicks, and ends with 0 when the pages did what the script asks, with no console error and no
	 * failed request.
	 */
	public static Ran browser(String script, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("node", Paths.get("src/test/browser", script).toAbsolutePath().toString()));
		cmd.addAll(Arrays.asList(args));
		Path out = Files.createTempFile("browser", ".out");
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile());
			pb.environment().put("NODE_PATH", Paths.get("target/node/node_modules").toAbsolutePath().toString());
			Process p = pb.start();
			if (!p.waitFor(300, TimeUnit.SECONDS)) {
				p.descendants().forEach(ProcessHandle::destroyForcibly);
				p.destroyForcibly();
				throw new AssertionError(cmd + " did not end:\n" + new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
			}
			return new Ran(p.exitValue(), new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
		} finally {
			Files.deleteIfExists(out);
		}
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** The built datasource.properties, or null. */
	public static Properties datasource() {
		try (InputStream in = TestSupport.class.getClassLoader().getResourceAsStream("datasource.properties")) {
			if (in == null) {
				return null;
			}
			Properties p = new Properties();
			p.load(in);
			return p;
		} catch (IOException e) {
			return null;
		}
	}

	public static Connection connect(Properties p, String dbName) throws Exception {
		Class.forName(p.getProperty("driverClassName"));
		String url = p.getProperty("url") + ":" + p.getProperty("port") + "/" + dbName;
		return DriverManager.getConnection(url, p.getProperty("username"), EncryptorUtil.decode(p.getProperty("password")));
	}

	public static boolean canConnect(Properties p, String dbName) {
		try (Connection c = connect(p, dbName)) {
			return c.isValid(5);
		} catch (Exception e) {
			return false;
		}
	}

	public static void dropDatabase(Properties p, String dbName) throws Exception {
		try (Connection c = connect(p, "postgres")) {
			c.createStatement().execute("DROP DATABASE IF EXISTS \"" + dbName + "\" WITH (FORCE)");
		}
	}

	/** The sources' ssm-core/src/main (the server's home template home/, the web's web-home/). */
	public static Path template() {
		return template("ssm-core/src/main");
	}

	/** A folder of the sources, e.g. ssm-core/src/main/agent-home (the agent's home template), from the module a test runs in. */
	public static Path template(String path) {
		for (Path p = Paths.get("").toAbsolutePath();; p = p.getParent()) {
			if (Files.isDirectory(p.resolve(path))) {
				return p.resolve(path);
			}
		}
	}

	/** Whether something listens on the loopback port. */
	public static boolean canConnect(int port) {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void copyTree(Path from, Path to) throws IOException {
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

	/** A file's text (bytes that are no UTF-8 read as replacement characters), or the error. */
	public static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return e.toString();
		}
	}

	/** A file's last 20000 characters, for a failure's message. */
	public static String tail(Path file) {
		String s = read(file);
		return s.substring(Math.max(0, s.length() - 20000));
	}

	/** Trusts any server certificate and host name (the web's and the agent's are self-signed). */
	public static SSLContext trustAll() throws Exception {
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(null, new TrustManager[] { new X509ExtendedTrustManager() {
			public void checkClientTrusted(X509Certificate[] x, String a) {
			}

			public void checkServerTrusted(X509Certificate[] x, String a) {
			}

			public void checkClientTrusted(X509Certificate[] x, String a, Socket s) {
			}

			public void checkServerTrusted(X509Certificate[] x, String a, Socket s) {
			}

			public void checkClientTrusted(X509Certificate[] x, String a, SSLEngine e) {
			}

			public void checkServerTrusted(X509Certificate[] x, String a, SSLEngine e) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		return c;
	}

	private static void stop(Process p) throws InterruptedException {
		if (p != null) {
			p.destroy();
			if (!p.waitFor(60, TimeUnit.SECONDS)) {
				p.destroyForcibly();
			}
		}
	}

	/**
	 * The server and the web as the README runs them, on a database of their own: the server's home template copied into
	 * dir/server-home (a free instance port), the database made as bin/ssmserver.sh makes it at the first start
	 * ({@link #initDatabase}), the engine ({@link #startEngine}, bin/ssmserver.sh run) and the web ({@link #startWeb},
	 * ssmweb.sh run) on free ports. Closing stops both and drops the database.
	 */
	public static final class Servers implements AutoCloseable {
		private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		public final Path dir;
		public final Path serverHome;
		public final Properties ds;
		public final String dbName;
		/** Ahead on the class path of both: the database's datasource.properties, the engine's free ports (ssmserver.properties). */
		public final Path override;
		public final String cp;
		public Process engine;
		public Process web;
		/** The web's address, e.g. https://localhost:port/SSMWeb. */
		public String base;

		public Servers(Path dir, String name) throws Exception {
			this.dir = dir;
			ds = datasource();
			assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
			dbName = name + "_" + ProcessHandle.current().pid() + "_" + (System.currentTimeMillis() % 100000);
			override = Files.createDirectories(dir.resolve("datasource-override"));
			Properties scratch = new Properties();
			scratch.putAll(ds);
			scratch.setProperty("dbname", dbName);
			try (var out = Files.newOutputStream(override.resolve("datasource.properties"))) {
				scratch.store(out, null);
			}
			Files.writeString(override.resolve("ssmserver.properties"), "netty.port=" + freePort() + "\nhttp.port=" + freePort() + "\nssm.mode=local\n");
			cp = override + File.pathSeparator + classPath();
			serverHome = dir.resolve("server-home");
			copyTree(template().resolve("home"), serverHome);
			Path instance = serverHome.resolve("etc/ssm_instance.cfg");
			Files.writeString(instance, Files.readString(instance).replaceAll("(?m)^(\\s*port\\s+)9001$", "$1" + freePort()));
		}

		/** InitDatabase in the server's home: the database from sqlScript/, the configuration of etc/ssm_linux.cfg loaded into it. */
		public void initDatabase() throws Exception {
			Process init = new ProcessBuilder(JAVA, "-cp", cp, "-Dinnout_config.basepath=.", "-Dlogback.configurationFile=config/logback.xml",
					"com.velvera.ssm.tool.dbtool.InitDatabase", "-t", "PostgreSQL", "-ip", ds.getProperty("url").replaceFirst("^.*//", ""), "-p",
					ds.getProperty("port"), "-n", dbName, "-u", ds.getProperty("username"), "-pass", EncryptorUtil.decode(ds.getProperty("password")),
					"-c").directory(serverHome.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("initdb.log").toFile()).start();
			assertTrue(init.waitFor(240, TimeUnit.SECONDS), "InitDatabase did not end");
		}

		/** The engine, its output in dir/engine.log. */
		public Process startEngine() throws Exception {
			ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("home/bin/ssmserver.sh").toString(), "run").redirectErrorStream(true)
					.redirectOutput(dir.resolve("engine.log").toFile());
			pb.environment().putAll(Map.of("SERVER_HOME", serverHome.toString(), "SERVER_CP", cp, "JAVA", JAVA));
			return engine = pb.start();
		}

		/** The web in dir/ssm-home, which holds the server's shared/ and etc/ (the host discovery reads them), until its sign-in page answers. */
		public void startWeb() throws Exception {
			Path home = dir.resolve("ssm-home");
			copyTree(serverHome.resolve("shared"), home.resolve("shared"));
			copyTree(serverHome.resolve("etc"), home.resolve("etc"));
			int sslPort = freePort();
			ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("web-home/SSMWeb/bin/ssmweb.sh").toString(), "run").redirectErrorStream(true)
					.redirectOutput(dir.resolve("launcher.log").toFile());
			pb.environment().putAll(Map.of("SSM_HOME", home.toString(), "WEB_CP", cp, "WEB_PORT", String.valueOf(freePort()), "WEB_SSL_PORT",
					String.valueOf(sslPort), "JAVA", JAVA, "KEYTOOL", Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
			web = pb.start();
			base = "https://localhost:" + sslPort + "/SSMWeb";
			HttpClient probe = HttpClient.newBuilder().sslContext(trustAll()).followRedirects(HttpClient.Redirect.NORMAL).build();
			for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240);; Thread.sleep(2000)) {
				assertTrue(web.isAlive(), () -> "the web ended: " + tail(dir.resolve("launcher.log")));
				assertTrue(System.currentTimeMillis() < end, "the sign-in page did not come");
				try {
					// as a browser asks (the web answers a request without cookies with 400)
					HttpResponse<String> r = probe.send(HttpRequest.newBuilder(URI.create(base + "/login")).header("Cookie", "probe=1")
							.timeout(Duration.ofSeconds(60)).GET().build(), HttpResponse.BodyHandlers.ofString());
					if (r.statusCode() == 200 && r.body().contains("loginPassword")) {
						return;
					}
				} catch (IOException e) {
					// not listening yet
				}
			}
		}

		public String webLog() {
			return tail(dir.resolve("ssm-home/SSMWeb/syslog/ssmweb.log"));
		}

		@Override
		public void close() throws Exception {
			try {
				stop(web);
				stop(engine);
			} finally {
				dropDatabase(ds, dbName);
			}
		}
	}

	/**
	 * One mail as an SMTP server takes it (a session without one is let go and the next one taken): every command is
	 * answered with 250 (DATA with 354, QUIT with 221); what the client sent.
	 */
	public static String receiveMail(ServerSocket server) {
		StringBuilder got = new StringBuilder();
		try {
			for (boolean done = false; !done;) {
				try (Socket s = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
						Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
					out.write("220 localhost\r\n");
					out.flush();
					boolean data = false;
					for (String line; (line = in.readLine()) != null; out.flush()) {
						got.append(line).append('\n');
						if (data) {
							data = !line.equals(".");
							done |= !data;
							out.write(data ? "" : "250 OK\r\n");
						} else if (line.toUpperCase().startsWith("QUIT")) {
							out.write("221 bye\r\n");
							break;
						} else {
							data = line.toUpperCase().startsWith("DATA");
							out.write(data ? "354 go on\r\n" : "250 OK\r\n");
						}
					}
				}
			}
		} catch (IOException e) {
			got.append(e);
		}
		return got.toString();
	}
}
