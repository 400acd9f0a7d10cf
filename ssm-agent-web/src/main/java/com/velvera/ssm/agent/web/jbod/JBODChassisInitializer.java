/*
 * Wicket initializer that fills ChassisCache at startup; destroy does nothing.
 */
package com.velvera.ssm.agent.web.jbod;

import org.apache.wicket.Application;
import org.apache.wicket.IInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODChassisInitializer implements IInitializer {
    private static Logger logger = LoggerFactory.getLogger(JBODChassisInitializer.class);
    @Override
    public void init(Application application) {
        logger.info("JBODChassisInitializer...");
        // The result is discarded; the call only triggers detection when the cache map does not
        // exist yet.
        ChassisCache.get().getMap();

    }

    @Override
    public void destroy(Application application) {
    }

}
