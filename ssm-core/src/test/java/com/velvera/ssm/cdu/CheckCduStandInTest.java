/*
 * Starts two Python servers from stubs/cdu on separate loopback addresses before the tests and
 * ends them afterwards, then runs CheckCdu.execute with engine-style arguments against each and
 * checks the exit code and summary it returns. One server reports a healthy unit; the other is
 * started with a device value that marks the left pump as failed, so the same check yields OK for
 * one address and CRITICAL for the other. A second test drives the retrying HTTP wrapper with a
 * dynamic proxy client that times out once, with no server involved. The whole class must finish
 * within sixty seconds.
 */
package com.velvera.ssm.cdu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpClientWithRetrying;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * CheckCdu as the engine runs it (IEmbeddedJava.execute) against two CDU stand-ins of stubs/cdu at the HTTPS port
 * 443 of loopback addresses (the CDU client takes no port): a healthy one and one with a failed pump.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CheckCduStandInTest {
    /**
     * Separate loopback addresses let both servers listen on port 443 at once, since the client is
     * given only an address.
     */
    private static final String HEALTHY = "127.0.32.5";
    private static final String FAILED = "127.0.32.6";
    /**
     * Each started process is recorded here before its banner is checked, so stop ends it even if
     * that assertion fails.
     */
    private static final List<Process> CDUS = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        start(HEALTHY);
        // The extra arguments go straight to cdu.py; with this one the unit named "Pump Left"
        // reports NG, which the test below expects to appear as "Pump 1 (Left) - Error."
        start(FAILED, "--device", "Pump Left=NG");
    }

    private static void start(String address, String... values) throws Exception {
        Path dir = Paths.get("").toAbsolutePath();
        // Walks up from the working directory until a folder holding stubs/cdu is found, so the
        // test runs from the module or from a parent; with no such folder, getParent reaches null
        // and the loop ends with a NullPointerException.
        while (!Files.isDirectory(dir.resolve("stubs/cdu"))) {
            dir = dir.getParent();
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", dir.resolve("stubs/cdu/cdu.py").toString(),
                "--address", address));
        cmd.addAll(Arrays.asList(values));
        // Merging stderr into stdout makes the first line read either the banner or whatever error
        // the script printed first.
        Process cdu = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        CDUS.add(cdu);
        // Reading the first line blocks until the server has printed it, which is the readiness
        // signal; the assertion message shows the line that came instead, or null if the process
        // ended without output.
        String banner = new BufferedReader(new InputStreamReader(cdu.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue(banner != null && banner.startsWith("CDU stand-in on"), String.valueOf(banner));
    }

    @AfterAll
    static void stop() throws InterruptedException {
        for (Process p : CDUS) {
            p.destroy();
            // Waits at most ten seconds per process, so teardown cannot hang on a server that
            // ignores the signal.
            p.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static IPluginState check(String address, String password) {
        // Arguments as the engine passes them: -i the address, -a the user, -p the password, with
        // the user fixed.
        return new CheckCdu().execute(new String[] {"-i", address, "-a", "ADMIN", "-p", password});
    }

    @Test
    void reportsOkForAHealthyCduAndCriticalNamingTheFailedUnit() {
        IPluginState ok = check(HEALTHY, "ADMIN");
        assertEquals(ExitCodeEnum.OK, ok.getExitCode(), ok.getSummary());
        assertTrue(ok.getSummary().startsWith("CDU is OK"), ok.getSummary());

        IPluginState failed = check(FAILED, "ADMIN");
        assertEquals(ExitCodeEnum.CRITICAL, failed.getExitCode(), failed.getSummary());
        assertTrue(failed.getSummary().contains("Critical items: Pump 1 (Left) - Error."), failed.getSummary());

        // A wrong password against the healthy server gives CRITICAL with this exact summary, not
        // a thrown exception.
        IPluginState refused = check(HEALTHY, "wrong");
        assertEquals(ExitCodeEnum.CRITICAL, refused.getExitCode());
        assertEquals("Invalid user name or password.", refused.getSummary());
    }

    /** The CDU client's retrying wrapper, made without its setters, retries a timed-out call. */
    @Test
    void retryingClientWithoutSettersRetriesATimeout() throws Exception {
        // A one-element array, so the lambda can increment the count.
        int[] calls = {0};
        HttpClient inner = (HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(), new Class<?>[] {HttpClient.class},
                (proxy, method, args) -> {
                    // The first call (count 0) throws a wrapped SocketTimeoutException and every
                    // later call returns null, so a null result with a count of 2 proves exactly
                    // one retry.
                    if (calls[0]++ == 0) {
                        throw new HttpClientException(new SocketTimeoutException("Read timed out"));
                    }
                    return null;
                });
        // Only the inner client and a URI are given, so the retry settings are whatever the
        // constructor leaves in place.
        assertNull(new HttpClientWithRetrying(inner, URI.create("https://" + HEALTHY)).doGet("/"));
        assertEquals(2, calls[0]);
    }
}
