package com.velvera.ssm.agent.web.plugin;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.receiveMail;
import static com.velvera.ssm.TestSupport.template;
import static com.velvera.ssm.TestSupport.trustAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.storage.jbod.internal.AvagoXToolParser;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.net.CookieManager;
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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent as the README does (ssm-core/src/main/agent-home/bin/ssmagent.sh) in a copy of its home on
 * free ports, with this module's class path, so that its agent_web plugin serves the web UI on HTTPS. Sets
 * the sign-in password with the plugin's change_user action, then, as a browser: a wrong password is
 * refused, the right one opens the health page, each tab and configuration page opens, the system information
 * tree shows this machine's software under its labels, the version
 * dialog shows the agent's version, the alert configuration's test mail reaches a local SMTP listener and
 * the configuration saves to config/polling.properties, which restarts the notification polling; then the same save
 * in a browser, through the page's scripts.
 */
class SSMAgentWebPluginTest {

    private static final String PASSWORD = "Agent#Web1";

    @Test
    @Timeout(value = 300, unit = TimeUnit.SECONDS)
    void agentServesItsWebUi(@TempDir Path dir) throws Exception {
        Path template = template("ssm-core/src/main/agent-home");
        Path home = dir.resolve("home");
        int port = freePort();
        int webPort = freePort();
        copyTree(template, home);
        replace(home.resolve("agent.cfg"), "(?m)^([ \\t]*port[ \\t]+)5999[ \\t]*$", "$1" + port);
        replace(home.resolve("config/agentweb.properties"), "(?m)^sslPort=.*$", "sslPort=" + webPort);
        // healthImpl asks the in-band KCS library (stubs/native, built by ssmagent.sh) for the BMC's address
        replace(home.resolve("config/tmhealth.properties"), "(?m)^isKCSReady=.*$", "isKCSReady=true");
        // a password typed into the file by hand, not encrypted: it can't be decrypted (until change_user sets one)
        replace(home.resolve("config/agentweb.properties"), "(?m)^password=.*$", "password=" + PASSWORD);

        Path javaBin = Paths.get(System.getProperty("java.home"), "bin");
        ProcessBuilder pb = new ProcessBuilder("sh", template.resolve("bin/ssmagent.sh").toString(), "run")
                .redirectErrorStream(true).redirectOutput(dir.resolve("launcher.log").toFile());
        Map<String, String> env = pb.environment();
        env.put("AGENT_HOME", home.toString());
        env.put("AGENT_CP", System.getProperty("java.class.path"));
        env.put("ACTION_PORT", String.valueOf(freePort()));
        env.put("JAVA", javaBin.resolve("java").toString());
        env.put("JAR", javaBin.resolve("jar").toString());
        Process launcher = pb.start();
        String basePath = System.getProperty("jcheck_nrpe.basepath");
        try {
            // The server's client finds the key pair that the certificate tool made at the first start
            // (before the agent starts: once it listens, the files are whole).
            await(() -> canConnect(port), launcher);
            Path client = Files.createDirectories(dir.resolve("client/certificates"));
            for (String f : new String[] { "jchecknrpe.auth", "jchecknrpe.trust" }) {
                Files.copy(home.resolve("certificates/Server").resolve(f), client.resolve(f));
            }
            System.setProperty("jcheck_nrpe.basepath", client.getParent().toString());
            await(() -> canConnect(port) && canConnect(webPort), launcher);

            // A sign-in whose password doesn't decrypt either is refused.
            HttpClient first = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(new CookieManager())
                    .followRedirects(HttpClient.Redirect.NORMAL).build();
            String site = "https://localhost:" + webPort;
            URI signIn = URI.create(site + SSMAgentWebStart.DEFAULT_CONTEXT_PATH + "/login");
            await(() -> get(first, signIn, site).statusCode() == 200, launcher);
            HttpResponse<String> refused = first.send(HttpRequest.newBuilder(signIn).header("Origin", site)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("username=ADMIN&password=x")).build(), HttpResponse.BodyHandlers.ofString());
            assertTrue(refused.uri().getPath().endsWith("/login") && !refused.body().contains("Sign out"), refused.uri().toString());

            // the action needs the web's Spring context, which starts after the web's port opens
            IPluginState[] answer = new IPluginState[1];
            await(() -> (answer[0] = send(port, "change_user!ADMIN!" + PASSWORD)).getExitCode() == ExitCodeEnum.OK, launcher);
            IPluginState changed = answer[0];
            assertEquals(ExitCodeEnum.OK, changed.getExitCode(), changed.getSummary());
            assertEquals("User or Password successfully changed.", changed.getSummary());
            IPluginState user = send(port, "fetch_username");
            assertEquals("username:ADMIN,password:" + EncryptorUtil.encode(PASSWORD) + ",port:null,sslPort:" + webPort,
                    user.getSummary());

            HttpClient http = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(new CookieManager())
                    .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(20)).build();
            String origin = "https://localhost:" + webPort;
            // A path outside the web's context gets the server's 404 (RootUriHandler answers only the root).
            assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(origin + "/no-such-path")).timeout(Duration.ofSeconds(20))
                    .build(), HttpResponse.BodyHandlers.discarding()).statusCode());
            HttpResponse<String> login = get(http, URI.create(origin + SSMAgentWebStart.DEFAULT_CONTEXT_PATH + "/"), origin);
            assertTrue(login.uri().getPath().endsWith("/login"), login.uri().toString());
            HttpResponse<String> wrong = signIn(http, login, origin, "wrong-password");
            assertTrue(wrong.uri().getPath().endsWith("/login"), wrong.uri().toString());
            assertTrue(wrong.body().contains("Invalid user name or password."), wrong.body());
            HttpResponse<String> health = signIn(http, wrong, origin, PASSWORD);
            assertTrue(health.body().contains("Sign out") && health.body().contains(">Health Information<"), health.body());

            // The page (not the error page), and a pattern of what only it shows; flashBIOS answers with this
            // machine's result, which is the error page without an SMBIOS entry point.
            String[][] pages = { { "systemInfo", "Sign out" }, { "Report", "name=\"generate\"" },
                    { "powercontrol", "gracefulRebootRadio" }, { "alertConfig", "name=\"pollinginterval\"" },
                    { "MonitorItemConfig", "form-auto~detect" }, { "AccountSetting", "name=\"npassword\"" },
                    { "flashBIOS", "Sign out" }, { "troubleshooting", "Download all" }, { "healthImpl", "IPMI via KCS" },
                    { "wicket/bookmarkable/com.velvera.ssm.agent.web.debug.DebugPage", "DEBUG Mode is off" } };
            for (String[] page : pages) {
                HttpResponse<String> r = get(http, health.uri().resolve(page[0]), origin);
                assertEquals(200, r.statusCode(), page[0]);
                assertTrue(!r.uri().getPath().endsWith("/login") && Pattern.compile(page[1]).matcher(r.body()).find()
                        && (page[0].equals("flashBIOS") || !r.body().contains("class=\"error-page\"")), page[0] + ": " + r.body());
            }

            // The Debug page's switch turns DEBUG mode on: its label, and the home's log4j configuration.
            HttpResponse<String> debug = get(http, health.uri().resolve("wicket/bookmarkable/com.velvera.ssm.agent.web.debug.DebugPage"), origin);
            HttpResponse<String> on = ajax(http, debug, origin, "isDebug", null);
            assertTrue(on.body().contains("<b>DEBUG Mode is on</b>"), on.body());
            assertTrue(Files.readString(home.resolve("config/log4j.properties")).contains("log4j.logger.com.velvera.ssm=DEBUG"));

            // System information: a click on a software node shows this machine's rows under the node's title.
            HttpResponse<String> systemInfo = get(http, health.uri().resolve("systemInfo"), origin);
            assertTrue(systemInfo.body().contains("<span class=\"tree-label\">Operating System</span>"), systemInfo.body());
            String[][] nodes = { { "account", "Accounts", ">root<" }, { "os", "Operating System", ">" + System.getProperty("os.version") + "<" },
                    { "process", "Processes", ">" + ProcessHandle.current().pid() + "<" }, { "service", "Services", ">/etc/init.d/" },
                    { "timezone", "Time Zone", "Standard Name" } };
            for (String[] node : nodes) {
                HttpResponse<String> panel = clickNode(http, systemInfo, origin, node[0]);
                assertTrue(panel.body().contains("<div class=\"device-title\"><span>" + node[1] + "</span>")
                        && panel.body().contains(node[2]), node[0] + ": " + panel.body());
            }

            HttpResponse<String> version = ajax(http, health, origin, "versionLink", null);
            assertTrue(version.body().contains(Files.readString(home.resolve("version.properties"))
                    .replaceAll("(?s).*version=(\\S+).*", "$1")), version.body());

            // The alert configuration's test mail reaches a local SMTP listener; the save restarts the
            // notifier (change_alerts), whose polling rounds then write their log.
            try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                String fields = "polling=on&pollinginterval=10&log=on&maxbackupindex=5&mail=on&to=root%40localhost"
                        + "&from=agent%40localhost&smtp=127.0.0.1&port=" + smtp.getLocalPort() + "&encryption=0"
                        + "&trapreceiver=127.0.0.1&trapprotocol=0&authprotocol=0&privprotocol=0";
                CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveMail(smtp));
                HttpResponse<String> alert = get(http, health.uri().resolve("alertConfig"), origin);
                HttpResponse<String> sent = ajax(http, alert, origin, "form-sendTestMail", fields + "&sendTestMail=1");
                assertTrue(sent.body().contains("alert('The test mail is sent.')"), sent.body());
                assertTrue(mail.get(30, TimeUnit.SECONDS).contains("This is a test email from SD5."));
                HttpResponse<String> saved = ajax(http, alert, origin, "form-save", fields + "&save=1");
                assertEquals(200, saved.statusCode());
                assertTrue(Files.readString(home.resolve("config/polling.properties")).contains("pollinginterval=10"));
                await(() -> Files.exists(home.resolve("syslog/polling.csv")), launcher);
            }

            // The same save in a browser (Debian's chromium, driven by the puppeteer-core of ssm-core's build): the page's
            // script refuses an empty polling interval, then Save writes the typed one and shows its message.
            Path core = template.getParent().getParent().getParent().getParent().resolve("ssm-core");
            assumeTrue(Files.isExecutable(Paths.get("/usr/bin/chromium"))
                    && Files.isDirectory(core.resolve("target/node/node_modules/puppeteer-core")), "no chromium or puppeteer-core");
            ProcessBuilder node = new ProcessBuilder("node", core.resolve("src/test/browser/agentAlertConfig.js").toString(),
                    origin + SSMAgentWebStart.DEFAULT_CONTEXT_PATH + "/", PASSWORD, "45").redirectErrorStream(true);
            node.environment().put("NODE_PATH", core.resolve("target/node/node_modules").toString());
            Process browser = node.start();
            String out = new String(browser.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(0, browser.waitFor(), out);
            assertTrue(Files.readString(home.resolve("config/polling.properties")).contains("pollinginterval=45"), out);
        } finally {
            if (basePath == null) {
                System.clearProperty("jcheck_nrpe.basepath");
            } else {
                System.setProperty("jcheck_nrpe.basepath", basePath);
            }
            ProcessBuilder stop = new ProcessBuilder("sh", template.resolve("bin/ssmagent.sh").toString(), "stop")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            stop.environment().putAll(env);
            stop.start().waitFor(60, TimeUnit.SECONDS);
            if (!launcher.waitFor(30, TimeUnit.SECONDS)) {
                launcher.descendants().forEach(ProcessHandle::destroyForcibly);
                launcher.destroyForcibly();
            }
        }
    }

    /** A phy's zone group above 127 wraps to a byte, as the zperm table's group numbers do. */
    @Test
    void phyZoneGroupAbove127IsCastAsTheZpermTableIs() {
        Expander expander = new Expander();
        AvagoXToolParser.parseExpanderPhy(expander, new HashMap<>(), "0 4 x 12G 200 a b 5003048:0001ABCD c SAS 100\n");
        assertEquals((byte) 200, expander.getPort(4).getZperm());
    }

    private static IPluginState send(int port, String message) {
        return JCheckNrpeFactory.sendSSMPacketViaType3("127.0.0.1", port, 30, message);
    }

    /** A page; Wicket's browser-info page (troubleshooting asks for it) is posted back as its script does. */
    private static HttpResponse<String> get(HttpClient http, URI uri, String origin) throws Exception {
        HttpResponse<String> r = http.send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(90)).build(),
                HttpResponse.BodyHandlers.ofString());
        Matcher m = Pattern.compile("<form name=\"postback\"[^>]*action=\"([^\"]+)\"").matcher(r.body());
        return !m.find() ? r : http.send(HttpRequest.newBuilder(r.uri().resolve(m.group(1).replace("&amp;", "&")))
                .timeout(Duration.ofSeconds(90)).header("Content-Type", "application/x-www-form-urlencoded")
                .header("Origin", origin).POST(HttpRequest.BodyPublishers.ofString("")).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the sign-in form of the given page, as the browser does (same origin). */
    private static HttpResponse<String> signIn(HttpClient http, HttpResponse<String> page, String origin, String password)
            throws Exception {
        Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        String form = "username=ADMIN&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&signIn=Sign+in";
        return http.send(HttpRequest.newBuilder(page.uri().resolve(m.group(1).replace("&amp;", "&")))
                .timeout(Duration.ofSeconds(90)).header("Content-Type", "application/x-www-form-urlencoded")
                .header("Origin", origin).POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** The Ajax call the page binds to the component path (a click, or a submit with the form's fields). */
    private static HttpResponse<String> ajax(HttpClient http, HttpResponse<String> page, String origin, String path,
            String form) throws Exception {
        Matcher m = Pattern.compile("\"u\":\"([^\"]+-" + path + ")\"").matcher(page.body());
        assertTrue(m.find(), path + ": " + page.body());
        HttpRequest.Builder b = HttpRequest.newBuilder(page.uri().resolve(m.group(1))).timeout(Duration.ofSeconds(90))
                .header("Wicket-Ajax", "true").header("Wicket-Ajax-BaseURL", page.uri().getPath().replaceAll(".*/", ""))
                .header("Origin", origin);
        b = form == null ? b.GET() : b.header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A click on the system information tree's node of a device (its link has the class tree-sysinfo-<device>). */
    private static HttpResponse<String> clickNode(HttpClient http, HttpResponse<String> page, String origin, String device)
            throws Exception {
        Matcher link = Pattern.compile("id=\"(\\w+)\"[^>]*class=\"tree-sysinfo-" + device + "\"").matcher(page.body());
        assertTrue(link.find(), device + ": " + page.body());
        Matcher u = Pattern.compile("\"u\":\"[^\"]+?-(systemInfoPanel-[^\"]+)\",\"c\":\"" + link.group(1) + "\"").matcher(page.body());
        assertTrue(u.find(), device + ": " + page.body());
        return ajax(http, page, origin, u.group(1), null);
    }

    /** One SMTP session on the socket: the text of the mail it gets. */
    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void await(Condition condition, Process launcher) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
        while (!condition.holds()) {
            assertTrue(launcher.isAlive(), "the launcher ended");
            assertTrue(System.nanoTime() < end, "the agent did not start");
            Thread.sleep(250);
        }
    }

    private static void replace(Path file, String regex, String replacement) throws IOException {
        Files.writeString(file, Files.readString(file).replaceFirst(regex, replacement));
    }
}
