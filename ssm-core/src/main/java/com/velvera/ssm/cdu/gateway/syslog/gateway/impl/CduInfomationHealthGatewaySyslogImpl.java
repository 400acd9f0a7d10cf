/*
 * Fetches a CDU's system log as CSV over HTTPS and reduces it to the latest CduReading.
 * getCduReading delegates to getDownloadContent, which sends a Basic Authorization header and
 * saves the file under a unique name in the temp directory. It then hands the file to the shared
 * SysLogParser and deletes it afterwards. An empty Optional comes back when the log has no data
 * row.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway.impl;

import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.syslog.gateway.BadCredentialException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduGatewayGeneralFailedException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduInfomationHealthGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.GetCduHealthFailedException;
import com.velvera.ssm.cdu.gateway.syslog.po.CduReading;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.io.filedownload.DownloadFailedException;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Optional;

public class CduInfomationHealthGatewaySyslogImpl implements CduInfomationHealthGateway {

  private static final String HTTP_PATH_FORMAT = "https://%s/downloads/system_log.csv";

  private static final String DOWNLOAD_FILE_PATH = "%s-cduStatus.csv";

  /**
   * One parser is shared by all instances; it holds only constants, so no per-call state is
   * shared.
   */
  private static final SysLogParser LOG_PARSER = new SysLogParser();

  private final Path TEMP_DIR_PATH;

  public CduInfomationHealthGatewaySyslogImpl(Path tempDirPath) {
    TEMP_DIR_PATH = tempDirPath;
  }

  @Override
  public Optional<CduReading> getCduReading(CduCredential credential)
      throws CduGatewayGeneralFailedException {
    return getDownloadContent(credential);
  }

  private static Optional<CduReading> toCduReading(Path cduStatusFilePath)
      throws IOException, GetCduHealthFailedException {
    return LOG_PARSER.parse(cduStatusFilePath);
  }

  /**
   * A 401 becomes BadCredentialException. Other download failures, and any IOException including
   * one raised while parsing, become GetCduHealthFailedException. Security failures are wrapped in
   * UnhandledException, and the downloaded file is deleted in the finally block on every path.
   */
  private Optional<CduReading> getDownloadContent(CduCredential credential)
      throws CduGatewayGeneralFailedException {
    String encodeToken =
        EncryptorUtil.generateBasicToken(credential.getAccount(), credential.getPassword());
    Pair<String, String> token = new Pair<>("Authorization", "Basic " + encodeToken);
    Path downloadFilePath = genDownloadFilePath();
    final String address = NetUtils.escapeIpv6Address(credential.getIp());
    try {
      HttpFileDownload.download(String.format(HTTP_PATH_FORMAT, address),
          downloadFilePath.toAbsolutePath().toString(), token);
      return toCduReading(downloadFilePath);
    } catch (DownloadFailedException e) {
      if (e.getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw new BadCredentialException(e);
      }
      throw new GetCduHealthFailedException(e);
    } catch (IOException e) {
      throw new GetCduHealthFailedException(e);
    } catch (GeneralSecurityException e) {
      throw new UnhandledException(e);
    } finally {
      FileUtil.deleteEx(downloadFilePath.toAbsolutePath().toString());
    }
  }

  private Path genDownloadFilePath() {
    return TEMP_DIR_PATH.resolve(String.format(DOWNLOAD_FILE_PATH, UniqueIdUtil.getUUID()));
  }
}
