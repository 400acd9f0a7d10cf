/*
 * Stores each policy as three linked rows: an SsmObjects row naming the policy, an SsmPolicy row
 * whose policyObjectId points at that object row, and an SsmPolicyObject link row tying that
 * policy object id to a related object. In the naming row, name1 is copied from the related object
 * and name2 is the policy name. save creates the rows in that order and reads back generated ids
 * between steps; update rewrites the naming and policy rows; delete removes the link, the policy,
 * then the naming row. Lookups go from object id to names to policy row and add the related id
 * from the link row, mapping results into PolicyBean through the inherited
 * getVoObject/getVoObjects helpers. deleteAll clears one instance's rows in bulk, and
 * updatePolicyMsg turns pending disabled policies into warnings.
 */
package com.velvera.ssm.dao.internal.policy;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.IObjectDao;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmPolicy;
import com.velvera.ssm.dao.persistent.po.SsmPolicyObject;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy Dao class
 */
public class PolicyDaoImp extends SSMDaoSupport implements IPolicyDao {

    private static Logger logger = LoggerFactory.getLogger(PolicyDaoImp.class);

    private IDaoFactory mDaoFactory;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }

    /**
     * Loads the policy by policyId and the link row by policyObjectId, then deletes the link row
     * only if one exists, the policy row, and finally the naming row whose id is policyObjectId;
     * any failure along the way is rethrown as a DAOCheckException carrying the cause.
     */
    @Override
    public void delete(PolicyBean aPolicyBean) {
        try {
            SsmPolicy ssmPolicy = getSsmDao().get(SsmPolicy.class, aPolicyBean.getPolicyId());
            Optional<SsmPolicyObject> ssmPolicyObjectOpt = getPolicyObject(aPolicyBean.getPolicyObjectId());

            if (ssmPolicyObjectOpt.isPresent()) {
                getSsmDao().delete(ssmPolicyObjectOpt.get());
    
            }
            
            getSsmDao().delete(ssmPolicy);

            getSsmDao().delete(getSsmDao().get(SsmObjects.class, aPolicyBean.getPolicyObjectId()));

        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage(), e);
        }
    }

    /**
     * Matches SsmPolicy rows on nmpolicyId equal to the argument and maps the match into a
     * PolicyBean.
     */
    @Override
    public PolicyBean find(int aNMPolicyId) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("nmpolicyId", aNMPolicyId);

        return getVoObject(map, PolicyBean.class, SsmPolicy.class);

    }

    /**
     * Two-step lookup: the naming row is found by name1 equal to the host name and name2 equal to
     * the policy name, then the policy is found by policyObjectId equal to that row's objectId.
     */
    @Override
    public PolicyBean find(String aHostName, String aName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name1", aHostName);
        map.put("name2", aName);
        
        SsmObjects obj = getPoObject(map, SsmObjects.class);
        // Returns null rather than throwing when no naming row carries both names.
        if (obj == null) return null;
        
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("policyObjectId", obj.getObjectId());

        return getVoObject(objectMap, PolicyBean.class, SsmPolicy.class);
        
    }

    /**
     * Builds a subquery that selects policyObjectId from the link rows whose objectId is the
     * related id, then loads every policy whose policyObjectId is in that set; an id with no links
     * yields an empty list.
     */
    @Override
    public List<PolicyBean> getPolicys(int aRelatedObjectId) {

        DetachedCriteria ids = DetachedCriteria.forClass(SsmPolicyObject.class, "policyObject");
        ids.setProjection(Property.forName("policyObjectId"));
        ids.add(Restrictions.eq("objectId", aRelatedObjectId));

        DetachedCriteria policyCriteria = DetachedCriteria.forClass(SsmPolicy.class, "policy");
        policyCriteria.add(Subqueries.propertyIn("policy.policyObjectId", ids));
        policyCriteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
        
        List<PolicyBean> policies = getVoObjects(policyCriteria, PolicyBean.class, SsmPolicy.class);
        
        // The query filters on the link table, so each returned bean is stamped with the argument
        // as its related id.
        policies.stream().forEach(policy -> {
            policy.setRelatedObjectId(aRelatedObjectId);
        });
        
        return policies;

    }

    /**
     * Returns the first link row for the policy object id, or an empty Optional when the query
     * gives null or no rows.
     */
    private Optional<SsmPolicyObject> getPolicyObject(int aPolicyObjectId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("policyObjectId", aPolicyObjectId);
        
        List<SsmPolicyObject> ssmPolicyObjects = getPoObjects(map, SsmPolicyObject.class);
        
        if (ssmPolicyObjects == null || ssmPolicyObjects.isEmpty()) return Optional.empty(); 
        
        return Optional.of(ssmPolicyObjects.get(0));
    }
    
    /**
     * Returns the new policyObjectId. The related object must already exist, since its name1
     * becomes the naming row's name1.
     */
    @Override
    public int save(PolicyBean aPolicyBean) {
    	
    	// get hostname from node object
        int relatedOid = aPolicyBean.getRelatedObjectId();
        
        SsmObjects relatedSsmObject = getSsmDao().get(SsmObjects.class, relatedOid);

        SsmObjects obj = new SsmObjects();
        obj.setInstanceId(aPolicyBean.getInstanceId());
        obj.setName1(relatedSsmObject.getName1());
        obj.setName2(aPolicyBean.getPtpolicyName());
        obj.setIsActive(1);
        obj.setObjecttypeId(ObjectTypeEnum.ptpolicy.getValue());

        SsmPolicy ssmPolicy = new SsmPolicy();

        logger.debug("save policy.....set last update time");
        // The timestamp is set on the bean before populate so that it is copied into the new
        // SsmPolicy as well.
        aPolicyBean.setLastUpdate(new Date());
        SSMBeanUtils.populate(aPolicyBean, ssmPolicy);

        try {
            // The naming row is saved first because its generated objectId is what the policy row
            // stores as policyObjectId.
            getSsmDao().save(obj);

            ssmPolicy.setPolicyObjectId(obj.getObjectId());
            getSsmDao().save(ssmPolicy);

            // populate new ids into bean
            aPolicyBean.setPolicyObjectId(ssmPolicy.getPolicyObjectId());
            // Both ids are copied back into the bean before updatePolicyRelation runs, because the
            // link row is built from the bean's policyObjectId.
            aPolicyBean.setPolicyId(ssmPolicy.getPolicyId());
        } catch (Exception e) {
            throw new DAOCheckException(e.getMessage(), e);
        }
        updatePolicyRelation(relatedOid, aPolicyBean);

        return aPolicyBean.getPolicyObjectId();
    }

    /**
     * Copies the bean onto the stored policy row, refreshes the naming row, and returns the bean's
     * policyObjectId.
     */
    @Override
    public int update(PolicyBean aPolicyBean) {

        SsmPolicy ssmPolicy = getSsmDao().get(SsmPolicy.class, aPolicyBean.getPolicyId());

        logger.debug("update policy.....set last update time");
        aPolicyBean.setLastUpdate(new Date());

        SSMBeanUtils.populate(aPolicyBean, ssmPolicy);

        try {

        	SsmObjects obj = getSsmDao().get(SsmObjects.class, aPolicyBean.getPolicyObjectId());
            SsmObjects relatedObj = getSsmDao().get(SsmObjects.class, aPolicyBean.getRelatedObjectId());
            
            // name1 is replaced only when the related object exists and has a name1; otherwise the
            // naming row keeps its current value.
            if (relatedObj != null && relatedObj.getName1() != null) {
            	obj.setName1(relatedObj.getName1());
            }
            
            // name2 is always overwritten from the bean's policy name, so find(host, name) then
            // locates the policy under its new name.
            obj.setName2(aPolicyBean.getPtpolicyName());

            getSsmDao().update(obj);

            getSsmDao().update(ssmPolicy);
            
        } catch (Exception e) {
            e.printStackTrace();

            throw new DAOCheckException(e.getMessage(), e);
        }

        return aPolicyBean.getPolicyObjectId();
    }

    /**
     * Saves one link row per bean, pairing relatedObjectId with that bean's policyObjectId, which
     * must already be set; the first failing save stops the loop and is rethrown as a
     * DAOCheckException.
     */
    private void updatePolicyRelation(int relatedObjectId, PolicyBean... aPolicyBean) {        
        for (PolicyBean policyBean : aPolicyBean) {
            SsmPolicyObject spo = new SsmPolicyObject();
            spo.setObjectId(relatedObjectId);
            spo.setPolicyObjectId(policyBean.getPolicyObjectId());
            try {
                getSsmDao().save(spo);
            } catch (Exception e) {
                throw new DAOCheckException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void deleteAll(int aInstanceId) {

        // Deletion order is policies of the instance, then link rows, then the instance's object
        // rows of type 103. The link query loads the SsmPolicyObject rows whose policy object
        // belongs to the instance.
        getSsmDao().deleteAll(aInstanceId, SsmPolicy.class);
        
        // The subquery selects the objectId of every naming row of the instance, of any type, so
        // every link row pointing at one of them is loaded and deleted.
        DetachedCriteria instanceObjectIds = DetachedCriteria.forClass(SsmObjects.class);
        instanceObjectIds.setProjection(Property.forName("objectId"));
        instanceObjectIds.add(Restrictions.eq("instanceId", aInstanceId));
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmPolicyObject.class);
        criteria.add(Subqueries.propertyIn("policyObjectId", instanceObjectIds));
        List<?> list = getSsmDao().findByCriteria(criteria);
        getSsmDao().deleteAll(list);
        
        DetachedCriteria objectCriteria = DetachedCriteria.forClass(SsmObjects.class);
        objectCriteria.add(Restrictions.eq("instanceId", aInstanceId));
        // Only rows of objecttypeId 103 are deleted here; the instance's object rows of other
        // types remain.
        objectCriteria.add(Restrictions.eq("objecttypeId", 103));
        List<?> objectList = getSsmDao().findByCriteria(objectCriteria);
        getSsmDao().deleteAll(objectList);
    }

    /**
     * Resolves a policy by its object id through the naming row's name1 and name2. ObjectNotFound
     * is thrown both when the naming row is missing and when no policy matches those names.
     */
    @Override
    public PolicyBean get(int aPolicyObjectId) {
        SsmObjects obj = getSsmDao().get(SsmObjects.class, aPolicyObjectId);
        
        if (obj == null) throw new DAOCheckException("Can't find policy object id:" + aPolicyObjectId,
                ExceptionTypeEnum.ObjectNotFound);

        PolicyBean pb = find(obj.getName1(), obj.getName2());
        
        if (pb == null)throw new DAOCheckException("Can't find policy object id:" + aPolicyObjectId,
                ExceptionTypeEnum.ObjectNotFound);
        
        // The related id is filled from the link row when one exists; otherwise the bean keeps
        // whatever value the mapping gave it.
        Optional<SsmPolicyObject> policyObjOpt = getPolicyObject(aPolicyObjectId);
        if (policyObjOpt.isPresent()) {
            pb.setRelatedObjectId(policyObjOpt.get().getObjectId());
        }

        return pb;
    }

    /**
     * Fetches the object DAO from ServiceLocator under the name "objectDao" and uses it to write
     * back each matched policy.
     */
    @Override
    public void updatePolicyMsg() {

        IObjectDao objectDao = (IObjectDao) ServiceLocator.getService("objectDao");
 
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmPolicy.class);    
        criteria.add(Restrictions.eq("enabled", 0));
        criteria.add(Restrictions.eq("nmpolicyId", -1));
        // Matches policies with enabled 0, nmpolicyId -1 and a server return code of PENDING.
        criteria.add(Restrictions.eq("serverReturnCode", ExitCodeEnum.PENDING.getValue()));
        List<SsmPolicy> policyList =  this.getPoObjects(criteria);
        
        for (SsmPolicy ssmPolicy : policyList) {
            ssmPolicy.setServerReturnCode(ExitCodeEnum.WARNING.getValue());
            ssmPolicy.setServerReturnMsg("The policy is not enabled thus power limits for node(s) will not be calculated.");
            ssmPolicy.setLastUpdate(new Date());
            // Each matched row gets WARNING, a fixed message and the current time, and is then
            // saved with its own update call.
            objectDao.update(ssmPolicy);
        }
        
    }
    
}
