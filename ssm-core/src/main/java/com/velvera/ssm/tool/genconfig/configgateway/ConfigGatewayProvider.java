/*
 * Picks the gateway for a host. The CDU gateway is used only when CDU detection is on and an
 * authenticated HTTPS download of the host's system_log.csv succeeds; otherwise the agentless
 * gateway is used. The download goes to a temporary file that is deleted afterwards, and its
 * content is never read, so only success or failure counts. A failed probe is logged as a warning
 * and treated as unsupported, so provide does not throw from the probe.
 */
package com.velvera.ssm.tool.genconfig.configgateway;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.tool.genconfig.HostInfo;
import com.velvera.ssm.tool.genconfig.configgateway.impl.AgentlessConfigGateway;
import com.velvera.ssm.tool.genconfig.configgateway.impl.CduConfigGateway;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigGatewayProvider {

    private static Logger logger = LoggerFactory.getLogger(ConfigGatewayProvider.class);

    private static final String HTTP_PATH_FORMAT = "https://%s/downloads/system_log.csv";
    private static final String DOWNLOAD_FILE_PATH = "%s-cduStatus.csv";

    public ConfigGateway provide(HostInfo hostInfo) {

        // The && short-circuits, so no network request is made when detection is off.
        if (hostInfo.isDetectCdu() && isSupportedCdu(hostInfo)) {
            return new CduConfigGateway(hostInfo);
        }

        return new AgentlessConfigGateway();
    }

    private boolean isSupportedCdu(HostInfo hostInfo) {

        try {
            tryToDownloadCduInfo(hostInfo);
        }
        catch (Exception e) {
            logger.warn("Failed to download system_log.csv from CDU.", e);
            return false;
        }

        return true;
    }

    private Path genDownloadFilePath(Path tempDirPath) {

        // For example, temp dir /tmp and id abc give /tmp/abc-cduStatus.csv.
        return tempDirPath.resolve(String.format(DOWNLOAD_FILE_PATH, UniqueIdUtil.getUUID()));
    }

    private void tryToDownloadCduInfo(HostInfo hostInfo) throws IOException, GeneralSecurityException {

        String encodeToken = EncryptorUtil.generateBasicToken(hostInfo.getId(), hostInfo.getPassword());

        // Header sent with the request: name Authorization, value "Basic " followed by the encoded
        // token.
        Pair<String, String> token = new Pair("Authorization", "Basic " + encodeToken);

        Path tempDirPath = Paths.get(System.getProperty("java.io.tmpdir"));

        Path downloadFilePath = genDownloadFilePath(tempDirPath);

        final String address = NetUtils.escapeIpv6Address(hostInfo.getUrl());

        try {
            HttpFileDownload.download(String.format(HTTP_PATH_FORMAT, address),
                    downloadFilePath.toAbsolutePath().toString(),
                    token);
        }
        finally {
            // Runs whether the download succeeds or throws, so no probe file is left behind; the
            // exception still reaches isSupportedCdu.
            FileUtil.deleteEx(downloadFilePath.toAbsolutePath().toString());
        }
    }

}
