/*
 * Registers as a Wicket initializer but does no work at application start or at shutdown.
 */
package com.velvera.ssm.callhome.web;

import org.apache.wicket.Application;
import org.apache.wicket.IInitializer;

public class CallHomeWicketInitializer implements IInitializer {

    @Override
    public void init(Application aApplication) {
    }

    @Override
    public void destroy(Application aApplication) {
    }

}
