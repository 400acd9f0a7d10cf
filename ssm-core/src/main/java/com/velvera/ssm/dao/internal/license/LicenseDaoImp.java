/*
 * Reads and writes license rows through Hibernate, keyed by host object id or instance id. Queries
 * build a DetachedCriteria over SsmLicense and pass it to inherited helpers (getVoObjects,
 * getPoObjects, getSsmDao) that return LicenseBean value objects or persistent rows. Writes copy
 * each bean onto a new SsmLicense and stamp it with the current time before saving or updating,
 * wrapping failures in DAOCheckException. Several queries keep only hosts whose SsmObjects row is
 * active, has object type 1 and belongs to the same instance, using a subquery.
 */
package com.velvera.ssm.dao.internal.license;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.swproductkey.SWIDEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseDaoImp extends SSMDaoSupport implements ILicenseDao {

	private static Logger logger = LoggerFactory.getLogger(LicenseDaoImp.class);
	private IDaoFactory mDaoFactory;

	public IDaoFactory getDaoFactory() {
		return mDaoFactory;
	}

	public void setDaoFactory(IDaoFactory aDaoFactory) {
		mDaoFactory = aDaoFactory;
	}

	@Override
	public List<LicenseBean> getLicenseByHostId(int aHostId) {

		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
		criteria.add(Restrictions.eq("hostObjectId", aHostId));
		return getVoObjects(criteria, LicenseBean.class, SsmLicense.class);
	}

	@Override
	public List<LicenseBean> getLicenseByHostIds(Integer... aHostIds) {

		// An empty varargs call returns an immutable empty list without querying; a null array
		// throws NullPointerException here.
		if (aHostIds.length == 0) {
			return Collections.emptyList();
		}

		// Ids go into IN lists of at most 1000 each, so 2500 ids run three queries of 1000, 1000
		// and 500.
		return getLicenseMultiTimes(aHostIds, 1000);
	}

	private List<LicenseBean> getLicenseMultiTimes(Integer[] aHostObjctIds, int segNum) {

		List<LicenseBean> list = new ArrayList<LicenseBean>();
		List<Integer> oids = new ArrayList<Integer>();

		for (int i = 0; i < aHostObjctIds.length; i++) {
			oids.add(aHostObjctIds[i]);

			// With segNum 1000 the first flush happens at i = 999. The query runs before clear(),
			// so the same list can collect the next batch.
			if ((i + 1) % segNum == 0) {
				DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
				criteria.add(Restrictions.in("hostObjectId", oids));
				List<LicenseBean> found = getVoObjects(criteria, LicenseBean.class, SsmLicense.class);
				list.addAll(found);
				oids.clear();
			}

		}

		// This sends the last, partial batch. It is skipped when the count is an exact multiple of
		// segNum, so no query ever gets an empty IN list.
		if (oids.size() > 0) {
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
			criteria.add(Restrictions.in("hostObjectId", oids));
			list.addAll(getVoObjects(criteria, LicenseBean.class, SsmLicense.class));
		}

		return list;
	}

	/**
	 * Each call returns a new, empty insertion-ordered map.
	 */
	public Map<Integer, String> getHostLicenseString() {
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		return map;
	}

	@Override
	public void save(LicenseBean... aLicenseBeans) throws DAOCheckException {

		// Null or empty input fails with IllegalArgumentException, not DAOCheckException.
		if (aLicenseBeans == null || aLicenseBeans.length == 0) {
			throw new IllegalArgumentException("The LicenseBean can't be empty while saving.");
		}

		for (LicenseBean lb : aLicenseBeans) {
			SsmLicense ssmLicense = new SsmLicense();
			SSMBeanUtils.populate(lb, ssmLicense);
			// The timestamp is set after populate, so it overrides any lastCheck copied from the
			// bean.
			ssmLicense.setLastCheck(new Date());
			try {
				getSsmDao().save(ssmLicense);
			} catch (Exception e) {
				// The loop stops at the first failing bean, and the beans after it are not saved.
				throw new DAOCheckException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void deleteByHostId(int aHostId) throws DAOCheckException {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
		criteria.add(Restrictions.eq("hostObjectId", aHostId));
		// Matching rows are loaded first because deleteAll takes entities, not a criteria.
		List<SsmLicense> lics = getPoObjects(criteria);
		try {
			getSsmDao().deleteAll(lics);
		} catch (Exception e) {
			throw new DAOCheckException(e.getMessage(), e);
		}
	}

	@Override
	public void updateByReplace(LicenseBean... aLicenseBeans) throws DAOCheckException {

		// Empty input returns quietly here, while save rejects it; a null array throws
		// NullPointerException.
		if (aLicenseBeans.length == 0) {
			return;
		}

		try {
			// Only the first bean's host is cleared. All of that host's rows are deleted before
			// the insert, and beans for other hosts are added without removing their old rows. A
			// DAOCheckException from either call is wrapped again.
			deleteByHostId(aLicenseBeans[0].getHostObjectId());
			save(aLicenseBeans);
		} catch (Exception e) {
			throw new DAOCheckException(e.getMessage(), e);
		}
	}

	@Override
	public void update(LicenseBean... aLicenseBeans) throws DAOCheckException {
		if (aLicenseBeans == null || aLicenseBeans.length == 0) {
			throw new IllegalArgumentException("The LicenseBean can't be empty while updating.");
		}

		for (LicenseBean lb : aLicenseBeans) {
			SsmLicense ssmLicense = new SsmLicense();
			SSMBeanUtils.populate(lb, ssmLicense);
			ssmLicense.setLastCheck(new Date());
			try {
				// The entity is new, so update depends on populate having copied the identifier of
				// the row to overwrite.
				getSsmDao().update(ssmLicense);
			} catch (Exception e) {
				throw new DAOCheckException(e.getMessage(), e);
			}
		}

	}

	@Override
	public void deleteAll(int aInstanceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		// No wrapping here; Hibernate exceptions propagate unchanged.
		List<SsmLicense> objs = getSsmDao().findByCriteria(criteria);
		getSsmDao().deleteAll(objs);
	}

	@Override
	public List<LicenseBean> getAvailableLicensesByHostName(int aInstanceId, String... aHostNames) {
		// The subquery yields objectId of active type-1 objects in the same instance, and licenses
		// are kept only for those hosts.
		DetachedCriteria ids = DetachedCriteria.forClass(SsmObjects.class);
		ids.setProjection(Property.forName("objectId"));
		ids.add(Restrictions.eq("instanceId", aInstanceId));
		ids.add(Restrictions.eq("isActive", 1));
		ids.add(Restrictions.eq("objecttypeId", 1));

		// With no names, no name filter is added and the result matches getAvailableLicenses.
		if (aHostNames.length > 0) {
			ids.add(Restrictions.in("name1", aHostNames));
		}

		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class, "license");
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Subqueries.propertyIn("license.hostObjectId", ids));
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		return getVoObjects(criteria, LicenseBean.class, SsmLicense.class);
	}

	@Override
	public List<LicenseBean> getAvailableLicenses(int aInstanceId) {
		DetachedCriteria ids = DetachedCriteria.forClass(SsmObjects.class);
		ids.setProjection(Property.forName("objectId"));
		ids.add(Restrictions.eq("instanceId", aInstanceId));
		ids.add(Restrictions.eq("isActive", 1));
		ids.add(Restrictions.eq("objecttypeId", 1));
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class, "license");
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Subqueries.propertyIn("license.hostObjectId", ids));
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		return getVoObjects(criteria, LicenseBean.class, SsmLicense.class);
	}

	@Override
	public int getAvailableLicenseHosts(int aInstanceId) {

		DetachedCriteria ids = DetachedCriteria.forClass(SsmLicense.class);
		ids.setProjection(Property.forName("hostObjectId"));
		// The second setProjection replaces the first, so the subquery returns distinct
		// hostObjectId values.
		ids.setProjection(Projections.distinct(Projections.property("hostObjectId")));
		// A license qualifies only if expirationDate is later than its own bmcDate and its name is
		// one of the three node names below.
		ids.add(Restrictions.gtProperty("expirationDate", "bmcDate"));
		ids.add(Restrictions.or(
				Restrictions.eq("name", LicenseEnum.getNodeName(SWIDEnum.SWID_SUM.getDisplayName())),
				Restrictions.eq("name", LicenseEnum.getNodeName(SWIDEnum.SWID_ALL.getDisplayName())),
				Restrictions.eq("name", LicenseEnum.OOB.getNodeName())));
		
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class, "objects");
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("isActive", 1));
		criteria.add(Subqueries.propertyIn("objects.objectId", ids));
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		// The count covers active objects in the instance that have at least one qualifying
		// license; distinct ids mean each host is counted once.
		return getSsmDao().count(criteria);
	}

	@Override
	public LicenseBean getLicense(String aLicenseId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("licenseId", aLicenseId);
		// A single lookup keyed by the licenseId property, passed as a parameter map.
		return getVoObject(aParameter, LicenseBean.class, SsmLicense.class);
	}

	@Override
	public int getLicenseSizeGroupByHostObjectId(List<String> aKey, List<Integer> aHostObjectId) {
		logger.debug("HostObjectId size={}", aHostObjectId.size());
		logger.debug("Key size={}", aKey.size());
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmLicense.class);
		criteria.add(Restrictions.in("name", aKey));
		criteria.add(Restrictions.in("hostObjectId", aHostObjectId));
		// Only licenses expiring now or later match; ge keeps one that expires at this exact
		// instant.
		criteria.add(Restrictions.ge("expirationDate", new Date()));
		ProjectionList projectionList = Projections.projectionList();
		// Grouping by hostObjectId gives one row per host that has a matching unexpired license,
		// rather than one row per license, before the rows are counted.
		projectionList.add(Projections.groupProperty("hostObjectId"));
		criteria.setProjection(projectionList);
		int count = getSsmDao().count(criteria);
		logger.debug("count={}", count);

		return count;

	}
}
