/*
 * Runs the g3Xflash tool to list expanders and to read an expander's info or one firmware region's
 * version. Each public method resolves the tool path on first use, builds an argument array
 * starting with the path and "-i", and passes it to runXtool, which logs the arguments and the
 * result. An execution failure comes back as a CRITICAL state carrying the exception message and
 * is not thrown, but an unresolvable tool path raises InternalErrorException.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

import com.velvera.ssm.agent.jbod.JBODPath;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvagoXTool
{
    private static Logger logger = LoggerFactory.getLogger(AvagoXTool.class);

    /**
     * Stays null until the first public call fills it through initCmdPath; later calls reuse the
     * cached value.
     */
    private String cmdPath;

    private static String getCmdPath()
    {
        // The executable name gets an ".exe" suffix on any platform where PlatformUtil.isLinux()
        // is false.
        Path path = JBODPath.resolveToolPath("g3Xflash"
                + (PlatformUtil.isLinux() ? "" : ".exe"));
        if (path != null)
            return path.toString();

        // Because cmdPath then stays null, the next public call tries the lookup again.
        throw new InternalErrorException(
                "The " + Consts.SD5_FULLNAME + " cannot load g3Xflash program.");
    }

    private void initCmdPath()
    {
        if (null == cmdPath)
        {
            cmdPath = getCmdPath();
        }
    }

    private IPluginState runXtool(String[] cmdArgs)
            throws PluginExecutionException
    {
        try
        {
            logger.info("Execute Cmd args is : {}",
                    Stream.of(cmdArgs).collect(Collectors.toList()));
            IPluginState ps = PluginInvocater.execute(cmdArgs, 180);
            logger.info("Command result: exitCode={}, summary={}",
                    ps.getExitCode(), ps.getSummary());
            return ps;
        }
        catch (PluginExecutionException ex)
        {
            logger.warn("Run command failed", ex);
            // The exception is rethrown after logging so each public caller can turn it into its
            // own CRITICAL result.
            throw ex;
        }
    }

    public IPluginState scanExpander()
    {
        initCmdPath();
        try
        {
            // No expander address is given here; JBODChassisScanner scans this summary for
            // colon-joined addresses.
            String[] cmdArgs = { cmdPath, "-i", "get", "avail" };
            return runXtool(cmdArgs);
        }
        catch (PluginExecutionException e)
        {
            // runXtool has already logged the failure, so this method logs nothing more.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    public IPluginState getExpanderVer(String expanderAddr, int region)
    {
        initCmdPath();
        try
        {
            // The region travels as a text argument; JBODChassisScanner asks for region 3 for
            // manufacturing fields and for regions 0 to 2 for firmware versions.
            String[] cmdArgs = { cmdPath, "-i", expanderAddr, "get", "ver",
                    String.valueOf(region) };
            return runXtool(cmdArgs);
        }
        catch (PluginExecutionException e)
        {
            logger.warn("", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    public IPluginState getExpanderInfo(String expanderAddr)
    {
        initCmdPath();
        try
        {
            String[] cmdArgs = { cmdPath, "-i", expanderAddr, "get", "exp" };
            return runXtool(cmdArgs);
        }
        catch (PluginExecutionException e)
        {
            logger.warn("", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }
}
