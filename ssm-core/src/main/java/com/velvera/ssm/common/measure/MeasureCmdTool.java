/*
 * Times command templates run against a list of hosts and gathers the results into a JSON report.
 * main reads options, loadFromFile fills the command and host lists, and measure repeats
 * measureOnce while a daemon thread samples JVM memory and CPU. Each round expands every
 * CmdSetting for every host, or for one random host in single mode, and perform runs the resulting
 * commands in parallel through performSingle. ReportInfo sums times per setting and command
 * string, and measure turns the sums into averages. The report is printed and can be written to a
 * file with store. The setting lists are instance state, and each setter appends to them.
 */
package com.velvera.ssm.common.measure;

import com.google.common.util.concurrent.AtomicDouble;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.management.OperatingSystemMXBean;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasureCmdTool {

	private static Logger logger = LoggerFactory.getLogger(MeasureCmdTool.class);

	/**
	 * Shared by every nested class's toString, so reports and exec records are pretty-printed JSON
	 * of their non-transient fields.
	 */
	private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Divisor that turns bytes into kilobytes in JvmInfo.
	 */
	public static final long K = 1024L;

	public static void main(String[] aArgs) {
		BasicParser parser = new BasicParser();
		CommandLine cl = null;
		try {
			cl = parser.parse(getOptions(), aArgs); // Common options including
													// -h,--help
		} catch (ParseException e) {
			System.out.println(e.toString());
			// Exits with the enum's ordinal, not its getValue code as used elsewhere.
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}

		if (cl.hasOption("help")) {
			HelpFormatter formatter = new HelpFormatter();
			// After printing the help text the process exits, so no measurement runs.
			formatter.printHelp("measure commands usage", getOptions(), true); // Measure
																				// handler
																				// options
			System.exit(ExitCodeEnum.WARNING.ordinal());
		}

		MeasureCmdTool tool = new MeasureCmdTool();

		if (cl.hasOption("f")) {
			String filename = cl.getOptionValue("f");
			tool.loadFromFile(filename);
		}

		if (cl.hasOption("s")) {
			tool.setMeasureOne(true);
		}

		if (cl.hasOption("k")) {
			tool.setKeepData(true);
		}
		// Defaults to one round; a non-numeric value throws NumberFormatException.
		int times = Integer.parseInt(cl.getOptionValue("t", "1"));

		ReportInfo info = tool.measure(times);
		System.out.println(info.toString());

		// The -o path replaces the one derived from the settings file; the report is printed to
		// stdout in either case.
		if (cl.hasOption("o")) {
			Path outPath = Paths.get(cl.getOptionValue("o"));
			info.setOutputFilePath(outPath);
		}
		// Writes nothing when neither -f with an existing file nor -o supplied a path.
		info.store();
	}

	public static Options getOptions() {
		Options options = new Options();
		options.addOption(new Option("f", "filename", true, "Measure setting file"));
		options.addOption(new Option("t", "times", true, "Measure times"));
		options.addOption(new Option("s", "single", false, "Measure single thread"));
		options.addOption(new Option("k", "keep", false, "Keep measurement data"));
		options.addOption(new Option("o", "output", true, "Output file path"));
		options.addOption(new Option("h", "help", false, "Help"));
		return options;
	}

	/**
	 * Used only to pick the host in single mode.
	 */
	private Random random = new Random();

	private boolean isKeepData = false;
	private boolean isMeasureOne = false;
	private List<CmdSetting> cmdSettings = new ArrayList<>();
	private List<HostSetting> hostSettings = new ArrayList<>();

	/**
	 * Set only when the settings file exists, and used by fetchOutputPath to name the output file.
	 */
	private Path loadFilePath;

	public MeasureCmdTool() {
	}

	public MeasureCmdTool setCmdSettings(CmdSetting... aCmdSettings) {
		cmdSettings.addAll(Arrays.asList(aCmdSettings));
		return this;
	}

	public MeasureCmdTool setCmdSettings(String[]... aCmds) {
		// Each array must hold at least a name and a template; extra elements are ignored and
		// shorter arrays throw ArrayIndexOutOfBoundsException.
		Stream.of(aCmds).map(ss -> new CmdSetting(ss[0], ss[1])).forEach(cmdSettings::add);
		return this;
	}

	public MeasureCmdTool setHostSettings(HostSetting... aHostSettings) {
		hostSettings.addAll(Arrays.asList(aHostSettings));
		return this;
	}

	/**
	 * Each String[] is ipmiaddr, ipmiid, ipmipwd[, hostname] or only ipmiaddr;
	 * other lengths are skipped.
	 */
	public MeasureCmdTool setHostSettings(String[]... aHostSettings) {
		Stream.of(aHostSettings).map(ss -> {
			if (ss.length == 4) {
				// ipmiaddr, ipmiid, ipmipwd, hostname
				return new HostSetting(ss[0], ss[1], ss[2], ss[3]);
			} else if (ss.length == 3) {
				// ipmiaddr, ipmiid, ipmipwd
				return new HostSetting(ss[0], ss[1], ss[2]);
			} else if (ss.length == 1) {
				// ipmiaddr
				return new HostSetting(ss[0]);
			} else {
				return null;
			}
		}).filter(Objects::nonNull).forEach(hostSettings::add);
		return this;
	}

	public void loadFromFile(String aFilePath) {
		Path path = Paths.get(aFilePath);
		// A missing file is ignored silently and leaves the settings unchanged.
		if (!Files.exists(path)) {
			return;
		}
		loadFilePath = path;

		try {
			JsonParser parser = new JsonParser();
			String content = FileUtil.getContent(path.toFile());
			JsonObject root = parser.parse(content).getAsJsonObject();
			Gson gson = new Gson();
			// Each "cmds" element is mapped by Gson onto the name and cmdTemplate fields.
			JsonArray cmds = root.getAsJsonArray("cmds");
			List<CmdSetting> cmdlist = new ArrayList<>();
			cmds.forEach(elm -> {
				CmdSetting cs = gson.fromJson(elm, CmdSetting.class);
				cmdlist.add(cs);
			});
			setCmdSettings(cmdlist.stream().toArray(CmdSetting[]::new));

			JsonArray hosts = root.getAsJsonArray("hosts");
			List<String[]> hostList = new ArrayList<>();
			hosts.forEach(ho -> {
				JsonArray host = ho.getAsJsonArray();
				// Host entries with fewer than three elements are skipped, and only the first
				// three are kept, so any hostname in the file is dropped.
				if (host.size() >= 3) {
					String[] hdata = new String[3];
					hdata[0] = host.get(0).getAsJsonPrimitive().getAsString();
					hdata[1] = host.get(1).getAsJsonPrimitive().getAsString();
					hdata[2] = host.get(2).getAsJsonPrimitive().getAsString();
					hostList.add(hdata);
				}
			});
			setHostSettings(hostList.stream().toArray(String[][]::new));
		} catch (IOException ex) {
			logger.error("", ex);
		}
	}

	public Map<String, ExecMeasureInfo> measureOnce() {
		Map<String, ExecMeasureInfo> map = new LinkedHashMap<>();
		// With no hosts no command runs; this also keeps single mode from calling random.nextInt
		// with zero.
		if (hostSettings.isEmpty()) {
			return map;
		}
		for (CmdSetting cmdSetting : cmdSettings) {
			ExecMeasureInfo execMeasureInfo = perform(createCmds(cmdSetting));
			execMeasureInfo.setName(cmdSetting.getName());
			// Keyed by setting name in configuration order; a repeated name replaces the earlier
			// entry within one round.
			map.put(cmdSetting.getName(), execMeasureInfo);
		}
		return map;
	}

	public ReportInfo measure(int aTimes) {
		long start = System.currentTimeMillis();
		// The sampler runs as a daemon so it cannot keep the JVM alive after main ends.
		JvmMeasureTask task = new JvmMeasureTask();
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();

		ReportInfo report;

		report = new ReportInfo();
		// Must be set before any round is added, because addMeasureInfo checks it to decide
		// whether to keep raw data.
		report.isKeepData = this.isKeepData;
		IntStream.range(0, aTimes).mapToObj((i) -> measureOnce()).forEach(report::addMeasureInfo);
		Map<String, Map<String, Long>> hostExecTimeTotal = new HashMap<>();
		cmdSettings.forEach(cs -> {
			hostExecTimeTotal.put(cs.getName(), new LinkedHashMap<>());
		});
		// Sums every per-command total over all rounds; for example, 2 rounds, 3 hosts and one 100
		// ms command give 600, then 600 / 2 / 3 = 100 ms per host. aTimes must be at least 1,
		// because it is used as a divisor.
		long sumExeTime = report.hostExecTimeMap.entrySet().stream().flatMap(e -> e.getValue().entrySet().stream())
				.mapToLong(e -> e.getValue()).sum();
		report.execTimePerHost = sumExeTime / aTimes
				/ (this.isMeasureOne ? 1 : (hostSettings.isEmpty() ? 1 : hostSettings.size()));
		// Turns each total into an average. In normal mode every command string runs once per
		// round, so it divides by aTimes. In single mode hosts are random, so it divides by how
		// often that command actually ran.
		report.hostExecTimeMap.entrySet().stream().flatMap(e -> e.getValue().entrySet().stream()).forEach(e -> {
			Long l3 = e.setValue(e.getValue()
					/ ((isMeasureOne ? (report.cmdCountMap.get(e.getKey())).get() : aTimes)));
		});
		report.times = aTimes;
		report.hostNum = hostSettings.size();
		// Stops sampling only after all rounds, so the JVM figures cover the whole run.
		report.jvmInfo = task.stop();
		report.execTimeTotal = System.currentTimeMillis() - start;
		// Wall time per round, including pool setup and aggregation, not just command time.
		report.execTimePerTime = report.execTimeTotal / aTimes;
		report.singleThread = this.isMeasureOne;
		report.outputFilePath = fetchOutputPath();
		return report;
	}

	/**
	 * The name has the form "<settings path without extension>.out.<yyyyMMddHHmmss>.txt"; without
	 * a loaded file it returns null and nothing is stored unless -o is given.
	 */
	private Path fetchOutputPath() {
		if (loadFilePath != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = fetchFileName(loadFilePath) + ".out." + sdf.format(new Date()) + ".txt";
			return Paths.get(filename);
		}
		return null;
	}

	private String fetchFileName(Path aFilePath) {
		String fileName = aFilePath.toFile().getAbsolutePath();
		// Cuts from the last dot of the absolute path, so "/data/set.json" becomes "/data/set"; a
		// path with no dot is returned whole.
		int i = fileName.lastIndexOf('.');
		if (i > 0) {
			return fileName.substring(0, i);
		}
		return fileName;
	}

	// In single mode one random host is used, otherwise every host
	private String[] createCmds(CmdSetting aCmdSetting) {
		if (this.isMeasureOne) {
			String cmd = aCmdSetting.replaceCmd(hostSettings.get(random.nextInt(hostSettings.size())));
			return new String[] { cmd };
		}

		return hostSettings.stream().map(aCmdSetting::replaceCmd).toArray(String[]::new);
	}

	public ExecMeasureInfo perform(String... aCmds) {
		long start = System.currentTimeMillis();
		// Builds a dedicated pool of five threads per core so that slow commands can overlap more
		// than the common pool would allow.
		ForkJoinPool pool = ForkJoinPoolCreator.create(Runtime.getRuntime().availableProcessors() * 5,
				"measureCmdTool_");
		List<ExecInfo> execInfos = pool
				.submit(() -> {
					// A parallel stream started inside a ForkJoinPool task runs on that pool.
					// collect keeps the order of aCmds in the result list.
					return Stream.of(aCmds).parallel().map(MeasureCmdTool.this::performSingle)
							.collect(Collectors.toList());
				}).join();
		// A new pool is created and shut down on every call.
		pool.shutdown();
		ExecMeasureInfo result = new ExecMeasureInfo();
		result.setExecInfos(execInfos);
		// Wall time for the whole concurrent batch, which differs from the sum of the per-command
		// times.
		result.execTime = System.currentTimeMillis() - start;
		return result;
	}

	public ExecInfo performSingle(String aCmd) {
		long start = System.currentTimeMillis();
		ExecInfo info = new ExecInfo();
		try {
			// Splits on spaces; the first token is the script file and the rest are its arguments.
			List<String> cmds = StringUtil.splitCommand(aCmd, ' ');
			// Only commands that EmbeddedJavaManager recognizes run; otherwise the record keeps
			// only execTime, with cmd and result left null and exitCode 0.
			if (EmbeddedJavaManager.isEmbeddedJava(cmds.get(0))) {
				String scrptFile = cmds.get(0);
				String[] args = cmds.subList(1, cmds.size()).toArray(new String[0]);
				logger.info("scriptFile:{}", scrptFile);
				logger.info("args:{}", args.length);
				IPluginState state = EmbeddedJavaManager.executeEmbeddedJava(scrptFile, args);
				info.cmd = aCmd;
				info.exitCode = state.getRawExitCode();
				info.result = state.getSummary();
			}
		} catch (Exception e) {
			e.printStackTrace();
			info.exitCode = -1;
			info.result = e.getMessage();
		}
		// Set on every path, including failures, so failed commands still count in the averages.
		info.execTime = System.currentTimeMillis() - start;
		return info;
	}

	public boolean isKeepData() {
		return isKeepData;
	}

	public void setKeepData(boolean aIsKeepData) {
		isKeepData = aIsKeepData;
	}

	public boolean isMeasureOne() {
		return isMeasureOne;
	}

	public void setMeasureOne(boolean aMeasureOne) {
		isMeasureOne = aMeasureOne;
	}

	/**
	 * Samples process memory in use and process CPU load about once a second until stop, and
	 * accumulates sums so that stop can average them.
	 */
	private static class JvmMeasureTask implements java.lang.Runnable {
		/**
		 * Volatile so that the flag written by stop in the measuring thread is seen by the
		 * sampling loop.
		 */
		private volatile boolean running = true;
		private AtomicInteger count = new AtomicInteger();
		private AtomicLong procUsedMemCount = new AtomicLong();
		private AtomicDouble processCpuCount = new AtomicDouble();
		private OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

		public JvmMeasureTask() {
		}

		public void resetData() {
			count.set(0);
			processCpuCount.set(0.0);
			procUsedMemCount.set(0);
		}

		@Override
		public void run() {
			while (running) {
				count.incrementAndGet();
				procUsedMemCount.addAndGet(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
				processCpuCount.addAndGet(os.getProcessCpuLoad());
				ThreadUtil.sleep(1_000);
			}
		}

		public JvmInfo stop() {
			running = false;
			JvmInfo jvmInfo = new JvmInfo();
			// Guards against division by zero when stop comes before the first sample.
			int samples = Math.max(count.get(), 1);
			// Averages bytes per sample, then truncates to kilobytes; samples of 2048 and 4096
			// bytes give 3072 / 1024 = "3K".
			jvmInfo.procUsedMem = (procUsedMemCount.get() / samples / K) + "K";
			double percent = processCpuCount.get() / samples * 100;
			// getProcessCpuLoad is a fraction from 0 to 1, so three samples summing 0.9 give
			// 30.0%, rounded to two decimals.
			jvmInfo.processCpu = BigDecimal.valueOf(percent).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue() + "%";
			return jvmInfo;
		}
	}

	public static class JvmInfo {
		private String procUsedMem;
		private String processCpu;

		public JvmInfo() {
		}
	}

	/**
	 * One command run: its expanded text, exit code, summary and duration in ms.
	 */
	public static class ExecInfo {
		private long execTime;
		private String cmd;
		private int exitCode;
		private String result;

		public ExecInfo() {
		}

		public long getExecTime() {
			return execTime;
		}

		public void setExecTime(long aExecTime) {
			execTime = aExecTime;
		}

		public int getExitCode() {
			return exitCode;
		}

		public void setExitCode(int aExitCode) {
			exitCode = aExitCode;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String aResult) {
			result = aResult;
		}

		@Override
		public String toString() {
			return gson.toJson(this);
		}
	}

	/**
	 * The results of one setting for one round: the individual runs, their count, wall time and
	 * the mean time per run.
	 */
	public static class ExecMeasureInfo {
		private Collection<ExecInfo> execInfos;
		private String name;
		private int num;
		private long execTime;
		private long avgExecTimePerHost;

		public ExecMeasureInfo() {

		}

		/**
		 * Copies only execTime; the other fields are left at their defaults.
		 */
		public ExecMeasureInfo(ExecMeasureInfo aInfo) {
			execTime = aInfo.execTime;
		}

		public Collection<ExecInfo> getExecInfos() {
			return execInfos;
		}

		/**
		 * Computes num and the integer mean of the run times; an empty collection leaves the mean
		 * at 0.
		 */
		public void setExecInfos(Collection<ExecInfo> aExecInfos) {
			execInfos = aExecInfos;
			num = aExecInfos.size();
			if (aExecInfos.isEmpty()) {
				return;
			}
			avgExecTimePerHost = aExecInfos.stream().mapToLong(e -> e.execTime).sum() / aExecInfos.size();
		}

		public long getExecTime() {
			return execTime;
		}

		public void setExecTime(long aExecTime) {
			execTime = aExecTime;
		}

		@Override
		public String toString() {
			return gson.toJson(this);
		}

		public String getName() {
			return name;
		}

		public void setName(String aName) {
			name = aName;
		}
	}

	public static class CmdSetting {
		/**
		 * Fixed once per JVM from the platform, and substituted for $SHELL_EXT$.
		 */
		private static String ext = PlatformUtil.isLinux() ? "sh" : "bat";

		private String name;
		private String cmdTemplate;

		public CmdSetting(String aName, String aCmdTemplate) {
			name = aName;
			cmdTemplate = aCmdTemplate;
		}

		public String getName() {
			return name;
		}

		/**
		 * Both $IPMIADDRESS$ and $HOSTADDRESS$ take the host address, and a null id or password
		 * becomes an empty string. quoteReplacement keeps any $ or \ in a value literal. On Linux,
		 * "chk.$SHELL_EXT$ $HOSTADDRESS$" for host "host1" becomes "chk.sh host1".
		 */
		public String replaceCmd(HostSetting aHostSetting) {
			String cmd = cmdTemplate.replaceAll("\\$IPMIADDRESS\\$", Matcher.quoteReplacement(aHostSetting.getAddress()));
			cmd = cmd.replaceAll("\\$HOSTADDRESS\\$", Matcher.quoteReplacement(aHostSetting.getAddress()));
			cmd = cmd.replaceAll("\\$IPMIID\\$", Matcher.quoteReplacement(Objects.toString(aHostSetting.getId(), "")));
			cmd = cmd.replaceAll("\\$IPMIPWD\\$", Matcher.quoteReplacement(Objects.toString(aHostSetting.getPassword(), "")));
			cmd = cmd.replaceAll("\\$SHELL_EXT\\$", ext);
			return cmd;
		}

		public void setName(String aName) {
			name = aName;
		}

		public String getCmdTemplate() {
			return cmdTemplate;
		}

		public void setCmdTemplate(String aCmdTemplate) {
			cmdTemplate = aCmdTemplate;
		}
	}

	public static class HostSetting {
		private String hostName;
		private String address;
		private String id;
		private String password;

		public HostSetting() {

		}

		/**
		 * Arguments follow address, id, password, hostName, which differs from the field order.
		 */
		public HostSetting(String aAddress, String aId, String aPassword, String aHostName) {
			hostName = aHostName;
			address = aAddress;
			id = aId;
			password = aPassword;
		}

		public HostSetting(String aAddress, String aId, String aPassword) {
			address = aAddress;
			id = aId;
			password = aPassword;
		}

		public HostSetting(String aAddress) {
			address = aAddress;
		}

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String aHostName) {
			hostName = aHostName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String aAddress) {
			address = aAddress;
		}

		public String getId() {
			return id;
		}

		public void setId(String aId) {
			id = aId;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String aPassword) {
			password = aPassword;
		}
	}

	/**
	 * The transient fields hold working state and the output path and are left out of the JSON
	 * report.
	 */
	public static class ReportInfo {
		private transient boolean isKeepData;
		/**
		 * Counts runs per expanded command string over all settings; measure uses it as the
		 * divisor in single mode.
		 */
		private transient Map<String, AtomicLong> cmdCountMap = new HashMap<>();
		/**
		 * Setting name to command string to total exec time in ms; measure later replaces each
		 * total with an average.
		 */
		private Map<String, Map<String, Long>> hostExecTimeMap;
		private List<Map<String, ExecMeasureInfo>> measureData;
		private JvmInfo jvmInfo;
		private Long execTimeTotal;
		private Long execTimePerHost;
		private Long execTimePerTime;
		private Integer times;
		private Integer hostNum;
		private Boolean singleThread;
		private transient java.nio.file.Path outputFilePath;

		public ReportInfo() {

		}

		/**
		 * Adds one round's results to the running totals and counts. Command strings are the inner
		 * keys, so the same host command under two settings is kept separately in the totals but
		 * shares one count.
		 */
		public ReportInfo addMeasureInfo(Map<String, ExecMeasureInfo> aData) {
			if (hostExecTimeMap == null) {
				hostExecTimeMap = new LinkedHashMap<>();
			}
			for (Map.Entry<String, ExecMeasureInfo> entry : aData.entrySet()) {
				if (!hostExecTimeMap.containsKey(entry.getKey())) {
					hostExecTimeMap.put(entry.getKey(), new LinkedHashMap<>());
				}
				Map<String, Long> map = hostExecTimeMap.get(entry.getKey());
				ExecMeasureInfo measureInfo = entry.getValue();
				for (ExecInfo info : measureInfo.execInfos) {
					if (!map.containsKey(info.cmd)) {
						map.put(info.cmd, 0L);
					}
					map.put(info.cmd, map.get(info.cmd) + info.execTime);
					if (!cmdCountMap.containsKey(info.cmd)) {
						cmdCountMap.put(info.cmd, new AtomicLong());
					}
					cmdCountMap.get(info.cmd).incrementAndGet();
				}
			}
			// Raw rounds are kept only when requested, since they repeat every ExecInfo in the
			// output.
			if (isKeepData) {
				if (measureData == null) {
					measureData = new ArrayList<>();
				}
				measureData.add(aData);
			}
			return this;
		}

		@Override
		public String toString() {
			return gson.toJson(this);
		}

		/**
		 * On a write failure the error is logged and not rethrown.
		 */
		public void store() {
			if (this.outputFilePath != null) {
				try {
					Files.write(outputFilePath, this.toString().getBytes(StandardCharsets.UTF_8));
				} catch (IOException ex) {
					logger.error("", ex);
				}
			}
		}

		public java.nio.file.Path getOutputFilePath() {
			return outputFilePath;
		}

		public void setOutputFilePath(java.nio.file.Path aOutputFilePath) {
			outputFilePath = aOutputFilePath;
		}
	}

}
