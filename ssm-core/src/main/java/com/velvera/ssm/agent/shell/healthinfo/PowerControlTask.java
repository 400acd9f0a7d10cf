package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.plugin.powercontrol.PowerControlPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.IPluginState;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the power control plugin from the health shell with the power options "-d &lt;delay&gt;
 * -t &lt;type&gt;" (type 0 abort, 1 power off, 2 reboot, 3 shutdown) and prints its result.
 */
public class PowerControlTask implements Runnable {

    private static Logger logger = LoggerFactory.getLogger(PowerControlTask.class);

    private String[] mPowerOptions = new String[0];

    private IPluginState mResult = null;

    public void setPowerOptions(String[] powerOptions) {
        mPowerOptions = (null == powerOptions) ? new String[0] : powerOptions.clone();
    }

    /**
     * The result of the last run, or null before the first run.
     */
    public IPluginState getResult() {
        return mResult;
    }

    /**
     * @throws IllegalArgumentException when the power options cannot be parsed
     */
    @Override
    public void run() {
        PowerControlPlugin plugin = new PowerControlPlugin();
        CommandLine cmd;
        try {
            cmd = new BasicParser().parse(plugin.getOptions(), mPowerOptions);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (!cmd.hasOption("t")) {
            throw new IllegalArgumentException("The power control type is missing.");
        }
        IPluginExecutionContext context = new PluginExecutionContextImp(cmd);
        mResult = plugin.execute(context);
        logger.info("Power control result: {} {}", mResult.getExitCode(), mResult.getSummary());
        System.out.println(mResult.getSummary());
    }
}
