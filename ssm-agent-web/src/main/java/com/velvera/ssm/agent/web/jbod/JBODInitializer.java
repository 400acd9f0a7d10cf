/*
 * Wicket initializer that only logs on init and does nothing on destroy. It carries a test-mode
 * flag that subclasses read and set through protected accessors.
 */
package com.velvera.ssm.agent.web.jbod;

import org.apache.wicket.Application;
import org.apache.wicket.IInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODInitializer implements IInitializer {

    private static Logger logger = LoggerFactory.getLogger(JBODInitializer.class);
    /**
     * False by default; JBODWicketInitializer sets it to false again in init.
     */
    private boolean bIsTestInitializer = false;

    public JBODInitializer() {

    }

    @Override
    public void init(Application application) {
        logger.info("JBODInitializer...");
    }

    @Override
    public void destroy(Application application) {

    }

    protected boolean isTestInitializer() {
        return this.bIsTestInitializer;
    }

    protected void setIsTestInitializer(boolean bIsTestInitializer) {
        this.bIsTestInitializer = bIsTestInitializer;
    }
}
