package com.velvera.ssm.sysinfo.element.bioslog;

/**
 * Implementations turn raw DIMM location data into a readable string.
 */
public interface IDimmMapping
{
	/**
	 * Decodes raw DIMM data, whose 1st byte is the processor,
	 * 2nd byte the channel and 3rd byte the DIMM index.
	 */
	public String decodeDimmData(String rawData);
}
