/*
 * Spring calls the two setters when this class is declared as a bean, and they store the factory
 * and context in static fields. This lets static lookups such as getService run from code that
 * Spring does not create. getInstance returns null until the factory is set, and afterwards it
 * caches the "serviceLocator" bean.
 */
package com.velvera.ssm.dao.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceLocator implements BeanFactoryAware, ApplicationContextAware {
    private static BeanFactory beanFactory = null;
    private static ApplicationContext context = null; 
    private static ServiceLocator servlocator = null;

    public void setBeanFactory(BeanFactory factory) throws BeansException {
        beanFactory = factory;
    }

    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    /**
     * Synchronized so that the cache is filled by only one thread; a bean named "serviceLocator"
     * must be defined.
     */
    public synchronized static ServiceLocator getInstance() {
        if ( beanFactory == null ) {  //Context file not loaded
            return null;
        }

        if(beanFactory.getBean("serviceLocator") == null) {
            return null;
        }

        if (servlocator == null) {
        	servlocator = (ServiceLocator) beanFactory.getBean("serviceLocator");
        }
        return servlocator;
    }

    /**
     * Uses the static factory directly, so setBeanFactory must have run before the first call.
     */
    public static Object getService(String name) {
        return beanFactory.getBean(name);
    }

    public static Object getService(String name, Class requiredType) {
        return beanFactory.getBean(name, requiredType);
    }

    public static boolean containsBean(String name) {
            return beanFactory.containsBean(name);
    }

    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        context = ctx;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }

}
