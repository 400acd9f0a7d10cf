/*
 * Runs `ip addr` through the shell and turns its text into a map from device name to
 * NetworkAdapter. parse first cuts the output into one block per device, opening a block at each
 * numbered header line. getAdapterMap then feeds every line of a block to the shared line
 * handlers, and each handler fills its own adapter fields when its pattern is found. A
 * caller-supplied IParseStrategy replaces this parsing and is handed the same arguments first.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IpAddr is a Cmd to get information of network config.
 */
public class IpAddrCmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(IpAddrCmd.class);
    private String[] mArgs = {};
    /**
     * Matches a device header such as "2: eth0: <BROADCAST,UP> mtu 1500", where group 2 is the
     * text between the index and the last ": <", here "eth0".
     */
    private static final String NET_PREFIX = "(\\d+: )(.*)(: <.*)";
    private static final Pattern NET_PREFIX_PATTERN = Pattern.compile(NET_PREFIX);
    /**
     * The handlers hold only a compiled pattern and a count, so one static list serves every parse
     * call; no two of them set the same adapter field.
     */
    private static final List<IpAddressDataHandler> NET_DATA_HANDLER = Arrays.asList(
            new MacDataHandler(),
            new IPV4DataHandler(),
            new IPV6DataHandler());

    public void setArgument(String ...args) {
        mArgs = args;
    }

    public boolean add(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public boolean remove(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public String getCommand() {
        return MacroUtil.replaceArgumentMacros("ip addr", mArgs);
    }

    public String execute() {
        // Going through /bin/sh -c lets the command string use shell syntax.
        return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }

    private String fetchDeviceName(String line) {
        Matcher matcher = NET_PREFIX_PATTERN.matcher(line);
        // find searches anywhere in the line, and groupCount reflects the pattern's three groups;
        // a line without the header shape yields null.
        if (matcher.find() && matcher.groupCount() == 3) {
            return matcher.group(2);
        }
        return null;
    }

    /**
     * Parse the 'IP addr' output.
     *
     * @param content the 'IP addr' output.
     * @return  return the Network Information.
     */
    public Object parse(String content) {
        String[] contentLines = StringUtil.splitToLines(content);
        Map<String, StringBuilder> deviceMap = new HashMap<>();
        StringBuilder builder = null;
        for (String line : contentLines) {
            // A full-line header match opens a new block; lines before the first header have no
            // builder yet and are dropped.
            if (line.matches(NET_PREFIX)) {
                builder = new StringBuilder();
                builder.append(line).append('\n');
                String deviceName = fetchDeviceName(line);
                // builder already points at the new block, so the lines that follow collect into
                // it, but that block is never stored.
                if (deviceName == null) {
                    logger.warn("Can't find device name of: {}", content);
                } else {
                    // A repeated device name replaces the earlier block.
                    deviceMap.put(deviceName, builder);
                }
            } else if (builder != null) {
                builder.append(line).append('\n');
            }
        }
        return getAdapterMap(deviceMap);
    }

    private Map<String, NetworkAdapter> getAdapterMap(Map<String, StringBuilder> deviceLines) {
        Map<String, NetworkAdapter> map = new HashMap<>();
        for (Map.Entry<String, StringBuilder> lineEntry : deviceLines.entrySet()) {
            NetworkAdapter adapter = new NetworkAdapter();
            String name = lineEntry.getKey();
            adapter.setName(name);
            // Fields start empty so an adapter with no MAC or address line reports "" rather than
            // null.
            adapter.setIpV4Address("");               //init with ""
            adapter.setMacAddress("");                //init with ""
            adapter.setIpSubnet("");                  //init with ""
            adapter.setIpV6Address("");               //init with ""
            for (String line : StringUtil.splitToLines(lineEntry.getValue().toString())) {
                // Every line goes to all handlers, so when a device has several inet lines the
                // last one overwrites the values of the earlier ones.
                NET_DATA_HANDLER.forEach(handler -> handler.handle(adapter, line));
            }
            map.put(name, adapter);
        }
        return map;
    }

    public Object parse(String content, IParseStrategy strategy) {
        if (null == strategy) {
            return parse(content);
        }
        // The strategy gets the same arguments as the command before it parses.
        strategy.setArgument(mArgs);
        return strategy.parse(content);
    }

    private interface IpAddressDataHandler {
        void handle(NetworkAdapter adapter, String line);
    }

    private static abstract class AbstractIpAddressDataHandler implements IpAddressDataHandler {
        private Pattern mMatchPattern;
        private int mExpectCount;

        public AbstractIpAddressDataHandler(String pattern, int expectCount) {
            mMatchPattern = Pattern.compile(pattern);
            mExpectCount = expectCount;
        }

        public void handle(NetworkAdapter adapter, String line) {
            Matcher matcher = mMatchPattern.matcher(line);
            if (!matcher.find()) {
                return;
            }
            // A found match whose pattern has a group count other than the one given at
            // construction is logged and skipped.
            if (matcher.groupCount() != mExpectCount) {
                logger.warn("Don't match expect format: {}", line);
                return;
            }
            handleInternal(adapter, matcher);
        }

        protected abstract void handleInternal(NetworkAdapter adapter, Matcher matcher);
    }
    private static class MacDataHandler extends  AbstractIpAddressDataHandler {
        public MacDataHandler() {
            // From "link/ether 52:54:00:12:34:56 brd ff:ff:ff:ff:ff:ff" group 2 is the MAC; a link
            // line without " brd" after the address is ignored.
            super("(.*link/ether )(.*)( brd.*)", 3);
        }
        protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
            adapter.setMacAddress(matcher.group(2));
        }
    }

    private static class IPV4DataHandler extends AbstractIpAddressDataHandler {
        public IPV4DataHandler() {
            super("(.*inet )(.*)(/)(\\d+)( .*)", 5);
        }
        protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
            adapter.setIpV4Address(matcher.group(2));
            adapter.setIpSubnet(matcher.group(4));
        }
    }

    private static class IPV6DataHandler extends AbstractIpAddressDataHandler {
        public IPV6DataHandler() {
            // From "inet6 fe80::1/64 scope link" only "fe80::1" is kept; the prefix length is
            // matched but not stored.
            super("(.*inet6 )(.*)(/)(\\d+)( .*)", 5);
        }
        protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
            adapter.setIpV6Address(matcher.group(2));
        }
    }
}
