/*
 * Runs one command line either as embedded Java, through EmbeddedJavaManager, or as a plugin,
 * through PluginInvocater, both of which return a future. The callable then waits on that future
 * through a replaceable hook. Before the command is split into tokens, $TASKID$ is replaced with
 * the task id, so setTaskId has to be called before call(). Summary, summary diff and percentage
 * are read from the future once it exists.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedJavaCallable extends AbstractProgressResult implements IProgressCallable<IPluginState>, ITaskIdAware {

    private static Logger logger = LoggerFactory.getLogger(EmbeddedJavaCallable.class);

    private String mCmd;
    private int mTimeout;
    private IResultFuture<IPluginState> mFuture;
    protected long mTaskId;
    private MacroReplacer mMacroReplacer;
    /**
     * Default working directory for the two-argument constructor, namely the absolute path of the
     * process's current directory.
     */
    private String mWorkingDir = new File(".").getAbsolutePath();
    private OnAfterFireHook onAfterFireHook = OnAfterFireHook.DEFAULT_ACTION;
    
    @FunctionalInterface
    public interface OnAfterFireHook {
        /**
         * The default hook blocks for up to timeout seconds. A custom hook can decide differently
         * how long and how to wait on the future.
         */
        public static OnAfterFireHook DEFAULT_ACTION = (future, timeout) -> future.get( timeout, TimeUnit.SECONDS );
        IPluginState call(IResultFuture<IPluginState> future, int timeout) throws InterruptedException, ExecutionException, TimeoutException;
    }
    
    protected long getTaskId() {
        return this.mTaskId;
    }
    
    public EmbeddedJavaCallable( String cmd, int timeout, String workingDir ) {
        super();
        this.mCmd = cmd;
        this.mTimeout = timeout;
        this.mWorkingDir = workingDir;
    }
    
    public EmbeddedJavaCallable( String cmd, int timeout ) {
        super();
        this.mCmd = cmd;
        this.mTimeout = timeout;
    }
    
    public void setOnAfterFireHook( OnAfterFireHook onAfterFireHook ) {
        this.onAfterFireHook = onAfterFireHook;
    }

    @Override
    public IPluginState call() throws Exception {

        //the first whitespace-delimited token decides whether the command runs as embedded Java or as a plugin.
        
        if (this.mMacroReplacer == null) 
            this.mMacroReplacer = MacroReplacer.of();
        // The task id is read when the step runs, not when it is added, so the value from
        // setTaskId is the one used. A replacer given through setMacroReplacer receives this step
        // in addition to its own.
        this.mMacroReplacer.addStep( str -> str.replace( "$TASKID$", 
                                                    String.valueOf( this.mTaskId ) ) );
        // mCmd is overwritten with the expanded text, so getCmd afterwards returns the command
        // with its macros replaced.
        this.mCmd = this.mMacroReplacer.replace( this.mCmd );
        List<String> cmdList = StringUtil.splitCommand( this.mCmd, ' ' );
        String cmd = cmdList.get(0); //maybe a embedded java...
        try {
            if( EmbeddedJavaManager.isEmbeddedJava( cmd ) ) {
                cmdList.remove( 0 ); //embedded Java gets only the arguments, without its own name;
                                     //plugins get the whole command list.
                this.mFuture = EmbeddedJavaManager.executeAsyncEmbeddedJava( cmd, cmdList.toArray(new String[0]), this.mWorkingDir );
            } else {
                this.mFuture = PluginInvocater.executeAsync( cmdList, this.mWorkingDir );
            }
            
            // The future is stored before waiting, so getSummary and getPercentage can report on
            // it while the hook blocks.
            return this.onAfterFireHook.call( this.mFuture, mTimeout );
        } catch ( TimeoutException te ) {
            logger.error("", te);
            // A timeout cancels the running future with interruption, then rethrows with a
            // readable message. A timeout of 30 gives "The task hasn't complete within 30
            // second(s).".
            if (this.mFuture != null)
                this.mFuture.cancel( true );
            throw new TimeoutException( String.format("The task hasn't complete within %d second(s).", Integer.valueOf(this.mTimeout) ) );
        } catch (Exception e) {
            // Any other failure is logged and rethrown unchanged.
            logger.error("",e);
            throw e;
        } 
    }
    
    @Override
    public String getSummary() {
        // Before call() creates the future there is nothing to report, so this gives "", and
        // getPercentage gives 0.
        if (this.mFuture != null )
            return this.mFuture.getSummary();
        return "";
    }
    
    @Override
    public String getSummaryDiff() {
        if (this.mFuture != null )
            return this.mFuture.getSummaryDiff();
        return "";
    }
    
    @Override
    public int getPercentage() {
        if (this.mFuture != null )
            return this.mFuture.getPercentage();
        return 0;
    }

    public String getCmd() {
        return mCmd;
    }

    protected void setCmd(String mCmd) {
        this.mCmd = mCmd;
    }

    protected int getTimeout() {
        return mTimeout;
    }

    protected void setTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    @Override
    public void setTaskId(long taskId) {
        this.mTaskId = taskId;
    }

    public void setMacroReplacer(MacroReplacer mMacroReplacer) {
        this.mMacroReplacer = mMacroReplacer;
    }

    public String getWorkingDir() {
        return mWorkingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.mWorkingDir = workingDir;
    }

}
