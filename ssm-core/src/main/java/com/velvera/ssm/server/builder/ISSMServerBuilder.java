package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;

/**
 * The interface of SSM Server Builder
 * 
 * 
 */
public interface ISSMServerBuilder {

    /**
     * One startup step run against the shared execution context; any exception goes back to the
     * caller.
     */
    public void build(ServerExecutionContext aSSMServerContext) throws Exception;
}
