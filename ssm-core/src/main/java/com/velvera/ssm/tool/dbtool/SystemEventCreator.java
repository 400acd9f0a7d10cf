/*
 * Builds a Spring context from the given XML config files, gets the system-events DAO through the
 * "ssmDataModel" factory bean and the instance DAO through the "instance" bean, and keeps the id
 * of the first instance that DAO returns. Every later read, delete and insert is scoped to that
 * one instance id. The public insert methods write a run of identical test events whose times step
 * backward one second at a time from the current clock.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SystemEventCreator {
	private static Logger logger = LoggerFactory.getLogger(SystemEventCreator.class);
	private String[] config = DaoConsts.DAO_CONFIG_FILES;
	private ApplicationContext mContext;
	
	private ISystemEventsDao mSystemEventsDao;
	
	protected IDaoFactory mDaoFactory;
	private int instanceId;
	
	public SystemEventCreator(String []aConfig) {
		logger.debug("CreateTestData {}", aConfig);
		// A null argument falls back to the default DAO config files held in the config field.
		this.mContext = new ClassPathXmlApplicationContext((aConfig == null) ? this.config : aConfig);
		
		this.mDaoFactory = mContext.getBean("ssmDataModel", IDaoFactory.class);
		this.mSystemEventsDao = this.mDaoFactory.getDaoObject(ISystemEventsDao.class);		
		
		IInstanceDao instanceDao = mContext.getBean("instance", IInstanceDao.class);
		// The first entry of the instance list is read once here, so the constructor needs at
		// least one instance and never sees later changes.
		instanceId = instanceDao.getInstances().get(0).getInstanceId();
	}
	
	public List<SystemEventsBean> getSystemEvents() {
		return mSystemEventsDao.getSystemEvents(instanceId);
	}
	
	private void insert(SystemEventsBean bean) {
		mSystemEventsDao.save(bean);
	}
	
	/**
	 * Logs and swallows any save failure, so a failed retry in the bulk insert does not end the
	 * loop.
	 */
	private void insertEx(SystemEventsBean bean) {
		try {
			mSystemEventsDao.save(bean);
		} catch(Exception ex) {
			logger.warn("", ex);
		}
	}	
	
	public void deleteAll() {
		mSystemEventsDao.deleteAll(instanceId);
	}
	
	/**
	 * Writes num events for the target, each one second older than the one before. With no
	 * failures and num=3 the times are now, now-1s and now-2s. A failed save is retried once at
	 * one second earlier, and the next event continues from that earlier clock.
	 */
	public void insert(int num, int target) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		
		for(int i=0; i< num; i++) {
			SystemEventsBean bean = new SystemEventsBean();
			
			try {
				bean.setInstanceId(instanceId);			
				bean.setTargetId(target);
				bean.setEventTime(c.getTime());
				bean.setEventType(SystemEventEnum.SSM_SERVER_DB_MAINTENANCE_START.getValue());
				bean.setInfo(String.format("test system event %d", i+1));
				bean.setSeverity(SeverityEnum.INFO.getValue());
				this.insert(bean);
			} catch (Exception e) {
				// retry once with the event time moved back by one second
				c.add(Calendar.SECOND, -1);
				bean.setEventTime(c.getTime());
				this.insertEx(bean);
			}
			
			// Runs after both the normal and the retry path, so the times never repeat within one
			// call.
			c.add(Calendar.SECOND, -1);
		}
	}
	
	/**
	 * Uses -1 as the target id.
	 */
	public void insert(int num) {
		this.insert(num, -1);
	}
	
}
