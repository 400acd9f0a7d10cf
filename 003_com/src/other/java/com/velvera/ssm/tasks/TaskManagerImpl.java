/*
 * Runs callables as status-tracked tasks on a lazily created scheduled pool and keeps every
 * started task in a concurrent id-to-task map until it is stopped or purged. A job on that pool
 * removes finished tasks once they are older than the validity period. Subscribers receive ADD,
 * MODIFY and REMOVE events, delivered asynchronously on a fork-join pool. While at least one
 * subscriber and one task exist, a single-threaded checker loop polls every three seconds for
 * changes in status, percentage or summary. Shutdown runs once, from the JVM hook or the
 * container, cancelling unfinished tasks before closing all pools.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tasks.StatusFutureTask.TaskStatus;
import com.velvera.ssm.tasks.TaskManagerEvent.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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

    private static Logger logger = LoggerFactory.getLogger(TaskManagerImpl.class);

    /**
     * Registry of started tasks by id. It is written from caller threads, the fork-join pool and
     * the purge job, so it must stay a concurrent map. Group members started by the group path are
     * never put here; only the group itself is.
     */
    private Map<Long, StatusFutureTask<?>> mTaskMap = new ConcurrentHashMap<>();
    /**
     * Created on first use inside runFutureTask under the instance lock, and reset to null by
     * setPoolSize so the next task rebuilds it.
     */
    private ScheduledExecutorService mExecutor;

    private static final String sharedPoolTaskName = "SharedPoolTask_";
    private ScheduledExecutorService sharedPool;

    // Used for event notification and task cancellation
    private ForkJoinPool mForkJoinPool = ForkJoinPoolCreator.createForEvent("TaskMangerEvent");
    /**
     * A single thread runs the status checker, so at most one checker loop executes at a time.
     */
    private ExecutorService singleThreadExector = Executors.newSingleThreadExecutor();

    private Set<ITaskManagerSubscriber> mSubscribers = ConcurrentHashMap.newKeySet();

    private String threadName = "Task_";
    /**
     * Finished tasks are kept for this many seconds (1800 is 30 minutes). The field is read on
     * every purge run, so a change applies at the next poll.
     */
    private long mValiditySec = 1800;
    /**
     * Read only when the executor is created, so a change affects the next executor, not the
     * current one.
     */
    private long mValidityPollingSec = 30;
    private int mPoolSize = 50;

    /**
     * Read only when a thread factory is built, so changing it affects only pools created
     * afterwards.
     */
    private volatile boolean isDaemon = false;

    /**
     * Lets shutdown run its body once even if both the shutdown hook and the container call it.
     */
    private AtomicBoolean shutdowning = new AtomicBoolean(false);

    public TaskManagerImpl() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            shutdown();
        }, "TaskManager_shutdown"));
    }

    private ScheduledExecutorService createExecutor() {
        ThreadFactory factory = isDaemon ? ThreadFactoryBuilder.get(threadName).deamon().build()
                : ThreadFactoryBuilder.get(threadName).build();
        ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(mPoolSize, factory);
        ((ThreadPoolExecutor) mExecutor).setKeepAliveTime(60, TimeUnit.SECONDS);
        // Purge job runs on the task pool itself, first immediately and then every
        // mValidityPollingSec seconds. Example: a task done at time T with validity 1800 is
        // removed at the first poll after T + 1,800,000 ms, so up to 30 s late. Ids are collected
        // first and looked up again, so a task already removed by stopTask is skipped by the null
        // check.
        mExecutor.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            mTaskMap.values().stream()
                    .filter(task -> task.isDone())
                    .filter(task -> now - mValiditySec * 1000 > task.getDoneTime().getTime())
                    .map(task -> task.getTaskId())
                    .collect(Collectors.toSet())
                    .stream().forEach(taskId -> {
                        StatusFutureTask<?> task = mTaskMap.get(taskId);
                        if (task != null) {
                            invokeTaskRemoveEvent(task);
                            mTaskMap.remove(taskId);
                        }
                    });
        }, 0, mValidityPollingSec, TimeUnit.SECONDS);
        return mExecutor;
    }

    @Override
    public <V> StatusFutureTask<V> startTask(Callable<V> callable) {
        // createFutureTask wraps ITaskGroup callables in GroupWrapper and all others in a plain
        // StatusFutureTask.
        StatusFutureTask<V> futureTask = createFutureTask(callable);
        return this.startTask(futureTask);
    }

    @Override
    public <V> StatusFutureTask<V> startTask(Callable<V> callable, ITaskEventListener<V>... eventObjs) {
        StatusFutureTask<V> futureTask = createFutureTask(callable, eventObjs);
        return this.startTask(futureTask);
    }

    /**
     * A task that has not finished is returned unchanged. A finished one is rebuilt from the same
     * callable, keeping only listeners that are ITaskEventListener and a copy of the metadata.
     * Callers must therefore use the returned task, not the one they passed in.
     */
    @SuppressWarnings("unchecked")
    private <V> StatusFutureTask<V> setupRunTask(StatusFutureTask<V> future) {
        if (!future.isDone())
            return future;

        Callable<V> callable = future.getInternalCallable();
        StatusFutureTask<V> newRunTask = createFutureTask(callable, future.mEventListeners.stream()
                .filter(obj -> obj instanceof ITaskEventListener)
                .map(obj -> (ITaskEventListener<V>) obj).toArray(ITaskEventListener[]::new));
        newRunTask.mMetaData = new ConcurrentHashMap<>(future.mMetaData);
        return newRunTask;
    }

    @Override
    public <V> StatusFutureTask<V> startTask(StatusFutureTask<V> taskFuture) {
        // Group tasks take their own path and skip setupRunTask, so a finished group is not
        // rebuilt.
        if (taskFuture instanceof GroupFutureTask) {
            return startTask((GroupFutureTask<V>) taskFuture);
        }

        taskFuture = setupRunTask(taskFuture);
        taskFuture = runFutureTask(taskFuture);

        // A failed pre-check is handed back without being registered or announced, so it never
        // appears in getAllTaskStatus.
        if (taskFuture instanceof FailedStatusFutureTask)
            return taskFuture;

        // The task is already submitted at this point, so it may run or even finish before it is
        // registered and announced.
        mTaskMap.put(taskFuture.getTaskId(), taskFuture);
        notifyEvent(EventType.ADD, taskFuture);
        startTaskChecker();
        return taskFuture;
    }

    @SuppressWarnings("unchecked")
    private <V> StatusFutureTask<V> startTask(GroupFutureTask<V> futureTask) {
        // The group is checked and submitted first. Only after it passes is it registered, and
        // then each member is submitted in parallel through runFutureTask without being registered
        // itself.
        futureTask.setTaskManager(this);
        StatusFutureTask<V> checked = runFutureTask(futureTask);
        if (checked instanceof FailedStatusFutureTask)
            return checked;

        mTaskMap.put(futureTask.getTaskId(), futureTask);
        Arrays.asList(futureTask.list()).parallelStream().forEach(task -> {
            runFutureTask((StatusFutureTask<V>) task);
        });
        notifyEvent(EventType.ADD, futureTask);
        startTaskChecker();

        return futureTask;
    }

    @SuppressWarnings("unchecked")
    private <V> StatusFutureTask<V> runFutureTask(StatusFutureTask<V> future) {
        Callable<V> callable = future.getInternalCallable();

        future.setTaskManager(this);
        long taskId = future.getTaskId();
        if (callable instanceof ITaskEvent) {
            Object checkResult = ((ITaskEvent<V>)callable).preCheck();
            if (checkResult instanceof IPluginState && ((IPluginState) checkResult).getExitCode() != ExitCodeEnum.OK) {
                ((ITaskEvent<V>)callable).clearResource();
                return new FailedStatusFutureTask<V>(checkResult, callable);
            }
        }
        if (callable instanceof ITaskIdAware) {
            ((ITaskIdAware) callable).setTaskId(taskId);
        }
        if (callable instanceof ITaskManagerAward) {
            ((ITaskManagerAward) callable).setTaskManager(this);
        }

        ScheduledExecutorService executor;
        // Locking on the instance ensures concurrent starts create only one executor.
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = createExecutor();
            }
            executor = mExecutor;
        }

        // The task runs on the pool, and a MODIFY event follows only when it yields a non-null
        // value. A null result or an exception sends no event from here, though the checker may
        // still report the change.
        CompletableFuture.supplyAsync(() -> {
            future.run();
            return future.getValue();
        }, executor).whenComplete((rt, ex) -> {
            if (rt != null)
                notifyEvent(EventType.MODIFY, future);
        });
        return future;
    }

    @SafeVarargs
    private static <V> StatusFutureTask<V> createFutureTask(Callable<V> callable,
            ITaskEventListener<V>... eventObjs) {
        if (callable instanceof ITaskGroup) {
            return new GroupWrapper<>(callable, eventObjs);
        }
        return new StatusFutureTask<>(callable, eventObjs);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> StatusFutureTask<V> getTaskStatus(long taskId) {
        return (StatusFutureTask<V>) mTaskMap.get(taskId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> StatusFutureTask<V> stopTask(long taskId) {
        StatusFutureTask<V> task = (StatusFutureTask<V>) mTaskMap.get(taskId);

        if (task instanceof GroupFutureTask) {
            stopSubTask((GroupFutureTask<V>) task);
            removeTask(taskId);
            if (mTaskMap.size() == 0)
                stopTaskChecker();
            return task;
        }

        mForkJoinPool.execute(() -> {
            logger.info("Start to cancel task, id: {}, instance: {}", taskId, task);
            if (task != null) {
                try {
                    if (!task.isDone()) {
                        logger.info("Cancel task: {}", task.getTaskId());
                        // cancel(true) interrupts the worker thread if the task is running.
                        boolean rt = task.cancel(true);
                        logger.info("Cancel task: {} End ({})", task.getTaskId(), rt);
                    }
                } catch (Throwable ex) {
                    logger.error("", ex);
                } finally {
                    // Removal happens in finally so a task leaves the registry even if cancel
                    // throws.
                    removeTask(taskId);
                }
            }

            // Stops the checker once nothing is registered, since it has nothing left to poll.
            if (mTaskMap.size() == 0)
                stopTaskChecker();
        });
        return task;
    }

    private StatusFutureTask<?> removeTask(long taskId) {
        if (!mTaskMap.containsKey(taskId))
            return null;
        StatusFutureTask<?> task = mTaskMap.get(taskId);
        // onTaskRemove runs synchronously while the task is still registered. Subscribers see
        // REMOVE later, because notifyEvent is asynchronous.
        invokeTaskRemoveEvent(task);
        mTaskMap.remove(taskId);
        return task;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void invokeTaskRemoveEvent(StatusFutureTask<?> task) {
        Callable<?> callable = task.getInternalCallable();
        if (callable instanceof ITaskEvent) {
            ((ITaskEvent) callable).onTaskRemove(task);
        }
        if (task instanceof ITaskEvent) {
            ((ITaskEvent) task).onTaskRemove(task);
        }
        notifyEvent(EventType.REMOVE, task);
    }

    @Override
    public int getTasksSize() {
        return mTaskMap.size();
    }

    @Override
    public List<StatusFutureTask<?>> getAllTaskStatus() {
        List<StatusFutureTask<?>> tasks = new ArrayList<>(mTaskMap.values());
        // Sorts by id in descending order because o2 is compared to o1. For example, ids 3, 7, 5
        // come out as 7, 5, 3.
        Collections.sort(tasks, new Comparator<StatusFutureTask<?>>() {
            @Override
            public int compare(StatusFutureTask<?> o1, StatusFutureTask<?> o2) {
                Long taskId = o1.getTaskId();
                return Long.valueOf(o2.getTaskId()).compareTo(taskId);
            }
        });
        return tasks;
    }

    public long getValiditySec() {
        return mValiditySec;
    }

    public void setValiditySec(long mValiditySec) {
        this.mValiditySec = mValiditySec;
    }

    public long getValidityPollingSec() {
        return mValidityPollingSec;
    }

    public void setValidityPollingSec(long mValidityPollingSec) {
        this.mValidityPollingSec = mValidityPollingSec;
    }

    public int getPoolSize() {
        return this.mPoolSize;
    }

    public void setPoolSize(int poolSize) {
        // A different size shuts down both pools and clears them so the next use recreates them at
        // the new size. Shutdown lets tasks already submitted finish, but by default a
        // ScheduledThreadPoolExecutor drops the periodic purge job. An equal size leaves the pools
        // untouched.
        if (poolSize != mPoolSize) {
            if (mExecutor != null && !mExecutor.isShutdown()) {
                mExecutor.shutdown();
            }
            mExecutor = null;
            if (sharedPool != null && !sharedPool.isShutdown()) {
                sharedPool.shutdown();
            }
            sharedPool = null;
        }
        mPoolSize = poolSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StatusFutureTask<?>> findProgressResult(Class<? extends IProgressResult> clazz) {
        List<StatusFutureTask<?>> tasks = new ArrayList<>();
        for (StatusFutureTask<?> task : mTaskMap.values()) {
            // Matches tasks whose internal result class is clazz or a subtype of it.
            if (clazz.isAssignableFrom(task.getInternalResult().getClass())) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    @Override
    public List<StatusFutureTask<?>> filter(Predicate<StatusFutureTask<?>> predicate) {
        // Streams over the live map, so it sees a weakly consistent view of tasks added or removed
        // during the call.
        return mTaskMap.values().stream().filter(predicate).collect(Collectors.toList());
    }

    @Override
    public List<StatusFutureTask<?>> filter(BiPredicate<StatusFutureTask<?>, Callable<?>> predicate) {
        return mTaskMap.values().stream()
                .filter(task -> predicate.test(task, task.getInternalCallable()))
                .collect(Collectors.toList());
    }

    @Override
    public void subscribe(ITaskManagerSubscriber subscriber) {
        mSubscribers.add(subscriber);
        // Starts the checker only if tasks are already registered; otherwise a later startTask
        // starts it.
        startTaskChecker();
    }

    @Override
    public void unsubscribe(ITaskManagerSubscriber subscriber) {
        mSubscribers.remove(subscriber);
        // Stops the checker when the last subscriber leaves, since nobody would receive its
        // events.
        if (mSubscribers.isEmpty())
            stopTaskChecker();
    }

    private void notifyEvent(EventType eventType, IStatusFutureTask<?>... tasks) {
        // The event is built on the caller's thread and delivered on the fork-join pool, so
        // callers never wait for subscribers. An exception from one subscriber is logged and does
        // not stop delivery to the rest.
        TaskManagerEvent event = new TaskManagerEvent(eventType, tasks);
        mForkJoinPool.execute(() -> {
            mSubscribers.stream().forEach(subscriber -> {
                try {
                    subscriber.statusChange(event);
                } catch (Throwable ex) {
                    logger.error("Notify task event failed.", ex);
                }
            });
        });
    }

    /**
     * Each pass compares every registered task with its last snapshot and sends all changed tasks
     * together in one MODIFY event. A newly seen task gets a snapshot first and so compares
     * unchanged, which means it is not reported on its first pass.
     */
    private Runnable mTaskStatusChecker = new Runnable() {

        // Holds the last reported status, percentage and summary per task id. retainAll drops
        // entries for tasks no longer registered.
        private Map<Long, TaskBeforeStatus> beforeDatas = new ConcurrentHashMap<>();

        // Counts consecutive passes in which every registered task was done.
        private int exitCount = 0;

        private boolean isTaskChanged(Entry<Long, StatusFutureTask<?>> entry) {
            StatusFutureTask<?> task = entry.getValue();
            TaskBeforeStatus befTask = this.beforeDatas.get(entry.getKey());
            if (befTask.status != task.getStatus())
                return true;
            if (befTask.percentage != task.getPercentage())
                return true;
            // Relies on the snapshot summary being non-null.
            if (!befTask.summary.equals(task.getSummary()))
                return true;
            return false;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    this.beforeDatas.keySet().retainAll(mTaskMap.keySet());
                    IStatusFutureTask<?>[] tasks = mTaskMap.entrySet().stream().map(entry -> {
                        if (!this.beforeDatas.containsKey(entry.getKey()))
                            this.beforeDatas.put(entry.getKey(), TaskBeforeStatus.create(entry.getValue()));
                        return entry;
                    }).filter(this::isTaskChanged).map(entry -> {
                        this.beforeDatas.put(entry.getKey(), TaskBeforeStatus.create(entry.getValue()));
                        return entry;
                    }).map(Entry::getValue).toArray(IStatusFutureTask[]::new);
                    if (tasks.length > 0)
                        notifyEvent(EventType.MODIFY, tasks);

                    if (checkNoTasksRunning())
                        break;

                    Thread.sleep(3000);
                }
            } catch (InterruptedException ex) {
                logger.error("", ex);
            } finally {
                logger.info("Stop tasks checking....");
            }
        }

        private boolean checkNoTasksRunning() {
            // Example: all tasks are found done at checks t, t+3 s and t+6 s, and the third check
            // makes the count 3, so the loop ends. An empty map also counts as all done, because
            // allMatch is true on an empty stream.
            boolean allDone = mTaskMap.values().stream().allMatch(task -> task.isDone());
            // Stop only after more than two consecutive all-done checks
            if (allDone) {
                ++exitCount;
                if (exitCount > 2)
                    return true;
                else
                    return false;
            } else {
                exitCount = 0;
            }
            return false;
        }

    };

    private Future<?> mMonitorFuture;

    private void startTaskChecker() {
        // Submits a new checker only when none is running and there are both subscribers and
        // tasks, because without either the loop has nothing to do.
        if ((mMonitorFuture == null || mMonitorFuture.isDone()) && !mSubscribers.isEmpty() && !mTaskMap.isEmpty()) {
            mMonitorFuture = singleThreadExector.submit(mTaskStatusChecker);
        }
    }

    private void stopTaskChecker() {
        if (mMonitorFuture != null && !mMonitorFuture.isDone()) {
            // Interruption wakes the checker from its sleep so it exits promptly.
            mMonitorFuture.cancel(true);
        }
    }

    public boolean isDaemon() {
        return isDaemon;
    }

    public void setDaemon(boolean isDaemon) {
        this.isDaemon = isDaemon;
    }

    @PreDestroy
    public void shutdown() {
        // Cancels unfinished registered tasks in parallel on a temporary pool and blocks until all
        // cancels return, and only then closes the pools.
        if (shutdowning.compareAndSet(false, true)) {
            logger.debug("Shutdown TaskManagerImpl thread pool.");
            // Wait for all task to cancel.
            new ForkJoinPool().submit(() -> {
                mTaskMap.values().parallelStream().filter(task -> !task.isDone()).forEach(task -> {
                    task.cancel(true);
                });
            }).join();
            Cleaner.close(mExecutor);
            Cleaner.close(mForkJoinPool);
            Cleaner.close(sharedPool);
            Cleaner.close(singleThreadExector);
        }
    }

    @Override
    public ExecutorService getSharedPool() {
        // Created lazily; initSharedPool checks again under its lock before building.
        if (sharedPool == null) {
            initSharedPool();
        }
        return this.sharedPool;
    }

    private void initSharedPool() {
        // The lock is a static string constant, so it is shared by every TaskManagerImpl instance.
        synchronized (sharedPoolTaskName) {
            if (this.sharedPool != null) {
                return;
            }
            ThreadFactory factory = isDaemon
                    ? ThreadFactoryBuilder.get(sharedPoolTaskName).deamon().build()
                    : ThreadFactoryBuilder.get(sharedPoolTaskName).build();
            this.sharedPool = Executors.newScheduledThreadPool(mPoolSize, factory);
            ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor)this.sharedPool;
            pool.setKeepAliveTime(60, TimeUnit.SECONDS);
            // Core threads may also time out, so after 60 s with no work the shared pool holds no
            // threads.
            pool.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Returns null until the first task has been submitted, or after setPoolSize has cleared the
     * pool.
     */
    ExecutorService getDefaultPool() {
        return this.mExecutor;
    }

    private <V> GroupFutureTask<V> stopSubTask(GroupFutureTask<V> task) {
        // Cancels the group on the fork-join pool and returns at once, without waiting for the
        // cancel to finish.
        mForkJoinPool.execute(() -> {
            logger.info("Start to cancel task, id: {}, instance: {}", task.getTaskId(), task);
            if (task != null) {
                try {
                    logger.info("Cancel task: {}", task.getTaskId());
                    boolean rt = task.cancel(true);
                    logger.info("Cancel task: {} End ({})", task.getTaskId(), rt);
                } catch (Exception ex) {
                    logger.error("", ex);
                }
            }
        });
        return task;
    }

    /**
     * Snapshot of the three values the checker compares to decide whether a task changed.
     */
    private static final class TaskBeforeStatus {

        TaskStatus status;
        int percentage;
        String summary;

        public static TaskBeforeStatus create(IStatusFutureTask<?> task) {
            TaskBeforeStatus info = new TaskBeforeStatus();
            info.status = task.getStatus();
            info.percentage = task.getPercentage();
            info.summary = task.getSummary();
            return info;
        }
    }

    /**
     * Wraps an ITaskGroup callable so the task exposes the group's members through list().
     * Percentage is fixed at 100 once the task is done and computed from members while it runs.
     * Status is computed once the task is done and taken from the base task before that.
     */
    private static class GroupWrapper<V> extends StatusFutureTask<V> implements ITaskGroup {

        private ITaskGroup taskGroup;

        public GroupWrapper(Callable<V> callback, ITaskListener[] eventObjs) {
            super(callback, eventObjs);
            // createFutureTask builds this wrapper only for ITaskGroup callables, so taskGroup is
            // set whenever it is created that way.
            if (callback instanceof ITaskGroup) {
                taskGroup = (ITaskGroup) callback;
            }
        }

        @Override
        public IStatusFutureTask<?>[] list() {
            return taskGroup.list();
        }

        @Override
        public int getPercentage() {
            if (super.isDone())
                return 100;
            return computePercentage();
        }

        @Override
        public TaskStatus getStatus() {
            if (super.isDone())
                return computeStatus();
            return super.getStatus();
        }
    }
}
