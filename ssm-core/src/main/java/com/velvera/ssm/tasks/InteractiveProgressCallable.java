/*
 * Runs a command asynchronously through PluginInvocater and blocks until its result arrives, while
 * letting progress polls drive the command's input. Every getSummary call made after the command
 * starts writes the configured key to the command's output writer, so each poll sends one key
 * press. Before call() starts the command, the summary is empty and the percentage is 0.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("UnusedDeclaration")
public class InteractiveProgressCallable extends AbstractProgressResult implements IProgressCallable<IPluginState> {

    private static Logger logger = LoggerFactory.getLogger(InteractiveProgressCallable.class);

    private String mCmd;
    private String mPressKey;
    private String mWorkingDir;

    /**
     * Null until call() starts the command.
     */
    private CmdFutureTask mTask = null;

    public InteractiveProgressCallable(String aCmd, String aWorkingDir, String aPressKey) {
        super();
        mCmd = aCmd;
        mPressKey = aPressKey;
        mWorkingDir = aWorkingDir;
    }

    @Override
    public IPluginState call() throws Exception {
        mTask = PluginInvocater.executeAsync(mCmd, mWorkingDir);
        return mTask.get();
    }

    @Override
    public String getSummary() {
        if (mTask == null) {
            return "";
        }

        // send the key press to the running command
        Writer outWriter = mTask.getOutWriter();
        if (outWriter != null) {
            try {
                outWriter.write(mPressKey);
                outWriter.flush();
            } catch (IOException e) {
                // A failed write is only logged; the summary is still returned.
                logger.warn("", e);
            }
        }

        return mTask.getSummary();
    }

    @Override
    public int getPercentage() {
        if (mTask == null) {
            return 0;
        }

        return mTask.isDone() ? 100 : 0;
    }
}
