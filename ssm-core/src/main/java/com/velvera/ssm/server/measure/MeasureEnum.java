package com.velvera.ssm.server.measure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration listing all the types of metrics sent in through the {@link MeasureThread} messages.
 */
public enum MeasureEnum {

	/**
	 * Track how long host status checks last on average, in sec.
	 */
	SET_HOST_EXEC_TIME("H:") {
		// The value is passed straight to the setter, which adds it to a running total and bumps
		// the host count.
		public Measurement update(Measurement aMeasurement, double aMsOfTime) {
			aMeasurement.setHostExecutionTime(aMsOfTime);
			return aMeasurement;
		}
	},

	/**
	 * Track how long service status checks last on average, in sec.
	 */
	SET_SERVICE_EXEC_TIME("S:") {
		public Measurement update(Measurement aMeasurement, double aMsOfTime) {
			aMeasurement.setServiceExecutionTime(aMsOfTime);
			return aMeasurement;
		}
	},

	/**
	 * Trigger Measurement's print method
	 */
	LIST_SUMMARY("A:");

	private static Logger logger = LoggerFactory.getLogger(MeasureEnum.class);

	/**
	 * The command/message prefix that identifies this metric type,
	 * e.g. "A:" for {@link #LIST_SUMMARY}.
	 */
	private String mCmdPrefix;

	/**
	 * Constructor for each metric type, will each provide a unique message prefix.
	 */
	MeasureEnum(String aCmdPrefix) {
		mCmdPrefix = aCmdPrefix;
	}

	/**
	 * This is used when receiving a measure message, to lookup the type of metric associated 
	 * to a command.
	 * @return The message prefix representing this metric type.
	 */
	public String getCmdPrefix() {
		return mCmdPrefix;
	}

	/**
	 * This is used when receiving a measure message, to lookup the type of metric associated to
	 * a command. Depending on the type used, the given Measurement will be updated
	 * accordingly using the value from the command string. This is called by the {@link MeasureHandler}.
	 * A simple enum type would not suffice because
	 * we also need to track data through the getter/setters via the {@link #update(Measurement, double)}
	 * method. 
	 * 
	 * @param aMeasurement The instance where metrics data is being tracked.
	 * @param aCmd The message string received by {@link MeasureThread}, also being processed by MeasureHandler.
	 * @return A Measurement object with updated data if a command was found.
	 */
	public static Measurement updateMeasurement(Measurement aMeasurement, String aCmd) {

		// This logs before the null check, so a null command still appears in the log.
		logger.info("Receive measure command: {}", aCmd);

		MeasureEnum[] values = MeasureEnum.values();
		Measurement result = aMeasurement;
		boolean found = false;

		// A null command reaches here when the client closes without sending a line.
		// MeasureHandler catches this, so no acknowledgement byte is sent.
		if (null == aCmd) {
			throw new IllegalArgumentException("Receive measure command is null.");
		}

		// Constants are tried in declaration order and the first matching prefix wins. Prefixes
		// must stay unique, and none may begin another.
		for (MeasureEnum e: values) {
			if (!aCmd.startsWith(e.getCmdPrefix())) {
				continue;
			}
			found = true;
			// For example, "H:2.5" leaves "2.5", which is parsed to 2.5 and recorded as one host
			// execution time.
			String data = aCmd.substring(e.getCmdPrefix().length());
			// A bare prefix such as "A:" carries no value, so the Measurement comes back untouched
			// and only the summary is produced. A malformed number throws NumberFormatException.
			if (!data.isEmpty()) {
				double time = Double.parseDouble(data);
				result = e.update(aMeasurement, time);
			}
			break;
		}

		// An unknown prefix is an error, so the caller skips the summary and the acknowledgement.
		if (!found) {
			throw new RuntimeException("value is out of range, code = " + aCmd);
		}

		return result;
	}

	/**
	 * Default noop implementation of this method for the enum constants which do not deal with any 
	 * metric data or only need to trigger a report/print function. This method exists only to handle
	 * the getter/setter mechanism to add/update/report the various data points.
	 * 
	 * @param aMeasurement The instance where metrics data is being tracked
	 * @param aMsOfTime The metrics data value to add to {@link Measurement}'s stats.
	 * @return The given Measurement instance with updated data.
	 */
	public Measurement update(Measurement aMeasurement, double aMsOfTime) {
		// This applies only to constants without their own body, currently LIST_SUMMARY.
		return aMeasurement;
	}
}
