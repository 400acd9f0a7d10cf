package com.velvera.ssm.plugin.ping;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Locale;

/** A class to invoke ping command for Windows platform.
 */
public class WindowsPing extends AbstractPing {

  /**
   * Both patterns are matched against lowercased output. IPv4 needs a line containing "ttl=", and
   * IPv6 needs "reply from" after a line break.
   */
  private static final String IPV4_RESPONSE_FORMAT = "[\\s\\S]*[\\r\\n][ \\t\\x0B\\f\\S]*.+[\\D][ \\t\\x0B\\f\\S]*ttl=\\d*[\\S]*[\\r\\n][\\s\\S]*";
  private static final String IPV6_RESPONSE_FORMAT = "[\\s\\S]*[\\r\\n][ \\t\\x0B\\f\\S]*.+[\\s\\S\\W]*reply from[\\s\\S\\W]*";

  @Override
  protected String[] getCommandLine(String host, int timeout_in_seconds) {
    // Two requests; -w is the per-reply timeout in milliseconds, e.g. 3 seconds gives 3000.
    return new String[] {"cmd", "/c ping " + requireSafeHost(host) + " -n 2 -w " + Integer.toString(timeout_in_seconds * 1000)};
  }

  // The host is passed through cmd.exe, so it must not carry shell metacharacters.
  static String requireSafeHost(String host) {
    // Null and empty hosts pass unchanged. Only word characters, '.', ':', '%' and '-' are
    // allowed.
    if (host != null && !host.matches("[\\w.:%\\-]*")) {
      throw new IllegalArgumentException("Invalid host: " + host);
    }
    return host;
  }

  @Override
  protected IPluginState processResult(IPluginState status, String host) {
    int indexLeft = 0;
    int indexRight = 0;
    String ip = null;

    String summary = status.getSummary();
    // VistaPing's chcp output precedes the ping output and is removed from the stored summary.
    int code_437 = summary.indexOf("Active code page: 437");

    if (code_437 >= 0) {
      status.setSummary(summary.replace("Active code page: 437", ""));
    }

    // Windows prints the resolved address in the first square brackets. Using it lets
    // isNormalReply choose the IPv4 or IPv6 pattern by the address.
    if (-1 != (indexLeft = summary.indexOf("["))) {
      if (-1 != (indexRight = summary.indexOf("]"))) {
        ip = summary.substring(indexLeft + 1, indexRight);
        host = ip.trim();
      }
    }

    if (isNormalReply(host, summary)) {
      status.setExitCode(ExitCodeEnum.OK);
    } else {
      status.setExitCode(ExitCodeEnum.valueOf(HostStateEnum.DOWN.ordinal()));
    }
    return status;
  }

  /**
   * <p>
   * Check if Ping Result is normal.
   * </p>
   *
   * @param aIp ip address
   * @param aResult result
   * @return true if result is correct.
   */
  public static boolean isNormalReply(String aIp, String aResult) {
    String lower_result = aResult.toLowerCase(Locale.ENGLISH);
    // Anything that is not an IPv4 literal, including a host name, is checked with the IPv6
    // pattern.
    boolean isIpv4 = NetUtils.isIpv4(aIp);

    return isIpv4 ? lower_result.matches(IPV4_RESPONSE_FORMAT) :
        lower_result.matches(IPV6_RESPONSE_FORMAT);
  }

  /**
   * Check if Code Page on Windows is correct.
   *
   * @return true if the code page is correct or if it is running on non-Windows OS
   */
  public static boolean isValidCodePageOnWindows() {
    // Any OS other than Linux goes on to run chcp.
    if (PlatformUtil.isLinux()) {
      return true;
    }

    boolean isCode437 = true;
    IPluginState status = PluginFactory.createStatusInstance();

    try {
      status = PluginInvocater.execute(new String[] {"cmd", "/c", "chcp"});
    } catch (PluginExecutionException e) {
    } //NOPMD ignore exception.

    // If chcp cannot run or does not return OK, the code page is assumed valid.
    if (ExitCodeEnum.OK == status.getExitCode()) {
      String summary = status.getSummary();

      if (-1 == summary.indexOf("437")) {
        isCode437 = false;
      }
    }

    return isCode437;
  }
}
