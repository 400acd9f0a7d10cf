/*
 * Stores and reads change-log rows for an instance, copying between persistent SsmChangelog
 * entities and ChangeLogBean values. New entries start with the trigger flag at 0. Reads filter on
 * the instance and that flag, in ascending changelog id order. getTriggerChangelogs, clearAll and
 * updateToTrigger set the flag to 1, so a later getTriggerChangelogs call no longer sees those
 * entries. Entries are built from a caller bean, a stored object, an instance row or a config.
 */
package com.velvera.ssm.dao.internal.changelog;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmChangelog;
import com.velvera.ssm.dao.persistent.po.SsmInstances;
import com.velvera.ssm.dao.persistent.po.SsmObjects;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ChangeLogDaoImp extends SSMDaoSupport implements IChangeLogDao {

	/**
	 * Flag value for entries not yet triggered; the code writes 1 once an entry is marked.
	 */
	private int defaultTrigger = 0;
	
	@Override
	public List<ChangeLogBean> getNoneTriggerChangelogs(int aInstanceId) {

		
		// Selects the same rows as getTriggerChangelogs but leaves their flag at 0, so repeated
		// calls return them again.
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmChangelog.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("isTrigger", defaultTrigger));
		criteria.addOrder(Order.asc("changelogId"));
		
		List<ChangeLogBean> logs = getVoObjects(criteria, ChangeLogBean.class,SsmChangelog.class);
		
		return logs;
	}

	@Override
	public List<ChangeLogBean> getTriggerChangelogs(int aInstanceId) {
		
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmChangelog.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("isTrigger", defaultTrigger));
		criteria.addOrder(Order.asc("changelogId"));
		
		// Loads entities rather than beans because clearLog must change them and write them back
		// before conversion.
		List<SsmChangelog> logs = getPoObjects(criteria);
		
		// Flags the loaded entries as 1 before returning them, so the next call for this instance
		// no longer finds them.
		clearLog(logs);
		// convert SsmChangelog to ChangeLogBean type
		return logs.stream().map(log -> populate(log, ChangeLogBean.class)).collect(Collectors.toList());
	}

	@Override
	public void save(ChangeLogBean changeLogBean) {
	
		SsmChangelog log  = new SsmChangelog();
		SSMBeanUtils.populate(changeLogBean, log);
		// The flag is forced to 0 whatever the bean carried, so saved entries always start
		// pending.
		log.setIsTrigger(defaultTrigger);
		getSsmDao().save(log);

		// Copies the saved entity back into the bean, so values set during the save reach the
		// caller.
		SSMBeanUtils.populate(log, changeLogBean);
	}

	@Override
	public ChangeLogBean getChangelog(int aChangeLogId) {
		
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmChangelog.class);
		criteria.add(Restrictions.eq("changelogId", aChangeLogId));
		
		// The filter is on one id, so the order only matters if several rows match; the first row
		// wins, and an empty result yields null.
		criteria.addOrder(Order.desc("changelogId"));
		
		List<ChangeLogBean> logs = getVoObjects(criteria, ChangeLogBean.class,SsmChangelog.class);
		if (logs.size() > 0)
			return logs.get(0);
		else
			return null;
	}

	@Override
	public void update(ChangeLogBean changeLogBean) {
		// Overlays every bean property onto the loaded entity before writing it back.
		SsmChangelog ssmChangelog = getSsmDao().get(SsmChangelog.class, changeLogBean.getChangelogId());
		SSMBeanUtils.populate(changeLogBean, ssmChangelog);		
		getSsmDao().update(ssmChangelog);
	}

	@Override
	public void updateToTrigger(int aChangeLogId) {

		SsmChangelog ssmChangelog = getSsmDao().get(SsmChangelog.class, aChangeLogId);
		ssmChangelog.setIsTrigger(1);
		getSsmDao().update(ssmChangelog);

	}

	@Override
	public void addChangeLog(int aOId, int aOperateType, String content) {
		SsmObjects obj = getSsmDao().get(SsmObjects.class, aOId);
		// An unknown object id adds no entry and raises nothing.
		if (obj == null)
			return;
		// The type name comes from the object's type id through ObjectTypeEnum.
		String type = ObjectTypeEnum.valueOf(obj.getObjecttypeId()).toString();

		SsmChangelog log = new SsmChangelog();
		log.setIsTrigger(0);
		log.setEntryTime(new Date());
		log.setInstanceId(obj.getInstanceId());
		log.setOperateType(aOperateType);
		log.setObjectId(obj.getObjectId());
		log.setName1(obj.getName1());
		log.setName2(obj.getName2());
		log.setTypeName(type);
		log.setContent(content);
		getSsmDao().save(log);
	}

	@Override
	public void addConfigChangeLog(int instanceId, int aOperateType, IRootConfig config) {
		SsmChangelog log = new SsmChangelog();
		log.setIsTrigger(0);
		log.setEntryTime(new Date());
		log.setInstanceId(instanceId);
		log.setOperateType(aOperateType);
		// Config entries carry object id -1 and use the config's file text as their content.
		log.setObjectId(-1);
		log.setName1(config.getName1());
		log.setName2(config.getName2());
		log.setTypeName(config.getObjectName());
		log.setContent(config.toFileString());
		getSsmDao().save(log);
	}

	@Override
	public void addInstanceChangeLog(int aOId, int aOperateType, String content) {
		SsmInstances obj = getSsmDao().get(SsmInstances.class, aOId);
		if (obj == null)
			return;
		// Instance entries set only name1, from the instance name; object id and name2 are left
		// unset.
		String type = ObjectTypeEnum.instance.toString();

		SsmChangelog log = new SsmChangelog();
		log.setIsTrigger(0);
		log.setEntryTime(new Date());
		log.setInstanceId(obj.getInstanceId());
		log.setOperateType(aOperateType);
		log.setName1(obj.getInstanceName());
		log.setTypeName(type);
		log.setContent(content);
		getSsmDao().save(log);

	}

	@Override
	public void clearAll(int aInstanceId) {
		
		// Marks every pending entry of the instance as triggered without returning them, with one
		// update per entry.
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmChangelog.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("isTrigger", defaultTrigger));
		List<SsmChangelog> logs = getPoObjects(criteria);
		for (SsmChangelog ssmChangelog : logs) {
			ssmChangelog.setIsTrigger(1);
			getSsmDao().update(ssmChangelog);
		} 

	}

	/**
	 * Sets the flag to 1 on the given entities in place and writes them all in a single updateAll
	 * call; an empty list still reaches updateAll.
	 */
	private void clearLog(List<SsmChangelog> logs) {
		// mark each log as triggered, then updateAll the SsmChangelog list
		List<SsmChangelog> ssmChangeLogs = logs.stream().map(log -> {
			log.setIsTrigger(1);
			return log;				
		}).collect(Collectors.toList());
		getSsmDao().updateAll(ssmChangeLogs);
	
	}

}
