/*
 * Reports BIOS flash history, lists the BIOS ROM files or flashes a named ROM, chosen by
 * command-line flags. getOptions declares the four flags, and preload prepares the thread's class
 * loader and the agent DAO from the context. execute gives a WARNING on Linux, runs at most one
 * action (logs, then roms, then flash) and returns a plugin state whose summary is a JSON array or
 * the flash message.
 */
package com.velvera.ssm.agent.plugin.bios;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashBIOSImp;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSPlugin implements IPlugin, Job {

    private static Logger logger = LoggerFactory.getLogger(FlashBIOSPlugin.class);

    /**
     * The Quartz entry point does nothing, so all work happens through the plugin execute method.
     */
    @Override
    public void execute(JobExecutionContext job)
            throws JobExecutionException {
    }

    @SuppressWarnings("unchecked")
    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        // Starting as OK with an empty summary means that when none of logs, roms or flash is
        // given, the plugin returns OK with an empty summary.
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        CommandLine cmdLine = context.getCommandLine();

        logger.debug("Starting getting flash BIOS info...");
        logger.debug("Debug Mode={}", cmdLine.hasOption("debug"));
        logger.debug("Is Flash={}", cmdLine.hasOption("flash"));
        logger.debug("ROM={}", cmdLine.getOptionValue("flash"));

        if (PlatformUtil.isLinux()) {
            state.setExitCode(ExitCodeEnum.WARNING);
            state.setSummary("Flash BIOS Plugin only supports windows.");
            return state;
        }

        IFlashBIOS flashBIOS = new FlashBIOSImp();

        // Debug is set before any action, so it applies to whichever branch runs.
        if (cmdLine.hasOption("debug")) {
            flashBIOS.setDebug(true);
        }

        // The branches are exclusive and checked in order, so with both logs and flash given only
        // the logs are returned and nothing is flashed.
        if (cmdLine.hasOption("logs")) {
            JSONArray outputArray = new JSONArray();
            List<String> logs = flashBIOS.getHistoryLog();
            // A null log list gives the empty JSON array "[]".
            if (null != logs) {
                for (String log : logs) {
                    outputArray.add(log);
                }
            }
            state.setSummary(outputArray.toJSONString());
        } else if (cmdLine.hasOption("roms")) {
            JSONArray outputArray = new JSONArray();
            List<File> jarFile = flashBIOS.getROMOfBIOS();
            // Only file names go into the summary, so two ROMs give a summary like
            // ["a.rom","b.rom"] without their directories.
            for (File jf : jarFile) {
                outputArray.add(jf.getName());
            }
            state.setSummary(outputArray.toJSONString());
        } else if (cmdLine.hasOption("flash")) {
            String rom = cmdLine.getOptionValue("flash");
            try {
                String message = flashBIOS.flashBIOS(new FlashOption(rom));
                state = new PluginStateImpl(ExitCodeEnum.OK, message);
            } catch (FlashBIOSException e) {
                // A flash failure becomes a CRITICAL state carrying the exception message instead
                // of being thrown.
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            }
        }

        return state;
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("logs", "logs", false, "Show history logs"));
        options.addOption(new Option("roms", "roms", false, "Show all the BIOS ROM"));
        // The true flag makes flash take a value, which is the ROM passed to FlashOption.
        options.addOption(new Option("flash", "flash", true, "Flash BIOS <arg>"));
        options.addOption(new Option("debug", "debug", false, "Enable debug mode"));
        return options;
    }

    @Override
    public void preload(IPluginExecutionContext context) {
        // Pointing the context class loader at the plugin's own loader lets code that loads
        // classes through the context loader find the plugin's classes.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        AgentDaoUtil.initAgentDao(context);
    }
}
