/*
 * Declares the check-now handler beans, with the buffered handler wired to the plain one.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.server.redfish.internal.BufferedCheckNowHandler;
import com.velvera.ssm.server.scheduling.CheckNowHandler;

import javax.annotation.Resource;
import javax.inject.Inject;

import org.apache.camel.Predicate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SSMServerRouteConfig {

    public static final long CHECK_NOW_DELAY_TIME_MS = 10000;
    
    @Inject
    @Resource(name = "checkDefaultCamelShutdown")
    private Predicate defaultCamelIsRunning;

    /**
     * Cached so that repeated calls to checkNowHanlder(), including the one from
     * bufferedCheckNowHandler(), return one CheckNowHandler.
     */
    private CheckNowHandler checkNowHandler = null;

    private BufferedCheckNowHandler bufferedCheckNowHandler = null;

    @Bean
    public CheckNowHandler checkNowHanlder() {
        if (null != checkNowHandler) {
            return checkNowHandler;
        }
        checkNowHandler = new CheckNowHandler();
        return checkNowHandler;
    }

    @Bean
    public BufferedCheckNowHandler bufferedCheckNowHandler(){
        if (null != bufferedCheckNowHandler) {
            return bufferedCheckNowHandler;
        }
        bufferedCheckNowHandler = new BufferedCheckNowHandler();
        // Goes through checkNowHanlder(), so the buffered handler holds the same CheckNowHandler
        // instance that is exposed as a bean.
        bufferedCheckNowHandler.setCheckNowHandler(checkNowHanlder());
        return bufferedCheckNowHandler;
    }
}
