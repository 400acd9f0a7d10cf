package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CompositeFutureTask;
import com.velvera.ssm.tasks.IResultFuture;

/**
 * ISUMCommand is the interface of SUMCommand plug-in for those plug-ins running on local or remote system. It
 * provides a set of <code>execute</code>: for plug-ins to execute command in a blocked mode
 * {@link #execute(SUMContext)} and for plug-ins to execute command in a non-block mode
 */
public interface ISUMCommand
{

    /**
     * <code>execute</code> is API to execute/submit a <code>SUMContext</code> to run command in a block mode
     *
     * @param aContext
     *            SUMContext
     * @return IPluginState
     */
    public IPluginState execute( SUMContext aContext );

    /**
     * <code>executeAsync</code> is API to execute SUM command in a non-block mode
     *
     * @param context
     *            The SUM command context
     *
     * @return A future to return the result and command state.
     */
    IResultFuture<IPluginState> executeAsync( SUMContext context );

    /**
     * <code>executeAsync</code> is API to execute SUM command in a non-block mode
     *
     * @param context
     *            The SUM command context
     * @param task
     *            The composite task to add sub task
     *
     * @return A future to return the result and command state.
     */
    IResultFuture<IPluginState> executeAsync( SUMContext context, CompositeFutureTask<IPluginState> task );
}
