/*
 * Runs one power action (abort, power off, reboot or shutdown) chosen by -t, after the delay given
 * by -d. The Windows or Linux execution factory is picked from the os.name system property. An
 * absent delay defaults to 60, and a non-numeric delay returns UNKNOWN before any factory is
 * created. A missing or unrecognised type returns UNKNOWN with the list of valid codes. A
 * PowerControllerException from the action becomes CRITICAL with the exception's message.
 */
package com.velvera.ssm.agent.plugin.powercontrol;

import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.powercontrol.ExecutionFactoryAware;
import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;
import com.velvera.ssm.powercontrol.internal.LinuxExecutionFactory;
import com.velvera.ssm.powercontrol.internal.WindowsExecutionFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PowerControl plugin implements all the supported commands for powering control
 * <p/>
 * -d: the delay second
 * -t: the power control command type.
 * <br>0:Abort
 * <br>1:Power off
 * <br>2:Reboot
 * <br>3:Shutdown
 */
public class PowerControlPlugin implements IPlugin {

    private static Logger logger = LoggerFactory.getLogger(PowerControlPlugin.class);

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("d", "delay", true, "delay"));
        options.addOption(new Option("t", "type", true, "type"));
        return options;
    }

    @Override
    public void preload(IPluginExecutionContext context) {
    }

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        CommandLine line = context.getCommandLine();
        logger.debug("Starting running powercontrol...");
        String delay = line.getOptionValue("d");
        // Trimming first lets " 30 " parse as 30.
        if (delay != null) delay = delay.trim();
        // Unlike -d, -t has no real default; when absent it ends in the usage message below.
        String type = line.getOptionValue("t", "").trim();
        logger.debug("delay = {} and type = {}", delay, type);
        String msg = "successful", result = "";
        // Only an absent -d gets 60; a blank value stays empty, fails the parse below and returns
        // UNKNOWN.
        if (delay == null) delay = "60";

        //Check the delay is integer or not
        try {
            // The parse only validates; its result is discarded, and each branch parses the same
            // string again. For example, "abc" returns UNKNOWN here.
            Integer.parseInt(delay);
        } catch (NumberFormatException e) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid format in delay option. It should be numeric.");
        }

        ExecutionFactoryAware factory;
        // The check is case-insensitive, so "Windows Server" selects the Windows factory; every
        // other OS name selects the Linux factory.
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            factory = new WindowsExecutionFactory();
        } else {
            factory = new LinuxExecutionFactory();
        }
        try {
            PowerControlAware powerControl = factory.getPowerControlAware();
            // Exact string comparison after trimming, so a value such as "01" or "1.0" falls
            // through to the usage message.
            if (type.equals("0")) {
                powerControl.abort(Integer.parseInt(delay));
                msg = "The abort command is fired.";
            } else if (type.equals("1")) {
                powerControl.poweroff(Integer.parseInt(delay));
                msg = "The power off command is fired.";
            } else if (type.equals("2")) {
                powerControl.reboot(Integer.parseInt(delay));
                msg = "The reboot command is fired.";
            } else if (type.equals("3")) {
                powerControl.shutdown(Integer.parseInt(delay));
                msg = "The shutdown command is fired.";
            } else {
                return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "0:Abort, 1:Power off, 2:Reboot, 3:Shutdown");
            }
            logger.debug("Ending running powercontrol... {} ", msg);
            return new PluginStateImpl(ExitCodeEnum.OK, msg);
        } catch (PowerControllerException e) {
            result = e.getMessage();
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, result);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public java.util.List<JSONArray> getConfigArray(String encoding) {
        return null;
    }
}
