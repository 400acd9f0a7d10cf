package com.velvera.ssm.common;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This class provides utility function to manage windows and linux service.
 */
public class ServiceUtil {

    /**
     * Get Service current status.
     *
     * @param aServiceName service name, such as [EventLog]
     * @return Service status current status.
     */
    public static IPluginState getServiceStatus(final String aServiceName) throws PluginExecutionException {
        // check service status
        if (PlatformUtil.isLinux()) {
            // On Linux the service's init script is run directly with "status", so the service
            // name must match a script file under /etc/init.d.
            List<String> checkServiceCmd = Arrays.asList(("/etc/init.d/" + aServiceName), "status");

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        } else {
            // The whole "sc query name" string is passed as one argument, so cmd /c parses it,
            // including any spaces in the service name.
            List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                    "sc query " + aServiceName);

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        }
    }//end of getServiceStatus()

    /**
     * Check service startup.
     *
     * @param aServiceName if service state to startup
     * @return boolean if service state to startup
     */
    public static boolean isServiceStartup(final String aServiceName) throws PluginExecutionException {
        IPluginState status = getServiceStatus(aServiceName);
        // Lowercasing with Locale.ENGLISH keeps "RUNNING" matchable whatever the default locale
        // is. The summary is read before the exit code is checked, so it must be non-null even
        // when the command fails.
        String summary = status.getSummary().toLowerCase(Locale.ENGLISH);
        // A failed status command reports "not started", so false here does not mean the service
        // is stopped or even exists.
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // "not running" also contains "running"
            if (summary.indexOf("running") >= 0 && summary.indexOf("not running") < 0) {
                return true;
            }
        } else {
            // windows service: "running" = start, "stopped" = stop
            if (summary.indexOf("running") >= 0) {
                return true;
            }
        }

        return false;
    }//end of isServiceStartup()

    /**
     * Check service stopped.
     *
     * @param aServiceName if service state to stopped
     * @return boolean if service state to stopped
     */
    public static boolean isServiceStopped(final String aServiceName) throws PluginExecutionException {
        IPluginState status = getServiceStatus(aServiceName);
        String summary = status.getSummary().toLowerCase(Locale.ENGLISH);
        // A failed status command also yields false here, so isServiceStartup and isServiceStopped
        // can both be false for the same service.
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // Either phrase counts as stopped, because Linux init scripts word the stopped state
            // differently.
            if ((summary.indexOf("not running") >= 0) || (summary.indexOf("stopped") >= 0)) {
                return true;
            }
        } else {
            // windows service: "running" = start, "stopped" = stop
            if (summary.indexOf("stopped") >= 0) {
                return true;
            }
        }

        return false;
    }//end of isServiceStopped()

    /**
     * Check target service is exists.
     *
     * @param aServiceName service name
     * @return true if the service exists
     */
    public static boolean hasService(final String aServiceName) throws PluginExecutionException {
        IPluginState status = getServiceStatus(aServiceName);
        // A failed status command is treated as the service not existing.
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // Unlike the start and stop checks, the summary is matched without lowercasing, so
            // these phrases must match case exactly.
            if (status.getSummary().indexOf("no such") >= 0) {
                return false;
            }
        } else {
            if (status.getSummary().indexOf("does not exist") >= 0) {
                return false;
            }
        }

        return true;
    }//end of hasService()

    /**
     * Start specified service.
     *
     * @param aServiceName service to startup
     * @return Service status
     */
    public static IPluginState startService(final String aServiceName) throws PluginExecutionException {
        if (PlatformUtil.isLinux()) {
            // The raw plugin state is returned, so callers must check its exit code themselves to
            // know whether the start worked.
            List<String> checkServiceCmd = Arrays.asList(("/etc/init.d/" + aServiceName), "start");

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        } else {
            List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                    "sc start " + aServiceName);

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        }
    }//end of startService()

    /**
     * Stop specified service.
     *
     * @param aServiceName service to stop
     * @return Service status
     */
    public static IPluginState stopService(final String aServiceName) throws PluginExecutionException {
        if (PlatformUtil.isLinux()) {
            List<String> checkServiceCmd = Arrays.asList(("/etc/init.d/" + aServiceName), "stop");

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        } else {
            List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                    "sc stop " + aServiceName);

            IPluginState status = PluginInvocater.execute(checkServiceCmd);
            return status;
        }
    }//end of stopService()
}//end of ServiceUtil
