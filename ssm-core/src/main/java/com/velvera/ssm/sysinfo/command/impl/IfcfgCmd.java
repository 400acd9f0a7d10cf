/*
 * Turns ifconfig -a output into a map from interface name to NetworkAdapter. parse splits the
 * output into one block per interface at blank lines. getAdapterMap then takes the name, MAC, IPv4
 * address, mask and first IPv6 address from each block by the labels Link encap:, HWaddr, inet
 * addr:, Mask: and inet6 addr:. When a strategy is given, the stored arguments are passed to it
 * and it does the parsing.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IfcfgCmd implements ICommand {

  private static Logger logger = LoggerFactory.getLogger(IfcfgCmd.class);
  private String[] mArgs = {};

  @Override
  public void setArgument(String... argument) {
    mArgs = argument;
  }

  @Override
  public String getCommand() {
    String cmd = "ifconfig -a";
    cmd = MacroUtil.replaceArgumentMacros(cmd, mArgs);
    return cmd;
  }

  @Override
  public String execute() {
    return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
  }

  @Override
  public Object parse(String content) {
    logger.debug("cmd = {}", getCommand());
    logger.debug("content = {}", content);
    // Delimiters come back as tokens, so each "\n" is its own token and trims to empty. A block
    // closes when a whitespace-only token follows another, as "\n\n" does at a blank line: in
    // "eth0 ...\n inet ...\n\nlo ...", the two "\n" tokens after inet close the eth0 block. A null
    // content throws in the tokenizer.
    StringTokenizer st = new StringTokenizer(content, "\n", true);
    List<String> contentList = new LinkedList<String>();
    boolean isLastLineEmpty = false;
    boolean isCurrentLineEmpty = false;
    StringBuilder sb = new StringBuilder();
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      sb.append(str);
      if (isLastLineEmpty && str.trim().isEmpty()) {
        if (!sb.toString().trim().equals("")) {
          contentList.add(sb.toString());
        }
        sb = new StringBuilder();
      }
      isCurrentLineEmpty = str.trim().isEmpty();
      isLastLineEmpty = isCurrentLineEmpty;
    }
    // Output without a trailing blank line still yields its last block here.
    if (!sb.toString().trim().equals("")) {
      contentList.add(sb.toString());
    }
    return getAdapterMap(contentList);
  }

  private Map<String, NetworkAdapter> getAdapterMap(List<String> list) {
    Map<String, NetworkAdapter> adapterMap = new HashMap<String, NetworkAdapter>();
    String name = null;
    String mac = "";
    String ip = "";
    String mask = "";
    String ipv6 = "";
    for (String s : list) {
      NetworkAdapter nwAdapter = new NetworkAdapter();
      // Each block must contain "Link encap:", or substring(0, -1) throws; the name is the text
      // before that label.
      name = s.substring(0, s.indexOf("Link encap:")).trim();
      s = s.substring(s.lastIndexOf("Link encap:"));
      int macIndex = s.indexOf("HWaddr ");
      if (macIndex > 0) {
        mac = s.substring(macIndex + 7, s.indexOf(" ", macIndex + 7)).trim();
      } else {
        mac = "";
      }

      int ipIndex = s.indexOf("inet addr:");
      if (ipIndex > 0) {
        ip = s.substring(ipIndex + 10, s.indexOf(" ", ipIndex + 10)).trim();
      } else {
        ip = "";
      }

      int maskIndex = s.indexOf("Mask:");
      if (maskIndex > 0) {
        mask = s.substring(maskIndex + 5, s.indexOf(" ", maskIndex + 5)).trim();
      } else {
        mask = "";
      }

      int ipv6Index = s.indexOf("inet6 addr: ");
      if (ipv6Index > 0) {
        ipv6 = s.substring(ipv6Index + 12, s.indexOf(" ", ipv6Index + 12)).trim();
        // Drops the prefix length, so "fe80::1/64" becomes "fe80::1".
        String[] tmp = ipv6.split("/");
        ipv6 = tmp[0];
      } else {
        ipv6 = "";
      }

      nwAdapter.setName(name);
      nwAdapter.setIpV4Address(ip);
      nwAdapter.setMacAddress(mac);
      nwAdapter.setIpSubnet(mask);
      nwAdapter.setIpV6Address(ipv6);
      // A repeated interface name replaces the earlier adapter.
      adapterMap.put(name, nwAdapter);
    }
    return adapterMap;
  }

  @Override
  public boolean add(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public boolean remove(ICommand cmd) {
    throw new UnhandledException("Not supported.");
  }

  @Override
  public Object parse(String contents, IParseStrategy strategy) {
    if (null == strategy) {
      return parse(contents);
    }
    strategy.setArgument(mArgs);
    return strategy.parse(contents);
  }
}
