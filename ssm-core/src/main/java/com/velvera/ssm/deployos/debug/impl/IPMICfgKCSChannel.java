/*
 * Sends IPMI requests by running a raw command line through PluginInvocater and turning the
 * outcome into a reply message, for debugging only. initialize must run before send: it picks a
 * 64-bit or 32-bit file name from the JVM platform, looks for that file under /ssm or /tmp/ssm
 * ignoring case, and throws if it is absent. send builds the command from the stored file path and
 * the message's NetFn, command and data bytes, then maps the exit code and output text into the
 * reply. receive and drop always throw.
 */
package com.velvera.ssm.deployos.debug.impl;

import com.sun.jna.Platform;
import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This class is only for debugging; it sends raw IPMI commands through the ipmicfg tool.
public class IPMICfgKCSChannel implements IPMIInterface {
  /**
   * Set only by initialize and read by send, so calling send before a successful initialize fails
   * on a null field.
   */
  private File mIpmiCfg;

  @Override
  public void initialize(IPMIInterfaceConfig config) {
    System.out.println("Initialize IPMICfgKCSChannel....");
    // The config argument is not used; only the JVM word size decides which file name is searched
    // for.
    if (Platform.is64Bit()) {
      this.mIpmiCfg = findIpmiCfg("ipmicfg-linux.x86_64");
    } else {
      this.mIpmiCfg = findIpmiCfg("ipmicfg-linux.i686");
    }
    if (this.mIpmiCfg == null) {
      throw new UnhandledException("Can not find ipmicfg file");
    }
    System.out.println("Find ipmiCfg at " + this.mIpmiCfg.getAbsolutePath());
  }

  public IPMIMessage send(IIPMIMessage message) {
    IPMIMessage msg = (IPMIMessage) message;

    // Masking with 255 reads the byte as unsigned and the shift drops the two LUN bits, e.g. a
    // netFnLun of 0x18 gives NetFn 0x06.
    int netFun = (msg.netFnLun & 255) >> 2;
    String cmd = this.mIpmiCfg.getPath() + " -raw " + ByteUtil.getHexStr((byte) netFun) + " "
        + ByteUtil.getHexStr(msg.cmd) + " " + ByteUtil.getHexStr(" ".charAt(0), msg.data);
    System.out.println("IPMICfgKCSChannel Send IPMICmd = " + cmd);

    IPMIMessage result = new IPMIMessage();
    try {
      IPluginState executeResult = PluginInvocater.execute(cmd);
      System.out.println("IPMICfgKCSChannel Send IPMICmd with ExitCode = " + executeResult.getExitCode());
      System.out.println("IPMICfgKCSChannel Send IPMICmd with Summary = " + executeResult.getSummary());
      // On success the completion code is 0 and data holds the command's output text as UTF-8
      // bytes, not parsed response bytes.
      if (executeResult.getExitCode() == ExitCodeEnum.OK) {
        result.completionCode = (byte) 0;
        result.data = executeResult.getSummary().getBytes(StandardCharsets.UTF_8);
      } else {
        // ipmicfg fail, get IPMI completion code directly
        Pattern p = Pattern.compile("Completion Code=[0-9A-Fa-f]{2}");
        // When no "Completion Code=XX" text appears, completionCode keeps the value of the fresh
        // IPMIMessage, and data is never set on this path.
        Matcher m = p.matcher(executeResult.getSummary());
        if (m.find()) {
          result.completionCode = ByteUtil
              .parseBytesStringToBytes(m.group(0).replace("Completion Code=", ""))[0];
        }
      }
      System.out.println("IPMICfgKCSChannel Send IPMICmd with IPMIMessage.completionCode = "
          + ByteUtil.getHexStr(result.completionCode));
      System.out.println("IPMICfgKCSChannel Send IPMICmd with IPMIMessage.data = "
          + ByteUtil.getHexStr(result.data));
    } catch (PluginExecutionException e) {
      e.printStackTrace();
      throw new UnhandledException(e);
    }
    return result;
  }

  public IPMIMessage receive() {
    throw new UnhandledException("Not implement");
  }

  public void drop(IIPMIMessage message) {
    throw new UnhandledException("Not implement");
  }

  private File findIpmiCfg(String fileName) {
    FileFinder finder = new FileFinder(new String[] { "/ssm", "/tmp/ssm" });
    finder.enableIgnoreCase();
    return finder.find(fileName);
  }
}
