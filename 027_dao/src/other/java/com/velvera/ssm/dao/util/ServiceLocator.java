/*
 * Gives static access to the Spring bean factory and application context. Spring calls the two
 * aware setters when it creates this bean, and they store their arguments in static fields shared
 * by every instance. The static lookups then delegate to the stored factory, so they work only
 * after that injection has happened.
 */
package com.velvera.ssm.dao.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceLocator implements BeanFactoryAware,ApplicationContextAware {
	
	private static BeanFactory beanFactory = null;
	private static ApplicationContext context = null;
	private static ServiceLocator servlocator = null;
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ServiceLocator.beanFactory = beanFactory; 
	}

	
	public BeanFactory getBeanFactory(){
	    return beanFactory;
	}
	
	
	/**
	 * Returns null until a factory has been injected. After that it fetches the bean named
	 * serviceLocator once and caches it, so later calls reuse the cached instance.
	 */
	public static synchronized ServiceLocator getInstance(){
	
		if(beanFactory == null)
			return null;		
		
		if(beanFactory.getBean("serviceLocator") == null)
			return null;
		
		if(servlocator == null)
			servlocator = (ServiceLocator)beanFactory.getBean("serviceLocator");
		
		return servlocator;	
					
	}
	

	/**
	 * Needs setBeanFactory to have run first, since beanFactory starts as null.
	 */
	public static Object getService(String name) {
		return beanFactory.getBean(name);
	}
	
	public static Object getService(String name,Class<?> requiredType) {
		return beanFactory.getBean(name,requiredType);
	}
	
	public static boolean containsBean(String name) {
		return beanFactory.containsBean(name);
	}
	
		
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		ServiceLocator.context = context;
	}
	
    public ApplicationContext getApplicationContext(){
        return context;
    }
        
}
