/*
 * Turns a fixed table of DataObject readings into performance-data beans at three granularities:
 * raw, one-hour and one-day. Subclasses supply the table and answer getDataSize and getInterval,
 * and their build methods hand the table to the protected create helpers here. Each helper returns
 * one bean per table row, in table order. Every bean gets instance id 1, the given measurement
 * date and the row's name, unit, min, max, warn and crit values. Only the raw beans get a random
 * spread on the current value and the isNm flag.
 */
package com.velvera.ssm.tool.dbtool.databuilder;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

public abstract class AbstractTestPerformanceDataBuilder {

	/**
	 * Each builder call receives the timestamp that is copied onto every bean it returns.
	 */
	public abstract Collection<SsmServicePerfdataRaw>buildRawData(int serviceObjectId, int serviceCheckId, Date measurementData);
	public abstract Collection<SsmServicePerfdataRaw1hour>build1HourData(int serviceObjectId, int serviceCheckId, Date measurementData);
	public abstract Collection<SsmServicePerfdataRaw1day>build1DayData(int serviceObjectId, int serviceCheckId, Date measurementData);
	public abstract ServiceCheckBean buildServicechecks(int serviceObjectId, Date date);
	public abstract Integer getDataSize();
	public abstract Integer getInterval();
	
	/**
	 * A row whose cur is 5 or more gets a current value of cur-5 plus a random number from 0 to 9,
	 * because nextInt excludes its upper bound. For cur=12 this gives 7 to 16. A row below 5 keeps
	 * its exact cur, so it never goes below its table value by more than it has.
	 */
	protected List<SsmServicePerfdataRaw> createRawBean(int serviceObjectId, Date measurementData, DataObject[] dataObjects) {
		ArrayList<SsmServicePerfdataRaw>beanList = new ArrayList<SsmServicePerfdataRaw>();
		
		for (DataObject data : dataObjects) {
			SsmServicePerfdataRaw bean = new SsmServicePerfdataRaw();
			SSMBeanUtils.setDefaultValues(bean, "servicePerfdataRawId");
			bean.setUom(data.uom);
			bean.setInstanceId(1);
			bean.setServiceObjectId(serviceObjectId);
			bean.setName(data.name);
			bean.setMeasurementDate(measurementData);
			if(data.cur >= 5) {
				bean.setCurrentValue((data.cur-5 + RandomUtils.nextInt(0, 10)));
			} else {
				bean.setCurrentValue(data.cur);
			}
			bean.setMinValue(data.min);
			bean.setMaxValue(data.max);
			bean.setWarnValue(data.warn);
			bean.setCritValue(data.crit);
			// Only the raw beans set this flag.
			bean.setIsNm(1);
			beanList.add(bean);
		}
		
		return beanList;
	}
	
	/**
	 * Builds the hourly beans. The random value picked in the branch is replaced a few lines
	 * later, so each bean stores the row's exact cur.
	 */
	protected List<SsmServicePerfdataRaw1hour> create1HourRawBean(int serviceObjectId, int serviceCheckId, Date measurementData, DataObject[] dataObjects) {
		ArrayList<SsmServicePerfdataRaw1hour>beanList = new ArrayList<SsmServicePerfdataRaw1hour>();
		
		for (DataObject data : dataObjects) {
			SsmServicePerfdataRaw1hour bean = new SsmServicePerfdataRaw1hour();
			SSMBeanUtils.setDefaultValues(bean, "servicePerfdataRawId");
			bean.setUom(data.uom);
			bean.setInstanceId(1);
			bean.setServiceObjectId(serviceObjectId);
			bean.setName(data.name);
			bean.setMeasurementDate(measurementData);
			if(data.cur >= 5) {
				bean.setCurrentValue((data.cur-5 + RandomUtils.nextInt(0, 10)));
			} else {
				bean.setCurrentValue(data.cur);
			}
			
			
			// Replaces the value set by the branch above with the plain table value.
			bean.setCurrentValue(data.cur);
			bean.setMinValue(data.min);
			bean.setMaxValue(data.max);
			bean.setWarnValue(data.warn);
			bean.setCritValue(data.crit);
			
			beanList.add(bean);
		}
		
		return beanList;
	}
	
	/**
	 * Builds the daily beans in the same way as the hourly ones, again ending with the exact cur
	 * as the current value.
	 */
	protected List<SsmServicePerfdataRaw1day> create1DayRawBean(int serviceObjectId, int serviceCheckId, Date measurementData, DataObject[] dataObjects) {
		ArrayList<SsmServicePerfdataRaw1day>beanList = new ArrayList<SsmServicePerfdataRaw1day>();
		
		for (DataObject data : dataObjects) {
			SsmServicePerfdataRaw1day bean = new SsmServicePerfdataRaw1day();
			SSMBeanUtils.setDefaultValues(bean, "servicePerfdataRawId");
			bean.setUom(data.uom);
			bean.setInstanceId(1);
			bean.setServiceObjectId(serviceObjectId);
			bean.setName(data.name);
			bean.setMeasurementDate(measurementData);
			if(data.cur >= 5) {
				bean.setCurrentValue((data.cur-5 + RandomUtils.nextInt(0, 10)));
			} else {
				bean.setCurrentValue(data.cur);
			}
			
			
			// Replaces the value set by the branch above with the plain table value.
			bean.setCurrentValue(data.cur);
			bean.setMinValue(data.min);
			bean.setMaxValue(data.max);
			bean.setWarnValue(data.warn);
			bean.setCritValue(data.crit);
			
			beanList.add(bean);
		}
		
		return beanList;
	}
	
	/**
	 * One sensor row of the table. Each field is copied unchanged into every bean made from the
	 * row, and cur is also the base for the random spread in the raw beans.
	 */
	protected static class DataObject {
		public String name = "";
		public int cur;
		public int min;
		public int max;
		public int warn;
		public int crit;
		public String uom = "";
		
		DataObject(String name, int cur, int min, int max, int warn, int crit, String uom) {
			this.name = name;
			this.cur = cur;
			this.min = min;
			this.max = max;
			this.warn = warn;
			this.crit = crit;
			this.uom = uom;
		}
	}
}
