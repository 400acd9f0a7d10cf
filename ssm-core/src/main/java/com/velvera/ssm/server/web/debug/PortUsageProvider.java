/*
 * Runs the operating system's port-listing command and writes its output to port_usage.log in the
 * context's download folder. Afterwards, even on failure, it passes the context to the wrapped
 * provider.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.IOException;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provider is used for downloading debug info, like Port used by SSM
 *
 */
public class PortUsageProvider extends AbstractDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(PortUsageProvider.class);

    private static final int CMD_TIMEOUT      = 60;   // timeout for the port usage command
    private static final String PORT_USAGE_FILE_NAME = "port_usage.log";

    /**
     * netstat runs first, and ss runs only if netstat fails, through the shell's ||.
     */
    private static final String[] GET_PORT_USAGE_CMD_FOR_LINUX    = {"/bin/sh", "-c", "netstat -pnltu || ss -pnltu"};
    /**
     * On Windows, netstat -abno also lists the owning process and executable for each port.
     */
    private static final String[] GET_PORT_USAGE_CMD_FOR_WINDOWS  = {"cmd", "/c", "netstat -abno"};

    private IDebugInfoProvider debugInfoProvider;
    /**
     * Set by collectInternal before the command runs, and read by savePortUsage to find the output
     * folder.
     */
    private DebugInfoContext   context;

    public PortUsageProvider(IDebugInfoProvider debugInfoProvider) {
        this.debugInfoProvider = debugInfoProvider;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        this.context = context;
        try {
            execGetPortUsageCmd();
        } finally {
            debugInfoProvider.collect(context);
        }
    }

    private void execGetPortUsageCmd() {
        IPluginState pluginState = PlatformUtil.isLinux() ?
                PluginInvocater.execute(GET_PORT_USAGE_CMD_FOR_LINUX, CMD_TIMEOUT) :
                PluginInvocater.execute(GET_PORT_USAGE_CMD_FOR_WINDOWS, CMD_TIMEOUT);
        logger.debug("exec get port usage cmd.");
        // Only the command's output text is saved; the plugin state's other results are not looked
        // at.
        savePortUsage(pluginState.getOutputData());
    }

    private void savePortUsage(String cmdResponse) {
        String saveDirPath = Paths.get(context.getDownloadDebugInfoPath(), PORT_USAGE_FILE_NAME).toString();
        try {
            // A write failure is logged only, so collection goes on with the wrapped provider.
            FileUtil.create(cmdResponse, saveDirPath);
        } catch (IOException e) {
            logger.error("PortUsageProvider executeCmd failed : ", e);
        }
    }

    @Override
    public void cleanUpInternal() {
        debugInfoProvider.cleanUp();
    }

}
