/*
 * Each public action first reads the power state and skips the request when the system is already
 * there; otherwise it posts a reset of the matching type and then polls through waitFor until the
 * state matches or that action's timeout runs out. Request errors are rewrapped into the
 * SystemPowerStateFailException subclass for that action, and a timeout throws the same subclass
 * with no cause. The system controller is taken from the provider for the configured BMC at every
 * use.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Powers the system on, off and through a restart over Redfish, and waits until the system reports
 * the wanted power state.
 */
public class PowerStateHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(PowerStateHelper.class);

    public static final int POWER_ON_TIMEOUT_MIN = 5;
    public static final int POWER_RESET_TIMEOUT_MIN = 10;
    public static final int GRACEFUL_POWER_OFF_TIMEOUT_MIN = 10;
    /**
     * Five seconds between polls, so a five-minute power-on wait reads the state at most about 60
     * times.
     */
    static final long POLLING_INTERVAL_MS = 5000L;

    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public PowerStateHelper(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    /**
     * The power state the system reports; FieldNotFoundException when it reports none.
     */
    public PowerState getPowerState() throws ResourceRequestException {
        return controller().getPowerState();
    }

    public void powerOn() throws SystemPowerStateFailException {
        try {
            if (getPowerState() == PowerState.ON) {
                return;
            }
            controller().reset("On");
        } catch (SystemPowerStateFailException e) {
            throw e;
        } catch (ResourceRequestException e) {
            throw new SystemPowerOnFailException("Failed to power on the system: " + e.getMessage(), e);
        }
        if (!waitFor(PowerState.ON, POWER_ON_TIMEOUT_MIN)) {
            throw new SystemPowerOnFailException(
                    String.format("The system did not power on within %d minutes.", POWER_ON_TIMEOUT_MIN));
        }
    }

    public void gracefulPowerOff() throws SystemPowerStateFailException {
        try {
            // Only OFF skips the request; any other reported state gets a GracefulShutdown.
            if (getPowerState() == PowerState.OFF) {
                return;
            }
            controller().reset("GracefulShutdown");
        } catch (SystemPowerStateFailException e) {
            throw e;
        } catch (ResourceRequestException e) {
            throw new SystemGracefulPowerOffFailException("Failed to shut down the system: " + e.getMessage(), e);
        }
        if (!waitFor(PowerState.OFF, GRACEFUL_POWER_OFF_TIMEOUT_MIN)) {
            throw new SystemGracefulPowerOffFailException(String.format(
                    "The system did not shut down within %d minutes.", GRACEFUL_POWER_OFF_TIMEOUT_MIN));
        }
    }

    /**
     * Restarts a running system gracefully and waits until it runs again; a system that is off is
     * powered on.
     */
    public void gracefulReboot() throws SystemPowerStateFailException {
        try {
            // An off system is powered on instead, so the wait is the five-minute power-on
            // timeout, not the ten-minute restart timeout.
            if (getPowerState() == PowerState.OFF) {
                powerOn();
                return;
            }
            controller().reset("GracefulRestart");
        } catch (SystemPowerStateFailException e) {
            throw e;
        } catch (ResourceRequestException e) {
            throw new SystemPowerResetFailException("Failed to restart the system: " + e.getMessage(), e);
        }
        if (!waitFor(PowerState.ON, POWER_RESET_TIMEOUT_MIN)) {
            throw new SystemPowerResetFailException(
                    String.format("The system did not restart within %d minutes.", POWER_RESET_TIMEOUT_MIN));
        }
    }

    /**
     * Polls the power state until it is the expected one or the time is up; read failures on the
     * way (the BMC may be busy) are only logged.
     */
    private boolean waitFor(PowerState expected, int timeoutMin) {
        // The state is read before each pause and the loop ends once the clock passes the
        // deadline, so the last read comes before the deadline and the method can return up to one
        // pause plus one read after it.
        long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(timeoutMin);
        while (System.currentTimeMillis() < deadline) {
            try {
                if (getPowerState() == expected) {
                    return true;
                }
            } catch (ResourceRequestException e) {
                // Logged at debug level with the BMC address; the wait goes on, and only the
                // deadline ends it.
                LOGGER.debug("Failed to read the power state of {}", bmcConfig.getIp(), e);
            }
            ThreadUtil.sleep(POLLING_INTERVAL_MS);
        }
        return false;
    }

    private SystemResourceController controller() {
        return provider.provide(SystemResourceController.class, bmcConfig);
    }
}
