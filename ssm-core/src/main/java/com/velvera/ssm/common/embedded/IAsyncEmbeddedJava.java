/*
 * Contract for starting an embedded Java run with arguments, returning a future for the resulting
 * plugin state.
 */
package com.velvera.ssm.common.embedded;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.IResultFuture;

public interface IAsyncEmbeddedJava {
    IResultFuture<IPluginState> executeAsync(String[] arguments) throws Exception;
}
