/*
 * Creates a scratch PostgreSQL database by running DbTool in a child JVM, loads the DAO Spring
 * context against it through a class loader that serves a rewritten datasource.properties, then
 * seeds a host group, two hosts, two services, a disk row and state history through the DAOs and
 * checks what each query returns. Results are compared as name lists or "key=total" strings built
 * by the names and states helpers. The database is dropped in a finally block even when an
 * assertion fails. The test is skipped rather than failed when the configured server cannot be
 * reached, and must finish within 180 seconds.
 */
package com.velvera.ssm.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataAccessException;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.internal.history.HistoryDaoImp;
import com.velvera.ssm.dao.internal.monitor.MonitorInfoImpl;
import com.velvera.ssm.dao.internal.summary.SummaryImp;
import com.velvera.ssm.dao.monitor.IMonitorSet;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.report.internal.StateHistoryImp;
import com.velvera.ssm.dao.report.vo.HostStateReportBean;
import com.velvera.ssm.dao.report.vo.ServiceStateReportBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.summary.vo.SummaryBean;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.HostSysinfoRepository;
import com.velvera.ssm.specification.host.HostWithGroupSubquerySpecification;
import com.velvera.ssm.taskhistory.repository.TaskHistoryPoRepository;

/**
 * The named queries of the .hbm.xml mappings (ISQLDefinition), run through the DAOs that call them over the
 * DAO context (DaoConsts.DAO_CONFIG_FILES) against a scratch database that the project's DbTool makes from
 * sqlScript/: two hosts with a service each, node-a (UP, service OK) in host group rack1, node-b (DOWN, service
 * CRITICAL) in no group.
 */
class NamedQueriesTest {

	@Test
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void theDaosReadTheHostsAndServices(@TempDir Path dir) throws Exception {
		Properties ds = datasource();
		// assumeTrue ends the test as skipped when datasource.properties is missing or its server
		// refuses a connection to the postgres database.
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// The process id plus the last five digits of the millisecond clock keep names apart
		// between concurrent or repeated runs; e.g. pid 4242 at a clock ending in 12345 gives
		// ssm_querytest_4242_12345.
		String dbName = "ssm_querytest_" + ProcessHandle.current().pid() + "_" + (System.currentTimeMillis() % 100000);
		// The try opens before makeDatabase, so a database that DbTool only partly built is still
		// dropped.
		try {
			makeDatabase(dir, dbName);
			// try-with-resources closes the context, and with it its connections, before the
			// finally block drops the database.
			try (ClassPathXmlApplicationContext ctx = context(dir, dbName)) {
				ISSMDao ssmDao = ctx.getBean("ssmDao", ISSMDao.class);
				IHostDao hostDao = ctx.getBean("hostDao", IHostDao.class);
				// MonitorInfoImpl and SummaryImp are built by hand and handed the context's ssmDao
				// instead of being taken from the context.
				MonitorInfoImpl monitor = new MonitorInfoImpl();
				monitor.setSsmDao(ssmDao);
				SummaryImp summary = new SummaryImp();
				summary.setSsmDao(ssmDao);
				// The instance row comes from DbTool's scripts; its id is read from the first row
				// rather than assumed.
				int iid = (Integer) ssmDao.queryforList("SELECT instance_id FROM ssm_instances").get(0).get("instance_id");

				HostGroupBean rack = new HostGroupBean();
				rack.setInstanceId(iid);
				rack.setHostgroupName("rack1");
				int rackOid = ctx.getBean("hostGroupDao", IHostGroupDao.class).save(rack);
				// The last argument is the host's current state: 0 for node-a and 1 for node-b,
				// which every host status filter below relies on.
				HostBean a = host(iid, "node-a", "127.0.0.1", 0);
				HostBean b = host(iid, "node-b", "127.0.0.2", 1);
				int aOid = hostDao.save(a);
				int bOid = hostDao.save(b);
				// Only node-a joins rack1; node-b stays in no group, which the -2 group filters
				// select.
				hostDao.assignToHostGroup(a, rack);
				IServiceDao serviceDao = ctx.getBean("serviceDao", IServiceDao.class);
				int aSvc = serviceDao.save(service(iid, aOid, "CPU Load"));
				int bSvc = serviceDao.save(service(iid, bOid, "Disk Usage"));
				// Sets node-b's service to state 2 with an output text; node-a's service keeps the
				// state it was saved with, which the summaries below count as 0.
				ssmDao.update("UPDATE ssm_servicestatus SET current_state = 2, output = 'disk full' WHERE service_object_id = :oid",
						Map.of("oid", bSvc));
				// One disk of size 1000 with 250 free, so 75 percent is used, which the harddrive
				// summary below counts in its 90.50 band.
				ssmDao.update("INSERT INTO systeminfo_logicaldisk (logicaldisk_id, seq, cn_size, free_space, host_object_id) "
						+ "VALUES ('C', 1, 1000, 250, :oid)", Map.of("oid", aOid));

				// hosts: the monitor tree, the hosts view and its filters, a host's detail
				List<HostDetailBean> hosts = monitor.getHosts(iid);
				assertEquals(List.of("node-a", "node-b"), names(hosts, HostDetailBean::getHost));
				// Hosts come back ordered by name, so index 1 is node-b.
				HostDetailBean nodeB = hosts.get(1);
				assertEquals(bOid, nodeB.getHostObjectId());
				assertEquals(bOid, nodeB.getId());
				assertEquals("SSMServer", nodeB.getInstanceName());
				assertEquals("127.0.0.2", nodeB.getAddress());
				assertEquals(1, nodeB.getStatus());
				assertEquals(2, nodeB.getServiceCombineState());
				// The attempt text is current attempt over maximum, the maximum of 3 coming from
				// the host helper.
				assertEquals("1/3", nodeB.getAttempt());
				assertEquals(2, monitor.getAllOfHosts().size());
				// Across these filters a group id of -2 selects hosts in no group and an instance
				// id of -1 matches any instance, as the expected lists show.
				assertEquals(List.of("node-a"), names(monitor.getHostsByHostGroup(iid, rackOid), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByHostGroup(iid, -2), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByStatus(-1, 1), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByStatus(iid, 1), HostDetailBean::getHost));
				// node-b is the only host in no group and its state is 1, so asking for state 0
				// there gives an empty list.
				assertEquals(List.of(), names(monitor.getHostsByStatus(iid, 0, -2), HostDetailBean::getHost));
				assertEquals(List.of("node-a"), names(monitor.getHostsByStatus(iid, 0, rackOid), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByServiceStatus(iid, 2, -1), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByServiceStatus(-1, 2, -1), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByServiceStatus(iid, 2, -2), HostDetailBean::getHost));
				assertEquals(List.of(), names(monitor.getHostsByServiceStatus(iid, 2, rackOid), HostDetailBean::getHost));
				assertEquals(List.of("node-b"), names(monitor.getHostsByHostAndServiceStatus(iid, 1, 2, -1), HostDetailBean::getHost));
				// No host is UP with a CRITICAL service: node-a is UP with a state 0 service and
				// node-b is DOWN.
				assertEquals(List.of(), names(monitor.getHostsByHostAndServiceStatus(-1, 0, 2, -1), HostDetailBean::getHost));
				assertEquals(List.of(), names(monitor.getHostsByHostAndServiceStatus(iid, 0, 2, -2), HostDetailBean::getHost));
				assertEquals(List.of("node-a"), names(monitor.getHostsByHostAndServiceStatus(iid, 0, 0, rackOid), HostDetailBean::getHost));
				assertEquals("node-a", monitor.getHostDetail(aOid).getHost());
				// The ids are passed node-b first, yet the result is still ordered node-a, node-b.
				assertEquals(List.of("node-a", "node-b"), names(monitor.getHostDetailWithIds(bOid, aOid), HostDetailBean::getHost));

				// the host search of no group over two instances (the second has no hosts)
				QueryRequest undefined = new QueryRequest();
				// Two instanceId pairs, iid and iid + 1, the latter with no hosts, plus group -2;
				// only node-b's id is expected back.
				undefined.addQueries(List.of(new Pair<>("instanceId", iid), new Pair<>("instanceId", iid + 1), new Pair<>("hostgroupObjectId", -2)));
				assertEquals(List.of(bOid), ctx.getBean(HostSysinfoRepository.class)
						.findAll(new HostWithGroupSubquerySpecification<>().createSpec(undefined)).stream().map(HostSysinfoSummary::getId).collect(Collectors.toList()));

				// a limited query that fails leaves no row limit behind for the next query
				assertThrows(DataAccessException.class, () -> ssmDao.findByCriteria(
						DetachedCriteria.forClass(SsmHosts.class).add(Restrictions.eq("noSuchProperty", 1)), 1, null));
				assertEquals(2, ssmDao.findByCriteria(DetachedCriteria.forClass(SsmHosts.class)).size());
				assertEquals(1, ssmDao.findByCriteria(DetachedCriteria.forClass(SsmHosts.class), 1, null).size());

				// hosts as HostBean: host discovery's list, the report's host search
				List<HostBean> beans = hostDao.getHosts(iid);
				assertEquals(List.of("node-a", "node-b"), names(beans, HostBean::getHostName));
				assertEquals(aOid, beans.get(0).getHostObjectId());
				assertEquals("ADMIN", beans.get(0).getIpmiId());
				// The search term "DE-B" finds node-b, so this search matches part of the name
				// without regard to case.
				assertEquals(List.of("node-b"), names(hostDao.find(iid, "DE-B"), HostBean::getHostName));

				// services: the services view and its filters, a service's detail (reports, performance pages)
				assertEquals(List.of("CPU Load", "Disk Usage"), names(monitor.getServices(iid), ServiceDetailBean::getService));
				assertEquals(2, monitor.getAllOfServices().size());
				assertEquals(List.of("CPU Load"), names(monitor.getServicesByHostGroup(iid, rackOid), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByHostGroup(iid, -2), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByHostName(-1, "node-b"), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByHostName(iid, "node-b", -2), ServiceDetailBean::getService));
				assertEquals(List.of(), names(monitor.getServicesByHostName(iid, "node-b", rackOid), ServiceDetailBean::getService));
				// Arguments here are the instance, a host name or null for any host, a state, a
				// null fourth value and, in the longer form, a host group id; e.g. node-a with
				// state 2 finds nothing because its service is not CRITICAL.
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByCriteria(iid, null, 2, null), ServiceDetailBean::getService));
				assertEquals(List.of(), names(monitor.getServicesByCriteria(iid, "node-a", 2, null), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByCriteria(iid, null, 2, null, -2), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByCriteria(iid, "node-b", 2, null, -2), ServiceDetailBean::getService));
				assertEquals(List.of("CPU Load"), names(monitor.getServicesByCriteria(iid, null, 0, null, rackOid), ServiceDetailBean::getService));
				assertEquals(List.of("CPU Load"), names(monitor.getServicesByCriteria(iid, "node-a", 0, null, rackOid), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitor.getServicesByStatus(iid, "node-b", 2), ServiceDetailBean::getService));
				ServiceDetailBean disk = monitor.getServiceDetail(bSvc);
				assertEquals(bSvc, disk.getId());
				assertEquals(bOid, disk.getHostObjectId());
				assertEquals("node-b", disk.getHost());
				assertEquals("127.0.0.2", disk.getHostAddress());
				assertEquals(2, disk.getStatus());
				assertEquals("disk full", disk.getOutput());
				assertEquals("CPU Load", monitor.getServiceDetail(aSvc).getService());

				// the home page's summaries per host group and of no group, and the disks' usage
				assertEquals("0=1 1=0 2=0", states(summary.getHosts(rackOid)));
				assertEquals("0=0 1=1 2=0", states(summary.getHosts(-2)));
				assertEquals("0=1 1=0 2=0 3=0", states(summary.getServices(rackOid)));
				assertEquals("0=0 1=0 2=1 3=0", states(summary.getServices(-2)));
				assertEquals("0=1 1=1 2=0", states(summary.getHosts()));
				// The disk summary's keys are usage bands, and the one seeded disk falls in the
				// 90.50 band.
				assertEquals("100.90=0 90.50=1 50.30=0 30.0=0", states(summary.getHarddrives()));

				// the services view's polls: the services updated in a window
				IMonitorSet monitorSet = ctx.getBean("monitorSet", IMonitorSet.class);
				// The window starts ten seconds back and ends one second ahead, so the update made
				// between the two Dates falls inside it.
				Date begin = new Date(System.currentTimeMillis() - 10000);
				monitorSet.updateServiceLastUpdate(bSvc);
				Date now = new Date(System.currentTimeMillis() + 1000);
				assertEquals(List.of("Disk Usage"), names(monitorSet.getServicesByHostGroup(iid, -1, begin, now), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitorSet.getServicesByHostGroup(-1, -1, begin, now), ServiceDetailBean::getService));
				assertEquals(List.of("Disk Usage"), names(monitorSet.getServicesByHostGroup(iid, -2, begin, now), ServiceDetailBean::getService));
				// rack1 holds only node-a, whose service was not updated, so the window yields
				// nothing for that group.
				assertEquals(List.of(), names(monitorSet.getServicesByHostGroup(iid, rackOid, begin, now), ServiceDetailBean::getService));

				// the state history: node-b UP for an hour, then DOWN for an hour; its service CRITICAL throughout
				HistoryDaoImp history = ctx.getBean("historyDao", HistoryDaoImp.class);
				// Rounds the clock down to whole seconds, then goes two hours back; e.g.
				// 10,000,500 ms gives 10,000,000 - 7,200,000 = 2,800,000. The equality check on t1
				// below needs the stored time to read back unchanged.
				long h0 = System.currentTimeMillis() / 1000 * 1000 - 7200000;
				Date t0 = new Date(h0), t1 = new Date(h0 + 3600000), t2 = new Date(h0 + 7200000);
				// Type 1 rows carry the host's object id and type 2 the service's; node-b is state
				// 0 from t0 to t1 and state 1 from t1 to t2.
				history.saveStateHistory(stateHistory(iid, bOid, 1, 0, null, t0, t1));
				history.saveStateHistory(stateHistory(iid, bOid, 1, 1, null, t1, t2));
				history.saveStateHistory(stateHistory(iid, bSvc, 2, 2, "Disk Usage", t0, t2));
				// Of node-b's two host records this returns the one starting at t1.
				assertEquals(t1, history.getStateHistory(bOid, 1).getStateTime());
				StateHistoryImp reports = new StateHistoryImp();
				reports.setSsmDao(ssmDao);
				// One hour in each of two states over a two-hour span gives 50 percent UP and 50
				// percent DOWN, leaving the other two entries at zero.
				assertEquals(List.of(50.0, 50.0, 0.0, 0.0), reports.getHostStateHistoryByDate(t0, t2, "node-b").stream()
						.map(HostStateReportBean::getTimeTotal).collect(Collectors.toList()));
				List<ServiceStateReportBean> serviceReport = reports.getServicesStateHistoryByDate(t0, t2, "node-b");
				assertEquals("Disk Usage", serviceReport.get(0).getDisplayName());
				// The service row covers t0 to t2 in state 2, so CRITICAL takes 100 percent of the
				// span.
				assertEquals(100.0, serviceReport.get(0).getCritical());

				// DBMaintenance's repositories come from the same context
				assertNotNull(ctx.getBean(TaskHistoryPoRepository.class));
			}
		} finally {
			dropDatabase(ds, dbName);
		}
	}

	/** DbTool as InitDatabase runs it (ssmserver.sh), from the sqlScript/ of the server's home template. */
	private static void makeDatabase(Path dir, String dbName) throws Exception {
		// Runs the current JVM's java binary with this test's class path, in the temporary folder,
		// sending combined output to dbtool.log so a failure message can show it.
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				classPath(), "com.velvera.ssm.tool.dbtool.DbTool", "-t", "PostgreSQL", "-ip", "127.0.0.1", "-p", "5432",
				"-n", dbName, "-u", "postgres", "-c").directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("dbtool.log").toFile());
		// BASE is the home template with a trailing slash, under which DbTool finds sqlScript/.
		pb.environment().put("BASE", repo().resolve("ssm-core/src/main/home") + "/");
		Process p = pb.start();
		// waitFor returns false after 120 seconds, failing here before exitValue, which would
		// throw on a process still running.
		assertEquals(true, p.waitFor(120, TimeUnit.SECONDS), "DbTool did not end");
		assertEquals(0, p.exitValue(), Files.readString(dir.resolve("dbtool.log")));
	}

	/** The DAO context as DBMaintenance loads it, with a datasource.properties that names the scratch database. */
	private static ClassPathXmlApplicationContext context(Path dir, String dbName) throws IOException {
		Path props = dir.resolve("datasource.properties");
		try (var in = NamedQueriesTest.class.getClassLoader().getResourceAsStream("datasource.properties")) {
			// (?m) makes ^ and $ match at each line, so only the dbname line is replaced and every
			// other setting is kept.
			Files.writeString(props, new String(in.readAllBytes()).replaceAll("(?m)^dbname=.*$", "dbname=" + dbName));
		}
		URL url = props.toUri().toURL();
		// Answers datasource.properties with the rewritten file and hands every other name to the
		// test's own loader, so the mappings and context files still come from the class path.
		ClassLoader loader = new ClassLoader(NamedQueriesTest.class.getClassLoader()) {
			@Override
			public URL getResource(String name) {
				return "datasource.properties".equals(name) ? url : super.getResource(name);
			}
		};
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext();
		// The loader and locations must be set before refresh, which reads the config files and
		// creates the beans.
		ctx.setClassLoader(loader);
		ctx.setConfigLocations(DaoConsts.DAO_CONFIG_FILES);
		ctx.refresh();
		return ctx;
	}

	private static Path repo() {
		Path p = Paths.get("").toAbsolutePath();
		// Walks up until the folder holding left-out-of-build.txt is found, with no stop before
		// the filesystem root.
		while (!Files.exists(p.resolve("left-out-of-build.txt"))) {
			p = p.getParent();
		}
		return p;
	}

	private static HostBean host(int iid, String name, String address, int state) {
		HostBean h = new HostBean();
		h.setInstanceId(iid);
		h.setHostName(name);
		h.setAddress(address);
		h.setIpmiId("ADMIN");
		h.setMaxCheckAttempts(3);
		h.setCurrentState(state);
		return h;
	}

	private static ServiceBean service(int iid, int hostOid, String name) {
		ServiceBean s = new ServiceBean();
		s.setInstanceId(iid);
		s.setHostObjectId(hostOid);
		s.setServiceDescription(name);
		s.setMaxCheckAttempts(3);
		return s;
	}

	/**
	 * The host name is always node-b; service is null for host records.
	 */
	private static StateHistoryBean stateHistory(int iid, int oid, int type, int state, String service, Date from, Date to) {
		StateHistoryBean h = new StateHistoryBean();
		h.setInstanceId(iid);
		h.setObjectId(oid);
		h.setMonitorType(type);
		h.setHostName("node-b");
		h.setServiceDisplayName(service);
		h.setState(state);
		h.setStateTime(from);
		h.setLastCheck(to);
		return h;
	}

	private static <T> List<String> names(List<T> list, Function<T, String> name) {
		return list.stream().map(name).collect(Collectors.toList());
	}

	private static String states(List<SummaryBean> list) {
		return list.stream().map(s -> s.getKey() + "=" + s.getTotal()).collect(Collectors.joining(" "));
	}
}
