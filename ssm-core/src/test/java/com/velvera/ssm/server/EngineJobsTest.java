/*
 * One engine serves every test: with PER_CLASS, startEngine is an instance method whose fields the
 * tests share. It starts the engine twice through ssmserver.sh, first to build the home and its
 * database, then again after the hosts, services and contact are written and loaded with f2db. The
 * test's own SMTP socket, SNMP trap receiver and HTTP server are what the engine's checks and
 * notifications reach, and their listeners fill mails and traps. Tests poll these lists, the
 * engine's PostgreSQL database or server.log against a deadline, and they fail early with the log
 * if the engine process has died.
 */
package com.velvera.ssm.server;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.receiveMail;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.instance.IInstanceConfigDao;
import com.velvera.ssm.dao.internal.contact.ContactConfigDaoImp;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.internal.InstanceObjectImp;
import com.velvera.ssm.model.server.internal.ModelContextImp;

/**
 * The engine's jobs as the README runs them: a home made by ssmserver.sh, hosts and a contact added to
 * etc/ssm_linux.cfg and loaded with InNOutConfig -t f2db, the engine started again; then its checks, its
 * notifications (to a mail and an SNMP trap listener of the test) and a discovery with the ConfigGenerator command.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@Timeout(value = 300, unit = TimeUnit.SECONDS)
class EngineJobsTest {

	private Path dir;
	/**
	 * Connection settings from datasource.properties; connect(ds, dbName) opens the engine's
	 * database with them.
	 */
	private Properties ds;
	/**
	 * Set only after both assumptions pass, so stopEngine drops a database only when this run
	 * named one.
	 */
	private String dbName;
	private Path home;
	/**
	 * The running engine; stop() sets it back to null, and awaitLog and awaitHost call isAlive on
	 * it, so they need a started engine.
	 */
	private Process server;
	/**
	 * The props folder followed by the test class path; a tool run puts home/classpath in front of
	 * it.
	 */
	private String cp;
	private ServerSocket smtp;
	/**
	 * Written by listener threads and read by test threads; the copy-on-write lists let the test
	 * threads iterate while new entries arrive.
	 */
	private final List<String> mails = new CopyOnWriteArrayList<>();
	private Snmp trapListener;
	private final List<PDUv1> traps = new CopyOnWriteArrayList<>();
	/** The web server that the service "web" of host local checks. */
	private HttpServer web;

	@BeforeAll
	void startEngine(@TempDir Path tmp) throws Exception {
		dir = tmp;
		ds = datasource();
		// assumeTrue aborts the whole class instead of failing it, and @AfterAll still runs, which
		// is why stopEngine checks each field for null.
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		assumeTrue(new File("/usr/bin/ping").canExecute() || new File("/bin/ping").canExecute(), "no ping (iputils-ping)");
		// The pid gives each test JVM its own database name on a shared server.
		dbName = "ssm_jobstest_" + ProcessHandle.current().pid();
		home = dir.resolve("home");
		// Port 0 lets the system pick the port, with a backlog of 5; getLocalPort is later written
		// into emailsender.properties and into the check_smtp command.
		smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Receives one mail after another until stopEngine closes the socket; the assertions show
		// that each string receiveMail returns holds the SMTP session, RCPT TO included.
		Thread listener = new Thread(() -> {
			while (!smtp.isClosed()) {
				mails.add(receiveMail(smtp));
			}
		}, "smtp-listener");
		// A daemon thread, so a listener still waiting on the socket does not keep the JVM alive.
		listener.setDaemon(true);
		listener.start();
		DefaultUdpTransportMapping udp = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), 0));
		trapListener = new Snmp(udp);
		// Every received PDU is cast to PDUv1 and kept in order of arrival.
		trapListener.addCommandResponder(e -> traps.add((PDUv1) e.getPDU()));
		trapListener.listen();
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers every path with 200 and no body (length -1); the web service's check_http gets
		// this until the server is stopped.
		web.createContext("/", x -> {
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		web.start();

		Path props = dir.resolve("props");
		Files.createDirectories(props);
		// Written in ISO-8859-1, the encoding Properties.load reads; both ports are only free at
		// the moment they are picked.
		Files.writeString(props.resolve("ssmserver.properties"),
				"netty.port=" + freePort() + "\nhttp.port=" + freePort() + "\nssm.mode=local\n", StandardCharsets.ISO_8859_1);
		// The props folder comes first, so this ssmserver.properties is the one found on the class
		// path.
		cp = props + File.pathSeparator + classPath();

		// First start: the script makes the home and its database.
		server = start("first.log");
		// awaitLog calls server.isAlive, so server has to be set before this call.
		awaitLog(dir.resolve("first.log"), "Started SSMServer");
		stop();

		// A host that answers, one that is gone (its name never resolves), a contact that mails and sends a
		// trap; the mail server of emailsender.properties and the trap receiver are the listeners of this test.
		Files.writeString(home.resolve("etc/hosts.cfg"), String.join("\n",
				"define contact{", " contact_name ops", " use generic_contact", " email ops@example.org",
				" address1 127.0.0.1/" + udp.getListenAddress().getPort(),
				" host_notification_commands host-notify-by-email,host-notify-by-snmptrap", " }",
				"define host{", " host_name local", " alias this machine", " address 127.0.0.1", " use agent_less_host",
				" check_interval 10", " retry_interval 5", " }",
				"define host{", " host_name gone", " alias gone", " address gone.invalid", " use agent_less_host",
				" check_interval 10", " retry_interval 5", " contacts ops", " }",
				"define service{", " host_name local", " service_description memory pfa", " use redfish_memory_pfa", " check_interval 10", " }",
				"define service{", " host_name local", " service_description smtp", " use check_smtp",
				" check_command check_smtp!" + smtp.getLocalPort(), " check_interval 10", " }",
				"define service{", " host_name local", " service_description web", " use check_http",
				" check_command check_http!" + web.getAddress().getPort(), " check_interval 10", " retry_interval 5", " }", ""));
		// APPEND without CREATE needs the file to exist already (the first start makes it); only
		// the cfg_file line is added.
		Files.writeString(home.resolve("etc/ssm_linux.cfg"), "cfg_file=hosts.cfg\n", StandardOpenOption.APPEND);
		Path mailCfg = home.resolve("shared/tools/config/emailsender.properties");
		// Replaces each "port=25" in the file; if there is none, the file is written back
		// unchanged and mails never reach this test's listener.
		Files.writeString(mailCfg, Files.readString(mailCfg).replace("port=25", "port=" + smtp.getLocalPort()));
		// Runs while no engine is running; a nonzero exit fails the setup with the tool's log.
		Process f2db = java("f2db.log", "com.velvera.ssm.tool.innoutconfig.InNOutConfig", "-t", "f2db", "-s", "-m");
		assertTrue(f2db.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, f2db.exitValue(), read(dir.resolve("f2db.log")));
		// Rows for the maintenance tests to remove: a service check three days old and a host
		// hourly row four months old, both for instance 1 and object 1.
		try (Connection c = connect(ds, dbName)) {
			c.createStatement().execute("INSERT INTO ssm_servicechecks (instance_id, service_object_id, start_time, end_time, state,"
					+ " state_type, return_code, current_check_attempt, output, contain_perf_data, process_performance_data)"
					+ " VALUES (1, 1, now() - interval '3 days', now() - interval '3 days', 0, 1, 0, 1, 'old', 0, 0)");
			c.createStatement().execute("INSERT INTO ssm_host_pd_raw_1hour (instance_id, host_object_id, name, measurement_date,"
					+ " current_value, min_value, max_value, warn_value, crit_value, uom, is_trigger, counter)"
					+ " VALUES (1, 1, 'old', now() - interval '4 months', 0, 0, 0, 0, 0, 'W', 0, 1)");
		}

		// The second start reads the loaded configuration; every test reads server.log.
		server = start("server.log");
		awaitLog(dir.resolve("server.log"), "Started SSMServer");
		scheduleMaintenance();
	}

	/**
	 * Each guard covers a setup that stopped part-way; stop() runs only while an engine is
	 * recorded.
	 */
	@AfterAll
	void stopEngine() throws Exception {
		if (server != null) {
			stop();
		}
		if (smtp != null) {
			smtp.close();
		}
		if (trapListener != null) {
			trapListener.close();
		}
		if (web != null) {
			web.stop(0);
		}
		if (dbName != null) {
			dropDatabase(ds, dbName);
		}
	}

	@Test
	void systeminfoSummarySkipsAnEntryThatIsNoArray() {
		// The string under key "1" adds nothing to the summary, and the one-element array under
		// "2" gives bios(1).
		assertEquals("Total items found : bios(1)", com.velvera.ssm.server.util.SysteminfoUtil.getParsedOutput("{\"1\":\"n/a\",\"2\":[{}]}"));
	}

	/** An instance update (as the database watcher syncs it) naming an undefined db maintenance command leaves the instance as it was. */
	@Test
	void instanceUpdateWithAnUndefinedCommandLeavesTheInstance() {
		// def ends with the key db_maintenance_command, so each use appends the command value and
		// the closing brace.
		String def = "define instance{\n instance_name SSMServer\n description d\n heartbeat_interval 60\n sync_watcher_interval 30\n"
				+ " port 9001\n db_maintenance_time 02:00\n register 1\n db_maintenance_command ";
		ModelContextImp model = new ModelContextImp();
		model.addObject(new InstanceObjectImp(new InstanceConfigImp(def + "db_maintenance!7\n}")));
		ServerModelContextAdapter adapter = new ServerModelContextAdapter(model);
		assertThrows(ConfigDefinitionException.class, () -> adapter.updateInstance("SSMServer", new InstanceConfigImp(def + "none!7\n}")));
		assertEquals("db_maintenance!7", adapter.getInstance("SSMServer").getConfig().getDbMaintenanceCommand());
	}

	@Test
	void runsEachHostCheckAfterTheStart() throws Exception {
		// Waits for a non-blank output; that row must have state 0 and an output that names the
		// host's address.
		Map<String, Object> local = awaitHost("local", "length(trim(s.output)) > 0");
		assertEquals(0, local.get("current_state"), local.toString());
		assertTrue(String.valueOf(local.get("output")).contains("127.0.0.1"), local.toString());
	}

	@Test
	void mailsAndTrapsTheContactOfAHostThatIsDown() throws Exception {
		// Waits until the row for gone has current_state 1 and state_type 1 before looking for the
		// mail, which then has up to 60 more seconds to arrive.
		awaitHost("gone", "current_state = 1 AND state_type = 1");
		long end = System.currentTimeMillis() + 60_000;
		while (mails.stream().noneMatch(m -> m.contains("Subject: PROBLEM: host gone is DOWN")) && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		// Takes the first mail with that subject; if there is none, the failure message lists
		// every mail received plus the engine log.
		String mail = mails.stream().filter(m -> m.contains("Subject: PROBLEM: host gone is DOWN")).findFirst()
				.orElseThrow(() -> new AssertionError("no mail: " + mails + read(dir.resolve("server.log"))));
		assertTrue(mail.contains("RCPT TO:<ops@example.org>"), mail);
		assertTrue(mail.contains("Host gone (gone.invalid) is DOWN"), mail);
		// The trap's enterprise and type are those of trapGenericHostStatusDown in mibs/VELVERA-SD5-MIB.my.
		end = System.currentTimeMillis() + 30_000;
		while (traps.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		assertTrue(!traps.isEmpty(), "no trap: " + read(dir.resolve("server.log")));
		// Only the first trap received is checked.
		PDUv1 trap = traps.get(0);
		assertEquals("1.3.6.1.4.1.10876.100.4", trap.getEnterprise().toDottedString(), trap.toString());
		assertEquals(2, trap.getSpecificTrap(), trap.toString());
		assertTrue(trap.toString().contains("PROBLEM: host gone is DOWN"), trap.toString());
	}

	@Test
	void discoversThisMachineIntoTheDatabase() throws Exception {
		// Runs in the home like the other tools; its exit code is not checked, only its log lines.
		Process gen = java("gen.log", "com.velvera.ssm.tool.genconfig.ConfigGenerator", "-p", "127.0.0.1", "-t", "Agentless",
				"-instanceId", "1");
		assertTrue(gen.waitFor(120, TimeUnit.SECONDS));
		String out = read(dir.resolve("gen.log"));
		assertTrue(out.contains("Find Agentless on 127.0.0.1"), out);
		assertTrue(out.contains("1 folder(s) are created"), out);
		// Stored as an agentless host of the instance, and the running engine takes it up and checks it.
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(
				"SELECT h.address, f.content FROM ssm_hosts h JOIN ssm_configfiles f ON f.object_id = h.host_object_id"
						+ " WHERE h.host_name = 'localhost'")) {
			assertTrue(r.next(), out);
			assertEquals("127.0.0.1", r.getString(1));
			// (?s) lets . match line breaks, so the use line can appear anywhere in the stored
			// definition.
			assertTrue(r.getString(2).matches("(?s).*use\\s+agent_less_host.*"), r.getString(2));
		}
		// Discovery names the host localhost, and a non-blank status output shows that the engine
		// checks it.
		awaitHost("localhost", "length(trim(s.output)) > 0");
	}

	/** check_redfish_memory_pfa runs CheckMemoryPredictiveFailure with the options it takes: the instance, host and service ids. */
	@Test
	void runsTheMemoryFailureCheckWithTheIdsOfItsService() throws Exception {
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(
				"SELECT s.host_object_id, s.service_object_id FROM ssm_services s JOIN ssm_hosts h ON h.host_object_id = s.host_object_id"
						+ " WHERE h.host_name = 'local' AND s.service_description = 'memory pfa'")) {
			assertTrue(r.next());
			// The ids are read from the database so the log line can be matched exactly; awaitLog
			// then polls server.log for up to 180 seconds.
			awaitLog(dir.resolve("server.log"), "check memory health on host " + r.getInt(1) + ", instance id 1 and service oid " + r.getInt(2));
		}
	}

	/** check_smtp with the service's port as its argument: the test's mail listener greets it. */
	@Test
	void checksTheSmtpServerAtThePortOfItsService() throws Exception {
		String sql = "SELECT st.current_state, st.output FROM ssm_servicestatus st JOIN ssm_services s"
				+ " ON s.service_object_id = st.service_object_id WHERE s.service_description = 'smtp' AND length(trim(st.output)) > 0";
		// The sleep is the loop's step: one query a second, each on a new connection, for up to
		// two minutes.
		for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(sql)) {
				if (r.next()) {
					// State and output are joined into one string, so a wrong state or greeting
					// fails with both shown; the output must be exactly 220 localhost.
					assertEquals("0 220 localhost", r.getInt(1) + " " + r.getString(2));
					return;
				}
			}
		}
		throw new AssertionError("no check of smtp: " + read(dir.resolve("server.log")));
	}

	/** The scheduled database maintenance removes the service checks older than a day; its stop event has the result. */
	@Test
	void databaseMaintenanceRemovesOldServiceChecks() throws Exception {
		// Waits for the job's end in the log; the scalar subquery counts the 'old' service checks
		// next to the first matching stop event.
		awaitLog(dir.resolve("server.log"), "Execute DB Maintenance job End");
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(
				"SELECT (SELECT count(*) FROM ssm_servicechecks WHERE output = 'old'), info FROM ssm_system_events"
						+ " WHERE info LIKE 'Stop executing DB Maintenance job%'")) {
			assertTrue(r.next(), read(dir.resolve("server.log")));
			assertEquals("0 Stop executing DB Maintenance job, result=success", r.getInt(1) + " " + r.getString(2));
		}
	}

	/** It also removes the host hourly data older than the hourly period (db_maintenance!7!12!1!3: 3 months). */
	@Test
	void databaseMaintenanceRemovesHostHourlyDataByTheHourlyPeriod() throws Exception {
		// The row inserted by startEngine is four months old, past the three-month hourly period,
		// so none may remain.
		awaitLog(dir.resolve("server.log"), "Execute DB Maintenance job End");
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(
				"SELECT count(*) FROM ssm_host_pd_raw_1hour WHERE name = 'old'")) {
			assertTrue(r.next());
			assertEquals(0, r.getInt(1), "host hourly rows 4 months old");
		}
	}

	/**
	 * A contact saved and assigned to a service as the web does it (its contact DAO writes the change logs) while the
	 * engine runs: the engine's database watcher takes them, and the contact is mailed when the service goes CRITICAL.
	 */
	@Test
	void mailsAContactAddedWhileTheEngineRuns() throws Exception {
		// The context is closed before the waiting starts; the save's return value is passed to
		// getContact to read the stored contact back.
		try (ClassPathXmlApplicationContext ctx = daos()) {
			ContactBean contact = new ContactBean();
			contact.setInstanceId(1);
			contact.setContactName("webcontact");
			contact.setAlias("added as the web adds it");
			contact.setEmailAddress("webcontact@example.org");
			ConfigBean config = new ConfigBean();
			config.setUse("generic_contact");
			// Marks contactName, alias and emailAddress as keys of the configuration saved with
			// the contact.
			List.of("contactName", "alias", "emailAddress").forEach(config::addKey);
			IContactConfigDao contacts = ctx.getBean(IContactConfigDao.class);
			contact = ctx.getBean(IContactDao.class).getContact(contacts.save(contact, config));
			contacts.assignToService(contact, ctx.getBean(IServiceDao.class).getService(1, "local", "web"));
		}
		// the service's web server goes once the engine has taken the change logs
		for (long end = System.currentTimeMillis() + 120_000; pendingChangeLogs() > 0; Thread.sleep(1000)) {
			assertTrue(System.currentTimeMillis() < end, "the engine did not take the change logs: " + read(dir.resolve("server.log")));
		}
		// With its server stopped, the web service's check_http fails, and the resulting CRITICAL
		// mail has to reach the new contact.
		web.stop(0);
		for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			// The mail is found by its recipient, and then its subject is checked.
			String mail = mails.stream().filter(m -> m.contains("RCPT TO:<webcontact@example.org>")).findFirst().orElse(null);
			if (mail != null) {
				assertTrue(mail.contains("Subject: PROBLEM: web on local is CRITICAL"), mail);
				return;
			}
		}
		throw new AssertionError("no mail to webcontact: " + mails + read(dir.resolve("server.log")));
	}

	/** A host saved as the web saves it, with a blank after the comma of its template list: both templates apply. */
	@Test
	void savesAHostWhoseTemplateListHasABlankAfterTheComma() throws Exception {
		try (ClassPathXmlApplicationContext ctx = daos()) {
			// The row lookup afterwards only proves that the save stored the host despite the
			// blank in its use list.
			ctx.getBean(IHostConfigDao.class).save(1, new HostConfigImp(String.join("\n", "define host{", " host_name spaced",
					" alias spaced", " address 127.0.0.1", " use linux_host, agent_less_host", " }")));
		}
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery(
				"SELECT f.content FROM ssm_hosts h JOIN ssm_configfiles f ON f.object_id = h.host_object_id WHERE h.host_name = 'spaced'")) {
			// If the lookup finds no row, the failure message shows the engine log.
			assertTrue(r.next(), read(dir.resolve("server.log")));
		}
	}

	/**
	 * Change logs with is_trigger = 0 are the ones the engine has not taken yet; count(*) always
	 * returns one row, so the 0 fallback is never reached.
	 */
	private int pendingChangeLogs() throws Exception {
		try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement().executeQuery("SELECT count(*) FROM ssm_changelogs WHERE is_trigger = 0")) {
			return r.next() ? r.getInt(1) : 0;
		}
	}

	/** The status row of a host once it meets the condition (polled for up to two minutes). */
	private Map<String, Object> awaitHost(String hostName, String condition) throws Exception {
		// The condition is pasted into the SQL and may use the alias s; only the host name is a
		// bound parameter.
		String sql = "SELECT s.current_state, s.state_type, s.output FROM ssm_hoststatus s JOIN ssm_hosts h"
				+ " ON h.host_object_id = s.host_object_id WHERE h.host_name = ? AND " + condition;
		long end = System.currentTimeMillis() + 120_000;
		while (System.currentTimeMillis() < end) {
			try (Connection c = connect(ds, dbName); PreparedStatement ps = c.prepareStatement(sql)) {
				ps.setString(1, hostName);
				try (ResultSet r = ps.executeQuery()) {
					if (r.next()) {
						// Map.of rejects null values, so the output goes through String.valueOf,
						// which turns a null column into "null".
						return Map.of("current_state", r.getInt(1), "state_type", r.getInt(2), "output",
								String.valueOf(r.getString(3)));
					}
				}
			}
			// A dead engine fails the wait at once with its log instead of running out the two
			// minutes.
			assertTrue(server.isAlive(), read(dir.resolve("server.log")));
			Thread.sleep(1000);
		}
		throw new AssertionError("host " + hostName + " never met " + condition);
	}

	/**
	 * The database maintenance two minutes from now, saved as the Database Maintenance page saves it (the instance's
	 * DAO and its change log), once the engine runs: its database watcher moves the job to that time.
	 */
	private void scheduleMaintenance() throws Exception {
		try (ClassPathXmlApplicationContext ctx = daos()) {
			IInstanceConfigDao dao = ctx.getBean(IInstanceConfigDao.class);
			// Copied into a HashMap so entries can be replaced whatever map the DAO returns.
			Map<String, Object> config = new HashMap<>(dao.getInstanceConfig(1));
			config.put("instanceId", 1);
			// The first five characters of LocalTime.toString are always HH:mm; at 10:58:40 this
			// stores 11:00, so the job comes one to two minutes later, and 23:59 wraps to 00:01.
			config.put("dbMaintenanceTime", LocalTime.now().plusMinutes(2).toString().substring(0, 5));
			// The timeout is stored in its string form; String.valueOf gives "null" when the map
			// has no such key.
			config.put("dbMaintenanceCommandTimeout", String.valueOf(config.get("dbMaintenanceCommandTimeout")));
			dao.update(config);
		}
	}

	/** The DAOs on the engine's database, and the web's contact DAO (spring-config-web.xml's "contactConfig"). */
	private ClassPathXmlApplicationContext daos() throws Exception {
		// The home's datasource.properties, served instead of any found on the class path.
		URL props = home.resolve("classpath/datasource.properties").toUri().toURL();
		// Only getResource is overridden; ClassLoader.getResourceAsStream goes through it, but
		// getResources does not.
		ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
			@Override
			public URL getResource(String name) {
				return "datasource.properties".equals(name) ? props : super.getResource(name);
			}
		};
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext();
		ctx.setClassLoader(loader);
		ctx.setConfigLocations(DaoConsts.DAO_CONFIG_FILES);
		// Added before refresh, because bean factory post-processors run during it; the extra bean
		// wires ContactConfigDaoImp to the ssmDao and ssmDataModel beans of the DAO files.
		ctx.addBeanFactoryPostProcessor(f -> ((BeanDefinitionRegistry) f).registerBeanDefinition("contactConfig",
				BeanDefinitionBuilder.genericBeanDefinition(ContactConfigDaoImp.class).addPropertyReference("ssmDao", "ssmDao")
						.addPropertyReference("daoFactory", "ssmDataModel").getBeanDefinition()));
		ctx.refresh();
		return ctx;
	}

	/** ssmserver.sh run, as the README starts the engine. */
	private Process start(String logName) throws IOException {
		// Output and errors go to the named log, which awaitLog reads.
		ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("home/bin/ssmserver.sh").toString(),
				"run").redirectErrorStream(true).redirectOutput(dir.resolve(logName).toFile());
		Map<String, String> env = pb.environment();
		env.put("SERVER_HOME", home.toString());
		env.put("SERVER_CP", cp);
		env.put("DB_NAME", dbName);
		// Each start gets a new free port.
		env.put("INSTANCE_PORT", String.valueOf(freePort()));
		// The engine runs on the same Java as the test.
		env.put("JAVA", javaBin());
		return pb.start();
	}

	private void stop() throws Exception {
		// Stopping needs only SERVER_HOME; stop.log is overwritten on each stop.
		ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("home/bin/ssmserver.sh").toString(),
				"stop").redirectErrorStream(true).redirectOutput(dir.resolve("stop.log").toFile());
		pb.environment().put("SERVER_HOME", home.toString());
		assertTrue(pb.start().waitFor(120, TimeUnit.SECONDS));
		// The script must return and then the engine process must exit; server is cleared so
		// stopEngine does not stop it twice.
		assertTrue(server.waitFor(60, TimeUnit.SECONDS), "the server did not stop");
		server = null;
	}

	/** A command-line tool of the project, run in the home on the engine's class path (and its database). */
	private Process java(String logName, String mainClass, String... args) throws IOException {
		// home/classpath comes before cp, so files of the home such as datasource.properties are
		// found first; both system properties are relative to the home, which is the working
		// directory.
		List<String> cmd = new java.util.ArrayList<>(List.of(javaBin(), "-cp",
				home.resolve("classpath") + File.pathSeparator + cp, "-Dinnout_config.basepath=.",
				"-Dlogback.configurationFile=config/logback.xml", mainClass));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve(logName).toFile()).start();
	}

	private static String javaBin() {
		return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	}

	private void awaitLog(Path log, String line) throws Exception {
		// 180 seconds, longer than the two minutes until the scheduled maintenance.
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(180);
		while (System.currentTimeMillis() < end) {
			// The whole log is read again on each pass.
			if (read(log).contains(line)) {
				return;
			}
			// Uses the server field, so an engine has to be recorded as running.
			assertTrue(server.isAlive(), read(log));
			Thread.sleep(1000);
		}
		throw new AssertionError("no '" + line + "': " + read(log));
	}
}
