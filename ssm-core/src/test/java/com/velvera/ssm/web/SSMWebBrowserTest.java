package com.velvera.ssm.web;

import static com.velvera.ssm.TestSupport.tail;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.TestSupport;

/**
 * The SSM web's pages in headless chromium (puppeteer-core), against the engine and web of TestSupport.Servers; each script
 * of src/test/browser fails on a failed step, a console error or a failed request.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@Timeout(value = 600, unit = TimeUnit.SECONDS)
class SSMWebBrowserTest {

	/** The engine (which runs the checks of Check Now) and the web. */
	private TestSupport.Servers s;

	@BeforeAll
	void startWeb(@TempDir Path aDir) throws Exception {
		assumeTrue(TestSupport.browserAvailable(), "no chromium or puppeteer-core");
		s = new TestSupport.Servers(aDir, "ssm_webbrowser");
		// two agentless hosts with a service each, as the README adds hosts to the configuration before the import
		Files.writeString(s.serverHome.resolve("etc/objects.cfg"), "\ndefine host{\n host_name browser-host-a\n alias browser-host-a\n"
				+ " address 127.0.0.1\n use agent_less_host\n }\ndefine host{\n host_name browser-host-b\n alias browser-host-b\n"
				+ " address 127.0.0.2\n use agent_less_host\n }\ndefine service{\n host_name browser-host-a\n service_description check_http\n"
				+ " use check_http\n }\ndefine service{\n host_name browser-host-b\n service_description check_ftp\n use check_ftp\n }\n",
				StandardOpenOption.APPEND);
		s.initDatabase();
		s.startEngine();
		s.startWeb();
	}

	@AfterAll
	void stopWeb() throws Exception {
		if (s != null) {
			s.close();
		}
	}

	/** Runs the browser script with the web's address and the arguments; it passes with exit code 0. */
	private void browser(String aScript, String... aArgs) throws Exception {
		List<String> args = new ArrayList<>(List.of(s.base));
		args.addAll(List.of(aArgs));
		TestSupport.Ran ran = TestSupport.browser(aScript, args.toArray(new String[0]));
		assertEquals(0, ran.exitCode(), () -> ran.output() + "\n--- web log ---\n" + s.webLog());
	}

	/** Sign-in, the Monitoring overview and tree, Administration > Users and Roles: a user added, an empty name refused. */
	@Test
	void signInMonitoringAndUsers() throws Exception {
		Files.createDirectories(s.dir.resolve("ssm-home/SSMWeb/deploy/af/CentOS-8"));  // an OS folder without a template
		browser("signin-users.js");
	}

	/** Monitoring > All > Host View: both hosts listed, a row's detail and command list, Host Admin > Check Now answered by the engine. */
	@Test
	void hostViewCheckNow() throws Exception {
		assumeTrue(new File("/usr/bin/ping").canExecute() || new File("/bin/ping").canExecute(), "no ping (iputils-ping)");
		// the engine is up for the web once its heartbeat is in the database
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240); !heartbeat(); Thread.sleep(2000)) {
			assertTrue(s.engine.isAlive() && System.currentTimeMillis() < end, () -> "the engine did not start: " + tail(s.dir.resolve("engine.log")));
		}
		browser("hostview-checknow.js", "browser-host-a", "browser-host-b");
	}

	private boolean heartbeat() throws Exception {
		try (java.sql.Connection c = TestSupport.connect(s.ds, s.dbName);
				java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM ssm_programstatus")) {
			return rs.next() && rs.getInt(1) > 0;
		}
	}

	/** Administration > Host Discovery Wizard: agentless hosts of an address range found, chosen and listed; a reversed range refused. */
	@Test
	void hostDiscoveryWizard() throws Exception {
		browser("discovery-wizard.js");
	}
}
