/*
 * Collects JVM statistics on a fixed interval and writes each result as one line of the form
 * [name]{json} to the logger and to registered string listeners. A lazily created singleton holds
 * the measurement set, listeners, per-name counters, optional app name and tag map, and get()
 * builds it with JVM, memory-pool and GC measurements already registered. start() submits one
 * looping task to a single-thread executor; each pass measures every registered item, tags the
 * output and then sleeps for the current interval. stop() clears the loop flag and cancels the
 * task. putLog writes a one-off entry through the same tagging path, so it shares the order
 * counter of any measurement with the same name.
 */
package com.velvera.ssm.common.measure;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.management.GcInfo;
import com.sun.management.OperatingSystemMXBean;
import com.sun.management.ThreadMXBean;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MeasureTool {
  private static Logger logger = LoggerFactory.getLogger(MeasureTool.class);

  /**
   * Binary size multiples used to turn byte counts into whole MiB by integer division; for example
   * 3221225472 bytes / M gives 3072.
   */
  public static final long K = 1024;
  public static final long M = 1024 * K;
  public static final long G = 1024 * M;
  public static final long T = 1024 * G;

  /**
   * Volatile so the double-checked locking in get() never hands out a partly constructed instance.
   */
  private static volatile MeasureTool instance;

  /**
   * Concurrent sets let addMeasure and addListener run while the loop iterates them; iteration is
   * weakly consistent, so an item added mid-pass may show up only from the next pass.
   */
  private Set<IMeasurement> measures = ConcurrentHashMap.newKeySet();
  private Set<Consumer<String>> listener = ConcurrentHashMap.newKeySet();
  /**
   * Read afresh before every sleep, so a change through setInterval takes effect once the sleep in
   * progress ends.
   */
  private Duration interval = Duration.ofMinutes(1);
  /**
   * Loop condition for the measuring task: start sets it true before submitting, and stop clears
   * it so the loop exits after its current pass.
   */
  private AtomicBoolean flag = new AtomicBoolean(true);
  /**
   * A single thread, so at most one measuring loop runs at a time; the shutdown hook passes this
   * executor to Cleaner.close.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactoryBuilder.get("Measure_").deamon().build());
  private Future<?> future;

  private MeasureMainTask mainTask = new MeasureMainTask();

  private static Gson gson = new Gson();

  /**
   * Per-name sequence numbers stamped as order on each logged entry; an entry is created on first
   * use by addMeasure or putTagsData.
   */
  private Map<String, AtomicLong> counters = new ConcurrentHashMap<>();
  /**
   * Set only by setTags; while it is null no tag_ fields are added.
   */
  private Map<String, String> tagMap;

  /**
   * Chosen once in the constructor from which entry-point classes are loadable; stays null when
   * none of them is found.
   */
  private String appName;

  /**
   * Loop body run on the executor thread: each pass calls measure() on every registered item,
   * skips null results, logs each tagged line and hands the same string to every listener, then
   * logs the pass duration in ms under MeasureTime and sleeps.
   */
  private class MeasureMainTask implements Runnable {

    @Override
    public void run() {
      try {
        while (flag.get()) {
          long start = System.currentTimeMillis();
          for (IMeasurement m : measures) {
            Map<String, ?> innerMeasure = m.measure();
            if (innerMeasure != null) {
              String log = dumptMeasureData(m.getName(), innerMeasure);
              logger.info("{}", log);
              listener.forEach(c -> c.accept(log));
            }
          }
          Map<String, Object> map = new HashMap<>();
          map.put("measureTime", System.currentTimeMillis() - start);
          // This entry goes only to the logger, not to listeners, and advances its own MeasureTime
          // counter.
          logger.info("{}\n", dumptMeasureData("MeasureTime", map));
          Thread.sleep(interval.toMillis());
        }
      } catch (InterruptedException ex) {
        // stop() interrupts the sleep through cancel(true), which ends the loop at debug level.
        logger.debug("{}", ex);
      } catch (Throwable ex) {
        // Any other throwable, including one from a measurement or a listener, ends the loop; the
        // future then reports done, so start() can submit a new loop.
        logger.error("", ex);
      }
    }

  }

  /**
   * Returns a copy of the data with order, app and tag_ keys added, leaving the caller's map
   * untouched; these keys overwrite any data key of the same name. For example, with tags
   * {env=prod} the third jvm entry gains order=2 and tag_env=prod, because getAndIncrement returns
   * 0 first.
   */
  private Map<String, ?> putTagsData(String aName, Map<String, ?> aData) {
    Map<String, Object> map = new HashMap<>(aData);

    // Covers names that were never passed to addMeasure, such as ad hoc putLog names.
    if (!counters.containsKey(aName)) {
      counters.put(aName, new AtomicLong());
    }
    AtomicLong counter = counters.get(aName);
    map.put("order", counter.getAndIncrement());

    if (appName != null) {
      map.put("app", appName);
    }

    if (tagMap != null) {
      tagMap.entrySet().forEach(e -> map.put("tag_" + e.getKey().toString(), e.getValue()));
    }

    return map;
  }

  /**
   * Same tagging as the map version, but it writes into the Gson tree in place and stores every
   * tag value as a string.
   */
  private void putTagsData(String aName, JsonObject aJsonObject) {

    if (!counters.containsKey(aName)) {
      counters.put(aName, new AtomicLong());
    }
    AtomicLong counter = counters.get(aName);
    aJsonObject.addProperty("order", counter.getAndIncrement());

    if (appName != null) {
      aJsonObject.addProperty("app", appName);
    }

    if (tagMap != null) {
      tagMap.entrySet().forEach(e -> aJsonObject.addProperty("tag_" + e.getKey().toString(), e.getValue().toString()));
    }
  }

  /**
   * Chosen only when the static type is a Map, as in the measuring loop; putLog goes through the
   * Object overload.
   */
  private String dumptMeasureData(String aName, Map<String, ?> aData) {

    Map<String, ?> data = putTagsData(aName, aData);

    StringBuffer sb = new StringBuffer();
    sb.append("[").append(aName).append("]").append(gson.toJson(data));
    return sb.toString();
  }

  private String dumptMeasureData(String aName, Object aObject) {
    // The data must serialize to a JSON object, since getAsJsonObject is applied to the tree; a
    // Map or a bean with fields does.
    JsonObject jsonObject = gson.toJsonTree(aObject).getAsJsonObject();
    putTagsData(aName, jsonObject);
    StringBuffer sb = new StringBuffer();
    sb.append("[").append(aName).append("]").append(jsonObject.toString());
    return sb.toString();
  }

  /* ****************************************
   * Constructor
   ****************************************** */
  private MeasureTool() {
    // Runs before any measurement is registered, so every entry from the first pass carries app
    // when one is found.
    setupAppName();

    addMeasure(new JvmMeasurement());
    addMeasure(new MemoryMeasurement());
    addMeasure(new GCMeasurement());

    // On JVM exit the hook stops the loop and then releases the executor.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      stop();
      Cleaner.close(executor);
    }, "shutdown_measure"));
  }

  /**
   * Later checks overwrite earlier ones, so when several entry classes are loadable the last match
   * wins and the agent class takes precedence.
   */
  private void setupAppName() {

    if (checkClassExisted("com.velvera.ssm.web.SSMWebStart")) {
      appName = "ssmweb";
    }

    if (checkClassExisted("com.velvera.ssm.server.SSMServer")) {
      appName = "ssmserver";
    }

    if (checkClassExisted("com.velvera.ssm.agent.SSMAgentMain")) {
      appName = "sd5";
    }
  }

  private boolean checkClassExisted(String aClassName) {
    // Uses this class's own loader; a ClassNotFoundException means the class is absent.
    ClassLoader loader = getClass().getClassLoader();
    try {
      Class<?> loaded = loader.loadClass(aClassName);
      return (loaded != null);
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /* ****************************************
   * Functions
   ****************************************** */
  public MeasureTool start() {
    // A live future means a loop is already running, so repeated calls do not start a second one.
    if (future != null && !future.isDone()) {
      return this;
    }

    flag.set(true);
    future = executor.submit(mainTask);

    return this;
  }

  public boolean isRunning() {
    if (future == null) {
      return false;
    }
    return !future.isDone();
  }

  public MeasureTool stop() {
    if (future != null && !future.isDone()) {
      flag.set(false);

      // Waits up to three rounds of 100 ms and calls cancel(true) after each, so a loop that is
      // sleeping is interrupted instead of finishing its full interval.
      for (int count = 3; !future.isDone() && count > 0; --count) {
        ThreadUtil.sleep(100);
        future.cancel(true);
      }
    }
    return this;
  }

  public MeasureTool addListener(Consumer<String> aListener) {
    listener.add(aListener);
    return this;
  }

  public MeasureTool addMeasure(IMeasurement aMeasure) {
    // Sets compare with equals, so adding an equal measurement again has no effect; an existing
    // counter for the name is kept, so order keeps counting across re-adds.
    measures.add(aMeasure);
    if (!counters.containsKey(aMeasure.getName())) {
      counters.put(aMeasure.getName(), new AtomicLong());
    }
    return this;
  }

  public MeasureTool putLog(IMeasurement aIMeasurement) {
    // Runs the measurement once on the caller's thread and logs it through the Object overload.
    return putLog(aIMeasurement.getName(), aIMeasurement.measure());
  }

  public MeasureTool putLog(String aName, Supplier<Map<String, ?>> aIMeasurement) {
    return putLog(aName, aIMeasurement.get());
  }

  public MeasureTool putLog(String aName, Object aData) {
    StringBuffer sb = new StringBuffer();
    sb.append(dumptMeasureData(aName, aData));

    String log = sb.toString();
    // Unlike the loop, the log text starts on a new line, and listeners run on the calling thread.
    logger.info("\n{}", log);
    listener.forEach(c -> c.accept(log));
    return this;
  }

  /**
   * Parses pairs separated by comma or semicolon, each split into key and value on colon or
   * equals; for example "env=prod;dc:east" gives {env=prod, dc=east}. The result replaces the
   * previous tag map, and blank input leaves it unchanged.
   */
  public MeasureTool setTags(String aTags) {
    String tags = aTags.trim();
    if (tags.length() == 0) {
      return this;
    }

    String t1 = "[,;]";
    String t2 = "[:=]";

    String[] parts = tags.split(t1);
    Map<String, String> map = new HashMap<>();
    Stream
      .of(parts)
      .map(part -> part.trim())
      .map(part -> Tuple.of(part.split(t2)[0], part.split(t2)[1]))
      .forEach(t ->  {
        String s = map.put(t.get(0), t.get(1));
      });

    tagMap = map;

    return this;
  }

  /* ****************************************
   * Factory()
   ****************************************** */
  public static MeasureTool get() {
    // The unsynchronized read skips locking once the instance exists; the second check inside the
    // lock stops two threads from both constructing it.
    if (instance == null) {
      synchronized (MeasureTool.class) {
        if (instance == null) {
          instance = new MeasureTool();
        }
      }
    }
    return instance;
  }

  /**
   * Each setInterval overload creates the singleton if needed, and the new value applies from the
   * next sleep.
   */
  public static MeasureTool setInterval(Duration aNewInterval) {
    MeasureTool tool = MeasureTool.get();
    tool.interval = aNewInterval;
    return tool;
  }

  public static MeasureTool setInterval(int num, TimeUnit aUnit) {
    MeasureTool tool = MeasureTool.get();
    // Converts through milliseconds; for example 2 MINUTES becomes 120000 ms.
    long ms = aUnit.toMillis(num);
    tool.interval = Duration.ofMillis(ms);
    return tool;
  }

  public static MeasureTool setInterval(int secs) {
    MeasureTool tool = MeasureTool.get();
    tool.interval = Duration.ofSeconds(secs);
    return tool;
  }

  public static MeasureTool startMeasures(IMeasurement... aIMeasurements) {
    // The loop starts before the given measurements are added, so its first pass may run without
    // them.
    MeasureTool tool = MeasureTool.get().start();
    for (IMeasurement m : aIMeasurements) {
      tool.addMeasure(m);
    }
    return tool;
  }

  public static MeasureTool stopMeasures() {
    return MeasureTool.get().stop();
  }

  /* ****************************************
   * Measures
   ****************************************** */
  // com.sun.management.OperatingSystemMXBean
  private static class JvmMeasurement implements IMeasurement {
    /**
     * Only the com.sun variants are kept because their extra getters are used; when a bean is not
     * of that type its field stays null and its entries are left out.
     */
    private OperatingSystemMXBean os;
    private ThreadMXBean th;
    private MemoryMXBean mem;

    /**
     * Lazy, and retried on each measure() while a field is still null.
     */
    private void init() {
      if (os == null) {
        java.lang.management.OperatingSystemMXBean tmpOs = ManagementFactory.getOperatingSystemMXBean();
        if (tmpOs instanceof OperatingSystemMXBean) {
          os = (OperatingSystemMXBean) tmpOs;
        }
      }

      if (th == null) {
        java.lang.management.ThreadMXBean tmpTh = ManagementFactory.getThreadMXBean();
        if (tmpTh instanceof ThreadMXBean) {
          th = (ThreadMXBean) tmpTh;
        }
      }

      if (mem == null) {
        mem = ManagementFactory.getMemoryMXBean();
      }
    }

    @Override
    public String getName() {
      return "jvm";
    }

    @Override
    public Map<String, ?> measure() {
      init();

      long total = Runtime.getRuntime().totalMemory();
      long free = Runtime.getRuntime().freeMemory();

      Map<String, Object> data = new LinkedHashMap<>();
      // Runtime totals describe the heap as currently committed, in whole MiB.
      data.put("procTotalMem", total / M);
      data.put("procFreeMem", free / M);
      data.put("procUsedMem", (total - free) / M);

      if (os != null) {
        // CPU load fractions are rounded to two decimals with HALF_DOWN, so the exact double 0.125
        // becomes 0.12; a negative value passes through, so -1.0 stays -1.0.
        data.put("systemCpu", new BigDecimal(os.getSystemCpuLoad()).setScale(2, RoundingMode.HALF_DOWN).doubleValue());
        data.put("processCpu", new BigDecimal(os.getProcessCpuLoad()).setScale(2, RoundingMode.HALF_DOWN).doubleValue());

        data.put("PhyTotalMem", os.getTotalPhysicalMemorySize() / M);
        data.put("PhyFreeMem", os.getFreePhysicalMemorySize() / M);
        data.put("PhyUsedMem", (os.getTotalPhysicalMemorySize() - os.getFreePhysicalMemorySize()) / M);

        data.put("VirMem", os.getCommittedVirtualMemorySize() / M);

        data.put("systemLoad", os.getSystemLoadAverage());
        data.put("swapTotalSpace", os.getTotalSwapSpaceSize() / M);
        data.put("swapFreeSpace", os.getFreeSwapSpaceSize() / M);
        data.put("swapUsedSpace", (os.getTotalSwapSpaceSize() - os.getFreeSwapSpaceSize()) / M);
      }

      if (th != null) {
        data.put("threads", th.getThreadCount());
        data.put("deamonThreads", th.getDaemonThreadCount());
        data.put("startedThreads", th.getTotalStartedThreadCount());
        data.put("peakThread", th.getPeakThreadCount());
      }

      if (mem != null) {
        // Gson serializes the nested MemoryInfo objects field by field.
        data.put("heap", new MemoryInfo(mem.getHeapMemoryUsage()));
        data.put("noneHeap", new MemoryInfo(mem.getNonHeapMemoryUsage()));
        data.put("pendingFinalization", mem.getObjectPendingFinalizationCount());
      }

      return data;
    }
  }

  private static class GCMeasurement implements IMeasurement {
    /**
     * The collector list is fetched once when this measurement is created; each pass reports every
     * collector under its name, in list order.
     */
    private List<GarbageCollectorMXBean> gcs = ManagementFactory.getGarbageCollectorMXBeans();

    @Override
    public String getName() {
      return "gc";
    }

    @Override
    public Map<String, ?> measure() {
      Map<String, Object> data = new LinkedHashMap<>();

      for (GarbageCollectorMXBean gc : gcs) {
        data.put(gc.getName(), new GcInfoBean(gc));
      }
      return data;
    }
  }

  // memory_pool
  private static class MemoryMeasurement implements IMeasurement {
    /**
     * The pool list is fetched once; each pass builds a fresh snapshot for every pool, keyed by
     * pool name.
     */
    private List<MemoryPoolMXBean> memPools = ManagementFactory.getMemoryPoolMXBeans();

    @Override
    public String getName() {
      return "memory";
    }

    @Override
    public Map<String, ?> measure() {
      Map<String, MemoryPoolInfo> data = new LinkedHashMap<>();
      for (MemoryPoolMXBean memPool : memPools) {
        data.put(memPool.getName(), new MemoryPoolInfo(memPool));
      }

      return data;
    }
  }

  /**
   * Snapshot of a MemoryUsage in whole MiB; integer division truncates, so 1.9 MiB reports 1 and
   * an undefined max of -1 reports 0.
   */
  private static class MemoryInfo {
    private Long init;
    private Long used;
    private Long max;
    private Long commited;

    public MemoryInfo(MemoryUsage memUsage) {
      init = memUsage.getInit() /M;
      used = memUsage.getUsed() /M;
      max = memUsage.getMax() /M;
      commited = memUsage.getCommitted() /M;
    }
  }

  private static class MemoryPoolInfo {
    private String name;
    private MemoryType type;

    /**
     * Boxed so these fields stay null when the pool does not support thresholds; Gson leaves null
     * fields out by default.
     */
    private Long usageThreshold;
    private Long usageThresholdCount;

    private Long collectionThreshold;
    private Long collectionThresholdCount;

    private MemoryInfo usage;
    private MemoryInfo collection;
    private MemoryInfo peak;

    public MemoryPoolInfo(MemoryPoolMXBean memPool) {
      name = memPool.getName();
      type = memPool.getType();

      if (memPool.isUsageThresholdSupported()) {
        usageThreshold = memPool.getUsageThreshold() / M;
        usageThresholdCount = memPool.getUsageThresholdCount();
      }

      if (memPool.isCollectionUsageThresholdSupported()) {
        collectionThreshold = memPool.getCollectionUsageThreshold()  / M;
        collectionThresholdCount = memPool.getCollectionUsageThresholdCount();
      }

      if (memPool.getUsage() != null) {
        usage = new MemoryInfo(memPool.getUsage());
      }

      if (memPool.getCollectionUsage()!= null) {
        collection = new MemoryInfo(memPool.getCollectionUsage());
      }

      if (memPool.getPeakUsage()!= null) {
        peak = new MemoryInfo(memPool.getPeakUsage());
      }
    }

    public String toJson () {
      return gson.toJson(this);
    }
  }

  /**
   * Holds a collector's cumulative count and time and, once a collection has run, the last
   * collection's duration and per-pool usage before and after it, keyed by pool name.
   */
  private static class GcInfoBean {
    private String name;
    private Long collectionCount;
    private Long collectionTime;
    private Long duration;
    private Map<String, MemoryInfo> before;
    private Map<String, MemoryInfo> after;

    public GcInfoBean(GarbageCollectorMXBean gcmb) {
      name = gcmb.getName();
      collectionCount = gcmb.getCollectionCount();
      collectionTime = gcmb.getCollectionTime();

      // Cast to the com.sun interface to reach getLastGcInfo.
      com.sun.management.GarbageCollectorMXBean gcmb2 = (com.sun.management.GarbageCollectorMXBean)gcmb;
      GcInfo gcinfo = gcmb2.getLastGcInfo();
      if (gcinfo == null) {
        // no collection has run yet
        return;
      }
      duration = gcinfo.getDuration();

      // The maps are created only when non-empty, so an empty result stays null and is omitted
      // from the JSON.
      if (gcinfo.getMemoryUsageAfterGc() != null && gcinfo.getMemoryUsageAfterGc().size() > 0) {
        after = new HashMap<>();
        for(Map.Entry<String, MemoryUsage> e : gcinfo.getMemoryUsageAfterGc().entrySet()) {
          after.put(e.getKey(), new MemoryInfo(e.getValue()));
        }
      }
      if (gcinfo.getMemoryUsageBeforeGc() != null && gcinfo.getMemoryUsageBeforeGc().size() > 0) {
        before = new HashMap<>();
        for(Map.Entry<String, MemoryUsage> e : gcinfo.getMemoryUsageBeforeGc().entrySet()) {
          before.put(e.getKey(), new MemoryInfo(e.getValue()));
        }
      }
    }
  }
}
