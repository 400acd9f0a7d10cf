/*
 * Turns stored processor records into ProcessorRestBean objects for the REST layer, one bean per
 * record in input order. Each record's fields are copied across. Along the way the clock speed
 * gets a unit suffix, health and state indexes become values through RestBeanConvert, and the
 * stored license JSON string is parsed into IntelOnDemandLicensesRestBean entries.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoProcessor;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SysteminfoProcessorPresenter {

	/**
	 * A private constructor keeps this a static-only helper.
	 */
	private SysteminfoProcessorPresenter() {
	}

	/**
	 * A null list throws NullPointerException at the loop, and an empty list yields an empty
	 * result.
	 */
	public static List<ProcessorRestBean> convertProcessorsToRestBeans(List<SysteminfoProcessor> processors) {
		List<ProcessorRestBean> processorBeans = new LinkedList<>();
		for (SysteminfoProcessor systeminfoProcessor : processors) {
			ProcessorRestBean bean = new ProcessorRestBean();

			bean.setName(systeminfoProcessor.getName());
			bean.setDescription(systeminfoProcessor.getDescription());
			bean.setSocketDesignation(systeminfoProcessor.getSocketDesignation());
			bean.setManufacturer(systeminfoProcessor.getManufacturer());
			bean.setCurrentClockSpeed(StringUtil.apendStrings(systeminfoProcessor.getCurrentClockSpeed(), " MHz"));
			bean.setCoreCount(systeminfoProcessor.getCoreCount());
			bean.setCoreEnabled(systeminfoProcessor.getCoreEnabled());

			bean.setCpuId(systeminfoProcessor.getCpuId());
			bean.setVer(systeminfoProcessor.getVer());
			bean.setThreadCount(systeminfoProcessor.getThreadCount());

			bean.setLastCheck(systeminfoProcessor.getLastCheck());

			// Health and state are stored as indexes and converted to their value form here and
			// below, so the bean never holds the raw index.
			String healthValue = RestBeanConvert.convertHealthIndexToValue(systeminfoProcessor.getHealth());
			bean.setHealth(healthValue);

			bean.setIntelOnDemandSupported(systeminfoProcessor.getIntelOnDemandSupported());

			bean.setCompState(RestBeanConvert.convertStateIndexToValue(systeminfoProcessor.getCompState()));

			// Passing the full List<IODLicenseCAPInfo> type through the anonymous TypeToken lets
			// the parser build typed elements. The result may be null, which is handled below.
			List<IODLicenseCAPInfo> iodLicenses = JsonUtil.fromJson(
					systeminfoProcessor.getIntelOnDemandStringLicenses(),
					new TypeToken<List<IODLicenseCAPInfo>>() {
					}.getType());


			List<IntelOnDemandLicensesRestBean> iodLicensesRestBeans = new ArrayList<>();
			IntelOnDemandLicensesRestBean licensesBean;
			if (null != iodLicenses) {
				for (IODLicenseCAPInfo license : iodLicenses) {
					licensesBean = new IntelOnDemandLicensesRestBean();
					licensesBean.setCapabilityFeatures(license.getCapabilityFeatures());
					licensesBean.setCapIndex(license.getCapIndex());
					licensesBean.setEnabledFeatures(license.getEnabledFeatures());
					// The CAP id is turned into text for the JSON bean.
					licensesBean.setIntelCAPID(String.valueOf(license.getIntelCAPID()));

					iodLicensesRestBeans.add(licensesBean);
				}
			}

			// Each bean gets a list, empty when no licenses were parsed, so ProcessorRestBean's
			// copying getter and setter never see null.
			bean.setIntelOnDemandLicenses(iodLicensesRestBeans);
			processorBeans.add(bean);
		}
		return processorBeans;
	}

}
