/*
 * Exercises the web's REST API end to end on one web started for the class. startWeb builds the
 * database, starts a private slapd when one is installed, copies a web home from the template and
 * edits its ports and flags, runs the OAuth2 client generator, waits for port 514, launches
 * ssmweb.sh and polls the sign-in endpoint until a session token comes back. Tests share that
 * token, sent by request as the Auth header, the client and the home; they check the token grant,
 * the call-home routes and relay endpoint, LDAP sign-in roles and the deployment listener through
 * status codes, bodies and the web log.
 */
package com.velvera.ssm.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.template;
import static com.velvera.ssm.TestSupport.trustAll;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.TestSupport;
import com.velvera.ssm.common.EncryptorUtil;

/**
 * The web services of the web started by ssmweb.sh (once for the class, on a scratch database and free ports), with
 * OAuth2 on, in call-home relay mode, and an OAuth2 client made beforehand by Oauth2ClientCredentialTokenGenerator:
 * client-credential tokens, the call-home routes and relay endpoint, sign-in of a local slapd's users with the roles
 * their groups map to, and the OS deployment listener on the syslog receiver (port 514).
 */
@Timeout(value = 420, unit = TimeUnit.SECONDS)
class WebServicesTest {

	@TempDir
	static Path dir;
	private static TestSupport.Servers s;
	private static Process slapd;
	private static int ldapPort;
	private static Path home;
	private static String base;
	private static String token;
	/**
	 * Built when the class loads, through client(), before any setup runs.
	 */
	private static final HttpClient CLIENT = client();

	@BeforeAll
	static void startWeb() throws Exception {
		s = new TestSupport.Servers(dir, "ssm_wstest");
		s.initDatabase();
		// Leaves slapd null when the binary is missing, which the directory test checks.
		startSlapd();
		// the home as ssmweb.sh makes it, with OAuth2 on and call-home relay mode
		Path template = template().resolve("web-home");
		home = dir.resolve("ssm-home");
		copyTree(template.resolve("SSMWeb"), home.resolve("SSMWeb"));
		copyTree(template.resolve("shared"), home.resolve("shared"));
		int sslPort = freePort();
		// edit replaces whole key= lines; the plain port gets a fresh free port, and sslPort is
		// kept because base is built from it.
		edit(home.resolve("SSMWeb/config/ssmweb.properties"), "port=" + freePort(), "sslPort=" + sslPort, "enableOauth2=true");
		edit(home.resolve("SSMWeb/callhome/config/callhome.properties"), "relaymode=true");
		Path java = Paths.get(System.getProperty("java.home"), "bin", "java");
		// The generator runs in the copied SSMWeb folder with SSM_HOME set; a timeout or non-zero
		// exit fails setup and shows gen.log.
		ProcessBuilder gen = new ProcessBuilder(java.toString(), "-cp", s.cp, "com.velvera.ssm.tool.genoauth2.Oauth2ClientCredentialTokenGenerator")
				.directory(home.resolve("SSMWeb").toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("gen.log").toFile());
		gen.environment().put("SSM_HOME", home.toString());
		Process g = gen.start();
		assertTrue(g.waitFor(120, TimeUnit.SECONDS) && g.exitValue() == 0, () -> read(dir.resolve("gen.log")));

		// The launcher comes from the template, while SSM_HOME points it at the edited copy.
		ProcessBuilder pb = new ProcessBuilder("sh", template.resolve("SSMWeb/bin/ssmweb.sh").toString(), "run")
				.redirectErrorStream(true).redirectOutput(dir.resolve("launcher.log").toFile());
		Map<String, String> env = pb.environment();
		env.put("SSM_HOME", home.toString());
		env.put("WEB_CP", s.cp);
		env.put("JAVA", java.toString());
		env.put("KEYTOOL", java.resolveSibling("keytool").toString());
		// Waits before the launch so the web's syslog receiver can bind port 514.
		awaitSyslogPort();
		s.web = pb.start();
		base = "https://localhost:" + sslPort + "/SSMWeb/api";
		// Polls every 2 seconds for up to 300 seconds, failing early when the web process dies;
		// the loop stops once a token is read.
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(300); token == null;) {
			assertTrue(s.web.isAlive() && System.currentTimeMillis() < end, () -> read(dir.resolve("launcher.log")));
			try {
				// An IOException means the web is not listening yet; an answer without a Token
				// field leaves token null and the loop goes on.
				token = token(SSMWebStartTest.post(CLIENT, base + "/loginSessions", null, "username", "ADMIN", "password", "ADMIN").body());
			} catch (java.io.IOException e) {
				// not listening yet
			}
			Thread.sleep(2000);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		// slapd gets 60 seconds to exit after a normal destroy before it is killed.
		if (slapd != null) {
			slapd.destroy();
			if (!slapd.waitFor(60, TimeUnit.SECONDS)) {
				slapd.destroyForcibly();
			}
		}
		if (s != null) {
			s.close();
		}
	}

	@Test
	void clientCredentialTokenOpensTheRestApi() throws Exception {
		Properties clients = load(home.resolve("SSMWeb/config/consumerDetail.properties"));
		// Takes any property name's part before the first dot as the client key, e.g. "abc.secret"
		// gives "abc", so it relies on the file holding a single client.
		String key = clients.stringPropertyNames().iterator().next().split("\\.")[0];
		String bearer = oauthToken(key, clients.getProperty(key + ".secret"));
		HttpResponse<String> r = send(HttpRequest.newBuilder(URI.create(base + "/accountService/localUserEnabled"))
				.header("Authorization", "Bearer " + bearer).GET());
		assertEquals(200, r.statusCode(), r.body());
		// The same key with a wrong secret must be refused with 401 and invalid_client.
		HttpResponse<String> wrong = send(tokenRequest(key, "wrong"));
		assertEquals(401, wrong.statusCode(), wrong.body());
		assertTrue(wrong.body().contains("invalid_client"), wrong.body());
	}

	@Test
	void callHomeRoutesAndRelayEndpointAnswer() throws Exception {
		// An unknown customer id must give 404 with its message.
		HttpResponse<String> unknown = send(request("/serviceCalls/customers/9999").GET());
		assertEquals(404, unknown.statusCode(), unknown.body());
		assertTrue(unknown.body().contains("Unknown CustomerID"), unknown.body());
		// a message whose item has a record ID but no sensor type key
		HttpResponse<String> message = send(json(request("/serviceCalls/messages"), "POST", "{\"hostName\":\"node1\",\"exitCode\":\"CRITICAL\","
				+ "\"summary\":{\"id\":\"sel\",\"output\":\"SEL\",\"items\":[{\"type\":\"SEL\",\"value\":{\"recordID\":7}}]}}"));
		// The message is accepted with 202 although its item lacks a sensor type key.
		assertEquals(202, message.statusCode(), message.body());
		Properties clients = load(home.resolve("SSMWeb/config/consumerDetail.properties"));
		String key = clients.stringPropertyNames().iterator().next().split("\\.")[0];
		String bearer = oauthToken(key, clients.getProperty(key + ".secret"));
		// a package as CallhomeEventPacker makes it: main.json, the mail files and an attachment, zipped and encrypted
		// with its event ID; it passes decoding, unzipping and the manifest check, and ends at the mail step (no SMTP setup)
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// main.json names the subject, content and attachment entries, which are written next to
		// it in the same zip.
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			for (String[] f : new String[][] { { "main.json", "{\"Subject\":\"mailSubject.txt\",\"Content\":\"mailContent.txt\","
					+ "\"Recipient\":\"support@example.com\",\"Attachments\":[\"event.log\"]}" }, { "mailSubject.txt", "disk failed" },
					{ "mailContent.txt", "node1: disk 2 failed" }, { "event.log", "SEL: drive fault" } }) {
				z.putNextEntry(new ZipEntry(f[0]));
				z.write(f[1].getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
		}
		// The package is encrypted with the event id "ev1"; sent under "ev2", the same bytes must
		// fail to decode with 400.
		byte[] pkg = EncryptorUtil.encryptContentByCipherAESGCM("ev1", zip.toByteArray());
		HttpResponse<String> relayed = send(servicePackage("ev1", pkg).header("Authorization", "Bearer " + bearer));
		// A 500 with the email properties message shows the package got as far as the mail step.
		assertEquals(500, relayed.statusCode(), relayed.body());
		assertTrue(relayed.body().contains("The email properties file was not found."), relayed.body());
		// the same package under another event ID doesn't decode
		HttpResponse<String> wrong = send(servicePackage("ev2", pkg).header("Authorization", "Bearer " + bearer));
		assertEquals(400, wrong.statusCode(), wrong.body());
		assertTrue(wrong.body().contains("Failed to decode the attachment."), wrong.body());
		// The relay endpoint refuses a package without a bearer token with 401.
		HttpResponse<String> anonymous = send(servicePackage("ev1", pkg));
		assertEquals(401, anonymous.statusCode(), anonymous.body());
	}

	@Test
	void directoryUsersSignInWithTheirGroupsRoles() throws Exception {
		// Skipped, not failed, when startSlapd found no slapd.
		assumeTrue(slapd != null, "slapd is not installed");
		// Anonymous access on the port startSlapd picked, so no manager account is needed.
		HttpResponse<String> added = send(json(request("/accountService/ldapServices"), "POST",
				"{\"Name\":\"slapd\",\"Host\":\"127.0.0.1\",\"Port\":" + ldapPort + ",\"SecurityType\":\"NONE\",\"AnonymousAccess\":true}"));
		assertEquals(201, added.statusCode(), added.body());
		// The searches match the LDIF in startSlapd: users by uid under ou=people, groups by
		// uniqueMember under ou=groups; admins maps to Administrator and viewers to Limited
		// Access.
		HttpResponse<String> mapped = send(json(request("/accountService/ldapServices/userAndGroupMapping"), "PUT",
				"{\"BaseDN\":\"dc=example,dc=com\",\"UserSearchFilter\":\"uid={0}\",\"UserSearchBase\":\"ou=people\","
						+ "\"GroupSearchFilter\":\"uniqueMember={0}\",\"GroupSearchBase\":\"ou=groups\",\"RoleMapping\":["
						+ "{\"RemoteGroup\":\"admins\",\"AssignedRole\":\"Administrator\"},{\"RemoteGroup\":\"viewers\",\"AssignedRole\":\"Limited Access\"}]}"));
		assertEquals(200, mapped.statusCode(), mapped.body());
		// The server is enabled only after its mapping is set, then each user signs in with the
		// password written in the LDIF.
		assertEquals(200, send(request("/accountService/ldapServices/slapd/enabled").PUT(HttpRequest.BodyPublishers.noBody())).statusCode());
		assertTrue(signIn("alice", "alicepw").body().contains("\"Role\":\"Administrator\",\"LocalUser\":false"));
		assertTrue(signIn("bob", "bobpw").body().contains("\"Role\":\"Limited Access\",\"LocalUser\":false"));
		assertEquals(401, signIn("alice", "wrong").statusCode());
	}

	@Test
	void deploymentMessagesReachTheDeployOSListener() throws Exception {
		Path log = home.resolve("SSMWeb/syslog/ssmweb.log");
		// This local socket hides the field s only inside the block.
		try (DatagramSocket s = new DatagramSocket()) {
			// Only the second message carries the SSM-ISO marker; the first is plain kernel
			// output.
			for (String m : new String[] { "<14>Dec 15 04:00:00 node1 kernel: eth0 up", "<14>Dec 15 04:00:01 node1 deploy: SSM-ISO|Start|bmc_mac=00:11:22:33:44:55" }) {
				byte[] b = m.getBytes(StandardCharsets.UTF_8);
				s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 514));
			}
		}
		Pattern received = Pattern.compile("DeployOSListener - Receive SSM-ISO message from .*SSM-ISO\\|Start\\|bmc_mac=00:11:22:33:44:55");
		// Rereads the log every 500 ms for up to 30 seconds until the deployment message appears.
		long end = System.currentTimeMillis() + 30000;
		while (!received.matcher(read(log)).find() && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		// The log is read once more; splitting on the marker with limit -1 gives one more piece
		// than occurrences, so a single receipt gives 2 pieces and a count of 1.
		String text = read(log);
		assertTrue(received.matcher(text).find(), text);
		// the other message is no deployment message
		assertEquals(1, text.split("Receive SSM-ISO message from", -1).length - 1, text);
	}

	private static HttpResponse<String> signIn(String user, String password) throws Exception {
		return SSMWebStartTest.post(CLIENT, base + "/loginSessions", null, "username", user, "password", password);
	}

	private static String oauthToken(String key, String secret) throws Exception {
		HttpResponse<String> r = send(tokenRequest(key, secret));
		Matcher m = Pattern.compile("\"access_token\":\"([^\"]+)\"").matcher(r.body());
		assertTrue(m.find(), r.body());
		return m.group(1);
	}

	private static HttpRequest.Builder tokenRequest(String key, String secret) {
		// Basic credentials are "key:secret" in Base64.
		String basic = Base64.getEncoder().encodeToString((key + ":" + secret).getBytes(StandardCharsets.UTF_8));
		return HttpRequest.newBuilder(URI.create(base + "/oauth/token?grant_type=client_credentials")).header("Authorization", "Basic " + basic)
				.POST(HttpRequest.BodyPublishers.noBody());
	}

	/** POST relayServer/serviceCallPackages as multipart/form-data, as ServicePortalEndpointNotifier sends it. */
	private static HttpRequest.Builder servicePackage(String eventId, byte[] attachment) throws Exception {
		// The boundary includes nanoTime so it differs between calls.
		String boundary = "----ssm" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Three text fields, each preceded by the boundary and ended with CRLF.
		for (String[] field : new String[][] { { "eventID", eventId }, { "eventSource", "test" }, { "version", "1" } }) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// The file part is named attachment and carries the event id as its filename.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + eventId + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(attachment);
		// The final boundary ends with "--", closing the body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return HttpRequest.newBuilder(URI.create(base + "/relayServer/serviceCallPackages"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
	}

	private static HttpRequest.Builder json(HttpRequest.Builder b, String method, String body) {
		return b.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(body));
	}

	private static HttpRequest.Builder request(String path) {
		// token is null until startWeb has read one, so this is only used by the tests.
		return HttpRequest.newBuilder(URI.create(base + path)).header("Auth", token);
	}

	private static HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
		return CLIENT.send(b.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String token(String body) {
		Matcher m = Pattern.compile("\"Token\":\"([^\"]+)\"").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	/** A slapd of its own on loopback (a folder of the test's, not a daemon): two users, each in a group. */
	private static void startSlapd() throws Exception {
		// Without the binary, nothing is started and ldapPort stays unset.
		if (!Files.isExecutable(Paths.get("/usr/sbin/slapd"))) {
			return;
		}
		Path ldap = Files.createDirectories(dir.resolve("slapd/db"));
		Path conf = ldap.resolveSibling("slapd.conf");
		StringBuilder c = new StringBuilder();
		for (String schema : new String[] { "core", "cosine", "nis", "inetorgperson" }) {
			c.append("include /etc/ldap/schema/").append(schema).append(".schema\n");
		}
		// One mdb database for dc=example,dc=com, stored in the test's own folder.
		c.append("modulepath /usr/lib/ldap\nmoduleload back_mdb\ndatabase mdb\nsuffix \"dc=example,dc=com\"\n")
				.append("rootdn \"cn=admin,dc=example,dc=com\"\nrootpw secret\ndirectory ").append(ldap).append('\n');
		Files.writeString(conf, c);
		StringBuilder d = new StringBuilder("dn: dc=example,dc=com\nobjectClass: dcObject\nobjectClass: organization\no: Example\ndc: example\n\n");
		for (String ou : new String[] { "people", "groups" }) {
			d.append("dn: ou=").append(ou).append(",dc=example,dc=com\nobjectClass: organizationalUnit\nou: ").append(ou).append("\n\n");
		}
		// Each user gets one group that lists it by uniqueMember; the password is the uid followed
		// by "pw".
		for (String[] u : new String[][] { { "alice", "admins" }, { "bob", "viewers" } }) {
			d.append("dn: uid=").append(u[0]).append(",ou=people,dc=example,dc=com\nobjectClass: inetOrgPerson\nuid: ").append(u[0])
					.append("\ncn: ").append(u[0]).append("\nsn: ").append(u[0]).append("\nuserPassword: ").append(u[0]).append("pw\n\n");
			d.append("dn: cn=").append(u[1]).append(",ou=groups,dc=example,dc=com\nobjectClass: groupOfUniqueNames\ncn: ").append(u[1])
					.append("\nuniqueMember: uid=").append(u[0]).append(",ou=people,dc=example,dc=com\n\n");
		}
		Path data = Files.writeString(ldap.resolveSibling("data.ldif"), d);
		// slapadd loads the LDIF offline before slapd starts; a timeout or failure shows
		// slapadd.log.
		Process add = new ProcessBuilder("/usr/sbin/slapadd", "-f", conf.toString(), "-l", data.toString()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("slapadd.log").toFile()).start();
		assertTrue(add.waitFor(60, TimeUnit.SECONDS) && add.exitValue() == 0, () -> read(dir.resolve("slapadd.log")));
		ldapPort = freePort();
		slapd = new ProcessBuilder("/usr/sbin/slapd", "-f", conf.toString(), "-h", "ldap://127.0.0.1:" + ldapPort + "/", "-d", "0")
				.redirectErrorStream(true).redirectOutput(dir.resolve("slapd.log").toFile()).start();
	}

	/** The receiver's port 514 is fixed by the code: another run on this machine may hold it for a while. */
	private static void awaitSyslogPort() throws Exception {
		// Retries every 2 seconds for up to 120 seconds; it returns as soon as both UDP and TCP
		// 514 can be bound and released, and also returns without failing when time runs out.
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(120); System.currentTimeMillis() < end; Thread.sleep(2000)) {
			try (DatagramSocket u = new DatagramSocket(514); java.net.ServerSocket t = new java.net.ServerSocket(514)) {
				return;
			} catch (java.io.IOException e) {
				// in use
			}
		}
	}

	/** Sets "key=value" lines of a properties file in place. */
	private static void edit(Path file, String... lines) throws Exception {
		String text = Files.readString(file);
		for (String line : lines) {
			// Only existing lines are replaced: "relaymode=true" replaces any line starting with
			// "relaymode=", and no line is added when the key is absent; quoteReplacement keeps $
			// and \ in values literal.
			text = text.replaceAll("(?m)^" + Pattern.quote(line.substring(0, line.indexOf('=') + 1)) + ".*$", Matcher.quoteReplacement(line));
		}
		Files.writeString(file, text);
	}

	private static Properties load(Path file) throws Exception {
		Properties p = new Properties();
		try (var in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/**
	 * trustAll can throw a checked exception, which is wrapped so the static field initializer can
	 * call this.
	 */
	private static HttpClient client() {
		try {
			return HttpClient.newBuilder().sslContext(trustAll()).connectTimeout(Duration.ofSeconds(5)).build();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
