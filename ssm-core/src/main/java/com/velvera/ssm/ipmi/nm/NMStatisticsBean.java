/*
 * Holds one Node Manager power-statistics reading: four integer watt values and the BMC's
 * timestamp string. Plain accessors set and read them, and toString gives a one-line dump.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * Global power statistics of the Node Manager, in watts.
 */
public class NMStatisticsBean {
	private int current;
	private int maximum;
	private int minimum;
	private int average;
	/** Time of the statistics as the BMC reports it. */
	private String timestamp;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public int getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Prints the fields in declaration order; a timestamp that was never set prints as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "NMStatisticsBean[current=" + current + ", maximum=" + maximum + ", minimum=" + minimum + ", average="
				+ average + ", timestamp=" + timestamp + "]";
	}
}
