/*
 * Runs each incoming device status through an ordered chain of handlers on a static shared thread
 * pool. receive wraps the status in a request and result pair and submits the work. Statuses that
 * carry a host object id are processed one at a time per host through a map of locks, and the
 * others run without a lock. process calls the handlers in list order until one returns false, one
 * throws, or destroy has cleared the running flag, then saves a debug log for the stage where it
 * stopped. runningNum counts tasks in flight and is reported through enableMeasure.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.measure.IMeasurement;
import com.velvera.ssm.common.measure.MeasureTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.inject.Inject;

import org.apache.commons.compress.utils.Sets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CallHomeProcessor {
  private static Logger logger = LoggerFactory.getLogger(CallHomeProcessor.class);

  /**
   * One pool is shared by the class, not one per instance; the static shutdown hook below calls
   * shutdownNow on it at JVM exit, which interrupts tasks that are still running.
   */
  private static ThreadPoolExecutor executor = ThreadPoolBuilder.createReuse("CallHomeProcessor");
  private List<ICallHomeHandler> handlers = new ArrayList<>();

  @Inject
  @Autowired
  @Resource(name = "callhomeHistoryDao")
  private IHistoryDao mHistoryDao;
  /**
   * Incremented when a task starts on a pool thread and decremented when its future completes, so
   * tasks still waiting in the queue are not counted.
   */
  private AtomicInteger runningNum = new AtomicInteger(0);
  /**
   * Simple class names for which storeDebugLog writes nothing; they are compared against
   * handler.getClass().getSimpleName().
   */
  private Set<String> ignoreLogStages = Sets.newHashSet("Init", SetupHandler.class.getSimpleName());
  
  /**
   * One lock per host object id; an entry is created on first use and reused for later events of
   * the same host.
   */
  private ConcurrentHashMap<Integer, Lock> locks = new ConcurrentHashMap<>();

  /**
   * Cleared by destroy; process checks it after each handler, so events in flight stop at the next
   * handler boundary.
   */
  private AtomicBoolean running = new AtomicBoolean(true);

  static {
    Runtime.getRuntime().addShutdownHook(new Thread(() -> executor.shutdownNow(), "callhome_shutdown"));
  }
  
  public CallHomeProcessor(ICallHomeHandler...aHandlers) {
    this(Arrays.asList(aHandlers));
  }
  
  public CallHomeProcessor(List<ICallHomeHandler> aHandlers) {
   handlers.addAll(aHandlers); 
  }
  
  public CompletableFuture<?> receive(DeviceStatus aDeviceStatus) {
    final CallhomeRequest callhomeRequest = new CallhomeRequest(aDeviceStatus);
    final CallhomeResult callhomeResult = new CallhomeResult(aDeviceStatus);
    
    // The request's createTime is taken above, before the task is queued, so its duration includes
    // time spent waiting for a pool thread.
    CompletableFuture<?> future = CompletableFuture.runAsync(() -> {
      runningNum.incrementAndGet();

      // Events of the same host are processed one at a time, guarded by a per-host lock.
      if (aDeviceStatus.getHostObjectId() == null) {
        process(callhomeRequest, callhomeResult);
      } else {
        processWithLock(callhomeRequest, callhomeResult);   
      }

    }, executor).whenComplete((v, e) -> {
      runningNum.decrementAndGet();
    });

    return future;
  }
  
  private void processWithLock(CallhomeRequest request, CallhomeResult result) {
    final int oid = request.getDeviceStatus().getHostObjectId();
    
    // Using putIfAbsent and then get makes concurrent first events for the same id share one lock:
    // whichever put wins, both threads read the stored instance.
    locks.putIfAbsent(oid, new ReentrantLock());
    Lock lock = locks.get(oid);
    
    try {
      lock.lock();
      process(request, result);
    } finally {
      lock.unlock();
    }
  }

  /**
   * The end time is stamped after every handler that returns normally, so the request's duration
   * ends at the last handler that completed.
   */
  private void process(CallhomeRequest request, CallhomeResult result) {
    for (ICallHomeHandler handler : handlers) {
      try {
        boolean continueNext = handler.handle(request, result);
        logger.info("[{}] {}={}", request.getEventId(), handler.getClass().getName(),
            continueNext);

        // Tracking process time for each event. begin at entering processor.Stop at leave any
        // handler.
        request.setEndTime(System.currentTimeMillis());
        if (continueNext && running.get()) {
          continue;
        } else {
          // The debug log names the handler where the chain stopped; for example, in a chain A, B,
          // C where B returns false, stage B is logged and C is never called.
          storeDebugLog(handler.getClass().getSimpleName(), request);
          break;
        }
      } catch (Exception ex) {
        // The exception is recorded on the result with code 0 instead of being rethrown, so the
        // returned future still completes normally.
        result.addError(0, ex);
        logger.error("Run CallHome procedure failed. EventId:{}", request.getEventId(), ex);
        storeDebugLog(handler.getClass().getSimpleName(), request);
        break;
      }
    }
  }

  private void storeDebugLog(String handlerName, CallhomeRequest request) {
    if (ignoreLogStages.contains(handlerName)) {
      return;
    }

    // A failure while saving is only logged, so debug logging cannot change the outcome of
    // processing.
    try {
      CallhomeDebugLogSaver.saveDebugLog(handlerName, request);
    } catch (Exception ex) {
      logger.error("Save CallHome debug log fail:", ex);
    }
  }

  /**
   * Calculate running number.
   */
  public CallHomeProcessor enableMeasure() {
    // Registers a measurement that reports runningNum under the name callhome whenever the measure
    // tool samples it.
    MeasureTool.get().addMeasure(new CallHomeMeasure(this));

    return this;
  }

  private static class CallHomeMeasure implements IMeasurement {

    private CallHomeProcessor proessor;

    public CallHomeMeasure(CallHomeProcessor aProessor) {
      proessor = aProessor;
    }

    @Override
    public Map<String, ?> measure() {
      Map<String, Object> data = new LinkedHashMap<>();

      int num = proessor.runningNum.get();
      data.put("runningNum", num);
      logger.debug("CallHome process running num: {}", num);

      return data;
    }

    @Override
    public String getName() {
      return "callhome";
    }

  }
  
  /**
   * Will not record each stage if given names.
   *
   * @param aStageNames the a stage names
   * @return the call home processor
   */
  public CallHomeProcessor setIgnoreLogStage(String...aStageNames) {
    // Replaces the defaults, including Init and SetupHandler, instead of adding to them.
    ignoreLogStages = Sets.newHashSet(aStageNames);
    
    return this;
  }
  
  @PreDestroy
  public void destroy() {
    running.set(false);
  }
}
