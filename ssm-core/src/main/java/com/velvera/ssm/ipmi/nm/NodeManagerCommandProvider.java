/*
 * Eagerly created singleton factory. Its provide method builds a new NodeManagerCommand, and with
 * it a new NM command, on every call for the given configuration.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * A factory for create the NodeManagerCommand.
 *
 */
public class NodeManagerCommandProvider {

    private static NodeManagerCommandProvider instance = new NodeManagerCommandProvider();

    public static NodeManagerCommandProvider get() {
        return instance;
    }

    public NodeManagerCommand provide(BmcInterfaceConfig config) {
    	return new NodeManagerCommand(config);
    }
}
