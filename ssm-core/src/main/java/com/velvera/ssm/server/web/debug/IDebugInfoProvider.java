/*
 * Contract for chained debug collectors: collect into a context, then cleanUp.
 */
package com.velvera.ssm.server.web.debug;

public interface IDebugInfoProvider {
    public void collect(DebugInfoContext context);
    public void cleanUp();
}
