/*
 * Collects network adapter details on Windows by running "ipconfig /all" once, when the object is
 * built, and matching labelled lines in that text. getNetworkData splits the text at each
 * "Ethernet adapter" heading and takes the host name from the part before the first heading. For
 * each adapter section it records the properties it finds as alternating name/value pairs under
 * display names. isVMWareInstalled searches the same stored text. If nothing is read, the split
 * yields one part and no adapter rows are returned.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetNetworkDataOnWindows {

	// NOTE: Windows property names to fetch:
	private String[]	fetchPropertyNames = { "Description", "Physical Address", "IP Address", "Subnet Mask",
			"Default Gateway", "DHCP Enabled", "DHCP Server", "DNS Server"};

	// NOTE: Needed property names to display:
	private String[]	returnPropertyNames = { "Description", "MAC Address", "IP Address", "IP Subnet",
			"Default IP Gateway", "DHCP Enabled", "DHCP Server", "DNS Server Search Order"};

	// NOTE: raw "ipconfig /all" output, read once at construction
	private String		networkingData = getNetworkString();

	// test GetNetworkDataOnWindows class
	public static void main(String[] args) throws IOException {
		GetNetworkDataOnWindows test = new GetNetworkDataOnWindows();
		System.out.println(test.getNetworkString());
		System.out.println("isVMWareInstalled = " + test.isVMWareInstalled());
	}
	
	// method to extract network data
	public String[][] getNetworkData() {
		List<String[]>	list = new ArrayList<String[]>();	
		
		String[]		arrayData = null;
		
		// Part 0 is the header before the first adapter; parts 1 and up each hold one adapter's
		// block.
		String[] interfaces     = Pattern.compile("Ethernet adapter").split(networkingData);
		String   dnsHostName    = getHostName(interfaces[0]);

		for (int i = 1; i < interfaces.length; i++) {
			List<String> eachList = new Vector<String>();
			
			for(int j = 0; j < fetchPropertyNames.length; j++) {
				// Captures what follows ": " up to the newline on a line containing the property
				// name; "." does not cross lines, and find() takes only the first match in the
				// block.
				String patternString = ".*" + fetchPropertyNames[j] + ".*: (.*)\n";
				Pattern pattern = Pattern.compile(patternString);
				Matcher matcher = pattern.matcher(interfaces[i]);
				
				if (matcher.find()) {
					// Only properties that are found are added, so row lengths vary; the host-name
					// pair is added last in every row.
					eachList.add(returnPropertyNames[j]);
					eachList.add(matcher.group(1));
				}
			}
			
			eachList.add("DNS Host Name");
			eachList.add(dnsHostName);
			
			arrayData = new String[eachList.size()];
			arrayData = eachList.toArray(arrayData);
			
			list.add(arrayData);
		}
		
		String[][] networkData = new String[list.size()][]; 
		return list.toArray(networkData);
	}

	private String getNetworkString() {
		StringBuilder sb = new StringBuilder();
		Process	p = null;
		BufferedReader in = null;
		try {
			// Lines are rejoined with "\n" so the patterns' trailing "\n" also matches the last
			// line; an IOException keeps whatever was read before it.
			p = Runtime.getRuntime().exec("ipconfig /all");
			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = "";
			while ((line = in.readLine()) != null)	{
				sb.append(line);
				sb.append("\n");
			}
		
			in.close();
		} 
		catch (IOException e) { }
		finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
			if (p != null) {
				try { p.getOutputStream().close(); } catch (IOException e) { }
				try { p.getErrorStream().close(); } catch (IOException e) { }
				p.destroy();
			}
		}

		return sb.toString();
	}

	private String getHostName(String netString) {
		// Getting the DNS host name
		String	dnsHostName = "";
		
		// Same line pattern as the per-adapter properties; "" when no host-name line is present.
		Pattern pattern = Pattern.compile(".*Host Name.*: (.*)\n");
		Matcher matcher = pattern.matcher(netString);
		
		if (matcher.find()) {
			dnsHostName = matcher.group(1);
		}
		return dnsHostName;
	}

	public boolean isVMWareInstalled() {
		// check if "VMware Network Adapter" is installed
		if (-1 != networkingData.indexOf("VMware Network Adapter")) {
			return true;
		}
		
		return false;
	}
}
