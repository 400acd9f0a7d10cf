/*
 * Startup initializer that marks itself as non-test and fills the chassis cache through
 * JBODChassisInitializer; destroy does nothing.
 */
package com.velvera.ssm.agent.web.jbod;

import java.util.List;

import org.apache.wicket.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODWicketInitializer extends JBODInitializer {
    private static Logger logger = LoggerFactory.getLogger(JBODWicketInitializer.class);

    private List<ITestInitializer> testInits;

    @Override
    public void init(Application application) {
        logger.info("JBODWicketInitializer...");
        setIsTestInitializer(false);
        // Catching Exception here keeps a detection failure from stopping application startup; the
        // error is only logged.
        try {
            new JBODChassisInitializer().init(application);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void destroy(Application application) {

    }

    List<ITestInitializer> getTestInitializers() {
        return testInits;
    }
}
