package com.velvera.ssm.presenter.pfa.memory;

import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * <p>
 * Object provider for {@link ApplicationContext}, to create/initialize the
 * {@link ApplicationContext} for memory pfa and provide the
 * {@link ApplicationContext} to special beans that needed.
 */
public class SpringContextProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(SpringContextProvider.class);

  private static SpringContextProvider instance;

  // Core Application Context, keep alive
  private static ApplicationContext applicationContext;
  // Application Context list, filled in testing mode only
  private static Map<String, ApplicationContext> appMap =
      Collections.synchronizedMap(new HashMap<>());

  private static Map<String, Map<String, String>> mapMap =
      Collections.synchronizedMap(new HashMap<>());

  private SpringContextProvider() {
    // singleton, so no more action here
  }

  public static SpringContextProvider get() {
    return get(false);
  }

  /**
   * Static synchronized, so only one thread creates the context. isTestingMode matters only on the
   * call that creates the instance.
   */
  public static synchronized SpringContextProvider get(boolean isTestingMode) {
    if (instance != null) {
      return instance;
    }
    init(isTestingMode);
    instance = new SpringContextProvider();
    return instance;
  }

  private static boolean hasParentSpringContext() {
    if (ServiceLocator.getInstance() == null) {
      return false;
    }
    return ServiceLocator.getInstance().getApplicationContext() != null;
  }

  private static void initSpringContext() {
    // With a parent, only PFASpringConfig is registered here; the DAO beans it needs resolve from
    // the parent.
    if (hasParentSpringContext()) {
      ApplicationContext parentContext = ServiceLocator.getInstance().getApplicationContext();
      AnnotationConfigApplicationContext appContext = new AnnotationConfigApplicationContext();
      appContext.setParent(parentContext);
      appContext.register(PFASpringConfig.class);
      appContext.refresh();
      applicationContext = appContext;
    } else if (applicationContext == null) {
      applicationContext = new AnnotationConfigApplicationContext(PFASpringConfig.class,
          DaoSpringConfig.class);
    }
  }

  private static void init(boolean isTestingMode) {
    String currentThreadName = Thread.currentThread().getName();
    LOGGER.debug("Thread: {}, ApplicationContext: {}", currentThreadName, applicationContext);

    // record the current context per thread name in testing mode
    if (Boolean.TRUE.equals(isTestingMode)) {
      // Records the context as it stands before creation, so the first call records null.
      appMap.put(Thread.currentThread().getName(), applicationContext);
    }
    if (applicationContext != null) {
      return;
    }
    initSpringContext();
  }

  public synchronized ApplicationContext getApplicationContext() {
    return applicationContext;
  }

  public synchronized Map<String, ApplicationContext> getAppMap() {
    return appMap;
  }

  public synchronized Map<String, Map<String, String>> getMapMap() {
    return mapMap;
  }

  /**
   * Also empties both maps, so get can recreate the instance afterwards.
   */
  static synchronized void clear() {
    instance = null;
    applicationContext = null;
    appMap.clear();
    mapMap.clear();
  }
}
