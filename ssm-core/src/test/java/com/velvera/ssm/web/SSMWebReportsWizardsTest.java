package com.velvera.ssm.web;

import static com.velvera.ssm.TestSupport.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.TestSupport;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;

/**
 * The reports, the host discovery wizard, call home, OS deployment, offline diagnostics and the remote console pages
 * of the server web as a user reaches them: the database is made as the server's first start makes it
 * (InitDatabase), two hosts with a service each (node-a in host group rack1) are added through the DAOs, the web is
 * started once with ssmweb.sh, and each test signs in and follows the page's links, tree nodes, Ajax buttons and
 * dialog buttons.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@Timeout(value = 300, unit = TimeUnit.SECONDS)
class SSMWebReportsWizardsTest {

	private static final Pattern AJAX = Pattern.compile("\"u\":\"([^\"]+)\"[^}]*?\"c\":\"([^\"]+)\"");

	private TestSupport.Servers servers;
	private Path dir;
	private String base;
	private String origin;
	private final Map<String, Integer> oids = new LinkedHashMap<>();

	@BeforeAll
	void startWeb(@TempDir Path aDir) throws Exception {
		dir = aDir;
		servers = new TestSupport.Servers(dir, "ssm_webreports");
		Path serverHome = servers.serverHome;
		// two agentless hosts in the configuration, as the README adds hosts (InitDatabase loads etc/ssm_linux.cfg)
		Files.writeString(serverHome.resolve("etc/hosts.cfg"), "define host{\n host_name node-c\n address 127.0.41.3\n use agent_less_host\n }\n"
				+ "define host{\n host_name node-d\n address 127.0.41.4\n use agent_less_host\n }\n");
		Files.writeString(serverHome.resolve("etc/ssm_linux.cfg"), "\ncfg_file=hosts.cfg\n", java.nio.file.StandardOpenOption.APPEND);
		servers.initDatabase();
		addHosts(servers.override.resolve("datasource.properties").toUri().toURL());
		// the engine runs once on the database: its running period is what the availability reports measure the hosts'
		// states against; until it has checked the hosts of the configuration
		Process engine = servers.startEngine();
		Path log = dir.resolve("engine.log");
		try {
			for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(150); !read(log).contains("hostName=node-c")
					|| !read(log).contains("hostName=node-d"); Thread.sleep(1000)) {
				assertTrue(engine.isAlive() && System.currentTimeMillis() < end, () -> "the engine did not check the hosts: " + read(log));
			}
		} finally {
			// SIGTERM: the engine's shutdown heartbeat ends the period
			engine.destroy();
			assertTrue(engine.waitFor(60, TimeUnit.SECONDS), () -> "the engine did not stop: " + read(log));
		}
		servers.startWeb();
		base = servers.base;
		origin = base.replace("/SSMWeb", "");
	}

	/** node-a (in host group rack1) and node-b, each with a service "CPU Load", through the DAOs. */
	private void addHosts(URL datasource) throws Exception {
		ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
			@Override
			public URL getResource(String name) {
				return "datasource.properties".equals(name) ? datasource : super.getResource(name);
			}
		};
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext()) {
			ctx.setClassLoader(loader);
			ctx.setConfigLocations(DaoConsts.DAO_CONFIG_FILES);
			ctx.refresh();
			ISSMDao ssmDao = ctx.getBean("ssmDao", ISSMDao.class);
			IHostDao hostDao = ctx.getBean("hostDao", IHostDao.class);
			int iid = (Integer) ssmDao.queryforList("SELECT instance_id FROM ssm_instances").get(0).get("instance_id");
			HostGroupBean rack = new HostGroupBean();
			rack.setInstanceId(iid);
			rack.setHostgroupName("rack1");
			oids.put("rack1", ctx.getBean("hostGroupDao", IHostGroupDao.class).save(rack));
			for (String name : new String[] { "node-a", "node-b" }) {
				HostBean h = new HostBean();
				h.setInstanceId(iid);
				h.setHostName(name);
				h.setAddress(name.equals("node-a") ? "127.0.28.1" : "127.0.28.2");
				h.setIpmiId("ADMIN");
				h.setMaxCheckAttempts(3);
				h.setCurrentState(0);
				oids.put(name, hostDao.save(h));
				if (name.equals("node-a")) {
					hostDao.assignToHostGroup(h, rack);
				}
				ServiceBean s = new ServiceBean();
				s.setInstanceId(iid);
				s.setHostObjectId(oids.get(name));
				s.setServiceDescription("CPU Load");
				s.setMaxCheckAttempts(3);
				oids.put(name + "/CPU Load", ctx.getBean("serviceDao", IServiceDao.class).save(s));
			}
		}
	}

	@AfterAll
	void stopWeb() throws Exception {
		if (servers != null) {
			servers.close();
		}
	}

	@Test
	void availabilityReportsOfTwoHosts() throws Exception {
		Wicket w = signedIn();
		w.click("buttReport");
		assertTrue(w.text().contains("SSM Server Availability"), w.text());
		// the engine's one run
		w.clickText("SSM Server Up Time");
		w.submit("query", form("datePanel:lastTimeDiv:historyLastTime", "_10Minutes"));
		assertEquals(1, w.gridColumn("stopdate").size(), w.text());
		w.clickText("Host Reports");
		w.clickText("Host Availability");
		Map<String, String> query = form("group", "radio0", "group:hostSelector:hostName", "", "datePanel:lastTimeDiv:historyLastTime", "_10Minutes");
		String refused = w.text(w.submit("query", query));
		assertTrue(refused.contains("'Host Name' is required"), refused);
		query.put("group:hostSelector:hostName", "node-c,node-d");
		w.submit("query", query);
		List<String> up = w.gridColumn("up");
		assertEquals(List.of("node-c", "node-d"), w.gridColumn("host"));
		// the grid loaded again from the same query keeps the shares without undetermined time
		assertEquals(up, w.gridColumn("up"));
		// the states the engine checked count within its run of the last ten minutes; the rest is undetermined
		for (String undetermined : w.gridColumn("undetermined")) {
			assertTrue(undetermined.matches("\\d+(\\.\\d+)?%") && Double.parseDouble(undetermined.replace("%", "")) < 100, undetermined);
		}
		for (String report : new String[] { "Host Status", "Host and Service Status", "Host Hard State Changes", "System Information Report" }) {
			w.clickText(report);
		}
		// the export: the page's script fetches the CSV of the queried hosts after the save button's answer
		w.submit("query", form("hostSelector:hostName", "node-a,node-b"));
		Matcher csv = Pattern.compile("\"downloadUrl\":\"([^\"]+)\"").matcher(w.submit("save", form("hostSelector:hostName", "node-a,node-b")));
		assertTrue(csv.find(), w.text());
		assertTrue(w.get(csv.group(1)).startsWith("Host Name,Address,BMC Version"));
		w.clickText("Service Reports");
		for (String report : new String[] { "Service Availability", "Service Status", "Service Hard State Changes" }) {
			w.clickText(report);
		}
		w.clickText("History Report");
		assertTrue(w.text().contains("State History"), w.text());
	}

	@Test
	void hardStateChangeAndPerformancePages() throws Exception {
		Wicket w = signedIn();
		w.open("/hhReport?host=node-a");
		assertTrue(w.text().contains("Hard State Changes") && w.last.contains("value=\"node-a\""), w.text());
		w.open("/shReport?serviceId=" + oids.get("node-b/CPU Load"));
		assertTrue(w.text().contains("CPU Load"), w.text());
		w.open("/perfData?servObjId=" + oids.get("node-a/CPU Load"));
		assertTrue(w.text(w.loadContainer("treeContainer")).contains("Performance Data"));
		String chart = w.loadContainer("chartContainer");
		assertTrue(w.text(chart).contains("Show Average") && chart.contains("node-a") && chart.contains("CPU Load"), chart);
		w.open("/powerPerfData?servObjId=" + oids.get("node-b/CPU Load"));
		assertTrue(w.text().contains("Power Consumption Trend"), w.text());
		w.open("/groupPerfData?groupObjId=" + oids.get("rack1"));
		assertTrue(w.text(w.loadContainer("treeContainer")).contains("Performance Data"));
		assertTrue(w.loadContainer("chartContainer").contains("rack1"), w.text());
		w.open("/perfData");
		assertTrue(w.text().contains("No Detail"), w.text());
	}

	@Test
	void hostDiscoveryWizard() throws Exception {
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.click("wizardLink");
		Matcher ipmi = Pattern.compile("name=\"view:panel:hostDiscoveryObj.type\" value=\"(\\w+)\"").matcher(w.last);
		List<String> types = new ArrayList<>();
		while (ipmi.find()) {
			types.add(ipmi.group(1));
		}
		assertEquals(4, types.size(), w.text());
		w.submit("buttons:next", form("view:panel:hostDiscoveryObj.type", types.get(2)));
		assertTrue(w.text().contains("Enter the user ID and password of the BMCs."), w.text());
		Map<String, String> credentials = form("view:panel:idTR:hostDiscoveryObj.bmcId", "ADMIN", "view:panel:pwdTR:hostDiscoveryObj.bmcPwd", "");
		assertTrue(w.text(w.submit("buttons:next", credentials)).contains("'BMC Password' is required"));
		credentials.put("view:panel:pwdTR:hostDiscoveryObj.bmcPwd", "wrong-password");
		assertTrue(w.text(w.submit("buttons:next", credentials)).contains("Host names or IP addresses"));
		// the address kind is sent by the radio group's own Ajax behavior, as the browser does on a click
		Matcher radio = Pattern.compile("<input type=\"radio\" id=\"radio1\" name=\"view:panel:radioGroup\" value=\"(\\w+)\"").matcher(w.last);
		assertTrue(radio.find(), w.text());
		Map<String, String> range = form("view:panel:radioGroup", radio.group(1), "view:panel:domainNameContainer:hostDiscoveryObj.hostNames", "");
		w.click("radioGroup", range);
		assertTrue(w.text(w.submit("buttons:next", range)).contains("Enter at least one host name or IP address."));
		range.put("view:panel:domainNameContainer:hostDiscoveryObj.hostNames", "127.0.28.1\n127.0.28.2");
		String answer = w.submit("buttons:next", range);
		// the progress step polls the discovery until it ends, then the result step shows what it found
		for (int i = 0; i < 20 && !answer.contains("Select the devices you want to manage"); i++) {
			Matcher timer = Pattern.compile("(?:Wicket\\.Timer\\.set\\([^,]+,\\s*function\\(\\)\\{|setTimeout\\(')Wicket\\.Ajax\\.ajax\\(\\{\"u\":\"([^\"]+)\"")
					.matcher(answer);
			String next = null;
			while (timer.find()) {
				next = timer.group(1);
			}
			assertTrue(next != null, () -> w.text());
			Thread.sleep(5000);
			answer = w.ajax(next, null);
		}
		assertTrue(w.text(answer).contains("The discovery process did not find any devices."), w.text(answer));
	}

	@Test
	void addServiceWizardOfAgentlessHosts() throws Exception {
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("Agentless Hosts");
		List<String> ids = w.gridColumn("id");
		w.ajax(w.rowClick(), form("select", String.join(",", ids)));
		w.clickText("Add Service");
		w.submit("buttons:next", form("view:panel:choice:group", "radio0"));
		assertTrue(w.text(w.submit("buttons:next", form("view:panel:port", ""))).contains("'Port' is required"));
		String answer = w.submit("buttons:next", form("view:panel:port", "8080"));
		// the default settings step runs the service discovery and moves on by itself to the hosts step
		answer = w.waitTimer(answer, "Host Name");
		assertTrue(w.text(answer).contains("node-c 127.0.41.3") && w.text(answer).contains("node-d 127.0.41.4"), w.text(answer));
		answer = w.submit("buttons:next", form());
		answer = w.submit("buttons:next",
				form("view:panel:genServiceData.checkInterval", "300", "view:panel:genServiceData.retryInterval", "60", "view:panel:genServiceData.maxCheckAttempts", "3"));
		w.waitTimer(answer, "resultPanel");
		// the result step lists the generation's answer for each host ("Configurations of 'node-c' have been successfully
		// saved." once the DAOs write in their transactions)
		List<String> result = w.gridColumn("message");
		assertEquals(2, result.size(), result::toString);
		assertTrue(result.get(0).contains("'node-c'") && result.get(1).contains("'node-d'"), result::toString);
	}

	@Test
	void monitorOverviewCountsLicences() throws Exception {
		Wicket w = signedIn();
		assertTrue(w.text().contains("Activated 0") && w.text().contains("Not activated"), w.text());
	}

	@Test
	void callHomeSetup() throws Exception {
		assumeTrue(getClass().getResource("/spring-config-callhome.xml") != null, "the call-home Spring configuration is not registered");
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("Call Home");
		w.clickText("Customers");
		w.clickText("Add Customer");
		assertTrue(w.dialogSubmit(form("company", "")).contains("'Company' is required"));
		w.dialogSubmit(form("company", "Acme", "address", "1 Main St", "city", "Springfield"));
		w.clickText("Add Customer");
		w.dialogSubmit(form("company", "Globex", "city", "Cypress Creek"));
		assertEquals(List.of("Acme", "Globex"), w.gridColumn("company"));
		w.clickText("Site Locations");
		w.clickText("Add Site Location");
		assertTrue(w.dialogSubmit(form("company", "")).contains("'Contact Persons' is required"));
		w.clickText("Recipients");
		w.clickText("Add Recipient");
		assertTrue(w.dialogSubmit(form("company", "")).contains("'Company' is required"));
		w.clickText("Setup");
		w.clickText("Add Setup");
		assertTrue(w.dialogSubmit(form("setupName", "")).contains("'Setup Name' is required"));
		// the hosts the setup may take (those of no other setup), as its host selector lists them
		assertTrue(w.text(w.click("selectHost")).contains("Hosts of another setup and members of physical host groups are not listed."), w.text());
		assertTrue(List.of("node-a", "node-b", "node-c", "node-d").containsAll(w.gridColumn("hostName")));
		w.clickText("History");
		assertTrue(w.text().contains("Max Results"), w.text());
	}

	@Test
	void osDeploymentAndDiagnosticsPages() throws Exception {
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("OS Deployment");
		w.clickText("Deployment Progress");
		assertTrue(w.text().contains("Pending Deploying Finished Failed"), w.text());
		w.clickText("Answer Files");
		w.clickText("Add Answer File");
		String empty = w.dialogSubmit(form("ksName", "", "ksContent", ""));
		assertTrue(empty.contains("'Answer File Name' is required") && empty.contains("'Content' is required"), empty);
		w.clickText("Install Stunnel");
		assertTrue(w.text().contains("Stunnel package (zip)"), w.text());
		w.clickText("Offline Diagnostics");
		w.clickText("Install Diagnostics");
		assertTrue(w.text().contains("Installed version"), w.text());
		w.clickText("Diagnostics Progress");
	}

	/** A call-home setup of two hosts through the REST API: created, read back at its Location, and its assignable hosts. */
	@Test
	void callHomeSetupOfTwoHostsThroughRest() throws Exception {
		HttpClient c = new Wicket().client;
		HttpResponse<String> login = c.send(HttpRequest.newBuilder(URI.create(base + "/api/loginSessions")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("username=ADMIN&password=ADMIN")).build(), HttpResponse.BodyHandlers.ofString());
		String token = data(login).get("Token").getAsString();
		String contact = JsonParser.parseString(rest(c, token, "GET", "/api/contacts?page=1&size=10", null).body()).getAsJsonObject().getAsJsonArray("Data")
				.get(0).getAsJsonObject().get("ContactOID").getAsString();
		String customer = data(rest(c, token, "POST", "/api/serviceCalls/customers", "{\"Company\":\"Initech\",\"ContactIDs\":\"" + contact + "\"}")).get("CustomerID").getAsString();
		String recipient = data(rest(c, token, "POST", "/api/serviceCalls/recipients", "{\"Company\":\"Support\",\"ContactIDs\":\"" + contact + "\"}")).get("RecipientID")
				.getAsString();
		// the hosts of the configuration, as a new setup may take them
		Map<String, String> assignable = new LinkedHashMap<>();
		for (JsonElement h : JsonParser.parseString(rest(c, token, "GET", "/api/serviceCalls/setups/newSetup/assignableHosts", null).body()).getAsJsonObject()
				.getAsJsonArray("Data")) {
			assignable.put(h.getAsJsonObject().get("HostName").getAsString(), h.getAsJsonObject().get("HostOID").getAsString());
		}
		String hosts = assignable.get("node-c") + "," + assignable.get("node-d");
		String setup = "{\"SetupName\":\"rack\",\"CustomerID\":\"" + customer + "\",\"RecipientIDs\":\"" + recipient + "\",\"HostIDs\":\"" + hosts + "\"}";
		HttpResponse<String> created = rest(c, token, "POST", "/api/serviceCalls/setups", setup);
		// the body's code: the controller answers HTTP 200
		assertTrue(created.body().contains("\"Code\":201"), created.body());
		String location = created.headers().firstValue("Location").orElseThrow();
		HttpResponse<String> read = rest(c, token, "GET", location.substring(location.indexOf("/api/")), null);
		assertEquals(200, read.statusCode(), read.body());
		// the setup's hosts, in whatever order the setup keeps them
		assertEquals(new java.util.TreeSet<>(List.of(hosts.split(","))), new java.util.TreeSet<>(List.of(data(read).get("HostIDs").getAsString().split(","))));
		assertEquals(recipient, data(read).get("RecipientIDs").getAsString());
		String own = rest(c, token, "GET", location.substring(location.indexOf("/api/")) + "/assignableHosts", null).body();
		assertTrue(own.contains("\"HostName\":\"node-c\"") && own.contains("\"HostName\":\"node-d\""), own);
		HttpResponse<String> again = rest(c, token, "POST", "/api/serviceCalls/setups", setup);
		assertEquals(409, again.statusCode(), again.body());
	}

	private HttpResponse<String> rest(HttpClient c, String token, String method, String path, String json) throws Exception {
		return c.send(HttpRequest.newBuilder(URI.create(base + path)).header("Auth", token).header("Content-Type", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	private static JsonObject data(HttpResponse<String> r) {
		assertTrue(r.statusCode() < 300, r.body());
		return JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonObject("Data");
	}

	/** An ISO image uploaded as the ISO page's script sends it: saved into deploy/iso and listed. */
	@Test
	void isoUploadIsSavedAndListed() throws Exception {
		Wicket w = signedIn();
		assertEquals("{\"files\":[\"node.iso\"]}", w.multipart(base + "/fileUpload", false, form(), "file", "node.iso", new byte[4096]));
		assertEquals(4096, Files.size(dir.resolve("ssm-home/SSMWeb/deploy/iso/node.iso")));
		w.click("buttAdmin");
		w.clickText("OS Deployment");
		w.clickText("ISO Images");
		assertTrue(w.gridColumn("isoRepos").contains("node"), w.text());
	}

	/** An answer file of one OS: a bad one shows the validator's findings, a good one is saved into the OS's folder. */
	@Test
	void answerFileOfOneOs() throws Exception {
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("OS Deployment");
		w.clickText("Answer Files");
		w.clickText("Add Answer File");
		Matcher os = Pattern.compile("<option (?:selected=\"selected\" )?value=\"(\\d+)\">RHEL-Server-8</option>").matcher(w.last);
		assertTrue(os.find(), w.text());
		String bad = w.dialogSubmit(form("ksName", "broken", "os", os.group(1), "ksContent", "lang en_US.UTF-8\nautopart\npart / --size=1000\n"));
		assertTrue(bad.contains("autopart is given with other partition commands.") && bad.contains("The keyboard command is missing."), bad);
		w.clickText("Add Answer File");
		w.dialogSubmit(form("ksName", "web-node", "os", os.group(1), "ksContent", "cdrom\nlang en_US.UTF-8\nkeyboard us\nnetwork --bootproto=dhcp\n"
				+ "rootpw --plaintext secret\ntimezone UTC\nbootloader --location=mbr\nzerombr\nignoredisk --only-use=sda\nautopart\nreboot\n"));
		assertTrue(Files.readString(dir.resolve("ssm-home/SSMWeb/deploy/af/RHEL-Server-8/web-node.cfg")).contains("rootpw --plaintext secret"));
	}

	/** A diagnostics package uploaded on Install Diagnostics: the install runs in the background and its answer comes through the page's web socket. */
	@Test
	void diagnosticsUploadAnswersItsMessage() throws Exception {
		Wicket w = signedIn();
		// the page's web socket, as wicket-websocket-jquery.js opens it with the page's settings
		Matcher ws = Pattern.compile("pageId: (\\d+),.*?baseUrl: '([^']*)', contextPath: '([^']*)', appName: '([^']*)'", Pattern.DOTALL).matcher(w.last);
		assertTrue(ws.find(), w.last);
		StringBuffer pushed = new StringBuffer();
		WebSocket socket = w.client.newWebSocketBuilder().header("Origin", origin).buildAsync(URI.create(origin.replace("https:", "wss:") + ws.group(3)
				+ "/wicket/websocket?pageId=" + ws.group(1) + "&wicket-ajax-baseurl=" + URLEncoder.encode(ws.group(2), StandardCharsets.UTF_8)
				+ "&wicket-app-name=" + ws.group(4)), new WebSocket.Listener() {
					@Override
					public CompletionStage<?> onText(WebSocket aSocket, CharSequence aData, boolean aLast) {
						pushed.append(aData);
						aSocket.request(1);
						return null;
					}
				}).get(30, TimeUnit.SECONDS);
		w.click("buttAdmin");
		w.clickText("Offline Diagnostics");
		w.clickText("Install Diagnostics");
		// an empty zip
		byte[] zip = new byte[22];
		System.arraycopy(new byte[] { 'P', 'K', 5, 6 }, 0, zip, 0, 4);
		String[] upload = w.button("p::submit");
		w.multipart(upload[0], true, form(upload[1], "1"), "fileInput", "diagnostics.zip", zip);
		for (long end = System.currentTimeMillis() + 60000; !pushed.toString().contains("Failed to update SuperDiag. Upload incorrect SuperDiag zip file format.");
				Thread.sleep(500)) {
			assertTrue(System.currentTimeMillis() < end, () -> "the install's answer: " + pushed + "\n" + webLog());
		}
		socket.abort();
	}

	/** An update site zip with folders, uploaded on Update Site: its files are extracted into their folders. */
	@Test
	void updateSiteZipWithFoldersIsExtracted() throws Exception {
		Files.writeString(dir.resolve("ssm-home/SSMWeb/WebContent/agentUpload.properties"), "isEnable=true\n");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
			for (String[] e : new String[][] { { "manifest.properties", "agent.version=1.0-100" }, { "plugins/", null }, { "plugins/a.jar", "jar" } }) {
				z.putNextEntry(new java.util.zip.ZipEntry(e[0]));
				if (e[1] != null) {
					z.write(e[1].getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("Server Setup");
		w.clickText("Software Setup");
		w.clickText("Update Site");
		String[] upload = w.button("p::submit");
		assertTrue(w.multipart(upload[0], true, form(upload[1], "1"), "fileInput", "site.zip", zip.toByteArray()).contains("Upload File OK!"), webLog());
		assertEquals("jar", Files.readString(dir.resolve("ssm-home/SSMWeb/WebContent/updatesite/plugins/a.jar")));
	}

	/** Install Stunnel from the download address: the licence of stunnel comes first. */
	@Test
	void stunnelInstallShowsItsLicence() throws Exception {
		Wicket w = signedIn();
		w.click("buttAdmin");
		w.clickText("OS Deployment");
		w.clickText("Install Stunnel");
		String[] install = w.button("install");
		String licence = w.text(w.multipart(install[0], true, form(install[1], "1", "download_url", "https://127.0.0.1:1/stunnel.zip"), null, null, null));
		assertTrue(licence.contains("GNU GENERAL PUBLIC LICENSE"), licence);
	}

	/** A host's availability report window: the window opens with the loading page, then the report's form is posted into it. */
	@Test
	void hostAvailabilityReportWindow() throws Exception {
		Wicket w = signedIn();
		w.click("branches-1-subtree-branches-1-node-junction");
		w.clickText("Host View");
		List<String> ids = w.gridColumn("id");
		List<String> names = w.gridColumn("host");
		w.ajax(w.rowClick(), form("select", ids.get(names.indexOf("node-c")) + "," + ids.get(names.indexOf("node-d"))));
		String opened = w.clickText("Host Availability Report");
		Matcher window = Pattern.compile("window\\.open\\('([^']+)'").matcher(opened);
		assertTrue(window.find(), opened);
		assertTrue(w.get(window.group(1)).contains("Loading..."), window.group(1));
		assertTrue(opened.contains("field.attr(\"value\", \"node-c,node-d\")"), opened);
	}

	@Test
	void remoteConsolePages() throws Exception {
		Wicket w = signedIn();
		w.open("/ipmiview?hostObjId=" + oids.get("node-a"));
		assertTrue(w.last.contains("<applet") && w.last.contains("127.0.28.1"), w.last);
		w.open("/ikvm?hostObjId=" + oids.get("node-b"));
		Matcher applet = Pattern.compile("<applet[^>]*\\bcode=\"com\\.velvera\\.ssm\\.web\\.applet\\.JViewerApplet\"[^>]*\\barchive=\"([^\"]+)\"").matcher(w.last);
		assertTrue(applet.find(), w.last);
		// the applet's archive, as the Java plug-in loads it from the page's address
		HttpResponse<byte[]> jar = w.client.send(HttpRequest.newBuilder(URI.create(w.page).resolve(applet.group(1))).GET().build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, jar.statusCode());
		List<String> classes = new ArrayList<>();
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(jar.body()))) {
			for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
				classes.add(e.getName());
			}
		}
		assertTrue(classes.contains("com/velvera/ssm/web/applet/JViewerApplet.class"), classes.toString());
	}

	/**
	 * REST IPMI discovery of an ipmi_sim BMC whose GUID the support_ipmi_bmc_guid setting lets past the platform check: the
	 * CMM blade lookup (Redfish, which the BMC lacks) finds no blades and the discovery goes on to the product-key check.
	 */
	@Test
	void ipmiDiscoveryThroughRest() throws Exception {
		Process bmc = com.velvera.ssm.plugin.CheckIPMISimulatorTest.startSimulator(dir.resolve("bmc"), "127.0.21.2",
				"53534d53494d0123456789abcdef0123"); // "SSMSIM..."
		try {
			Path config = Files.createDirectories(dir.resolve("ssm-home/shared/builtin/config"));
			Files.writeString(config.resolve("check_ipmi.properties"), "support_ipmi_bmc_guid=SSMSIM\n");
			HttpClient client = new Wicket().client;
			// the REST handler starts after the pages ("Loading" until then)
			String session = "";
			for (int i = 0; i < 120 && !session.contains("\"Token\""); i++) {
				Thread.sleep(i == 0 ? 0 : 1000);
				session = SSMWebStartTest.post(client, base + "/api/loginSessions", null, "username", "ADMIN", "password", "ADMIN").body();
			}
			Matcher token = Pattern.compile("\"Token\":\"([^\"]+)\"").matcher(session);
			assertTrue(token.find(), session);
			String accepted = client.send(HttpRequest.newBuilder(URI.create(base
					+ "/api/hosts/discovery/ipmi?ipmi_id=ADMIN&ipmi_password=ADMIN&search_range=127.0.21.2")).header("Auth", token.group(1))
					.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
			Matcher task = Pattern.compile("\"TaskID\":\"?(\\d+)").matcher(accepted);
			assertTrue(task.find(), accepted);
			String state = "";
			for (int i = 0; i < 60 && !state.contains("\"Status\":\"FINISHED\"") && !state.contains("\"Status\":\"FAILED\""); i++) {
				Thread.sleep(1000);
				state = client.send(HttpRequest.newBuilder(URI.create(base + "/api/tasks/" + task.group(1))).header("Auth", token.group(1)).GET().build(),
						HttpResponse.BodyHandlers.ofString()).body();
			}
			assertTrue(state.contains("\"Status\":\"FINISHED\",\"Message\":\"Host is not found or is already added.\""), state);
			// the product key is read from the BMC's SW FRU, an OEM command that ipmi_sim does not know
			assertTrue(read(dir.resolve("ssm-home/SSMWeb/syslog/ssmweb.log")).contains("127.0.21.2 , exitcode = CRITICAL, msg = Invalid Command"), webLog());
		} finally {
			bmc.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	private static Map<String, String> form(String... nameValues) {
		Map<String, String> f = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			f.put(nameValues[i], nameValues[i + 1]);
		}
		return f;
	}

	private Wicket signedIn() throws Exception {
		Wicket w = new Wicket();
		w.open("/login");
		String answer = w.post(base + "/login", form("loginUsername", "ADMIN", "loginPassword", "ADMIN"));
		// Wicket first asks the browser for its details (a page that reloads itself through a link)
		Matcher link = Pattern.compile("url=\\./(page\\?[^\"]+)\"").matcher(answer);
		assertTrue(link.find(), answer);
		w.open("/wicket/" + link.group(1).replace("&amp;", "&"));
		return w;
	}

	/** A browser session: the current page, the page's Ajax answers so far, and the links and buttons in them. */
	private final class Wicket {
		final HttpClient client;
		String page;
		String last = "";

		Wicket() throws Exception {
			CookieManager cookies = new CookieManager();
			HttpCookie test = new HttpCookie("cookietest", "1");
			test.setPath("/");
			cookies.getCookieStore().add(URI.create(base), test);
			client = HttpClient.newBuilder().sslContext(TestSupport.trustAll()).cookieHandler(cookies)
					.followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(5)).build();
		}

		void open(String path) throws Exception {
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Referer", page == null ? base : page)
					.timeout(Duration.ofSeconds(60)).GET().build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode(), r.body());
			assertFalse(r.uri().getPath().endsWith("/error"), () -> "the page failed: " + webLog());
			page = r.uri().toString();
			last = r.body();
		}

		String get(String url) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(page).resolve(url)).header("Referer", page).timeout(Duration.ofSeconds(60)).GET()
					.build(), HttpResponse.BodyHandlers.ofString()).body();
		}

		String post(String url, Map<String, String> form) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(url)).header("Origin", origin).header("Content-Type", "application/x-www-form-urlencoded")
					.timeout(Duration.ofSeconds(60)).POST(HttpRequest.BodyPublishers.ofString(encode(form))).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		}

		/** An Ajax request of the page, as wicket-ajax sends it; the answer is kept with the page's markup. */
		String ajax(String url, Map<String, String> form) throws Exception {
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(page).resolve(url.replace("&amp;", "&"))).header("Origin", origin)
					.header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", page.substring(page.indexOf("/SSMWeb/") + 8))
					.header("X-Requested-With", "XMLHttpRequest").timeout(Duration.ofSeconds(120));
			if (form != null) {
				b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(encode(form)));
			}
			HttpResponse<String> r = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode(), r.body());
			assertFalse(r.body().contains("<redirect>"), () -> "the page failed: " + r.body() + "\n" + webLog());
			last = last + r.body();
			return r.body();
		}

		/** The Ajax link or behavior whose component id or path contains the text. */
		String click(String idOrPath) throws Exception {
			return click(idOrPath, null);
		}

		String click(String idOrPath, Map<String, String> form) throws Exception {
			String url = null;
			for (Matcher m = AJAX.matcher(last); m.find();) {
				if (m.group(2).equals(idOrPath) || m.group(1).endsWith("-" + idOrPath)) {
					url = m.group(1);
				}
			}
			assertTrue(url != null, () -> "no link " + idOrPath + " in " + text());
			return ajax(url, form);
		}

		/** The link (or the tree node's junction, for a closed folder) that shows the text. */
		String clickText(String label) throws Exception {
			Matcher a = Pattern.compile("<a\\b[^>]*?\\bid=\"(\\w+)\"[^>]*>(?:(?!</a>).){0,300}?>\\s*" + Pattern.quote(label) + "\\s*<", Pattern.DOTALL)
					.matcher(last);
			String id = null;
			String junction = null;
			while (a.find()) {
				id = a.group(1);
				Matcher j = Pattern.compile("<a id=\"(\\w+)\" href=\"[^\"]*junction\" class=\"tree-junction-collapsed\">(?:(?!<a id).)*$", Pattern.DOTALL)
						.matcher(last.substring(Math.max(0, a.start() - 400), a.start()));
				junction = j.find() ? j.group(1) : null;
			}
			assertTrue(id != null, () -> "no link " + label + " in " + text());
			return ajax(urlOf(junction != null ? junction : id), null);
		}

		private String urlOf(String markupId) {
			String url = null;
			for (Matcher m = AJAX.matcher(last); m.find();) {
				if (m.group(2).equals(markupId)) {
					url = m.group(1);
				}
			}
			assertTrue(url != null, () -> "no Ajax call for " + markupId);
			return url;
		}

		/** Submits the form of the Ajax button whose path ends with the name, as the button's click does. */
		String submit(String button, Map<String, String> fields) throws Exception {
			String[] b = button(button);
			Map<String, String> f = new LinkedHashMap<>(fields);
			f.put(b[1], "1");
			return ajax(b[0], f);
		}

		/** The Ajax URL and the submitting name of the form button whose path ends with the name. */
		String[] button(String button) {
			String[] found = null;
			Matcher m = Pattern.compile("\"u\":\"([^\"]+)\",\"m\":\"POST\",\"c\":\"[^\"]+\",\"f\":\"[^\"]+\",(?:\"mp\":true,)?\"sc\":\"([^\"]*" + Pattern.quote(button) + ")\"")
					.matcher(last);
			while (m.find()) {
				found = new String[] { m.group(1), m.group(2) };
			}
			assertTrue(found != null, () -> "no button " + button + " in " + text());
			return found;
		}

		/** A multipart/form-data POST with a file (none when fileField is null), as a browser sends a form or Wicket an Ajax one. */
		String multipart(String url, boolean ajax, Map<String, String> fields, String fileField, String fileName, byte[] content) throws Exception {
			String boundary = "----ssm" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> f : fields.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n" + f.getValue() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			if (fileField != null) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(content);
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(page).resolve(url.replace("&amp;", "&"))).header("Origin", origin)
					.header("Content-Type", "multipart/form-data; boundary=" + boundary).timeout(Duration.ofSeconds(120))
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
			if (ajax) {
				b.header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", page.substring(page.indexOf("/SSMWeb/") + 8));
			}
			HttpResponse<String> r = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode(), r.body());
			assertFalse(r.body().contains("<redirect>"), () -> "the page failed: " + r.body() + "\n" + webLog());
			last = last + r.body();
			return r.body();
		}

		String dialogSubmit(Map<String, String> form) throws Exception {
			Matcher m = Pattern.compile("id:\"button.submit\",click:function\\(\\)\\{\\s*var attrs = \\{\"u\":\"([^\"]+)\"").matcher(last);
			String url = null;
			while (m.find()) {
				url = m.group(1);
			}
			assertTrue(url != null, "no dialog submit button");
			return text(ajax(url, form));
		}

		/** Follows the step's timer (the wizard's polling) until an answer holds the text. */
		String waitTimer(String answer, String text) throws Exception {
			for (int i = 0; i < 30 && !answer.contains(text); i++) {
				Matcher timer = Pattern.compile("(?:Wicket\\.Timer\\.set\\([^,]+,\\s*function\\(\\)\\{|setTimeout\\(')Wicket\\.Ajax\\.ajax\\(\\{\"u\":\"([^\"]+)\"")
						.matcher(answer);
				String next = null;
				while (timer.find()) {
					next = timer.group(1);
				}
				assertTrue(next != null, () -> text());
				Thread.sleep(2000);
				answer = ajax(next, null);
			}
			assertTrue(answer.contains(text), () -> text());
			return answer;
		}

		/** The row click callback of the last SlickGrid. */
		String rowClick() {
			Matcher m = Pattern.compile("\"rowClickCallback\":\"\\{\\\\\"u\\\\\":\\\\\"([^\\\\]+)\\\\\"").matcher(last);
			String url = null;
			while (m.find()) {
				url = m.group(1);
			}
			assertTrue(url != null, "no grid row callback");
			return url;
		}

		/** The Ajax call that the page's script makes after loading to fill the container. */
		String loadContainer(String id) throws Exception {
			Matcher m = Pattern.compile("Wicket\\.Ajax\\.ajax\\(\\{\"u\":\"([^\"]+)\",\"c\":\"" + Pattern.quote(id) + "\"").matcher(last);
			assertTrue(m.find(), () -> "no loader of " + id);
			return ajax(m.group(1), null);
		}

		/** A column of the rows of the last SlickGrid, which its callback sends. */
		List<String> gridColumn(String field) throws Exception {
			Matcher m = Pattern.compile("createSlickGrid\\((\\{.*?\\})\\);", Pattern.DOTALL).matcher(last);
			String json = null;
			while (m.find()) {
				json = m.group(1);
			}
			assertTrue(json != null, "no grid on the page");
			JsonObject def = JsonParser.parseString(json).getAsJsonObject();
			String data = client.send(HttpRequest.newBuilder(URI.create(page).resolve(def.get("callbackUrl").getAsString()))
					.timeout(Duration.ofSeconds(60)).header("Wicket-Ajax", "true")
					.header("Wicket-Ajax-BaseURL", page.substring(page.indexOf("/SSMWeb/") + 8)).header("Origin", origin).GET().build(),
					HttpResponse.BodyHandlers.ofString()).body();
			List<String> column = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
				column.add(e.getAsJsonObject().get(field).getAsString());
			}
			return column;
		}

		String text() {
			return text(last);
		}

		String text(String markup) {
			return markup.replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").replace("&#039;", "'")
					.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}

	private String webLog() {
		return servers.webLog();
	}

	private static String encode(Map<String, String> form) {
		return form.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
	}
}
