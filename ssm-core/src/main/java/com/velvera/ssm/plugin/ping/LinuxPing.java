/*
 * Builds Linux ping commands and reads their output: getCommandLine resolves the host and picks
 * ping for IPv4 or ping6 for IPv6, adding the management interface as the scope for link-local
 * IPv6 targets. processResult marks the state OK only when the output shows a reply from the
 * resolved address.
 */
package com.velvera.ssm.plugin.ping;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

/**
 * A class to invoke ping command for Linux platform.
 */
public class LinuxPing extends AbstractPing {

  static final String SERVER_ADDR_ERROR = "Please check the Server Address setup.";

  private String[] getIpv4Command(InetAddress ia, int timeout_in_seconds) {
    // Two echo requests, with the timeout as the overall deadline in seconds.
    return new String[] {"ping", ia.getHostAddress(), "-c 2", "-w", Integer.toString(timeout_in_seconds)};
  }

  private String[] getIpv6Command(InetAddress ia, int timeout_in_seconds) throws IOException {
    boolean isLinkLocal = ia.isLinkLocalAddress();

    if (!isLinkLocal) {
      return new String[] {"ping6", ia.getHostAddress(), "-c 2", "-w", Integer.toString(timeout_in_seconds)};
    }

    // Link-local addresses need an interface scope, e.g. fe80::1 becomes fe80::1%eth0 when the
    // server address belongs to eth0; a missing or unresolvable interface raises an error with
    // SERVER_ADDR_ERROR.
    String serverAddr = ServerAddressUtil.fetchAddress();
    NetworkInterface managementInterface = null;

    try {
      managementInterface = NetUtils.getNetworkInterfaceWithName(serverAddr).
          orElseThrow(Errors.throwRuntimeException(SERVER_ADDR_ERROR));
    } catch (UnknownHostException e) {
      throw new UnhandledException(SERVER_ADDR_ERROR);
    }

    String ethName = managementInterface.getName();
    String target = StringUtil.apendStrings(ia.getHostAddress(), "%", ethName);

    return new String[] {"ping6", target, "-c 2", "-w", Integer.toString(timeout_in_seconds)};
  }

  @Override
  protected String[] getCommandLine(String host, int timeout_in_seconds) {
    try {
      // Resolves names here, so an unknown host raises an IOException that is rethrown unchecked
      // for AbstractPing to handle.
      InetAddress ia = InetAddress.getByName(host);

      if (ia instanceof Inet4Address) {
        return getIpv4Command(ia, timeout_in_seconds);
      }

      return getIpv6Command(ia, timeout_in_seconds);
    } catch (IOException e) {
      throw new UnhandledException(e);
    }
  }

  @Override
  protected IPluginState processResult(IPluginState status, String host) {
    int indexLeft = 0;
    int indexRight = 0;
    String ip = null;

    String summary = status.getSummary();

    if (-1 != (indexLeft = summary.indexOf("("))) {
      if (-1 != (indexRight = summary.indexOf(")"))) {
        ip = summary.substring(indexLeft + 1, indexRight);
        host = ip.trim();
      }
    }

    if ((status.getSummary().indexOf("bytes from ") >= 0) &&
        (status.getSummary().indexOf(host) >= 0)) {
      status.setExitCode(ExitCodeEnum.OK);
    } else {
      status.setExitCode(ExitCodeEnum.valueOf(HostStateEnum.DOWN.ordinal()));
    }
    return status;
  }
}
