/*
 * Fetches every license from the BMC as a gzipped tar, using a file-transfer session that goes
 * prepare, prepareDone (which yields the size), download and downloadDone. It then unpacks the
 * archive into a local folder and parses each extracted file as JSON into a KCSLicense, which it
 * converts to a License. Both the archive and the folder sit at fixed paths relative to the
 * process working directory, and each call shares them. Leftovers are cleared before the download
 * and removed after a successful parse.
 */
package com.velvera.ssm.ipmi.command.file.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.license.KCSLicense;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class KCSQueryLicenseCommand extends AbstractIPMICommand
    implements QueryLicenseCommand {

  private static Logger logger = LoggerFactory.getLogger(KCSQueryLicenseCommand.class);
  private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
  /**
   * Relative paths, so they resolve against the working directory. Every call and every instance
   * uses these same locations.
   */
  private static final String LICENSE_TAR_FILE = "./license.tar.gz";
  private static final String UNTAR_FOLDER = "./licenses";

  /**
   * Query all license.
   *
   * @return List of license.
   * @throws BMCCommandRequestException if any error occurs
   */
  @Override
  public List<License> queryKey() throws BMCCommandRequestException {
    // Removes output left by an earlier call, for example one whose parse failed and skipped the
    // cleanup below. Otherwise stale extracted files would be parsed along with the new ones.
    if(FileUtil.isExist(LICENSE_TAR_FILE)) {
      FileUtil.deleteEx(LICENSE_TAR_FILE);
    }

    if(FileUtil.isExist(UNTAR_FOLDER)) {
      FileUtil.deleteEx(UNTAR_FOLDER);
    }

    BMCFileCommand fileCmd = cmdProvider.createCommand(bmcConfig, BMCFileCommand.class);
    // The size returned by prepareDone sets how many bytes download transfers. The four session
    // calls must run in this order.
    BMCFileCommand.SessionId sessionId = fileCmd.prepare(LICENSE_TAR_FILE, FileTypeEnum.LICENSES);
    final int fileSize = fileCmd.prepareDone(sessionId);
    fileCmd.download(sessionId, fileSize);
    fileCmd.downloadDone(sessionId);

    List<License> keys = null;
    // Only IOException is wrapped. When it is thrown, the deletes below are skipped, and the files
    // stay until the next call clears them at its start.
    try {
      keys = readLicenseFile(LICENSE_TAR_FILE);
    } catch (IOException e) {
      logger.error("{}", e);
      throw new BMCCommandRequestException(e);
    }

    FileUtil.deleteEx(LICENSE_TAR_FILE);
    FileUtil.deleteEx(UNTAR_FOLDER);

    return keys;
  }

  /**
   * Read and parse license file.
   *
   * @param filePath license file path
   */
  private List<License> readLicenseFile(String filePath) throws IOException {
    // Checks the LICENSE_TAR_FILE constant; the tar that gets unpacked is also the constant.
    if (!FileUtil.isExist(LICENSE_TAR_FILE)) {
      throw (new FileNotFoundException("license file was not found"));
    }

    List<License> licenses = new ArrayList<>();
    FileUtil.createFolder(UNTAR_FOLDER);
    JarUtil.untar(LICENSE_TAR_FILE, UNTAR_FOLDER);
    File untarFolder = new File(UNTAR_FOLDER);
    // listFiles returns null if the folder is not a directory or cannot be read. In that case the
    // result is an empty list rather than an error.
    File[] LicenseFiles = untarFolder.listFiles();

    if(LicenseFiles != null) {
      for (File licenseFile: LicenseFiles) {
        // One License per extracted entry. If any single file fails to parse, the IOException
        // aborts the whole query.
        licenses.add(hsmFileToLicense(licenseFile));
      }
    }

    return licenses;
  }

  private License hsmFileToLicense(File licenseFile) throws IOException {
    // readValue throws on malformed JSON. The null check covers content that is the JSON literal
    // null, for which Jackson returns null.
    String content = FileUtil.getContent(licenseFile, "UTF-8");
    ObjectMapper objectMapper = new ObjectMapper();
    KCSLicense kcsLicense = objectMapper.readValue(content, KCSLicense.class);
    Objects.requireNonNull(kcsLicense, "KCSLicense must not be null.");

    return convertKCSLicense2License(kcsLicense);
  }

  /**
   * Reads the signature from productKey and the ID, name and creation date from productKey.node. A
   * missing productKey or node causes a NullPointerException here.
   */
  private License convertKCSLicense2License(KCSLicense KcsLic){
    return License.createLicense(
        KcsLic.getProductKey().getSignature(),
        KcsLic.getProductKey().getNode().getLicenseID(),
        KcsLic.getProductKey().getNode().getLicenseName(),
        KcsLic.getProductKey().getNode().getCreateDate());
  }

  public void setBMCCommandProvider(BMCCommandProvider provider) {
    cmdProvider = provider;
  }
}
