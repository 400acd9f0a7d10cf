package com.velvera.ssm.model.plugin;

import com.velvera.ssm.plugin.IPluginState;

import java.util.Collections;
import java.util.List;

import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;

/**
 * This class represents plugin interface for model.
 *
 */
public interface IPlugin {
    /**
     * Execute main procedure.
     *
     * @param context context of execution
     * @return the status of execution.
     */
    default  IPluginState execute(IPluginExecutionContext context) {
        // Plugins that do not override this report whatever IPluginState.create() yields.
        return IPluginState.create();
    }
    
    /**
     * Get options for command line parsing.
     *
     * @return command line options.
     */
    default Options getOptions() {
        // A new empty Options each call, so the plugin adds no command line options.
        return new Options();
    }
    
    /**
     * Get the configuration arrays for the given path.
     *
     * @return the list of configuration.
     */
    default List<JSONArray> getConfigArray(String filePath) {
        // The list is immutable; callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Prepares the plugin so it's ready to execute.
     *
     * @param context The context of execution.
     */
    default void preload(IPluginExecutionContext context) {
    }

    /**
     * Disposes the plugin and releases any resources that are no longer needed.
     *
     */
    default void dispose() {
    }
}
