package com.velvera.ssm.agent.shell.healthinfo;

import static com.velvera.ssm.TestSupport.java;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's health shell, run through its main in a child JVM on an agent home (SD5_HOME): it acts only
 * while the agent service runs (its pid file sd5.pid in the home); with the agent running (AgentHomeJobsTest)
 * it goes on to the board's health.
 */
class HealthShellTest {

	private static final String NO_AGENT = "sd5 service must be available first.";

	@Test
	void refusesWhileTheAgentIsStopped(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("bootstrap"));
		Files.writeString(home.resolve("version.agent.properties"), "version=5.0.0\n");
		Map<String, String> env = Map.of("SD5_HOME", home.toString());

		Ran stopped = java(home, env, HealthShell.class.getName(), "-v");
		assertEquals(0, stopped.exitCode(), stopped.output());
		assertTrue(stopped.output().contains(NO_AGENT), stopped.output());
	}

	@Test
	void answersTheKcsQueryWithoutTheAgent(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("config"));
		Files.copy(template("ssm-core/src/main/agent-home/config").resolve("tmhealth.properties"), home.resolve("config/tmhealth.properties"));
		Ran kcs = java(home, Map.of("SD5_HOME", home.toString()), HealthShell.class.getName(), "-k");
		assertTrue(kcs.output().matches("(?s).*The KCS is (not )?available\\..*"), kcs.output());
	}
}
