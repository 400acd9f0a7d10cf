/*
 * Expands two dotted IPv4 addresses into every address between them, inclusive and in ascending
 * order, and the two ends may be given in either order. IP packs the four octets into one long, so
 * a range is walked by incrementing that number and unpacking it into four bytes for
 * InetAddress.getByAddress. getAddresses returns the same sequence as text.
 */
package com.velvera.ssm.common.net;

import com.velvera.ssm.common.StringUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IPRange {
	static public String[] getAddresses(String addr1, String addr2) throws UnknownHostException {
		InetAddress[] result = IPRange.getInetAddresses(addr1, addr2);
		List<String> ipAddress = new ArrayList<String>();
		for(InetAddress addr : result) {
			ipAddress.add(addr.getHostAddress());
			
		}
		return ipAddress.toArray(new String[0]);
	}
	
	static public InetAddress[] getInetAddresses(String addr1, String addr2) throws UnknownHostException {

		List<InetAddress> ipAddress = new LinkedList<InetAddress>();
		IP ip1 = new IP(addr1);
		IP ip2 = new IP(addr2);
		
		// Swap begin and end if necessary
		if (ip1.getLong() > ip2.getLong()) {
			ip1 = new IP(addr2);
			ip2 = new IP(addr1);
		}
		
		// For example, going from an address ending .0.250 to one ending .1.3 gives 256 + 3 - 250
		// + 1 = 10 entries; inc carries from the last octet into the third.
		long totalSize = ip2.getLong() - ip1.getLong() + 1;
		for (long index = 0; index < totalSize; index++) {
			byte[] ipBytes = ip1.toByteArray();

			ipAddress.add(InetAddress.getByAddress(ipBytes));
			ip1.inc();			
		}
		
        return ipAddress.toArray(new InetAddress[0]);	
	}
	
	public static class IP {
		long mValue;
		
		public IP(String address) {
			mValue = 0;
	
			// Reads the first four tokens split on '.', and a.b.c.d becomes a·2^24 + b·2^16 +
			// c·2^8 + d.
			String[] tokens = StringUtil.splitCommand(address, '.').toArray(new String[0]);
			
			mValue += (long)Integer.parseInt(tokens[0]) << 24;
			mValue += (long)Integer.parseInt(tokens[1]) << 16;
			mValue += (long)Integer.parseInt(tokens[2]) << 8;
			mValue += (long)Integer.parseInt(tokens[3]);
			
		}
		
		public void inc() {
			mValue++;
		}
		
		public long getLong() {
			return mValue;
		}
		
		/**
		 * Java bytes are signed, so octets above 127 come back negative here; the AsInt getters
		 * keep them in 0 to 255.
		 */
		public byte getFirst() {
			return (byte)((mValue >>> 24) & 0xFF);
		}
		
		public byte getSecond() {
			return (byte)((mValue >>> 16) & 0xFF);
		}
		
		public byte getThird() {
			return (byte)((mValue >>> 8) & 0xFF);
		}

		public byte getFourth() {
			return (byte)(mValue & 0xFF);
		}
		
		public byte[] toByteArray() {			
			return new byte[] { 
					getFirst(), 
					getSecond(),
					getThird(),
					getFourth()
			};
		}
		
		public int getFirstAsInt() {
			return (int)((mValue >>> 24) & 0xFF);
		}
		
		public int getSecondAsInt() {
			return (int)((mValue >>> 16) & 0xFF);
		}
		
		public int getThirdAsInt() {
			return (int)((mValue >>> 8) & 0xFF);
		}

		public int getFourthAsInt() {
			return (int)(mValue & 0xFF);
		}				
		
		public String toString() {
			StringBuilder builder = new StringBuilder();
			
			builder.append(getFirstAsInt()).append(".");
			builder.append(getSecondAsInt()).append(".");
			builder.append(getThirdAsInt()).append(".");
			builder.append(getFourthAsInt());
			
			return builder.toString();
		}
		
	}
}
