/*
 * Tracks event subscriptions for BMC-backed hosts in a map from host oid to the latest
 * SubscriptionContext. subscribe() reuses a stored OK context's subscriber, or otherwise tries
 * each injected subscriber in turn and stores every attempt. unSubscribe() removes the entry and
 * asks the stored subscriber to unsubscribe. Both hold a per-BMC-address lock and post an event on
 * the event bus after a successful Redfish result. Bulk operations (init, cleanup,
 * syncSubscriptions, syncServerAddress) gather hosts and run one timed job per host across two
 * pools. All of them return early until setModelContext supplies a context.
 */
package com.velvera.ssm.server.passivecheck;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.externalevent.ExternalEventReceiver;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.server.passivecheck.subscriber.PassiveCheckSubscriber;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionContext;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionInfo;
import com.velvera.ssm.server.passivecheck.subscriber.redfish.impl.RedfishSubscriptionInfo;
import com.velvera.ssm.server.redfish.internal.DumpEventListener;
import com.velvera.ssm.server.util.IPMILockStore;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PassiveCheckControllerImpl implements PassiveCheckController {

  private static Logger logger = LoggerFactory.getLogger(PassiveCheckControllerImpl.class);

  @Autowired
  @Inject
  private ExternalEventReceiver eventReceiver;

  // local serverModelContext would be set later by the clients
  private IModelContext serverModelContext;

  @Autowired
  @Inject
  private List<PassiveCheckSubscriber> eventSubscribers;
  @Autowired
  @Inject
  private EventBus eventBus;

  private static PassiveCheckController instance = null;

  /**
   * Holds failed attempts as well as successes, so both getFailedSubscriptions and later retries
   * see them; volatile because setSubscriptions can swap in a whole new map.
   */
  private volatile Map<Integer, SubscriptionContext> hostSubscriptions = new ConcurrentHashMap<>();

  private int threadPoolSize = 50;
  /**
   * Per-host limit in seconds for each timed task; it also feeds the overall deadline in
   * getTotalJobTimeout.
   */
  private int JOB_TIMEOUT = 120; // seconds
  /**
   * Sized when the field is initialised, at 50 threads, so later calls to setThreadPoolSize do not
   * resize it; cleanup closes it.
   */
  private ExecutorService asyncExecutorService = ThreadPoolBuilder.createReuse("asyncSubscription_", threadPoolSize);

  private static final int TIMEOUT_BUFFER = 120;
  private static final String FAILURE_LOG_PATTERN = "Failed to subscribe host name: {}, address: {}, oid: {} from: {}, caused by: {}";

  private PassiveCheckControllerImpl() {
  }

  /**
   * Lazy singleton; the synchronized method keeps concurrent first callers from building two
   * instances.
   */
  public static synchronized PassiveCheckController get() {
    if (instance == null) {
      instance = new PassiveCheckControllerImpl();
    }
    return instance;
  }

  /**
   * Drops the singleton so the next get() builds a fresh instance with an empty subscription map.
   */
  static synchronized void reset() {
    instance = null;
  }

  /**
   * Runs subscribe under a JOB_TIMEOUT-second limit on the timeout pool and logs exceptions
   * instead of propagating them, so one host cannot fail the batch.
   */
  private void subscribeForInitial(IHostObject host, ExecutorService timeoutPool) {
    ThreadUtil.TimedTask<Runnable> task = ThreadUtil.TimedTask.create("subscribeHosts", JOB_TIMEOUT, TimeUnit.SECONDS, () -> {
      try {
        subscribe(host);
      } catch (Exception e) {
        logger.warn("Run subscribeHosts failed", e);
      }
    });
    ThreadUtil.executeTimedTask(timeoutPool, task);
  }

  private ExecutorService getPool(String poolPrefix) {
    // Reads threadPoolSize at call time, so a changed size applies to the next bulk run.
    return ThreadPoolBuilder.createReuse(poolPrefix, threadPoolSize);
  }

  /**
   * Example with threadPoolSize 50 and JOB_TIMEOUT 120: 120 hosts gives 120/50+1 = 3 batches, so
   * 120 + 3*120 = 480 s. An exact multiple such as 100 hosts also gives 3 batches.
   */
  private int getTotalJobTimeout(int jobSize) {
    int batchNum = (jobSize / threadPoolSize) + 1;
    return TIMEOUT_BUFFER + (batchNum * JOB_TIMEOUT);
  }

  /**
   * Creates fresh pools for one bulk run and closes both in finally, even when the run times out
   * or throws.
   */
  private void runTimedJob(String timeoutPoolName, String jobPoolName, List<IHostObject> hostObjs, BaseObjectTimedJob job) {
    ExecutorService timeoutPool = getPool(timeoutPoolName);
    ExecutorService jobPool = getPool(jobPoolName);
    try {
      runTimedJobs(timeoutPool, jobPool, hostObjs, job);
    } finally {
      Cleaner.close(jobPool);
      Cleaner.close(timeoutPool);
    }
  }

  private void runTimedJobs(ExecutorService timeoutPool, ExecutorService jobPool, List<IHostObject> baseObjects,
      BaseObjectTimedJob job) {
    try {
      // Each host job runs on jobPool, and the job itself hands its real work to timeoutPool as a
      // timed task.
      List<CompletableFuture<Void>> jobs = baseObjects.stream()
          .map(hostObj -> CompletableFuture.runAsync(() -> job.run(hostObj, timeoutPool), jobPool))
          .collect(Collectors.toList());
      int timeout = getTotalJobTimeout(baseObjects.size());
      // Blocks the caller until every host job finishes or the total deadline passes; a timeout or
      // failure is rethrown as UnhandledException.
      CompletableFuture.allOf(jobs.toArray(new CompletableFuture[0])).get(timeout, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers further up can still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new UnhandledException(e);
    } catch (TimeoutException|ExecutionException e) {
      throw new UnhandledException(e);
    }
  }

  /**
   * Subscribes every BMC host in the model, not only the hosts already in the map.
   */
  private void subscribeHosts() {
    if (serverModelContext == null) {
      return;
    }

    List<IHostObject> hosts = serverModelContext.getObjects(IHostObject.class).stream()
        .filter(this::isAvailableHost)
        .collect(Collectors.toList());

    if (null == hosts || hosts.isEmpty()) {
      return;
    }

    ExecutorService timeoutPool = getPool("subscription_timeout_");
    ExecutorService jobPool = getPool("subscription_");
    try {
      // runTimedJobs blocks, so every host is cleared before any subscription starts; both phases
      // share the same two pools.
      runTimedJobs(timeoutPool, jobPool, hosts, this::clearHostSubscription);
      runTimedJobs(timeoutPool, jobPool, hosts, this::subscribeForInitial);
    } finally {
      Cleaner.close(jobPool);
      Cleaner.close(timeoutPool);
    }
  }

  /**
   * Calls unsubscribe(host) on every subscriber without looking at the map; the forEach sits
   * inside one try, so an exception from one subscriber skips the rest for that host.
   */
  private void clearHostSubscription(IHostObject hostObject, ExecutorService timeoutPool) {
    ThreadUtil.TimedTask<Runnable> task = ThreadUtil.TimedTask.create("clearSubscription", JOB_TIMEOUT, TimeUnit.SECONDS, () -> {
      try {
        eventSubscribers.forEach(subscriber -> subscriber.unsubscribe(hostObject));
      } catch (Exception e) {
        logger.warn("Failed to delete the subscription.", e);
      }
    });
    ThreadUtil.executeTimedTask(timeoutPool, task);
  }

  /**
   * Timed wrapper around unSubscribe(host), used as a BaseObjectTimedJob by unsubscribeHosts.
   */
  private void unSubscribe(IHostObject host, ExecutorService timeoutPool) {
    ThreadUtil.TimedTask<Runnable> task =
        ThreadUtil.TimedTask.create("unsubscribeHosts", JOB_TIMEOUT, TimeUnit.SECONDS, () -> {
          try {
            unSubscribe(host);
          } catch (Exception e) {
            logger.warn("Run unsubscribeHosts failed", e);
          }
        });
    ThreadUtil.executeTimedTask(timeoutPool, task);
  }

  private void unsubscribeHosts() {
    if (serverModelContext == null) {
      return;
    }

    // Includes targets whose stored result failed; unSubscribe drops those entries without calling
    // a subscriber. Every target must be an IHostObject, or the cast throws.
    List<IHostObject> hostObjs = hostSubscriptions.values().stream()
        .map(SubscriptionContext::getTarget)
        .map(IHostObject.class::cast)
        .collect(Collectors.toList());

    if (hostObjs.isEmpty()) {
      return;
    }

    runTimedJob("unSubscription_timeout_", "unSubscription_", hostObjs, this::unSubscribe);
  }

  private void initReceiver() {
    eventReceiver.addEventListener(new DumpEventListener());
  }

  /**
   * Subscribes all hosts before registering DumpEventListener; at debug level the log also prints
   * the whole subscription map.
   */
  @Override
  public void init() {
    long before = System.currentTimeMillis();
    subscribeHosts();
    initReceiver();
    if (logger.isDebugEnabled()) {
      logger.debug("subscriptions duration: {},  {}", System.currentTimeMillis() - before, hostSubscriptions);
    } else {
      logger.info("subscriptions duration: {}", System.currentTimeMillis() - before);
    }
  }

  @Override
  public void cleanup() {
    // The async pool is closed first; the bulk unsubscribe below builds its own pools.
    Cleaner.close(asyncExecutorService);
    long before = System.currentTimeMillis();
    unsubscribeHosts();
    logger.info("unsubscriptions duration: {}", System.currentTimeMillis() - before);
  }

  @Override
  public void setModelContext(IModelContext context) {
    serverModelContext = context;
  }

  @Override
  public void setThreadPoolSize(int size) {
    // Affects getPool and the deadline from getTotalJobTimeout for later bulk runs, not
    // asyncExecutorService.
    this.threadPoolSize = size;
    logger.debug("subscription threadpoolsize: {}", threadPoolSize);
  }

  @Override
  public void setJobTimeout(int timeout) {
    // Applies to timed tasks and deadlines created after this call.
    this.JOB_TIMEOUT = timeout;
    logger.debug("Subscription timeout is changed to {} second(s)", JOB_TIMEOUT);
  }

  @Override
  public int getThreadPoolSize() {
    return threadPoolSize;
  }

  @Override
  public Optional<String> getSubscriptionId(Integer hostOid) {
    // Returns the stored Redfish id whatever its status; the result is empty for an unknown oid or
    // for a result from any other subscriber type.
    if (hostSubscriptions.containsKey(hostOid)) {
      SubscriptionContext context = hostSubscriptions.get(hostOid);
      SubscriptionInfo info = context.getResult();
      if (info instanceof RedfishSubscriptionInfo) {
        return Optional.of(((RedfishSubscriptionInfo) info).getId());
      } else {
        return Optional.empty();
      }
    }

    return Optional.empty();
  }

  List<Integer> getSucceedSubscriptions() {
    // Oids come from each result's target object, not from the map key.
    return hostSubscriptions.values().stream()
        .filter(context -> context.getResult().getStatus() == StatusEnum.OK)
        .map(context -> context.getResult().getTargetObject().getId())
        .collect(Collectors.toList());
  }

  List<Integer> getFailedSubscriptions() {
    // Statuses other than NOK and UNKNOWN appear in neither this list nor the succeeded list.
    return hostSubscriptions.values().stream()
        .filter(this::getNokOrUnknownStatus)
        .map(context -> context.getResult().getTargetObject().getId())
        .collect(Collectors.toList());
  }

  private boolean getNokOrUnknownStatus(SubscriptionContext context) {
    SubscriptionInfo info = context.getResult();
    if (info.getStatus() == StatusEnum.NOK || info.getStatus() == StatusEnum.UNKNOWN) {
      return true;
    } else {
      return false;
    }
  }

  void setSubscriptions(Map<Integer, SubscriptionContext> subscriptions) {
    // Replaces the whole map rather than merging into it.
    this.hostSubscriptions = subscriptions;
  }

  @Override
  public void subscribe(IHostObject hostObj) {
    // Null and non-BMC hosts are ignored before any lock is taken.
    if (hostObj == null) {
      return;
    }

    if (!isAvailableHost(hostObj)) {
      return;
    }

    String bmcIP = hostObj.getIpmiAddress();
    logger.debug("subscribe bmc ip: {}", bmcIP);
    // One lock per BMC address serialises subscribe and unSubscribe for hosts that share that
    // address.
    Lock lock = IPMILockStore.get().getLock(bmcIP);

    try {
      lock.lock();
      if (logger.isDebugEnabled()) {
        logger.debug("Start to subscribe host: {}, oid: {}", hostObj.getHostName(), hostObj.getId());
      }

      // Needs serverModelContext to be set; a host whose key is no longer in the model is skipped,
      // and the finally block still unlocks.
      IHostObject ho = serverModelContext.getObject(IHostObject.class, hostObj.getKey());
      if (ho == null) {
        return;
      }

      // Only a stored OK result reuses its context and subscriber; no entry, NOK or UNKNOWN leads
      // to a fresh attempt with every subscriber.
      if (isSubscribedBefore(hostObj.getId())) {
        subscribeSameBefore(hostObj);
      } else {
        normalSubscribe(hostObj);
      }
      // Posts an event when the stored result is an OK Redfish one. A non-numeric id makes
      // parseInt throw NumberFormatException out of subscribe.
      fireSubscribeEvent(hostObj);
    } finally {
      lock.unlock();
      // Runs after unlock, so the logged list may already include other threads' changes.
      if (logger.isDebugEnabled()) {
        logger.debug("[Subscribe] host subscriptions size:{}, oids:{}", getSucceedSubscriptions().size(),
            getSucceedSubscriptions());
      }
    }
  }

  /**
   * Posts only when extractSubscriptionId finds an OK Redfish result for this host.
   */
  private void fireSubscribeEvent(IHostObject hostObj) {
    Integer subscriptionId = extractSubscriptionId(hostObj);
    if (subscriptionId != null) {
      SubscribeSuccessfullyEvent event = new SubscribeSuccessfullyEvent(hostObj, subscriptionId);
      eventBus.post(event);
    }
  }

  private void fireUnsubscribeEvent(IHostObject hostObj, SubscriptionInfo info) {
    // Called only after the subscriber reports a successful unsubscribe; results from non-Redfish
    // subscribers post nothing.
    if (info instanceof RedfishSubscriptionInfo) {
      Integer subscriptionId = Integer.parseInt(((RedfishSubscriptionInfo) info).getId());
      UnsubscribeSuccessfullyEvent event = new UnsubscribeSuccessfullyEvent(hostObj, subscriptionId);
      eventBus.post(event);
    }
  }

  /**
   * Example: a stored OK Redfish result with id "17" gives 17, while a NOK result or a non-Redfish
   * result gives null.
   */
  private Integer extractSubscriptionId(IHostObject hostObj) {
    int hostOid = hostObj.getId();
    SubscriptionContext context = hostSubscriptions.get(hostOid);
    if (context == null) {
      return null;
    }

    SubscriptionInfo info = context.getResult();
    if (info instanceof RedfishSubscriptionInfo && info.getStatus() == StatusEnum.OK) {
      return Integer.parseInt(((RedfishSubscriptionInfo) info).getId());
    } else {
      return null;
    }
  }

  private boolean isSubscribedBefore(int hostOid) {
    // Only an OK result counts as subscribed before; a stored failure returns false.
    return hostSubscriptions.containsKey(hostOid) && hostSubscriptions.get(hostOid).getResult().getStatus() == StatusEnum.OK;
  }

  /**
   * If host subscribed before, invoke subscribe again with the existing context.
   */
  private void subscribeSameBefore(IHostObject hostObj) {
    SubscriptionContext context = hostSubscriptions.get(hostObj.getId());
    SubscriptionInfo info = context.getResult();
    // Reuses the subscriber that produced the stored result, which updates the same context's
    // result in place; the put re-stores that same context.
    info.getSubscriber().subscribe(context);
    hostSubscriptions.put(hostObj.getId(), context);
    logForSyncSubscriptResult(context.getResult(), hostObj);
  }

  /**
   * Try to subscribe to the given host with each subscriber in turn until one succeeds.
   *
   * @param hostObj host to be subscribed.
   */
  private void normalSubscribe(IHostObject hostObj) {
    List<SubscriptionInfo> subscriptionInfoForLogs = new LinkedList<>();

    for (PassiveCheckSubscriber subscriber : eventSubscribers) {
      SubscriptionContext context = new SubscriptionContext();
      context.setTarget(hostObj);
      subscriber.subscribe(context);
      SubscriptionInfo info = context.getResult();
      // Each attempt overwrites the entry, so when all fail the map holds the last subscriber's
      // failed context.
      hostSubscriptions.put(hostObj.getId(), context);

      // Example with subscribers A and B: A returns NOK and B returns OK, so the map keeps B's
      // context, the loop stops, and A's failure is logged only at debug level.
      if (info.getStatus() == StatusEnum.OK) {
        subscribedSuccessLog(hostObj, subscriptionInfoForLogs);
        return;
      }

      subscriptionInfoForLogs.add(info);
    }

    // With an empty subscriber list, nothing is stored and nothing is logged.
    subscribedFailLog(hostObj, subscriptionInfoForLogs);
  }

  /**
   * Earlier failed attempts are logged only at debug level once a later subscriber succeeds.
   */
  private void subscribedSuccessLog(IHostObject hostObj, List<SubscriptionInfo> subscriptionInfoForLogs) {
    if (logger.isDebugEnabled()) {
      subscriptionInfoForLogs.forEach(info ->
          logger.debug(FAILURE_LOG_PATTERN,
              hostObj.getHostName(),
              hostObj.getIpmiAddress(),
              hostObj.getId(),
              info.getSubscriber().getClass().getSimpleName(),
              info.getErrorMessage())
      );

      logger.debug("Host name: {}, address: {}, oid: {} is subscribed successfully.",
          hostObj.getHostName(),
          hostObj.getIpmiAddress(),
          hostObj.getId());
    }
  }

  private void subscribedFailLog(IHostObject hostObj, List<SubscriptionInfo> subscriptionInfoForLogs) {
    subscriptionInfoForLogs.forEach(info ->
        logger.warn(FAILURE_LOG_PATTERN,
            hostObj.getHostName(),
            hostObj.getIpmiAddress(),
            hostObj.getId(),
            info.getSubscriber().getClass().getSimpleName(),
            info.getErrorMessage())
    );
  }

  /**
   * OK is logged at debug level and NOK or UNKNOWN at warn level; any other status is not logged.
   */
  private void logForSyncSubscriptResult(SubscriptionInfo info, IHostObject hostObj) {
    StatusEnum status = info.getStatus();
    switch (status) {
    case OK:
      if (logger.isDebugEnabled()) {
        logger.debug("Host name: {}, address: {}, oid: {} is subscribed successfully.",
            hostObj.getHostName(),
            hostObj.getIpmiAddress(),
            hostObj.getId());
      }
      break;

    case NOK:
      //fall through
    case UNKNOWN:
      logger.warn(FAILURE_LOG_PATTERN,
          hostObj.getHostName(),
          hostObj.getIpmiAddress(),
          hostObj.getId(),
          info.getSubscriber().getClass().getSimpleName(),
          info.getErrorMessage());
      break;

    default:
      break;
    }
  }

  /**
   * Timed wrapper so syncSubscriptions can run subscribe per host under JOB_TIMEOUT.
   */
  private void syncHostSubscription(IHostObject hostObj, ExecutorService timeoutPool) {
    ThreadUtil.TimedTask<Runnable> task =
        ThreadUtil.TimedTask.create("syncSubscriptions", JOB_TIMEOUT, TimeUnit.SECONDS, () -> {
          try {
            subscribe(hostObj);
          } catch (Exception e) {
            logger.warn("Failed to run syncSubscriptions.", e);
          }
        });
    ThreadUtil.executeTimedTask(timeoutPool, task);
  }

  @Override
  public Future<?> asyncSubscribe(IHostObject hostObj) {
    // Exceptions are logged inside the task, so the returned Future completes normally even when
    // subscribe fails.
    return asyncExecutorService.submit(() -> {
      try {
        subscribe(hostObj);
      } catch (Exception e) {
        logger.warn("Failed to run asyncSubscriptions.", e);
      }
    });
  }

  @Override
  public Future<?> asyncUnSubscribe(IHostObject hostObj) {
    return asyncExecutorService.submit(() -> {
      try {
        unSubscribe(hostObj);
      } catch (Exception e) {
        logger.warn("Run asyncUnsubscribeHosts failed", e);
      }
    });
  }

  /**
   * The model context must be set before using this method.
   */
  @Override
  public void syncSubscriptions() {
    if (serverModelContext == null) {
      return;
    }

    // Includes hosts whose last attempt failed; subscribe then picks reuse or a fresh attempt for
    // each one.
    List<IHostObject> subscriptions = hostSubscriptions.values().stream()
        .map(SubscriptionContext::getTarget)
        .map(IHostObject.class::cast)
        .collect(Collectors.toList());

    if (subscriptions.isEmpty()) {
      return;
    }

    runTimedJob("syncSubscription_timeout_", "syncSubscription_", subscriptions, this::syncHostSubscription);
  }


  @Override
  public void unSubscribe(IHostObject hostObj) {
    if (hostObj == null) {
      return;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Prepare to unsubscribe host: {}, oid: {}", hostObj.getHostName(), hostObj.getId());
    }
    // Non-BMC hosts return before the lock and keep their map entry.
    if (!isAvailableHost(hostObj)) {
      return;
    }

    String bmcIP = hostObj.getIpmiAddress();
    logger.debug("unsubscribe bmc ip: {}", bmcIP);
    Lock lock = IPMILockStore.get().getLock(bmcIP);

    try {
      lock.lock();
      if (logger.isDebugEnabled()) {
        logger.debug("Start to unsubscribe host: {}, oid: {}", hostObj.getHostName(), hostObj.getId());
      }
      // The entry is removed before its status is checked, so a failed entry is dropped without
      // calling any subscriber, and it stays dropped even if the remote unsubscribe fails.
      SubscriptionContext context = hostSubscriptions.remove(hostObj.getId());
      if (context == null) {
        return;
      }
      SubscriptionInfo info = context.getResult();
      if (info.getStatus() != StatusEnum.OK) {
        return;
      }

      // Gives the subscriber the host object passed in here rather than the one stored with the
      // result.
      info.setTargetObject(hostObj);
      StatusEnum status = info.getSubscriber().unsubscribe(info);
      if (status != StatusEnum.OK) {
        logger.warn("Host: {}({}) unsubscription failed", hostObj.getHostName(), hostObj.getId());
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Host: {}({}) unSubscribe ok", hostObj.getHostName(), hostObj.getId());
        }
        fireUnsubscribeEvent(hostObj, info);
      }
    } finally {
      lock.unlock();
      if (logger.isDebugEnabled()) {
        logger.debug("[UnSubscribe] host subscriptions size:{}, oids:{}", getSucceedSubscriptions().size(),
            getSucceedSubscriptions());
      }
    }
  }

  /**
   * BMC hosts are the only ones that can be subscribed or unsubscribed here.
   */
  private boolean isAvailableHost(IHostObject hostObj) {
    if (!ModelUtils.isBmcHost(hostObj)) {
      logger.debug("Host: {}({}) not an IPMI or redfish host.", hostObj.getHostName(), hostObj.getId());
      return false;
    }

    return true;
  }

  private void syncServerAddress(IHostObject host, ExecutorService timeoutPool) {
    ThreadUtil.TimedTask<Runnable> task =
        ThreadUtil.TimedTask.create("syncServerAddress", JOB_TIMEOUT, TimeUnit.SECONDS, () -> {
          try {
            // Skips hosts removed since the list was built; unSubscribe and subscribe each take
            // the lock on their own, so another operation can run between them.
            if (!hostSubscriptions.containsKey(host.getId())) {
              return;
            }
            unSubscribe(host);
            subscribe(host);
          } catch (Exception e) {
            logger.warn("Run syncServerAddress failed", e);
          }
        });
    ThreadUtil.executeTimedTask(timeoutPool, task);
  }

  @Override
  public void syncServerAddress() {
    // Only hosts with an OK result are re-subscribed; failed entries are left as they are.
    List<IHostObject> okHostObjs = hostSubscriptions.values()
        .stream()
        .filter(context -> context.getResult().getStatus() == StatusEnum.OK)
        .map(SubscriptionContext::getTarget)
        .map(IHostObject.class::cast)
        .collect(Collectors.toList());

    if (okHostObjs.isEmpty()) {
      return;
    }

    runTimedJob("syncServerAddress_timeout_", "syncServerAddress_", okHostObjs, this::syncServerAddress);
  }

  /**
   * Per-host job that gets the shared timeout pool; clearHostSubscription, subscribeForInitial and
   * the timed wrappers match it as method references.
   */
  @FunctionalInterface
  interface BaseObjectTimedJob {
    void run(IHostObject hostObj, ExecutorService timeoutPool);
  }
}
