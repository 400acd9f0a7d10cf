package com.velvera.ssm.web.config.serverinfo;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSM server information manager class.
 *
 */
public class SSMServerInfoManager {

    private static Logger logger = LoggerFactory.getLogger(SSMServerInfoManager.class);
    private static final String REMOTE = "remote";
    private static final String LOCAL = "local";
    /**
     * Matches file names that start with the server service name and end in ".properties". The
     * names made by saveSSMServerInfo have this form, so they are found again on the next load.
     */
    private static final String MATCH_STRING = String.format("(%s)(.*)\\.properties",
            SSMRebrandingUtil.getServerService());

    /** Returns an empty list of URLs. */
    public static List<String> getURLs() {
        return Collections.emptyList();
    }

    /**
     * SSM mode, local or remote. If SSM environment is local mode, just have local server
     * information.
     */
    private String ssmMode = LOCAL;

    /**
     * Relative to the working directory. Existing files are read from it and new remote entries
     * are written to it.
     */
    private Path configPath = Paths.get("config", SSMRebrandingUtil.getServerService());

    /**
     * Local SSM server information. localInfo.url = uri; localInfo.version = version.
     */
    private SSMServerInfo localInfo;

    /**
     * Remote SSM server information keyed by URL, loaded from the configuration files in remote mode.
     * remoteInfo.url = uri; remoteInfo.version = version.
     */
    private Map<String, SSMServerInfo> remoteInfos;

    /**
     * Constructor without param, default is local.
     */
    public SSMServerInfoManager() {
        this(LOCAL);
    }

    /**
     * Constructor with local or remote mode.
     *
     * @param aSSMMode the local or remote mode
     */
    public SSMServerInfoManager(String aSSMMode) {
        // Must not be null, because isLocal and isRemote call toLowerCase on it. A value other
        // than local or remote makes both return false, so listInfos returns empty and
        // addSSMServerInfo does nothing.
        ssmMode = aSSMMode;
        localInfo = new SSMServerInfo();
        // Worked out once, at construction, so later changes to the port file are not picked up.
        localInfo.setUrl(fetchLocalUri());

        if (isRemote()) {
            initRemoteInfoList();
        }
    }

    /**
     * Keyed by URL. If two files hold the same url, the one listed later replaces the earlier one.
     */
    private void initRemoteInfoList() {
        remoteInfos = new ConcurrentHashMap<>();

        List<SSMServerInfo> list = fetchRemoceSSMServerConfigs();
        for (SSMServerInfo info : list) {
            remoteInfos.put(info.getUri(), info);
        }
    }

    /**
     * List SSMServerInfos.
     *
     * @return the list of SSMServerInfo
     */
    public List<SSMServerInfo> listInfos() {
        if (isLocal()) {
            // Fixed-size view that holds the live localInfo object.
            return Arrays.asList(localInfo);
        } else {
            if (remoteInfos != null) {
                // A copy, so callers cannot change the map through the returned list.
                return new ArrayList<>(remoteInfos.values());
            }
        }
        return Collections.emptyList();
    }

    /**
     * When SSM is local mode, update directly local info If SSM is remote mode, check the remote info is existed or
     * update it.
     *
     * @param newInfo new SSM server information
     */
    public void addSSMServerInfo(SSMServerInfo newInfo) {
        logger.debug("newInfo={}, isLocal= {}, remoteInfos={}", newInfo, isLocal(), remoteInfos);
        if (isLocal()) {
            localInfo.setUrl(newInfo.getUri());
            localInfo.setVersion(newInfo.getVersion());
        } else if (isRemote() && remoteInfos != null) {
            // Takes over the existing entry's file so that updating a known URL rewrites that file
            // instead of creating a new one.
            if (remoteInfos.containsKey(newInfo.getUri())) {
                SSMServerInfo old = remoteInfos.get(newInfo.getUri());
                newInfo.setPath(old.getPath());
            }
            remoteInfos.put(newInfo.getUri(), newInfo);
            // Only remote entries are saved to disk; in local mode the update stays in memory.
            saveSSMServerInfo(newInfo);
        }
    }

    /**
     * Get local mode.
     *
     * @return true if it is local, or false.
     */
    public boolean isLocal() {
        return ssmMode.toLowerCase(Locale.ENGLISH).trim().equals(LOCAL);
    }

    /**
     * Get remote mode.
     *
     * @return true if it is remote, or false.
     */
    public boolean isRemote() {
        return ssmMode.toLowerCase(Locale.ENGLISH).trim().equals(REMOTE);
    }

    /**
     * Assemble SSM server uri.
     *
     * @return uri string "netty:tcp://ipaddress:port?workerCount=n&encoders=#encoders".
     */
    private String fetchLocalUri() {
        StringBuilder sb = new StringBuilder();

        sb.append("netty:tcp://").append(fetchLocalAddr()).append(":").append(fetchLocalSSMServerPort())
                .append("?workerCount=")
                .append(PlatformUtil.getWorkerNum())
                .append("&encoders=#encoders");

        return sb.toString();
    }

    /**
     * Get SSM server IP. It can be IPV4(127.0.0.1) or IPV6 address(::1).
     *
     * @return the local SSM server IP.
     */
    private String fetchLocalAddr() {
        return NetUtils.getLoopbackAddressNoScopeLiteral().get();
    }

    /**
     * Get local SSM server port which is read from configuration file.
     *
     * @return The port
     */
    private String fetchLocalSSMServerPort() {

        Path path = Paths.get(SsmHomeUtil.getSsmHomePath(), SSMConsts.SERVER_APP_NAME, "config", "ssmserver.properties");

        // 8556 is used both when the file is missing and when netty.port is absent. A value that
        // is present is trimmed.
        if (!path.toFile().exists()) {
            return "8556";
        }

        Optional<String> opt = FileUtil.getPropertyValueOpt(path.toString(), "netty.port");

        return opt.orElse("8556").trim();
    }

    /**
     * Collect all the remoce SSM server configuration files.
     *
     * @return The collection of RemoteInfos, one RemoteInfo corresponds to a local file or null
     */
    private List<SSMServerInfo> fetchRemoceSSMServerConfigs() {
        // Creates the directory so that remote entries saved later have somewhere to go; an empty
        // directory yields an empty list.
        if (!configPath.toFile().exists()) {
            FileUtil.createFolder(configPath.toString());
        }
        return Stream.of(configPath) // step1: stream of path
                .map(Path::toFile) // step2: convert path to file
                .filter(f -> f.exists() && f.isDirectory()) // step3: find the directory that satisfy our need
                .map(this::listChildren) // step4: returns a stream consisting of the Files in given Files
                .flatMap(Stream::of) // step5: flat map stream of children file to stream of File
                .map(File::toPath) // step6: convert stream to stream of path
                .map(this::createSSMServerInfo) // step7: Convert files to a stream of RemoteInfo
                .collect(Collectors.toList()); // step8: return a list of RemoteInfo
    }

    /**
     * List all the configuration files under the directory aDir.
     *
     * @param aDir The directory which SSM configuration files are stored in
     * @return array of children file under aDir
     */
    private File[] listChildren(File aDir) {
        return aDir.listFiles(f -> f.toPath().getFileName().toString().matches(MATCH_STRING));
    }

    /**
     * Creates SSMServerInfo instance from file aPath.
     *
     * @param aPath File to be parsed
     * @return the SSMServerInfo, or null if the file does not exist
     */
    private SSMServerInfo createSSMServerInfo(Path aPath) {

        // Returns null for a file that no longer exists.
        if (!aPath.toFile().exists()) {
            return null;
        }

        Properties prop = FileUtil.getProperties(aPath.toString());

        String url = prop.getProperty("url");
        String version = prop.getProperty("version");

        SSMServerInfo info = new SSMServerInfo();
        info.setUrl(url);
        info.setVersion(version);
        info.setPath(aPath);

        return info;
    }

    /**
     * Saves the SSMServerInfo to the corresponding file.
     *
     * @param aInfo The SSMServerInfo to be saved
     * @return The path corresponding to aInfo
     */
    private Path saveSSMServerInfo(SSMServerInfo aInfo) {

        if (aInfo.getPath() == null) {
            // For example, the service name followed by "42.properties". This still matches
            // MATCH_STRING, so the file is reloaded in remote mode.
            Path newPath = configPath.resolve(SSMRebrandingUtil.getServerService() + UniqueIdUtil.getIntId() + ".properties");
            logger.debug("newPath>>>{}", newPath);
            aInfo.setPath(newPath);
        }
        aInfo.save();

        return aInfo.getPath();
    }

}
