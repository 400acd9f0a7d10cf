/*
 * Runs callables as status-tracking tasks on a lazily created scheduled pool, keeps them in a map
 * keyed by task id, and tells subscribers about ADD, MODIFY and REMOVE events on a fork-join pool.
 * Starting a task runs its pre-check, submits it, adds it to the map, announces it and starts a
 * single-thread checker. Every 3 seconds the checker compares each task's status, percentage and
 * summary with a stored snapshot and posts MODIFY for those that changed. A fixed-delay clean job
 * on the task pool evicts tasks that finished more than the validity period ago and fires their
 * remove events. The checker starts only when there are both subscribers and tasks, and shutdown
 * cancels unfinished tasks and closes every pool once.
 */
package com.velvera.ssm.tasks;

import com.google.common.base.Objects;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManagerImpl implements ITaskManager {
  private static final String TASK_META_DATA_SOURCE = "source";
  private static final String TASK_SOURCE_INTERNAL = "Internal Task";

  private static Logger logger = LoggerFactory.getLogger(TaskManagerImpl.class);
  /**
   * Tasks by id as seen by queries, the checker and the clean job; tasks marked as internal never
   * enter it, and entries leave through the clean job or removeTask.
   */
  private Map<Long, StatusFutureTask<?>> mTaskMap = new ConcurrentHashMap<>();
  /**
   * Checker snapshots per task id; always removed together with the matching mTaskMap entry, so a
   * re-added id is treated as new.
   */
  private Map<Long, TaskBeforeStatus> beforeDatas = new ConcurrentHashMap<>();
  /**
   * Created on first run in runFutureTask under the lock on this, and dropped by setPoolSize so
   * the next run rebuilds it.
   */
  private ScheduledExecutorService mExecutor; // 預設 task 使用 thread pool
  private static final String sharedPoolTaskName = "SharedPoolTask_"; // 外部 task 使用
  private ScheduledExecutorService sharedPool; // 給外部使用
  private ForkJoinPool mForkJoinPool =
      com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.createForEvent("TaskMangerEvent");
  /**
   * Having one thread, it runs checker submissions one after another, never two loops at once.
   */
  private ExecutorService singleThreadExector = Executors.newSingleThreadExecutor();
  private Set<ITaskManagerSubscriber> mSubscribers = ConcurrentHashMap.newKeySet();

  private String threadName = "Task_";
  /**
   * 30 minutes gives 1800 seconds; read on every clean pass, so a change applies from the next
   * pass.
   */
  private long mValiditySec = TimeUnit.MINUTES.toSeconds(30); // 任務完成後等待 N 秒鐘後, 從 map 刪除
  /**
   * Read only when the task pool is created, so later changes do not alter a schedule already
   * running.
   */
  private long mValidityPollingSec = 30; // 執行檢查任務的頻率
  /**
   * Used for both the task pool and the shared pool.
   */
  private int mPoolSize = 50;
  private volatile boolean isDaemon = false;
  private AtomicBoolean shutdowning = new AtomicBoolean(false);

  // shutdown hook
  private final Thread shutdownHook;

  /**
   * Registering the hook here means shutdown runs at JVM exit unless an earlier explicit shutdown
   * removed it.
   */
  public TaskManagerImpl() {
    // Register shutdown hook
    Runtime.getRuntime()
        .addShutdownHook(shutdownHook = new Thread(() -> shutdown(), "TaskManager_shutdown"));
  }

  /**
   * Builds the task pool with mPoolSize threads named from threadName, daemon per isDaemon at that
   * moment, and schedules the clean job at once and then mValidityPollingSec seconds after each
   * run ends.
   */
  private ScheduledExecutorService createExecutor() {
    ThreadFactory tf =
        (isDaemon ? ThreadFactoryBuilder.get(threadName).deamon().build()
            : ThreadFactoryBuilder.get(threadName).build());
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(mPoolSize, tf);
    ((ThreadPoolExecutor) executor).setKeepAliveTime(60, TimeUnit.SECONDS);
    Runnable cleanTask = () -> {
      long now = System.currentTimeMillis();
      Set<Long> removeIds = mTaskMap.values().stream().filter(StatusFutureTask::isDone)
          .filter(t -> {
            Date doneTime = t.getDoneTime();
            // Example: with 1800 s validity, a task done at time T is evicted on the first pass
            // after T + 1,800,000 ms; a done task with no done time is kept.
            return doneTime != null && (now - mValiditySec * 1000) > doneTime.getTime();
          })
          .map(StatusFutureTask::getTaskId)
          .collect(Collectors.toSet());

      // Ids are collected first and looked up again, so a task already removed by removeTask in
      // between is skipped and gets no second remove event.
      removeIds.stream().forEach(id -> {
        StatusFutureTask<?> task = mTaskMap.get(id);
        if (task == null) {
          return;
        }
        // event notify
        invokeTaskRemoveEvent(task);

        // remove from map
        mTaskMap.remove(id);
        beforeDatas.remove(id);
      });
    };
    executor.scheduleWithFixedDelay(cleanTask, 0, mValidityPollingSec, TimeUnit.SECONDS);
    return executor;
  }

  /*
   * 記錄 Task 更新前的狀態才可以比較哪一些資料有更新, 哪一些資料沒有更新
   */
  private static final class TaskBeforeStatus {
    StatusFutureTask.TaskStatus status;
    int percentage;
    String summary;
    private boolean canBeIgnoredNow = false; // set once the task is done, so it is no longer checked.

    public static TaskBeforeStatus create(IStatusFutureTask<?> aTask) {
      TaskBeforeStatus beforeStatus = new TaskBeforeStatus();
      beforeStatus.status = aTask.getStatus();
      beforeStatus.percentage = aTask.getPercentage();
      beforeStatus.summary = aTask.getSummary();
      return beforeStatus;
    }

    public void invalidate() {
      canBeIgnoredNow = true;
    }

    public boolean canBeIgnoredNow() {
      return canBeIgnoredNow;
    }
  }

  /*
   * 每隔 3sec 去通知任務的狀態
   */
  private Runnable mTaskStatusChecker = new Runnable() {
    // Needs a snapshot for the key, which getChangedTasks always stores before calling; an
    // invalidated snapshot means the done task was already reported.
    private boolean isTaskChanged(Map.Entry<Long, StatusFutureTask<?>> en) {
      TaskBeforeStatus beforeStatus = beforeDatas.get(en.getKey());
      if (beforeStatus.canBeIgnoredNow()) {
        return false;
      }
      
      StatusFutureTask<?> task = en.getValue();
      if (beforeStatus.status == task.getStatus() && beforeStatus.percentage == task.getPercentage()) {
        // via summary info to check status, in case status / percent is not updated
        return !beforeStatus.summary.equals(task.getSummary());
      }
      return true;
    }
    
    private List<IStatusFutureTask<?>> getChangedTasks() {
      List<IStatusFutureTask<?>> changeList = new ArrayList<>();
      for (Map.Entry<Long, StatusFutureTask<?>> entry : mTaskMap.entrySet()) {
        StatusFutureTask<?> task = entry.getValue();
        boolean isDone = task.isDone();
        long taskId = entry.getKey().longValue();
        boolean isNewTask = !beforeDatas.containsKey(taskId);

        // A task seen for the first time gets a snapshot now; if already done it is reported once
        // here, otherwise the fresh snapshot normally matches and it is reported on a later pass
        // once it changes.
        if (isNewTask) {
          TaskBeforeStatus status = TaskBeforeStatus.create(task);
          beforeDatas.put(taskId, status);
          if (isDone) {
            // make sure this updated event to be sent only once
            status.invalidate();
            changeList.add(task);
            continue;
          }
        }

        // A changed task's snapshot is replaced, and invalidated when the task is done so later
        // passes skip it.
        if (isTaskChanged(entry)) {
          TaskBeforeStatus status = TaskBeforeStatus.create(task);
          if (isDone) {
            // make sure this updated event to be sent only once
            status.invalidate();
          }
          beforeDatas.put(taskId, status);
          changeList.add(task);
        }
      }
      return changeList;
    }

    /*
     * 當真正有檢查到哪一些 task 有 change 的時候再 post 出來,
     * 反覆檢查直到所有 task 都已結束
     */
    private void processChangedTasks() throws InterruptedException {
      while (true) {
        List<IStatusFutureTask<?>> changeList = getChangedTasks();
        if (!changeList.isEmpty()) {
          notifyEvent(TaskManagerEvent.EventType.MODIFY,
                  changeList.toArray(new IStatusFutureTask[0]));
        }

        // exit policy, all tasks stay done for three consecutive checks
        if (checkNoTasksRunning()) {
          return;
        }
        // Sleep 3s to check again.
        Thread.sleep(3000L);
      }
    }
    
    @Override
    public void run() {
      try {
        processChangedTasks();        
      } catch (InterruptedException ex) {
        logger.error("", ex);
        // Restores the interrupt flag that the caught exception cleared.
        Thread.currentThread().interrupt();
      } finally {
        logger.info("Stop tasks checking....");
      }
    }
    
    // Lives on the shared runnable, so its value carries over when the checker is resubmitted;
    // only a pass finding an unfinished task resets it.
    int exitCount = 0;

    private boolean checkNoTasksRunning() {
      if (mTaskMap.values().stream().allMatch(StatusFutureTask::isDone)) {
        exitCount++;
        
        if (exitCount > 2) {
          return true;
        }
      } else {
        exitCount = 0;
      }
      return false;
    }
  };

  /**
   * Future of the latest checker submission; startTaskChecker checks it to avoid starting a second
   * loop.
   */
  private Future<?> mMonitorFuture;

  @Override
  public <V> StatusFutureTask<V> startTask(Callable<V> aCallable) {
    return startTask(createFutureTask(aCallable));
  }

  @Override
  public <V> StatusFutureTask<V> startTask(Callable<V> aCallable,
      ITaskEventListener<V>... aEventListeners) {
    return startTask(createFutureTask(aCallable, aEventListeners));
  }
  
  /**
   * A task not yet done runs as is; a done task is replaced by a new task built from the same
   * callable, its ITaskEventListener listeners and a copy of its metadata.
   */
  private <V> StatusFutureTask<V> setupRunTask(StatusFutureTask<V> aFutureTask) {
    if (!aFutureTask.isDone()) {
      return aFutureTask;
    }
    
    Callable<V> callable = aFutureTask.getInternalCallable();
    
    // Create a new StatusFutureTask instance from the given callable instance.
    @SuppressWarnings("unchecked")
    StatusFutureTask<V> runTask = aFutureTask;
    // Listeners that are not ITaskEventListener are dropped from the new task.
    @SuppressWarnings("unchecked")
    ITaskEventListener<V>[] arr =
        aFutureTask.mEventListeners.stream()
            .filter(lst -> lst instanceof ITaskEventListener)
            .map(lst -> (ITaskEventListener<V>) lst)
            .toArray(ITaskEventListener[]::new);
    runTask = createFutureTask(callable, arr);
    // Copying the metadata keeps the source marker, so addToTaskMap treats the new task like the
    // old one.
    runTask.mMetaData = new ConcurrentHashMap<>(aFutureTask.mMetaData);
    
    return runTask;
  }

  @Override
  public <V> StatusFutureTask<V> startTask(StatusFutureTask<V> aFutureTask) {
    if (aFutureTask instanceof GroupFutureTask<?>) {
      @SuppressWarnings("unchecked")
      GroupFutureTask<V> groupTask = (GroupFutureTask<V>) aFutureTask;
      return startTask(groupTask);
    }

    StatusFutureTask<V> runTask = setupRunTask(aFutureTask);
    // Inject a callback runnable into Task.
    injectCallbackForStagedTask(runTask);
    
    runTask = runFutureTask(runTask);

    if (runTask instanceof FailedStatusFutureTask) {
      return runTask;
    }

    // 加入到 task map
    addToTaskMap(runTask);

    // 發送訊息
    notifyEvent(TaskManagerEvent.EventType.ADD, runTask);

    // 每 3 秒檢查一次 task 狀態變化
    startTaskChecker();

    return runTask;
  }
  
  @Override
  public <V> StatusFutureTask<V> restartTask(StatusFutureTask<V> aFutureTask) {
    if (aFutureTask instanceof GroupFutureTask<?>) {
      throw new IllegalArgumentException("Not support GroupFutureTask");
    }

    // run the given existing task
    StatusFutureTask<V> runTask = runFutureTask(aFutureTask);
    // 發送訊息
    notifyEvent(TaskManagerEvent.EventType.MODIFY, runTask);
    // 每 3 秒檢查一次 task 狀態變化
    startTaskChecker();
    
    return runTask;
  }
  
  /**
   * Gives a staged callable a callback that reruns this exact task through restartTask when it
   * resumes.
   */
  private void injectCallbackForStagedTask(StatusFutureTask<?> runTask) {
    // Inject a runner that use to restart the task.
    Callable<?> callable = runTask.getInternalCallable();
    if (callable instanceof StagedTaskAware) {
      Callable<Void> resumeCallback = () -> {
        restartTask(runTask);
        return null;
      };
            
      ((StagedTaskAware) callable).onResume(resumeCallback);
    }
  }

  /**
   * The group task itself enters the map, while its subtasks are run in parallel without their own
   * map entries or ADD events.
   */
  private <V> StatusFutureTask<V> startTask(GroupFutureTask<V> groupTask) {
    GroupFutureTask<V> runTask = groupTask;

    // 執行 group task
    runFutureTask(runTask);

    // 加入到 task map
    addToTaskMap(runTask);

    // 執行 sub tasks
    Arrays.asList(runTask.list()).parallelStream().forEach(task -> {
      injectCallbackForStagedTask(task);
      runFutureTask(task);
    });

    // 發送訊息
    notifyEvent(TaskManagerEvent.EventType.ADD, runTask);

    // 每 3 秒檢查一次 task 狀態變化
    startTaskChecker();

    return runTask;
  }

  /**
   * Runs the pre-check, hands the callable its id and this manager, then submits the task to the
   * task pool and returns before it completes.
   */
  private <V> StatusFutureTask<V> runFutureTask(StatusFutureTask<V> runTask) {
    // Check whether the callable should be processed.
    Callable<V> callable = runTask.getInternalCallable();
    long id = runTask.getTaskId();

    if (callable instanceof ITaskEvent) {
      V state = ((ITaskEvent) callable).preCheck(); // preCheck related params
      // Example: a pre-check result whose exit code is not OK clears resources and returns a
      // FailedStatusFutureTask without submitting; a null or non-IPluginState result goes on to
      // run.
      if (state instanceof IPluginState
          && ((IPluginState) state).getExitCode() != ExitCodeEnum.OK) {
        // The exit code is not OK, to destroy all the resources and return directly.
        ((ITaskEvent) callable).clearResource();
        return new FailedStatusFutureTask<V>(state, callable);
      }
    }

    // before running, set taskId
    if (callable instanceof ITaskIdAware) {
      ((ITaskIdAware) callable).setTaskId(id);
    }
    if (callable instanceof ITaskManagerAward) {
      ((ITaskManagerAward) callable).setTaskManager(this);
    }

    ScheduledExecutorService executor;
    // Locking makes concurrent first starts create a single pool.
    synchronized (this) {
      if (mExecutor == null) {
        mExecutor = createExecutor();
      }
      executor = mExecutor;
    }
    
    CompletableFuture<V> cf = CompletableFuture.supplyAsync(() -> {
      runTask.run();
      return runTask.getValue();
    }, executor);

    // Only a non-null value posts MODIFY; a null value or an exception posts nothing here, leaving
    // the change to the checker.
    cf.whenComplete((v, e) -> {
      // Send task modify message to subscribers when task completed.
      if (v != null) {
        notifyEvent(TaskManagerEvent.EventType.MODIFY, runTask);
      }
    });

    return runTask;
  }

  @SafeVarargs
  private static <V> StatusFutureTask<V> createFutureTask(Callable<V> aCallable,
      ITaskEventListener<V>... aListeners) {
    // Picks GroupWrapper for ITaskGroup callables so percentage and status are summed up from the
    // group.
    return aCallable instanceof ITaskGroup ? new GroupWrapper<V>(aCallable, aListeners)
        : new StatusFutureTask<V>(aCallable, aListeners);
  }

  /**
   * 將一般的 {@link ITaskGroup} 包裝成 {@link StatusFutureTask}, 這樣 taskManager 拿到 task
   * 之後, 可以總結 group task 的完成率, 供監看者更準確的知道任務進度.
   */
  private static class GroupWrapper<V> extends StatusFutureTask<V> implements ITaskGroup {
    private ITaskGroup taskGroup; // origin group

    public GroupWrapper(Callable<V> aCallable, ITaskListener[] aEventListners) {
      super(aCallable, aEventListners);
      // createFutureTask only builds this after the same check, so taskGroup is set on that path.
      if (aCallable instanceof ITaskGroup) {
        taskGroup = (ITaskGroup) aCallable;
      }
    }

    @Override
    public IStatusFutureTask<?>[] list() {
      return taskGroup.list();
    }

    @Override
    public int getPercentage() {
      // A done group always reports 100, whatever its subtasks report.
      if (isDone()) {
        return 100;
      }
      return computePercentage();
    }

    @Override
    public TaskStatus getStatus() {
      // Once done, the status comes from computeStatus instead of the base status.
      if (isDone()) {
        return computeStatus();
      }
      return super.getStatus();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <V> StatusFutureTask<V> getTaskStatus(long aTaskId) {
    return (StatusFutureTask<V>) mTaskMap.get(aTaskId);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <V> StatusFutureTask<V> stopTask(long aTaskId) {
    StatusFutureTask<V> task = (StatusFutureTask<V>) mTaskMap.get(aTaskId);
    if (task instanceof GroupFutureTask) {
      stopSubTask((GroupFutureTask<V>) task);
      removeTask(aTaskId);
      if (mTaskMap.size() == 0) {
        stopTaskChecker();
      }
      return task;
    }
    mForkJoinPool.execute(() -> {
      logger.info("Start to cancel task, id: {}, instance: {}", aTaskId, task);
      if (task != null) {
        try {
          if (!task.isDone()) {
            logger.info("Cancel task: {}", task.getTaskId());
            boolean result = task.cancel(true);
            logger.info("Cancel task: {} End ({})", task.getTaskId(), result);
          }
        } catch (Throwable t) {
          logger.error("", t);
        } finally {
          removeTask(aTaskId);
        }
      }

      // Runs after the removal, so removing the last task ends the checker.
      if (mTaskMap.size() == 0) {
        // Stop checker to avoid too many unusable event notification.
        stopTaskChecker();
      }
    });
    return task;
  }

  /**
   * Returns null when the id is absent; listeners hear about the removal before the entries are
   * dropped.
   */
  private StatusFutureTask<?> removeTask(long aTaskId) {
    if (!mTaskMap.containsKey(aTaskId)) {
      return null;
    }

    StatusFutureTask<?> task = mTaskMap.get(aTaskId);
    invokeTaskRemoveEvent(task);

    mTaskMap.remove(aTaskId);
    beforeDatas.remove(aTaskId);

    return task;
  }

  /**
   * Notifies the callable first, then the task itself if it handles events, then subscribers with
   * REMOVE.
   */
  private void invokeTaskRemoveEvent(StatusFutureTask<?> task) {
    // 因為 task 建構只泛型只限制 Callable/StatusFutureTask, 所以需要多一次 check ITaskEvent interface
    Callable<?> callable = task.getInternalCallable();
    if (callable instanceof ITaskEvent) {
      @SuppressWarnings("rawtypes")
      ITaskEvent e = (ITaskEvent) callable;
      e.onTaskRemove(task);
    }
    if (task instanceof ITaskEvent) {
      ((ITaskEvent) task).onTaskRemove(task);
    }

    // event notify
    notifyEvent(TaskManagerEvent.EventType.REMOVE, task);
  }

  @Override
  public int getTasksSize() {
    return mTaskMap.size();
  }

  @Override
  public List<StatusFutureTask<?>> getAllTaskStatus() {
    List<StatusFutureTask<?>> list = new ArrayList<>(mTaskMap.values());
    Collections.sort(list, new Comparator<StatusFutureTask<?>>() {
      @Override
      public int compare(StatusFutureTask<?> aO1, StatusFutureTask<?> aO2) {
        Long l1 = aO1.getTaskId();
        Long l2 = aO2.getTaskId();
        return l2.compareTo(l1);
      }
    });

    return list;
  }


  public long getValiditySec() {
    return mValiditySec;
  }

  public void setValiditySec(long aValiditySec) {
    mValiditySec = aValiditySec;
  }

  public long getValidityPollingSec() {
    return mValidityPollingSec;
  }

  public void setValidityPollingSec(long aValidityPollingSec) {
    mValidityPollingSec = aValidityPollingSec;
  }

  public int getPoolSize() {
    return mPoolSize;
  }

  /**
   * A different size shuts down both pools without waiting and drops them, so the next use builds
   * them with the new size; the clean job stops with the old task pool until then.
   */
  public void setPoolSize(int aPoolSize) {
    if (aPoolSize != mPoolSize) {
      if (mExecutor != null && !mExecutor.isShutdown()) {
        mExecutor.shutdown();
      }
      mExecutor = null;
      if (sharedPool != null && !sharedPool.isShutdown()) {
        sharedPool.shutdown();
      }
      sharedPool = null;
    }
    mPoolSize = aPoolSize;
  }

  public String getThreadName() {
    return threadName;
  }

  /**
   * Only threads of pools created afterwards get the new prefix.
   */
  public void setThreadName(String aThreadName) {
    threadName = aThreadName;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public List<StatusFutureTask<?>> findProgressResult(
      Class<? extends IProgressResult> aFilterClass) {
    List<StatusFutureTask<?>> result = new ArrayList<>();
    for (StatusFutureTask<?> task : mTaskMap.values()) {
      if (aFilterClass.isAssignableFrom(task.getInternalResult().getClass())) {
        result.add(task);
      }
    }

    return result;
  }

  @Override
  public List<StatusFutureTask<?>> filter(Predicate<StatusFutureTask<?>> aPredicate) {
    return mTaskMap.values().stream().filter(aPredicate).collect(Collectors.toList());
  }

  @Override
  public List<StatusFutureTask<?>> filter(BiPredicate<StatusFutureTask<?>, Callable<?>> aPredicate) {
    return mTaskMap.values().stream().filter(t -> aPredicate.test(t, t.getInternalCallable()))
        .collect(Collectors.toList());
  }

  @Override
  public void subscribe(ITaskManagerSubscriber aSubscriber) {
    mSubscribers.add(aSubscriber);

    // 有新的 subscribe 就確保 task checker 有啟動
    startTaskChecker();
  }

  @Override
  public void unsubscribe(ITaskManagerSubscriber aSubscriber) {
    mSubscribers.remove(aSubscriber);

    if (mSubscribers.isEmpty()) {
      stopTaskChecker();
    }
  }

  /**
   * One event object goes to all subscribers on a single fork-join task; a subscriber that throws
   * is logged and the rest still get it.
   */
  private void notifyEvent(TaskManagerEvent.EventType aEventType,
      IStatusFutureTask<?>... aTasks) {
    TaskManagerEvent event = new TaskManagerEvent(aEventType, aTasks);

    mForkJoinPool.execute(() -> mSubscribers.stream().forEach(sub -> {
      try {
        sub.statusChange(event);
      } catch (Throwable e) {
        logger.error("Notify task event failed.", e);
      }
    }));
  }

  /**
   * Submits a new loop only when none is running and both subscribers and tasks exist.
   */
  private void startTaskChecker() {
    // if no monitor or no executing task
    if ((mMonitorFuture == null || mMonitorFuture.isDone()) && !mSubscribers.isEmpty()
        && !mTaskMap.isEmpty()) {

      mMonitorFuture = singleThreadExector.submit(mTaskStatusChecker);
    }
  }

  private void stopTaskChecker() {
    if (mMonitorFuture != null && !mMonitorFuture.isDone()) {
      mMonitorFuture.cancel(true);
    }
  }

  public boolean isDaemon() {
    return isDaemon;
  }

  /**
   * Affects only pools created after the call.
   */
  public void setDaemon(boolean aIsDaemon) {
    isDaemon = aIsDaemon;
  }

  /**
   * 此 method 結束後會將目前所有正在執行中的 task 下 cancel(true) 指令, 並關閉所有 thread pool
   */
  @PreDestroy
  public void shutdown() {
    if (shutdowning.compareAndSet(false, true)) {
      logger.debug("Shutdown TaskManagerImpl thread pool.");
      new ForkJoinPool().submit(() -> {
        mTaskMap.values().parallelStream().filter(t -> !t.isDone()).forEach(t -> t.cancel(true));
      }).join();

      // shutdown all the thread pool
      Cleaner.close(mExecutor);
      Cleaner.close(mForkJoinPool);
      Cleaner.close(sharedPool);
      Cleaner.close(singleThreadExector);
      if (shutdownHook != null) {
        try {
          Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
          // The JVM is already shutting down; the hook cannot be removed.
          logger.debug("Shutdown hook not removed, JVM is shutting down.");
        }
      }
    }
  }


  /**
   * 提供給外部 task 共用的 thread pool, 第一次使用時才建立
   */
  @Override
  public ExecutorService getSharedPool() {
    // Created on first use; initSharedPool repeats the null check under the lock.
    if (sharedPool == null) {
      initSharedPool();
    }
    return sharedPool;
  }

  private void initSharedPool() {
    // double check locking
    synchronized (TaskManagerImpl.class) {
      if (sharedPool != null) {
        return;
      }

      ThreadFactory tf =
          (isDaemon ? ThreadFactoryBuilder.get(sharedPoolTaskName).deamon().build()
              : ThreadFactoryBuilder.get(sharedPoolTaskName).build());
      sharedPool = Executors.newScheduledThreadPool(mPoolSize, tf);
      ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) sharedPool;
      executor.setKeepAliveTime(60, TimeUnit.SECONDS);
      // Lets even core threads end after 60 s idle, so an unused shared pool holds no threads.
      executor.allowCoreThreadTimeOut(true);
    }
  }

  /**
   * Null before the first task run and after a pool size change.
   */
  ExecutorService getDefaultPool() {
    return mExecutor;
  }


  /*
   * 將 group sub task 的 handler 都送 cancel
   */
  private <V> GroupFutureTask<V> stopSubTask(GroupFutureTask<V> task) {
    mForkJoinPool.execute(() -> {
      logger.info("Start to cancel task, id: {}, instance: {}", task.getTaskId(), task);
      try {
        logger.info("Cancel task: {}", task.getTaskId());
        boolean result = task.cancel(true);
        logger.info("Cancel task: {} End ({})", task.getTaskId(), result);
      } catch (Exception e) {
        logger.error("", e);
      }
    });

    return task;
  }

  // task 是否要加進 task map 中, 目前內部沒有加有特定 metadata 都不加進來
  private void addToTaskMap(StatusFutureTask<?> task) {
    Object source = task.getData(TASK_META_DATA_SOURCE);
    // Objects.equal also accepts a null source, so tasks without the marker are added.
    if (!Objects.equal(TASK_SOURCE_INTERNAL, source)) {
      mTaskMap.put(task.getTaskId(), task);
    }
  }

}
