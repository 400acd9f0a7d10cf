/*
 * Stores classification types for an instance, links them to one another and to concrete objects,
 * and answers lookups across those links, using Hibernate criteria and HQL through the inherited
 * getSsmDao and bean-conversion helpers. Each type is one SsmObjects row with object type 101 plus
 * one SsmClassifications row whose classificationObjectId is that object's id. build is the bulk
 * path: it saves a type per adapter template, then fills parent ids, then writes type-to-type
 * associations, then type-to-object links. That order matters because every later step finds types
 * by instance and name. Queries walk the SsmClassificationObject and SsmClassificationAssociated
 * link tables.
 */
package com.velvera.ssm.dao.internal.type;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmClassificationAssociated;
import com.velvera.ssm.dao.persistent.po.SsmClassificationObject;
import com.velvera.ssm.dao.persistent.po.SsmClassifications;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmWebCommand;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.dao.type.vo.TypeBean;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

public class TypeDaoImp extends SSMDaoSupport implements ITypeDao {
    private static Logger logger = LoggerFactory.getLogger( TypeDaoImp.class );

    /**
     * Property names used as parameter-map keys and criteria paths; each must match the mapped
     * property name on the entity being queried.
     */
    private final String mInstanceId = "instanceId";
    private final String mClassificationObjectId = "classificationObjectId";
    private final String mClassificationName = "classificationName";
    private final String mClassificationTypeId = "classificationTypeId";
    private final String mObjectId = "objectId";
    private final String mClassifyObjectId = "classifyObjectId";
    private final String mParentClassificationObjectId = "parentClassifyObjectId";
    private final String mTargetClassificationObjectId = "targetClassifyObjectId";
    private IConfigDao config;

    public IConfigDao getConfig() {
        return config;
    }

    public void setConfig(IConfigDao config) {
        this.config = config;
    }

    /**
     * Removes every type of the instance in dependency order. It first collects the classification
     * object ids, then deletes the link rows and association rows that reference them, then the
     * classifications, and finally the type-101 SsmObjects rows that save creates.
     */
    @Override
    public void deleteAll(int aInstanceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmClassifications.class);
        criteria.add(Restrictions.eq(mInstanceId, aInstanceId));
        List<SsmClassifications> types = getSsmDao().findByCriteria(criteria);
        Object[] typeIds = new Object[types.size()];
        for (int i = 0; i < types.size(); i++) {
            typeIds[i] = types.get(i).getClassificationObjectId();
        }
        // Skipped when the instance has no types, so no IN restriction is built from an empty id
        // array.
        if (typeIds.length > 0) {
            DetachedCriteria linkCriteria = DetachedCriteria.forClass(SsmClassificationObject.class);
            linkCriteria.add(Restrictions.in(mClassifyObjectId, typeIds));
            getSsmDao().deleteAll(getSsmDao().findByCriteria(linkCriteria));
            DetachedCriteria assocCriteria = DetachedCriteria.forClass(SsmClassificationAssociated.class);
            assocCriteria.add(Restrictions.in(mClassificationObjectId, typeIds));
            getSsmDao().deleteAll(getSsmDao().findByCriteria(assocCriteria));
        }
        getSsmDao().deleteAll(types);


        // These are the backing object rows that save inserts with object type 101 for each
        // classification.
        DetachedCriteria criteriaobj = DetachedCriteria.forClass(SsmObjects.class);
        criteriaobj.add(Restrictions.eq(mInstanceId, aInstanceId));
        criteriaobj.add(Restrictions.eq("objecttypeId", 101));
        List<SsmObjects> objs = getSsmDao().findByCriteria(criteriaobj);
        getSsmDao().deleteAll(objs);


    }

    /**
     * Deletes only the SsmClassifications row with this classification object id. Link rows and
     * the backing SsmObjects row are not touched here, unlike in deleteAll.
     */
    @Override
    public void delete(int objectId) {
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mClassificationObjectId, objectId);
        getSsmDao().delete(getPoObject(mParameter, SsmClassifications.class));
    }


    @Override
    public List<TypeBean> getClassifications(int instanceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmClassifications.class);
        criteria.add(Restrictions.eq(mInstanceId, instanceId));
        return getVoObjects(criteria, TypeBean.class, SsmClassifications.class);
    }

    /**
     * Names are unique per instance: a second save with the same instance and name throws
     * DAOCheckException. The SsmObjects row is saved first so that its generated objectId can
     * become the classificationObjectId. The returned value is that object id, not the
     * classificationId key.
     */
    @Override
    public int save(TypeBean voBean) {
        if (getClassification(voBean.getInstanceId(), voBean.getClassificationName()) != null) {
            throw new DAOCheckException("Duplicate Type:" + voBean.getClassificationName());
        }


        SsmObjects ssmobj = new SsmObjects();
        ssmobj.setInstanceId(voBean.getInstanceId());
        ssmobj.setObjecttypeId(101);
        ssmobj.setName1(voBean.getClassificationName());
        ssmobj.setIsActive(1);
        getSsmDao().save(ssmobj);

        SsmClassifications mSsmClassifications = new SsmClassifications();
        SSMBeanUtils.populate(voBean, mSsmClassifications);
        mSsmClassifications.setInstanceId(voBean.getInstanceId());
        mSsmClassifications.setClassificationObjectId(ssmobj.getObjectId());
        // New types start with parent 0; build's updateParentId overwrites this afterwards from
        // the template use lists.
        mSsmClassifications.setParentClassifyObjectId(0);
        getSsmDao().save(mSsmClassifications);

        return mSsmClassifications.getClassificationObjectId();
    }

    /**
     * The bean is first copied into a scratch entity just to read its classificationId. The
     * persisted row is then loaded by that key, and the values are copied onto it and updated.
     * When no row has that key, nothing is written. Any failure is rethrown wrapped in
     * DAOCheckException.
     */
    @Override
    public void update(TypeBean voBean) {
        SsmClassifications mSsmClassifications = new SsmClassifications();
        try {
            SSMBeanUtils.populate(voBean, mSsmClassifications);

            SsmClassifications c = getSsmDao().get(SsmClassifications.class, mSsmClassifications.getClassificationId());
            if (c != null) {
                // copy the new values onto the persisted entity
                SSMBeanUtils.populate(mSsmClassifications, c);

                getSsmDao().update(c);
            }

        } catch (Exception e) {
            throw new DAOCheckException("May be SsmClassifications is null or unexpected exception", e);
        }

    }


    /**
     * Get TypeBean object by classification object id.
     */
    @Override
    public TypeBean getClassification(int objectId) {
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mClassificationObjectId, objectId);
        return getVoObject(mParameter, TypeBean.class, SsmClassifications.class);
    }

    /**
     * Lookup by name within one instance. save, build and the query methods rely on this pair
     * being unique, which save's duplicate check enforces.
     */
    @Override
    public TypeBean getClassification(int aInstanceId, String aName) {
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mClassificationName, aName);
        mParameter.put(mInstanceId, aInstanceId);
        return getVoObject(mParameter, TypeBean.class, SsmClassifications.class);
    }

    /**
     * Example: templates A and B, where A uses B. The first loop saves A and B. The second loop
     * sets A's parent to B's classification object id. The loops must stay separate because
     * updateParentId looks up both types by name. A repeated template key makes save throw partway
     * through.
     */
    @Override
    public void build(int aInstanceId, ServerModelContextAdapter aAdapter) {
        List<IRootObject> rootObjects = aAdapter.getTemplates();
        for (IRootObject rootObject : rootObjects) {
            TypeBean mTypeBean = new TypeBean();
            mTypeBean.setInstanceId(aInstanceId);
            mTypeBean.setClassificationName(rootObject.getKey());
            mTypeBean.setClassificationTypeId(rootObject.getTypeName());
            save(mTypeBean);
        }
        for (IRootObject rootObject : rootObjects) {
            updateParentId(aInstanceId, rootObject);
        }


        bindObjectAssociate(aInstanceId, aAdapter);

        bindConcrete(aInstanceId, aAdapter);
    }


    /**
     * Walks the use graph depth first. For each template this one uses, it sets this type's parent
     * to that template's type and then recurses into it. For a chain A uses B uses C, this gives
     * A.parent = B and then B.parent = C. When a template uses several others, each update
     * overwrites the last, so the last in the list wins.
     */
    private void updateParentId(int aInstanceId, IRootObject rootObject) {
        List<IRootObject> objs = rootObject.getUse();
        TypeBean vo = getClassification(aInstanceId, rootObject.getKey());
        for (IRootObject rootObject2 : objs) {
            TypeBean pVo = getClassification(aInstanceId, rootObject2.getKey());
            vo.setParentClassifyObjectId(pVo.getClassificationObjectId());
            update(vo);
            updateParentId(aInstanceId, rootObject2);
        }
    }

    /**
     * Writes type-to-type associations. The host or service template type is stored as the target
     * and the web command type as the classification, for each web command template. Then, for
     * each service template, the host type is the target and the service type is the
     * classification. getWebCommandTypeByHosts reads these rows in that direction.
     */
    private void bindObjectAssociate(int aInstanceId, ServerModelContextAdapter aAdapter) {
        List<IWebCommandObject> weCommandObjects = aAdapter.getWebCommandTemplates();
        for (IWebCommandObject webCommandObject : weCommandObjects) {
            TypeBean webTypeBean = getClassification(aInstanceId, webCommandObject.getKey());
            List<IHostObject> hostObjects = webCommandObject.getTargetHostTemplates();
            List<IServiceObject> serviceObjects = webCommandObject.getTargetServiceTemplates();
            for (IHostObject hostObject : hostObjects) {
                TypeBean hostTypeBean = getClassification(aInstanceId, hostObject.getKey());
                saveAssociate(hostTypeBean.getClassificationObjectId(), webTypeBean.getClassificationObjectId());
            }
            for (IServiceObject serviceObject : serviceObjects) {
                TypeBean serviceTypeBean = getClassification(aInstanceId, serviceObject.getKey());
                saveAssociate(serviceTypeBean.getClassificationObjectId(), webTypeBean.getClassificationObjectId());
            }
        }
        List<IServiceObject> serviceObjects = aAdapter.getServiceTemplates();
        for (IServiceObject serviceObject : serviceObjects) {
            TypeBean serviceTypeBean = getClassification(aInstanceId, serviceObject.getKey());
            List<IHostObject> hostObjects = serviceObject.getTargetHostTemplates();
            for (IHostObject hostObject : hostObjects) {
                TypeBean hostTypeBean = getClassification(aInstanceId, hostObject.getKey());
                saveAssociate(hostTypeBean.getClassificationObjectId(), serviceTypeBean.getClassificationObjectId());
            }
        }
    }

    /**
     * aPId becomes targetClassifyObjectId and aOId becomes classificationObjectId; callers pass
     * the target type first.
     */
    private void saveAssociate(int aPId, int aOId) {
        SsmClassificationAssociated sca = new SsmClassificationAssociated();
        sca.setTargetClassifyObjectId(aPId);
        sca.setClassificationObjectId(aOId);
        getSsmDao().save(sca);
    }

    /**
     * Links concrete objects to template types through SsmClassificationObject. Each object's id
     * is resolved with getObjectId from the instance, the TYPE_MAP code for its type name, name1
     * and name2. Generic objects are linked to each template in their use list. Services are
     * linked to their target host templates. Web commands are linked to both their host and their
     * service templates.
     */
    private void bindConcrete(int aInstanceId, ServerModelContextAdapter aAdapter) {
        List<IRootObject> rootTemps = aAdapter.getTemplates();
        List<IRootObject> rootObjects = aAdapter.getObjects();
        for (IRootObject rootObject : rootObjects) {
            // Objects whose type name has no TYPE_MAP entry are skipped in this loop.
            if (TYPE_MAP.containsKey(rootObject.getTypeName())) {
                int oid = getObjectId(aInstanceId, TYPE_MAP.get(rootObject.getTypeName()), rootObject.getName1(), rootObject.getName2());
                for (IRootObject rootTemp : rootTemps) {
                    // The use list is checked for null because objects may carry none. Matching
                    // relies on IRootObject equality with the template instances.
                    if (rootObject.getUse() != null && rootObject.getUse().contains(rootTemp)) {
                        TypeBean tBean = getClassification(aInstanceId, rootTemp.getKey());
                        if (tBean != null) {
                            saveConcreteAssociate(tBean.getClassificationObjectId(), oid);
                        }
                    }
                }
            }
        }
        List<IServiceObject> serviceObjects = aAdapter.getServices();
        for (IServiceObject serviceObject : serviceObjects) {
            int oid = getObjectId(aInstanceId, TYPE_MAP.get(serviceObject.getTypeName()), serviceObject.getName1(), serviceObject.getName2());
            List<IHostObject> hostObjects = serviceObject.getTargetHostTemplates();
            for (IHostObject hostObject : hostObjects) {
                TypeBean tBean = getClassification(aInstanceId, hostObject.getKey());
                saveConcreteAssociate(tBean.getClassificationObjectId(), oid);
            }
        }
        List<IWebCommandObject> webCommandObjects = aAdapter.getWebCommands();
        for (IWebCommandObject webCommandObject : webCommandObjects) {
            int oid = getObjectId(aInstanceId, TYPE_MAP.get(webCommandObject.getTypeName()), webCommandObject.getName1(), webCommandObject.getName2());
            List<IHostObject> hostTemplates = webCommandObject.getTargetHostTemplates();
            for (IHostObject hostTemplate : hostTemplates) {
                TypeBean tBean = getClassification(aInstanceId, hostTemplate.getKey());
                saveConcreteAssociate(tBean.getClassificationObjectId(), oid);
            }
            List<IServiceObject> serviceTemplates = webCommandObject.getTargetServiceTemplates();
            for (IServiceObject serviceTemplate : serviceTemplates) {
                TypeBean tBean = getClassification(aInstanceId, serviceTemplate.getKey());
                saveConcreteAssociate(tBean.getClassificationObjectId(), oid);
            }
        }
    }

    /**
     * @param aPId Classification Object Id
     * @param aOId Object Id
     */
    @Override
    public void saveConcreteAssociate(int aPId, int aOId) {
        // Links classification object id aPId to concrete object id aOId.
        SsmClassificationObject sco = new SsmClassificationObject();
        sco.setClassifyObjectId(aPId);
        sco.setObjectId(aOId);
        // The exception is caught and only printed, so a repeated pair does not propagate out of
        // the bindConcrete loops.
        try {
            //If has same aPId and aOId, can't be saved and throw the DataIntegrityViolationException.
            getSsmDao().save(sco);
        } catch (DataIntegrityViolationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves an SsmObjects id from instance, type code and name1. name2 is added to the filter
     * only when non-null, so a null name2 matches any stored name2. Returns -1 when no row
     * matches.
     */
    public int getObjectId(int instanceId, int aTypeId, String name1, String name2) {
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mInstanceId, instanceId);
        mParameter.put("name1", name1);
        mParameter.put("objecttypeId", aTypeId);
        if (name2 != null) {
            mParameter.put("name2", name2);
        }
        SsmObjects obj = getPoObject(mParameter, SsmObjects.class);
        if (obj == null) {
            return -1;
        }
        return obj.getObjectId();
    }


    /**
     * Returns only the direct children: types whose parent id equals the named type's
     * classification object id. An unknown name gives an empty list rather than an error.
     */
    @Override
    public List<TypeBean> getChildClassifications(int instanceId, String name) {
        TypeBean rootType = getClassification(instanceId, name);
        if (rootType == null) {
            return new ArrayList<TypeBean>();
        }
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mParentClassificationObjectId, rootType.getClassificationObjectId());
        mParameter.put(mInstanceId, instanceId);
        return getVoObjects(mParameter, TypeBean.class, SsmClassifications.class);
    }


    /**
     * classificationTypeId holds the template's type name as build stored it, so typeName must be
     * given in that same form.
     */
    @Override
    public List<TypeBean> getClassifications(int instanceId, String typeName) {
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mClassificationTypeId, typeName);
        mParameter.put(mInstanceId, instanceId);
        return getVoObjects(mParameter, TypeBean.class, SsmClassifications.class);
    }


    /**
     * Throws DAOCheckException for an unknown type name, whereas getWebCommandByTypeName returns
     * an empty list in that case. Host rows are matched on hostObjectId against the active object
     * ids that the type is linked to.
     */
    @Override
    public List<HostBean> getHosts(int aInstanceId, String aName) {
        List<HostBean> rows = new ArrayList<HostBean>();
        TypeBean bean = getClassification(aInstanceId, aName);
        if (bean == null) {
            throw new DAOCheckException("Can't find classification \"" + aName + "\".");
        }
        int oid = bean.getClassificationObjectId();
        Object[] ids = getObjectByTypeId(aInstanceId, oid);
        if (ids.length > 0) {
            DetachedCriteria criteria = DetachedCriteria.forClass(SsmHosts.class);
            criteria.add(Restrictions.in("hostObjectId", ids));
            rows = getVoObjects(criteria, HostBean.class, SsmHosts.class);
        }
        return rows;
    }

    /**
     * Same route as getHosts, but the matched ids are read from SsmWebCommand.webcommandObjectId,
     * and an unknown name yields an empty list.
     */
    @Override
    public List<WebCommandBean> getWebCommandByTypeName(int aInstanceId, String aName) {
        List<WebCommandBean> rows = new ArrayList<WebCommandBean>();
        TypeBean bean = getClassification(aInstanceId, aName);
        if (bean == null) {
            return rows;
        }
        int oid = bean.getClassificationObjectId();
        Object[] ids = getObjectByTypeId(aInstanceId, oid);
        if (ids.length > 0) {
            DetachedCriteria criteria = DetachedCriteria.forClass(SsmWebCommand.class);
            criteria.add(Restrictions.in("webcommandObjectId", ids));
            rows = getVoObjects(criteria, WebCommandBean.class, SsmWebCommand.class);
        }
        return rows;
    }

    /**
     * Two hops. The link rows for classification object id aOId give object ids. Those ids are
     * then filtered to SsmObjects rows with isActive = 1. Inactive objects are dropped, and the
     * result is an empty array when there are no links, which callers test before building an IN
     * restriction.
     */
    private Object[] getObjectByTypeId(int aInstanceId, int aOId) {
        List<SsmObjects> ssmObjects = new ArrayList<SsmObjects>();
        DetachedCriteria criteria = null;
        Map<String, Object> mParameter = new HashMap<String, Object>();
        mParameter.put(mClassifyObjectId, aOId);
        List<SsmClassificationObject> objs = getPoObjects(mParameter, SsmClassificationObject.class);
        Object[] ids = new Object[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            ids[i] = objs.get(i).getObjectId();
        }
        if (ids.length > 0) {
            criteria = DetachedCriteria.forClass(SsmObjects.class);
            criteria.add(Restrictions.in("objectId", ids));
            criteria.add(Restrictions.eq("isActive", 1));
            ssmObjects = getPoObjects(criteria);
        }

        Object[] rid = new Object[ssmObjects.size()];
        for (int i = 0; i < ssmObjects.size(); i++) {
            rid[i] = ssmObjects.get(i).getObjectId();
        }
        return rid;
    }

    /**
     * Three hops from objects to web command types. The link rows for the given object ids give
     * type ids. Association rows whose target is one of those types give associated type ids. Of
     * those, only types whose classificationTypeId is the IWebCommandObject name are kept.
     * Example: host object 7 linked to type H, where H is the target for web command type W and
     * service type S, returns only W. Each empty step returns early.
     */
    @Override
    public List<TypeBean> getWebCommandTypeByHosts(int instanceId, Integer[] ids) {
        List<TypeBean> rows = new ArrayList<TypeBean>();
        if (ids.length < 1) return rows;
        DetachedCriteria criteria, criteria2, criteria3;
        criteria = DetachedCriteria.forClass(SsmClassificationObject.class);
        criteria.add(Restrictions.in("objectId", ids));
        List<SsmClassificationObject> scos = getPoObjects(criteria);
        Object[] rid = new Object[scos.size()];
        for (int i = 0; i < scos.size(); i++) {
            rid[i] = scos.get(i).getClassifyObjectId();
            // Each type is looked up again only so that its name can be printed next to its id.
            TypeBean tt = getClassification(new Integer(rid[i].toString()));
            System.out.println("Type Id:" + tt.getClassificationName() + "." + rid[i]);
        }
        if (rid.length < 1) return rows;

        criteria2 = DetachedCriteria.forClass(SsmClassificationAssociated.class);
        criteria2.add(Restrictions.in("targetClassifyObjectId", rid));
        List<SsmClassificationAssociated> scas = getPoObjects(criteria2);
        Object[] tid = new Object[scas.size()];
        for (int i = 0; i < scas.size(); i++) {
            tid[i] = scas.get(i).getClassificationObjectId();
            TypeBean tt = getClassification(new Integer(tid[i].toString()));
            System.out.println("Associated Type Id:" + tt.getClassificationName() + "." + tid[i]);
        }
        if (tid.length < 1) return rows;

        criteria3 = DetachedCriteria.forClass(SsmClassifications.class);
        criteria3.add(Restrictions.in("classificationObjectId", tid));
        criteria3.add(Restrictions.eq(mClassificationTypeId, "com.velvera.ssm.model.server.IWebCommandObject"));
        rows = getVoObjects(criteria3, TypeBean.class, SsmClassifications.class);

        for (TypeBean row : rows) {
            System.out.println(">>" + row.getClassificationName());
        }
        return rows;
    }

    /**
     * Joins classifications to link rows on classifyObjectId for the given object ids, which are
     * inlined as an IN list by transferArrayToComma. Each result map is copied onto a TypeBean by
     * key, so the HQL aliases must match TypeBean property names. An object linked to two types
     * yields two beans.
     */
    @Override
    public List<TypeBean> getClassificationByObjectId(Integer... aHostObjectId) {
        List<TypeBean> typeList = new ArrayList<TypeBean>();
        String GET_HOST_TYPE_HQL = "select new Map(A.classificationId as classificationId,A.parentClassifyObjectId as parentClassifyObjectId,A.classificationTypeId as classificationTypeId,A.classificationName as classificationName,A.classificationObjectId as classificationObjectId,A.instanceId as instanceId) from SsmClassifications A ,SsmClassificationObject B where B.objectId in " + transferArrayToComma(aHostObjectId) + " and B.classifyObjectId=A.classificationObjectId ";
        List<Map<String, Object>> list = getSsmDao().find(GET_HOST_TYPE_HQL);
        for (Map<String, Object> map : list) {
            TypeBean typeBean = new TypeBean();
            SSMBeanUtils.setSSMBeanProperty(typeBean, map);
            typeList.add(typeBean);
        }
        return typeList;
    }

    /**
     * Maps each host object id, as a string, to whether any linked type name contains "nm_". A
     * true value is never downgraded. Example: host 5 linked to "base" then "nm_agent" becomes
     * false, then true. In the reverse order, the later row is skipped. Rows without a host id are
     * recorded under the empty key as false.
     */
    @Override
    public Map<String, Boolean> hasNMByObjectIds(Integer... aHostObjectId) {
        Map<String, Boolean> nmMap = new HashMap<String, Boolean>();
        String GET_HOST_TYPE_HQL = "select new Map(A.classificationName as classificationName,B.objectId as hostObjectId) from SsmClassifications A ,SsmClassificationObject B where B.objectId in " + transferArrayToComma(aHostObjectId) + " and B.classifyObjectId=A.classificationObjectId ";
        List<Map<String, Object>> list = getSsmDao().find(GET_HOST_TYPE_HQL);
        for (Map<String, Object> map : list) {
            logger.debug("hostObjectId={}", map.get("hostObjectId"));
            logger.debug("classificationName={}", map.get("classificationName"));
            if (map.get("hostObjectId") == null) {
                nmMap.put("", false);
                continue;
            }
            String hostObjectId = map.get("hostObjectId").toString();
            String classficationName = map.get("classificationName") == null ? "" : map.get("classificationName").toString();
            if (nmMap.get(hostObjectId) != null && nmMap.get(hostObjectId)) {
                continue;
            }
            nmMap.put(hostObjectId, (classficationName.contains("nm_") ? true : false));
        }
        return nmMap;

    }

    /**
     * Renders values as an HQL IN list with a leading space. Strings are wrapped in single quotes
     * and other values are appended via toString. For example, [3, 8] gives " (3,8)" and ["x"]
     * gives " ('x')".
     */
    private String transferArrayToComma(Object[] list) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        builder.append(" (");
        for (Object object : list) {
            if (count > 0)
                builder.append(",");
            if (object instanceof String)
                builder.append("'");
            builder.append(object);
            if (object instanceof String)
                builder.append("'");
            count++;
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Exact, case-sensitive name match against every type linked to this object, using the join in
     * getClassificationByObjectId.
     */
    @Override
    public boolean containHostType(int aHostObjectId, String classificationName) {
        List<TypeBean> list = getClassificationByObjectId(aHostObjectId);
        for (TypeBean typeBean : list) {
            if (typeBean.getClassificationName().equals(classificationName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps model type names to the objecttypeId codes that getObjectId filters on in bindConcrete.
     * Type names missing from the map are skipped by the first bindConcrete loop. The contact
     * entry is keyed by a literal name because that interface is not imported here.
     */
    private static final Map<String, Integer> TYPE_MAP;

    static {
        TYPE_MAP = new HashMap<String, Integer>();
        TYPE_MAP.put(IHostObject.class.getCanonicalName(), 1);
        TYPE_MAP.put(IServiceObject.class.getCanonicalName(), 2);
        TYPE_MAP.put("com.velvera.ssm.model.server.IContactObject", 10);
        TYPE_MAP.put(IWebCommandObject.class.getCanonicalName(), 102);
    }


}
