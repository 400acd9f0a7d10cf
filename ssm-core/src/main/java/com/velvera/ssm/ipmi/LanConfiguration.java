/*
 * Holds four LAN settings as strings (IP address, subnet mask, MAC address and gateway IP), each
 * defaulting to empty, with accessors and a multi-line text dump.
 */
package com.velvera.ssm.ipmi;

public class LanConfiguration {
	private String IP = "";
	private String Mask = "";
	private String Mac = "";
	private String GatewayIP = "";
	
	public LanConfiguration() {}

	/**
	 * Stores the arguments as given, so null replaces the empty-string defaults.
	 */
	public LanConfiguration(String aIP, String aMask, String aMac, String aGatewayIP)
	{
		this.IP = aIP;
		this.Mask = aMask;
		this.Mac = aMac;
		this.GatewayIP = aGatewayIP;
	}
	
	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getMask() {
		return Mask;
	}

	@Override
	public String toString()
	{
		String lineSeparator = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		
		sb.append("IP Address=" + this.IP).append(lineSeparator);
		sb.append("Subnet Mask=" + this.Mask).append(lineSeparator);
		sb.append("MAC Address=" + this.Mac).append(lineSeparator);
		sb.append("Gateway IP=" + this.GatewayIP).append(lineSeparator);
		
		return sb.toString();
	}
	
	public void setMask(String mask) {
		Mask = mask;
	}

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getGatewayIP() {
		return GatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		GatewayIP = gatewayIP;
	}
	
}
