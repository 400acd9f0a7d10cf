/*
 * Drives the server's Wicket administration pages the way a browser would, using plain HTTP. The
 * inner Wicket class holds one session's cookies, the current page URL and the markup of that page
 * joined with every Ajax answer since. Helpers scan that text with regular expressions for Ajax
 * link URLs, dialog button callbacks and SlickGrid definitions, then post the same form fields the
 * page scripts would send. Grid fetches its rows from the grid's own callback each time it is
 * read, so assertions always see the server's current data. startWeb adds hosts and services to
 * the server home's objects.cfg before the database is initialized, and every test signs in afresh
 * on the one shared server.
 */
package com.velvera.ssm.web;

import static com.velvera.ssm.TestSupport.receiveMail;
import static com.velvera.ssm.TestSupport.trustAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.TestSupport;

/**
 * The administration pages of the server web as a user clicks through them: the database is made as the server's first
 * start makes it (InitDatabase: the SQL scripts and etc/ of the server's home template), the web is started once with
 * ssmweb.sh in a home that also holds the server home's shared/ folder (as the README's shared SSM home does), and
 * each test signs in and follows the Wicket links, Ajax links and dialog buttons of the pages (the grids' rows come
 * from their own Ajax callbacks, as the page scripts fetch them).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@Timeout(value = 420, unit = TimeUnit.SECONDS)
class SSMWebAdminPagesTest {

	private Path dir;
	private TestSupport.Servers s;
	private String base;
	private String origin;

	@BeforeAll
	void startWeb(@TempDir Path aDir) throws Exception {
		dir = aDir;
		s = new TestSupport.Servers(dir, "ssm_webadmin");
		Path serverHome = s.serverHome;
		// two agentless hosts, as the README adds hosts to the configuration before the import
		for (String h : new String[] { "cmd-host-a", "cmd-host-b" }) {
			// Appended to the template's objects.cfg before initDatabase runs, so the import that
			// reads etc/ includes the two hosts; this order matters.
			Files.writeString(serverHome.resolve("etc/objects.cfg"), "\ndefine host{\n host_name " + h + "\n alias " + h
					+ "\n address 127.0.0.1\n use agent_less_host\n }\n", java.nio.file.StandardOpenOption.APPEND);
		}
		// a service of another kind on each, as the add-service wizard adds them
		Files.writeString(serverHome.resolve("etc/objects.cfg"), "\ndefine service{\n host_name cmd-host-a\n service_description check_http\n use check_http\n }\n"
				+ "define service{\n host_name cmd-host-b\n service_description check_ftp\n use check_ftp\n }\n", java.nio.file.StandardOpenOption.APPEND);
		// The order is fixed: configuration edits first, then the database, then the web that
		// reads it.
		s.initDatabase();
		s.startWeb();
		base = s.base;
		origin = base.replace("/SSMWeb", "");
	}

	@AfterAll
	void stopWeb() throws Exception {
		if (s != null) {
			s.close();
		}
	}

	@Test
	void usersAndRoles() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		w.clickText("Server Setup");
		w.clickText("Users and Roles");
		Grid users = w.grid();
		w.clickText("Add User");
		// An empty name returns the dialog with the required-field message instead of saving; the
		// later assertion shows that role choice 1 (alice) is listed as Operator.
		assertTrue(w.dialogSubmit(user("", "Secret#1", "2")).contains("'User Name' is required"));
		w.dialogSubmit(user("alice", "Secret#123", "1"));
		w.clickText("Add User");
		w.dialogSubmit(user("bob", "Secret#456", "2"));
		// The grid's callback answers the users in the order ADMIN, alice, bob.
		assertEquals(List.of("ADMIN", "alice", "bob"), users.column("username"));
		assertEquals("Operator", users.row("username", "alice").get("roles").getAsString());

		users.click("bob");
		w.clickText("Edit User");
		w.dialogSubmit(user("bob", "Changed#789", "2"));
		// A separate session signs in as bob, which proves the edit changed his password; signedIn
		// is only true when the signed-in page's west panel appears.
		assertTrue(signedIn("bob", "Changed#789").signedIn, "bob signs in with his new password");

		users.click("bob");
		w.clickText("Delete User");
		w.runExecDialog();
		// The delete runs in the background, so the grid is polled until bob is gone before the
		// exact list is checked.
		assertTrue(w.await(() -> !users.column("username").contains("bob")), () -> users.column("username").toString());
		assertEquals(List.of("ADMIN", "alice"), users.column("username"));
	}

	@Test
	void hostGroups() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		w.clickText("Host Groups");
		Grid groups = w.grid();
		w.clickText("Add Logical Host Group");
		String empty = w.dialogSubmit(Map.of("hostgroupName", "", "alias", ""));
		// With both fields empty, the one answer must carry both required-field messages.
		assertTrue(empty.contains("'Host Group Name' is required") && empty.contains("'Description' is required"), empty);
		w.dialogSubmit(Map.of("hostgroupName", "rack-a", "alias", "first rack"));
		assertEquals("first rack", groups.row("hostgroupName", "rack-a").get("alias").getAsString());

		// A row click sends the row's id as the select parameter, which opens the group's detail
		// pane.
		groups.click(groups.row("hostgroupName", "rack-a").get("id").getAsString());
		assertTrue(w.last.contains("first rack"), "the detail pane shows the group");
		w.clickText("Edit Host Group");
		w.dialogSubmit(Map.of("hostgroupName", "rack-a", "alias", "rack in room 1"));
		assertEquals("rack in room 1", groups.row("hostgroupName", "rack-a").get("alias").getAsString());

		w.clickText("Delete Host Group");
		w.runExecDialog();
		assertTrue(w.await(() -> !groups.column("hostgroupName").contains("rack-a")), () -> groups.column("hostgroupName").toString());

		// a physical group: its levels come from the physical host group templates of etc/objects.cfg
		String physical = w.text(w.clickText("Add Physical Host Group"));
		// The dialog's text lists the levels read from the templates; Enclosure must not be among
		// them.
		assertTrue(physical.contains("Rack Row Room Data Center") && !physical.contains("Enclosure"), physical);
		String noLevel = w.dialogSubmit(Map.of("hostgroupName", "room-1", "alias", "server room", "granularityBlock:granularity", ""));
		assertTrue(noLevel.contains("'Granularity' is required"), noLevel);
		// With granularity 4, the group is saved and the grid shows its granularity as ROOM.
		w.dialogSubmit(Map.of("hostgroupName", "room-1", "alias", "server room", "granularityBlock:granularity", "4"));
		assertEquals("ROOM", groups.row("hostgroupName", "room-1").get("granularity").getAsString());
	}

	/** A host group's power policy from the monitor tree: saved with the policy template of etc/objects.cfg, then listed. */
	@Test
	void hostGroupPowerPolicy() throws Exception {
		Wicket admin = signedIn("ADMIN", "ADMIN");
		admin.click("buttAdmin");
		admin.clickText("Host Groups");
		admin.clickText("Add Logical Host Group");
		admin.dialogSubmit(Map.of("hostgroupName", "power-a", "alias", "power group"));
		// A new session loads a fresh home page, whose monitor tree includes the group just added
		// by the first session.
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.clickText("power-a"); // a folder: the first click opens it, the second shows the group
		w.clickText("power-a");
		w.clickText("Manage Power Policies");
		Grid policies = w.grid();
		// The add-policy button is posted to its Ajax URL with its own name as the submitted
		// button, and inputs() reads the dialog's fields from the answer, so only three fields
		// need changing.
		Map<String, String> form = w.inputs(w.ajax(w.url("btnContainer-addPolicy"), List.<String[]>of(new String[] { "btnContainer:addPolicy", "1" })));
		form.put("name.policy.detail:ptpolicyName", "cap-a");
		form.put("name.policy.detail:policyType", "1");
		form.put("name.policy.detail:threshold", "500");
		String saved = w.dialogSubmit(form);
		assertFalse(saved.contains("could not be saved"), saved);
		// Policy type 1 is listed as Custom in the policies grid.
		assertEquals("Custom", policies.row("ptpolicyName", "cap-a").get("policyType").getAsString());
	}

	/** A host's commands from the monitor tree: its properties and notification period, each with a mistake first. */
	@Test
	void hostCommands() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		// Clicks the tree junction by its component path to expand that node.
		w.click("branches-1-subtree-branches-1-node-junction");
		w.clickText("Host View");
		Grid hosts = w.grid();
		String id = hosts.row("host", "cmd-host-a").get("id").getAsString();
		hosts.click(id);
		assertTrue(w.text().contains("Host Admin") && w.text().contains("Notification Period"), w.text());

		// inputs() collects the dialog's current values, so the same map can be resubmitted with
		// only the changed fields: first an empty name to get the error, then the real edit.
		Map<String, String> form = w.inputs(w.clickText("Host Properties"));
		form.put("hostName", "");
		assertTrue(w.dialogSubmit(form).contains("'Host Name' is required"));
		form.put("hostName", "cmd-host-a");
		form.put("alias", "first host, edited");
		assertTrue(w.dialogSubmit(form).contains("first host, edited"), w.text());

		hosts.click(id);
		form = w.inputs(w.clickText("Notification Period"));
		form.put("notificationInterval", "30");
		form.put("between:fromTime:hours", "8");
		form.put("between:toTime:hours", "18");
		// A browser leaves an unticked box out of the form entirely, so removing the key is how
		// the box is cleared.
		form.remove("notifyOnRecovery"); // unticked
		// This dialog's button is button.continue, not button.submit, so dialogButton is called
		// directly.
		w.dialogButton("button.continue", form.entrySet().stream().map(e -> new String[] { e.getKey(), e.getValue() }).collect(Collectors.toList()));
		hosts.click(id);
		assertTrue(w.text().contains("first host, edited"), w.text());
		try (java.sql.Connection c = TestSupport.connect(s.ds, s.dbName);
				java.sql.PreparedStatement q = c.prepareStatement("SELECT alias, notification_interval, notify_on_recovery FROM ssm_hosts WHERE host_name = ?")) {
			q.setString(1, "cmd-host-a");
			java.sql.ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals("first host, edited", rs.getString(1));
			assertEquals(30 * 60, rs.getInt(2)); // typed minutes, stored seconds
			// 0 in notify_on_recovery confirms that removing the box turned the recovery
			// notification off.
			assertEquals(0, rs.getInt(3));
		}
	}

	/** A service's commands from the monitor tree's Service View, for a service of each kind. */
	@Test
	void serviceCommands() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("branches-1-subtree-branches-1-node-junction");
		w.clickText("Service View"); // a folder: the first click opens it, the second shows its list
		w.clickText("Service View");
		Grid services = w.grid();
		for (String kind : new String[] { "check_http", "check_ftp" }) {
			// last grows with each Ajax answer; reading only what follows its earlier length
			// limits the check to this click's pane, so the first service's pane cannot satisfy
			// the second check.
			int from = w.last.length();
			services.click(services.row("service", kind).get("id").getAsString());
			String pane = w.text(w.last.substring(from));
			assertTrue(pane.contains("Service Admin") && pane.contains("Check Now") && pane.contains("Update Arguments"), pane);
		}
	}

	/** About SSM (the database's version row) and the database maintenance settings, with a too short timeout first. */
	@Test
	void aboutAndDatabaseMaintenance() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		// The About text must show the revision from the database's version row.
		assertTrue(w.text(w.clickText("About SSM")).contains("Database Revision 1 "), w.text());
		w.clickText("Server Setup");
		Map<String, String> form = w.inputs(w.clickText("Database Maintenance"));
		// The saved default timeout is 60.
		assertEquals("60", form.get("timeout"));
		// The submit field names the button pressed; a timeout of 5 is below the minimum of 10 and
		// gets the message, then 30 is accepted.
		form.put("submit", "1");
		form.put("timeout", "5");
		assertTrue(w.text(w.ajax(w.url("form-submit"), list(form))).contains("The value of 'timeout' must be at least 10."));
		form.put("timeout", "30");
		w.ajax(w.url("form-submit"), list(form));
		// A fresh session reads the form again, proving that 30 was stored and not just kept in
		// the old page.
		Wicket again = signedIn("ADMIN", "ADMIN");
		again.click("buttAdmin");
		again.clickText("Server Setup");
		assertEquals("30", again.inputs(again.clickText("Database Maintenance")).get("timeout"));
	}

	/** The SMTP server's certificate (here the web's own HTTPS port, as an SSL mail server) shown, installed, then trusted. */
	@Test
	void trustedCertificate() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		w.clickText("Server Setup");
		w.clickText("Email SMTP Setup");
		List<String[]> form = List.of(new String[] { "email", "ssm@example.org" }, new String[] { "smtp", "127.0.0.1" },
				new String[] { "port", String.valueOf(URI.create(base).getPort()) }, new String[] { "encryption", "1" });
		List<String[]> save = new ArrayList<>(form);
		save.add(new String[] { "submit", "1" });
		// Saving against the untrusted certificate answers with the certificate panel instead of
		// saving.
		assertTrue(w.text(w.ajax(w.url("emailform-submit"), save)).contains("This certificate is not trusted yet."), w.text());
		// The install button of that panel is pressed with no form fields.
		w.dialogButton("admin.cert.CertificateInfoPanel.button.installCert", List.of());
		List<String[]> view = new ArrayList<>(form);
		view.add(new String[] { "viewCertificate", "1" });
		assertTrue(w.text(w.ajax(w.url("emailform-viewCertificate"), view)).contains("This certificate is trusted."), w.text());
		// The trust store file under the shared web home must now be non-empty.
		assertTrue(Files.size(dir.resolve("ssm-home/SSMWeb/certificate/ssm_trust_certs")) > 0);
	}

	private static List<String[]> list(Map<String, String> form) {
		// Keeps the map's iteration order, which for a LinkedHashMap is the order the fields were
		// found or put.
		return form.entrySet().stream().map(e -> new String[] { e.getKey(), e.getValue() }).collect(Collectors.toList());
	}

	@Test
	void contactsAndNotifications() throws Exception {
		// the contact template that the contact pages name, and the mail settings that the e-mail fields read
		Path serverHome = dir.resolve("server-home");
		// assumeTrue skips the test rather than failing it when the template has no contact
		// template or no mail settings file.
		assumeTrue(Files.readString(serverHome.resolve("etc/objects.cfg")).contains("generic_contact")
				&& Files.exists(serverHome.resolve("shared/tools/config/emailsender.properties")), "the server home has no contact template");
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		w.clickText("Contacts");
		Grid contacts = w.grid();
		// Before this test adds anything, admin is the only contact.
		assertEquals(List.of("admin"), contacts.column("contactName"));
		w.clickText("Add Contact");
		// A LinkedHashMap keeps the field order; the same map is reused for the edit, so every
		// field is resent with only the alias changed.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("contactName", "");
		form.put("alias", "");
		form.put("pagerAddress", "");
		form.put("notifyByEmailPanel:notifyTextField", "");
		form.put("notifyBySnmptrapPanel:notifyTextField", "");
		String empty = w.dialogSubmit(form);
		assertTrue(empty.contains("'Contact Name' is required") && empty.contains("'Email Address' is required"), empty);
		form.put("contactName", "ops");
		form.put("alias", "operations");
		form.put("notifyByEmailPanel:notifyTextField", "ops@example.com");
		w.dialogSubmit(form);
		String id = contacts.row("contactName", "ops").get("id").getAsString();
		assertEquals("ops@example.com", contacts.row("contactName", "ops").get("emailAddress").getAsString());

		contacts.click(id);
		w.clickText("Edit Contact");
		form.put("alias", "operations team");
		w.dialogSubmit(form);
		assertEquals("operations team", contacts.row("contactName", "ops").get("alias").getAsString());

		contacts.click(id);
		w.clickText("Edit Host Notifications");
		String p = "admin.contact.ContactPanel.notification:";
		List<String[]> notify = new ArrayList<>();
		// Checkboxes are sent as on, as a browser does; p is the path prefix shared by every field
		// of the notification panel.
		notify.add(new String[] { p + "notificationsEnabled", "on" });
		notify.add(new String[] { p + "notifyHostDown", "on" });
		// the page script sends each time field as HH:mm under the field's own name, beside its hour and minute inputs
		for (String[] t : new String[][] { { "fromTime", "08", "00" }, { "toTime", "18", "30" } }) {
			notify.add(new String[] { p + "notifyBetween:" + t[0], t[1] + ":" + t[2] });
			notify.add(new String[] { p + "notifyBetween:" + t[0] + ":hours", t[1] });
			notify.add(new String[] { p + "notifyBetween:" + t[0] + ":minutes", t[2] });
		}
		for (int day = 1; day <= 5; day++) {
			// Each weekday box is sent as its own parameter under the same group name, with values
			// check1 to check5; the detail shows them as Monday to Friday.
			notify.add(new String[] { p + "notifyOnDays:group", "check" + day });
		}
		notify.add(new String[] { p + "notifyByEmailTesterPanel:notifyCheckBox", "on" });
		w.dialogButton("button.submit", notify);
		contacts.click(id);
		// The contact's detail sums up the saved settings: the Down state, the weekdays and the
		// 08:00-18:30 window.
		assertTrue(w.text().contains("Down (Monday, Tuesday, Wednesday, Thursday, Friday, 08:00-18:30)"), w.text());

		w.clickText("Delete Contact");
		w.runExecDialog();
		// The delete runs in the background, so the grid is polled until only admin is left.
		assertTrue(w.await(() -> contacts.column("contactName").equals(List.of("admin"))), () -> contacts.column("contactName").toString());
	}

	/** The mail server set on the Email SMTP Setup page (its sender as the template has it), then a contact's test mail. */
	@Test
	void contactTestMailReachesTheMailServer() throws Exception {
		// Port 0 picks a free loopback port with a backlog of 1. receiveMail runs on another
		// thread while the pages set up and send the mail, and its transcript is awaited at the
		// end.
		try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveMail(smtp));
			Wicket w = signedIn("ADMIN", "ADMIN");
			w.click("buttAdmin");
			w.clickText("Server Setup");
			Map<String, String> setup = w.inputs(w.clickText("Email SMTP Setup"));
			setup.put("smtp", "127.0.0.1");
			setup.put("port", String.valueOf(smtp.getLocalPort()));
			// This form's submit button goes by the name p::submit, so that is the field posted
			// with the save.
			setup.put("p::submit", "1");
			w.ajax(w.url("emailform-submit"), list(setup));
			Properties saved = new Properties();
			// Reads the settings file the save wrote, to prove the chosen port was stored and not
			// only shown.
			try (var in = Files.newInputStream(dir.resolve("ssm-home/shared/tools/config/emailsender.properties"))) {
				saved.load(in);
			}
			assertEquals(String.valueOf(smtp.getLocalPort()), saved.getProperty("port"), w.text());

			w.clickText("Contacts");
			w.clickText("Add Contact");
			// typing the address enables the test button
			w.ajax(w.url("notifyByEmailPanel-notifyTextField"), List.<String[]>of(new String[] { "notifyByEmailPanel:notifyTextField", "ops@example.com" }));
			// The whole contact form is posted together with the test button's own name, as the
			// page script would send it.
			List<String[]> contact = List.of(new String[] { "contactName", "ops" }, new String[] { "alias", "operations" },
					new String[] { "notifyByEmailPanel:notifyTextField", "ops@example.com" }, new String[] { "notifyByEmailPanel:sendTestNotify", "1" });
			String sent = w.ajax(w.url("notifyByEmailPanel-sendTestNotify"), contact);
			assertTrue(sent.contains("A test email was sent to ops@example.com."), sent);
			// Waits at most 30 seconds for the transcript; it must name the recipient and carry
			// the test mail's text.
			String received = mail.get(30, TimeUnit.SECONDS);
			assertTrue(received.contains("RCPT TO:<ops@example.com>") && received.contains("This is a test mail from"), received);
		}
	}

	@Test
	void contactGroups() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		w.click("buttAdmin");
		w.clickText("Contact Groups");
		Grid groups = w.grid();
		w.clickText("Add Contact Group");
		assertTrue(w.dialogSubmit(Map.of("contactGroupName", "", "alias", "x")).contains("'Contact Group Name' is required"));
		w.dialogSubmit(Map.of("contactGroupName", "oncall", "alias", "on call"));
		// The admins group exists before this test runs; the new group is listed after it.
		assertEquals(List.of("admins", "oncall"), groups.column("contactGroupName"));

		groups.click(groups.row("contactGroupName", "oncall").get("id").getAsString());
		w.clickText("Edit Contact Group");
		w.dialogSubmit(Map.of("contactGroupName", "oncall", "alias", "on call team"));
		assertEquals("on call team", groups.row("contactGroupName", "oncall").get("alias").getAsString());
		w.clickText("Assign Members");
		// Assign Members is only checked to open a dialog that names the group.
		assertTrue(w.text().contains("Contact Group: oncall"), w.text());

		groups.click(groups.row("contactGroupName", "oncall").get("id").getAsString());
		w.clickText("Delete Contact Group");
		w.runExecDialog();
		assertTrue(w.await(() -> groups.column("contactGroupName").equals(List.of("admins"))), () -> groups.column("contactGroupName").toString());
	}

	@Test
	void debugBundleDownload() throws Exception {
		Wicket w = signedIn("ADMIN", "ADMIN");
		// The debug bundle is a full page opened with GET, not an Ajax link of the current page.
		w.open("/downloadalllog");
		// the page starts the collection from its own script on load, then sends the browser to the file
		Matcher call = Pattern.compile("Wicket\\.Ajax\\.ajax\\(\\{\"u\":\"([^\"]+)\"").matcher(w.last);
		assertTrue(call.find(), w.last);
		// A null form makes ajax send a GET, as the script's call does.
		String answer = w.ajax(call.group(1), null);
		Matcher go = Pattern.compile("window\\.location\\.href='([^']+)'").matcher(answer);
		assertTrue(go.find(), answer);
		// The href is relative, so it is resolved against the current page, and the page is sent
		// as the Referer.
		HttpResponse<byte[]> zip = w.client.send(HttpRequest.newBuilder(URI.create(w.page).resolve(go.group(1)))
				.header("Referer", w.page).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("application/zip", zip.headers().firstValue("Content-Type").orElse(""));
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip.body()))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		// The zip must include the web's own log under SSMWeb/syslog.
		assertTrue(names.contains("SSMWeb/syslog/ssmweb.log"), names.toString());
	}

	/** Key Activation's Collect MAC Addresses on an ipmi_sim BMC of stubs/ipmi_sim at 127.0.31.2:623, then its MAC file. */
	@Test
	void keyActivationCollectsMacAddresses() throws Exception {
		// The simulated BMC listens on this loopback address; the same string is the grid row's id
		// and the system address in the form.
		String bmc = "127.0.31.2";
		Process sim = com.velvera.ssm.plugin.CheckIPMISimulatorTest.startSimulator(dir.resolve("bmc"), bmc, null);
		try {
			Wicket w = signedIn("ADMIN", "ADMIN");
			w.click("buttAdmin");
			w.clickText("Key Activation");
			// The collect form sends the BMC address and its login together with the collect
			// button's name.
			w.ajax(w.url("macaddressform-collect"), List.of(new String[] { "collectMacContainer:systemsId", bmc },
					new String[] { "collectMacContainer:ipmiId", "ADMIN" }, new String[] { "collectMacContainer:ipmiPassword", "ADMIN" },
					new String[] { "collect", "1" }));
			Grid rows = w.grid();
			w.runExecDialog();
			// Polls until the row's status is success or failure, because collection runs in the
			// background.
			assertTrue(w.await(() -> rows.row("id", bmc).get("status").getAsString().matches("success|failure")), () -> rows.rows().toString());
			int from = w.last.length();
			rows.click(bmc);
			String detail = w.text(w.last.substring(from));
			assertTrue(detail.contains("MAC address : 02:00:7f:00:1f:02 was successfully generated."), detail);
			// the export button comes enabled in the web socket's push; its link is the submit button's, by its own name
			String export = w.ajax(w.url("execResultPanel-form-submit").replace("form-submit", "form-export"),
					List.of(new String[] { "hiddenField", "" }, new String[] { "export", "1" }));
			Matcher go = Pattern.compile("window\\.location\\.href='([^']+)'").matcher(export);
			assertTrue(go.find(), export);
			// The exported file holds the MAC without colons, a semicolon, then the BMC address,
			// on one line.
			assertEquals("02007f001f02;" + bmc, w.client.send(HttpRequest.newBuilder(URI.create(w.page).resolve(go.group(1))).header("Referer", w.page)
					.GET().build(), HttpResponse.BodyHandlers.ofString()).body().trim());
		} finally {
			// The finally block stops the simulator even when an assertion fails, so it does not
			// outlive the test.
			sim.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	private static Map<String, String> user(String name, String password, String role) {
		// The user dialog's fields in form order. Only name, password and role vary between
		// callers; the other settings are fixed.
		Map<String, String> f = new LinkedHashMap<>();
		f.put("username", name);
		f.put("password", password);
		f.put("refreshInterval", "60");
		f.put("numPerPage", "20");
		f.put("timezone", "0");
		f.put("enabled", "0");
		f.put("rolesChoice", role);
		return f;
	}

	private Wicket signedIn(String user, String password) throws Exception {
		Wicket w = new Wicket();
		w.open("/login");
		// The login page is opened first so the session cookie and page exist before the
		// credentials are posted.
		String answer = w.post(base + "/login", List.of(new String[] { "loginUsername", user }, new String[] { "loginPassword", password }));
		// Wicket first asks the browser for its details (a page that reloads itself through a link)
		Matcher link = Pattern.compile("url=\\./(page\\?[^\"]+)\"").matcher(answer);
		// Without the reload link the session stays unsigned and signedIn stays false; callers
		// that need a signed-in page then fail at their first click.
		if (link.find()) {
			// The link comes from markup, so &amp; is turned back into & before it is requested.
			w.open("/wicket/" + link.group(1).replace("&amp;", "&"));
			w.signedIn = w.last.contains("id=\"west-content-panel\"");
		}
		return w;
	}

	/** A browser session: the current page, the page's Ajax answers so far, and the links and dialog buttons in them. */
	private final class Wicket {
		final HttpClient client;
		String page;
		/**
		 * All markup seen since the last full page: open() replaces it and ajax() appends to it,
		 * so link searches also find links from dialogs opened later.
		 */
		String last = "";
		boolean signedIn;

		Wicket() throws Exception {
			CookieManager cookies = new CookieManager();
			// The cookie is stored for base before the first request, so the session's first
			// request already carries it.
			HttpCookie test = new HttpCookie("cookietest", "1");
			test.setPath("/");
			cookies.getCookieStore().add(URI.create(base), test);
			// The client follows redirects, so open() records the final address after any
			// redirects as the page.
			client = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL)
					.connectTimeout(Duration.ofSeconds(5)).build();
		}

		void open(String path) throws Exception {
			// Before any page is open, the Referer is base.
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Referer", page == null ? base : page)
					.timeout(Duration.ofSeconds(60)).GET().build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode(), r.body());
			// Every relative Ajax URL is later resolved against this final page address.
			page = r.uri().toString();
			last = r.body();
		}

		String post(String url, List<String[]> form) throws Exception {
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).header("Origin", origin)
					.header("Content-Type", "application/x-www-form-urlencoded").timeout(Duration.ofSeconds(60))
					.POST(HttpRequest.BodyPublishers.ofString(encode(form))).build(), HttpResponse.BodyHandlers.ofString());
			// post() checks no status and leaves page and last alone; signedIn reads the answer
			// itself.
			return r.body();
		}

		/** An Ajax request of the page, as wicket-ajax sends it; the answer is kept with the page's markup. */
		String ajax(String url, List<String[]> form) throws Exception {
			// Relative URLs are resolved against the current page, with &amp; unescaped; the
			// headers are the ones wicket-ajax sends.
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(page).resolve(url.replace("&amp;", "&"))).header("Origin", origin)
					.header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", baseUrl())
					.header("X-Requested-With", "XMLHttpRequest").timeout(Duration.ofSeconds(120));
			// A null form sends a GET with no body.
			if (form != null) {
				b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(encode(form)));
			}
			HttpResponse<String> r = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, r.statusCode(), r.body());
			// A redirect element in an Ajax answer means the page failed, so it fails the test and
			// attaches the web log.
			assertFalse(r.body().contains("<redirect>"), () -> "the page failed: " + r.body() + "\n" + webLog());
			// Appended so that links and dialogs from this answer can be found by later clicks.
			last = last + r.body();
			return r.body();
		}

		/** The Ajax link whose component id or path contains the text. */
		String click(String idOrPath) throws Exception {
			String url = null;
			for (Matcher m = AJAX.matcher(last); m.find();) {
				// Group 2 is the component id and group 1 the URL; the loop keeps the last match,
				// so the newest link with that id or path wins.
				if (m.group(2).equals(idOrPath) || m.group(1).contains(idOrPath)) {
					url = m.group(1);
				}
			}
			assertTrue(url != null, () -> "no link " + idOrPath + " in " + text());
			return ajax(url, null);
		}

		/** The link (or the tree node's junction, for a folder) that shows the text. */
		String clickText(String label) throws Exception {
			// Matches an <a> with an id whose content, within 300 characters, ends with the label
			// as text between tags; as the loop keeps going, the last such link in last wins.
			Matcher a = Pattern.compile("<a\\b[^>]*?\\bid=\"(\\w+)\"[^>]*>(?:(?!</a>).){0,300}?>\\s*" + Pattern.quote(label) + "\\s*<", Pattern.DOTALL)
					.matcher(last);
			String id = null;
			String junction = null;
			while (a.find()) {
				id = a.group(1);
				// Looks in the 400 characters before the link for a collapsed tree junction with
				// no other <a id after it; when the label's node is a collapsed folder, its
				// junction is clicked instead, to open it.
				Matcher j = Pattern.compile("<a id=\"(\\w+)\" href=\"[^\"]*junction\" class=\"tree-junction-collapsed\">(?:(?!<a id).)*$", Pattern.DOTALL)
						.matcher(last.substring(Math.max(0, a.start() - 400), a.start()));
				junction = j.find() ? j.group(1) : null;
			}
			assertTrue(id != null, () -> "no link " + label + " in " + text());
			return click(junction != null ? junction : id);
		}

		String dialogSubmit(Map<String, String> form) throws Exception {
			return dialogButton("button.submit", form.entrySet().stream().map(e -> new String[] { e.getKey(), e.getValue() }).collect(Collectors.toList()));
		}

		String dialogButton(String name, List<String[]> form) throws Exception {
			// Dialog buttons are wired in script as id:"name",click:function(){ var attrs =
			// {"u":"..."; keeping the last match picks the button of the newest dialog.
			Matcher m = Pattern.compile("id:\"" + Pattern.quote(name) + "\",click:function\\(\\)\\{\\s*var attrs = \\{\"u\":\"([^\"]+)\"").matcher(last);
			String url = null;
			while (m.find()) {
				url = m.group(1);
			}
			assertTrue(url != null, "no dialog button " + name);
			// Returns the answer as plain text, so callers can search it for messages.
			return text(ajax(url, form));
		}

		/** Submits the dialog of a command that runs on the selected rows (all of its grid's rows checked). */
		void runExecDialog() throws Exception {
			Grid rows = grid();
			// Every row of the dialog's grid is sent as checked, with ids joined by commas into
			// checkedIds.
			String ids = rows.rows().stream().map(r -> r.get("id").getAsString()).collect(Collectors.joining(","));
			assertFalse(ids.isEmpty(), "the dialog lists the selected rows");
			String submit = null;
			for (Matcher m = AJAX.matcher(last); m.find();) {
				// Only the dialog's submit link is wanted, so links are matched by the end of
				// their path.
				if (m.group(1).endsWith("execResultPanel-form-submit")) {
					submit = m.group(1);
				}
			}
			assertTrue(submit != null, "no submit button in the dialog");
			ajax(submit, List.of(new String[] { "hiddenField", "" }, new String[] { "submit", "1" }, new String[] { "checkedIds", ids }));
		}

		Grid grid() {
			// The last createSlickGrid call in last is the newest grid, for example the dialog's
			// grid when runExecDialog reads it; the lazy match ends at the first }); after the
			// opening brace.
			Matcher m = Pattern.compile("createSlickGrid\\((\\{.*?\\})\\);", Pattern.DOTALL).matcher(last);
			String json = null;
			while (m.find()) {
				json = m.group(1);
			}
			assertTrue(json != null, "no grid on the page");
			return new Grid(this, JsonParser.parseString(json).getAsJsonObject());
		}

		/** Polls while a command runs in the background; a grid read that meets the rows half deleted is read again. */
		boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
			// Polls every 500 ms for up to 20 seconds and returns false on timeout, leaving the
			// assertion to the caller.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(500)) {
				try {
					if (done.getAsBoolean()) {
						return true;
					}
				} catch (AssertionError e) {
					// the grid's callback failed while the command was deleting its rows
				}
			}
			return false;
		}

		String text() {
			return text(last);
		}

		/** The last Ajax link whose path contains the text. */
		String url(String path) {
			String url = null;
			for (Matcher m = AJAX.matcher(last); m.find();) {
				if (m.group(1).contains(path)) {
					url = m.group(1);
				}
			}
			assertTrue(url != null, "no link " + path);
			return url;
		}

		/** What a browser sends for the form fields of the markup: text inputs, checked boxes, selected options, text areas. */
		Map<String, String> inputs(String markup) {
			Map<String, String> out = new LinkedHashMap<>();
			// Disabled inputs and unchecked boxes are skipped. A checked box with no value is sent
			// as on, and any other input without a value as an empty string.
			for (Matcher m = Pattern.compile("<input[^>]*>").matcher(markup); m.find();) {
				Matcher n = Pattern.compile("\\sname=\"([^\"]+)\"").matcher(m.group());
				Matcher v = Pattern.compile("\\svalue=\"([^\"]*)\"").matcher(m.group());
				boolean box = m.group().contains("type=\"checkbox\"") || m.group().contains("type=\"radio\"");
				if (n.find() && !m.group().contains("disabled") && (!box || m.group().contains("checked"))) {
					out.put(n.group(1), v.find() ? v.group(1).replace("&amp;", "&") : box ? "on" : "");
				}
			}
			for (Matcher m = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(markup); m.find();) {
				// Only an option written as selected="selected" followed by value is recognised; a
				// select with none of these gives an empty string.
				Matcher o = Pattern.compile("<option selected=\"selected\" value=\"([^\"]*)\"").matcher(m.group(2));
				out.put(m.group(1), o.find() ? o.group(1) : "");
			}
			for (Matcher m = Pattern.compile("<textarea[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(markup); m.find();) {
				// Textarea content is taken raw, with no unescaping.
				out.put(m.group(1), m.group(2));
			}
			return out;
		}

		String origin() {
			return origin;
		}

		String log() {
			return webLog();
		}

		/** The page's address relative to the application, which wicket-ajax sends with each request. */
		String baseUrl() {
			// 8 is the length of "/SSMWeb/", so for example .../SSMWeb/wicket/page?3 gives
			// wicket/page?3.
			return page.substring(page.indexOf("/SSMWeb/") + 8);
		}

		String text(String markup) {
			// Scripts are dropped first so their code does not count as text; tags become spaces
			// and whitespace is collapsed. &amp; is replaced last, so an escaped entity such as
			// &amp;lt; ends up as &lt; and not <.
			return markup.replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").replace("&#039;", "'")
					.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}

	/** A SlickGrid of the page: its rows come from the grid's callback, a row click goes to its row-click callback. */
	private static final class Grid {
		private final Wicket w;
		private final JsonObject def;

		Grid(Wicket aW, JsonObject aDef) {
			w = aW;
			def = aDef;
		}

		List<JsonObject> rows() {
			String data = null;
			try {
				// The callback is requested with GET and the Ajax headers, and answers a JSON
				// array with one object per row.
				data = w.client.send(HttpRequest.newBuilder(URI.create(w.page).resolve(def.get("callbackUrl").getAsString()))
						.timeout(Duration.ofSeconds(60)).header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", w.baseUrl())
						.header("Origin", w.origin()).GET().build(), HttpResponse.BodyHandlers.ofString()).body();
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
					rows.add(e.getAsJsonObject());
				}
				return rows;
			} catch (Exception e) {
				// Any failure, including a body that is not JSON, becomes an AssertionError
				// carrying the body and the web log; await catches it and reads again.
				throw new AssertionError("the grid's rows: " + data + "\n" + w.log(), e);
			}
		}

		List<String> column(String field) {
			return rows().stream().map(r -> r.get(field).getAsString()).collect(Collectors.toList());
		}

		JsonObject row(String field, String value) {
			// When no row matches, the error message reads the rows again, so it shows the grid's
			// current data.
			return rows().stream().filter(r -> value.equals(r.get(field).getAsString())).findFirst()
					.orElseThrow(() -> new AssertionError("no row " + value + " in " + rows()));
		}

		void click(String select) throws Exception {
			// rowClickCallback is a JSON string that holds an object; its u member is the URL, and
			// the selected row's id is posted as select.
			String url = JsonParser.parseString(def.get("rowClickCallback").getAsString()).getAsJsonObject().get("u").getAsString();
			w.ajax(url, List.<String[]>of(new String[] { "select", select }));
		}
	}

	/**
	 * Finds a "u":"url" pair followed by "c":"componentId" within the same object, since no } may
	 * come between them.
	 */
	private static final Pattern AJAX = Pattern.compile("\"u\":\"([^\"]+)\"[^}]*?\"c\":\"([^\"]+)\"");

	private String webLog() {
		return s.webLog();
	}

	private static String encode(List<String[]> form) {
		// Each name and value is URL-encoded as UTF-8 and the pairs are joined with &, so repeated
		// names such as the weekday boxes are all kept.
		return form.stream().map(p -> URLEncoder.encode(p[0], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(p[1], StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
	}
}
