package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;

/**
 * A builder whose build does nothing; it only fills a slot in the builder chain.
 */
public class SSMArgumentBuilder implements ISSMServerBuilder {

  /**
   * Does nothing.
   * 
   * @param aSSMServerContext - The ServerExecutionContext object
   */
  @Override
  public void build(ServerExecutionContext aSSMServerContext) {

  }
}
