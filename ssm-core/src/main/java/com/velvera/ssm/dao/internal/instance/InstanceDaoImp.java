/*
 * Maps SsmInstances persistent rows to and from InstanceBean value objects, using getSsmDao for
 * storage and SSMBeanUtils.populate for copying properties. It supports lookup by id or name,
 * listing all instances, plain save and saveOrUpdate. Two private helpers translate bean property
 * names into instance config names checked against InstanceConfigImp.ALL_PROPERTIES.
 */
package com.velvera.ssm.dao.internal.instance;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmInstances;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

public class InstanceDaoImp extends SSMDaoSupport implements IInstanceDao {

	/**
	 * Serves as the parameter name in the query map that getInstanceId passes to getVoObject.
	 */
	private static String INSTANCE_NAME = "instanceName";

	/* LOGGER */
	private Logger logger = LoggerFactory.getLogger(InstanceDaoImp.class);
	private IDaoFactory mDaoFactory;

	public IDaoFactory getDaoFactory() {
		return mDaoFactory;
	}

	public void setDaoFactory(IDaoFactory aDaoFactory) {
		mDaoFactory = aDaoFactory;
	}

	@Override
	public String getInstanceName(int aInstanceId) {
		// get can return null, as saveOrUpdate's check shows. Unlike getInstanceId, this method
		// has no null check, so an id with no row fails with NullPointerException.
		SsmInstances ins = getSsmDao().get(SsmInstances.class,
				aInstanceId);
		return ins.getInstanceName();
	}

	@Override
	public List<InstanceBean> getInstances() {
		List<SsmInstances> datalist = getSsmDao().loadAll(
				SsmInstances.class);
		List<InstanceBean> list = new ArrayList<InstanceBean>();
		for (SsmInstances entity : datalist) {
			InstanceBean bean = new InstanceBean();
			SSMBeanUtils.populate(entity, bean);
			list.add(bean);
		}
		return list;
	}

	@Override
	public int getInstanceId(String instanceName) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_NAME, instanceName);
		SsmInstances bean = getVoObject(aParameter, SsmInstances.class, SsmInstances.class);
		// Returns -1 when no row has the given name.
		return bean != null ? bean.getInstanceId() : -1;
	}

	@Override
	public int save(InstanceBean aInstanceBean) throws DAOCheckException {
		try {
			SsmInstances ssmInstance = new SsmInstances();
			SSMBeanUtils.populate(aInstanceBean, ssmInstance);
			getSsmDao().save(ssmInstance);
			// The id is read from the entity after save, so any id the save assigns is what gets
			// returned.
			return ssmInstance.getInstanceId();
		} catch (DataIntegrityViolationException e) {
			throw new DAOCheckException(e.getMessage(), e);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public int saveOrUpdate(InstanceBean aInstanceBean)
			throws DAOCheckException {
		try {
			SsmInstances ssmInstance = getSsmDao().get(
					SsmInstances.class, aInstanceBean.getInstanceId());
			// With no row for the bean's id, a new entity is created; populate then copies the
			// bean's values, including its id, before saving.
			if (ssmInstance == null) {
				ssmInstance = new SsmInstances();
			}
			SSMBeanUtils.populate(aInstanceBean, ssmInstance);
			getSsmDao().save(ssmInstance);
			return ssmInstance.getInstanceId();
		} catch (DataIntegrityViolationException e) {
			throw new DAOCheckException(e.getMessage(), e);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	/**
	 * Calls getMappingConfigProperty with the same key on every pass, so a null result ends the
	 * method on the first iteration. Otherwise the converted name is returned only if it equals
	 * one of the ALL_PROPERTIES entries. An empty ALL_PROPERTIES yields null.
	 */
	private String getMappingConfigVarName(String aKey) {
		String[] configKeys = InstanceConfigImp.ALL_PROPERTIES;
		for (String configKey : configKeys) {
			String configProperty = getMappingConfigProperty(aKey);
			if (configProperty == null) {
				return null;
			}
			String formatedStr = StringUtil
					.convertProperyToConfigFormat(configProperty);
			if (configKey.equals(formatedStr)) {
				return formatedStr;
			}
		}
		return null;
	}

	/**
	 * Two bean keys are aliased explicitly: instanceDescription becomes description and
	 * ssmserverHeartbeatInterval becomes heartbeatInterval. Any other key is returned unchanged
	 * only if some config key converts to exactly that property name; otherwise the result is
	 * null.
	 */
	private String getMappingConfigProperty(String aKey) {
		if (aKey.equals("instanceDescription")) {
			return "description";
		}
		if (aKey.equals("ssmserverHeartbeatInterval")) {
			return "heartbeatInterval";
		}

		String[] configKeys = InstanceConfigImp.ALL_PROPERTIES;
		for (String configKey : configKeys) {
			String propertyName = StringUtil
					.convertConfigFormatToProperty(configKey);
			if (propertyName.equals(aKey)) {
				return aKey;
			}
		}
		return null;
	}

}
