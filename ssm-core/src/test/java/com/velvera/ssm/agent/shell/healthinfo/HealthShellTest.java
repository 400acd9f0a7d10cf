package com.velvera.ssm.agent.shell.healthinfo;

import static com.velvera.ssm.TestSupport.java;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;
import com.velvera.ssm.agent.shell.healthinfo.plugin.ProcessorImp;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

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

	/** The processor rows of the SNMP dump (-t processor), from the shell's own DAO context. */
	@Test
	void dumpsTheProcessorsCoreAndThreadCountsUnderTheirOwnColumns(@TempDir Path home) {
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("healthdao.xml", "systeminfodao.xml")) {
			((SSMAgentSystemInfoImp) ServiceLocator.getService("systemInfo")).setSysInfoMain(new SysInfoMain() {
				@Override
				public String[][] getRecord(SysInfoNameEnum en, String strNthRecord, String filter) {
					return new String[][] { { "Name", "CPU1", "Core Count", "8", "Core Enabled", "6", "Thread Count", "16" } };
				}
			});
			ProcessorImp processor = new ProcessorImp();
			processor.setBiosLogPath(home.resolve("bios.log").toString());
			String dump = processor.dumpSNMPMessage();
			// columns 10, 11 and 12: enabled cores, cores, threads
			assertTrue(dump.contains("100.1.2.1.10.1,integer,6\n100.1.2.1.11.1,integer,8\n100.1.2.1.12.1,integer,16\n"), dump);
		}
	}

	/** A board parameter as SuperD.ini holds it: the written text reads back to the same offset. */
	@Test
	void aParameterOffsetAboveFfReadsBackFromItsWrittenLine() {
		ParameterConfigImpl written = new ParameterConfigImpl();
		written.setAttribute("Offset=1ff");
		ParameterConfigImpl read = new ParameterConfigImpl();
		for (String line : written.toString().split("\n")) {
			read.setAttribute(line);
		}
		assertEquals(0x1ff, read.getOffset());
	}

	/** The RAID rows' status: a drive whose port is inactive is not OK. */
	@Test
	void aDriveWithAnInactivePortIsNotOk() {
		PhysicalDeviceBean drive = new PhysicalDeviceBean();
		drive.setFirmwareState("Online, Spun Up");
		drive.setPort0Status("Inactive");
		assertEquals(2, drive.getStatus());
	}
}
