/*
 * Runs a fixed array of status tasks one after another or in parallel as a single task, and folds
 * the values of those that finish into one result. The inner callable streams over the tasks,
 * running each one and keeping the values of FINISHED tasks. It numbers those values and passes
 * each to the registered listeners. The collected list then goes through a converter, which by
 * default keeps the last value. In sequential mode a failure, a CRITICAL plugin state or a
 * listener returning false stops the remaining tasks; in parallel mode only a listener can.
 * Progress, summary and stage are read from the member tasks while they run.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sequential tasks to comound.
 * 
 * @param <V>
 *            The return type for final result.
 * 
 */
public class CompositeFutureTask<V> extends StatusFutureTask<V> implements ITaskGroup {
    private static Logger logger = LoggerFactory.getLogger(CompositeFutureTask.class);

    private CallableCollection<V> mCollection;

    /**
     * When true, the summary joins every member's summary; when false and sequential, only the
     * running task's summary is shown.
     */
    private boolean isCombineSummary = true;

    /**
     * Set only through newParallel, since its setter is private, so the mode is fixed when the
     * task is created.
     */
    private boolean isParallel = false;

    protected CompositeFutureTask(StatusFutureTask<?>... aTasks) {
        super(new CallableCollection(aTasks));
        // The callable built for the superclass is fetched back and given its parent link; until
        // this line the default listener sees a null parent and skips the hook.
        mCollection = (CallableCollection) mCallable;
        mCollection.mParentTask = this;
    }

    /**
     * A listener receives each finished value and its 1-based index; returning false stops any
     * tasks not yet started.
     */
    public CompositeFutureTask<V> whenEachTaskComplete(BiFunction<Object, Integer, Boolean> action) {
        mCollection.mListeners.add(action);
        return this;
    }

    public CompositeFutureTask<V> setFinalValueConverter(Function<List<?>, V> function) {
        mCollection.mConvertFinalValue = function;
        return this;
    }

    /**
     * 
     * @param aResult
     *            task return value
     * @param aIndex
     *            index for successful results [1,2,....N]
     */
    protected void onEachTaskComplete(Object aResult, int aIndex) {

    }

    public void setTaskListener(ITaskListener aListener) {
        mEventListeners.add(aListener);
    }

    @Override
    public StatusFutureTask<?>[] list() {
        // Returns a copy, so callers cannot replace tasks in the array being run.
        return Arrays.copyOf(mCollection.mTasks, mCollection.mTasks.length);
    }

    @Override
    public int getPercentage() {
        // Once done, the answer is 100 regardless of the members' own figures.
        if (isDone()) {
            return 100;
        } else {
            return computePercentageInternal();
        }
    }

    private int computePercentageInternal() {
        StatusFutureTask<?>[] arr = list();
        if (arr == null || arr.length == 0) {
            return 100;
        }

        // If every member has finished or failed, the answer is 100 even when some reported less.
        if (Stream.of(arr).allMatch(t -> t.getStatus() == TaskStatus.FINISHED || t.getStatus() == TaskStatus.FAILED)) {
            return 100;
        }

        // Each member can contribute up to 100. Example: three members at 100, 50 and 0 give a sum
        // of 150 over 300, so the result is 50.
        int deno = 100 * arr.length;

        int sum = Stream.of(arr).map(StatusFutureTask::getPercentage).filter(percentage -> percentage > 0)
                .mapToInt(Integer::intValue).sum();
        Double result = ((double) sum / deno) * 100.0;
        return result.intValue();
    }

    private static class CallableCollection<V> implements Callable<V>, IProgressResult {
        StatusFutureTask<?>[] mTasks;
        StatusFutureTask<?> mCurrent;
        CompositeFutureTask<V> mParentTask;
        /**
         * The default converter returns the last collected value, or null when none finished.
         * Because toList keeps stream order even in parallel, that is the value of the last
         * finished task in array order.
         */
        Function<List<?>, V> mConvertFinalValue = new Function<List<?>, V>() {
            @Override
            public V apply(List<?> aResultList) {
                if (aResultList.size() > 0) {
                    return (V) aResultList.get(aResultList.size() - 1);
                } else {
                    return null;
                }
            }
        };
        List<BiFunction<Object, Integer, Boolean>> mListeners = new CopyOnWriteArrayList<>();

        /**
         * Index for successful results [1,2,....N].
         */
        private AtomicInteger idx;
        /**
         * Set once the remaining tasks must be skipped; it is checked before each task starts and
         * never cleared within one call.
         */
        private AtomicBoolean ignore;

        public CallableCollection(StatusFutureTask<?>[] aTasks) {
            if (aTasks == null) {
                throw new NullPointerException("Callable Array can't be null.");
            }
            // Copied so that later changes to the caller's array do not alter which tasks run.
            mTasks = Arrays.copyOf(aTasks, aTasks.length);

            // This first listener forwards every result to the parent's onEachTaskComplete hook
            // and always lets the run continue.
            mListeners.add(new BiFunction<Object, Integer, Boolean>() {

                @Override
                public Boolean apply(Object aResult, Integer aIndex) {
                    if (mParentTask != null) {
                        mParentTask.onEachTaskComplete(aResult, aIndex);
                    }
                    return true;
                }
            });
        }

        @Override
        public V call() throws Exception {
            // The counter and flag are rebuilt on every call, so a second run starts numbering at
            // 1 again.
            idx = new AtomicInteger(0);
            ignore = new AtomicBoolean(false);
            Stream<StatusFutureTask<?>> initStream = mParentTask.isParallel ? Stream.of(mTasks).parallel() : Stream.of(mTasks);

            // Streams are lazy, so in sequential mode each task runs, is filtered and reaches the
            // listeners before the next task starts. That ordering is what lets a listener or a
            // failure stop the tasks after it. Skipped tasks never run, so they pass the filter
            // only if their status already reads FINISHED.
            Stream<?> stream = initStream.peek(this::execTasks).filter(t -> t.getStatus() == TaskStatus.FINISHED)
                    .map(t -> t.getValue()).peek(this::involkeListeners);
            List<?> resultList = mParentTask.isParallel ? collectListPararell(stream) : collectListSeq(stream);
            return mConvertFinalValue.apply(resultList);

        }

        private List<?> collectListPararell(Stream<?> stream) {

            // The collect runs inside this pool, so the parallel stream's work is split over its
            // threads rather than the common pool.
            ForkJoinPool forkJoinPool = com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create("CompositeFuture_ForkJoin");

            ForkJoinTask<List<?>> task = forkJoinPool.submit(() -> stream.collect(Collectors.toList()));

            return task.join();
        }

        private List<?> collectListSeq(Stream<?> stream) {
            return stream.collect(Collectors.toList());
        }

        private void involkeListeners(Object r) {
            // Atomic so that parallel workers get distinct indices; in parallel mode the numbering
            // follows completion order, not array order.
            int i = idx.incrementAndGet();
            mListeners.stream().forEach(l -> {
                boolean keepGoing = l.apply(r, i);
                // Any listener returning false sets the flag; a later true answer does not clear it.
                if (!keepGoing) {
                    ignore.set(true);
                }
            });
        }

        private void execTasks(StatusFutureTask<?> t) {
            if (ignore.get()) {
                // release CPU as much as possible.
                return;
            }

            // mCurrent is tracked only in sequential mode, because in parallel several tasks run
            // at once.
            if (!mParentTask.isParallel) {
                mCurrent = t;
            }
            t.run();

            if (!mParentTask.isParallel) {
                // In sequential mode, a failed task or a finished one whose value is a CRITICAL
                // plugin state halts the remaining tasks.
                if (t.getStatus() == TaskStatus.FAILED) {
                    ignore.set(true);
                }

                if (t.getStatus() == TaskStatus.FINISHED) {
                    Object obj = t.getValue();
                    if (obj instanceof IPluginState) {
                        IPluginState state = (IPluginState) obj;
                        if (state.getExitCode() == ExitCodeEnum.CRITICAL) {
                            ignore.set(true);
                        }
                    }
                }
            }

            // Failures are reported to the parent's task listeners in both modes.
            if (t.getStatus() == TaskStatus.FAILED) {
                mParentTask.convertTaskEventListeners().stream().forEach(l -> l.onFail(t.getException()));
            }
        }

        /**
         * It can't compute percentage in this callable by iterating tasks because the same task may be computed by other threads at
         * the same time in parallel mode.
         */
        @Override
        public int getPercentage() {
            return mParentTask.computePercentage();
        }

        @Override
        public String getSummary() {
            // Parallel mode always combines, since there is no single current task. Each non-empty
            // summary is followed by a newline.
            if (mParentTask.isCombineSummary || mParentTask.isParallel) {
                StringBuffer sb = new StringBuffer();
                Stream.of(mTasks).map(StatusFutureTask::getSummary).filter(summary -> summary.length() > 0)
                        .forEach(summary -> sb.append(summary).append("\n"));
                return sb.toString();
            } else {
                return mCurrent != null ? mCurrent.getSummary() : "";
            }

        }

        @Override
        public IStage getStage() {
            // Falls back to the interface defaults before the first task starts and throughout
            // parallel runs, where mCurrent stays null.
            if (mCurrent != null) {
                return mCurrent.getStage();
            } else {
                return IProgressResult.super.getStage();
            }

        }

        @Override
        public IStage[] getTotalStage() {
            if (mCurrent != null) {
                return mCurrent.getTotalStage();
            } else {
                return IProgressResult.super.getTotalStage();
            }
        }
    }

    public boolean isCombineSummary() {
        return isCombineSummary;
    }

    public CompositeFutureTask<V> setCombineSummary(boolean aIsCombinSummary) {
        isCombineSummary = aIsCombinSummary;
        return this;
    }

    public boolean isParallel() {
        return isParallel;
    }

    private void setParallel(boolean aIsParallel) {
        isParallel = aIsParallel;
    }

    /**
     * Create a sequence task instance.
     * 
     * @param aTasks
     *            sequence tasks
     * @param <V>
     *            callable's return type
     * @return a composite task instance case by multi futuretask
     */
    public static <V> CompositeFutureTask<V> newSeq(StatusFutureTask<?>... aTasks) {
        CompositeFutureTask<V> futureTask = new CompositeFutureTask<V>(aTasks);

        return futureTask;
    }

    /**
     * Create a sequence task instance.
     * 
     * @param aCallables
     *            sequence callable
     * @param <V>
     *            callable's return type
     * @return a composite task instance case by multi futuretask
     */
    @SuppressWarnings("unchecked")
    public static <V> CompositeFutureTask<V> newSeq(Callable<?>... aCallables) {
        // Each callable is wrapped in a plain StatusFutureTask without listeners.
        StatusFutureTask<?>[] tasks = Stream.of(aCallables).map(c -> new StatusFutureTask<>(c)).toArray(StatusFutureTask[]::new);
        return newSeq(tasks);
    }

    /**
     * Create a parallel task instance.
     * 
     * @param aTasks
     *            sequence tasks
     * @param <V>
     *            callable's return type
     * @return a composite task instance case by multi futuretask
     */
    public static <V> CompositeFutureTask<V> newParallel(StatusFutureTask<?>... aTasks) {
        CompositeFutureTask<V> futureTask = newSeq(aTasks);
        // Built as a sequence and then switched, so both factory paths share one constructor.
        futureTask.setParallel(true);
        return futureTask;
    }

    /**
     * Create a parallel task instance.
     * 
     * @param aCallables
     *            sequence callable
     * @param <V>
     *            callable's return type
     * @return a composite task instance case by multi futuretask
     */
    @SuppressWarnings("unchecked")
    public static <V> CompositeFutureTask<V> newParallel(Callable<?>... aCallables) {
        StatusFutureTask<?>[] tasks = Stream.of(aCallables).map(c -> new StatusFutureTask<>(c)).toArray(StatusFutureTask[]::new);
        return newParallel(tasks);
    }

}
