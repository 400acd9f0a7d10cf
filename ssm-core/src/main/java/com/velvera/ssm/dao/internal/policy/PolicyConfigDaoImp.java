/*
 * Keeps PT policies consistent across the policy DAO, the in-memory server model reached through a
 * ServerModelContextAdapter, the stored config rows and the change log. Each write method follows
 * the same path: it persists or checks the PolicyBean, creates an adapter for the bean's instance
 * id, builds or edits an IPTPolicyConfig, pushes it into the model, saves the config, then adds
 * change log entries. Policies that are not permanent own a schedule-period timeperiod config,
 * which is added, replaced or removed alongside the policy. The adapter's dirty state is cleared
 * in every finally block, and model or config failures are rethrown as DAOCheckException.
 */
package com.velvera.ssm.dao.internal.policy;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.HostgroupConfigImp;
import com.velvera.ssm.config.server.internal.PTPolicyConfigImp;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmPolicy;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IPTPolicyObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyConfigDaoImp extends BaseConfigDaoSupport implements IPolicyConfigDao{
  /**
   * Template that generated timeperiods inherit through their "use" line; the time period DAO also
   * receives it when a new non-permanent policy is saved.
   */
  private static final String GENERIC_PTPOLICY_TIMEPERIOD = "generic_ptpolicy_timeperiod";
  private static Logger logger = LoggerFactory
      .getLogger(PolicyConfigDaoImp.class);

  /**
   * Rejects an unknown policy object id with ObjectNotFound before anything changes. It then logs
   * the delete, removes the policy record, removes the policy from the model, removes any owned
   * timeperiod, and finally deletes the config row by the model object's id. pName is still null
   * in the wrapped error message if the failure happens before the policy lookup returns.
   */
  @Override
  public void delete(int aHostObjectId, int aPolicyObjectId) throws DAOCheckException {
    IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
    ServerModelContextAdapter adapter = null;
    String pName = null;
    SsmObjects ssmobj = getSsmDao().get(SsmObjects.class, aPolicyObjectId);
    if (null == ssmobj) {
      throw new DAOCheckException("Illegal Policy Id : '"
          + aPolicyObjectId + "'.",
          ExceptionTypeEnum.ObjectNotFound);
    }
    try {
      PolicyBean aPolicyBean =
          policyDao.find(ssmobj.getName1(), ssmobj.getName2());
      int iid = aPolicyBean.getInstanceId();
      pName = aPolicyBean.getPtpolicyName();
      IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
      changeLogDao.addChangeLog(aPolicyObjectId,
          ModelOperationEnum.DELETE.getValue(), null);
      policyDao.delete(aPolicyBean);

      adapter = createAdapter(iid);
      IPTPolicyObject ptpObj =
          adapter.getPTPolicy(adapter.getObjectKey(aPolicyObjectId));
      adapter.deletePTPolicy(ptpObj.getKey());

      // Only a non-permanent policy with a non-empty schedule period name owns a timeperiod that
      // must go with it.
      if(aPolicyBean.getPermanent()==0 && ! StringUtils.isEmpty(aPolicyBean.getSchedulePeriod())) {
        ITimePeriodConfigDao timeperiodCfgDao = getDaoFactory().getDaoObject(ITimePeriodConfigDao.class);
        timeperiodCfgDao.delete(aPolicyBean.getSchedulePeriod(),iid);
      }

      getConfigDao().delete(ptpObj.getId());
    } catch (Exception e) {
      throw new DAOCheckException("Cannot delete policy '" + pName + "'.", e);
    } finally {
      // adapter stays null when the failure happens before createAdapter, so there is nothing to
      // clear.
      if (null != adapter) {
        adapter.clearDirty();
      }
    }
  }

  @Override
  public PolicyBean find(String aHostName, String aName) throws DAOCheckException {
    return getDaoFactory().getDaoObject(IPolicyDao.class).find(aHostName, aName);
  }

  @Override
  public List<PolicyBean> getPolicys(int aObjectId)
      throws DAOCheckException {
    return getDaoFactory().getDaoObject(IPolicyDao.class).getPolicys(aObjectId);
  }

  /**
   * Resolves the object id to its model key and tries a host config first, then a hostgroup
   * config. It returns null when neither type is registered under that key.
   */
  private IRootConfig getRootConfig(ServerModelContextAdapter adapter, int aObjectId) {
    IRootConfig cfg = null;
    String key = adapter.getObjectKey(aObjectId);
    cfg = adapter.getConfigContext().getConfig(IHostConfig.class, key);
    if (null == cfg) {
      cfg = adapter.getConfigContext().getConfig(IHostgroupConfig.class, key);
    }
    return cfg;    
  }

  /**
   * The policy DAO save assigns the policy object id, which is read back from the bean afterwards.
   * That id is the return value and the change log key.
   */
  @Override
  public int save(int aHostObjectId, PolicyBean aPolicyBean, ConfigBean aConfigBean)
      throws DAOCheckException {
    int iid = aPolicyBean.getInstanceId();
    String name = aPolicyBean.getPtpolicyName();
    int pOId = -1;
    ServerModelContextAdapter adapter = null;
    try {
      aPolicyBean.setRelatedObjectId(aHostObjectId);
      getDaoFactory().getDaoObject(IPolicyDao.class).save(aPolicyBean);
      pOId = aPolicyBean.getPolicyObjectId();
      adapter = createAdapter(iid);
      IRootConfig cfg = getRootConfig(adapter,aHostObjectId);

      IPTPolicyConfig ptPolicyConfig= new PTPolicyConfigImp();
      // "use" is copied and marked as present in the source only when the config bean supplies a
      // non-empty value.
      if(!StringUtils.isEmpty(aConfigBean.getUse())) {
        ptPolicyConfig.setUse(aConfigBean.getUse());
        ptPolicyConfig.getPropertiesInSource().add("use");
      }
      ptPolicyConfig.setAbsolutePath(aConfigBean.getOutputPath());
      // This is an exact class comparison, so every config that is not precisely
      // HostgroupConfigImp is bound by host name.
      if(cfg.getClass() == HostgroupConfigImp.class){
        ptPolicyConfig.setHostgroupName(cfg.getName1());
      } else {
        ptPolicyConfig.setHostName(cfg.getName1());       
      }
      ptPolicyConfig = ConverterUtils.convertToPolicyConfig(ptPolicyConfig,aPolicyBean);
      // Config bean keys are mapped to config variable names, and keys with no mapping are
      // skipped. Only the mapped properties are marked as present in the source.
      for(String key : aConfigBean.getKeys()) {
        String property= getMappingConfigVarName(key);
        if(property!=null) {
          ptPolicyConfig.getPropertiesInSource().add(property);
        }
      }
      // "use" and "nmpolicy_id" are marked for every new policy. The id starts as "-1" until
      // updateNMPolicyId stores a real value.
      ptPolicyConfig.getPropertiesInSource().add("use");
      ptPolicyConfig.getPropertiesInSource().add("nmpolicy_id");
      ptPolicyConfig.setNmpolicyId("-1");
      adapter.addPTPolicy(ptPolicyConfig);
      logger.debug("ptPolicyConfig.toFileString()={}", ptPolicyConfig.toFileString());

      // The model is written to the database only after the policy is added to it. The change log
      // then stores the policy's file text.
      updateConfigToDB(iid, adapter);
      IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
      changeLogDao.addChangeLog(pOId,ModelOperationEnum.ADD.getValue(),ptPolicyConfig.toFileString());
    } catch (RuntimeException | ConfigDefinitionException
        | ConfigObjectNotFoundException e) {
      throw new DAOCheckException("Cannot save policy '" + name + "'.", e);
    } finally {
      if (null != adapter) {
        adapter.clearDirty();
      }
    }
    return pOId;

  }

  /**
   * Delegates with no SchedulePeriod. If the policy stays non-permanent or becomes non-permanent,
   * the Preconditions check in the full update throws IllegalArgumentException, which is caught
   * and wrapped as DAOCheckException.
   */
  @Override
  public int update(int aHostObjectId, PolicyBean aPolicyBean,ConfigBean aConfigBean)
      throws DAOCheckException {
    return update(aHostObjectId,aPolicyBean,null,aConfigBean);
    
  }

 


  @Override
  public String[] getConfigProperties() {
    return PTPolicyConfigImp.ALL_PROPERTIES;
  }

  /**
   * No custom properties exist for policies, so every key yields null.
   */
  @Override
  public String getCustomConfigProperty(String aKey) {
    return null;
  }

  /**
   * Writes the new id in three places: the SsmPolicy row, the model object and its config, and the
   * saved config row. The setter on the local bean is never persisted through the policy DAO.
   * Marking "nmpolicy_id" and calling updateConfigStrings makes the regenerated text include it
   * before the model entry under the existing key is replaced.
   */
  @Override
  public void updateNMPolicyId(int aHostObjectId, int aPolicyObjectId, int aNMPolicyId) throws DAOCheckException {
    PolicyBean policyBean = getDaoFactory().getDaoObject(IPolicyDao.class).get(aPolicyObjectId);
    policyBean.setNmpolicyId(aNMPolicyId);
    int iid = policyBean.getInstanceId();
    String name = policyBean.getPtpolicyName();
    int pOId = policyBean.getPolicyObjectId();
    ServerModelContextAdapter adapter = null;
    try {
      SsmPolicy ssmPolicy = getSsmDao().get(SsmPolicy.class, policyBean.getPolicyId());
      ssmPolicy.setNmpolicyId(aNMPolicyId);
      getSsmDao().save(ssmPolicy);     
      adapter = createAdapter(iid);
      String oldPolicyName = adapter.getObjectKey(pOId);
      IPTPolicyObject ptpolicyObj = adapter.getPTPolicy(oldPolicyName);
      ptpolicyObj.setNmpolicyId(aNMPolicyId);
      IPTPolicyConfig ptPolicyConfig = ptpolicyObj.getConfig();

      ptpolicyObj.setNmpolicyId(aNMPolicyId);
      ptPolicyConfig.getPropertiesInSource().add("nmpolicy_id");
      ptpolicyObj.updateConfigStrings();
      logger.debug("ptPolicyConfig.getExceptionAction()={}",
          ptPolicyConfig.getExceptionAction());
      adapter.updatePTPolicy(oldPolicyName,ptPolicyConfig);
      getConfigDao().saveConfig(iid,ptpolicyObj.getConfig(), ModelOperationEnum.UPDATE);
    } catch (Exception e) {
      throw new DAOCheckException("Cannot update policy '" + name + "'.", e);
    } finally {
      if (null != adapter) {
        adapter.clearDirty();
      }
    }

  }

  /**
   * A permanent policy (flag 1) drops any schedule period name, so no timeperiod is created. Any
   * other flag adds the "schedulePeriod" key so that its mapped property is marked as present in
   * the source.
   */
  @Override
  public int save(int aHostObjectId, PolicyBean aPolicyBean, SchedulePeriod aSchedulePeriod,
      ConfigBean aConfigBean) throws DAOCheckException {
    int iid = aPolicyBean.getInstanceId();
    String name = aPolicyBean.getPtpolicyName();
    int pOId = -1;
    ServerModelContextAdapter adapter = null;
    try {
      if(aPolicyBean.getPermanent()==1) {
        aPolicyBean.setSchedulePeriod(null);
      } else {
        aConfigBean.addKey("schedulePeriod");
      }
      logger.debug("aPolicyBean.getSchedulePeriod={}", aPolicyBean.getSchedulePeriod());
      aPolicyBean.setRelatedObjectId(aHostObjectId);
      getDaoFactory().getDaoObject(IPolicyDao.class).save(aPolicyBean);
      pOId = aPolicyBean.getPolicyObjectId();
      adapter = createAdapter(iid);
      IRootConfig cfg = getRootConfig(adapter,aHostObjectId);

      IPTPolicyConfig ptPolicyConfig = new PTPolicyConfigImp();
      if(!StringUtils.isEmpty(aConfigBean.getUse())) {
        ptPolicyConfig.setUse(aConfigBean.getUse());
        ptPolicyConfig.getPropertiesInSource().add("use");
      }
      ptPolicyConfig.setAbsolutePath(aConfigBean.getOutputPath());
      if(cfg.getClass() == HostgroupConfigImp.class){
        ptPolicyConfig.setHostgroupName(cfg.getName1());
      } else {
        ptPolicyConfig.setHostName(cfg.getName1());       
      }
      ptPolicyConfig = ConverterUtils.convertToPolicyConfig(ptPolicyConfig,aPolicyBean);

      for(String key : aConfigBean.getKeys()) {
        String property = this.getMappingConfigVarName(key);
        if(property != null) {
          ptPolicyConfig.getPropertiesInSource().add(property);
        }
      }

      // The timeperiod is saved through the adapter before the policy is added to the model, using
      // the policy's schedule period name and the generic template.
      if(aPolicyBean.getPermanent() == 0) {
        ITimePeriodConfigDao timeperiodCfgDao = getDaoFactory().getDaoObject(ITimePeriodConfigDao.class);
        timeperiodCfgDao.save(aPolicyBean.getSchedulePeriod(),iid,GENERIC_PTPOLICY_TIMEPERIOD, aSchedulePeriod, adapter);

      }
      ptPolicyConfig.getPropertiesInSource().add("use");
      ptPolicyConfig.getPropertiesInSource().add("nmpolicy_id");
      ptPolicyConfig.setNmpolicyId("-1");
      adapter.addPTPolicy(ptPolicyConfig);

      updateConfigToDB(iid, adapter);
      IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
      changeLogDao.addChangeLog(pOId,ModelOperationEnum.ADD.getValue(),ptPolicyConfig.toFileString());
    } catch (RuntimeException | ConfigDefinitionException
        | ConfigObjectNotFoundException e) {
      throw new DAOCheckException("Cannot save policy '" + name + "'.", e);
    } finally {
      if (null != adapter) {
        adapter.clearDirty();
      }
    }
    return pOId;
  }


  /**
   * Chooses the timeperiod action by comparing the model's current permanence with the bean's
   * flag. For example, a model that is permanent (1) with a bean flag of 0 means add; 0 then 1
   * means delete; 0 then 0 means update; 1 then 1 means no timeperiod work. The order is model
   * lookups, the policy DAO update, timeperiod changes, the policy model update, config saves,
   * then change logs.
   */
  @Override
  public int update(int aHostObjectId, PolicyBean aPolicyBean, SchedulePeriod aSchedulePeriod,
      ConfigBean aConfigBean) throws DAOCheckException {
   int iid = aPolicyBean.getInstanceId();
    String name = aPolicyBean.getPtpolicyName();
    int pOId = -1;         
    ServerModelContextAdapter adapter = null;
    // The existence check runs before the adapter is created, so an unknown id changes nothing.
    SsmObjects ssmobj = getSsmDao().get(SsmObjects.class, aPolicyBean.getPolicyObjectId());
    if (null == ssmobj) {
      throw new DAOCheckException("Illegal Policy Id : '"
          + aPolicyBean.getPolicyObjectId() + "'.",
          ExceptionTypeEnum.ObjectNotFound);
    }
    try {
      adapter = createAdapter(iid);
      pOId = aPolicyBean.getPolicyObjectId();
      // The old key is captured before the bean is applied. It is needed to replace the model
      // entry, while the config's own key is used later to re-read it.
      String oldPolicyName = adapter.getObjectKey(pOId);
      String tpName = aPolicyBean.getSchedulePeriod();
      IPTPolicyObject policyObj = adapter.getPTPolicy(oldPolicyName);

      boolean isAddTimePer=false,isDeletTimePer=false,isUpdateTimePer =false;
      int  permanent = policyObj.getPermanent()?1:0;
      if(permanent == 1 && aPolicyBean.getPermanent()==0) {
        isAddTimePer = true;
      } else if(permanent==0 && aPolicyBean.getPermanent()==1) {
        isDeletTimePer = true;
      } else if (permanent==0 && aPolicyBean.getPermanent()==0){
        isUpdateTimePer = true;
      }


      getDaoFactory().getDaoObject(IPolicyDao.class).update(aPolicyBean);

      ITimeperiodConfig tpCfg =null;
      int tpOid = -1;
      // The existing timeperiod config and its id are read from the policy now, because later
      // steps replace or delete that timeperiod in the model.
      if(isUpdateTimePer || isDeletTimePer) {
        tpCfg = policyObj.getSchedulePeriod().getConfig();
        tpOid = policyObj.getSchedulePeriod().getId();
      }
      // A new SsmObjects row supplies the timeperiod id. The config is then built from the
      // schedule period, added to the model and saved before the policy is edited.
      if(isAddTimePer) {
        Preconditions.checkArgument(aSchedulePeriod != null, "Schedule Period should not be null.");

        int oId= saveTimeperiodSsmObj(iid, tpName);
        aConfigBean.addKey("schedulePeriod");
        tpCfg = newTimeperiodCfg(aSchedulePeriod, tpName);
        tpCfg.setId(oId);
        adapter.addTimeperiod(tpCfg);
        getConfigDao().saveConfig(iid,tpCfg);
      }

      IRootConfig cfg = getRootConfig(adapter,aHostObjectId);
      IPTPolicyConfig ptPolicyConfig = policyObj.getConfig();

      if(!StringUtils.isEmpty(aConfigBean.getUse())) {
        ptPolicyConfig.setUse(aConfigBean.getUse());
        ptPolicyConfig.getPropertiesInSource().add("use");
      }
      ptPolicyConfig.setAbsolutePath(aConfigBean.getOutputPath());
      ptPolicyConfig = ConverterUtils.convertToPolicyConfig(ptPolicyConfig,
          aPolicyBean);
      if(cfg.getClass() == HostgroupConfigImp.class){
        ptPolicyConfig.setHostgroupName(cfg.getName1());
      } else {
        ptPolicyConfig.setHostName(cfg.getName1());       
      }
      for(String key : aConfigBean.getKeys()) {
        String property= getMappingConfigVarName(key);
        if(property!=null) {
          ptPolicyConfig.getPropertiesInSource().add(property);
        }
      }   

      // Switching to permanent clears the schedule period reference before the model update. The
      // timeperiod itself is removed only afterwards, once the policy no longer points to it.
      if(isDeletTimePer ) {
        ptPolicyConfig.setPermanent("1");
        ptPolicyConfig.setSchedulePeriod(null);
      }

      adapter.updatePTPolicy(oldPolicyName,ptPolicyConfig);     


      if(isDeletTimePer) {
        adapter.deleteTimeperiod(tpCfg.getTimeperiodName());
        getConfigDao().delete(tpOid);

      }

      // The replacement keeps the old timeperiod's id and is registered under the old timeperiod
      // name, so the saved row is updated in place. tpCfg is reassigned so that the change log
      // records the new text.
      if(isUpdateTimePer) {
        Preconditions.checkArgument(aSchedulePeriod != null, "Schedule Period should not be null.");

        logger.debug("tpCfg={}",tpCfg.toFileString());
        ITimeperiodConfig newTpCfg = newTimeperiodCfg(aSchedulePeriod, tpName);
        newTpCfg.setId(tpCfg.getId());
        adapter.updateTimeperiod(tpCfg.getTimeperiodName(), newTpCfg );
        getConfigDao().saveConfig(iid,newTpCfg,ModelOperationEnum.UPDATE);   
        tpCfg = newTpCfg;

      }

      // The config is re-read from the model under its current key, so the saved row matches what
      // the adapter holds.
      IPTPolicyConfig newPTPolicyConfig = adapter.getPTPolicy( ptPolicyConfig.getKey()).getConfig();
      getConfigDao().saveConfig(iid,newPTPolicyConfig,ModelOperationEnum.UPDATE);   

      // Timeperiod add and update entries are logged before the policy update. A delete entry
      // comes after it, uses the old timeperiod config, and is followed by removal of the
      // timeperiod's SsmObjects row.
      IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
      if(isAddTimePer) {
        changeLogDao.addChangeLog(tpCfg.getId(),ModelOperationEnum.ADD.getValue(),tpCfg.toFileString());        
      }
      if(isUpdateTimePer) {
        changeLogDao.addChangeLog(tpCfg.getId(),ModelOperationEnum.UPDATE.getValue(),tpCfg.toFileString());  
      }
      changeLogDao.addChangeLog(pOId,ModelOperationEnum.UPDATE.getValue(),ptPolicyConfig.toFileString());
      if(isDeletTimePer) {
        changeLogDao.addChangeLog(tpCfg.getId(),ModelOperationEnum.DELETE.getValue(),tpCfg.toFileString());
        SsmObjects ssmObj =  getSsmDao().get(SsmObjects.class, tpCfg.getId());
        getSsmDao().delete(ssmObj);
      }

    } catch (RuntimeException | ConfigDefinitionException
        | ConfigObjectNotFoundException e) {
      throw new DAOCheckException("Cannot update policy '" + name + "'.", e);
    }
    finally {
      if (null != adapter) {
        adapter.clearDirty();
      }
    }
    return pOId;
  }

  /**
   * Builds timeperiod config lines as directive, two spaces, value. For a tpName of "tp1" the
   * lines are "name  tp1", "timeperiod_name  tp1", "alias  tp1" and "use
   * generic_ptpolicy_timeperiod", followed by the schedule period's own lines.
   */
  private ITimeperiodConfig newTimeperiodCfg(SchedulePeriod aSchedulePeriod, String tpName) {
    ArrayList<String> configArr = new ArrayList<String>();
    configArr.add("name  " +tpName);
    configArr.add("timeperiod_name  " +tpName);
    configArr.add("alias  " +tpName);
    configArr.add("use  " +GENERIC_PTPOLICY_TIMEPERIOD);
    configArr.addAll(aSchedulePeriod.toStringList());
    return new TimeperiodConfigImp(configArr.toArray(new String[0]));
  }

  /**
   * Creates an active object row for the timeperiod in the given instance, with the ptpolicy type
   * value stored as text in name2. The object id is read back after the save assigns it.
   */
  private int saveTimeperiodSsmObj(int iid, String timeperiodName) {
    logger.debug("timeperiodName= {}",timeperiodName);
    SsmObjects tObj = new SsmObjects();
    tObj.setInstanceId(iid);
    // object type id of a timeperiod
    tObj.setObjecttypeId(9);
    tObj.setName1(timeperiodName);
    tObj.setName2(String.valueOf(ObjectTypeEnum.ptpolicy.getValue()));
    tObj.setIsActive(1);
    getSsmDao().save(tObj);
    return tObj.getObjectId();
  }




}
