/*
 * Wraps the native StoreLib library so its file-based dumps come back as plugin states. Each call
 * dumps to a file named from the SAS address under the plugin path, reads that file as the
 * summary, and then deletes it. The constructor makes sure the storeLib debug log exists under
 * SD5_HOME/syslog and points the library at it. Every native call and all output-file handling
 * lock StoreLib.INSTANCE, so dumps from any instance or thread run one at a time.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

import com.velvera.ssm.agent.jbod.JBODPath;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BiFunction;

import org.apache.wicket.util.file.File;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreLibTool
{
    private static Logger logger = LoggerFactory.getLogger(StoreLibTool.class);

    private Path jbodPath = JBODPath.getPluginPath();

    public StoreLibTool()
    {
        String storeLog = Paths.get(Consts.SD5_HOME, "syslog")
                .resolve("storeLib_debug.log").toString();
        try
        {
            if (!FileUtil.isExist(storeLog))
            {
                // A failure to create the log is only logged; the library is still given the path.
                FileUtil.create("", storeLog);
            }
        }
        catch (IOException e)
        {
            logger.warn("", e);
        }
        synchronized (StoreLib.INSTANCE)
        {
            StoreLib.INSTANCE.setDebugFilePath(storeLog);
        }
    }

    public IPluginState getExpanderPhy(String sasAddress)
    {
        final String PHY_TXT = "_phy.txt";
        // The output file name comes from the SAS address plus the "_phy.txt" suffix, resolved
        // under the plugin path.
        String output = jbodPath
                .resolve(StringUtil.apendStrings(sasAddress, PHY_TXT))
                .toString();
        return runStoreLib(sasAddress, output, this::phyByStoreLib);

    }

    public IPluginState getExpanderZPerm(String sasAddress)
    {
        final String ZPERM_TXT = "_zperm.txt";
        String output = jbodPath
                .resolve(StringUtil.apendStrings(sasAddress, ZPERM_TXT))
                .toString();
        return runStoreLib(sasAddress, output, this::zpermByStoreLib);
    }

    private IPluginState runStoreLib(String sasAddress, String output,
            BiFunction<String, String, Integer> func)
    {
        IPluginState ps = null;
        synchronized (StoreLib.INSTANCE)
        {
            try
            {
                logger.info("Dumping {} with StoreLib...", output);
                // A stale file is removed and an empty one created, so the summary holds only this
                // dump.
                if (FileUtil.isExist(output))
                {
                    FileUtil.deleteEx(output);
                }
                FileUtil.create("", output);

                int result = func.apply(sasAddress, output);
                // The file is read even when the result is nonzero, so a CRITICAL state still
                // carries whatever the library wrote.
                String summary = FileUtil.getContent(new File(output));
                if (result == 0)
                {
                    ps = new PluginStateImpl(ExitCodeEnum.OK, summary);
                }
                else
                {
                    ps = new PluginStateImpl(ExitCodeEnum.CRITICAL, summary);
                }
            }
            catch (IOException e)
            {
                logger.warn("", e);
                ps = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            }
            finally
            {
                // The dump file is deleted whether the dump succeeded or failed.
                FileUtil.deleteEx(output);
            }
        }

        logger.info("StoreLib result: exitCode={}, summary={}",
                ps.getExitCode(), ps.getSummary());
        return ps;
    }

    private int phyByStoreLib(String sasAddress, String output)
    {
        synchronized (StoreLib.INSTANCE)
        {
            // The lock is already held by runStoreLib; Java monitors are reentrant, so taking it
            // again does not block.
            return StoreLib.INSTANCE.dumpExpanderPhys(sasAddress, output);
        }
    }

    private int zpermByStoreLib(String sasAddress, String output)
    {
        synchronized (StoreLib.INSTANCE)
        {
            return StoreLib.INSTANCE.dumpExpanderZperm(sasAddress, output);
        }
    }
}
