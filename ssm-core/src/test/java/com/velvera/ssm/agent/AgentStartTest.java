package com.velvera.ssm.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.template;

import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent as the README does (ssm-core/src/main/agent-home/bin/ssmagent.sh, which runs
 * SSMAgentService -> Bootstrap -> SSMAgentMain) in a copy of its home on free ports, then
 * talks to it with the server's client (JCheckNrpeFactory, TLS with the default key pair that the
 * certificate tool made at first start), restarts it through the wrapper action server and stops it.
 */
class AgentStartTest {

	@Test
	@Timeout(value = 330, unit = TimeUnit.SECONDS)
	void serverClientGetsAnswersAndARestartRequestRestartsTheAgent(@TempDir Path dir) throws Exception {
		Path script = template("ssm-core/src/main/agent-home").resolve("bin").resolve("ssmagent.sh");
		Path home = dir.resolve("home");
		int port = freePort();
		int actionPort = freePort();
		Path javaBin = Paths.get(System.getProperty("java.home"), "bin");
		// The agent's home as the script makes it, on this test's ports; the active plugins (which read
		// this machine's sensors, disks and BIOS at start) are loaded on request only.
		copyTree(script.getParent().getParent(), home);
		Path cfg = home.resolve("agent.cfg");
		Files.writeString(cfg, Files.readString(cfg).replaceFirst("(?m)^(?<key>[ \\t]*port[ \\t]+)5999[ \\t]*$", "${key}" + port));
		try (Stream<Path> files = Files.walk(home.resolve("plugins"))) {
			for (Path f : (Iterable<Path>) files.filter(f -> f.endsWith("plugin.cfg"))::iterator) {
				Files.writeString(f, Files.readString(f).replaceAll("(?m)^(?<key>[ \\t]*active[ \\t]+)1[ \\t]*$", "${key}0"));
			}
		}

		ProcessBuilder pb = new ProcessBuilder("sh", script.toString(), "run").redirectErrorStream(true)
				.redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("AGENT_HOME", home.toString());
		env.put("AGENT_CP", classPath());
		env.put("ACTION_PORT", String.valueOf(actionPort));
		env.put("JAVA", javaBin.resolve("java").toString());
		env.put("JAR", javaBin.resolve("jar").toString());
		Process launcher = pb.start();
		String basePath = System.getProperty("jcheck_nrpe.basepath");
		try {
			// The client finds the server's key pair under <jcheck_nrpe.basepath>/certificates.
			Path server = dir.resolve("server");
			// The script writes the key stores before it starts the agent: once it listens, they are whole.
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
			while (!canConnect(port)) {
				assertTrue(launcher.isAlive(), "the launcher ended");
				assertTrue(System.nanoTime() < end, "the agent did not listen on port " + port);
				Thread.sleep(250);
			}
			Files.createDirectories(server.resolve("certificates"));
			for (String f : new String[] { "jchecknrpe.auth", "jchecknrpe.trust" }) {
				Files.copy(home.resolve("certificates/Server").resolve(f), server.resolve("certificates").resolve(f));
			}
			System.setProperty("jcheck_nrpe.basepath", server.toString());

			IPluginState check = awaitAnswer(port, launcher);
			assertEquals(ExitCodeEnum.OK, check.getExitCode());
			assertEquals("build.1-20261215", check.getSummary());

			IPluginState echo = send(port, "echo!hello agent");
			assertEquals(ExitCodeEnum.OK, echo.getExitCode());
			assertEquals("hello agent", echo.getSummary());

			IPluginState passive = send(port, "receive_passive_check!host1!disk health!1!disk 2 is degraded");
			assertEquals(ExitCodeEnum.OK, passive.getExitCode(), passive.getSummary());
			assertEquals("1 data packet(s) sent to host successfully", passive.getSummary());
			assertTrue(Files.readString(home.resolve("passivecheck/passive_check_result.txt"))
					.contains("] PROCESS_SERVICE_CHECK_RESULT;host1;disk health;1;disk 2 is degraded\n"));

			IPluginState unknown = send(port, "no_such_action");
			assertEquals(ExitCodeEnum.WARNING, unknown.getExitCode());
			assertEquals("Cannot find action : no_such_action", unknown.getSummary());
			// A message of separators only names no action either.
			IPluginState separators = send(port, "!!");
			assertEquals(ExitCodeEnum.WARNING, separators.getExitCode(), separators.getSummary());
			assertEquals("Cannot find action :", separators.getSummary());

			// The system-info plugin reads this machine (categories it can't read stay empty lists)
			// and answers one JSON object keyed by category.
			IPluginState info = JCheckNrpeFactory.sendSSMPacketViaType3("127.0.0.1", port, 90, "systeminfo");
			assertEquals(ExitCodeEnum.OK, info.getExitCode(), info.getSummary());
			assertTrue(info.getSummary().startsWith("{\"") && info.getSummary().endsWith("]}"), info.getSummary());

			Path pidFile = home.resolve("syslog/agent.pid");
			String pid = Files.readString(pidFile).trim();
			if (isBuilt("com.velvera.ssm.agent.plugin.admin.AdminPlugin")) {
				IPluginState versions = send(port, "all_plugin_ver");
				assertEquals(ExitCodeEnum.OK, versions.getExitCode(), versions.getSummary());
				assertTrue(versions.getSummary().startsWith("Agent version = build.1-20261215\nPlugin version ...\n"), versions.getSummary());
				assertTrue(versions.getSummary().contains("\necho_plugin = 1.0\n"), versions.getSummary());
				// The admin plugin sends 'R' to the wrapper action server.
				IPluginState restart = send(port, "restart_agent");
				assertEquals(ExitCodeEnum.OK, restart.getExitCode(), restart.getSummary());
				assertEquals("Agent restart message has been sent.", restart.getSummary());
			} else {
				// Without the admin plugin in the build, send its request to the action server directly.
				try (Socket s = new Socket(InetAddress.getLoopbackAddress(), actionPort)) {
					s.getOutputStream().write('R');
				}
			}
			// The JVM ends and the launcher starts it again.
			assertTrue(ProcessHandle.of(Long.parseLong(pid)).map(p -> p.onExit()).map(f -> {
				try {
					f.get(60, TimeUnit.SECONDS);
					return true;
				} catch (Exception e) {
					return false;
				}
			}).orElse(true), "the agent JVM did not end after the restart request");
			String newPid = awaitNewPid(pidFile, pid, launcher);
			assertNotEquals(pid, newPid);
			IPluginState again = awaitAnswer(port, launcher);
			assertEquals(ExitCodeEnum.OK, again.getExitCode());
			assertEquals("build.1-20261215", again.getSummary());
		} finally {
			if (basePath == null) {
				System.clearProperty("jcheck_nrpe.basepath");
			} else {
				System.setProperty("jcheck_nrpe.basepath", basePath);
			}
			stop(script, env, home, launcher);
		}
		assertTrue(!launcher.isAlive(), "the launcher did not stop");
	}

	private static boolean isBuilt(String className) {
		try {
			Class.forName(className, false, AgentStartTest.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	private static IPluginState send(int port, String message) {
		return JCheckNrpeFactory.sendSSMPacketViaType3("127.0.0.1", port, 30, message);
	}

	/** Waits until the agent answers _NRPE_CHECK (the launcher has to be running meanwhile). */
	private static IPluginState awaitAnswer(int port, Process launcher) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
		while (System.nanoTime() < end) {
			assertTrue(launcher.isAlive(), "the launcher ended");
			if (canConnect(port)) {
				return send(port, "_NRPE_CHECK");
			}
			Thread.sleep(250);
		}
		throw new AssertionError("the agent did not listen on port " + port);
	}

	private static String awaitNewPid(Path pidFile, String oldPid, Process launcher) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (System.nanoTime() < end) {
			assertTrue(launcher.isAlive(), "the launcher ended");
			if (Files.exists(pidFile)) {
				String pid = Files.readString(pidFile).trim();
				if (!pid.isEmpty() && !pid.equals(oldPid)) {
					return pid;
				}
			}
			Thread.sleep(250);
		}
		throw new AssertionError("the agent JVM was not started again");
	}

	private static void stop(Path script, Map<String, String> env, Path home, Process launcher) throws Exception {
		Path pidFile = home.resolve("syslog/agent.pid");
		String pid = Files.exists(pidFile) ? Files.readString(pidFile).trim() : "";
		ProcessBuilder pb = new ProcessBuilder("sh", script.toString(), "stop").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.environment().putAll(env);
		Process stop = pb.start();
		stop.waitFor(60, TimeUnit.SECONDS);
		if (!launcher.waitFor(30, TimeUnit.SECONDS)) {
			launcher.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
		if (!pid.isEmpty()) {
			ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroyForcibly);
		}
	}
}
