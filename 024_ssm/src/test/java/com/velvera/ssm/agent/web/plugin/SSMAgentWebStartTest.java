package com.velvera.ssm.agent.web.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.common.DBEncryptorUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent web UI with its stand-alone launcher (SSMAgentWebStart, as the agent_web plugin
 * does inside the agent) on a free HTTPS port, with a self-signed key store made by the JDK's
 * keytool and the sign-in password set as the change_user option stores it
 * (DBEncryptorUtil.encryptByAESAndBase64). Checks the sign-in page, the error of a wrong password,
 * and that the right password leads to the health page.
 */
class SSMAgentWebStartTest {

    private static final String USER = "ADMIN";
    private static final String PASSWORD = "Agent#Web1";
    private static final String KEYSTORE_PASSWORD = "agent-web-test";

    @Test
    @Timeout(value = 180, unit = TimeUnit.SECONDS)
    void signInPageRefusesAWrongPasswordAndLetsTheUserIn(@TempDir Path plugin) throws Exception {
        int port = freePort();
        Path keystore = plugin.resolve("certificates").resolve(".keystore");
        Files.createDirectories(keystore.getParent());
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "agent", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                .redirectErrorStream(true).redirectOutput(plugin.resolve("keytool.log").toFile()).start();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS) && keytool.exitValue() == 0, "keytool failed");

        // The launcher and the application read agentweb.properties from the class path first; this
        // test's copy (on this port, with a password set) sits in test-classes, ahead of the module's.
        Properties prop = new Properties();
        try (InputStream in = SSMAgentWebStart.class.getResourceAsStream("/agentweb.properties")) {
            prop.load(in);
        }
        prop.setProperty("sslPort", String.valueOf(port));
        prop.setProperty("keystorePassword", KEYSTORE_PASSWORD);
        prop.setProperty("username", USER);
        prop.setProperty("password", DBEncryptorUtil.encryptByAESAndBase64(PASSWORD));
        Path testConfig = Paths.get(SSMAgentWebStartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve(SSMAgentWebStart.DEFAULT_CONFIG_FILENAME);
        try (var out = Files.newOutputStream(testConfig)) {
            prop.store(out, "written by SSMAgentWebStartTest");
        }

        try {
            assertNotNull(SSMAgentWebStart.startServer(plugin.toString()), "the web application did not start");
            HttpClient client = HttpClient.newBuilder().sslContext(trustAll()).cookieHandler(new CookieManager())
                    .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(20)).build();
            String origin = "https://localhost:" + port;
            URI base = URI.create(origin + SSMAgentWebStart.DEFAULT_CONTEXT_PATH + "/");

            HttpResponse<String> login = client.send(HttpRequest.newBuilder(base).timeout(Duration.ofSeconds(60)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, login.statusCode());
            assertTrue(login.uri().getPath().endsWith("/login"), login.uri().toString());
            assertTrue(login.body().contains("name=\"username\"") && login.body().contains("name=\"password\""), login.body());

            HttpResponse<String> wrong = signIn(client, login, origin, "wrong-password");
            assertEquals(200, wrong.statusCode());
            assertTrue(wrong.uri().getPath().endsWith("/login"), wrong.uri().toString());
            assertTrue(wrong.body().contains("feedbackPanelERROR"), wrong.body());
            assertTrue(wrong.body().contains("Invalid user name or password."), wrong.body());

            HttpResponse<String> health = signIn(client, wrong, origin, PASSWORD);
            assertEquals(200, health.statusCode());
            assertFalse(health.uri().getPath().endsWith("/login"), health.uri().toString());
            assertTrue(health.body().contains("Sign out") && health.body().contains(">" + USER + "<"), health.body());
        } finally {
            // stopServer gives the server 500 ms to stop gracefully and ends the JVM if that fails,
            // which an open keep-alive connection of the client makes it do: close them first.
            closeConnections();
            SSMAgentWebStart.stopServer();
            Files.deleteIfExists(testConfig);
        }
    }

    /** Posts the sign-in form of the given page, as the browser does (same origin). */
    private static HttpResponse<String> signIn(HttpClient client, HttpResponse<String> page, String origin, String password)
            throws Exception {
        Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        URI action = page.uri().resolve(m.group(1).replace("&amp;", "&"));
        String form = "username=" + URLEncoder.encode(USER, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&signIn=Sign+in";
        return client.send(HttpRequest.newBuilder(action).timeout(Duration.ofSeconds(90))
                .header("Content-Type", "application/x-www-form-urlencoded").header("Origin", origin)
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static void closeConnections() throws Exception {
        Field field = SSMAgentWebStart.class.getDeclaredField("server");
        field.setAccessible(true);
        Server server = (Server) field.get(null);
        if (server != null) {
            for (Connector connector : server.getConnectors()) {
                connector.getConnectedEndPoints().forEach(EndPoint::close);
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The test's key store is self-signed, so the client accepts any server certificate. */
    private static SSLContext trustAll() throws Exception {
        TrustManager tm = new X509ExtendedTrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }
            public void checkServerTrusted(X509Certificate[] c, String a) { }
            public void checkClientTrusted(X509Certificate[] c, String a, Socket s) { }
            public void checkServerTrusted(X509Certificate[] c, String a, Socket s) { }
            public void checkClientTrusted(X509Certificate[] c, String a, SSLEngine e) { }
            public void checkServerTrusted(X509Certificate[] c, String a, SSLEngine e) { }
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, new TrustManager[] { tm }, new SecureRandom());
        return ctx;
    }
}
