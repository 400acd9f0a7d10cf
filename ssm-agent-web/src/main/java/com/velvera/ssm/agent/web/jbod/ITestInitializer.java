/*
 * Lifecycle contract with init and destroy callbacks on the Wicket Application.
 */
package com.velvera.ssm.agent.web.jbod;

import org.apache.wicket.Application;

public interface ITestInitializer {

    void init(Application application);

    void destroy(Application application);

}
