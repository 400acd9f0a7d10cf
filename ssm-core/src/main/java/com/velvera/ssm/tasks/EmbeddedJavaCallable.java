/*
 * Runs a command line either as an embedded Java class or as a plugin, and waits for its resulting
 * state. call first substitutes macros, including $TASKID$ from the id given to setTaskId, then
 * splits the command on spaces. It starts the command asynchronously in the working directory, and
 * the after-fire hook waits on the returned future, by default for mTimeout seconds. Summary,
 * summary diff and percentage read the same future, so they report empty or 0 until call has
 * started it.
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

/**
 * Callable for plugin or embedded java class.
 * 
 */
public class EmbeddedJavaCallable extends AbstractProgressResult implements IProgressCallable<IPluginState>, ITaskIdAware {

    private static Logger logger = LoggerFactory.getLogger(EmbeddedJavaCallable.class);

    private String mCmd;
    private int mTimeout;
    private IResultFuture<IPluginState> mFuture;
    protected long mTaskId;
    private MacroReplacer mMacroReplacer;

    protected long getTaskId() {
        return mTaskId;
    }

    /**
     * Defaults to the absolute path of the process's current directory, which the two-argument
     * constructor keeps.
     */
    private String mWorkingDir = new File(".").getAbsolutePath();

    @FunctionalInterface
    public interface OnAfterFireHook {
        /**
         * The default hook blocks on the future for the timeout, counted in seconds.
         */
        OnAfterFireHook DEFAULT_ACTION = (resultFuture, timeout) -> resultFuture.get(timeout, TimeUnit.SECONDS);

        IPluginState call(IResultFuture<IPluginState> resultFuture, int timeout)
                throws InterruptedException, ExecutionException, TimeoutException;

    }

    private OnAfterFireHook onAfterFireHook = OnAfterFireHook.DEFAULT_ACTION;

    /**
     * @param aCmd
     *            plugin name followed by its space-separated arguments[optional]
     * @param aTimeOut
     *            timeout in seconds
     * @param aWorkingDir
     *            working directory
     */
    public EmbeddedJavaCallable(String aCmd, int aTimeOut, String aWorkingDir) {
        super();
        mCmd = aCmd;
        mTimeout = aTimeOut;
        mWorkingDir = aWorkingDir;
    }

    /**
     * @param aCmd
     *            plugin name followed by its space-separated arguments[optional]
     * @param aTimeOut
     *            timeout in seconds
     */
    public EmbeddedJavaCallable(String aCmd, int aTimeOut) {
        super();
        mCmd = aCmd;
        mTimeout = aTimeOut;
    }

    public void setOnAfterFireHook(OnAfterFireHook onAfterFireHook) {
        this.onAfterFireHook = onAfterFireHook;
    }

    @Override
    public IPluginState call() throws Exception {
        // A replacer given through setMacroReplacer is reused; otherwise a new one is created
        // here.
        if (mMacroReplacer == null) {
            mMacroReplacer = MacroReplacer.of();
        }

        // Uses the id set by setTaskId before call; if none was set, the long default 0 is
        // substituted.
        mMacroReplacer.addStep((s) -> s.replace("$TASKID$", String.valueOf(mTaskId)));

        // mCmd is overwritten with the expanded text, so getCmd afterwards returns the substituted
        // command.
        mCmd = mMacroReplacer.replace(mCmd);

        List<String> cmdList = StringUtil.splitCommand(mCmd, ' ');

        // The first token names the embedded class or the plugin.
        String cmd = cmdList.get(0);

        try {

            if (EmbeddedJavaManager.isEmbeddedJava(cmd)) {
                // Embedded Java receives only the arguments, while the plugin path below receives
                // the whole list including the name.
                cmdList.remove(0);
                mFuture = EmbeddedJavaManager.executeAsyncEmbeddedJava(cmd, cmdList.toArray(new String[0]), mWorkingDir);
            } else {
                mFuture = PluginInvocater.executeAsync(cmdList, mWorkingDir);
            }

            return onAfterFireHook.call(mFuture, mTimeout);

        } catch (TimeoutException e) {
            logger.error("", e);
            if (mFuture != null) {
                // Cancels with interrupt so the work does not keep running after the wait has
                // given up. It then rethrows with a readable message, e.g. "The task hasn't
                // complete within 30 second(s)." for a 30-second timeout.
                mFuture.cancel(true);
            }
            throw new TimeoutException(String.format("The task hasn't complete within %d second(s).", mTimeout));
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }

    @Override
    public String getSummary() {
        if (mFuture != null) {
            return mFuture.getSummary();
        } else {
            return "";
        }
    }

    @Override
    public String getSummaryDiff() {
        if (mFuture != null) {
            return mFuture.getSummaryDiff();
        } else {
            return "";
        }
    }

    @Override
    public int getPercentage() {
        if (mFuture != null) {
            return mFuture.getPercentage();
        } else {
            return 0;
        }
    }

    public String getCmd() {
        return mCmd;
    }

    protected void setCmd(String aCmd) {
        mCmd = aCmd;
    }

    protected int getTimeout() {
        return mTimeout;
    }

    protected void setTimeout(int aTimeout) {
        mTimeout = aTimeout;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.tasks.ITaskIdAware#setTaskId(long)
     */
    @Override
    public void setTaskId(long aTaskId) {
        mTaskId = aTaskId;
    }

    public void setMacroReplacer(MacroReplacer aMacroReplacer) {
        mMacroReplacer = aMacroReplacer;
    }

    public String getWorkingDir() {
        return mWorkingDir;
    }

    public void setWorkingDir(String aWorkingDir) {
        mWorkingDir = aWorkingDir;
    }
}
