/*
 * Orders strings so that those starting with a dotted four-part number come first, sorted by
 * numeric value, with plain lexical order for all other strings.
 */
package com.velvera.ssm.common.comparator;

import java.io.Serializable;
import java.util.Comparator;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressComparator implements Comparator<String>, Serializable {
	private static final long serialVersionUID = 1L;
	public static final String SLICKGRID_IPV4_PATTERN = "^(\\d{1,3}[\\.]\\d{1,3}[\\.]\\d{1,3}[\\.]\\d{1,3})(.*)$";

	@Override
	public int compare(String s1, String s2) {
		boolean ip1 = isIp(s1);
		boolean ip2 = isIp(s2);
		// An address always sorts before a non-address string.
		if (ip1 != ip2)
			return ip1 ? -1 : 1;
		if (ip1 && ip2) {
			long l1 = ipToLong(s1);
			long l2 = ipToLong(s2);
			if (l1 != l2)
				return l1 > l2 ? 1 : -1;
			else {
				//l1 and l2 has the same ip value: 192.168.1.11 and 192.168.01.011
				Pattern r = Pattern.compile(SLICKGRID_IPV4_PATTERN);
				Matcher m1 = r.matcher(s1);
				Matcher m2 = r.matcher(s2);
				if (m1.find() && m2.find()) {
					// Equal values are ordered by the text after the address, so two forms with
					// nothing after them compare as equal.
					return m1.group(2).compareTo(m2.group(2));
				}
			}
		}
		// Two non-address strings use plain lexical order.
		return s1.compareTo(s2);

	}

	private boolean isIp(String str) {
		return str.matches(SLICKGRID_IPV4_PATTERN);
	}

	private long ipToLong(String ipAddress) {
		long result = 0;
		Matcher m = Pattern.compile(SLICKGRID_IPV4_PATTERN).matcher(ipAddress);
		if (m.find()) {
			String[] ipAddressInArray = m.group(1).split("\\.");
			for (int i = 0; i < ipAddressInArray.length; i++) {
				int power = 3 - i;
				result += (Integer.parseInt(ipAddressInArray[i]) % 256 * Math.pow(256, power));
			}
		}
		return result;
	}

	/**
	 * The extractor must not return null, since isIp calls matches on the string.
	 */
	public static <T> Comparator<T> comparing(
			Function<T, String> getIpAddress) {
		AddressComparator cmp = new AddressComparator();
		return (c1, c2) -> cmp.compare(getIpAddress.apply(c1), getIpAddress.apply(c2));
	}
}
