/*
 * Runs the agent's self-update against an update site. It reads a Manifest from the site and
 * compares its latest version date with the current build date. If the manifest is newer, it
 * downloads the update file into the agent's update folder and restarts through the admin provider
 * held in the execution context. update chains download and restart, restarting only after a
 * download that fetched a file. Failures are returned as plugin states instead of being thrown.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentAdminProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdater {

    private static Logger logger = LoggerFactory.getLogger(AutoUpdater.class);

    /**
     * update compares summaries against this exact text to tell "no newer version" from a
     * completed download, since both are OK.
     */
    protected static final String NOTHING_TO_UPDATE = "Nothing to update.";
    protected static final String AGENT_NOT_READY = Consts.SD5_FULLNAME + " not fully started up. Please try again later.";
    protected static final String INIT_FAILURE = "Instance of IAgentAdminProvider does not set in the IPluginExecutionContext";

    /**
     * The admin provider is looked up in the context's data under the interface's class name;
     * without it the result is CRITICAL and nothing restarts.
     */
    public static IPluginState restart(IPluginExecutionContext pec) {
        final IAgentAdminProvider aap = (IAgentAdminProvider) pec.getData(IAgentAdminProvider.class.getName());
        IPluginState state = null;
        if (aap == null) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, INIT_FAILURE);
        } else {
            state = aap.restart(5);
        }
        return state;
    }

    public static IPluginState update(IPluginExecutionContext pec, String curVer, String site) {
        IPluginState state = null;

        state = download(curVer, site);
        // Only an OK download whose summary is not NOTHING_TO_UPDATE leads to a restart; WARNING
        // and CRITICAL states are returned unchanged.
        if (state.getExitCode().ordinal() == ExitCodeEnum.OK.ordinal()) {
            if (!state.getSummary().equals(NOTHING_TO_UPDATE)) {
                state = restart(pec);
            }
        }

        return state;
    }

    public static IPluginState download(String curVer, String site) {
        Manifest m = null;
        try {
            m = new Manifest(curVer, site);
        } catch (ManifestException me) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
        }

        logger.debug("Lastest Version Date: {}", m.getLastestVersionDate());
        logger.debug("Update URL: {}", m.getUpdateFileURL());

        boolean doUpdate = false;
        IPluginState state;
        // Versions are compared as strings, so an update happens only when the manifest's date
        // sorts lexicographically after curVer; an equal or earlier one gives OK with
        // NOTHING_TO_UPDATE.
        if (m.getLastestVersionDate().compareTo(curVer) > 0) {
            doUpdate = true;
        }

        if (doUpdate) {
            state = readyToUpdate(m.getUpdateFileURL(), FileUtil.getFileName(m.getUpdateFileURL()));
        } else {
            logger.debug(NOTHING_TO_UPDATE);
            state = new PluginStateImpl(ExitCodeEnum.OK, NOTHING_TO_UPDATE);
        }
        return state;
    }

    public static IPluginState checkNew(String curVer, String site) {
        Manifest m = null;
        try {
            m = new Manifest(curVer, site);
        } catch (ManifestException me) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
        }

        logger.debug("Lastest Version Date: {}", m.getLastestVersionDate());
        logger.debug("Update URL: {}", m.getUpdateFileURL());

        boolean doUpdate = false;
        PluginStateImpl state;
        if (m.getLastestVersionDate().compareTo(curVer) > 0) {
            doUpdate = true;
        }

        // Unlike download, a newer version here gives OK with the release note URL as the summary,
        // while no newer version gives WARNING.
        if (doUpdate) {
            state = new PluginStateImpl(ExitCodeEnum.OK, m.getReleaseNoteURL());
        } else {
            logger.debug(NOTHING_TO_UPDATE);
            state = new PluginStateImpl(ExitCodeEnum.WARNING, NOTHING_TO_UPDATE);
        }
        return state;
    }

    /**
     * Creates the folder first, then saves the file as updateFolder plus separator plus fileName.
     * A null folder gives WARNING without downloading, and I/O or security errors give CRITICAL
     * with the exception text.
     */
    private static IPluginState readyToUpdate(String url, String fileName) {
        IPluginState state = null;
        try {
            String updateFolder = AgentAdminProvider.getDefaultInstance().getUpdateFolder();
            if (null == updateFolder) {
                return new PluginStateImpl(ExitCodeEnum.WARNING, AGENT_NOT_READY);
            }
            FileUtil.createFolder(updateFolder);
            HttpFileDownload.download(url, updateFolder + File.separatorChar + fileName);
            state = new PluginStateImpl(ExitCodeEnum.OK, "Download " + fileName + " completed");

        } catch (IOException e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
        } catch (GeneralSecurityException e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
        }
        return state;
    }
}
