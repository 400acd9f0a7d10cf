package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class parses RHEL7 network adapter information.
 */
public class Rhel7IfcfgParser implements IParseStrategy {
	private static Logger logger = LoggerFactory.getLogger(Rhel7IfcfgParser.class);
	
	@Override
	public void setArgument(String... arg) {
		// NOP
	}

	@Override
	public Object parse(String content) {
		logger.debug("content = {}", content);
		// Build net blocks
		StringTokenizer sTok = new StringTokenizer(content, "\n", true);
		List<String> netBlockList = new LinkedList<String>();
		// The tokenizer returns each "\n" as its own token, so a blank line shows up as two
		// whitespace-only tokens in a row. That pair ends the current block.
		boolean prevEmpty = false;
		StringBuilder sb = new StringBuilder();
		while (sTok.hasMoreTokens()) {
			String current = sTok.nextToken();
			sb.append(current);

			// Determine if the previous token is a new line and the current token is also a
			// new line.
			if (prevEmpty && current.trim().isEmpty()) {
				// A block made only of whitespace is dropped, so runs of blank lines add no empty
				// entries.
				if (!sb.toString().trim().equals("")) {
					netBlockList.add(sb.toString());
				}
				sb = new StringBuilder();
			}
			prevEmpty = current.trim().isEmpty();
		}
		// Last block: the last block isn't followed by an empty line.
		if (!sb.toString().trim().equals("")) {
			netBlockList.add(sb.toString());
		}
		logger.debug("found {} net blocks.", netBlockList.size());
		// Generate adapter
		return getAdapterMap(netBlockList);
	}

    /**
     * Builds a map of adapter name to network adapter from the net blocks.
     */
	private Map<String, NetworkAdapter> getAdapterMap(List<String> netBlocks) {
		Map<String, NetworkAdapter> adapterMap = new HashMap<String, NetworkAdapter>();
		NetworkAdapter networkAdapter = null;

		String name = "";
		String macAddr = "";
		String ipV4Addr = "";
		String ipV6Addr = "";
		String ipSubnet = "";

		for (String netBlock : netBlocks) {
			networkAdapter = new NetworkAdapter();

			// Get adapter name from first line
			int iStart = 0;
			// Each block must contain ": flags" and "mtu". Without them, indexOf or lastIndexOf
			// returns -1 and substring throws.
			int iEnd = netBlock.indexOf(": flags");
			name = netBlock.substring(iStart, iEnd).trim();
			// Fields are searched only from the last "mtu" in the block onward.
			String key = netBlock.substring(netBlock.lastIndexOf("mtu"));

			// MAC Address
			iStart = key.indexOf("ether ");
			// A match at index 0 cannot happen because key starts with "mtu". The value must be
			// followed by a space, or substring throws.
			if (iStart > 0) {
				iStart += 6;
				iEnd = key.indexOf(" ", iStart);
				macAddr = key.substring(iStart, iEnd).trim();
			} else {
				// These variables outlive the loop, so each missing field is reset here. Otherwise
				// the previous adapter's value would carry over.
				macAddr = "";
			}

			// IPv4 address
			iStart = key.indexOf("inet ");
			if (iStart > 0) {
				iStart += 5;
				iEnd = key.indexOf(" ", iStart);
				ipV4Addr = key.substring(iStart, iEnd).trim();
			} else {
				ipV4Addr = "";
			}

			// IPv4 subnet
			iStart = key.indexOf("netmask ");
			if (iStart > 0) {
				iStart += 8;
				iEnd = key.indexOf(" ", iStart);
				ipSubnet = key.substring(iStart, iEnd).trim();
			} else {
				ipSubnet = "";
			}

			// IPv6 address
			iStart = key.indexOf("inet6 ");
			if (iStart > 0) {
				iStart += 6;
				iEnd = key.indexOf(" ", iStart);
				// Keeps only the text before any "/", e.g. "fe80::1/64" becomes "fe80::1".
				ipV6Addr = key.substring(iStart, iEnd).trim().split("/")[0]; // IPv6 has extra characters. Remove
																			// them.
			} else {
				ipV6Addr = "";
			}

			// Build adapter
			networkAdapter.setName(name);
			networkAdapter.setIpV4Address(ipV4Addr);
			networkAdapter.setMacAddress(macAddr);
			networkAdapter.setIpSubnet(ipSubnet);
			networkAdapter.setIpV6Address(ipV6Addr);
			
			logger.debug("put net({}) into map. adapter = {}", name, networkAdapter);
			// If two blocks share a name, the later block replaces the earlier one.
			adapterMap.put(name, networkAdapter);
		}
		return adapterMap;
	}

}
