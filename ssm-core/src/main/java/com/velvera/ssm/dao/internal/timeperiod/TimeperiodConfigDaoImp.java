/*
 * Stores and reads timeperiod definitions for an instance, keeping three places in step: the
 * server model reached through a ServerModelContextAdapter, the SsmObjects row that supplies the
 * numeric id, and the config-file row whose text content holds the definition. Each add, update
 * and delete also writes a change-log entry with the definition text. Reads go straight to
 * config-file rows, parse their content into a TimeperiodConfigImp and copy the row's objectId in
 * as the id. Write methods come in pairs: one creates an adapter for the instance, delegates to
 * the adapter overload and calls clearDirty in finally. The other works on an adapter the caller
 * supplies, so several edits can share one model.
 */
package com.velvera.ssm.dao.internal.timeperiod;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.objects.vo.SsmObjectsBean;
import com.velvera.ssm.dao.persistent.po.SsmConfigfiles;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeperiodConfigDaoImp extends BaseConfigDaoSupport implements ITimePeriodConfigDao {
    private final static String INSTANCE_ID = "instanceId";
    private static Logger logger = LoggerFactory.getLogger(TimeperiodConfigDaoImp.class);

    /**
     * Looks up the config-file row by object id and throws DAOCheckException of type
     * ObjectNotFound when there is none, so this method never returns null.
     */
    @Override
    public ITimeperiodConfig getTimperiodConfig(int aTimeperiodObjId) {
        IConfigDao configDao = getDaoFactory().getDaoObject(IConfigDao.class);
        SsmConfigfiles configFile = configDao.getConfigfile(aTimeperiodObjId);
        if (configFile == null) {
            throw new DAOCheckException("Can't find Timeperiod id=" + aTimeperiodObjId, ExceptionTypeEnum.ObjectNotFound);
        }
        ITimeperiodConfig tpConfig = toTimperiodConfig(configFile);
        // The id is what update and deleteInternal later use to address the SsmObjects and config
        // rows, so every read path sets it here.
        tpConfig.setId(configFile.getObjectId()); //add monitor_obj ID
        return tpConfig;
    }

    /**
     * Looks up the row by instance, the timeperiod config type name and the timeperiod name, with
     * the same not-found rule as the id lookup.
     */
    @Override
    public ITimeperiodConfig getTimperiodConfig(String aTimeperiodName, int aInstanceId) {
        IConfigDao configDao = getDaoFactory().getDaoObject(IConfigDao.class);
        String typeName = ObjectTypeEnum.timeperiod.getName();
        SsmConfigfiles configFile = configDao.getConfigfile(aInstanceId, typeName, aTimeperiodName);
        if (configFile == null) {
            throw new DAOCheckException("Can't find Timeperiod name=" + aTimeperiodName, ExceptionTypeEnum.ObjectNotFound);
        }
        ITimeperiodConfig tpConfig = toTimperiodConfig(configFile);
        tpConfig.setId(configFile.getObjectId()); //add monitor_obj ID
        return tpConfig;
    }

    /**
     * Resolves a policy's schedule period name to a timeperiod in the given instance. It returns
     * null when the policy has no schedule period, but a name that matches no row throws from the
     * name lookup.
     */
    @Override
    public ITimeperiodConfig getTimperiodConfig(int aPolicyObjId, int aInstanceId) {
        IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
        PolicyBean pb = policyDao.get(aPolicyObjId);
        if (pb.getSchedulePeriod() != null) {
            ITimeperiodConfig tp = getTimperiodConfig(pb.getSchedulePeriod(), aInstanceId);
            return tp;
        }
        return null;
    }

    /**
     * Types are stored as text in name2, so aType is compared through String.valueOf. Rows whose
     * objectId is -1 are left out. Each returned config carries the objectId of its row as its
     * id.
     */
    @Override
    public List<ITimeperiodConfig> listTimperiods(int aType, int aInstanceId) {
        List<ITimeperiodConfig> returnList = new ArrayList<>();
        DetachedCriteria c = DetachedCriteria.forClass(SsmConfigfiles.class);
        c.add(Restrictions.eq("instanceId", aInstanceId));
        c.add(Restrictions.eq("configType", ObjectTypeEnum.timeperiod.getName()));
        c.add(Restrictions.eq("name2", String.valueOf(aType)));
        c.add(Restrictions.ne("objectId", -1));
        // When no row matches, the loop does not run and an empty list is returned.
        List<SsmConfigfiles> cfgs = getSsmDao().findByCriteria(c);
        for (SsmConfigfiles ssmCfgBean : cfgs) {
            ITimeperiodConfig tpCfg = this.toTimperiodConfig(ssmCfgBean);
            tpCfg.setId(ssmCfgBean.getObjectId()); //add monitor_obj ID
            returnList.add(tpCfg);
        }
        return returnList;
    }

    /**
     * Any failure, including one from createAdapter, is rethrown as DAOCheckException naming the
     * timeperiod. clearDirty runs only if the adapter was created. The result is the new object id
     * from the adapter overload.
     */
    @Override
    public int save(ITimeperiodConfig aTimeperiodConfig, int aInstanceId) {
        String name = aTimeperiodConfig.getTimeperiodName();
        ServerModelContextAdapter adapter = null;
        int oid = -1;
        try {
            adapter = this.createAdapter(aInstanceId);
            oid = this.save(aTimeperiodConfig, aInstanceId, adapter);

        } catch (Exception ex) {
            throw new DAOCheckException("Cannot save timeperiod '" + name + "'.", ex);
        } finally {
            if (null != adapter) {
                adapter.clearDirty();
            }
        }
        return oid;
    }

    /**
     * Builds definition lines as key, two spaces, value, with alias equal to the name. For name
     * "workhours" and type 1 the lines are "timeperiod_name  workhours", "alias  workhours" and
     * "timeperiod_type  1", followed by the schedule lines.
     */
    @Override
    public int save(String aName, int aInstanceId, int aMType, SchedulePeriod aSchedulePeriod) {
        ArrayList<String> configArr = new ArrayList<String>();
        configArr.add("timeperiod_name  " + aName);
        configArr.add("alias  " + aName);
        configArr.add("timeperiod_type  " + aMType);
        // Schedule lines are appended only when the list has entries and its first array entry is
        // non-empty; otherwise the definition holds just the header lines.
        if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
            configArr.addAll(aSchedulePeriod.toStringList());
        }
        String[] ss = configArr.stream().toArray(String[]::new);
        TimeperiodConfigImp timeperiodConfig = new TimeperiodConfigImp(ss);
        return this.save(timeperiodConfig, aInstanceId);
    }

    /**
     * Builds the same lines as the typed overload but without a timeperiod_type line, then saves
     * through a new adapter.
     */
    @Override
    public int save(String aName, int aInstanceId, String aUse, SchedulePeriod aSchedulePeriod) {
        ArrayList<String> configArr = new ArrayList<String>();
        configArr.add("timeperiod_name  " + aName);
        configArr.add("alias  " + aName);
        if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
            configArr.addAll(aSchedulePeriod.toStringList());
        }
        String[] ss = configArr.stream().toArray(String[]::new);
        TimeperiodConfigImp timeperiodConfig = new TimeperiodConfigImp(ss);
        return this.save(timeperiodConfig, aInstanceId);
    }


    /**
     * The order of steps matters. The model add comes first, then the SsmObjects insert produces
     * the id. That id is set on both the model object and the caller's config. Only then is the
     * config-file row written from the model's config, followed by the change log. Any exception
     * is wrapped in DAOCheckException.
     */
    @Override
    public int save(ITimeperiodConfig aTimeperiodConfig, int aInstanceId, ServerModelContextAdapter aAdapter) {
        String name = aTimeperiodConfig.getTimeperiodName();
        int oid = -1;
        try {
            aAdapter.addTimeperiod(aTimeperiodConfig);
            SsmObjectsBean tObj = new SsmObjectsBean();
            tObj.setInstanceId(aInstanceId);
            tObj.setObjecttypeId(9);
            tObj.setName1(aTimeperiodConfig.getTimeperiodName());
            // name2 holds the timeperiod type, which listTimperiods compares against
            // String.valueOf of its type argument.
            tObj.setName2(aTimeperiodConfig.getTimeperiodType());
            tObj.setIsActive(1);

            ISsmObjectsDao ssmObjDao = getDaoFactory().getDaoObject(ISsmObjectsDao.class);
            oid = ssmObjDao.save(tObj);

            // The model object is fetched back by key and given the new id before its config is
            // read for the config-file row.
            ITimeperiodObject timeperiodObject = aAdapter.getTimeperiod(aTimeperiodConfig.getKey());
            timeperiodObject.setId(oid);
            aTimeperiodConfig.setId(oid);

            ITimeperiodConfig newTimePeriofConfig = timeperiodObject.getConfig();
            this.getConfigDao().saveConfig(aInstanceId, newTimePeriofConfig, ModelOperationEnum.ADD);

            IChangeLogDao changeLogDao = this.getDaoFactory().getDaoObject(IChangeLogDao.class);
            changeLogDao.addChangeLog(oid, ModelOperationEnum.ADD.getValue(), aTimeperiodConfig.toFileString());

        } catch (Exception ex) {
            throw new DAOCheckException("Cannot save timeperiod '" + name + "'.", ex);
        }
        // Reached only when no step threw, so on failure the adapter is left as it was.
        aAdapter.clearDirty();
        return oid;
    }

    /**
     * Builds the typed definition lines, as the adapter-less typed overload does, and saves them
     * into the caller's adapter.
     */
    @Override
    public int save(String aName, int aInstanceId, int aMType, SchedulePeriod aSchedulePeriod, ServerModelContextAdapter aAdapter) {
        ArrayList<String> configArr = new ArrayList<String>();
        configArr.add("timeperiod_name  " + aName);
        configArr.add("alias  " + aName);
        configArr.add("timeperiod_type  " + aMType);
        if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
            configArr.addAll(aSchedulePeriod.toStringList());
        }
        String[] ss = configArr.stream().toArray(String[]::new);
        TimeperiodConfigImp timeperiodConfig = new TimeperiodConfigImp(ss);
        return this.save(timeperiodConfig, aInstanceId, aAdapter);
    }

    /**
     * Untyped form working on the caller's adapter; it also logs the schedule period at debug
     * level.
     */
    @Override
    public int save(String aName, int aInstanceId, String aUse, SchedulePeriod aSchedulePeriod, ServerModelContextAdapter aAdapter) {
        ArrayList<String> configArr = new ArrayList<String>();
        configArr.add("timeperiod_name  " + aName);
        configArr.add("alias  " + aName);
        if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
            configArr.addAll(aSchedulePeriod.toStringList());
        }
        String[] ss = configArr.stream().toArray(String[]::new);
        logger.debug(aSchedulePeriod.toString());
        TimeperiodConfigImp timeperiodConfig = new TimeperiodConfigImp(ss);
        return this.save(timeperiodConfig, aInstanceId, aAdapter);
    }

    /**
     * The config must already carry its id, as the getters set it. The returned id comes from the
     * adapter overload.
     */
    @Override
    public int update(ITimeperiodConfig aTimeperiodConfig, int aInstanceId) {
        String name = aTimeperiodConfig.getTimeperiodName();
        int oid = aTimeperiodConfig.getId();
        ServerModelContextAdapter adapter = null;
        try {
            adapter = this.createAdapter(aInstanceId);
            oid = this.update(aTimeperiodConfig, aInstanceId, adapter);

        } catch (Exception ex) {
            throw new DAOCheckException("Cannot update timeperiod '" + name + "'.", ex);
        } finally {
            if (null != adapter) {
                adapter.clearDirty();
            }
        }
        return oid;
    }

    /**
     * The model entry is found from the stored id through getObjectKey, and the update is applied
     * under the old timeperiod name. This lets a rename replace the entry. For example, id 42 held
     * as "night" and saved as "late" is updated from "night".
     */
    @Override
    public int update(ITimeperiodConfig aTimeperiodConfig, int aInstanceId, ServerModelContextAdapter aAdapter) {
        String name = aTimeperiodConfig.getTimeperiodName();
        int oid = aTimeperiodConfig.getId();
        try {
            String tpName = aAdapter.getObjectKey(oid);
            ITimeperiodConfig oldTpCfg = aAdapter.getTimeperiod(tpName).getConfig();
            aAdapter.updateTimeperiod(oldTpCfg.getTimeperiodName(), aTimeperiodConfig);

            SsmObjects tObj = this.getSsmDao().get(SsmObjects.class, oid);
            // When no SsmObjects row has this id, the row update is skipped, but the config-file
            // row and change log are still written.
            if (tObj != null) {
                tObj.setInstanceId(aInstanceId);
                tObj.setName1(name);
                tObj.setName2(aTimeperiodConfig.getTimeperiodType());
                this.getSsmDao().update(tObj);
            }
            // Re-read by the new key so the saved config-file row reflects what the model now
            // holds.
            ITimeperiodConfig newTimePeriofConfig = aAdapter.getTimeperiod(aTimeperiodConfig.getKey()).getConfig();
            this.getConfigDao().saveConfig(aInstanceId, newTimePeriofConfig, ModelOperationEnum.UPDATE);

            IChangeLogDao changeLogDao = this.getDaoFactory().getDaoObject(IChangeLogDao.class);
            changeLogDao.addChangeLog(oid, ModelOperationEnum.UPDATE.getValue(), aTimeperiodConfig.toFileString());
        } catch (Exception ex) {
            throw new DAOCheckException("Cannot u timeperiod '" + name + "'.", ex);
        } finally {
            // Runs in finally, so the adapter is cleared even when a step fails.
            aAdapter.clearDirty();
        }
        return oid;
    }

    /**
     * Returns 0 on success; every failure is thrown as DAOCheckException.
     */
    @Override
    public int delete(String aName, int aInstanceId) {
        ServerModelContextAdapter adapter = null;
        try {
            adapter = this.createAdapter(aInstanceId);
            this.delete(aName, aInstanceId, adapter);
        } catch (Exception ex) {
            throw new DAOCheckException("Cannot delete timeperiod '" + aName + "'.", ex);
        } finally {
            if (null != adapter) {
                adapter.clearDirty();
            }
        }
        return 0;
    }

    /**
     * The instance comes from the config-file row so that the adapter is built for the right
     * instance. The not-found check sits outside the try, so it keeps its ObjectNotFound type
     * rather than being wrapped.
     */
    @Override
    public int delete(int aTimeperiodObjId) {
        IConfigDao configDao = getDaoFactory().getDaoObject(IConfigDao.class);
        SsmConfigfiles configFile = configDao.getConfigfile(aTimeperiodObjId);
        if (configFile == null) {
            throw new DAOCheckException("Can't find Timeperiod id=" + aTimeperiodObjId, ExceptionTypeEnum.ObjectNotFound);
        }
        int iid = configFile.getInstanceId();
        ServerModelContextAdapter adapter = null;
        try {
            adapter = this.createAdapter(iid);
            this.delete(aTimeperiodObjId, adapter);
        } catch (Exception ex) {
            throw new DAOCheckException("Cannot delete timeperiod id:'" + aTimeperiodObjId + "'.", ex);
        } finally {
            if (null != adapter) {
                adapter.clearDirty();
            }
        }
        return 0;
    }

    /**
     * The name lookup throws ObjectNotFound when no row exists, before the model is touched.
     */
    public int delete(String aName, int aInstanceId, ServerModelContextAdapter aAdapter) {
        ITimeperiodConfig tpCfg = getTimperiodConfig(aName, aInstanceId);
        return deleteInternal(tpCfg, aAdapter);
    }

    public int delete(int aTimeperiodObjId, ServerModelContextAdapter aAdapter) {
        ITimeperiodConfig tpCfg = getTimperiodConfig(aTimeperiodObjId);
        return deleteInternal(tpCfg, aAdapter);
    }

    /**
     * Removes the model entry first. If that throws, it is rethrown as ObjectNotFound and no row
     * is touched. Then the config-file row is deleted, a change log holding the old definition
     * text is written, and finally the SsmObjects row with the same id is deleted.
     */
    private int deleteInternal(ITimeperiodConfig tpCfg, ServerModelContextAdapter aAdapter) {
        try {
            aAdapter.deleteTimeperiod(tpCfg.getTimeperiodName());
        } catch (Exception ex) {
            throw new DAOCheckException("Can't find timperiod name:" + tpCfg.getTimeperiodName(), ExceptionTypeEnum.ObjectNotFound, ex);
        }

        this.getConfigDao().delete(tpCfg.getId());

        IChangeLogDao changeLogDao = this.getDaoFactory().getDaoObject(IChangeLogDao.class);
        changeLogDao.addChangeLog(tpCfg.getId(), ModelOperationEnum.DELETE.getValue(), tpCfg.toFileString());

        SsmObjects ssmObj = this.getSsmDao().get(SsmObjects.class, tpCfg.getId());
        this.getSsmDao().delete(ssmObj);

        return 0;
    }

    /**
     * Returns null for every key.
     */
    @Override
    public String getCustomConfigProperty(String aKey) {
        return null;
    }

    /**
     * Returns null.
     */
    @Override
    public String[] getConfigProperties() {
        return null;
    }

    /**
     * Splits the stored content into attribute lines with StringUtil and builds the config from
     * them. The id is not set here, so each caller copies it from the row.
     */
    private ITimeperiodConfig toTimperiodConfig(SsmConfigfiles configFile) {
        String[] arr = StringUtil.convertObjectDefToAttributeArray(configFile.getContent());
        return new TimeperiodConfigImp(arr);
    }
}
