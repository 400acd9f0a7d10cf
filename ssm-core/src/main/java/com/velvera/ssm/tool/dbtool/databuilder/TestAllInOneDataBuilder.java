/*
 * Test builder whose table holds 27 sensor rows: fans, board voltages, temperatures, chassis and
 * power-supply switches, and power-supply current, power and voltage readings. All three build
 * methods pass this same table to the base-class helpers, so each call returns 27 beans with the
 * given date. getDataSize reports that row count. No service-check bean is built.
 */
package com.velvera.ssm.tool.dbtool.databuilder;

import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.util.Collection;
import java.util.Date;

public class TestAllInOneDataBuilder extends AbstractTestPerformanceDataBuilder {
	/**
	 * Every row has warn and crit set to 0. In raw data the rows with cur of 5 or more are spread
	 * randomly: for example FAN_1 at 1369 becomes 1364 to 1373, and +12_V at 12 becomes 7 to 16.
	 * Switch rows at 0 and small voltages such as VBAT at 3 keep their exact values.
	 */
	AbstractTestPerformanceDataBuilder.DataObject[] dataObjects = {
		new AbstractTestPerformanceDataBuilder.DataObject("FAN_1", 1369,784,13000,0,0,"RPM"),
		new AbstractTestPerformanceDataBuilder.DataObject("FAN_8", 5184,784,13000,0,0,"RPM"),
		new AbstractTestPerformanceDataBuilder.DataObject("CPU1_Vcore", 0,0,1, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("CPU1_DIMM", 1,1,1, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+1.5_V", 2,1,1, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+5_V", 5,4,5, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+5VSB", 5,4,5, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+12_V", 12,10,13, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+1.1_V", 1,0,1, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+3.3VCC", 3,2,3, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("+3.3VSB", 3,2,3, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("VBAT", 3,2,3, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("System_Temp", 34,0,75, 0,0,"C"),
		new AbstractTestPerformanceDataBuilder.DataObject("P1-DIMM1A", 34,0,65, 0,0,"C"),
		new AbstractTestPerformanceDataBuilder.DataObject("P1-DIMM2A", 34,0,65, 0,0,"C"),
		new AbstractTestPerformanceDataBuilder.DataObject("Chassis_Intru", 0,-1,2, 0,0,"SWITCH"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS_Status", 0,-1,2, 0,0,"SWITCH"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_fan1", 2272,720,13000, 0,0,"RPM"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_fan2", 3232,720,13000, 0,0,"RPM"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_temperature1", 29,0,30, 0,0,"C"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_ACInputCurrent", 0,0,0, 0,0,"A"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_DC12VOutputCurrent", 5,5,6, 0,0,"A"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_ACInputPower", 104,98,109, 0,0,"W"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_DC12VOutputPower", 68,64,71, 0,0,"W"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_ACInputVoltage", 122,116,128, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_DC12VOutputVoltage", 12,11,12, 0,0,"V"),
		new AbstractTestPerformanceDataBuilder.DataObject("PS1_status", 0,-1,2, 0,0,"SWITCH")
	};
	@Override
	public Collection<SsmServicePerfdataRaw> buildRawData(int serviceObjectId,
			int serviceCheckId, Date measurementData) {
		return createRawBean(serviceObjectId, measurementData, dataObjects);
	}

	@Override
	public Collection<SsmServicePerfdataRaw1hour> build1HourData(
			int serviceObjectId, int serviceCheckId, Date measurementData) {
		return create1HourRawBean(serviceObjectId, serviceCheckId, measurementData, dataObjects);
	}

	@Override
	public Collection<SsmServicePerfdataRaw1day> build1DayData(
			int serviceObjectId, int serviceCheckId, Date measurementData) {
		return create1DayRawBean(serviceObjectId, serviceCheckId, measurementData, dataObjects);
	}

	@Override
	public ServiceCheckBean buildServicechecks(int serviceObjectId, Date date) {
		// Returns null, so this builder produces no service-check record.
		return null;
	}
	
	@Override
	public Integer getDataSize() {
		// Equals 27, the number of rows in the table above.
		return dataObjects.length;
	}

	@Override
	public Integer getInterval() {
		// Reports 120, twice the value the power-consumption builder returns.
		return 120;
	}	
}
