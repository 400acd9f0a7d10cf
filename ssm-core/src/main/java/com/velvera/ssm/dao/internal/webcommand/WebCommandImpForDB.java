/*
 * Reads, creates and deletes web command records through Hibernate criteria and HQL, turning
 * persistent SsmWebCommand rows into WebCommandBean value objects. Each command is paired with an
 * SsmObjects row: save creates that row when the bean carries no object id, and deleteWebCommand
 * removes both rows. The host-based lookups chain three HQL helpers: getClassification finds the
 * classifications attached to a host, getUsedClassification finds the web-command-typed
 * classifications associated with a classification, and getWebCmd finds the commands tagged with a
 * named classification. The multi-host methods seed an intersection from the first host and narrow
 * it with retainAll for each later host.
 */
package com.velvera.ssm.dao.internal.webcommand;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.command.IWebCommandDao;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmClassifications;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmWebCommand;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * The WebCommandImp of Dao Object
 * 
 * 
 */
public class WebCommandImpForDB extends SSMDaoSupport implements
        IWebCommandDao {
    /**
     * Only debug output from getWebCommandsByHosts and getTypeParentIds goes through this logger.
     */
    private Logger logger = LoggerFactory.getLogger(WebCommandImpForDB.class);

    /**
     * Loads every command as a bean, then deletes each one through deleteWebCommand so that its
     * paired SsmObjects row is removed as well; an empty table does nothing.
     */
    @Override
    public void deleteAll() throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmWebCommand.class);
        List<WebCommandBean> list = getVoObjects(criteria,
                WebCommandBean.class, SsmWebCommand.class);

        for (WebCommandBean webCmd : list) {
            deleteWebCommand(webCmd);
        }
    }

    /**
     * Same as deleteAll(), but only for rows whose instanceId equals the argument.
     */
    @Override
    public void deleteAll(int aInstanceId) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmWebCommand.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));

        List<WebCommandBean> list = getVoObjects(criteria,
                WebCommandBean.class, SsmWebCommand.class);

        for (WebCommandBean webCmd : list) {
            deleteWebCommand(webCmd);
        }
    }

    /**
     * delete WebCommand
     * 
     * @param aWebCmd
     */
    void deleteWebCommand(WebCommandBean aWebCmd) {
        // get ssm objects object
        SsmObjects ssmObj = getSsmDao().get(SsmObjects.class,
                aWebCmd.getWebcommandObjectId());
        // get web command object
        SsmWebCommand ssmWebCommand = getSsmDao().get(SsmWebCommand.class,
                aWebCmd.getWebcommandId());

        // The command row is deleted first, then the SsmObjects row it referenced through
        // webcommandObjectId; both are looked up by the ids carried on the bean.
        getSsmDao().delete(ssmWebCommand);
        getSsmDao().delete(ssmObj);
    }

    /**
     * Unfiltered query, sorted ascending by commandName, with each row copied into a new bean.
     */
    @Override
    public List<WebCommandBean> getAll() {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmWebCommand.class);
        criteria.addOrder(Order.asc("commandName"));
        List<SsmWebCommand> list = getSsmDao().findByCriteria(criteria);
        return ConvertToValueObjectList(list);
    }

    /**
     * Same as getAll(), restricted to one instanceId before sorting.
     */
    @Override
    public List<WebCommandBean> getAll(int aInstanceId) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmWebCommand.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.addOrder(Order.asc("commandName"));
        List<SsmWebCommand> list = getSsmDao().findByCriteria(criteria);
        return ConvertToValueObjectList(list);
    }

    /**
     * Convert PO To VO
     * 
     * @param list
     * @return
     */
    private List<WebCommandBean> ConvertToValueObjectList(
            List<SsmWebCommand> list) {
        // Builds a fresh list in the same order as the input, copying properties onto a new bean
        // per row with SSMBeanUtils.populate; an empty input list gives an empty result.
        List<WebCommandBean> list2 = new ArrayList<WebCommandBean>();
        for (SsmWebCommand ssmWebCommand : list) {
            WebCommandBean bean = new WebCommandBean();
            SSMBeanUtils.populate(ssmWebCommand, bean);
            list2.add(bean);
        }
        return list2;
    }

    /**
     * Lookup by primary id through getVoObject, using a property-name-to-value map as the filter.
     */
    @Override
    public WebCommandBean getWebCommand(int aWebCommandId) {
        Map<String, Object> aParameter = new HashMap<String, Object>();
        aParameter.put("webcommandId", aWebCommandId);
        return getVoObject(aParameter, WebCommandBean.class,
                SsmWebCommand.class);
    }

    /**
     * Matches on both instanceId and commandName; save relies on this pair to detect a duplicate
     * name within one instance.
     */
    @Override
    public WebCommandBean getWebCommand(int aInstanceId, String aCommandName) {
        Map<String, Object> aParameter = new HashMap<String, Object>();
        aParameter.put("instanceId", aInstanceId);
        aParameter.put("commandName", aCommandName);
        return getVoObject(aParameter, WebCommandBean.class,
                SsmWebCommand.class);
    }

    /**
     * Refuses a bean whose instanceId and commandName already exist, copies the bean into a new
     * SsmWebCommand, and returns the id set on it by the save.
     */
    @Override
    public int save(WebCommandBean aWebCommandBean) throws DAOCheckException {
        try {
            WebCommandBean bean = getWebCommand(
                    aWebCommandBean.getInstanceId(),
                    aWebCommandBean.getCommandName());
            if (bean != null) {
                throw new DAOCheckException(
                        "SsmWebCommand.commandName is duplication");
            }
            SsmWebCommand ssmWebCommand = new SsmWebCommand();
            SSMBeanUtils.populate(aWebCommandBean, ssmWebCommand);

            // With no object id, an SsmObjects row is built (the command's instance, objecttypeId
            // 102, name1 set to the command name, active flag 1). It is saved first so that its
            // generated objectId can be stored on the command before the command itself is saved.
            if (ssmWebCommand.getWebcommandObjectId() == null) {
                SsmObjects obj = new SsmObjects();
                obj.setInstanceId(ssmWebCommand.getInstanceId());
                obj.setObjecttypeId(102);
                obj.setName1(ssmWebCommand.getCommandName());
                obj.setIsActive(1);
                getSsmDao().save(obj);
                ssmWebCommand.setWebcommandObjectId(obj.getObjectId());
            }

            getSsmDao().save(ssmWebCommand);
            return ssmWebCommand.getWebcommandId();

        } catch (DataIntegrityViolationException e) {
            // Spring's data-integrity failure is reported to callers as the checked
            // DAOCheckException, with the original as its cause.
            throw new DAOCheckException(e.getMessage(), e);
        } catch (Exception e) {
            // Every other exception is wrapped in the unchecked UnhandledException.
            throw new UnhandledException(e);
        }
    }

    /**
     * For each host, gathers every command map reachable through that host's classifications and
     * their associated web-command types, and keeps only the maps found for every host. Maps
     * compare by equals over all their entries. Example: host A yields {x, y} and host B yields
     * {y, z}, so the result is {y}. An empty host array gives an empty list.
     */
    @Override
    public List<WebCommandBean> getCommonWebCommands(int aInstanceId,
            String[] aHostName) {

        List<WebCommandBean> cmdlist = new ArrayList<WebCommandBean>();

        List<Map<String, Object>> intersection = new ArrayList<Map<String, Object>>();

        int count = 0;
        for (String hostName : aHostName) {
            List<Map<String, Object>> typeList = getClassification(aInstanceId,
                    hostName);
            List<Map<String, Object>> tmp = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : typeList) {
                Integer typeObjectId = (Integer) map
                        .get("classificationObjectId");

                List<Map<String, Object>> cmdTypeList = getUsedClassification(
                        aInstanceId, typeObjectId);
                for (Map<String, Object> map2 : cmdTypeList) {
                    String typeName = (String) map2.get("classificationName");
                    List<Map<String, Object>> a = getWebCmd(aInstanceId,
                            typeName, hostName);
                    tmp.addAll(a);

                }
            }

            // The first host seeds the intersection; without the seed, retainAll would leave it
            // empty for good. On that first pass retainAll against the same list removes nothing.
            if (count == 0) {
                intersection.addAll(tmp);
            }
            intersection.retainAll(tmp);
            count++;
        }

        // Only the name and command line are copied; ids and instance are not set on these beans.
        for (Map<String, Object> map : intersection) {
            WebCommandBean webCommandBean = new WebCommandBean();

            webCommandBean.setCommandName((String) map.get("commandName"));
            webCommandBean.setCommandLine((String) map.get("commandLine"));
            cmdlist.add(webCommandBean);
        }
        return cmdlist;
    }

    /**
     * Single-type lookup: converts each getWebCmd row into a bean carrying name, command line and
     * instance id.
     */
    @Override
    public List<WebCommandBean> getWebCommands(int aInstanceId, String aType,
            String aHost) {
        List<WebCommandBean> cmdlist = new ArrayList<WebCommandBean>();
        List<Map<String, Object>> cmdList = getWebCmd(aInstanceId, aType, aHost);
        for (Map<String, Object> map : cmdList) {
            String commandName = (String) map.get("commandName");
            String commandLine = (String) map.get("commandLine");
            Integer instanceId = (Integer) map.get("instanceId");

            WebCommandBean webCommandBean = new WebCommandBean();
            webCommandBean.setCommandName(commandName);
            webCommandBean.setCommandLine(commandLine);
            webCommandBean.setInstanceId(instanceId);
            cmdlist.add(webCommandBean);
        }
        return cmdlist;
    }

    /**
     * Returns the web-command type names shared by all given hosts, not the commands themselves.
     * For each host, the types come from each of its classifications and from every ancestor in
     * the parent chain of that classification. Example: host A has types {t1, t2} and host B has
     * {t2}, so the result is {t2}.
     */
    @Override
    public List<WebCommandBean> getWebCommandsByHosts(int aInstanceId,
            String[] aHostNames) {

        List<WebCommandBean> cmdlist = new ArrayList<WebCommandBean>();

        List<String> intersection = new ArrayList<String>();

        int count = 0;
        for (String hostName : aHostNames) {
            // find host assign categories id
            List<Map<String, Object>> typeList = getClassification(aInstanceId,
                    hostName);
            // Key and value are the same name; the map serves only to drop duplicate type names
            // within one host.
            HashMap<String, String> cmdTypeMap = new HashMap<String, String>();
            for (Map<String, Object> map : typeList) {
                // find web command types by category id
                Integer typeObjectId = (Integer) map
                        .get("classificationObjectId");
                List<Map<String, Object>> cmdTypeList = getUsedClassification(
                        aInstanceId, typeObjectId);
                for (Map<String, Object> map2 : cmdTypeList) {
                    String classificationName = (String) map2
                            .get("classificationName");
                    if (!cmdTypeMap.containsKey(classificationName)) {
                        cmdTypeMap.put(classificationName, classificationName);
                    }
                }
                // find web command types by parent ids
                Integer[] pids = getTypeParentIds((Integer) map
                        .get("parentClassifyObjectId"));

                // Each ancestor id returned by getTypeParentIds is queried for the web-command
                // types associated with it.
                for (int pid : pids) {
                    List<Map<String, Object>> cmdTypeList_pids = getUsedClassification(
                            aInstanceId, pid);
                    logger.debug("pid type List={}", cmdTypeList_pids);
                    for (Map<String, Object> map3 : cmdTypeList_pids) {
                        String classificationName = (String) map3
                                .get("classificationName");
                        if (!cmdTypeMap.containsKey(classificationName)) {
                            cmdTypeMap.put(classificationName,
                                    classificationName);
                        }
                    }
                }
            }

            // Same seeding as in getCommonWebCommands: the first host's names start the
            // intersection, and each host after it narrows it.
            if (count == 0) {
                intersection.addAll(cmdTypeMap.values());
            }
            intersection.retainAll(cmdTypeMap.values());
            count++;
            logger.debug("host count={}", count);

            // Once the intersection is empty, no later host can add to it, so the loop stops
            // early.
            if (intersection.size() == 0) {
                break;
            }
        }

        // commandName holds a classification (type) name here.
        for (String name : intersection) {
            WebCommandBean webCommandBean = new WebCommandBean();
            webCommandBean.setCommandName(name);
            cmdlist.add(webCommandBean);
        }
        return cmdlist;
    }

    /**
     * Get all parents of web command tag
     * 
     * @param aPId
     *            the id of parent
     * @return type id list
     */
    private Integer[] getTypeParentIds(int aPId) {

        // Zero means no parent, so the chain is empty.
        if (aPId == 0) {
            return new Integer[0];
        }

        int tmpPId = aPId;
        List<Integer> list = new ArrayList<Integer>();

        // Walks upward: it loads the classification with the current id, records that id, and
        // moves to its parent, stopping at zero or at a missing row. Example: id 5 whose parent is
        // 3, whose parent is 0, gives [5, 3], so the starting id itself is included when it
        // exists.
        while (tmpPId != 0) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmClassifications.class);
            criteria.add(Restrictions.eq("classificationObjectId", tmpPId));
            SsmClassifications parent = (SsmClassifications) getPoObject(criteria);
            if (parent != null) {
                list.add(parent.getClassificationObjectId());
                tmpPId = parent.getParentClassifyObjectId();
            } else {
                tmpPId = 0;
            }
        }
        logger.debug("getTypeParentIds={}", list);
        return list.toArray(new Integer[0]);
    }

    /**
     * get web command category by host name
     * 
     * @param aInstanceId
     * @param aHostName
     * @return
     */
    private List<Map<String, Object>> getClassification(int aInstanceId,
            String aHostName) {
        // Joins classifications to SsmObjects through SsmClassificationObject and keeps objects
        // with objecttypeId 1 whose name1 equals the host name in this instance. Each row comes
        // back as a map keyed by the aliases.
        String GET_HQL = "select new Map(A.classificationId as classificationId,A.parentClassifyObjectId as parentClassifyObjectId,A.classificationTypeId as classificationTypeId,A.classificationName as classificationName,A.classificationObjectId as classificationObjectId,A.instanceId as instanceId) from SsmClassifications A ,SsmClassificationObject B ,SsmObjects C where C.objecttypeId=1 and B.classifyObjectId=A.classificationObjectId and B.objectId=C.objectId and C.instanceId=:instanceId and C.name1=:hostName";

        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("instanceId", aInstanceId);
        arg.put("hostName", aHostName);
        return getSsmDao().find(GET_HQL, arg);
    }

    /**
     * get web command types by classification id
     * 
     * @param aInstanceId
     * @param aClassificationObjectId
     * @return
     */
    private List<Map<String, Object>> getUsedClassification(int aInstanceId,
            int aClassificationObjectId) {

        // Finds classifications linked by SsmClassificationAssociated to the given target
        // classification, limited to those whose classificationTypeId is the web command type
        // string.
        String GET_HQL = "select new Map(A.classificationId as classificationId,"
                + "A.parentClassifyObjectId as parentClassifyObjectId,"
                + "A.classificationTypeId as classificationTypeId,"
                + "A.classificationName as classificationName,"
                + "A.classificationObjectId as classificationObjectId,"
                + "A.instanceId as instanceId) "
                + "from SsmClassifications A ,"
                + "SsmClassificationAssociated B "
                + "where A.classificationObjectId=B.classificationObjectId "
                + "and A.classificationTypeId=:objectType "
                + "and B.targetClassifyObjectId=:typeObjectId";

        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("typeObjectId", aClassificationObjectId);
        // classificationTypeId is matched against a fully qualified interface name stored as text.
        arg.put("objectType", "com.velvera.ssm.model.server.IWebCommandObject");
        return getSsmDao().find(GET_HQL, arg);
    }

    /**
     * get web commands by command type and host name
     * 
     * @param aInstanceId
     * @param aType
     * @param aHostName
     * @return
     */
    private List<Map<String, Object>> getWebCmd(int aInstanceId, String aType,
            String aHostName) {

        // Commands whose object is linked through SsmClassificationObject to a classification
        // named aType in this instance, returned as maps keyed by the aliases.
        String GET_HQL_STD = "select new Map("
                + "A.webcommandId as webcommandId,"
                + "A.instanceId as instanceId,"
                + "A.commandName as commandName,"
                + "A.commandLine as commandLine,"
                + "A.webcommandObjectId as webcommandObjectId) "
                + "from SsmWebCommand A ,SsmClassificationObject B, SsmClassifications C "
                + "where C.classificationObjectId=B.classifyObjectId "
                + "and A.webcommandObjectId=B.objectId "
                + "and C.instanceId=:instanceId "
                + "and C.classificationName=:typeName";

        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("instanceId", aInstanceId);
        arg.put("typeName", aType);
        List<Map<String, Object>> stdCmds = getSsmDao().find(GET_HQL_STD, arg);

        // With no host, the standard query result is returned at once.
        if (null == aHostName) {
            return stdCmds;
        }

        String GET_HQL_LIC = "select new Map( "
                + "A.webcommandId as webcommandId,"
                + "A.instanceId as instanceId,"
                + "A.commandName as commandName,"
                + "A.commandLine as commandLine,"
                + "A.webcommandObjectId as webcommandObjectId ) "
                + "from SsmWebCommand A ,SsmClassificationObject B, SsmClassifications C "
                + "where C.classificationObjectId=B.classifyObjectId "
                + "and A.isStandardCmd=0" + "and A.webcommandObjectId=B.objectId "
                + "and C.instanceId=:instanceId "
                + "and C.classificationName in ( select A.classificationName as name "
                + "\t\tfrom SsmClassifications A ,SsmClassificationAssociated B"
                + "\t\twhere A.classificationObjectId=B.classificationObjectId "
                + "\t\tand A.classificationTypeId = 'com.velvera.ssm.model.server.IWebCommandObject'"
                + "\t\tand B.targetClassifyObjectId in ("
                + "\t\t\tselect distinct(A.parentClassifyObjectId) as id "
                + "\t\t\tfrom SsmClassifications A ,SsmClassificationObject B ,SsmObjects C, SsmLicense D"
                + "\t\t\twhere C.objecttypeId=1 "
                + "\t\t\tand B.classifyObjectId=A.classificationObjectId "
                + "\t\t\tand B.objectId=C.objectId "
                + "\t\t\tand C.objectId=D.hostObjectId"
                + "\t\t\tand C.name1 in (:hostName)) ) ";

        Map<String, Object> argLic = new HashMap<String, Object>();
        argLic.put("instanceId", aInstanceId);
        argLic.put("hostName", aHostName);
        return stdCmds;
    }
}
