/*
 * Checks the chassis controller through the Redfish session client against a throwaway HTTPS
 * server. The server gets a key pair made by the JDK's keytool in a temporary directory and
 * listens on a free loopback port. Its single handler grants a session token for the expected
 * credentials, refuses any other request without that token, serves one fixed chassis document,
 * and answers 404 for every other path. The test builds a BMC config pointing at that port,
 * obtains the controller from the provider, and checks board ID, GUID and intrusion state against
 * the JSON before asking for a sensor the server does not have.
 */
package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intel.podm.common.types.actions.IntrusionType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The chassis controller (its board ID, GUID and intrusion sensor, a missing resource) through the Redfish session
 * client against a small self-signed HTTPS Redfish service on a free loopback port.
 */
class ChassisResourceControllerHttpsTest {
    /**
     * Returned in X-Auth-Token by a successful session POST; every other request must send exactly
     * this value or get 401.
     */
    private static final String TOKEN = "tok-42";
    /**
     * The fields checked: BoardID sits under the Oem object, UUID becomes the GUID, and
     * PhysicalSecurity.IntrusionSensor "Normal" maps to IntrusionType.NORMAL.
     */
    private static final String CHASSIS = "{\"@odata.id\":\"/redfish/v1/Chassis/1\","
            + "\"@odata.type\":\"#Chassis.v1_14_0.Chassis\",\"Id\":\"1\",\"Name\":\"Chassis\","
            + "\"ChassisType\":\"RackMount\",\"SerialNumber\":\"SN-123\",\"PartNumber\":\"PN-9\","
            + "\"AssetTag\":\"TAG-7\",\"UUID\":\"00000000-0000-0000-0000-0000000000AB\","
            + "\"PhysicalSecurity\":{\"IntrusionSensor\":\"Normal\"},"
            + "\"Oem\":{\"Supermicro\":{\"BoardID\":\"0x1b0e\"}}}";
    /**
     * Redfish error body for 404; the handler also reuses it for 401 by swapping "not found" for
     * "unauthorized".
     */
    private static final String NOT_FOUND = "{\"error\":{\"code\":\"Base.v1_4_0.ResourceMissingAtURI\","
            + "\"message\":\"not found\",\"@Message.ExtendedInfo\":[{\"Message\":\"The resource is missing.\"}]}}";

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void readsTheChassisThroughTheControllerAndRaisesNotFoundFor404(@TempDir Path dir) throws Exception {
        // Stopped in finally with zero delay, so a failed assertion does not leave the server
        // thread running.
        HttpsServer server = startServer(dir);
        try {
            // The port is read back from the server because it was bound to port 0; the id and
            // password are the pair the session handler accepts.
            BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp("127.0.0.1")
                    .withPort(server.getAddress().getPort()).withId("admin").withPasswd("secret").build();
            ChassisResourceController controller =
                    RedfishResourceControllerProvider.get().provide(ChassisResourceController.class, config);

            assertEquals("0x1b0e", controller.getBoardId());
            assertEquals("00000000-0000-0000-0000-0000000000AB", controller.getGUID());
            assertEquals(IntrusionType.NORMAL, controller.getPhysicalSecurity().get().getIntrusionSensor());

            // The sensor path matches no handler branch, so the server answers 404 with NOT_FOUND,
            // which the controller must raise as ResourceNotFoundException.
            assertThrows(ResourceNotFoundException.class,
                    () -> controller.getSensorResource(URI.create("/redfish/v1/Chassis/1/Sensors/Missing")));
        } finally {
            server.stop(0);
        }
    }

    /** Opens a session for admin/secret, serves Chassis/1 to that session's token, and 404 for the rest. */
    private static HttpsServer startServer(Path dir) throws Exception {
        Path store = dir.resolve("bmc.p12");
        // Runs keytool from the JDK that runs the test (java.home) to make a PKCS12 store with an
        // RSA 2048 key valid for two days; inheritIO puts keytool's output in the test log.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A nonzero keytool exit fails here before a missing or broken store is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // A server context only needs key managers to present its certificate; passing null trust
        // managers and null random selects the defaults.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            // The body is read first on every request, even requests that do not use it.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            // Only a session POST whose body contains both quoted credentials gets 201 with the
            // token and a Location header; any other body gets 401.
            if ("POST".equals(method) && path.equals("/redfish/v1/SessionService/Sessions")) {
                if (body.contains("\"admin\"") && body.contains("\"secret\"")) {
                    ex.getResponseHeaders().add("X-Auth-Token", TOKEN);
                    ex.getResponseHeaders().add("Location", "/redfish/v1/SessionService/Sessions/7");
                    reply(ex, 201, "{\"Id\":\"7\"}");
                } else {
                    reply(ex, 401, NOT_FOUND.replace("not found", "unauthorized"));
                }
            } else if (!TOKEN.equals(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
                reply(ex, 401, NOT_FOUND.replace("not found", "unauthorized"));
            } else if ("GET".equals(method) && path.equals("/redfish/v1/Chassis/1")) {
                reply(ex, 200, CHASSIS);
            } else {
                // Any authenticated request other than GET of Chassis/1 ends here with 404.
                reply(ex, 404, NOT_FOUND);
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange ex, int status, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        // The length is the UTF-8 byte count, not the string length, so the announced
        // Content-Length matches what is written; close then ends the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
