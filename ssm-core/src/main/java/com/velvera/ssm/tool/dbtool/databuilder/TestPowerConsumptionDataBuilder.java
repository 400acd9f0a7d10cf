/*
 * Test builder for four power readings in watts, each with range 0 to 720, warn 432 and crit 648.
 * The build methods pass this table to the base-class helpers, so each call yields four beans.
 * buildServicechecks adds one service-check bean with a fixed output text and perfdata string for
 * the given object.
 */
package com.velvera.ssm.tool.dbtool.databuilder;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.util.Date;
import java.util.List;

public class TestPowerConsumptionDataBuilder extends AbstractTestPerformanceDataBuilder {
	/**
	 * In raw data every row is spread randomly: current_power 100 becomes 95 to 104, and max_power
	 * 700 becomes 695 to 704.
	 */
	private DataObject[] dataObjects = {new DataObject("current_power", 100, 0, 720, 432, 648, "W"),
	 		   	  		new DataObject("max_power", 700, 0, 720, 432, 648, "W"),
	 		   	  		new DataObject("min_power", 50, 0, 720, 432, 648, "W"),
	 		   	  		new DataObject("avg_power", 70, 0, 720, 432, 648, "W")
	 		   	  	   };
	
	@Override
	public List<SsmServicePerfdataRaw> buildRawData(int objectId, int checkId, Date date) {
		return createRawBean(objectId, date, dataObjects);
	}

	@Override
	public List<SsmServicePerfdataRaw1hour> build1HourData(int objectId, int checkId, Date date) {
		return create1HourRawBean(objectId, checkId, date, dataObjects);
	}

	@Override
	public List<SsmServicePerfdataRaw1day> build1DayData(int objectId, int checkId, Date date) {
		return create1DayRawBean(objectId, checkId, date, dataObjects);
	}

	@Override
	public ServiceCheckBean buildServicechecks(int serviceObjectId, Date date) {
		ServiceCheckBean check = new ServiceCheckBean();
		SSMBeanUtils.setDefaultValues(check, "servicechecksId");
		check.setInstanceId(1);
		// The output and perfdata text are fixed strings and are not taken from the table; they
		// report 0W current power while the table row holds 100.
		check.setOutput("Power consumption is OK; Current power consumption=0W; Threshold: warning=432W, critical=648W.");
		check.setPerfdata("dc_power_output=0W;432;648;0;720 ac_power_input=179W;432;648;0;720 efficiency=0%;20;40;0;100 loading=0%;70;90;0;100");
		check.setServiceObjectId(serviceObjectId);
		return check;
	}

	@Override
	public Integer getDataSize() {
		return dataObjects.length;
	}

	@Override
	public Integer getInterval() {
		// Reports 60, half the value the all-in-one builder returns.
		return 60;
	}	
}
