/*
 * Sets up the shared DAO layer for agent plugins by building a Spring context from two XML files
 * while ServiceLocator has no instance, then fills the model object with the motherboard data the
 * agent publishes. Plugins call isDaoReady or initAgentDao before using services looked up through
 * ServiceLocator.
 */
package com.velvera.ssm.agent.plugin.util;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AgentDaoUtil {
    private static Logger logger = LoggerFactory.getLogger(AgentDaoUtil.class);
    
    

	/**
	 * init IModelObj
	 * @param context
	 * @param modelObj
	 */
	private static void initMBObj(IPluginExecutionContext context, final IModelObj modelObj) {
        
        
		/**
		 * waits for the motherboard object provided by the agent,
		 * checking every second, up to 60 times
		 */
		logger.info("Waiting for MBObject init.....");
        for(int i=0; i<60; i++) {
        	// Either result ends the wait: a motherboard object or a non-empty exception list.
        	// Both are copied, so the object may be null when exceptions are set.
        	List<Exception> ex = (List<Exception>) context.getAgent().getData("MBExceptions");
        	IMotherboardObject mbObj = (IMotherboardObject) context.getAgent().getData("MBObj");
        	logger.debug("init MBOjb, MBExceptions={}, MBObj={}", ex, mbObj);
        	
        	if(mbObj!=null ||(ex!=null && ex.size()>0)) {
        		logger.info("Init MBOjb finished.....");
            	modelObj.setMBObj(mbObj);
            	modelObj.setMBExceptions(ex);
            	return;
        	}
        	ThreadUtil.sleep(1000L);
        }
        
        // After 60 checks with neither result, the model gets a one-element exception list and no
        // motherboard object.
        Exception e = new Exception("Can't init MBObj");
        logger.error(e.getMessage());
        modelObj.setMBExceptions(Arrays.asList(e));
        
       
	}
    
    public static void initAgentDao(final IPluginExecutionContext context) {
        // The lock makes concurrent callers wait while one of them builds the context, and the
        // motherboard wait runs inside it, so other callers can block for about a minute.
        synchronized (ServiceLocator.class) {
            if (null == ServiceLocator.getInstance()) {
                String[] daoLocations = {"healthdao.xml", "systeminfodao.xml"};
                ApplicationContext appContext = new ClassPathXmlApplicationContext(daoLocations);
                logger.debug("ServiceLocator={}", ServiceLocator.getInstance());
                AgentDaoUtil.initMBObj(context, (IModelObj) appContext.getBean("modelObj"));
            }
        }
    }
    
	public static IStorageInfo getStorageDao() {
		return (IStorageInfo) ServiceLocator.getService("storageDao");
	}
	
	/**
	 * This check takes no lock; initAgentDao repeats it under the lock.
	 */
	public static boolean isDaoReady() {
		return ServiceLocator.getInstance() != null;
	}
    
}
