package com.velvera.ssm.redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.TestSupport;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemPowerOnFailException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
        int port = TestSupport.freePort();
        Path script = stubs().resolve("redfish/redfish_bmc.py");
        Process bmc = new ProcessBuilder("python3", script.toString(), "--address", "127.0.0.1",
                "--port", String.valueOf(port), "--power", "On").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(bmc.getInputStream(), StandardCharsets.UTF_8));
            String banner = out.readLine();
            assertTrue(banner != null && banner.startsWith("Redfish stand-in on"), String.valueOf(banner));

            PowerStateHelper power = helper(port, "ADMIN");
            assertEquals(PowerState.ON, power.getPowerState());
            power.gracefulPowerOff();
            assertEquals(PowerState.OFF, power.getPowerState());
            power.powerOn();
            assertEquals(PowerState.ON, power.getPowerState());

            assertThrows(SystemPowerOnFailException.class, () -> helper(port, "wrong").powerOn());
        } finally {
            bmc.destroy();
            bmc.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static PowerStateHelper helper(int port, String password) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp("127.0.0.1").withPort(port)
                .withId("ADMIN").withPasswd(password).build();
        return new PowerStateHelper(RedfishResourceControllerProvider.get(), config);
    }

    static Path stubs() {
        Path dir = Paths.get("").toAbsolutePath();
        while (!Files.isDirectory(dir.resolve("stubs/redfish"))) {
            dir = dir.getParent();
        }
        return dir.resolve("stubs");
    }
}
