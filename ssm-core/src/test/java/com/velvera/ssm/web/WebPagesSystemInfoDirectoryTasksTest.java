/*
 * Drives the web user interface over HTTPS the way a browser would, reading Wicket markup and Ajax
 * answers with regular expressions. startWeb appends two host definitions to the server
 * configuration, builds the database, starts the web, signs in as ADMIN and opens the page the
 * sign-in points to; the shared client keeps the session cookie for every later request. Each Ajax
 * call resolves its relative URL against the static page field, which holds the URI of the last
 * full page loaded by get or a non-Ajax post, so a page must be loaded before its links are
 * followed. The tests check rendered text, saved properties files and database rows, and most end
 * by scanning the web's log for markup errors.
 */
package com.velvera.ssm.web;

import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.trustAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.TestSupport;

/**
 * The system information page, the LDAP and Active Directory setup and the scheduled tasks, used as a browser
 * does: the web is started once (TestSupport.Servers: ssmweb.sh run, as the README does) against a scratch database
 * that InitDatabase makes and fills with two hosts from the server's configuration files; the pages' Ajax links, tabs and
 * dialog buttons are followed from the Wicket answers.
 */
@Timeout(value = 420, unit = TimeUnit.SECONDS)
class WebPagesSystemInfoDirectoryTasksTest {

	/**
	 * Group 1 is the callback URL ("u") and group 2 the component id ("c") of one Wicket.Ajax.ajax
	 * call; the lazy [^}]*? keeps the match inside one attribute object. It is only applied to
	 * unescaped text, so quotes escaped inside Ajax answers match too.
	 */
	private static final Pattern AJAX = Pattern.compile("Wicket\\.Ajax\\.ajax\\(\\{\"u\":\"([^\"]+)\"[^}]*?\"c\":\"([^\"]+)\"");
	/**
	 * Captures an anchor's id and its inner markup; DOTALL lets the text span lines, and callers
	 * strip inner tags before comparing labels.
	 */
	private static final Pattern LINK = Pattern.compile("<a[^>]*id=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL);
	/**
	 * Group 1 is a dialog button's text, group 2 its callback URL, and group 3 the optional form
	 * id ("f"), which is null when the button names no form; the POST marker is optional.
	 */
	private static final Pattern BUTTON = Pattern.compile("\\{ text:\"([^\"]*)\",id:\"[^\"]*\",click:function\\(\\)\\{\\s*var attrs = \\{\"u\":\"([^\"]+)\"(?:,\"m\":\"POST\")?,\"c\":\"[^\"]+\"(?:,\"f\":\"([^\"]+)\")?");

	/**
	 * JUnit makes one directory for the whole class, because the field is static, and shares it
	 * across all tests.
	 */
	@TempDir
	static Path dir;
	private static Path home;
	private static TestSupport.Servers s;
	private static HttpClient client;
	private static String origin;
	private static String base;
	/**
	 * Only get and a non-Ajax post update this, so Ajax answers never move the base that later
	 * relative URLs resolve against.
	 */
	private static String page;

	@BeforeAll
	static void startWeb() throws Exception {
		s = new TestSupport.Servers(dir, "ssm_webpages");
		// two hosts, as an administrator adds them to the server's configuration, loaded by the config import
		Files.writeString(s.serverHome.resolve("etc/objects.cfg"), "\ndefine command{\n command_name check-host-alive\n command_line /bin/true\n }\n"
				+ host("pages-host-a", "127.0.0.1") + host("pages-host-b", "127.0.0.2"), StandardOpenOption.APPEND);
		// The host definitions are appended before the database is built so that the config import
		// loads them, and the database exists before the web starts.
		s.initDatabase();
		s.startWeb();
		home = dir.resolve("ssm-home");
		base = s.base;
		origin = base.replace("/SSMWeb", "");
		// The cookie named cookietest is placed in the store before the first request, so it goes
		// out with the sign-in along with the session cookie the server sets later.
		CookieManager cookies = new CookieManager();
		HttpCookie test = new HttpCookie("cookietest", "1");
		test.setPath("/");
		cookies.getCookieStore().add(URI.create(base), test);
		// Redirects are followed, so get and post return the final page, and r.uri() gives the URI
		// after all redirects.
		client = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL)
				.connectTimeout(Duration.ofSeconds(5)).build();
		// Posted as a non-Ajax request, so page is set to the sign-in answer's URI.
		String signedIn = post(base + "/login", false, Map.of("loginUsername", "ADMIN", "loginPassword", "ADMIN"));
		// The answer's url=./page?... target is loaded under /wicket/ with &amp; turned back into
		// &, and that page becomes the base for the first Ajax links.
		Matcher info = Pattern.compile("url=\\./(page\\?[^\"]+)\"").matcher(signedIn);
		assertTrue(info.find(), signedIn);
		get(base + "/wicket/" + info.group(1).replace("&amp;", "&"));
	}

	@AfterAll
	static void stopWeb() throws Exception {
		// s stays null if the Servers constructor threw, and then there is nothing to close.
		if (s != null) {
			s.close();
		}
	}

	/** A host's system information: its BIOS row, every element of the tree, and a host that has no rows. */
	@Test
	void systemInformationOfTwoHosts() throws Exception {
		// A LinkedHashMap keeps the host_name order from the query, so the two hosts are always
		// visited in the same order.
		Map<String, Integer> hosts = new LinkedHashMap<>();
		try (Connection c = connect(s.ds, s.dbName)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT host_object_id, host_name FROM ssm_hosts ORDER BY host_name");
			while (rs.next()) {
				hosts.put(rs.getString(2), rs.getInt(1));
			}
			// the inventory an agent reports for each host
			PreparedStatement bios = c.prepareStatement("INSERT INTO systeminfo_bios (bios_id, seq, last_check, manufacturer, ver, instance_id,"
					+ " host_object_id) VALUES (?, 0, now(), ?, '2.1', 1, ?)");
			// Each host gets one BIOS row and one configuration option row; ids built from the
			// host name, such as "pages-host-a-bios", keep the two hosts' rows apart.
			for (Map.Entry<String, Integer> h : hosts.entrySet()) {
				bios.setString(1, h.getKey() + "-bios");
				bios.setString(2, "Maker of " + h.getKey());
				bios.setInt(3, h.getValue());
				bios.executeUpdate();
				PreparedStatement option = c.prepareStatement("INSERT INTO systeminfo_systemcfgoption (system_cfg_option_id, seq,"
						+ " instance_id, host_object_id, last_check, cfg_option) VALUES (?, 1, 1, ?, now(), ?)");
				option.setString(1, h.getKey() + "-cfg");
				option.setInt(2, h.getValue());
				option.setString(3, "Option of " + h.getKey());
				option.executeUpdate();
			}
		}
		// Exactly the two hosts defined in startWeb must exist; this is checked only after the
		// inserts, so the failure message lists what was found.
		assertEquals(2, hosts.size(), hosts::toString);
		for (Map.Entry<String, Integer> h : hosts.entrySet()) {
			String info = get(base + "/systemInfo?host=" + h.getKey() + "&hostObjectId=" + h.getValue());
			assertTrue(info.contains(h.getKey()), info);
			assertTrue(info.contains(">BIOS<") && info.contains("Maker of " + h.getKey()), info);
			// The show-all link's Ajax answer renders the whole tree, and its anchors are then
			// read as label to id.
			String all = ajax(ajaxUrl(info, "show-all-link"), null);
			Map<String, String> nodes = new LinkedHashMap<>();
			// A repeated label overwrites the earlier id, so each label is clicked at most once.
			Matcher node = Pattern.compile("<a id=\"([^\"]+)\"[^>]*>\\s*<span class=\"tree-label\">([^<]*)</span>").matcher(all);
			while (node.find()) {
				nodes.put(node.group(2), node.group(1));
			}
			assertTrue(nodes.size() > 15 && nodes.containsKey("Processors") && nodes.containsKey("Memory"), nodes::toString);
			for (Map.Entry<String, String> n : nodes.entrySet()) {
				String url = ajaxUrl(all, n.getValue());
				// Tree labels whose anchor has no Ajax callback are skipped.
				if (url != null) {
					String answer = ajax(url, null);
					// Every node must answer with a Wicket XML ajax-response and no error
					// redirect; the web's last page exception is added to the failure message.
					assertTrue(answer.startsWith("<?xml") && answer.contains("<ajax-response>") && !answer.contains("error?"),
							() -> n.getKey() + ": " + answer + lastError());
					// Only the System Configuration Options node must show the host's own option
					// row inserted above.
					assertTrue(!n.getKey().equals("System Configuration Options") || answer.contains("Option of " + h.getKey()), answer);
				}
			}
		}
		// Object id 999 has no rows, so the page must still render while hiding nodes without data
		// and showing no BIOS maker.
		String none = get(base + "/systemInfo?host=pages-host-none&hostObjectId=999");
		assertTrue(none.contains("pages-host-none") && !none.contains("System Configuration Options"), none);  // unavailable nodes hidden
		assertFalse(none.contains("Maker of"), none);
		assertNoMarkupErrors();
	}

	/** An NVMe drive's row opened: its details list the drive's own fields, not the disk geometry. */
	@Test
	void nvmeDriveDetails() throws Exception {
		// Host object 998 has no ssm_hosts row; the page is addressed by its query parameters
		// only, and the drive row alone decides what appears.
		try (Connection c = connect(s.ds, s.dbName)) {
			c.createStatement().executeUpdate("INSERT INTO systeminfo_diskdrive (diskdrive_id, seq, last_check, name, model, fw_version,"
					+ " controller_name, instance_id, host_object_id) VALUES ('pages-nvme0', 0, now(), 'nvme0n1', 'PM9A3', 'GDC7302Q', 'NVMe', 1, 998)");
		}
		String drives = click(get(base + "/systemInfo?host=pages-host-nvme&hostObjectId=998"), "NVMe Drives");
		// The expand callback of the table's first row is read from the unescaped answer, because
		// inside Ajax answers the quotes are backslash-escaped.
		Matcher row = Pattern.compile("\"u\":\"([^\"]+-hardDriveTable-0-expand)\"").matcher(unescape(drives));
		assertTrue(row.find(), drives);
		String detail = ajax(row.group(1), null);
		// The details must carry the firmware version and none of the disk geometry fields such as
		// totalHeads.
		assertTrue(detail.contains("GDC7302Q") && !detail.contains("totalHeads"), detail);
	}

	/** LDAP and Active Directory servers added through their setup pages, with an empty form first; the group mapping. */
	@Test
	void directoryServerSetup() throws Exception {
		// Each click is an Ajax call, so page stays at home's URI and every later link in this
		// chain resolves against it.
		String setup = click(click(home(), "Administration"), "Server Setup");
		String ldap = click(setup, "LDAP Setup");
		String dialog = click(ldap, "Add");
		// press still sends the form's rendered values; the empty map only means nothing is
		// overridden, and the required messages come back with quotes escaped as &#039;.
		String empty = press(dialog, "Submit", Map.of());
		assertTrue(empty.contains("&#039;Name&#039; is required.") && empty.contains("&#039;Host&#039; is required."), empty);
		// The second submit reuses the first dialog's button URL and form id, which are still
		// valid after the failed validation.
		String saved = press(dialog, "Submit", Map.of("p::name", "ldap-one", "connectionContainer:host", "127.0.0.1",
				"accountContainer:managerDn", "cn=admin,dc=example,dc=org", "accountContainer:managerPassword", "secret"));
		assertTrue(saved.contains("dialog('close')"), saved);
		// The first LDAP server is written as ldap1.properties under the web home, with the host
		// under the ldap.host key.
		Properties ldap1 = load(home.resolve("SSMWeb/config/ldap/ldap1.properties"));
		assertEquals("ldap-one", ldap1.getProperty("name"));
		assertEquals("127.0.0.1", ldap1.getProperty("ldap.host"));

		// LDAP Setup is reopened from the same setup markup and its group mapping tab is chosen by
		// tab id.
		String mapping = tab(click(setup, "LDAP Setup"), "admin.ldap.ListPanel.groupMapping");
		String form = firstForm(mapping);
		// The form's current values are the base; only the fields named below are overridden
		// before Apply.
		Map<String, String> fields = fields(mapping, form);
		fields.put("userSearchFilter", "uid=nobody");
		// A user search filter without the {0} placeholder must be refused with a pattern message.
		String bad = ajax(buttonUrl(mapping, "Apply"), fields);
		assertTrue(bad.contains("does not match pattern"), bad);
		fields.put("userSearchFilter", "uid={0}");
		fields.put("baseDn", "dc=example,dc=org");
		// two groups, as the form asks for them (the sign-in splits the mapping on commas)
		assertTrue(mapping.contains("Role mapping (groups separated by commas)"), mapping);
		fields.put("adminTextArea", "ssmAdmins,nightshift");
		String applied = ajax(buttonUrl(mapping, "Apply"), fields);
		assertTrue(applied.contains("The group mapping was saved."), applied);
		// The admin mapping is stored exactly as typed, commas included, in
		// role_mapping.properties.
		assertEquals("ssmAdmins,nightshift", load(home.resolve("SSMWeb/config/role_mapping.properties")).getProperty("ldap.mapping.admin"));

		// Active Directory Setup is opened from the same setup markup; its Add dialog also
		// requires a domain.
		String ad = click(setup, "Active Directory Setup");
		String adDialog = click(ad, "Add");
		String adEmpty = press(adDialog, "Submit", Map.of());
		assertTrue(adEmpty.contains("&#039;Domain&#039; is required."), adEmpty);
		String adSaved = press(adDialog, "Submit", Map.of("p::name", "ad-one", "connectionContainer:host", "127.0.0.1",
				"connectionContainer:domain", "example.org", "accountContainer:managerDn", "admin@example.org",
				"accountContainer:managerPassword", "secret"));
		assertTrue(adSaved.contains("dialog('close')"), adSaved);
		assertEquals("ad-one", load(home.resolve("SSMWeb/config/ldap/ad1.properties")).getProperty("name"));
		assertNoMarkupErrors();
	}

	/** The task view, and two scheduled tasks added from it, with an empty form and a taken name as mistakes. */
	@Test
	void scheduledTasks() throws Exception {
		String monitor = home();
		// Clicks the link that comes just before the one labelled All in the page markup, and then
		// opens the task view from that answer.
		String all = ajax(ajaxUrl(monitor, linkBefore(monitor, "All")), null);
		String tasks = click(all, "Task View");
		assertTrue(tasks.contains("taskStatusChoice") || tasks.contains("Running"), tasks);
		String[] names = { "nightly discovery", "weekly discovery" };
		// Two passes: the first also submits an empty form, the second first tries the first
		// task's name; i is also the command option value chosen.
		for (int i = 0; i < names.length; i++) {
			// Scheduled Tasks is reopened each pass because the previous dialog closed on save.
			String manage = click(tasks, "Scheduled Tasks");
			String add = ajax(buttonUrl(manage, "Add"), fields(manage, firstForm(manage)));
			// buttons returns {url, form id}; index 1 is the form whose fields Submit sends, index
			// 0 the URL it posts to.
			String form = buttons(add).get("Submit")[1];
			Map<String, String> fields = fields(add, form);
			if (i == 0) {
				String empty = press(add, "Submit", Map.of());
				assertTrue(empty.contains("&#039;Name&#039; is required.") && empty.contains("Select a command."), empty);
			}
			String typeId = "ScheduledTaskSetting.editCommand:ScheduledTaskViewModel.typeId";
			// The command select's element id is needed to fire its change callback, which renders
			// the command's parameter inputs.
			Matcher select = Pattern.compile("name=\"" + Pattern.quote(typeId) + "\" id=\"([^\"]+)\"").matcher(add);
			assertTrue(select.find(), add);
			fields.put(typeId, String.valueOf(i));
			String params = ajax(ajaxUrl(add, select.group(1)), fields);
			assertTrue(params.contains("Search Range"), params);
			// Merging the parameter form may overwrite typeId with the select's rendered value, or
			// "" when no option is marked selected, so it is set again.
			fields.putAll(fields(params, form));
			fields.put(typeId, String.valueOf(i));
			// Parameter inputs are addressed by list position: index 0 gets an address range and
			// index 2 gets a user name.
			fields.put("ScheduledTaskSetting.editCommand:param:listView:0:inputArea:SupportedTypeParam.value", "127.0.0.1-127.0.0.2");
			fields.put("ScheduledTaskSetting.editCommand:param:listView:2:inputArea:SupportedTypeParam.value", "ADMIN");
			if (i == 1) {
				fields.put("ScheduledTaskSetting.editCommand:ScheduledTaskViewModel.name", names[0]);
				// Submitting the first task's name again must be refused; the same fields are then
				// resubmitted under the second name.
				String taken = ajax(buttons(add).get("Submit")[0], fields);
				assertTrue(taken.contains("already exists"), taken);
			}
			fields.put("ScheduledTaskSetting.editCommand:ScheduledTaskViewModel.name", names[i]);
			String saved = ajax(buttons(add).get("Submit")[0], fields);
			assertTrue(saved.contains("dialog('close')"), saved);
		}
		try (Connection c = connect(s.ds, s.dbName)) {
			// Exactly two rows must exist, checked in name order, so neither duplicate nor empty
			// submission left a row.
			ResultSet rs = c.createStatement().executeQuery("SELECT task_name FROM scheduled_task_setting ORDER BY task_name");
			assertTrue(rs.next());
			assertEquals("nightly discovery", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("weekly discovery", rs.getString(1));
			assertFalse(rs.next());
		}
		assertNoMarkupErrors();
	}

	// ---- a browser's part: pages, Ajax links, tabs, dialog buttons

	private static String home() throws Exception {
		return get(base + "/");
	}

	private static void assertNoMarkupErrors() {
		// Reads the whole log; for each of the four markers the failure message shows up to 2000
		// characters either side of its first occurrence.
		String log = read(home.resolve("SSMWeb/syslog/ssmweb.log"));
		for (String s : new String[] { "MarkupNotFoundException", "Unable to find component", "MissingResourceException", "MarkupException" }) {
			assertFalse(log.contains(s), () -> s + " in the web's log:\n" + log.substring(Math.max(0, log.indexOf(s) - 2000),
					Math.min(log.length(), log.indexOf(s) + 2000)));
		}
	}

	/** The web's last page exception, for the failure messages. */
	private static String lastError() {
		String log = read(home.resolve("SSMWeb/syslog/ssmweb.log"));
		// Shows up to 3000 characters from the last page exception, or nothing when the log has
		// none.
		int i = log.lastIndexOf("Page exception");
		return i < 0 ? "" : "\n" + log.substring(i, Math.min(log.length(), i + 3000));
	}

	private static String unescape(String x) {
		// Ajax answers here wrap markup in CDATA and backslash-escape quotes in scripts; for
		// example \"u\":\"./x\" becomes "u":"./x".
		return x.replace("\\\"", "\"").replace("<![CDATA[", "").replace("]]>", "");
	}

	private static String ajaxUrl(String x, String componentId) {
		// The first call whose component id matches wins; null means the component has no Ajax
		// callback in x.
		Matcher m = AJAX.matcher(unescape(x));
		while (m.find()) {
			if (m.group(2).equals(componentId)) {
				return m.group(1);
			}
		}
		return null;
	}

	/**
	 * Returns the id of the anchor just before the labelled one, null when the label is on the
	 * first anchor, and fails when the label is absent.
	 */
	private static String linkBefore(String x, String label) {
		Matcher m = LINK.matcher(unescape(x));
		String previous = null;
		while (m.find()) {
			if (m.group(2).replaceAll("<[^>]+>", "").trim().equals(label)) {
				return previous;
			}
			previous = m.group(1);
		}
		throw new AssertionError("no link " + label + " in " + x);
	}

	/** Clicks the Ajax link whose text is label. */
	private static String click(String x, String label) throws Exception {
		// Both a callback and a matching label are needed; inner tags are stripped, so <a
		// id="x"><span>Add</span></a> matches "Add".
		Matcher m = LINK.matcher(unescape(x));
		while (m.find()) {
			String url = ajaxUrl(x, m.group(1));
			if (url != null && m.group(2).replaceAll("<[^>]+>", "").trim().equals(label)) {
				return ajax(url, null);
			}
		}
		throw new AssertionError("no link " + label + " in " + x + lastError());
	}

	private static String tab(String x, String tabId) throws Exception {
		// The optional backslashes let the tabs callback URL match in both plain markup and
		// escaped Ajax answers; the tab is then chosen by posting tabId.
		Matcher m = Pattern.compile("createTabs\\(\\{\"id\":\"[^\"]+\",\"index\":\\d+,\"callback\":\"\\{\\\\?\"u\\\\?\":\\\\?\"([^\"\\\\]+)").matcher(x);
		assertTrue(m.find(), x);
		return ajax(m.group(1), Map.of("tabId", tabId));
	}

	private static String firstForm(String x) {
		// Takes the first form in document order, failing when there is none.
		Matcher m = Pattern.compile("<form[^>]*id=\"([^\"]+)\"").matcher(unescape(x));
		assertTrue(m.find(), x);
		return m.group(1);
	}

	private static String buttonUrl(String x, String value) {
		// The value attribute must come before id in the tag for a match; the button's Ajax
		// callback must exist.
		Matcher m = Pattern.compile("<input[^>]*value=\"" + Pattern.quote(value) + "\"[^>]*id=\"([^\"]+)\"").matcher(unescape(x));
		assertTrue(m.find(), x);
		String url = ajaxUrl(x, m.group(1));
		assertNotNull(url, x);
		return url;
	}

	/** The buttons of a dialog: text to {url, form id}. */
	private static Map<String, String[]> buttons(String x) {
		// Buttons with the same text overwrite each other, so the last one in the markup wins.
		Map<String, String[]> out = new LinkedHashMap<>();
		Matcher m = BUTTON.matcher(unescape(x));
		while (m.find()) {
			out.put(m.group(1), new String[] { m.group(2), m.group(3) });
		}
		return out;
	}

	private static String press(String dialog, String button, Map<String, String> values) throws Exception {
		String[] b = buttons(dialog).get(button);
		assertNotNull(b, dialog);
		// The button's form values are the base and values overrides them, as a user's typing
		// would.
		Map<String, String> data = fields(dialog, b[1]);
		data.putAll(values);
		return ajax(b[0], data);
	}

	/** The values a browser sends for the form: text inputs, checked boxes, selected options, text areas. */
	private static Map<String, String> fields(String x, String formId) {
		String u = unescape(x);
		Matcher f = Pattern.compile("<form[^>]*id=\"" + Pattern.quote(formId) + "\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(u);
		// When the form tag is not found, the whole answer is scanned, so inputs of an Ajax
		// fragment are still collected.
		String form = f.find() ? f.group(1) : u;
		Map<String, String> out = new LinkedHashMap<>();
		Matcher in = Pattern.compile("<input[^>]*>").matcher(form);
		while (in.find()) {
			String tag = in.group();
			String name = attr(tag, "name");
			String type = attr(tag, "type");
			// Unnamed inputs and submit, button and file inputs are not sent.
			if (name == null || "submit".equals(type) || "button".equals(type) || "file".equals(type)) {
				continue;
			}
			// Unchecked boxes and radios are left out as a browser does; a tag counts as checked
			// if it contains the word anywhere.
			if (("checkbox".equals(type) || "radio".equals(type)) && !tag.contains("checked")) {
				continue;
			}
			String value = attr(tag, "value");
			// A checkbox without a value sends "on"; any other input without a value sends "".
			out.put(name, value == null ? ("checkbox".equals(type) ? "on" : "") : value.replace("&amp;", "&"));
		}
		Matcher sel = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(form);
		while (sel.find()) {
			// Only an option written exactly as selected="selected" followed by value counts;
			// otherwise the select sends "".
			Matcher o = Pattern.compile("<option selected=\"selected\" value=\"([^\"]*)\"").matcher(sel.group(2));
			out.put(sel.group(1), o.find() ? o.group(1) : "");
		}
		Matcher ta = Pattern.compile("<textarea[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(form);
		while (ta.find()) {
			// Text area content is sent as it appears in the markup, without unescaping entities.
			out.put(ta.group(1), ta.group(2));
		}
		return out;
	}

	private static String attr(String tag, String name) {
		// The leading whitespace stops a search for name from matching inside another attribute
		// such as typename.
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	private static String get(String url) throws Exception {
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).header("Origin", origin).timeout(Duration.ofSeconds(60))
				.GET().build(), HttpResponse.BodyHandlers.ofString());
		page = r.uri().toString();
		return r.body();
	}

	private static String post(String url, boolean isAjax, Map<String, String> data) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			// Keys and values are URL-encoded, so "uid={0}" is sent as "uid%3D%7B0%7D".
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60)).header("Origin", origin)
				.header("Content-Type", "application/x-www-form-urlencoded");
		if (isAjax) {
			// These headers make the web treat the post as an Ajax request and answer with an
			// ajax-response.
			b.header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", "x");
		}
		HttpResponse<String> r = client.send(b.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
				HttpResponse.BodyHandlers.ofString());
		if (!isAjax) {
			page = r.uri().toString();
		}
		return r.body();
	}

	/** An Ajax request of the page last loaded (a GET, or a POST with the form's values). */
	private static String ajax(String relative, Map<String, String> data) throws Exception {
		// A callback such as "./page?3-1..." is resolved against the last loaded page after &amp;
		// is turned into &.
		String url = URI.create(page).resolve(relative.replace("&amp;", "&")).toString();
		// With no data the call is a GET; otherwise the values are posted as an Ajax form.
		if (data != null) {
			return post(url, true, data);
		}
		return client.send(HttpRequest.newBuilder(URI.create(url)).header("Origin", origin).header("Wicket-Ajax", "true")
				.header("Wicket-Ajax-BaseURL", "x").timeout(Duration.ofSeconds(60)).GET().build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	// ---- set-up helpers

	private static String host(String name, String address) {
		// A host definition in the server's object format, using the check command that startWeb
		// also appends.
		return "\ndefine host{\n host_name " + name + "\n alias " + name + "\n address " + address + "\n max_check_attempts 3\n"
				+ " check_period 24x7\n contact_groups admins\n notification_interval 0\n notification_period 24x7\n"
				+ " check_command check-host-alive\n check_interval 5\n retry_interval 1\n notifications_enabled 0\n }\n";
	}

	private static Properties load(Path file) throws IOException {
		Properties p = new Properties();
		try (var in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}
}
