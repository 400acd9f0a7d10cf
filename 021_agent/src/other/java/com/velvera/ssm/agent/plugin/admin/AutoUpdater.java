package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentAdminProvider;
import com.velvera.ssm.agent.Version;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdater {
    protected static final String NOTHING_TO_UPDATE = "Nothing to update.";
    protected static final String AGENT_NOT_READY = Consts.SD5_FULLNAME + " not fully started up. Please try again later.";
    protected static final String INIT_FAILURE = "Instance of IAgentAdminProvider does not set in the IPluginExecutionContext";
    protected static final String UPDATE_PACK_NOT_FOUND = "Can't find Agent update package, please upload the package to SSMServer first. Select \"Administration\"-->\"Update Site\".";
    protected static final String NETWORK_FAILURE = "Can't connect to the update site, please check the network or firewall configuration.";
    protected static final String MANIFEST_ERROR = "Manifest definition error";
    protected static final String MISSING_ATTRIBUTES = "Missing agent.version or agent.update_file definition";

    private static Logger logger = LoggerFactory.getLogger(AutoUpdater.class);

    private static String MANIFEST_FILE = "manifest.properties";

    /**
     * The admin provider must have been stored in the context under the interface's class name;
     * without it the result is CRITICAL with INIT_FAILURE. The value 5 is passed to the provider's
     * restart unchanged.
     */
    public static IPluginState restart(IPluginExecutionContext pec) {
        IAgentAdminProvider provider = (IAgentAdminProvider) pec.getData(IAgentAdminProvider.class.getName());

        if (null == provider) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, INIT_FAILURE);
        }

        return provider.restart(5);
    }


    /**
     * A restart follows only an OK download whose summary is not NOTHING_TO_UPDATE. An up-to-date
     * site, a WARNING for an agent that is still starting, or any CRITICAL result returns without
     * restarting.
     */
    public static IPluginState update(IPluginExecutionContext pec, final String currentBuildDate, final String downloadSite) {

        IPluginState state = download(currentBuildDate, downloadSite);
        if (state.getExitCode().ordinal() == ExitCodeEnum.OK.ordinal() &&
                !state.getSummary().equals(NOTHING_TO_UPDATE)) {
            state = restart(pec);
        }

        return state;
    }

    public static IPluginState download(final String currentBuildDate, final String downloadSite) {

        String dwSt = downloadSite.endsWith("/") ? downloadSite : downloadSite + "/";

        boolean bUpdate = false;
        String buildDate = null;
        Pair<String, String> buildDateLocFile;

        String updateURL = null;
        Pair<String, String> pair = new Pair<String, String>(null, null);
        String updateFilename = null;

        logger.debug("Current Version Date: {}", currentBuildDate);

        try {
            String manifestURL = dwSt + MANIFEST_FILE;
            logger.debug("manifestFileURL : {} ", manifestURL);

            if (manifestURL.startsWith("file://")) {
                buildDateLocFile = handleFileUri(manifestURL);
            } else if (manifestURL.startsWith("http://")) {
                buildDateLocFile = handleWebUrl(manifestURL);
            } else if (manifestURL.startsWith("https://")) {
                buildDateLocFile = handleWebUrl(manifestURL);
            } else {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Unknown format : " + manifestURL);
            }

            buildDate = buildDateLocFile.getFirst();
            updateFilename = buildDateLocFile.getSecond();

            // Either manifest entry may be missing, and both are required before the build date is
            // parsed.
            if (null == buildDate || null == updateFilename) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, MANIFEST_ERROR + ": " + MISSING_ATTRIBUTES);
            }

            // Passed through Version so it has the same form as the current build date, which
            // AdminPlugin also takes from getBuildDate.
            buildDate = new Version(buildDate).getBuildDate();

        } catch (FileNotFoundException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, UPDATE_PACK_NOT_FOUND);
        } catch (ConnectException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, NETWORK_FAILURE);
        } catch (IOException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, MANIFEST_ERROR + ": " + e);
        }

        if (updateFilename.startsWith("file://")) {
            updateURL = dwSt + updateFilename.substring(7);
        } else if (updateFilename.startsWith("http://")) {
            updateURL = updateFilename;
        } else if (updateFilename.startsWith("https://")) {
            updateURL = updateFilename;
        } else {
            updateURL = dwSt + updateFilename;
        }

        // Only the name taken from the URL is used as the local file name inside the update
        // folder.
        updateFilename = FileUtil.getFileName(updateURL);

        logger.debug("Lastest Version Date: {}", buildDate);
        logger.debug("Update URL: {}", updateURL);

        // The two build date strings are compared lexicographically; an equal or smaller manifest
        // value means no update and returns OK with NOTHING_TO_UPDATE.
        if (buildDate.compareTo(currentBuildDate) > 0) {
            bUpdate = true;
        }

        if (bUpdate) {
            return readyToUpdate(updateURL, updateFilename);
        } else {
            logger.debug(AutoUpdater.NOTHING_TO_UPDATE);
            return new PluginStateImpl(ExitCodeEnum.OK, AutoUpdater.NOTHING_TO_UPDATE);
        }
    }

    private static Pair<String, String> handleFileUri(String manifestFileURL) throws IOException {

        // file://
        String lastestVersionString = null;
        String updateFile = null;
        String filename = manifestFileURL.substring(7);

        Pair<String, String> pair = new Pair<String, String>(null, null);
        Properties p = FileUtil.getRemotePropertyValue(filename);

        if (null != p) {
            lastestVersionString = p.getProperty("agent.version");
            updateFile = p.getProperty("agent.update_file");
            pair = new Pair<String, String>(lastestVersionString, updateFile);
        }

        logger.debug("lastestVersionString: {}", lastestVersionString);
        logger.debug("updateFile: {}", updateFile);

        return pair;
    }

    /**
     * The manifest is first downloaded to manifest.properties in the working directory, then read,
     * then deleted.
     */
    private static Pair<String, String> handleWebUrl(String manifestFileURL) throws IOException {
        String lastestVersionString = null;
        String updateFile = null;

        String localFilename = new File(".").getAbsolutePath() + File.separatorChar + MANIFEST_FILE;

        HttpFileDownload.download(manifestFileURL, localFilename);

        Pair<String, String> pair = new Pair<String, String>(null, null);
        Properties p = FileUtil.getRemotePropertyValue(localFilename);

        if (null != p) {
            lastestVersionString = p.getProperty("agent.version");
            updateFile = p.getProperty("agent.update_file");
            pair = new Pair<String, String>(lastestVersionString, updateFile);
        }

        FileUtil.delete(localFilename);

        logger.debug("lastestVersionString: {}", lastestVersionString);
        logger.debug("updateFile: {}", updateFile);

        return pair;
    }

    /**
     * Creates the update folder if needed and downloads the package into it. A null update folder
     * from the default provider means the agent has not finished starting and gives WARNING, while
     * an IOException gives CRITICAL with the exception text.
     */
    private static IPluginState readyToUpdate(final String updateURL, final String filename) {

        IPluginState pluginState = null;

        try {
            String updateFolder = AgentAdminProvider.getDefaultInstance().getUpdateFolder();
            if (null == updateFolder) {
                return new PluginStateImpl(ExitCodeEnum.WARNING, AutoUpdater.AGENT_NOT_READY);
            }

            FileUtil.createFolder(updateFolder);
            HttpFileDownload.download(updateURL, updateFolder + File.separatorChar + filename);
            pluginState = new PluginStateImpl(ExitCodeEnum.OK, "Download " + filename + " completed");

        } catch (IOException e) {
            pluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
        }

        return pluginState;
    }


}
