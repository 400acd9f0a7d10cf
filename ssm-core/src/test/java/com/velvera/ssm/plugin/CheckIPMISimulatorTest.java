package com.velvera.ssm.plugin;

import static com.velvera.ssm.TestSupport.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.text.IPMIDiscover;
import com.velvera.ipmi.text.MOut;
import com.velvera.ssm.ipmi.connection.DefaultSessionControllerHandler;
import com.velvera.ssm.ipmi.command.sensor.IPMISensorCommand;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

/**
 * CheckIPMI as the engine runs it (IEmbeddedJava.execute), against the ipmi_sim BMC of stubs/ipmi_sim on
 * a loopback address at the IPMI port 623: its BMC commands come from the command lookup (the
 * META-INF/services lists). Fails when ipmi_sim is not installed.
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
public class CheckIPMISimulatorTest
{
    private static final String BMC = "127.0.21.1";

    @TempDir
    static Path dir;

    private static Process simulator;

    @BeforeAll
    static void startSimulator() throws Exception
    {
        simulator = startSimulator(dir, BMC, null);
    }

    /** ipmi_sim with stubs/ipmi_sim at the address, port 623 (its lan.conf's GUID unless guid is given), once it answers. */
    public static Process startSimulator(Path dir, String address, String guid) throws Exception
    {
        Path stubs = Paths.get("").toAbsolutePath();
        while (!Files.isRegularFile(stubs.resolve("stubs/ipmi_sim/lan.conf"))) {
            stubs = stubs.getParent();
        }
        stubs = stubs.resolve("stubs/ipmi_sim");
        String lan = Files.readString(stubs.resolve("lan.conf"), StandardCharsets.UTF_8)
                .replace(" 9623", " 623").replace("127.0.0.1", address)
                .replace("sh stubs/ipmi_sim/", "sh " + stubs + "/");
        if (guid != null) {
            lan = lan.replaceFirst("guid \\p{XDigit}+", "guid " + guid);
        }
        Files.createDirectories(dir);
        Path conf = Files.writeString(dir.resolve("lan.conf"), lan, StandardCharsets.UTF_8);
        ProcessBuilder pb = new ProcessBuilder("ipmi_sim", "-c", conf.toString(), "-f",
                stubs.resolve("sim.emu").toString(), "-n", "-p", "-s", dir.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("ipmi_sim.log").toFile());
        pb.environment().put("TMPDIR", dir.toString()); // the chassis power state file
        Process started = pb.start();
        IPMIInterfaceConfig probe = new IPMIInterfaceConfig();
        probe.setIp(address);
        probe.setTimeout(1);
        probe.setRetry(0);
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); IPMIVersion.supportsIPMI20(probe) == null;) {
            assertTrue(started.isAlive() && System.nanoTime() < end,
                    () -> "ipmi_sim does not answer: " + read(dir.resolve("ipmi_sim.log")));
            Thread.sleep(100);
        }
        return started;
    }

    @AfterAll
    static void stopSimulator() throws InterruptedException
    {
        if (simulator != null) {
            simulator.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static IPluginState check(String password, String type)
    {
        return new CheckIPMI().execute(new String[] {"-i", BMC, "-a", "ADMIN", "-p", password, "-t", type});
    }

    @Test
    void powersTheSimulatorUpAndDownAndReportsItsState() throws Exception
    {
        IPluginState up = check("ADMIN", "2");
        assertEquals(ExitCodeEnum.OK, up.getExitCode(), up.getSummary());
        assertEquals("1", read(dir.resolve("ipmi_sim-" + BMC + ".power")).trim());

        // lan.conf: guid a123456789abcdefa123456789abcdef
        IPluginState on = check("ADMIN", "0");
        assertEquals(ExitCodeEnum.OK, on.getExitCode(), on.getSummary());
        assertTrue(on.getSummary().contains("IPMI GUID = A1 23 45 67 89 AB CD EF"), on.getSummary());

        // at DEBUG the sensor command also asks the ACPI power state, which ipmi_sim lacks; the engine logs INFO
        ((Logger) LoggerFactory.getLogger(IPMISensorCommand.class)).setLevel(Level.INFO);
        // sim.emu: sensor 1 "CPU Temp", 40h = 64 degrees C, upper critical 5Ah = 90
        IPluginState sensors = check("ADMIN", "9");
        assertEquals(ExitCodeEnum.OK, sensors.getExitCode(), sensors.getSummary());
        assertEquals("CPU_Temp=64degreeC;0;0;0;90", sensors.getPerfData());

        assertEquals(ExitCodeEnum.OK, check("ADMIN", "1").getExitCode());
        IPluginState off = check("ADMIN", "0");
        assertEquals(ExitCodeEnum.CRITICAL, off.getExitCode());
        assertTrue(off.getSummary().endsWith("System is power off."), off.getSummary());
    }

    @Test
    void wrongPasswordGivesTheLoginError()
    {
        IPluginState state = check("not-the-password", "0");
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertTrue(state.getSummary().contains("Both username and password must be correct."), state.getSummary());
        assertFalse(state.getSummary().contains("IPMI GUID"), state.getSummary());
    }

    /** ipmi_sim answers Cold Reset with "Invalid Command" (C1h); the command reports that answer. */
    @Test
    void coldResetReportsTheBmcAnswer()
    {
        IPluginState reset = check("ADMIN", "11");
        assertEquals(ExitCodeEnum.CRITICAL, reset.getExitCode());
        assertTrue(reset.getSummary().contains("Cold Reset failed: Invalid Command"), reset.getSummary());
    }

    /** An upper-critical event of CPU Temp in the SEL: the SEL health check (sel_filter_severity.json) reports it. */
    @Test
    void selHealthReportsACriticalEvent() throws Exception
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(BMC);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        ISessionController session = IPMIVersion.getSessionController(config);
        // record type 02h, BMC 20h, temperature (01h) sensor 1, threshold assertion 09h (upper critical going high): 60h over 5Ah
        assertTrue(new IPMISELCommand(DefaultSessionControllerHandler.get().createIPMIInterface(session, config, false))
                .addSEL(ByteUtility.hexToBytes("0000020000000020000401010159605a")));
        session.closeSession();
        ((Logger) LoggerFactory.getLogger(IPMISensorCommand.class)).setLevel(Level.INFO);
        IPluginState sel = new CheckIPMI().execute(new String[] {"-i", BMC, "-a", "ADMIN", "-p", "ADMIN", "-sh"});
        assertEquals(ExitCodeEnum.CRITICAL, sel.getExitCode(), sel.getSummary());
        assertTrue(sel.getSummary().contains("CRITICAL, Temperature, Upper Critical - going high"), sel.getSummary());
    }

    /** IPMIDiscover over the simulator and an address without a BMC, run as the text commands run (execute, ADMIN/ADMIN). */
    @Test
    void discoveryCountsTheSimulator()
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(BMC);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        IPMIDiscover discover = new IPMIDiscover();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MOut.redirect(discover, new PrintStream(out, true, StandardCharsets.UTF_8));
        assertEquals(0, discover.execute(config, new String[] {BMC, "127.0.21.2", "-pt", "2000", "-ct", "1"}));
        discover.updateState(0);
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("Total devices: 1\n"), out.toString(StandardCharsets.UTF_8));
    }

    /** Without -pt the scan waits for ping to end and still finds the simulator. */
    @Test
    void discoveryWithoutProcessTimeoutCountsTheSimulator()
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(BMC);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        IPMIDiscover discover = new IPMIDiscover();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MOut.redirect(discover, new PrintStream(out, true, StandardCharsets.UTF_8));
        assertEquals(0, discover.execute(config, new String[] {BMC, BMC}));
        discover.updateState(0);
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("Total devices: 1\n"), out.toString(StandardCharsets.UTF_8));
    }
}
