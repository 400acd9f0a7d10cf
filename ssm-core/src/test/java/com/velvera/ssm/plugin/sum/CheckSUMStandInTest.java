/*
 * Runs CheckSUM end to end against a local ipmi_sim BMC. Setup copies the sum script from
 * stubs/sum into a temporary SSM_HOME and points the SSM_HOME system property at it. It then
 * rewrites the simulator's lan.conf for this test's loopback address and port 623, starts
 * ipmi_sim, and polls until it answers IPMI 2.0. The tests add an SEL event with ipmitool, read
 * and clear the log through CheckSUM, try a wrong password, and pass a two-host list whose second
 * host does not answer. The simulator and the SEL persist across both tests, and teardown kills
 * the process and clears SSM_HOME.
 */
package com.velvera.ssm.plugin.sum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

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

/**
 * CheckSUM on a host list, as the engine runs it (IEmbeddedJava.execute), through the SUM stand-in of stubs/sum
 * (installed under SSM_HOME/shared/sum) against the ipmi_sim BMC of stubs/ipmi_sim at 127.0.32.2:623.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class CheckSUMStandInTest {
    /**
     * Its own loopback address, so this simulator does not collide with other simulator tests on
     * port 623.
     */
    private static final String BMC = "127.0.32.2";

    /**
     * Static, so one temporary directory holds the simulator state, SSM_HOME and every run's
     * output for the whole class.
     */
    @TempDir
    static Path dir;

    private static Process simulator;

    @BeforeAll
    static void start() throws Exception {
        // Walks up from the working directory through its parents until a directory containing
        // stubs/sum is found, so the test runs from the module or the project root.
        Path stubs = Paths.get("").toAbsolutePath();
        while (!Files.isDirectory(stubs.resolve("stubs/sum"))) {
            stubs = stubs.getParent();
        }
        stubs = stubs.resolve("stubs");
        // The script goes to SSM_HOME/shared/sum/sum/sum, and the system property below makes this
        // temporary home the one CheckSUM reads.
        Path sum = Files.createDirectories(dir.resolve("home/shared/sum/sum")).resolve("sum");
        Files.copy(stubs.resolve("sum/sum"), sum);
        System.setProperty("SSM_HOME", dir.resolve("home").toString());

        String lan = Files.readString(stubs.resolve("ipmi_sim/lan.conf"), StandardCharsets.UTF_8)
                .replace(" 9623", " 623").replace("127.0.0.1", BMC)
                .replace("sh stubs/ipmi_sim/", "sh " + stubs.resolve("ipmi_sim") + "/");
        Path conf = Files.writeString(dir.resolve("lan.conf"), lan, StandardCharsets.UTF_8);
        ProcessBuilder pb = new ProcessBuilder("ipmi_sim", "-c", conf.toString(), "-f",
                stubs.resolve("ipmi_sim/sim.emu").toString(), "-n", "-p", "-s", dir.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("ipmi_sim.log").toFile());
        // TMPDIR sends the simulator's temporary files into dir, and they are deleted with it.
        pb.environment().put("TMPDIR", dir.toString());
        simulator = pb.start();
        IPMIInterfaceConfig probe = new IPMIInterfaceConfig();
        probe.setIp(BMC);
        probe.setTimeout(1);
        probe.setRetry(0);
        // Tries every 100 ms, each attempt with a 1 s timeout and no retry, until supportsIPMI20
        // returns non-null; the assertion fails if ipmi_sim has exited or 20 s have passed.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); IPMIVersion.supportsIPMI20(probe) == null;) {
            assertTrue(simulator.isAlive() && System.nanoTime() < end, "ipmi_sim does not answer");
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stop() throws InterruptedException {
        // Cleared so that later test classes in the same JVM do not resolve SSM_HOME to a deleted
        // directory.
        System.clearProperty("SSM_HOME");
        if (simulator != null) {
            simulator.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    /**
     * Each call gets a separate working directory, and the extras are appended after the host,
     * user and password options; for example sum("r2", "ADMIN", "-c", "ClearEventLog") produces
     * eight arguments.
     */
    private static IPluginState sum(String run, String password, String... more) {
        CheckSUM check = new CheckSUM();
        check.setWorkingDirectory(dir.resolve(run).toString());
        String[] args = {"-il", BMC, "-ul", "ADMIN", "-pl", password};
        String[] all = java.util.Arrays.copyOf(args, args.length + more.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return check.execute(all);
    }

    @Test
    void readsAndClearsTheEventLogOfTheBmc() throws Exception {
        // an event in the BMC's log (the temperature sensor of sim.emu)
        Path event = Files.writeString(dir.resolve("event.txt"), "0x04 0x01 0x01 0x6f 0x01 0x00 0x00\n");
        // Adds the event with ipmitool over lanplus, so the log is not empty before it is read; a
        // nonzero exit fails the test here.
        Process add = new ProcessBuilder("ipmitool", "-I", "lanplus", "-C", "3", "-H", BMC, "-U", "ADMIN", "-P", "ADMIN",
                "sel", "add", event.toString()).redirectErrorStream(true).start();
        assertEquals(0, add.waitFor());

        // The check writes the log to the -f name with ".<host>" appended, which is why the file
        // read next is sel.txt.127.0.32.2.
        IPluginState log = sum("r1", "ADMIN", "-c", "GetEventLog", "-f", dir.resolve("sel.txt").toString());
        assertEquals(ExitCodeEnum.OK, log.getExitCode(), log.getSummary());
        String saved = Files.readString(dir.resolve("sel.txt." + BMC));
        assertTrue(saved.contains("Temperature #0x01"), saved);

        // Clear, then read into a fresh file: the second read must report "SEL has no entries",
        // which shows the clear reached the BMC.
        IPluginState clear = sum("r2", "ADMIN", "-c", "ClearEventLog");
        assertEquals(ExitCodeEnum.OK, clear.getExitCode(), clear.getSummary());
        IPluginState empty = sum("r3", "ADMIN", "-c", "GetEventLog", "-f", dir.resolve("sel2.txt").toString());
        assertEquals(ExitCodeEnum.OK, empty.getExitCode(), empty.getSummary());
        assertTrue(Files.readString(dir.resolve("sel2.txt." + BMC)).contains("SEL has no entries"));

        // A wrong password must give CRITICAL, with the connection failure in the summary.
        IPluginState refused = sum("r4", "wrong", "-c", "ClearEventLog");
        assertEquals(ExitCodeEnum.CRITICAL, refused.getExitCode());
        assertTrue(refused.getSummary().contains("Unable to establish"), refused.getSummary());
    }

    @Test
    void reportsEveryHostOfAListInTheSummary() {
        // the second BMC of the list does not answer
        CheckSUM check = new CheckSUM();
        check.setWorkingDirectory(dir.resolve("r5").toString());
        IPluginState state = check.execute(new String[] {"-il", BMC + ",127.0.32.9", "-ul", "ADMIN,ADMIN",
                "-pl", "ADMIN,ADMIN", "-c", "ClearEventLog"});
        assertTrue(state.getSummary().contains("Clearing SEL"), state.getSummary());
        assertTrue(state.getSummary().contains("Unable to establish"), state.getSummary());
    }
}
