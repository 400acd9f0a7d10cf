/*
 * Runs every test against one agent shared across the ordered tests. startAgent copies the agent
 * home template, starts it through its shell script, waits until it listens, copies the generated
 * Server key stores next to a folder named by the jcheck_nrpe.basepath property, and checks the
 * version it answers. stopAgent restores that property and stops the agent. The send helper always
 * targets the shared agent's port. Tests that need agents of their own build homes with copyHome,
 * start them, and stop them in finally blocks. @Order fixes the sequence, but two tests share
 * order 2, so their relative order is not fixed.
 */
package com.velvera.ssm.agent;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.receiveMail;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that rest on the agent home's files, through one agent started as the README starts it
 * (bin/ssmagent.sh run in a copy of the home template, on free ports; only the notification plug-in
 * is loaded at start, the others on request), asked with the server's client. The self-update runs
 * last, as it restarts the agent.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AgentHomeJobsTest {
	/**
	 * This summary text means the board definition files were not found; the first test asserts
	 * that it never appears.
	 */
	private static final String NO_BOARD_FILES = "Cannot find AllSuperD.ini";

	/**
	 * Static, so one temp directory serves the whole class, and the shared agent's home lives in
	 * it until the end.
	 */
	@TempDir
	static Path dir;
	private static Path script;
	private static Path home;
	/**
	 * The shared agent's listening port, written into its agent.cfg by copyHome; send always
	 * targets it.
	 */
	private static int port;
	private static Process launcher;
	/**
	 * The jcheck_nrpe.basepath value from before the tests, or null when it was unset, so
	 * stopAgent can restore the property or clear it.
	 */
	private static String basePath;

	@BeforeAll
	static void startAgent() throws Exception {
		script = template("ssm-core/src/main/agent-home").resolve("bin").resolve("ssmagent.sh");
		home = dir.resolve("home");
		port = freePort();
		copyHome(home, port, "notification_plugin");
		// The action port is a second free port, separate from the listening port.
		launcher = start(home, freePort(), dir.resolve("launcher.log"));
		// The script writes the key stores before it starts the agent: once it listens, they are whole.
		awaitListening(InetAddress.getLoopbackAddress(), port, launcher);
		// The Server key stores the script generated are copied to dir/server/certificates, and
		// the property is pointed at dir/server before the first send.
		Path server = dir.resolve("server/certificates");
		Files.createDirectories(server);
		for (String f : new String[] { "jchecknrpe.auth", "jchecknrpe.trust" }) {
			Files.copy(home.resolve("certificates/Server").resolve(f), server.resolve(f));
		}
		basePath = System.getProperty("jcheck_nrpe.basepath");
		System.setProperty("jcheck_nrpe.basepath", server.getParent().toString());
		// awaitAnswer sends _NRPE_CHECK, which answers with the home's version string; the update
		// test expects build.2-20261216 in its place.
		assertEquals("build.1-20261215", awaitAnswer(port, launcher).getSummary());
	}

	@AfterAll
	static void stopAgent() throws Exception {
		if (basePath == null) {
			System.clearProperty("jcheck_nrpe.basepath");
		} else {
			System.setProperty("jcheck_nrpe.basepath", basePath);
		}
		// launcher is null only when startAgent failed before start returned.
		if (launcher != null) {
			stop(home, launcher);
		}
	}

	@Test
	@Order(1)
	@Timeout(value = 120, unit = TimeUnit.SECONDS)
	void healthAllGoesPastTheBoardDefinitionsToTheCodesOwnAnswer() {
		// The client timeout of 90 seconds stays inside the test's limit of 120.
		IPluginState health = send("health_all", 90);
		assertFalse(health.getSummary().contains(NO_BOARD_FILES), health.getSummary());
		// Passes on OK, or on the code's own motherboard message, as long as the board files were
		// found.
		assertTrue(health.getExitCode() == ExitCodeEnum.OK || health.getSummary().contains("Cannot find motherboard"),
				health.getSummary());
	}

	@Test
	@Order(2)
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void theCachedStorageCheckOfANeverWrittenCacheKeepsAWrongDiskCountCritical() throws IOException {
		// The SMART plug-in is not loaded at start here, so nothing has written its cache; one drive is listed.
		Path config = home.resolve("config/storageconfig.xml");
		// One drive is listed, while the message asks for 2 ("storage_health_cache!2!1"), so the
		// summary reads "expect: 2; actual: 1" at CRITICAL.
		StorageItemBean drive = new StorageItemBean();
		drive.setKey("S1");
		drive.setName("sda");
		drive.setController("Controller 0");
		BeanUtil.writeToXML(new ArrayList<>(List.of(drive)), config.toString());
		try {
			IPluginState cached = send("storage_health_cache!2!1", 30);
			assertEquals(ExitCodeEnum.CRITICAL, cached.getExitCode(), cached.getSummary());
			assertEquals("Physical disk number is incorrect, expect: 2; actual: 1\nController 0\n-- 1 physical disk(s)\n"
					+ "-- The smartctl command is unavailable.", cached.getSummary().trim());
		} finally {
			// Deleted in finally so that the later tests, the update's zip included, never see the
			// listed drive.
			Files.delete(config);
		}
	}

	@Test
	@Order(2)
	@Timeout(value = 120, unit = TimeUnit.SECONDS)
	void pollingSetInItsFileRunsRoundsOverTheHealthItems() throws Exception {
		// The shipped polling.properties, switched on with a CSV log of each round.
		Path cfg = home.resolve("config/polling.properties");
		// Each replace does nothing if the shipped text differs. Polling would then stay off, and
		// the test would fail waiting for the CSV.
		Files.writeString(cfg, Files.readString(cfg).replace("polling=false", "polling=true")
				.replace("pollinginterval=60", "pollinginterval=2").replace("log=false", "log=true"));
		IPluginState state = send("send_notification", 30);
		assertEquals(ExitCodeEnum.OK, state.getExitCode(), state.getSummary());
		Path csv = home.resolve("syslog/polling.csv");
		awaitFile(csv, launcher);
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		String rows = "";
		// Waits for the header row and then at least one line that starts with a digit; (?s) lets
		// .* run across line breaks.
		while (!rows.matches("(?s)Date,Time,Host,.*\\n\\d.*") && System.nanoTime() < end) {
			Thread.sleep(500);
			rows = Files.readString(csv);
		}
		assertTrue(rows.matches("(?s)Date,Time,Host,.*\\n\\d.*"), rows);
	}

	@Test
	@Order(3)
	@Timeout(value = 150, unit = TimeUnit.SECONDS)
	void sendPassiveCheckDeliversAnActionsResultToASecondAgent() throws Exception {
		// The plug-in sends to port 5999 of the host it is given: a second agent with the same key
		// pairs listens there on an address of its own.
		String address = "127.0.30.2";
		// The bind only tests that the address and port are free, and it closes at once. A failure
		// skips the test instead of failing it.
		try (ServerSocket s = new ServerSocket(5999, 1, InetAddress.getByName(address))) {
			// free
		} catch (IOException e) {
			assumeTrue(false, address + ":5999 is taken");
		}
		Path second = dir.resolve("second");
		copyHome(second, 5999, "");
		Path cfg = second.resolve("agent.cfg");
		// Puts an address line just above the port line, so the second agent binds 127.0.30.2. The
		// match needs the template's exact spacing.
		Files.writeString(cfg, Files.readString(cfg).replace("    port                5999", "    address             " + address
				+ "\n    port                5999"));
		// The second agent gets the shared agent's certificates, so both hold the same key pairs.
		copyTree(home.resolve("certificates"), second.resolve("certificates"));
		Process other = start(second, freePort(), dir.resolve("second.log"));
		try {
			awaitListening(InetAddress.getByName(address), 5999, other);
			// The fields are split by '!'. host1 and "agent echo" come back in the
			// PROCESS_SERVICE_CHECK_RESULT line asserted below, followed by 0.
			IPluginState sent = send("send_passive_check!echo!" + address + "!host1!agent echo!30", 60);
			assertEquals("1 data packet(s) sent to host successfully", sent.getSummary());
			assertTrue(Files.readString(second.resolve("passivecheck/passive_check_result.txt"))
					.contains("] PROCESS_SERVICE_CHECK_RESULT;host1;agent echo;0;"));
		} finally {
			stop(second, other);
		}
	}

	@Test
	@Order(4)
	@Timeout(value = 120, unit = TimeUnit.SECONDS)
	void healthShellSeesTheRunningAgent() throws Exception {
		assertTrue(Files.exists(home.resolve("sd5.pid")));
		Process shell = new ProcessBuilder(javaBin().resolve("java").toString(), "-cp", classPath(),
				"com.velvera.ssm.agent.shell.healthinfo.HealthShell", "-v").directory(home.toFile()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot block the shell.
		String out = new String(shell.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(shell.waitFor(90, TimeUnit.SECONDS));
		assertFalse(out.contains("service must be available first"), out);
		// on a board its health (the version first), elsewhere the shell's message that the board is not supported
		assertTrue(out.contains("version\t- ") || out.contains("at this motherboard"), out);
	}

	@Test
	@Order(5)
	@Timeout(value = 120, unit = TimeUnit.SECONDS)
	void aBadAgentCfgEndsTheAgentWithItsMessage() throws Exception {
		Path bad = dir.resolve("bad");
		copyHome(bad, freePort(), "");
		Path cfg = bad.resolve("agent.cfg");
		// Replaces the keystore_password value with one that does not open the copied key stores.
		Files.writeString(cfg, Files.readString(cfg).replaceFirst("(?m)^(\\s*keystore_password\\s+).*$", "$1d3Jvbmc="));
		// The shared agent's certificates are copied, so the failure comes from the password
		// alone.
		copyTree(home.resolve("certificates"), bad.resolve("certificates"));
		Path log = dir.resolve("bad.log");
		Process p = start(bad, freePort(), log);
		// The launcher must end by itself. A launcher that keeps retrying past 100 seconds fails
		// here.
		assertTrue(p.waitFor(100, TimeUnit.SECONDS), "the launcher of an agent with a bad agent.cfg did not end");
		String out = Files.readString(log);
		assertTrue(out.contains("keystore password was incorrect"), out);
		assertTrue(out.contains("giving up"), out);
	}

	@Test
	@Order(7)
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void anUpdateFromAnUpdateSiteAppliesAtTheRestart() throws Exception {
		// An update site as the server's "Update Site" holds it: manifest.properties and the zip,
		// which carries what bootstrap.properties copies, at a later build date.
		Path site = dir.resolve("site");
		Files.createDirectories(site);
		// The manifest names the later version and the zip. The version must match the one the
		// polling loop below waits for.
		Files.writeString(site.resolve("manifest.properties"),
				"agent.version=build.2-20261216\nagent.update_file=SuperAgent-build.2.zip\n");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("SuperAgent-build.2.zip")))) {
			// Written in ISO-8859-1, the encoding that Properties.load reads from a stream.
			put(zip, "version.properties", "version=build.2-20261216\n".getBytes(StandardCharsets.ISO_8859_1));
			// Everything else is copied unchanged from the running home, so the version is the
			// only difference after the update.
			for (String f : new String[] { "version.agent.properties", "config/log4j.properties", "libs/agent-classpath.jar" }) {
				put(zip, f, Files.readAllBytes(home.resolve(f)));
			}
			try (Stream<Path> files = Files.walk(home.resolve("plugins/builtin"))) {
				for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					put(zip, home.relativize(f).toString(), Files.readAllBytes(f));
				}
			}
		}
		IPluginState update = send("update_agent!" + site.toUri(), 60);
		assertEquals("Agent restart message has been sent.", update.getSummary());
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
		String version = "";
		// Polls every second for up to 120 seconds. While the agent restarts, its port is closed
		// and canConnect yields an empty version instead of a failed send.
		while (!version.equals("build.2-20261216") && System.nanoTime() < end) {
			Thread.sleep(1000);
			version = canConnect(port) ? send("_NRPE_CHECK", 10).getSummary() : "";
		}
		assertEquals("build.2-20261216", version);
		// agent.cfg and the agent's key store are not in the zip, and they must survive the
		// update.
		assertTrue(Files.exists(home.resolve("agent.cfg")) && Files.exists(home.resolve("certificates/Agent/agent.auth")));
	}

	@Test
	@Order(6)
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void aChangeOfAPolledBmcSensorIsMailedAndSentToTheTray() throws Exception {
		// The health items from the ipmi_sim BMC of stubs/ipmi_sim over RMCP+ (config/tmhealth.properties), in an
		// agent of its own; its console sets sim.emu's "CPU Temp" (64, upper critical 90) to 96.
		String bmc = "127.0.30.3";
		// Skips, rather than fails, when no PATH directory holds an executable ipmi_sim.
		assumeTrue(Stream.of(System.getenv("PATH").split(":")).anyMatch(d -> Files.isExecutable(Paths.get(d, "ipmi_sim"))),
				"ipmi_sim is not installed");
		// ipmi_sim needs UDP 623 on 127.0.30.3. Binding a port below 1024 usually needs
		// privileges, so a failure skips the test.
		try (DatagramSocket s = new DatagramSocket(623, InetAddress.getByName(bmc))) {
			// free
		} catch (IOException e) {
			assumeTrue(false, bmc + ":623 can't be had: " + e);
		}
		Path stubs = template("stubs/ipmi_sim");
		int console = freePort();
		Path lan = Files.writeString(dir.resolve("lan.conf"), Files.readString(stubs.resolve("lan.conf"))
				.replace(" 9623", " 623").replace("127.0.0.1", bmc).replace("sh stubs/ipmi_sim/", "sh " + stubs + "/")
				.replace("  startlan 1", "  console " + bmc + " " + console + "\n  startlan 1"));
		ProcessBuilder sim = new ProcessBuilder("ipmi_sim", "-c", lan.toString(), "-f", stubs.resolve("sim.emu").toString(),
				"-n", "-p", "-s", dir.toString()).redirectErrorStream(true).redirectOutput(dir.resolve("ipmi_sim.log").toFile());
		sim.environment().put("TMPDIR", dir.toString());
		Process bmcSim = sim.start();
		Path ipmi = dir.resolve("ipmi");
		Process other = null;
		// Both sockets use port 0. They are the fake SMTP and tray receivers whose ports go into
		// polling.properties and tray.properties.
		try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket tray = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			IPMIInterfaceConfig probe = new IPMIInterfaceConfig();
			probe.setIp(bmc);
			probe.setTimeout(1);
			probe.setRetry(0);
			for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); IPMIVersion.supportsIPMI20(probe) == null;) {
				assertTrue(bmcSim.isAlive() && System.nanoTime() < end, "ipmi_sim does not answer");
				Thread.sleep(100);
			}
			// Only the notification and health info plug-ins stay active in this home.
			copyHome(ipmi, freePort(), "notification_plugin", "healthinfo_plugin");
			edit(ipmi.resolve("config/tmhealth.properties"), "ipmi.isUseRmcpIPMI=true", "ipmi.ip=" + bmc, "ipmi.username=ADMIN",
					"ipmi.password=ADMIN", "isKCSReady=true");
			edit(ipmi.resolve("config/polling.properties"), "polling=true", "pollinginterval=2", "mail=true", "smtp=127.0.0.1",
					"port=" + smtp.getLocalPort(), "tray=true", "log=true");
			Files.writeString(ipmi.resolve("config/tray.properties"), "port=" + tray.getLocalPort() + "\n");
			// Both receivers start before the agent, so their accept calls are already waiting
			// when it first connects.
			CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveMail(smtp));
			CompletableFuture<String> trayMessage = CompletableFuture.supplyAsync(() -> {
				try (Socket s = tray.accept()) {
					return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			other = start(ipmi, freePort(), dir.resolve("ipmi.log"));
			Path csv = ipmi.resolve("syslog/polling.csv");
			awaitFile(csv, other);
			// Waits for a round that logged 64(OK), so the change below is seen as a move away
			// from OK.
			for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90); !Files.readString(csv).contains(",64(OK),");) {
				assertTrue(other.isAlive() && System.nanoTime() < end, () -> "no CPU Temp of 64 polled: " + read(csv));
				Thread.sleep(500);
			}
			try (Socket s = new Socket(bmc, console)) {
				// 0x60 is 96, the value the mail then reports as 96.0 C against a high limit of
				// 90.0 C.
				s.getOutputStream().write("sensor_set_value 0x20 0 1 0x60 0\n".getBytes(StandardCharsets.US_ASCII));
				// shutdownOutput ends the command stream, and reading to the end waits until the
				// console closes its side.
				s.shutdownOutput();
				s.getInputStream().readAllBytes();
			}
			String title = "Problem: CPU Temp is CRITICAL at ";
			// The first get waits up to 60 seconds; the later gets return the same completed text.
			assertTrue(mail.get(60, TimeUnit.SECONDS).contains("CPU Temp is 96.0 C, high limit = 90.0 C"), mail.get());
			assertTrue(mail.get().contains("Subject: " + title), mail.get());
			assertTrue(trayMessage.get(10, TimeUnit.SECONDS).startsWith(title), trayMessage.get());
			// The health shell in this home finds the BMC's board and goes on to its answer (-v: the version).
			Process shell = new ProcessBuilder(javaBin().resolve("java").toString(), "-Dlogback.configurationFile=config/logback.xml",
					"-cp", classPath(), "com.velvera.ssm.agent.shell.healthinfo.HealthShell", "-v").directory(ipmi.toFile())
					.redirectErrorStream(true).start();
			String out = new String(shell.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Needs a line that is exactly 5.0.0; \r? also accepts CRLF line ends.
			assertTrue(shell.waitFor(60, TimeUnit.SECONDS) && out.matches("(?s).*\\n5\\.0\\.0\\r?\\n.*"), out);
		} finally {
			if (other != null) {
				stop(ipmi, other);
			}
			bmcSim.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	/** Sets the given key=value lines of a properties file of the home. */
	private static void edit(Path file, String... lines) throws IOException {
		String text = Files.readString(file);
		for (String line : lines) {
			// Replaces the first line that begins with the key and its '='. For example,
			// "mail=true" replaces a "mail=false" line. The key goes into the regex as is, so the
			// dot in ipmi.ip matches any character, and a key that is absent leaves the text
			// unchanged.
			text = text.replaceFirst("(?m)^" + line.substring(0, line.indexOf('=') + 1) + ".*$", line);
		}
		Files.writeString(file, text);
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static IPluginState send(String message, int timeout) {
		return JCheckNrpeFactory.sendSSMPacketViaType3("127.0.0.1", port, timeout, message);
	}

	/** A copy of the home template on the given port, with only the named plug-ins loaded at start. */
	private static void copyHome(Path to, int agentPort, String... activePlugins) throws IOException {
		copyTree(template("ssm-core/src/main/agent-home"), to);
		Path cfg = to.resolve("agent.cfg");
		// Rewrites only a line holding just "port" and 5999 with blanks around them. The named
		// group keeps the line's indentation.
		Files.writeString(cfg, Files.readString(cfg).replaceFirst("(?m)^(?<key>[ \\t]*port[ \\t]+)5999[ \\t]*$", "${key}" + agentPort));
		try (Stream<Path> files = Files.walk(to.resolve("plugins"))) {
			for (Path f : (Iterable<Path>) files.filter(f -> f.endsWith("plugin.cfg"))::iterator) {
				String text = Files.readString(f);
				// A plugin.cfg whose name line holds one of the given names is left as it is. In
				// every other plugin.cfg, active 1 becomes 0.
				if (Stream.of(activePlugins).noneMatch(p -> text.contains("plugin_name     " + p + "\n"))) {
					Files.writeString(f, text.replaceAll("(?m)^(?<key>[ \\t]*active[ \\t]+)1[ \\t]*$", "${key}0"));
				}
			}
		}
	}

	/**
	 * The script gets its home, class path, action port and tools from the environment, and all
	 * its output goes to log.
	 */
	private static Process start(Path agentHome, int actionPort, Path log) throws IOException {
		ProcessBuilder pb = new ProcessBuilder("sh", script.toString(), "run").redirectErrorStream(true).redirectOutput(log.toFile());
		pb.environment().put("AGENT_HOME", agentHome.toString());
		pb.environment().put("AGENT_CP", classPath());
		pb.environment().put("ACTION_PORT", String.valueOf(actionPort));
		pb.environment().put("JAVA", javaBin().resolve("java").toString());
		pb.environment().put("JAR", javaBin().resolve("jar").toString());
		return pb.start();
	}

	private static void stop(Path agentHome, Process process) throws Exception {
		Path pidFile = agentHome.resolve("syslog/agent.pid");
		// The pid is read before the stop script runs, and it is used afterwards to kill any
		// process still left.
		String pid = Files.exists(pidFile) ? Files.readString(pidFile).trim() : "";
		ProcessBuilder pb = new ProcessBuilder("sh", script.toString(), "stop").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.environment().put("AGENT_HOME", agentHome.toString());
		pb.start().waitFor(60, TimeUnit.SECONDS);
		// If the launcher has not ended 30 seconds after the stop script, it is killed.
		if (!process.waitFor(30, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
		if (!pid.isEmpty()) {
			ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroyForcibly);
		}
	}

	private static IPluginState awaitAnswer(int agentPort, Process process) throws Exception {
		awaitListening(InetAddress.getLoopbackAddress(), agentPort, process);
		return send("_NRPE_CHECK", 30);
	}

	private static void awaitListening(InetAddress address, int agentPort, Process process) throws Exception {
		// Tries for up to 90 seconds, every 250 ms, and fails at once if the launcher dies.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
		while (true) {
			assertTrue(process.isAlive(), "the launcher ended");
			try (Socket s = new Socket(address, agentPort)) {
				return;
			} catch (IOException e) {
				assertTrue(System.nanoTime() < end, "the agent did not listen on " + address + ":" + agentPort);
				Thread.sleep(250);
			}
		}
	}

	private static void awaitFile(Path file, Process process) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
		// Polls every 250 ms for up to 90 seconds and fails early if the launcher ends.
		while (!Files.exists(file)) {
			assertTrue(process.isAlive(), "the launcher ended");
			assertTrue(System.nanoTime() < end, "no " + file);
			Thread.sleep(250);
		}
	}

	private static Path javaBin() {
		return Paths.get(System.getProperty("java.home"), "bin");
	}
}
