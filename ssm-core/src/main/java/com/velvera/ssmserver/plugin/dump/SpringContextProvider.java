/*
 * Lazily builds and hands out one process-wide Spring context for the dump plugin, together with
 * its systemInfoDeviceMap bean, the table from device id to dump bean name. All state is static,
 * and the first get() builds the context. If ServiceLocator already holds a context, the new one
 * is its child and loads only dumpSystemInfo.xml; otherwise it stands alone and also loads the DAO
 * configuration files. clear() resets everything so that the next get() rebuilds.
 */
package com.velvera.ssmserver.plugin.dump;

import com.google.common.collect.ObjectArrays;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@SuppressWarnings("unchecked")
public class SpringContextProvider {

    public static final String BEAN_NAME_SYSTEMINFODEVICE_MAP = "systemInfoDeviceMap";

    private static final Logger LOGGER = LoggerFactory.getLogger(SpringContextProvider.class);

    private static SpringContextProvider instance;

    /**
     * dumpSystemInfo.xml comes first, followed by the DAO files. This list is used only when no
     * parent context can supply the DAO beans.
     */
    private static final String[] config = ObjectArrays.concat("dumpSystemInfo.xml", DaoConsts.DAO_CONFIG_FILES);
    private static final String[] dunpSystemInfoConfig = { "dumpSystemInfo.xml" };
    private static ApplicationContext applicationContext;
    private static Map<String, String> systemInfoDeviceMap;

    private static Map<String, ApplicationContext> appMap = Collections.synchronizedMap(new HashMap<>());
    private static Map<String, Map<String, String>> mapMap = Collections.synchronizedMap(new HashMap<>());


    private SpringContextProvider() {
        // do-nothing constructor
    }


    public static SpringContextProvider get() {
        return get(false);
    }

    /**
     * Synchronized on the class, so concurrent first calls build the context only once.
     * isTestingMode only has effect on the call that creates the instance, because later calls
     * skip init.
     */
    public synchronized static SpringContextProvider get(boolean isTestingMode) {
        if (instance == null) {
            init(isTestingMode);
            instance = new SpringContextProvider();
        }

        return instance;
    }

    private static boolean hasParentSpringContext() {
        if (ServiceLocator.getInstance() == null) {
            return false;
        }

        return ServiceLocator.getInstance().getApplicationContext() != null;
    }

    private static void initSpringContext() {
        if (hasParentSpringContext()) {
            ApplicationContext parentContext = ServiceLocator.getInstance().getApplicationContext();
            applicationContext = new ClassPathXmlApplicationContext(dunpSystemInfoConfig, parentContext);
        } else if (applicationContext == null) {
            applicationContext = new ClassPathXmlApplicationContext(config);
        }
        // The wrapper is a synchronized view of the bean's own map, so changes made through it
        // reach the bean.
        systemInfoDeviceMap = Collections
                .synchronizedMap((Map<String, String>) applicationContext.getBean(BEAN_NAME_SYSTEMINFODEVICE_MAP));
    }

    private static void init(boolean isTestingMode) {
        String currentThreadName = Thread.currentThread().getName();
        LOGGER.debug("Thread: {}, ApplicationContext: {}, map: {}", currentThreadName, applicationContext, systemInfoDeviceMap);
        // In testing mode, the context and map held at this moment are recorded under the thread's
        // name, before this call builds any context.
        if (Boolean.TRUE.equals(isTestingMode)) {
            appMap.put(Thread.currentThread().getName(), applicationContext);
            mapMap.put(Thread.currentThread().getName(), systemInfoDeviceMap);
        }

        if (applicationContext != null) {
            return;
        }

        initSpringContext();
    }

    public synchronized ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public synchronized Map<String, String> getSystemInfoDeviceMap() {
        return systemInfoDeviceMap;
    }

    public synchronized Map<String, ApplicationContext> getAppMap() {
        return appMap;
    }

    public synchronized Map<String, Map<String, String>> getMapMap() {
        return mapMap;
    }


    /**
     * Package-private reset: once the instance and context are dropped, the next get() runs init
     * again and builds a new context.
     */
    static synchronized void clear() {
        instance = null;
        applicationContext = null;
        systemInfoDeviceMap = null;

        appMap.clear();
        mapMap.clear();
    }

}
