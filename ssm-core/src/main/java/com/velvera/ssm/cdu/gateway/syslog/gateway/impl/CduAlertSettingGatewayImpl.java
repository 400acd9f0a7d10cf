/*
 * Fetches a CDU's alert thresholds over HTTPS and turns them into CduAlertSetting objects.
 * getAlertSetting builds a Basic Authorization header from the credential and sends a fixed JSON
 * request to the device's parameter endpoint. It saves the response to a uniquely named file under
 * the temp directory and parses that file. Each entry under "param" whose key names a known
 * component becomes one setting: an object value carries warning and alert bounds with trap flags,
 * and any other value is read as a boolean alert trap flag. The file is deleted afterwards whether
 * parsing succeeds or fails.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.syslog.gateway.BadCredentialException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduAlertSettingGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduGatewayGeneralFailedException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.GetAlertSettingFailedException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.io.filedownload.DownloadFailedException;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class CduAlertSettingGatewayImpl implements CduAlertSettingGateway {

  private static final String HTTP_PATH_FORMAT = "https://%s/cgi-bin/param_access.cgi";

  private static final String HTTP_REQUEST_BODY = "{\"type\":\"get_notification\"}";

  private static final String DOWNLOAD_FILE_PATH = "%s-alertSetting.json";

  private static final String MAX = "max";

  private static final String MIN = "min";

  private static final String TRAP = "trap";

  private static final String WARNING = "warning";

  private static final String ALERT = "alert";

  /**
   * Directory that receives the downloaded response files; each call writes its own file here.
   */
  private final Path tempPath;

  public CduAlertSettingGatewayImpl(Path tempDirPath) {
    tempPath = tempDirPath;
  }

  /**
   * An HTTP 401 becomes BadCredentialException, so callers can tell a wrong account or password
   * from other download failures, which become GetAlertSettingFailedException. Security, I/O and
   * JSON syntax failures are wrapped in UnhandledException. The finally block removes the file on
   * every path, including when parsing throws.
   */
  @Override
  public List<CduAlertSetting> getAlertSetting(CduCredential credential)
      throws CduGatewayGeneralFailedException {
    String encodeToken =
        EncryptorUtil.generateBasicToken(credential.getAccount(), credential.getPassword());
    Pair<String, String> token = new Pair<>("Authorization", "Basic " + encodeToken);
    Path downloadFilePath = genDownloadFilePath();
    final String address = NetUtils.escapeIpv6Address(credential.getIp());
    try {
      HttpFileDownload.download(String.format(HTTP_PATH_FORMAT, address),
          downloadFilePath.toAbsolutePath().toString(),
          token, HTTP_REQUEST_BODY);
      return toCduAlertSetting(downloadFilePath);
    } catch (DownloadFailedException e) {
      if (e.getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw new BadCredentialException(e);
      }
      throw new GetAlertSettingFailedException(e);
    } catch (GeneralSecurityException | IOException | JsonSyntaxException e) {
      throw new UnhandledException(e);
    } finally {
      FileUtil.deleteEx(downloadFilePath.toAbsolutePath().toString());
    }
  }

  /**
   * A key that getCduFieldByAlertSettingName does not recognise yields null and is skipped, so the
   * result can hold fewer entries than "param". Each setting is named with the component's display
   * name rather than the raw JSON key.
   */
  private static List<CduAlertSetting> toCduAlertSetting(Path downloadFilePath) {
    List<CduAlertSetting> alertSettings = new ArrayList<>();
    JsonObject jsonAlertSetting = JsonUtil.parse(downloadFilePath).getAsJsonObject();
    final Set<Entry<String, JsonElement>> entries =
        jsonAlertSetting.get("param").getAsJsonObject().entrySet();
    for (Entry<String, JsonElement> entry : entries) {
      final CduComponentName componentName =
          CduComponentName.getCduFieldByAlertSettingName(entry.getKey());
      if (componentName == null) {
        continue;
      }
      final String displayName = componentName.getDisplayName();
      final CduAlertSetting alertSetting = genAnAlertSetting(entry, displayName);
      alertSettings.add(alertSetting);
    }
    return alertSettings;
  }

  /**
   * For an object value, "warning" and "alert" must both be objects holding "min", "max" and
   * "trap"; a missing key makes get return null and the next call on it throw. Example:
   * {"warning":{"min":15,"max":35,"trap":true},"alert":{"min":10,"max":40,"trap":false}} gives
   * warning bounds 15..35 and alert bounds 10..40, with only the warning trap enabled. For a bare
   * value such as true, only the alert trap flag is set and the bounds are left unset.
   */
  private static CduAlertSetting genAnAlertSetting(final Entry<String, JsonElement> entry,
      String componentName) {
    final CduAlertSetting alertSetting = new CduAlertSetting();
    alertSetting.setComponentName(componentName);
    if (JsonUtil.isJson(entry.getValue().toString())) {
      JsonObject warningJsonObject =
          (JsonObject) entry.getValue().getAsJsonObject().get(WARNING);
      JsonObject alertJsonObject =
          (JsonObject) entry.getValue().getAsJsonObject().get(ALERT);
      alertSetting.setWarningLowerBound(warningJsonObject.get(MIN).getAsFloat());
      alertSetting.setWarningUpperBound(warningJsonObject.get(MAX).getAsFloat());
      alertSetting.setWarningTrapEnabled(warningJsonObject.get(TRAP).getAsBoolean());
      alertSetting.setAlertLowerBound(alertJsonObject.get(MIN).getAsFloat());
      alertSetting.setAlertUpperBound(alertJsonObject.get(MAX).getAsFloat());
      alertSetting.setAlertTrapEnabled(alertJsonObject.get(TRAP).getAsBoolean());
    } else {
      alertSetting.setAlertTrapEnabled(entry.getValue().getAsBoolean());
    }
    return alertSetting;
  }

  /**
   * A fresh UUID per call keeps concurrent requests from writing to the same file.
   */
  private Path genDownloadFilePath() {
    return tempPath.resolve(String.format(DOWNLOAD_FILE_PATH, UniqueIdUtil.getUUID()));
  }
}
