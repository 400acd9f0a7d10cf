/*
 * Copies the etc, config and sqlScript directories of the home template into a working directory
 * and adds a one-host configuration with one service. InitDatabase then runs there to create the
 * named database and write its datasource.properties into a separate shared/config directory. The
 * test checks the completion message, the written dbname and the instance row. It then changes the
 * service's template, reloads the files into the database with InNOutConfig, and checks that the
 * power-consumption flag is set. Finally it checks that an unknown database type is refused with
 * exit code 2. The finally block drops the database whatever fails.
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
import com.velvera.ssm.tool.innoutconfig.InNOutConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database tool with the configuration load (InitDatabase) in a child JVM, as the README runs it: in a
 * copy of the server's home, with the SSM home's shared/config ahead on the class path; -d writes the
 * datasource.properties of the database that -n names there, and the configuration goes into that database.
 */
class InitDatabaseTest {

	@Test
	void makesTheNamedDatabaseAndLoadsTheConfigurationIntoIt(@TempDir Path dir) throws Exception {
		Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		String db = "ssm_initdbtest_" + ProcessHandle.current().pid();
		Path run = dir.resolve("server");
		// Only these three directories of the home template are copied.
		for (String d : new String[] { "etc", "config", "sqlScript" }) {
			FileUtils.copyDirectory(template().resolve("home").resolve(d).toFile(), run.resolve(d).toFile());
		}
		// A service whose template is changed to a power-consumption one before the configuration is loaded again.
		Path hosts = Files.writeString(run.resolve("etc/hosts.cfg"), String.join("\n", "define host{", " host_name local", " alias local",
				" address 127.0.0.1", " use agent_less_host", " }", "define service{", " host_name local", " service_description power",
				" use ipmi_sel_health", " }", ""));
		// Appending keeps the template's main configuration and adds the host file, named relative
		// to etc.
		Files.writeString(run.resolve("etc/ssm_linux.cfg"), "cfg_file=hosts.cfg\n", StandardOpenOption.APPEND);
		Path config = Files.createDirectories(dir.resolve("home/shared/config"));
		// Two levels up from shared/config is dir/home, and -home is given with a trailing
		// separator.
		String home = config.getParent().getParent() + File.separator;
		try {
			Ran ran = java(run, Map.of(), "-cp", config + File.pathSeparator + classPath(), "-Dinnout_config.basepath=.", "-Dlogback.configurationFile=config/logback.xml",
					InitDatabase.class.getName(), "-t", "PostgreSQL", "-ip", "127.0.0.1", "-p", ds.getProperty("port"), "-n", db,
					"-u", ds.getProperty("username"), "-c", "-d", "-home", home);
			assertEquals(0, ran.exitCode(), ran.output());
			// The message must name the datasource URL, port and new database in the form
			// url:port/db.
			assertTrue(ran.output().contains("into database[" + ds.getProperty("url") + ":" + ds.getProperty("port") + "/" + db + "] is completed"),
					ran.output());
			Properties written = new Properties();
			written.load(Files.newBufferedReader(config.resolve("datasource.properties")));
			// The file written by -d must name the database given with -n, not the one the test
			// connected with.
			assertEquals(db, written.getProperty("dbname"));
			try (Connection c = connect(ds, db); ResultSet r = c.createStatement()
					.executeQuery("SELECT count(*) FROM ssm_instances WHERE instance_name = 'SSMServer'")) {
				assertTrue(r.next() && r.getInt(1) == 1, "no instance loaded");
			}
			// ipmi_sel_health occurs only in the service's use line, so just that template
			// changes.
			Files.writeString(hosts, Files.readString(hosts).replace("ipmi_sel_health", "redfish_power_consumption"));
			Ran reload = java(run, Map.of(), "-cp", config + File.pathSeparator + classPath(), "-Dinnout_config.basepath=.",
					"-Dlogback.configurationFile=config/logback.xml", InNOutConfig.class.getName(), "-t", "f2db", "-s", "-m");
			assertEquals(0, reload.exitCode(), reload.output());
			try (Connection c = connect(ds, db); ResultSet r = c.createStatement()
					.executeQuery("SELECT power_consution FROM ssm_services WHERE service_description = 'power'")) {
				// After the reload, a value of 1 in the flag shows that the new template reached
				// the existing service.
				assertTrue(r.next() && r.getInt(1) == 1, "the power-consumption flag of the reloaded service");
			}

			Ran wrongType = java(run, Map.of(), InitDatabase.class.getName(), "-t", "NoSuchDb", "-ip", "127.0.0.1", "-p", "5432", "-n", db,
					"-u", "postgres", "-c");
			// An unsupported type gives exit code 2 along with the invalid-option message.
			assertEquals(2, wrongType.exitCode(), wrongType.output());
			assertTrue(wrongType.output().contains("Invalid option : DB Type is not support."), wrongType.output());
		} finally {
			dropDatabase(ds, db);
		}
	}
}
