/*
 * Decides whether the BMC supports RoT. It downloads the IPMI capabilities file into a uniquely
 * named temp file and reads fixed byte offsets from it. The file format version, in bytes 0 and 1,
 * must be at least 1.8 before byte 25 is consulted. The temp file is deleted on every exit path.
 */
package com.velvera.ssm.ipmi.command.firmware;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.firmware.CheckRoTSupportCommand;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.FilesSupport;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMICheckRoTSupportCommand extends AbstractIPMICommand
    implements CheckRoTSupportCommand {

  private static Logger logger = LoggerFactory.getLogger(IPMICheckRoTSupportCommand.class);
  private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

  @Override
  public boolean isRoTSupport() throws BMCCommandRequestException {
    final String tempDir = System.getProperty("java.io.tmpdir");

    DownloadFileCommand cmd = cmdProvider.createCommand(bmcConfig, DownloadFileCommand.class);
    // The random UUID keeps concurrent checks from sharing or overwriting the same temp file.
    Path filePath = Paths.get(tempDir, "rot_" + UUID.randomUUID().toString());
    try {
      cmd.getFile(filePath.toAbsolutePath().toString(),
          FileTypeEnum.IPMI_CAPS.getValue());

      byte[] data = FilesSupport.readAllBytes(filePath);

      // Masking with 0xFF and casting back to byte leaves the signed value unchanged. Bytes 0x80
      // and above stay negative in the comparisons below.
      byte majorVerByte = (byte) (data[0] & 0xFF);
      byte minorVerByte = (byte) (data[1] & 0xFF);

      if (!checkVersion(majorVerByte, minorVerByte)) {
        return false;
      }

      // If the file holds fewer than 26 bytes, this throws ArrayIndexOutOfBoundsException, which
      // the IOException handler does not catch.
      byte supportROTByte = (byte) (data[25] & 0xFF);
      return isSupportedCPLD(supportROTByte);
    } catch (IOException e) {
      // Only the cause's message and the BMC address are carried over; the original exception is
      // not chained.
      throw new BMCCommandRequestException(
          String.format("Failed to get IPMI caps feature flag data from %s because of %s",
          bmcConfig.getIp(),
          e.getMessage()));
    } finally {
      deleteFile(filePath.toString());
    }
  }

  /**
   * Signed comparisons. Major 0x02 with any minor gives true, 1.8 gives true, 1.7 gives false, and
   * major 0x80 (which is -128) gives false.
   */
  private boolean checkVersion(byte majorVerByte, byte minorVerByte) {

    if (majorVerByte > 0x01) {
      return true;
    }

    if (majorVerByte == 0x01 && minorVerByte >= 0x08) {
      return true;
    }

    return false;
  }

  private boolean isSupportedCPLD(byte inputByte) {
    // Signed threshold: 0x03 through 0x7F pass, while 0x02 and bytes 0x80 and above fail.
    return inputByte >= 0x03;
  }

  private void deleteFile(String filePath) {
    if (FileUtil.isExist(filePath)) {
      FileUtil.deleteEx(filePath);
    }
  }
}
