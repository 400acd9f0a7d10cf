package com.velvera.ssm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import com.velvera.ssm.common.EncryptorUtil;

/** What the tests that start the programs in child JVMs share: the class path, free ports, the database. */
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

	/** ssm-core's folder (the tests run in ssm-core or in 024_ssm). */
	private static Path ssmCore() {
		Path here = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
		return Files.isDirectory(here.resolve("src/test/browser")) ? here : here.resolveSibling("ssm-core");
	}

	/** Whether a browser test can run: Debian's chromium and node, and the puppeteer-core that the build installs. */
	public static boolean browserAvailable() {
		return Files.isExecutable(Paths.get("/usr/bin/chromium")) && Files.isDirectory(ssmCore().resolve("target/node/node_modules/puppeteer-core"));
	}

	/**
	 * Runs the browser script {@code ssm-core/src/test/browser/<script>} with node: it drives Debian's chromium (headless) through
	 * puppeteer-core, as a user clicks, and ends with 0 when the pages did what the script asks, with no console error and no
	 * failed request.
	 */
	public static Ran browser(String script, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("node", ssmCore().resolve("src/test/browser").resolve(script).toString()));
		cmd.addAll(Arrays.asList(args));
		Path out = Files.createTempFile("browser", ".out");
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile());
			pb.environment().put("NODE_PATH", ssmCore().resolve("target/node/node_modules").toString());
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
}
