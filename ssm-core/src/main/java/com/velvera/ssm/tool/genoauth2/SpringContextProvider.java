/*
 * Lazily creates one annotation-based Spring context from Oauth2SpringConfig and hands it out
 * through a singleton. get builds the context on first use. getApplicationContext returns it.
 * clear closes the context and resets both static fields, so the next get builds a fresh one.
 */
package com.velvera.ssm.tool.genoauth2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SpringContextProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpringContextProvider.class);
    private static SpringContextProvider instance;
    private static ApplicationContext applicationContext;

    private SpringContextProvider() {
    }

    /**
     * Synchronization stops two threads from both seeing a null instance and building two
     * contexts.
     */
    public synchronized static SpringContextProvider get() {
        if (instance == null) {
            init();
            instance = new SpringContextProvider();
        }
        return instance;
    }

    private static void initSpringContext() {
        // Initialize a new one
        applicationContext = new AnnotationConfigApplicationContext(
            new Class<?>[] {Oauth2SpringConfig.class});
    }

    private static void init()  {
        String currentThreadName = Thread.currentThread().getName();
        LOGGER.debug("Thread: {}, ApplicationContext: {}", currentThreadName, applicationContext);
        // A context that already exists is reused rather than rebuilt.
        if (applicationContext != null) {
            return;
        }

        initSpringContext();
    }


    public synchronized ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    synchronized static void clear() {
        instance = null;
        // The context is closed only when it is configurable, because plain ApplicationContext has
        // no close method.
        if (applicationContext instanceof ConfigurableApplicationContext) {
            ((ConfigurableApplicationContext) applicationContext).close();
        }
        applicationContext = null;
    }

}
