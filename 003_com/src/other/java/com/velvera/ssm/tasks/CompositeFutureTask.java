/*
 * Runs a fixed array of sub tasks as one task, either one after another or as a parallel stream,
 * and reduces their results to a single value. The work is done by the inner CallableCollection,
 * which the constructor hands to the superclass as this task's callable and then links back to
 * this task. Each finished sub task's value is passed to the registered listeners in turn. In
 * sequential mode a failed task, a CRITICAL plugin exit code or a listener returning false stops
 * the tasks after it. Progress, summary and stage are read from the sub tasks.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeFutureTask<V> extends StatusFutureTask<V> implements ITaskGroup {
    
    private static Logger logger = LoggerFactory.getLogger(CompositeFutureTask.class);
    /**
     * The collection built in the constructor, kept with its own type so that its tasks, listeners
     * and converter can be reached without casting each time.
     */
    private CallableCollection<V> mCollection;
    private boolean isCombineSummary = true;
    /**
     * Only newParallel sets this to true, because its setter is private. call() reads it to choose
     * between a sequential and a parallel stream.
     */
    private boolean isParallel = false;
    
    protected CompositeFutureTask( StatusFutureTask<?> ... callables ) {
        super( new CallableCollection<>( callables ) );
        // The cast relies on mCallable holding the collection just passed to super. The
        // back-reference must be set before call() runs, because call() reads
        // mParentTask.isParallel.
        this.mCollection = (CallableCollection<V>) mCallable;
        this.mCollection.mParentTask = this;
    }
    
    /**
     * The listener gets each finished value and its 1-based position among finished values, not
     * the task's position in the array. Returning false makes execTasks skip every task that has
     * not yet started.
     */
    public CompositeFutureTask<V> whenEachTaskComplete( BiFunction<Object, Integer, Boolean> listener ) {
        this.mCollection.mListeners.add( listener );
        return this;
    }
    
    /**
     * Replaces the default reduction, which returns the last collected value, or null when no task
     * finished.
     */
    public CompositeFutureTask<V> setFinalValueConverter( Function<List<?>, V> converter ) {
        this.mCollection.mConvertFinalValue = converter;
        return this;
    }
    
    /**
     * Runs once per finished value, with the same index the listeners get, through the listener
     * the collection constructor registers first.
     */
    protected void onEachTaskComplete(Object value, int idx) {}
    
    public void setTaskListener( ITaskListener listener ) {
        this.mEventListeners.add( listener );
    }
    
    @Override
    public StatusFutureTask<?>[] list() {
        // A fresh copy is returned, so callers cannot replace entries in the internal array.
        return Arrays.copyOf( this.mCollection.mTasks, this.mCollection.mTasks.length );
    }
    
    @Override
    public int getPercentage() {
        // Once this task is done it reports 100 without checking the sub tasks.
        if (isDone())
            return 100;
        else
            return computePercentageInternal();
    }
    
    private int computePercentageInternal() {
        StatusFutureTask<?>[] subTasks = this.list();
        if ( subTasks == null || subTasks.length == 0)
            return 100;
            
        // A group in which every task is FINISHED or FAILED counts as complete, even if a failed
        // task stopped below 100.
        if ( Stream.of( subTasks )
                .allMatch( task -> task.getStatus() == TaskStatus.FINISHED  || 
                                   task.getStatus() == TaskStatus.FAILED ) ) {
            return 100;
        }
        
        // Each task may contribute up to 100. For three tasks at 50, 100 and 0, this gives 150 out
        // of 300, which is 50.
        int totalPtg = 100 * subTasks.length;
        int actualPtg = Stream.of( subTasks )
                              .filter( task -> task.getPercentage() > 0 )
                              .map( StatusFutureTask::getPercentage )
                              .mapToInt(Integer::intValue).sum();
        // The cast to double prevents integer division from truncating the ratio to 0 before it is
        // multiplied by 100.
        return Double.valueOf(((double)actualPtg / totalPtg) * 100).intValue();
    }
    

    public  boolean isCombineSummary() {
        return isCombineSummary;
    }

    /**
     * Only matters for a sequential group. A parallel group always combines the summaries.
     */
    public  CompositeFutureTask<V> setCombineSummary(boolean isCombineSummary) {
        this.isCombineSummary = isCombineSummary;
        
        return this;
    }

    public  boolean isParallel() {
        return isParallel;
    }

    private  void setParallel(boolean isParallel) {
        this.isParallel = isParallel;
    }

    public static <V> CompositeFutureTask<V> newSeq( StatusFutureTask<?> ... tasks ) {
        return new CompositeFutureTask<>( tasks );
    }
    
    public static <V> CompositeFutureTask<V> newSeq( Callable<?> ... callables ) {
        
        // Wraps each Callable in its own StatusFutureTask, so the sub tasks report status and
        // results like those passed in directly.
        StatusFutureTask<?>[] tasks = Stream.of( callables )
                                            .map( StatusFutureTask::new )
                                            .toArray( StatusFutureTask[]::new );
        return newSeq( tasks );
        
    }
    
    public static <V> CompositeFutureTask<V> newParallel( StatusFutureTask<?>... tasks ) {
        CompositeFutureTask<V> task = newSeq( tasks );
        task.setParallel( true );
        
        return task;
    }
    
    public static <V> CompositeFutureTask<V> newParallel( Callable<?> ... callables ) {
        
        StatusFutureTask<?>[] tasks = Stream.of( callables )
                                            .map( StatusFutureTask::new )
                                            .toArray( StatusFutureTask[]::new );;
        return newParallel( tasks );
        
    }
    
    /**
     * A Callable Collection. 
     * Runs the sub-tasks and notifies the listeners of each finished task's result.
     * The result of this Callable task is the final value converter applied to the list of the finished tasks' results. 
     *
     */
    private static class CallableCollection<V> implements Callable<V>, IProgressResult {

        /**
         * A private copy of the array the caller passed, so later changes to the caller's array do
         * not affect the run.
         */
        StatusFutureTask<?>[] mTasks;
        /**
         * Set only in sequential mode. It names the task now running, or the last one started, for
         * summary and stage queries.
         */
        StatusFutureTask<?> mCurrent;
        CompositeFutureTask<V> mParentTask;
        /**
         * Default reduction. For results [a, b, c] it returns c.
         */
        Function<List<?>, V> mConvertFinalValue = list -> list.size() > 0 ? (V)list.get( list.size() -1) : null;
        /**
         * A copy-on-write list lets listeners be iterated, possibly from parallel stream threads,
         * while whenEachTaskComplete adds more.
         */
        List< BiFunction<Object, Integer, Boolean> > mListeners = new CopyOnWriteArrayList<>();
        /**
         * Both are recreated at the start of every call(), so the index count and the stop flag do
         * not carry over between runs.
         */
        private AtomicInteger idx;
        private AtomicBoolean ignore;
        
        public CallableCollection( StatusFutureTask<?>[] tasks ) {
            if ( tasks == null )
                throw new NullPointerException( "Callable Array can't be null.");
            
            mTasks = Arrays.copyOf( tasks, tasks.length );

            // Registered first, so the parent's onEachTaskComplete hook runs before any user
            // listener. It always returns true and so never stops the run.
            this.mListeners.add( (val, idx) -> {
                if ( this.mParentTask != null )
                    this.mParentTask.onEachTaskComplete(val, idx);
                return true;
            } );
        }
        
        @Override
        public V call() throws Exception {
            
            idx = new AtomicInteger(0);
            ignore = new AtomicBoolean(false);
            
            Stream<StatusFutureTask<?>> taskStrm = null;
            if ( mParentTask.isParallel )
                taskStrm = Stream.of( mTasks ).parallel();
            else
                taskStrm = Stream.of( mTasks );
            
            // The stream is lazy. Each task runs inside peek, and only when the collector pulls
            // it. In sequential mode a task therefore runs, is filtered, and has its listeners
            // called before the next task starts, which is what lets a stop request skip the later
            // tasks.
            Stream<?> strm = taskStrm.peek( this::execTasks )
                       .filter( task -> task.getStatus() == TaskStatus.FINISHED )
                       .map( task -> task.getValue() );
            
                       
            // Listeners see only values from tasks that ended FINISHED. Failed or skipped tasks
            // add nothing and do not advance the index.
            strm = strm.peek( this::involkeListeners);
            
            List<?> resultList = null;
            if ( mParentTask.isParallel )
                resultList = this.collectListPararell( strm );
            else
                resultList = this.collectListSeq( strm );
            
            // The list holds the finished values in stream order. For a sequential group with
            // tasks returning 1, 2 and 3, it is [1, 2, 3].
            return mConvertFinalValue.apply( resultList );
        }
        
        private List<?> collectListPararell ( Stream<?> strm ){
            // Collecting inside a task submitted to a dedicated, named ForkJoinPool makes the
            // parallel stream's work run on that pool's threads rather than the common pool.
            // join() blocks until every element is collected.
            ForkJoinPool pool = com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create( "CompositeFuture_ForkJoin" );
            return pool.submit(()->strm.collect(Collectors.toList())).join();
        }
        
        private List<?> collectListSeq ( Stream<?> strm ){
            return strm.collect(Collectors.toList());
        }
        
        private void involkeListeners ( Object  val ) {
            // incrementAndGet gives 1 for the first finished value, 2 for the second, and so on,
            // even when parallel threads reach here at the same time.
            int incrementIdx = idx.incrementAndGet();
            this.mListeners.stream().forEach( listener ->{
                boolean isContinue = listener.apply(val, incrementIdx);
                // Each listener's answer overwrites the flag, so after the loop the flag reflects
                // the last listener called.
                ignore.set( !isContinue );
            } );
        }
        
        private void execTasks( StatusFutureTask<?> task ) {
                    
            // A task reached after a stop request is never run.
            if ( ignore.get() )
                return ;
            // mCurrent is updated only in sequential mode, where a single task runs at a time.
            if ( !mParentTask.isParallel )
                mCurrent = task;
            
            task.run();
            if ( !mParentTask.isParallel ) {
                // These stop rules apply only in sequential mode. In parallel mode, only a
                // listener's answer can set the flag.
                if (task.getStatus() == TaskStatus.FAILED )
                    ignore.set( true );
    
                if( task.getStatus() == TaskStatus.FINISHED ) {
                    Object tsRet = task.getValue();
                    if ( tsRet instanceof IPluginState ) {
                        IPluginState ps = (IPluginState) tsRet;
                        // A finished plugin task whose state reports CRITICAL stops the rest of
                        // the sequence, just as a failure does.
                        if ( ps.getExitCode() == ExitCodeEnum.CRITICAL  )
                            ignore.set( true );
                    }
                }
            }
            
            // In both modes, each failure is passed to the parent's event listeners along with the
            // task's exception.
            if ( task.getStatus() == TaskStatus.FAILED ) {
                mParentTask.convertTaskEventListeners().stream().forEach( l -> l.onFail( task.getException() ) );
            }
        }
        
        @Override
        public int getPercentage() {
            return this.mParentTask.computePercentage();
        }
        
        @Override
        public String getSummary() {
            // Sequential with combining turned off shows only the current task's summary, or ""
            // before any task starts. Otherwise the non-empty summaries of all tasks are joined,
            // each followed by a newline.
            if ( !mParentTask.isCombineSummary && !mParentTask.isParallel )
                return this.mCurrent != null ? this.mCurrent.getSummary() : "";
            else {
            	StringBuffer sb = new StringBuffer();
                Stream.of(mTasks)
                      .filter( task -> task.getSummary().length() > 0 )
                      .map( task -> task.getSummary() )
                      .forEach( s-> sb.append(s).append("\n"));
                return sb.toString();
            }
        }
        
        @Override
        public IStage getStage() {
            // mCurrent is null in parallel mode and before the first task, so the interface's
            // default stage is used there.
            if ( this.mCurrent != null )
                return mCurrent.getStage();
            return IProgressResult.super.getStage();
        }

        @Override
        public IStage[] getTotalStage() {
            if ( this.mCurrent != null )
                return mCurrent.getTotalStage();
            return new IStage[0];
        }
      
    }

      
}
