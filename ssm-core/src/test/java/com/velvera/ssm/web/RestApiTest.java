/*
 * Starts one web server for the whole class on a scratch database and signs in as ADMIN to get a
 * session token. The tests then send JSON, multipart and plain GET requests through one shared
 * HttpClient and check the status codes and body fragments. Every request built by request()
 * carries the token in the Auth header and has a 60-second timeout. The tests share the server,
 * the database and the temporary directory, so users, plans and certificates made by one test are
 * visible to the tests that run after it.
 */
package com.velvera.ssm.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.trustAll;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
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
 * The REST API of the web started by ssmweb.sh (once for the class, on its own scratch database and free ports):
 * pageable lists through the registered argument resolvers and a Spring Data REST collection, user creates that the
 * use case refuses with the REST bundle's messages, and certificate uploads through the multipart resolver.
 */
@Timeout(value = 420, unit = TimeUnit.SECONDS)
class RestApiTest {

	/**
	 * Static, so there is one directory for the whole class: the server files, the generated
	 * keystore and PEM, and the keytool log all live here.
	 */
	@TempDir
	static Path dir;
	/**
	 * Set in startWeb and closed in stopWeb; it stays null if construction fails, which is why
	 * stopWeb checks it.
	 */
	private static TestSupport.Servers s;
	private static String api;
	/**
	 * Stays null until the login endpoint answers with a token; the setup loop keeps polling while
	 * it is null.
	 */
	private static String token;
	/**
	 * Built once at class load by client(), so its trust-all SSL context can reach the server's
	 * HTTPS port.
	 */
	private static final HttpClient CLIENT = client();

	@BeforeAll
	static void startWeb() throws Exception {
		// The second argument names the scratch database, so this class does not share rows with
		// other test classes.
		s = new TestSupport.Servers(dir, "ssm_resttest");
		s.initDatabase();
		s.startWeb();
		api = s.base + "/api";
		// the REST handler starts after the pages ("Loading" page until then)
		for (long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(180); token == null; Thread.sleep(2000)) {
			// Each round stops the wait early with the web log if the server process has died or
			// the 180 seconds have passed, rather than waiting for the class's 420-second timeout.
			assertTrue(s.web.isAlive() && System.currentTimeMillis() < end, s::webLog);
			Matcher m = Pattern.compile("\"Token\":\"([^\"]+)\"").matcher(
					SSMWebStartTest.post(CLIENT, api + "/loginSessions", null, "username", "ADMIN", "password", "ADMIN").body());
			// Any body without a Token field, such as the loading page or an error, leaves token
			// null, so the loop sleeps 2 seconds and tries again; find() takes the first match.
			token = m.find() ? m.group(1) : null;
		}
	}

	@AfterAll
	static void stopWeb() throws Exception {
		// Guards against a setup that failed before the servers object existed.
		if (s != null) {
			s.close();
		}
	}

	@Test
	void pageableListsAndSpringDataRestCollection() throws Exception {
		// Page numbers start at 1: page=1 is the first page, and page=0 below is refused with a
		// 400 and the resolver's message.
		HttpResponse<String> page = send(get("/users?page=1&size=1"));
		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.body().contains("\"Username\":\"ADMIN\"") && page.body().contains("\"Size\":1"), page.body());
		HttpResponse<String> zero = send(get("/users?page=0"));
		assertEquals(400, zero.statusCode(), zero.body());
		assertTrue(zero.body().contains("page must not be less than 1."), zero.body());
		// a repository of the shared context, through the transaction manager under Spring Data REST's open entity manager
		HttpResponse<String> rows = send(get("/userPoes"));
		assertEquals(200, rows.statusCode(), rows.body());
		// The Spring Data REST response uses lowercase field names and a space on each side of the
		// colon, unlike the API's own "Username":"..." form, so the two checks search for
		// different shapes.
		assertTrue(rows.body().contains("\"username\" : \"ADMIN\""), rows.body());
	}

	@Test
	void listFiltersSortAndPageLinksThroughTheDisplayMap() throws Exception {
		// Both users are made without a phone number and must answer 201; a second run against the
		// same database would get 409 instead.
		for (String name : new String[] { "alice", "bob" }) {
			HttpResponse<String> made = send(request("/users").header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(user(name, ""))));
			assertEquals(201, made.statusCode(), made.body());
		}
		// a filter by the JSON field name answers only the rows it matches
		HttpResponse<String> alice = send(get("/users?Username=alice"));
		assertEquals(200, alice.statusCode(), alice.body());
		assertTrue(alice.body().contains("\"Username\":\"alice\"") && !alice.body().contains("bob") && !alice.body().contains("ADMIN"),
				alice.body());
		// sorted by the JSON field name, descending; the next link keeps the request's size and sort
		HttpResponse<String> first = send(get("/users?page=1&size=2&sort=Username,desc"));
		assertEquals(200, first.statusCode(), first.body());
		// bob appearing before alice proves the descending sort; with size 2 and three users,
		// ADMIN is pushed to page 2.
		assertTrue(first.body().indexOf("\"bob\"") < first.body().indexOf("\"alice\"") && !first.body().contains("ADMIN"), first.body());
		// Takes the Href of the link whose Rel is next from the links of the first page.
		Matcher next = Pattern.compile("\"Rel\":\"next\",\"Href\":\"([^\"]+)\"").matcher(first.body());
		assertTrue(next.find(), first.body());
		// The next link is absolute, so it is sent as given instead of through request(), which
		// would prefix api; the Auth header and timeout are therefore added by hand.
		HttpResponse<String> second = send(HttpRequest.newBuilder(URI.create(next.group(1))).header("Auth", token).timeout(Duration.ofSeconds(60)).GET());
		assertEquals(200, second.statusCode(), second.body());
		// The second page holds only the remaining row, ADMIN; Size still reports the requested 2,
		// and PageNumber is 2.
		assertTrue(second.body().contains("\"Username\":\"ADMIN\"") && second.body().contains("\"Size\":2")
				&& second.body().contains("\"PageNumber\":2") && !second.body().contains("alice") && !second.body().contains("bob"), second.body());
	}

	@Test
	void selfLinkKeepsAnEncodedAmpersandOfAFilterValue() throws Exception {
		// %26 is an encoded ampersand inside the filter value; the self link must keep it encoded,
		// or a client following the link would read it as a second parameter.
		HttpResponse<String> r = send(get("/users?Username=a%26b"));
		assertEquals(200, r.statusCode(), r.body());
		assertTrue(r.body().contains("/users?Username=a%26b\""), r.body());
	}

	@Test
	void deletingATaskOfANonNumericIdAnswersNotFound() throws Exception {
		// The id abc is not numeric; the API must answer 404 with the Unknown TaskID message.
		HttpResponse<String> r = send(request("/tasks/abc").DELETE());
		assertEquals(404, r.statusCode(), r.body());
		assertTrue(r.body().contains("Unknown TaskID"), r.body());
	}

	@Test
	void refusedUserCreatesAnswerTheUseCaseMessages() throws Exception {
		// Each case trips a different rule: an empty name gives 400, an existing name (ADMIN)
		// gives 409, and a phone number with a space gives 400.
		assertRefused(400, "UserName cannot be empty.", user("", ""));
		assertRefused(409, "User already exists.", user("ADMIN", ""));
		assertRefused(400, "PhoneNumber is invalid.", user("carol", "12 34"));
	}

	@Test
	void certificateUploadsReachTheController() throws Exception {
		Path keystore = dir.resolve("upload.p12");
		Path pem = dir.resolve("upload.pem");
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		// The keytool of the running JDK makes a self-signed RSA key pair in a PKCS12 keystore;
		// the next call exports its certificate in PEM form (-rfc) for the upload.
		run(keytool, "-genkeypair", "-alias", "up", "-keyalg", "RSA", "-dname", "CN=upload", "-storetype", "PKCS12",
				"-keystore", keystore.toString(), "-storepass", "changeit");
		run(keytool, "-exportcert", "-rfc", "-alias", "up", "-keystore", keystore.toString(), "-storepass", "changeit", "-file", pem.toString());
		// A real PEM certificate is accepted with 201; arbitrary text sent as the same file part
		// is refused with 400.
		HttpResponse<String> installed = send(upload("up-ok", Files.readAllBytes(pem)));
		assertEquals(201, installed.statusCode(), installed.body());
		assertTrue(installed.body().contains("Installed certificate successfully."), installed.body());
		HttpResponse<String> invalid = send(upload("up-bad", "not a certificate".getBytes(StandardCharsets.UTF_8)));
		assertEquals(400, invalid.statusCode(), invalid.body());
		assertTrue(invalid.body().contains("The certificate is invalid."), invalid.body());
	}

	@Test
	void emptyKeyStoreUploadKeepsTheLocalCertificate() throws Exception {
		java.security.KeyStore empty = java.security.KeyStore.getInstance("PKCS12");
		// load(null, null) initializes an empty keystore, so the stored file is a valid PKCS12
		// file with no entries.
		empty.load(null, null);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		empty.store(file, "changeit".toCharArray());
		// Ends in local, so upload sends a PUT, with the keystore password in the sslKeyPwd field;
		// any status of 400 or above counts as refused.
		HttpResponse<String> refused = send(upload("/certificates/local", "sslKeyPwd", "changeit", file.toByteArray()));
		assertTrue(refused.statusCode() >= 400, refused.body());
		HttpResponse<String> local = send(get("/certificates/local"));
		assertEquals(200, local.statusCode(), local.body());
		// The local certificate still names localhost after the refused upload, which shows the
		// empty keystore did not replace it.
		assertTrue(local.body().contains("\"IssuedTo\":\"localhost\""), local.body());
	}

	@Test
	void renamingAPlanToATakenNameWithASpaceIsRefused() throws Exception {
		String planB = null;
		for (String name : new String[] { "PlanA", "PlanB" }) {
			HttpResponse<String> made = send(request("/fwCompliancePlans").header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers
					.ofString("{\"PlanName\":\"" + name + "\",\"Description\":\"d\",\"Hosts\":[],\"HostGroups\":[],\"UpdateScheduleEnabled\":false}")));
			assertEquals(201, made.statusCode(), made.body());
			Matcher id = Pattern.compile("\"PlanId\":\"([^\"]+)\"").matcher(made.body());
			// After the loop, planB holds the id of the second plan; if no PlanId is found, it
			// holds the response body instead.
			planB = id.find() ? id.group(1) : made.body();
		}
		HttpResponse<String> renamed = send(request("/fwCompliancePlans/" + planB).header("Content-Type", "application/json")
				.method("PATCH", HttpRequest.BodyPublishers.ofString("{\"PlanName\":\" PlanA\"}")));
		assertEquals(409, renamed.statusCode(), renamed.body());
	}

	@Test
	void taskHistoryDetailKeepsTheDialogFieldsOfItsSelectedHosts() throws Exception {
		try (var c = TestSupport.connect(s.ds, s.dbName)) {
			// The history row goes straight into the table over JDBC with id 9001; its metadata
			// holds one selected host with checked, status, host, ipmiPassword, taskId and
			// instanceId.
			c.createStatement().execute("INSERT INTO task_history (id, task_id, task_name, task_status, arguments, metadata) VALUES "
					+ "(9001, '9001', 'Reboot', 2, '{}', '{\"command\":\"Reboot\",\"selectedHosts\":[{\"id\":7,\"checked\":true,"
					+ "\"host\":\"node1\",\"status\":\"Running\",\"ipmiPassword\":\"secret\",\"taskId\":42,\"instanceId\":1}]}')");
		}
		HttpResponse<String> r = send(get("/taskHistories/9001"));
		assertEquals(200, r.statusCode(), r.body());
		// The detail keeps checked and status, answers the host under hostName, and gives
		// ipmiPassword as null instead of the stored value.
		assertTrue(r.body().contains("\"checked\":true") && r.body().contains("\"status\":\"Running\"") && r.body().contains("\"hostName\":\"node1\"")
				&& r.body().contains("\"ipmiPassword\":null"), r.body());
	}

	@Test
	void fieldFilterReturnsPlainValuesOfTheDataMember() {
		// A Data list of plain strings has no fields to filter, so the assertion expects
		// processDataField to give back the same map even though the field list names "name".
		assertEquals(java.util.Map.of("Data", java.util.List.of("alpha", "beta")), com.velvera.ssm.server.web.rest.util.ObjectFieldFilterUtil
				.processDataField(java.util.Map.of("Data", java.util.List.of("alpha", "beta")), java.util.List.of("name")));
	}

	private static void assertRefused(int status, String message, String json) throws Exception {
		HttpResponse<String> r = send(request("/users").header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)));
		assertEquals(status, r.statusCode(), r.body());
		// Matches the exact Message field, so a refusal with the right status but another text
		// still fails.
		assertTrue(r.body().contains("\"Message\":\"" + message + "\""), r.body());
	}

	private static String user(String name, String phone) {
		// Built by string concatenation with no escaping, so names and phones must not contain
		// quotes. Every value is sent as a JSON string, including Enabled and the numbers, and
		// PhoneNumber is left out when the phone is empty.
		return "{\"Username\":\"" + name + "\",\"Password\":\"Abc12345\",\"Role\":\"Operator\",\"Timezone\":\"UTC\",\"Enabled\":\"true\","
				+ "\"RefreshInterval\":\"60\",\"RowsOfPerPage\":\"20\"" + (phone.isEmpty() ? "" : ",\"PhoneNumber\":\"" + phone + "\"") + "}";
	}

	/** POST certificates/trust as multipart/form-data: the alias and the file part sslCertFile. */
	private static HttpRequest.Builder upload(String alias, byte[] file) throws Exception {
		return upload("/certificates/trust", "alias", alias, file);
	}

	private static HttpRequest.Builder upload(String path, String field, String value, byte[] file) throws Exception {
		// The boundary comes from nanoTime so it is unlikely to appear in the file bytes. The
		// first part is the named form field; the second is the file, always sent as sslCertFile
		// named cert.pem.
		String boundary = "----ssm" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"\r\n\r\n" + value + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"sslCertFile\"; filename=\"cert.pem\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		// The file bytes are written raw between the part headers and the closing boundary, so
		// binary PKCS12 content goes through unchanged.
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The local certificate is replaced with PUT; the trust store upload uses POST.
		return request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.method(path.endsWith("local") ? "PUT" : "POST", HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
	}

	private static HttpRequest.Builder get(String path) {
		return request(path).GET();
	}

	private static HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create(api + path)).header("Auth", token).timeout(Duration.ofSeconds(60));
	}

	private static HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
		return CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static void run(String... command) throws Exception {
		// redirectOutput with a File starts the log afresh on each run, so the failure message
		// shows only the last keytool command's output.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
		// The && short-circuits, so exitValue is only called once the process has ended within the
		// 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0, () -> read(dir.resolve("keytool.log")));
	}

	private static HttpClient client() {
		try {
			// The 5-second connect timeout makes a connection attempt fail quickly while startWeb
			// is still polling a server that is not listening yet.
			return HttpClient.newBuilder().sslContext(trustAll()).connectTimeout(Duration.ofSeconds(5)).build();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
