/*
 * Runs the test-data tool end to end against a scratch PostgreSQL database. A copy of the server's
 * home template is made, InitDatabase runs in a child JVM to create and load the database, and a
 * cfg_file line naming the generated host file is appended to the main configuration. DataTool
 * then runs in order to create hosts, their SDR files and their SEL files, and to try a Redfish
 * host import, with results checked through console text, database rows and the JSON files written
 * per host. dataTool fixes the class path and system properties and requires exit code 0 on every
 * run. A second test checks that a non-numeric -t value is refused.
 */
package com.velvera.ssm.tool.dbtool;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.java;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The test-data tool (DataTool) in child JVMs, as the README runs it: in an SSM home made from the server's home
 * template, its database made by InitDatabase, the home's shared/config ahead on the class path and the generated
 * host file named by the main configuration. The hosts come from the home's shared/tools/config/*.zip through the
 * configuration import, the SDR and SEL files of each host from the tool's own resources.
 */
class DataToolTest {

	@Test
	void makesHostsOfTheZipsWritesTheirSdrAndSelFilesAndStopsBmcHostsAtTheProductKeyCheck(@TempDir Path dir) throws Exception {
		Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// The name depends only on the process id, so two runs of this test in one JVM would share
		// it.
		String db = "ssm_datatooltest_" + ProcessHandle.current().pid();
		Path home = dir.resolve("home");
		FileUtils.copyDirectory(template().resolve("home").toFile(), home.toFile());
		Path config = home.resolve("shared/config");
		// shared/config comes first, so the datasource.properties that -d writes there is the one
		// the later runs find.
		String cp = config + File.pathSeparator + classPath();
		try {
			Ran init = java(home, Map.of(), "-cp", cp, "-Dinnout_config.basepath=.", "-Dlogback.configurationFile=config/logback.xml",
					InitDatabase.class.getName(), "-t", "PostgreSQL", "-ip", "127.0.0.1", "-p", ds.getProperty("port"), "-n", db,
					"-u", ds.getProperty("username"), "-c", "-d", "-home", home + File.separator);
			// Nothing below can work without the database, so a failed init ends the test here.
			assertEquals(0, init.exitCode(), init.output());
			// Makes the directory of the generated host file that the appended cfg_file line
			// names.
			Files.createDirectories(config.resolve("generated"));
			// APPEND keeps the template's settings; the path is relative to etc.
			Files.writeString(home.resolve("etc/ssm_linux.cfg"), "cfg_file=../shared/config/generated/targetConfig.cfg\n", StandardOpenOption.APPEND);

			Ran hosts = dataTool(home, cp, "-a", "1", "-al", "1");
			assertTrue(hosts.output().contains("Done !!"), hosts.output());
			Map<String, String> made = new TreeMap<>();
			// The LEFT JOIN keeps hosts that have no service, which then map to "id:null"; for a
			// host with several services only the last row read is kept.
			try (Connection c = connect(ds, db); ResultSet r = c.createStatement().executeQuery("SELECT h.alias, h.host_object_id, s.display_name"
					+ " FROM ssm_hosts h LEFT JOIN ssm_services s ON s.host_object_id = h.host_object_id")) {
				while (r.next()) {
					made.put(r.getString(1), r.getInt(2) + ":" + r.getString(3));
				}
			}
			// The TreeMap sorts the aliases, so exactly these two hosts must exist, in this
			// printed order.
			assertEquals("[agentLess, agentWithoutNM]", made.keySet().toString(), hosts.output());
			assertTrue(made.get("agentWithoutNM").endsWith(":All-in-one health info"), made.toString());

			Ran sdr = dataTool(home, cp, "-sdr");
			assertTrue(sdr.output().contains("Create SDR data, Done"), sdr.output());
			Ran sel = dataTool(home, cp, "-sel");
			assertTrue(sel.output().contains("Create SEL data, Done"), sel.output());
			for (String host : made.values()) {
				// The part before the colon is the host id, e.g. "12:All-in-one health info" gives
				// the directory services_summary/12.
				Path files = config.resolve("services_summary").resolve(host.substring(0, host.indexOf(':')));
				assertTrue(Files.readString(files.resolve("check_ipmi_sensor_health_summary.json")).startsWith("{\"entries\":[{\"name\":\"CPU Temp\""));
				assertTrue(Files.readString(files.resolve("ipmi_sel_health_summary.json")).contains("\"sensorName\": \"CPU Temp\""));
			}

			// a Redfish host has a BMC, whose product key the import checks: none here, so nothing is imported
			Ran bmc = dataTool(home, cp, "-r", "1");
			assertTrue(bmc.output().contains("Found some non-activated hosts that are not allowed to be imported."), bmc.output());
		} finally {
			dropDatabase(ds, db);
		}
	}

	@Test
	void refusesANonNumericSystemEventTarget(@TempDir Path dir) throws Exception {
		// Runs in an empty temporary directory without the home's configuration on the class path;
		// only the message is checked, not the exit code.
		Ran ran = java(dir, Map.of(), "-cp", classPath(), DataTool.class.getName(), "-cs", "2", "-t", "x");
		assertTrue(ran.output().contains("Invalid option : The option t should be numeric."), ran.output());
	}

	private static Ran dataTool(Path home, String cp, String... args) throws Exception {
		// The fixed part of every DataTool command; the caller's arguments are appended after the
		// class name.
		String[] command = { "-cp", cp, "-Dinnout_config.basepath=.", "-Dlogback.configurationFile=config/logback.xml", DataTool.class.getName() };
		Ran ran = java(home, Map.of(), ArrayUtils.addAll(command, args));
		assertEquals(0, ran.exitCode(), ran.output());
		return ran;
	}
}
