package com.velvera.ssm.server.measure;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * The Measurement is used by the {@link MeasureThread} and {@link MeasureHandler} to do metrics
 * calculation to optimize and tweak the scheduling threads calculations and intervals delays.
 * <p>
 * The metrics are setup using getters/setters using the {@link MeasureEnum} commands prefixes.
 */
public class Measurement {

	/**
	 * DecimalFormat is not thread-safe. It is used only from printInfo, which runs on the
	 * single-threaded handler pool.
	 */
	private DecimalFormat DF = new DecimalFormat("0.000");

	private ServerModelContextAdapter mAdapter = null;

	/**
	 * Totals are kept at 3 decimal places. The cached averages change only when their getters run.
	 */
	private BigDecimal mTotalHostExecutionTime = BigDecimal.ZERO;
	private BigDecimal mTotalServiceExecutionTime = BigDecimal.ZERO;
	private BigDecimal mAvgHostExecutionTime = BigDecimal.ZERO;
	private BigDecimal mAvgServiceExecutionTime = BigDecimal.ZERO;
	private int mTotalHostExecutionCount = 0;
	private int mTotalServiceExecutionCount = 0;

	/**
	 * Constructor for metrics setup, backed by the given model adapter.
	 */
	public Measurement(ServerModelContextAdapter aAdapter) {
		mAdapter = aAdapter;
	}

	/** @return The number of Service objects stored in the adapter */
	private int getTotalServiceCount() {
		return mAdapter.getServices().size();
	}

	/** @return The number of Host objects stored in the adapter */
	private int getTotalHostCount() {
		return mAdapter.getHosts().size();
	}

	/**
	 * This maps each host template name to the number of hosts using it.
	 */
	public HashMap getHostTypes() {
		List<IHostObject> ipmiHosts = mAdapter.getHostByHostTemplate("ipmi_host");
		List<IHostObject> agentHosts = mAdapter.getHostByHostTemplate("agent_managed_host");
		List<IHostObject> agentlessHosts = mAdapter.getHostByHostTemplate("agent_less_host");
		HashMap hm = new HashMap();
		hm.put("ipmi_host", ipmiHosts.size());
		hm.put("agent_managed_host", agentHosts.size());
		hm.put("agent_less_host", agentlessHosts.size());
		return hm;
	}

	/**
	 * @return Total sum of the execution time intervals between Host status checks execution
	 */
	private double getTotalHostCheckIntervals() {
		double totalCheckInterval = 0;
		for (IHostObject hostObj : mAdapter.getHosts()) {
			totalCheckInterval += hostObj.getCheckInterval();
		}
		return totalCheckInterval;
	}

	/**
	 * @return Average of the execution time intervals between Host status checks execution
	 */
	private double getAvgHostCheckIntervals() {
		// With no hosts the average is 0 rather than a division by zero.
		if (0 == getTotalHostCount()) {
			return 0;
		}
		return getTotalHostCheckIntervals() / getTotalHostCount();
	}

	/**
	 * @return Total sum of the execution time intervals between Service status checks execution
	 */
	private double getTotalServiceCheckIntervals() {
		double totalCheckInterval = 0;
		for (IServiceObject serviceObj : mAdapter.getServices()) {
			totalCheckInterval += serviceObj.getCheckInterval();
		}
		return totalCheckInterval;
	}

	/**
	 * @return Average of the execution time intervals in running Service status checks
	 */
	private double getAvgServiceCheckIntervals() {
		if (0 == getTotalServiceCount()) {
			return 0;
		}
		return getTotalServiceCheckIntervals() / getTotalServiceCount();
	}

	/**
	 * @return The current time delay between threads scheduled to run Service objects operations.
	 */
	private double getServiceInterCheckDelay() {
		return SchedulingUtil.getIntelligentServerInterCheckDelay(mAdapter.getServices());
	}

	/**
	 * @return The current time delay between threads scheduled to run Host objects operations.
	 */
	private double getHostInterCheckDelay() {
		List<IHostObject> aHosts = mAdapter.getHosts();
		if (0 == aHosts.size()) {
			return 0.0d;
		}
		// Fewer than 10 hosts get a fixed 1000 ms delay.
		if (aHosts.size() < 10) {
			return 1000.0;
		}
		double totalCheckInterval = getTotalHostCheckIntervals();
		// This is the average interval in ms spread across all hosts. For example, 20 hosts at 60
		// s each give 1200 * 1000 / 20 / 20 = 3000 ms.
		return (totalCheckInterval * 1000.0) / aHosts.size() / aHosts.size();
	}

	/** @return Average of Service objects linked to every existing Host objects */
	private double getAvgServicesPerHost() {
		if (0 == getTotalHostCount()) {
			return 0;
		}
		// The cast keeps the fraction: 7 services on 2 hosts give 3.5, not 3.
		return (double) getTotalServiceCount() / getTotalHostCount();
	}

	/**
	 * @return The service interleave factor computed from the service and host counts
	 */
	private double getInterleaveFactor() {
		return SchedulingUtil.getSmartServerInterleaveFactor(getTotalServiceCount(), getTotalHostCount());
	}

	/**
	 * @return Average duration of all periodic Host status checks thread executions
	 */
	public BigDecimal getAvgHostExecutionTime() {
		if (0 == mTotalHostExecutionCount) {
			return BigDecimal.ZERO;
		}
		// Rounding mode 4 is HALF_UP, so 10.000 over 3 runs gives 3.333.
		mAvgHostExecutionTime = mTotalHostExecutionTime.divide(new BigDecimal(mTotalHostExecutionCount), 3, 4);
		return mAvgHostExecutionTime;
	}

	/**
	 * @return Average duration of all periodic Service status checks thread executions
	 */
	public BigDecimal getAvgServiceExecutionTime() {
		if (0 == mTotalServiceExecutionCount) {
			return BigDecimal.ZERO;
		}
		mAvgServiceExecutionTime = mTotalServiceExecutionTime.divide(new BigDecimal(mTotalServiceExecutionCount), 3, 4);
		return mAvgServiceExecutionTime;
	}

	/**
	 * Record a single duration value from a periodic Host status check thread.
	 * @param aSecond The Host status check thread's elapsed duration time
	 */
	public void setHostExecutionTime(double aSecond) {
		// The total is rebuilt from the cached average times the count, so the average must be
		// refreshed after every call. MeasureHandler does this through printInfo after each
		// command. For example, an average of 2.000 over 2 runs plus 5.0 gives a total of 9.000
		// over 3 runs. new BigDecimal(double) throws NumberFormatException for NaN or infinity, so
		// "H:NaN" fails here.
		mTotalHostExecutionTime = mAvgHostExecutionTime.multiply(
				new BigDecimal(mTotalHostExecutionCount)).add(new BigDecimal(aSecond)).setScale(3, 4);
		mTotalHostExecutionCount++;
	}

	/**
	 * Record a single duration value from a periodic Service status check thread.
	 * @param aSecond The Service status check thread's elapsed duration time
	 */
	public void setServiceExecutionTime(double aSecond) {
		// The same rebuild from the cached average applies to service times; see
		// setHostExecutionTime.
		mTotalServiceExecutionTime = mAvgServiceExecutionTime.multiply(
				new BigDecimal(mTotalServiceExecutionCount)).add(new BigDecimal(aSecond)).setScale(3, 4);
		mTotalServiceExecutionCount++;
	}

	/**
	 * Dump the current metrics instance stats into a String message for logging.
	 */
	public String printInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(PlatformUtil.newline);
		sb.append("---------------------------").append(PlatformUtil.newline);
		sb.append("HOST SCHEDULING INFORMATION").append(PlatformUtil.newline);
		sb.append("---------------------------").append(PlatformUtil.newline);
		sb.append("Total hosts: ").append(getTotalHostCount()).append(PlatformUtil.newline);
		sb.append("Average host check interval: ").append(DF.format(getAvgHostCheckIntervals())).append(" sec").append(PlatformUtil.newline);
		sb.append("Host inter-check delay: ").append(DF.format(getHostInterCheckDelay())).append(" msec").append(PlatformUtil.newline);
		sb.append(printAvgHostExecutionTime());
		sb.append("---------------------------").append(PlatformUtil.newline);
		sb.append("SERVICE SCHEDULING INFORMATION").append(PlatformUtil.newline);
		sb.append("---------------------------").append(PlatformUtil.newline);
		sb.append("Total services:").append(getTotalServiceCount()).append(PlatformUtil.newline);
		sb.append("Average service check interval: ").append(DF.format(getAvgServiceCheckIntervals())).append(" sec").append(PlatformUtil.newline);
		sb.append("Service inter-check delay: ").append(DF.format(getServiceInterCheckDelay())).append(" msec").append(PlatformUtil.newline);
		sb.append("Average services per host: ").append(DF.format(getAvgServicesPerHost())).append(PlatformUtil.newline);
		// Unlike the other figures, the interleave factor is printed without DF formatting.
		sb.append("Service interleave factor: ").append(getInterleaveFactor()).append(PlatformUtil.newline);
		sb.append(printAvgServiceExecutionTime());
		return sb.toString();
	}

	private String printAvgHostExecutionTime() {
		StringBuffer sb = new StringBuffer();
		sb.append("Average host check execution time: ");
		sb.append(mTotalHostExecutionTime);
		sb.append("/");
		sb.append(mTotalHostExecutionCount);
		sb.append("=");
		// This getter also refreshes the cached average that setHostExecutionTime builds on.
		sb.append(DF.format(getAvgHostExecutionTime().setScale(3, 4))).append(" sec").append(PlatformUtil.newline);
		return sb.toString();
	}

	private String printAvgServiceExecutionTime() {
		StringBuffer sb = new StringBuffer();
		sb.append("Average service check execution time: ");
		sb.append(mTotalServiceExecutionTime);
		sb.append("/");
		sb.append(mTotalServiceExecutionCount);
		sb.append("=");
		// This getter also refreshes the cached average that setServiceExecutionTime builds on.
		sb.append(DF.format(getAvgServiceExecutionTime().setScale(3, 4))).append(" sec").append(PlatformUtil.newline);
		return sb.toString();
	}
}
