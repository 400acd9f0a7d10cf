package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.TestSupport;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;
import com.velvera.ssm.bmc.powercontrol.PowerDownCommand;
import com.velvera.ssm.bmc.powercontrol.PowerUpCommand;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemPowerOnFailException;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishHostDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The project's Redfish power control (PowerStateHelper through the Redfish controllers and session client) against
 * the Redfish BMC stand-in of stubs/redfish on a free loopback port: the stand-in's power state follows.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class RedfishPowerStandInTest {

    @Test
    void powersTheSystemOffAndOnThroughComputerSystemReset() throws Exception {
        // The port is only chosen here; the script binds it, and helper(port, ...) sends every
        // request to it.
        int port = TestSupport.freePort();
        Path script = stubs().resolve("redfish/redfish_bmc.py");
        // Error output is merged into standard output, so if python3 or the script fails at start,
        // its message is the line read below.
        Process bmc = new ProcessBuilder("python3", script.toString(), "--address", "127.0.0.1",
                "--port", String.valueOf(port), "--power", "On").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(bmc.getInputStream(), StandardCharsets.UTF_8));
            // readLine blocks until the script prints a line or exits, and no request is sent
            // before it; a null banner (stream ended) shows as "null" in the failure message.
            String banner = out.readLine();
            assertTrue(banner != null && banner.startsWith("Redfish stand-in on"), String.valueOf(banner));

            PowerStateHelper power = helper(port, "ADMIN");
            // --power On sets the starting state, so the first read is ON.
            assertEquals(PowerState.ON, power.getPowerState());
            power.gracefulPowerOff();
            assertEquals(PowerState.OFF, power.getPowerState());
            power.powerOn();
            assertEquals(PowerState.ON, power.getPowerState());

            // A fresh helper with the wrong password; its power-on must throw
            // SystemPowerOnFailException instead of returning.
            assertThrows(SystemPowerOnFailException.class, () -> helper(port, "wrong").powerOn());
        } finally {
            bmc.destroy();
            // waitFor's result is ignored, so a script that outlives 10 seconds does not fail the
            // test.
            bmc.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /**
     * What the REST power commands and the Redfish discovery do with a Redfish host: the BMC commands of the REDFISH
     * protocol power it down and up, and the discovery gets past the manageability check to the product-key check
     * (a licence check, which no key passes here). The clients use port 443, so the stand-in runs as root on 127.0.42.5.
     */
    @Test
    void powersARedfishHostThroughTheBmcCommandsAndDiscoversItUpToTheProductKeyCheck() throws Exception {
        // No --port and no --power are passed, so the script's defaults apply; the state is read
        // only after each command, so the test does not depend on the starting state.
        Process bmc = new ProcessBuilder("python3", stubs().resolve("redfish/redfish_bmc.py").toString(),
                "--address", "127.0.42.5").redirectErrorStream(true).start();
        try {
            String banner = new BufferedReader(new InputStreamReader(bmc.getInputStream(), StandardCharsets.UTF_8)).readLine();
            assertTrue(banner != null && banner.startsWith("Redfish stand-in on"), String.valueOf(banner));
            BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp("127.0.42.5").withId("ADMIN").withPasswd("ADMIN")
                    .withProtocol(BmcProtocol.REDFISH).build();
            // Used only to read the state back; the power changes go through the BMC commands
            // below.
            PowerStateHelper power = new PowerStateHelper(RedfishResourceControllerProvider.get(), config);

            BMCCommandProviderImpl.get().createCommand(config, PowerDownCommand.class).powerDown();
            assertEquals(PowerState.OFF, power.getPowerState());
            BMCCommandProviderImpl.get().createCommand(config, PowerUpCommand.class).powerUp();
            assertEquals(PowerState.ON, power.getPowerState());

            // The summaries are compared in full: the right password gets past login to the
            // product-key message, and the wrong one stops at the login message.
            assertEquals("Product key incorrect or not found.", discover("ADMIN").getSummary());
            assertEquals("Login to the BMC failed.", discover("wrong").getSummary());
        } finally {
            bmc.destroy();
            bmc.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /**
     * Only the password varies, while the address and the user ADMIN are fixed; getByName on an IP
     * literal parses it without a name lookup.
     */
    private static IPluginState discover(String password) throws Exception {
        return new RedfishHostDiscovery(RedfishOptions.newOption().withInetAddr(InetAddress.getByName("127.0.42.5"))
                .withIpmiId("ADMIN").withIpmiPwd(password)).discoverHost();
    }

    /**
     * Unlike the second test, this sets the port, so requests go to the free port the script was
     * started on and not to the client's default.
     */
    private static PowerStateHelper helper(int port, String password) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp("127.0.0.1").withPort(port)
                .withId("ADMIN").withPasswd(password).build();
        return new PowerStateHelper(RedfishResourceControllerProvider.get(), config);
    }

    /**
     * Walks up from the working directory, so the nearest ancestor that has stubs/redfish wins; if
     * none has it, getParent returns null at the root and the next resolve throws
     * NullPointerException.
     */
    static Path stubs() {
        Path dir = Paths.get("").toAbsolutePath();
        while (!Files.isDirectory(dir.resolve("stubs/redfish"))) {
            dir = dir.getParent();
        }
        return dir.resolve("stubs");
    }
}
