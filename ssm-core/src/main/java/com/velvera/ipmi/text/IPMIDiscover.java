/*
 * Scans a block of IPv4 addresses for IPMI-reachable boards and reports each one it finds.
 * preValidate parses the begin and end addresses and the tuning options into fields. runCommand
 * lists every address in the per-octet ranges, submits one RunnableImpl per address to a fixed
 * thread pool, and then polls until all tasks complete. Each task pings its address, opens an IPMI
 * session on reachable hosts, prints the board model and GUID prefix, and calls updateState(1),
 * which raises the shared findCount. When -r is 1, output is also collected in reportBuffer and
 * written to a timestamped text file at the end.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IPMIDiscover extends SuperBladeCommand implements ControlInterface {

	/**
	 * Pool size used when -ps is absent or not positive.
	 */
	private final int THREAD_POOL_MAXIMUN = 128;
	/**
	 * Found-device count; worker threads write it through the synchronized updateState and the
	 * polling loop reads it, hence volatile.
	 */
	private volatile int findCount = 0;
	/**
	 * Holds four octet strings as typed; runCommand parses them, so a non-numeric octet fails
	 * there with NumberFormatException.
	 */
	private Vector<String> beginIP = new Vector<String>();
	private Vector<String> endIP = new Vector<String>();
	private int debugFlag = 0;
	private int poolSize = 0;
	/**
	 * Zero means the option was not given: procTimeout 0 waits for ping without a limit, and
	 * cmdTimeToLive 0 leaves -t out of the ping command.
	 */
	private int procTimeout = 0;
	private int cmdTimeout = 0;
	private int cmdTimeToLive = 0;
	private int cmdRetryCount = 0;
	private boolean isLogToFile;
	private StringBuffer reportBuffer;
	private ThreadPoolExecutor excutor;

	@Override
	public boolean preValidate() {
		// Tuning fields are reset so values from an earlier call don't carry over; the options
		// below set them again only when given.
		poolSize = 0;
		procTimeout = 0;
		cmdTimeout = 0;
		cmdTimeToLive = 0;
		cmdRetryCount = 0;
		isLogToFile = false;

		if (super.getParameters().length < 2) {
			System.out.println("Not enough parameters");
			return false;
		}

		// Parts beyond the fourth are ignored, so only the first four dot-separated fields are
		// kept.
		String[] bIP = super.getParameters()[0].split("\\.");
		String[] eIP = super.getParameters()[1].split("\\.");

		if (bIP.length < 4) {
			System.out.println("Invalid begin IP address");
			return false;
		} else {
			beginIP.clear();
			beginIP.add(bIP[0]);
			beginIP.add(bIP[1]);
			beginIP.add(bIP[2]);
			beginIP.add(bIP[3]);
		}

		if (eIP.length < 4) {
			System.out.println("Invalid end IP address");
			return false;
		} else {
			endIP.clear();
			endIP.add(eIP[0]);
			endIP.add(eIP[1]);
			endIP.add(eIP[2]);
			endIP.add(eIP[3]);
		}

		// Options start after the two addresses and each consumes the next parameter as its value,
		// e.g. "-ps 32 -ct 2" sets poolSize 32 and cmdTimeout 2; a missing or non-numeric value
		// throws, and unknown tokens are skipped.
		for (int i = 2; i < super.getParameters().length; i++) {
			String param = super.getParameters()[i];

			if (param.equalsIgnoreCase("-ps")) {
				poolSize = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-pt")) {
				procTimeout = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-ct")) {
				cmdTimeout = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-cl")) {
				cmdTimeToLive = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-cr")) {
				cmdRetryCount = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-d")) {
				debugFlag = Integer.valueOf(super.getParameters()[++i]);
			} else if (param.equalsIgnoreCase("-r")) {
				// Only the value 1 turns file reporting on, and every -r gets a new empty buffer.
				isLogToFile = Integer.valueOf(super.getParameters()[++i]) == 1 ? true : false;
				if (reportBuffer != null) {
					reportBuffer.setLength(0);
					reportBuffer = null;
				}
				reportBuffer = new StringBuffer();
			}
		}
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		Instant timestampBegin = Instant.now();

		if (poolSize <= 0) {
			poolSize = THREAD_POOL_MAXIMUN;
		}

		excutor = null;
		excutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
		findCount = 0;

		int firstB = Integer.valueOf(beginIP.get(0));
		int firstE = Integer.valueOf(endIP.get(0));
		int secondB = Integer.valueOf(beginIP.get(1));
		int secondE = Integer.valueOf(endIP.get(1));
		int thirdB = Integer.valueOf(beginIP.get(2));
		int thirdE = Integer.valueOf(endIP.get(2));
		int forthB = Integer.valueOf(beginIP.get(3));
		int forthE = Integer.valueOf(endIP.get(3));

		BigInteger forthBigInteger = new BigInteger(String.valueOf(forthE - forthB + 1));
		BigInteger thirdBigInteger = new BigInteger(String.valueOf(thirdE - thirdB + 1));
		BigInteger secondBigInteger = new BigInteger(String.valueOf(secondE - secondB + 1));
		BigInteger firstBigInteger = new BigInteger(String.valueOf(firstE - firstB + 1));
		BigInteger totalBigInteger = new BigInteger("1");
		totalBigInteger = totalBigInteger.multiply(firstBigInteger);
		totalBigInteger = totalBigInteger.multiply(secondBigInteger);
		totalBigInteger = totalBigInteger.multiply(thirdBigInteger);
		totalBigInteger = totalBigInteger.multiply(forthBigInteger);

		String header = "Total tasks: " + totalBigInteger.toString();
		MOut.G(this).println(header);

		if (isLogToFile) {
			reportBuffer.append("command: ");
			for (String param : super.getParameters())
				reportBuffer.append(param + " ");
			reportBuffer.append("\n");
			reportBuffer.append("From " + super.getParameters()[0] + " to " + super.getParameters()[1]).append("\n");
			reportBuffer.append(header).append("\n");
		}

		// Every combination is submitted up front; the pool queues them and runs at most poolSize
		// at once. An end octet below its begin octet makes that loop run zero times.
		for (int i = firstB; i <= firstE; i++) {
			for (int j = secondB; j <= secondE; j++) {
				for (int k = thirdB; k <= thirdE; k++) {
					for (int m = forthB; m <= forthE; m++) {
						String address = "" + i + "." + j + "." + k + "." + m;
						excutor.submit(new RunnableImpl(address, "", this, super.getConfig()));
					}
				}
			}
		}

		// Polls once a second until the completed count reaches the total or updateState(0) has
		// shut the pool down; it never waits on individual tasks.
		while (true) {
			if (excutor.isShutdown() || excutor.getCompletedTaskCount() >= totalBigInteger.longValue())
				break;
			Thread.sleep(1000);
			MOut.G(this).println(
					"waiting... (" + excutor.getCompletedTaskCount() + "/" + totalBigInteger.longValue() + ", Dev: " + findCount + ")");
		}

		Instant timestampEnd = Instant.now();
		// Counts whole seconds; e.g. 125 s prints "2 min 5 sec(s)" and 45 s prints "45 sec(s)".
		long timeElapsed = Duration.between(timestampBegin, timestampEnd).toMillis() / 1000;
		String finalCount = "Total devices: " + String.valueOf(findCount);
		String elapsedTime = "Total Elapsed Time: " + (timeElapsed >= 60 ? (timeElapsed / 60) + " min " : "")
				+ (timeElapsed % 60) + " sec(s)";

		MOut.G(this).println(elapsedTime);
		MOut.G(this).println(finalCount);

		if (isLogToFile) {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

			// Written to the working directory; the name carries the local time and the device
			// count.
			BufferedWriter bwr = new BufferedWriter(new FileWriter(
					new File("IPMI_Discovery_" + dtf.format(LocalDateTime.now()) + "_#" + findCount + ".txt")));
			reportBuffer.append("\n");
			reportBuffer.append(elapsedTime).append("\n");
			reportBuffer.append(finalCount).append("\n");
			bwr.write(reportBuffer.toString());

			bwr.flush();
			bwr.close();
		}

		super.ignoreSessionClose(true);
	}

	/**
	 * Probes a single address, reading the outer instance's option fields and reportBuffer, and
	 * reports finds back through controller.
	 */
	private class RunnableImpl implements Runnable {

		private String address;
		private String keyword;
		private ControlInterface controller;
		private IPMIInterfaceConfig cf;

		public RunnableImpl(String addr, String kword, ControlInterface listener, IPMIInterfaceConfig conf) {
			this.address = addr;
			this.keyword = kword;
			this.controller = listener;
			this.cf = conf;
		}

		@Override
		public void run() {
			try {
				// ping the address first, only reachable hosts get an IPMI session
				final String cmd = "ping " + this.address + " -c 1" + " -w " + cmdTimeout
						+ (cmdTimeToLive > 0 ? " -t " + cmdTimeToLive : "") + " -n";
				Process p1 = Runtime.getRuntime().exec(cmd);

				// Without -pt (0 or less) ping is awaited until it exits; otherwise at most -pt ms,
				// after which the host counts as unreachable.
				if (procTimeout <= 0)
					p1.waitFor();
				boolean resp = p1.waitFor(procTimeout, TimeUnit.MILLISECONDS);
				// Exit code 0 means ping got a reply; a timed-out wait yields -1, so the host is
				// treated as unreachable.
				int returnVal = resp ? p1.exitValue() : -1;
				p1.destroy();
				boolean isReachable = (returnVal == 0);

				if (isReachable) {
					if (debugFlag > 0)
						MOut.G().println("--->" + this.address + " is reachable");

					// Each task uses its own clone of the config, set to retry 0, timeout 1 and
					// this task's address.
					IPMIInterfaceConfig config = (IPMIInterfaceConfig) this.cf.clone();
					config.setRetry(0);
					config.setTimeout(1);
					config.setIp(this.address);

					IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
					ISessionController sessionController = null;

					sessionController = SessionControllerFactory.createSessionControllerWithRetry(config, ipmiMessagingCommand, 1);

					IPMIInterface rmcp = ipmiMessagingCommand.getIPMIInterface();
					// A host that answers ping but yields no session is not counted.
					if (sessionController == null) {
						if (debugFlag > 1)
							MOut.G().println(address + " sessionController == null");
						return;
					}

					byte[] guid = null;
					try {
						// A null GUID leaves the host uncounted, though the finally block still
						// closes the session.
						guid = ipmiMessagingCommand.getSystemGUID();

						if (guid != null) {
							IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(rmcp);
							String mbName = ipmiOEMCommand.getBoardModel();

							String formatTemplate = " %-20s | %-20s | %-15s | is X12 and above ? %s";
							// Only the first six GUID bytes are shown, as UTF-8 text in the second
							// column.
							byte[] value = new byte[6];
							System.arraycopy(guid, 0, value, 0, value.length);
							String output = String.format(formatTemplate, mbName, new String(value, "UTF-8"), this.address,
									!IPMIMessagingCommand.isBeforeX12(guid));

							MOut.G().println(output);

							if (isLogToFile)
								reportBuffer.append(output).append("\n");

							// Counts the device through the synchronized updateState.
							controller.updateState(1);
						}
					} finally {
						sessionController.closeSession();
					}
				} else {
					if (debugFlag > 1)
						MOut.G().println(this.address + " is not reachable");
				}
			} catch (IOException | InterruptedException e) {
				// A failure here is printed and ends only this task; the pool keeps running the
				// others.
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void updateState(int state) {
		if (state == 0) {
			if (this.excutor != null)
				this.excutor.shutdown();
		} else if (state == 1) {
			findCount++;
		}
	}

	public static void main(String[] args) throws Exception {
		IPMIDiscover di = new IPMIDiscover();
		di.setParameters(args);
		di.setConfig(new IPMIInterfaceConfig());
		if (!di.preValidate())
			return;
		di.runCommand();
		// Shuts the pool down after runCommand returns, so its non-daemon threads don't keep the
		// JVM running.
		di.updateState(0);
	}
}
