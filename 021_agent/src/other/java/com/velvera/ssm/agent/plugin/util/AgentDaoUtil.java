/*
 * Starts the DAO layer once per process and links it to the motherboard data that the agent
 * publishes. initAgentDao loads the healthdao.xml and systeminfodao.xml Spring contexts only while
 * ServiceLocator.getInstance() is null. It then waits on the agent's "MBObj" and "MBExceptions"
 * data and copies them into the "modelObj" bean. isDaoReady uses the same non-null test, so
 * callers can skip the start-up step.
 */
package com.velvera.ssm.agent.plugin.util;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.health.IModelObj;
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
     * Polls the agent up to 60 times, sleeping 1000 ms after each empty poll, so it waits about a
     * minute at most. It stops as soon as MBObj is non-null or the exception list is non-empty.
     * For example, a null MBObj with one stored exception ends the wait on the first pass and
     * copies both values.
     */
    private static void initMBObj(IPluginExecutionContext context, IModelObj obj) {

        logger.info("Waiting for MBObject init.....");

        for (int ii = 0; ii < 60; ii++) {
            List<Exception> mbExceptions = (List<Exception>) context.getAgent().getData("MBExceptions");
            IMotherboardObject mbObj = (IMotherboardObject) context.getAgent().getData("MBObj");
            logger.debug("init MBOjb, MBExceptions={}, MBObj={}", mbExceptions, mbObj);
            // A null list and an empty list count the same, so the loop keeps waiting in both
            // cases.
            if (mbObj == null && (mbExceptions == null || mbExceptions.size() <= 0)) {
                ThreadUtil.sleep(1000L);
            } else {
                logger.info("Init MBOjb finished.....");
                obj.setMBObj(mbObj);
                obj.setMBExceptions(mbExceptions);
                return;
            }
        }

        logger.error("Can't init MBObj");
        // After a timeout only the exception list is set, holding this single exception; setMBObj
        // is not called on this path.
        Exception ex = new Exception("Can't init MBObj");
        obj.setMBExceptions(Arrays.asList(ex));
    }

    public static void initAgentDao(IPluginExecutionContext context) {
        // Locking on ServiceLocator.class makes the null check and the context load one step. Two
        // plugins starting together therefore cannot both build the Spring contexts.
        synchronized (ServiceLocator.class) {
            ServiceLocator instance = ServiceLocator.getInstance();
            if (null == instance) {

                // Init heathdao bean
                String[] tmp = {"healthdao.xml","systeminfodao.xml"};
                ApplicationContext applicationContext = new ClassPathXmlApplicationContext(tmp);

                logger.debug("ServiceLocator={}", ServiceLocator.getInstance());
                IModelObj obj = (IModelObj) applicationContext.getBean("modelObj");
                // Init MBObj
                initMBObj(context, obj);
            }
        }
    }

    public static boolean isDaoReady() {
        ServiceLocator instance = ServiceLocator.getInstance();
        return (instance != null);
    }
}
