package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.IResultFuture;

/**
 * Runs the SUM command named in a context without blocking: the command class is created by
 * SUMCommandFactory and its executeAsync is called with the context.
 */
public class SsmSUM {

    private final SUMContext mContext;

    public SsmSUM(SUMContext aContext) {
        this.mContext = aContext;
    }

    /**
     * A future of the command's result; a command name the factory does not know gives a failed
     * future.
     */
    public IResultFuture<IPluginState> executeAsync() {
        ISUMCommand sumCommand = SUMCommandFactory.createInstance(mContext.getCommandName());
        if (sumCommand == null) {
            return new CmdFailedResultFuture("Unsupport command : " + mContext.getCommandName());
        }
        return sumCommand.executeAsync(mContext);
    }
}
