/*
 * Runs real IPMI 2.0 exchanges against a simulator process. Each test first calls startSimulator,
 * which picks a free loopback UDP port, writes a copy of lan.conf that names it, launches ipmi_sim
 * and polls until it answers. The test then builds a session controller from an
 * IPMIInterfaceConfig. The Process field is shared between startSimulator and stopSimulator, which
 * kills the simulator after each test. One test logs in and reads data over the session, and the
 * other checks that a wrong password gives no session.
 */
package com.velvera.ipmi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.ipmi.connection.DefaultSessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * RMCP+ sessions against the OpenIPMI BMC simulator (ipmi_sim, Debian package openipmi) configured by
 * stubs/ipmi_sim, started here on a free loopback UDP port. Fails when ipmi_sim is not installed.
 */
@Timeout(value = 90, unit = TimeUnit.SECONDS)
class RMCPPlusSessionSimulatorTest
{
    /**
     * JUnit gives each test a fresh directory here. It holds the patched lan.conf, the simulator's
     * state directory and its log.
     */
    @TempDir
    Path dir;

    @Test
    void opensSessionReadsDeviceIdGuidAndSelInfoAndCloses() throws Exception
    {
        IPMIInterfaceConfig config = config(startSimulator(), "ADMIN");
        SessionControllerHandler handler = DefaultSessionControllerHandler.get();
        ISessionController session = IPMIVersion.getSessionController(config);
        assertInstanceOf(RMCPPlusSessionController.class, session, "the simulator speaks IPMI 2.0");
        // The handler opens the session. isLoginError is checked right after, so a failed login
        // shows up here and not in the first command.
        IPMIInterface iface = handler.createIPMIInterface(session, config, false);
        assertFalse(handler.isLoginError(session));

        // sim.emu: mc_add 0x20 0 no-device-sdrs 0x23 9 8 0x9f 0x1291 0xf02
        DeviceInfo device = new IPMIGlobalCommand(iface).getDevice();
        assertNotNull(device, "Get Device ID over the session");
        // These expected numbers are the mc_add arguments in the comment above: 0x1291, 0xf02 and
        // 9.
        assertEquals(0x1291, device.getManufacturerID());
        assertEquals(0x0F02, device.getProductID());
        assertEquals(9, device.getFirmwareRevision1());
        // lan.conf: guid a123456789abcdefa123456789abcdef
        assertArrayEquals(ByteUtility.hexToBytes("a123456789abcdefa123456789abcdef"),
                new IPMIMessagingCommand(iface).getSystemGUID());
        SELInfo sel = new IPMISELCommand(iface).getSELInfoModal();
        assertNotNull(sel, "Get SEL Info over the session");
        assertEquals(0, sel.getLogEntries());

        // closeSession reports whether the BMC confirmed the close. In the wrong-password test
        // nothing was opened, so the same call returns false there.
        assertTrue(session.closeSession(), "the BMC confirms Close Session");
    }

    @Test
    void wrongPasswordIsRefused() throws Exception
    {
        IPMIInterfaceConfig config = config(startSimulator(), "not-the-password");
        ISessionController session = IPMIVersion.getSessionController(config);
        // startup is called directly, without the handler, so a null result shows that the login
        // itself was refused.
        assertNull(session.startup(config), "no session with a wrong password");
        assertTrue(DefaultSessionControllerHandler.get().isLoginError(session));
        assertFalse(session.closeSession(), "nothing to close");
    }

    /**
     * Set by startSimulator and read by stopSimulator after each test. It stays null if a test
     * fails before the launch, and stopSimulator checks for that.
     */
    private Process simulator;

    private static IPMIInterfaceConfig config(int port, String password)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("127.0.0.1");
        config.setPort(port);
        config.setUserName("ADMIN");
        config.setPassword(password);
        // A short timeout with one retry keeps every failed exchange well inside the class's
        // 90-second limit.
        config.setTimeout(2);
        config.setRetry(1);
        return config;
    }

    /** Starts ipmi_sim on a free port and waits until it answers Get Channel Authentication Capabilities. */
    private int startSimulator() throws Exception
    {
        Path stubs = findStubs();
        int port;
        // Binding port 0 lets the OS choose a free UDP port. The socket is closed before the
        // launch so that ipmi_sim can bind the same port.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String lan = Files.readString(stubs.resolve("lan.conf"), StandardCharsets.UTF_8);
        String patched = lan.replaceAll("addr 127\\.0\\.0\\.1 \\d+", "addr 127.0.0.1 " + port);
        // If the regex matched nothing, the simulator would listen on the template's port and the
        // probe would time out. Failing here names the real cause.
        assertFalse(patched.equals(lan), "lan.conf has an addr line to rewrite");
        Path conf = Files.writeString(dir.resolve("lan.conf"), patched, StandardCharsets.UTF_8);
        // The -s argument below points at this directory, which is new in each test's temp folder.
        Files.createDirectories(dir.resolve("state"));
        // IOException here when ipmi_sim is missing: the test fails, it does not skip.
        simulator = new ProcessBuilder("ipmi_sim", "-c", conf.toString(), "-f", stubs.resolve("sim.emu").toString(),
                "-n", "-s", dir.resolve("state").toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("ipmi_sim.log").toFile()).start();
        // The probe makes one short attempt with an empty password. A non-null result from
        // supportsIPMI20 counts as the simulator answering.
        IPMIInterfaceConfig probe = config(port, "");
        probe.setTimeout(1);
        probe.setRetry(0);
        // Polls for up to 20 seconds, every 100 ms. A simulator that exits early fails at once
        // with its log, so the test does not wait out the deadline.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); System.nanoTime() < end;) {
            if (!simulator.isAlive()) {
                throw new AssertionError("ipmi_sim exited: " + log());
            }
            if (IPMIVersion.supportsIPMI20(probe) != null) {
                return port;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("ipmi_sim did not answer on port " + port + ": " + log());
    }

    @AfterEach
    void stopSimulator() throws InterruptedException
    {
        if (simulator != null) {
            // The wait after the forced kill is capped at 10 seconds so that teardown cannot hang,
            // and its result is not checked.
            simulator.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    private String log() throws IOException
    {
        // ipmi_sim's stdout and stderr both go to this file, so the failure messages carry the
        // simulator's own output.
        return Files.readString(dir.resolve("ipmi_sim.log"), StandardCharsets.UTF_8);
    }

    /** stubs/ipmi_sim of this checkout; the tests run in ssm-core. */
    private static Path findStubs()
    {
        // Walks up from the working directory towards the file system root and returns the first
        // stubs/ipmi_sim that holds lan.conf. It fails only when no ancestor has one.
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs").resolve("ipmi_sim");
            if (Files.isRegularFile(d.resolve("lan.conf"))) {
                return d;
            }
        }
        throw new AssertionError("stubs/ipmi_sim not found");
    }
}
