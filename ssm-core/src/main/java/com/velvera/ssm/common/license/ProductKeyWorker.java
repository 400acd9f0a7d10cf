/*
 * Checks product-key activation on a set of BMC hosts in parallel. addHost collects distinct
 * configs; check submits one CheckActivationTask per host to one pool and one CheckResultCollector
 * per host to a second pool. Each collector waits for its task with a per-job timeout and records
 * the host in the caller's CheckResult as succeeded or failed with a message. check waits for the
 * collectors up to an overall timeout derived from the host count, then interrupts any check still
 * running.
 */
package com.velvera.ssm.common.license;

import com.google.common.collect.Lists;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMIProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Class ProductKeyWorker. */
public class ProductKeyWorker {

  /** The logger. */
  private static Logger logger = LoggerFactory.getLogger(ProductKeyWorker.class);

  /** The m host config list. */
  private Set<BmcInterfaceConfig> mHostConfigList = null;
  /**
   * Handed to every CheckActivationTask to obtain the IPMI connection for a host.
   */
  private SsmIPMIProvider ssmIPMIProvider;

  /** The Constant EACH_JOB_TIMEOUT. */
  private static final int EACH_JOB_TIMEOUT = 60; // seconds

  /** The Constant TIMEOUT_BUFFER. */
  private static final int TIMEOUT_BUFFER = 30;

  /**
   * Instantiates a new product key worker.
   */
  public ProductKeyWorker() {
    this(SsmIPMIProvider.get());
  }

  public ProductKeyWorker(SsmIPMIProvider ssmIPMIProvider) {
    mHostConfigList = new HashSet<>();
    this.ssmIPMIProvider = ssmIPMIProvider;
  }

  /**
   * Adds the host.
   *
   * @param hostConfig the host config
   */
  public void addHost(BmcInterfaceConfig hostConfig) {
    // Duplicates are judged by BmcInterfaceConfig equality; a repeated config is only logged, and
    // the set keeps the first one.
    if (!mHostConfigList.contains(hostConfig)) {
      mHostConfigList.add(hostConfig);
    } else {
      logger.debug(
          "Duplicate bmc host: ip={}({}), user={}.",
          hostConfig.getIp(),
          hostConfig.getProtocol(),
          hostConfig.getId());
    }
  }

  public static void main(String[] args) {
    // Prints 1000 / 50 * 10.0 = 200.0.
    int hostsize = 1000;
    int pool = 50;
    System.out.println((double) hostsize / pool * 10.0);
  }

  /**
   * Check.
   *
   * @param aCheckResult the check result
   */
  public void check(CheckResult aCheckResult) {
    int hostSize = mHostConfigList.size();
    int job_size = 50;
    // For example, 120 hosts give 120/50+1 = 3 batches and a timeout of 30 + 3*60 = 210 s. Exactly
    // 100 hosts also give 3 batches, and 0 hosts give 1 batch, which is 90 s.
    int batchNum = hostSize / job_size + 1; // jobsize=50
    int timeout_all_job = (TIMEOUT_BUFFER + (batchNum * EACH_JOB_TIMEOUT)); // s
    logger.debug(
        "Check activated soft-product-key host. Check node(s): {}, timeout: {}s",
        hostSize,
        timeout_all_job);
    // Collectors block in get, so running them on their own pool keeps them from occupying threads
    // the checks need.
    ExecutorService checkTaskExecutor = Executors.newFixedThreadPool(50);
    ExecutorService fetchResultTaskExecutor = Executors.newFixedThreadPool(50);
    for (BmcInterfaceConfig hostConfig : mHostConfigList) {
      logger.debug(
          "Check host ip={}({}), user={}.",
          hostConfig.getIp(),
          hostConfig.getProtocol(),
          hostConfig.getId());
      CheckActivationTask task = new CheckActivationTask(ssmIPMIProvider, hostConfig);
      checkTaskExecutor.execute(task);
      fetchResultTaskExecutor.execute(new CheckResultCollector(aCheckResult, task));
    }

    fetchResultTaskExecutor.shutdown();
    try {
      // The return value is not checked, so check can return while collectors are still running,
      // and they may keep adding to aCheckResult afterwards.
      fetchResultTaskExecutor.awaitTermination(timeout_all_job, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      logger.warn("", e);
    } finally {
      // Interrupts checks still running and drops queued checks that never started.
      checkTaskExecutor.shutdownNow();
    }
    logger.debug(
        "Check activated soft-product-key host. Activated node(s): {}",
        aCheckResult.getSuccessList().size());
  }

  /**
   * Waits on one task and turns its outcome into an entry in the shared CheckResult.
   */
  private static class CheckResultCollector implements Runnable {
    private CheckResult checkResult;
    private CheckActivationTask task;

    public CheckResultCollector(CheckResult ret, CheckActivationTask task) {
      this.checkResult = ret;
      this.task = task;
    }

    @Override
    public void run() {
      String ip = task.getIP();
      try {
        // The 60 s wait starts when the collector itself starts, which can be later than the
        // moment its task was queued, because only 50 collectors run at once.
        Result ret = task.get(EACH_JOB_TIMEOUT, TimeUnit.SECONDS);
        if (ret.isSuccess()) {
          checkResult.addSuccessHost(ip);
        } else {
          checkResult.addFailedHost(ip, ret.getMessage());
        }
      } catch (TimeoutException e) {
        logger.error("[{}] Run IPMI command timeout exception.", ip, e);
        checkResult.addFailedHost(ip, "Run IPMI command timeout exception.");
      } catch (Throwable e) {
        logger.error("[{}] Run IPMI command execute exception.", ip, e);
        checkResult.addFailedHost(ip, "Run IPMI command execute exception: " + e.getMessage());
      } finally {
        // A task that timed out is cancelled with interruption, so it stops holding a check
        // thread.
        if (!task.isDone()) {
          task.cancel(true);
        }
      }
    }
  }

  /**
   * Uses concurrent collections because many collectors add to the same instance at once.
   */
  public static class CheckResult {
    private List<String> successList = new CopyOnWriteArrayList<>();
    private Map<String, String> failedMessageMap = new ConcurrentHashMap<>();

    public List<String> getSuccessList() {
      return successList;
    }

    public List<String> getFailedList() {
      // Returns a new list of the failed hosts; if a host fails twice, only its last message is
      // kept.
      return Lists.newArrayList(failedMessageMap.keySet());
    }

    public void addSuccessHost(String host) {
      successList.add(host);
    }

    public void addFailedHost(String host, String msg) {
      failedMessageMap.put(host, msg);
    }
    
    /**
     * Returns an empty string for a host that has no recorded failure.
     */
    public String getFailedMessage(String host) {
      if(!failedMessageMap.containsKey(host)) {
        return "";
      }
      return failedMessageMap.get(host);
    }
   
  }
}
