package com.velvera.ssm.common.perf;

/**
 * Static helper class for Perf Data.
 */
public class PerfDataUtil {

	private PerfDataUtil () {};

	/**
	 * Builds "socket.channel.slot" from two ECC event bytes. For example, data2 0x2B and data3
	 * 0x81 give socket 1, channel 2-1=1, slot 11-10=1, so the result is "1.1.1".
	 */
	public static String getMemoryLocationFromEcc(byte aEventData2, byte aEventData3) {
		StringBuilder location = new StringBuilder();
		location.append(extractMemoryLocationSocketFromEcc(aEventData3));
		location.append(".");
		location.append(extractMemoryLocationChannelFromEcc(aEventData2));
		location.append(".");
		location.append(extractMemoryLocationSlotFromEcc(aEventData2));

		return location.toString();
	}

	public static boolean isValidEventData2(byte aEventData2) {
		// Only the all-ones byte 0xFF is rejected; every other value counts as valid.
		return (aEventData2 & 0xFF) != 0xFF;
	}

	public static boolean isValidEventData3(byte aEventData3) {
		// Valid only when bit 7 of the byte is set; the low bits do not matter.
		return (aEventData3 & 0x80) != 0x00;
	}

	/**
	* Extract memory location information about correctable error socket number
	* from ECC Event Data byte.
	*
	* @param  aEventData3 Event Data byte #3 byte.
	* @return             Socket number.
	*/
	private static byte extractMemoryLocationSocketFromEcc(byte aEventData3) {
		return (byte)(aEventData3 & 0x0F);
	}

	/**
	* Extract memory location information about correctable error memory channel
	* number from ECC Event Data byte.
	*
	* @param  aEventData2 Event Data byte #2 byte.
	* @return             Memory channel number.
	*/
	private static byte extractMemoryLocationChannelFromEcc(byte aEventData2) {
		// Upper nibble minus one, so a zero upper nibble yields -1.
		return (byte)(((aEventData2 & 0xFF) >>> 4) - 1);
	}

	/**
	* Extract memory location information about correctable error memory slot
	* number from ECC Event Data byte.
	*
	* @param  aEventData2 Event Data byte #2 byte.
	* @return             Memory slot number.
	*/
	private static byte extractMemoryLocationSlotFromEcc(byte aEventData2) {
		// Lower nibble minus 10, so nibbles below 10 yield negative numbers, e.g. 0x03 gives -7.
		return (byte)((aEventData2 & 0x0F) - 10);
	}

	/**
	 * All three fields come from one byte: bits 7-5 CPU, bits 4-2 channel, bits 1-0 slot. For
	 * example, 0xA6 gives "5.1.2".
	 */
	public static String getMemoryLocationForPPREventData(byte aEventData3) {
		StringBuilder location = new StringBuilder();
		location.append(extractMemoryLocationCPUNumForPPREventData(aEventData3));
		location.append(".");
		location.append(extractMemoryLocationChannelForPPREventData(aEventData3));
		location.append(".");
		location.append(extractMemoryLocationSlotForPPREventData(aEventData3));

		return location.toString();
	}

	private static byte extractMemoryLocationCPUNumForPPREventData(byte aEventData3) {
		// The mask runs before the shift, so sign extension of a negative byte is dropped and the
		// result stays in 0..7.
		return (byte) ((aEventData3 & 0xE0) >> 5);
	}

	private static byte extractMemoryLocationChannelForPPREventData(byte aEventData3) {
		return (byte) ((aEventData3 & 0x1C) >> 2);
	}

	private static byte extractMemoryLocationSlotForPPREventData(byte aEventData3) {
		return (byte) (aEventData3 & 0x03);
	}
}
