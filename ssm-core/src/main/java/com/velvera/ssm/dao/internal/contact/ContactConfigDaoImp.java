/*
 * Keeps a monitoring contact consistent across its database row, the server model configuration
 * and the change log, and manages the notification time periods and custom-script commands tied to
 * it. Writes go to the row through the contact DAO first. They then go through a
 * ServerModelContextAdapter built for the contact's instance, which updateConfigToDB persists.
 * Last comes a change-log entry holding the config's file text. The ContactCommandParam entry
 * points merge stored values into the submitted bean, then hand each selected notification type to
 * processCommand, which saves, updates or deletes the custom command and reruns update; assigning
 * or removing a contact rewrites only the affected host or service config.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.ContactConfigImp;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.config.vo.ConfigCommandBean;
import com.velvera.ssm.dao.contact.IContactCommandConfigDao;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collaborating DAOs are looked up lazily through the inherited DAO factory, and adapter creation,
 * config persistence, property mapping and change logging all come from inherited helpers.
 */
public class ContactConfigDaoImp extends BaseConfigDaoSupport implements IContactConfigDao {

  private static Logger logger = LoggerFactory.getLogger(ContactConfigDaoImp.class);

  /**
   * Cached by getContactCommandConfigDao and read only through that getter.
   */
  private IContactCommandConfigDao contactCommandDao;

  /**
   * Cached by getContactDao; save(ContactCommandParam) reads the field directly and relies on the
   * earlier save call having filled it.
   */
  private IContactDao mContactDao;
  
  private ITimePeriodConfigDao mTimeperiodCfgDao;
  
  /**
   * Resolves the DAO from the factory on the first call and returns the cached instance
   * afterwards; the two getters below follow the same pattern.
   */
  private IContactCommandConfigDao getContactCommandConfigDao() {
    if (contactCommandDao == null)
      contactCommandDao = getDaoFactory().getDaoObject(IContactCommandConfigDao.class);
    return contactCommandDao;
  }
  
  private IContactDao getContactDao() {
    if (mContactDao == null)
      mContactDao = getDaoFactory().getDaoObject(IContactDao.class);
    return mContactDao;
  }
  
  private ITimePeriodConfigDao getTimePeriodConfigDao() {
    if (mTimeperiodCfgDao == null)
      mTimeperiodCfgDao = getDaoFactory().getDaoObject(ITimePeriodConfigDao.class);
    return mTimeperiodCfgDao;
  }

  @Override
  public int delete(int aContactObjId) {
    // A missing row is rejected before the try, so this DAOCheckException keeps its own message
    // instead of the generic one from the catch below.
    ContactBean contactBean = getContactDao().getContact(aContactObjId);
    if (contactBean == null)
      throw new DAOCheckException("The contact does not exist.");
    // The change log is written first, with no content, before anything is removed; every later
    // step reads contactBean, loaded before the row is deleted, so the name, instance id and time
    // period ids stay available after the row is gone.
    try {      
      //add change log
      getChangeLogDao().addChangeLog(aContactObjId, ModelOperationEnum.DELETE.getValue(), null);
      
      //delete contact
      getContactDao().deleteContact(aContactObjId);
      //delete contact config
      deleteConfigWithAdapter(contactBean);
      
      //delete host timeperiod
      if(contactBean.getHostTimeperiodObjectId()!=null && contactBean.getHostTimeperiodObjectId()>0)
        getTimePeriodConfigDao().delete(contactBean.getHostTimeperiodObjectId());
      //delete service timeperiod
      if(contactBean.getServiceTimeperiodObjectId()!=null && contactBean.getServiceTimeperiodObjectId()>0)   
        getTimePeriodConfigDao().delete(contactBean.getServiceTimeperiodObjectId());
      
      //delete custom script commands
      deleteCustomScript(contactBean);
      return aContactObjId;
    } catch (Exception e) {
      // Any failure in the steps above, including a DAOCheckException thrown by
      // deleteConfigWithAdapter, is logged with its cause and replaced by one generic
      // DAOCheckException naming the contact.
      logger.warn("Cannot delete contact '" + contactBean.getContactName() + "'.", e);
      throw new DAOCheckException("Cannot delete contact '" + contactBean.getContactName()
        + "'. \nThe contact might have been changed. Please try again.");
    }
  }

  /**
   * CustomScriptFilter yields the custom command name the bean uses for each notification type, or
   * null when it uses none; each non-null name is deleted from the instance's command config, so a
   * contact loses zero, one or two commands.
   */
  private void deleteCustomScript(ContactBean contactBean) {
    String hostCommand = CustomScriptFilter.getCustomScriptCommandName(contactBean,
            ContactCommandParam.UpdateType.HOST);
    if (hostCommand != null)
      getContactCommandConfigDao().delete(ConfigCommandBean.create(contactBean.getInstanceId(), hostCommand));
    
    String serviceCommand = CustomScriptFilter.getCustomScriptCommandName(contactBean,
            ContactCommandParam.UpdateType.SERVICE);
    if (serviceCommand != null)
      getContactCommandConfigDao().delete(ConfigCommandBean.create(contactBean.getInstanceId(), serviceCommand));
  }

  @Override
  public int save(ContactBean aContactBean, ConfigBean aConfigBean) {
    // Unlike the four-argument save, this one neither checks for a duplicate name nor touches time
    // periods; the returned object id keys the change-log entry, whose content is the config file
    // text from saveConfigWithAdapter.
    int oId = getContactDao().save(aContactBean);

    String content = saveConfigWithAdapter(aContactBean, aConfigBean, new ContactConfigImp());
    
    getChangeLogDao().addChangeLog(oId, ModelOperationEnum.ADD.getValue(), content);

    return oId;
  }
  
  @Override
  public int save(ContactBean aContactBean, ConfigBean aConfigBean, SchedulePeriod aHostSchedulePeriod, SchedulePeriod aServiceSchedulePeriod) {
    if(aContactBean==null)
      throw new DAOCheckException("The contact does not exist.");
    
    // Names are unique per instance: an existing contact with this instance id and name aborts
    // before any time period, row or config is written.
    ContactBean cb = getContactDao().getContact(aContactBean.getInstanceId(),aContactBean.getContactName());
    if(cb!=null)
      throw new DAOCheckException("Duplicate contact name.");
    
    IContactConfig contactCfg = new ContactConfigImp();
    // Time periods are handled first because saveOrUpdateTimeperiod stores their object ids on
    // aContactBean and their names on contactCfg, and both are read by the row save and the config
    // write that follow.
    saveOrUpdateTimeperiod(aContactBean, aConfigBean, contactCfg, aHostSchedulePeriod, aServiceSchedulePeriod);
    
    int oId = getContactDao().save(aContactBean);

    final String content = saveConfigWithAdapter(aContactBean, aConfigBean, contactCfg);
    
    getChangeLogDao().addChangeLog(oId, ModelOperationEnum.ADD.getValue(), content);

    return oId;    
  }

  @Override
  public int update(ContactBean aContactBean, ConfigBean aConfigBean) {
    // Time periods are left as they are; a fresh ContactConfigImp is filled from the bean and
    // merged with the stored config inside updateConfigWithAdapter.
    int oId = getContactDao().update(aContactBean);

    String content = updateConfigWithAdapter(aContactBean, aConfigBean, new ContactConfigImp());
    
    getChangeLogDao().addChangeLog(oId, ModelOperationEnum.UPDATE.getValue(), content);
    
    return oId;
  }
  
  @Override
  public int update(ContactBean aContactBean, ConfigBean aConfigBean, SchedulePeriod aHostSchedulePeriod,
          SchedulePeriod aServiceSchedulePeriod) {
    IContactConfig contactCfg = new ContactConfigImp();
    // Same ordering as the four-argument save: the time period ids and names must be on the bean
    // and contactCfg before the row update and the config merge read them.
    saveOrUpdateTimeperiod(aContactBean, aConfigBean, contactCfg, aHostSchedulePeriod, aServiceSchedulePeriod);
    int oId = getContactDao().update(aContactBean);
    String content = updateConfigWithAdapter(aContactBean, aConfigBean, contactCfg);
    getChangeLogDao().addChangeLog(oId, ModelOperationEnum.UPDATE.getValue(), content);
    return oId;
  }

  /**
   * Each schedule period is handled only when non-null; a null period leaves that time period id,
   * the config's notification period and the ConfigBean keys untouched. The key added to
   * aConfigBean lets the config writers map it through getMappingConfigVarName to a property
   * marked as in source.
   */
  private void saveOrUpdateTimeperiod(ContactBean aContactBean, ConfigBean aConfigBean, IContactConfig aContactCfg,
          SchedulePeriod aHostSchedulePeriod, SchedulePeriod aServiceSchedulePeriod) {
    Integer iid = aContactBean.getInstanceId();
    // Decides, in newTimeperiodCfg, whether the time period definitions go to the built-in time
    // period file.
    boolean isBuiltInContact = ContactUtil.isBuiltInImmortalContact(aContactBean);
    if (aHostSchedulePeriod != null) {
      Pair<Integer, String> hResult = saveOrUpdateTimeperiodInternel(aContactBean.getHostTimeperiodObjectId(), iid,
              aHostSchedulePeriod, isBuiltInContact);
      aContactBean.setHostTimeperiodObjectId(hResult.getFirst());
      aContactCfg.setHostNotificationPeriod(hResult.getSecond());
      aConfigBean.addKey("hostNotificationPeriod");
    }

    if (aServiceSchedulePeriod != null) {
      Pair<Integer, String> sResult = saveOrUpdateTimeperiodInternel(aContactBean.getServiceTimeperiodObjectId(), iid,
              aServiceSchedulePeriod, isBuiltInContact);
      aContactBean.setServiceTimeperiodObjectId(sResult.getFirst());
      aContactCfg.setServiceNotificationPeriod(sResult.getSecond());
      aConfigBean.addKey("serviceNotificationPeriod");
    }
  }

  /**
   * @return
   *<PRE>
   *  Pair.first == objectId;
   *  Pair.second == timeperiodName;
   *</PRE>
   */
  private Pair<Integer, String> saveOrUpdateTimeperiodInternel(Integer oid, Integer iid,
          SchedulePeriod schedulePeriod, boolean isAdmin) {

    // An id that is null, zero or negative means no time period exists yet, so a new one is saved
    // under a generated name made of contact_tp_ followed by the id from UniqueIdUtil, and that
    // name is returned with the new object id.
    if (oid == null || oid.intValue() <= 0) {
      final String name = "contact_tp_" + UniqueIdUtil.getIntIdByBase62();
      ITimeperiodConfig tpCfg = newTimeperiodCfg(schedulePeriod, name, isAdmin);
      oid = getTimePeriodConfigDao().save(tpCfg, iid);
      return new Pair<>(oid, name);
    } else {
      // An existing time period keeps its stored name, so the contact's reference to it stays
      // valid; the definition is rebuilt from that name and the new schedule, and the id returned
      // by the DAO update is passed back.
      String orgName = getTimePeriodConfigDao().getTimperiodConfig(oid).getTimeperiodName();
      ITimeperiodConfig tpCfg = newTimeperiodCfg(schedulePeriod, orgName, isAdmin);
      tpCfg.setId(oid);
      oid = getTimePeriodConfigDao().update(tpCfg, iid);
      return new Pair<>(oid, orgName);
    }

  }

  private ITimeperiodConfig newTimeperiodCfg(SchedulePeriod schedulePeriod, String name, boolean isAdmin) {
    // Builds the definition as config lines: the name, an alias equal to the name, then the
    // schedule lines, so a name n with a two-entry schedule gives four lines in the array.
    ArrayList<String> configArr = new ArrayList<String>();
    configArr.add("timeperiod_name  " + name);
    configArr.add("alias  " + name);

    // Schedule lines are skipped when the list is empty or its first entry is the empty string,
    // leaving only the two name lines.
    if (schedulePeriod.toStringList().size() > 0 && !(schedulePeriod.toStringArray())[0].equals("")) {
      configArr.addAll(schedulePeriod.toStringList());
    }

    ITimeperiodConfig tpCfg = new TimeperiodConfigImp(configArr.toArray(new String[0]));
    if (isAdmin) {
      // Timeperiods of built-in contacts are kept in the built-in timeperiod file.
      tpCfg.setAbsolutePath(SsmHomeUtil.getPath("shared/config/builtin/contact_timeperiod.cfg"));
    }
    return tpCfg;
  }

  /**
   * The bean's values are copied onto aContactCfg, which may already carry notification periods
   * set by saveOrUpdateTimeperiod, and the properties-in-source set is then built up before the
   * contact is added.
   */
  private String saveConfigWithAdapter(ContactBean aContactBean, ConfigBean aConfigBean, IContactConfig aContactCfg) {
    int instanceId = aContactBean.getInstanceId();
    ServerModelContextAdapter modelAdapter = createAdapter(instanceId);
    try {
      aContactCfg = ConverterUtils.convertToContactConfig(aContactCfg, aContactBean);
      
      // A non-empty template name from the ConfigBean is set as use and marked as in source;
      // otherwise use stays as the converter left it.
      if (StringUtils.isNotEmpty(aConfigBean.getUse())) {
        aContactCfg.setUse(aConfigBean.getUse());
        aContactCfg.getPropertiesInSource().add("use");
      }

      // Each submitted key that has a mapping marks its config property as in source; keys for
      // which getMappingConfigVarName returns null are ignored.
      for (String key : aConfigBean.getKeys()) {
        String property = getMappingConfigVarName(key);
        if (property != null)
          aContactCfg.getPropertiesInSource().add(property);
      }
      
      // A flag value of 1 takes the enabled branch, which marks the host notification commands and
      // drops the enabled flag; any other value, such as 0, marks host_notifications_enabled and
      // drops the commands. This runs after the key loop, so it overrides whatever the keys added
      // for these two properties.
      if (Boolean.parseBoolean(aContactBean.getHostNotificationsEnabled()==1 ? "true" : "false"))//1->enabled
      {
        aContactCfg.getPropertiesInSource().remove("host_notifications_enabled");
        aContactCfg.getPropertiesInSource().add("host_notification_commands");
      }
      else
      {
        aContactCfg.getPropertiesInSource().add("host_notifications_enabled");
        aContactCfg.getPropertiesInSource().remove("host_notification_commands");
      }
      
      // Same rule for service notifications, driven by the service flag alone.
      if (Boolean.parseBoolean(aContactBean.getServiceNotificationsEnabled()==1 ? "true" : "false"))//1->enabled
      {
        aContactCfg.getPropertiesInSource().remove("service_notifications_enabled");
        aContactCfg.getPropertiesInSource().add("service_notification_commands");
      }
      else
      {
        aContactCfg.getPropertiesInSource().add("service_notifications_enabled");
        aContactCfg.getPropertiesInSource().remove("service_notification_commands");
      }
          
      // updateConfigToDB below persists the adapter's state and is reached only when neither the
      // conversion nor addContact threw ConfigDefinitionException.
      modelAdapter.addContact(aContactCfg);

    } catch (ConfigDefinitionException ex) {
      logger.warn("Cannot add contact to config table.", ex);
      throw new DAOCheckException("Cannot add contact to config table. \nThe contact might have been changed. Please try again.");
    }

    updateConfigToDB(instanceId, modelAdapter);
    // The returned file text becomes the change-log content in the callers.
    return aContactCfg.toFileString();
  }
      
  @Override
  public String[] getConfigProperties() {
    // The array is returned as is, not copied, so every caller shares the same instance.
    return ContactConfigImp.ALL_PROPERTIES;
  }
  
  @Override
  public String getCustomConfigProperty(String aKey) {
    // Checks run in this order: the two address keys must match exactly, while any key containing
    // notifyHost or notifyService maps to the matching options property, so notifyHostDown gives
    // hostNotificationOptions. Unknown keys give null, and aKey must be non-null because equals is
    // called on it.
    if (aKey.equals("emailAddress"))
      return "email";
    if (aKey.equals("pagerAddress"))
      return "pager";
    if (aKey.contains("notifyHost"))
      return "hostNotificationOptions";
    if (aKey.contains("notifyService"))
      return "serviceNotificationOptions";
    return null;
  }

  /**
   * The contact is removed from the model by name, so the bean's name must match the configured
   * one; a ConfigObjectNotFoundException becomes a DAOCheckException and the adapter state is then
   * not persisted.
   */
  private void deleteConfigWithAdapter(ContactBean aContactBean) {
    int instanceId = aContactBean.getInstanceId();
    ServerModelContextAdapter modelAdapter = createAdapter(instanceId);

    try {
      modelAdapter.deleteContact(aContactBean.getContactName());
    } catch (ConfigObjectNotFoundException ex) {
      logger.warn("Cannot delete contact from config table.", ex);
      throw new DAOCheckException("Cannot delete contact from config table. \nThe contact might have been changed. Please try again.");
    }

    updateConfigToDB(instanceId, modelAdapter);
  }
  
  private String updateConfigWithAdapter(ContactBean aContactBean,
                                         ConfigBean aConfigBean,
                                         IContactConfig aContactConfig) {
    int instanceId = aContactBean.getInstanceId();
    ServerModelContextAdapter modelAdapter = createAdapter(instanceId);

    IContactConfig returnContactCfg;
    
    try {
      // The stored name is looked up by object id rather than taken from the bean, so a renamed
      // contact still finds and replaces its old entry.
      String oldContactName = modelAdapter.getObjectKey(aContactBean.getContactObjectId());
      IContactConfig oldContactCfg = modelAdapter.getContact(oldContactName).getConfig();
      IContactConfig newContactCfg = ConverterUtils.convertToContactConfig(aContactConfig, aContactBean);
      
      if (StringUtils.isNotEmpty(aConfigBean.getUse())) {
        newContactCfg.setUse(aConfigBean.getUse());
        newContactCfg.getPropertiesInSource().add("use");
      }
      else{
        // Without a submitted template name, the old config's use value carries over.
        newContactCfg.setUse(oldContactCfg.getUse());
      }
      logger.debug("oldContactCfg.getPropertiesInSource()={}",oldContactCfg.getPropertiesInSource());
      for (String key : aConfigBean.getKeys()) {
        String property = getMappingConfigVarName(key);
        if (property != null)
          newContactCfg.getPropertiesInSource().add(property);
      }
      // The old properties in source are merged in after the submitted keys, so properties written
      // before stay written; the union is taken before the notification rules below, so those
      // rules have the last word.
      newContactCfg.getPropertiesInSource().addAll(oldContactCfg.getPropertiesInSource());

      // Same enabled/disabled rule as in saveConfigWithAdapter, applied to the merged set, so it
      // can drop a property inherited from the old config.
      if (Boolean.parseBoolean(aContactBean.getHostNotificationsEnabled()==1 ? "true" : "false"))//1->enabled
      {
          newContactCfg.getPropertiesInSource().remove("host_notifications_enabled");
          newContactCfg.getPropertiesInSource().add("host_notification_commands");
      }
      else
      {
          newContactCfg.getPropertiesInSource().add("host_notifications_enabled");
          newContactCfg.getPropertiesInSource().remove("host_notification_commands");
      }
      
      if (Boolean.parseBoolean(aContactBean.getServiceNotificationsEnabled()==1 ? "true" : "false"))//1->enabled
      {
          newContactCfg.getPropertiesInSource().remove("service_notifications_enabled");
          newContactCfg.getPropertiesInSource().add("service_notification_commands");
      }
      else
      {
          newContactCfg.getPropertiesInSource().add("service_notifications_enabled");
          newContactCfg.getPropertiesInSource().remove("service_notification_commands");
      }

      // updateContact is keyed by the old name, and the config it returns, not newContactCfg,
      // supplies the change-log text.
      returnContactCfg = modelAdapter.updateContact(oldContactName,
                                                    newContactCfg).getConfig();
      
      logger.debug("newContactCfg.getPropertiesInSource()={}",newContactCfg.getPropertiesInSource());
    } catch (ConfigDefinitionException | ConfigObjectNotFoundException | InternalErrorException ex) {
      logger.warn("Cannot update contact to config table.", ex);
      throw new DAOCheckException("Cannot update contact to config table. \nThe contact might have been changed. Please try again.");
    }

    updateConfigToDB(instanceId, modelAdapter);
    return returnContactCfg.toFileString();
  }

  @Override
  public void assignToHost(ContactBean aContactBean, HostBean aHostBean) {
    // The host bean supplies the instance, both host ids and the name, and the contact bean only
    // its object id; the HostDetailBean overload below feeds the same implementation.
    int instanceId = aHostBean.getInstanceId();
    int hostObjId = aHostBean.getHostObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    int hostId = aHostBean.getHostId();
    String hostName = aHostBean.getHostName();
    assignToHostInternal(instanceId, hostId, hostObjId, hostName, contactObjId, aContactBean);
  }
  
  @Override
  public void assignToHost(ContactBean aContactBean, HostDetailBean aHostDetailBean) {
    int instanceId = aHostDetailBean.getInstanceId();
    int hostObjId = aHostDetailBean.getHostObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    int hostId = aHostDetailBean.getHostId();
    String hostName = aHostDetailBean.getHost();
    assignToHostInternal(instanceId, hostId, hostObjId, hostName, contactObjId, aContactBean);
  }
  
  private void assignToHostInternal(int instanceId,
                                    int hostId,
                                    int hostObjId,
                                    String hostName,
                                    int contactObjId,
                                    ContactBean aContactBean) {
    // Declared outside the try so the finally block can reach it; it stays null when checkIds or
    // the DAO link fails first.
    ServerModelContextAdapter modelAdapter = null;
    try {
      //link contact to host
      checkIds(Arrays.asList(hostId, hostObjId, contactObjId));
      // Runs only after checkIds accepts all three ids: for example hostId 12, hostObjId 40 and
      // contactObjId 0 stop before this link with an IllegalArgumentException that the catch turns
      // into a DAOCheckException.
      getContactDao().assignToHosts(instanceId, aContactBean, hostId);
      
      //update host config (add contact)
      modelAdapter = createAdapter(instanceId);
      // Model objects are looked up by the key the adapter maps each object id to, and a lookup
      // that fails ends in the catch below.
      IContactObject contact = modelAdapter.getContact(modelAdapter.getObjectKey(contactObjId));
      IHostObject host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      modelAdapter.assignContactToHost(contact, host);

      //save host config
      host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      // The host is fetched again after the assignment and its config strings are refreshed, so
      // the saved config and the change-log text reflect the added contact.
      host.updateConfigStrings();
      // Only this host's config is saved through the config DAO, rather than the whole adapter
      // through updateConfigToDB; the change-log entry is keyed by the host object id.
      getConfigDao().saveConfig(instanceId,
                                host.getConfig(),
                                ModelOperationEnum.UPDATE);
      
      //add change log
      getChangeLogDao().addChangeLog(hostObjId,
                                     ModelOperationEnum.UPDATE.getValue(),
                                     host.getConfig().toFileString());

    } catch (Exception e) {
        // Every failure, the id check included, is logged with its cause and rethrown as one
        // DAOCheckException naming the contact and host.
        logger.warn("Cannot assign contact '" + aContactBean.getContactName() + "' to host '" + hostName
          + "'. \nThe contact might have been changed. Please try again.", e);
      throw new DAOCheckException("Cannot assign contact '" + aContactBean.getContactName() + "' to host '" + hostName
        + "'. \nThe contact might have been changed. Please try again.");
    } finally {
      // clearDirty runs whether the try succeeded or failed, as long as the adapter was created.
      if (null != modelAdapter)
        modelAdapter.clearDirty();
    }
  }

  @Override
  public void removeFromHost(ContactBean aContactBean, HostBean aHostBean) {
    int instanceId = aHostBean.getInstanceId();
    int hostObjId = aHostBean.getHostObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    int hostId = aHostBean.getHostId();
    String hostName = aHostBean.getHostName();
    removeFromHostInternal(instanceId, hostId, hostObjId, hostName, contactObjId, aContactBean);
  }
  
  @Override
  public void removeFromHost(ContactBean aContactBean, HostDetailBean aHostDetailBean) {
    int instanceId = aHostDetailBean.getInstanceId();
    int hostObjId = aHostDetailBean.getHostObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    int hostId = aHostDetailBean.getHostId();
    String hostName = aHostDetailBean.getHost();
    removeFromHostInternal(instanceId, hostId, hostObjId, hostName, contactObjId, aContactBean);
  }
  
  private void removeFromHostInternal(int instanceId,
                                      int hostId,
                                      int hostObjId,
                                      String hostName,
                                      int contactObjId,
                                      ContactBean aContactBean) {
    // Mirror of assignToHostInternal. It validates the ids, removes the link row, removes the
    // contact from the host in the model, and then saves and logs the host config. Failures and
    // the finally cleanup work the same way.
    ServerModelContextAdapter modelAdapter = null;
    try {
      //unlink contact from host
      checkIds(Arrays.asList(hostId, hostObjId, contactObjId));
      getContactDao().removeFromHosts(instanceId, aContactBean, hostId);
      
      //update hostConfig (remove contact)
      modelAdapter = createAdapter(instanceId);
      IContactObject contact = modelAdapter.getContact(modelAdapter.getObjectKey(contactObjId));
      IHostObject host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      modelAdapter.removeContactFromHost(contact, host);
      
      //save host config
      host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      host.updateConfigStrings();
      getConfigDao().saveConfig(instanceId,
                                host.getConfig(),
                                ModelOperationEnum.UPDATE);
      
      //add change log
      getChangeLogDao().addChangeLog(hostObjId,
                                     ModelOperationEnum.UPDATE.getValue(),
                                     host.getConfig().toFileString());
    } catch (Exception e) {
      logger.warn("Cannot delete contact '" + aContactBean.getContactName() + "' from host '" + hostName + "'.", e);
      throw new DAOCheckException("Cannot delete contact '" + aContactBean.getContactName() + "' from host '" + hostName
        + "'. \nThe contact might have been changed. Please try again.");
    } finally {
      if (null != modelAdapter)
        modelAdapter.clearDirty();
    }
  }

  @Override
  public void assignToService(ContactBean aContactBean, ServiceBean aServiceBean) {

    int instanceId = aServiceBean.getInstanceId();
    int serviceId = aServiceBean.getServiceId();
    int serviceObjId = aServiceBean.getServiceObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    String serviceName = aServiceBean.getServiceDescription();
    assignToServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactObjId, aContactBean);
  }
  
  @Override
  public void assignToService(ContactBean aContactBean, ServiceDetailBean aServiceDetailBean) {
    int instanceId = aServiceDetailBean.getInstanceId();
    int serviceId = aServiceDetailBean.getServiceId();
    // The detail bean's id passes through Long.valueOf and is narrowed with intValue, which keeps
    // only the low 32 bits; an id beyond the int range turns into a different int, and checkIds
    // rejects it if that is 0 or negative.
    int serviceObjId = Long.valueOf(aServiceDetailBean.getId()).intValue();
    int contactObjId = aContactBean.getContactObjectId();
    String serviceName = aServiceDetailBean.getService();
    assignToServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactObjId, aContactBean);
  }
  
  private void assignToServiceInternal(int instanceId, int serviceId, int serviceObjId, String serviceName,
          int contactObjId, ContactBean aContactBean) {
    // Same sequence as assignToHostInternal for a service. It checks the ids, links the row,
    // assigns in the model and fetches the service again. It then saves the service config and
    // logs it under the service object id.
    ServerModelContextAdapter modelAdapter = null;
    try {
      //link contact to service
      checkIds(Arrays.asList(serviceId, serviceObjId, contactObjId));
      getContactDao().assignToServices(instanceId, aContactBean, serviceId);
      
      //update service config(add contact)
      modelAdapter = createAdapter(instanceId);
      IContactObject contact = modelAdapter.getContact(modelAdapter.getObjectKey(contactObjId));
      IServiceObject service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      modelAdapter.assignContactToService(contact, service);

      //save service config
      service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      service.updateConfigStrings();
      getConfigDao().saveConfig(instanceId,
                                service.getConfig(),
                                ModelOperationEnum.UPDATE);
      
      //add change log
      getChangeLogDao().addChangeLog(serviceObjId,
                                     ModelOperationEnum.UPDATE.getValue(),
                                     service.getConfig().toFileString());

    } catch (Exception e) {
      logger.warn("Cannot assign contact '" + aContactBean.getContactName() + "' to service '" + serviceName + "'.", e);
      throw new DAOCheckException("Cannot assign contact '" + aContactBean.getContactName() + "' to service '"
              + serviceName + "'. \nThe contact might have been changed. Please try again.");
    } finally {
      if (null != modelAdapter)
        modelAdapter.clearDirty();
    }
  }
  
  private void checkIds(List<Integer> ids) {
    // Rejects the whole list when any id is 0 or negative, so [3, 0, 9] throws with all three ids
    // in the message; an empty list passes.
    if (ids.stream().anyMatch(id -> id <= 0)) {
      String message = StringUtil.apendStrings("Id cannot be zero or negative. (ids=", ids, ")");
      throw new IllegalArgumentException(message);
    }
  }

  @Override
  public void removeFromService(ContactBean aContactBean, ServiceBean aServiceBean) {
    
    int instanceId = aServiceBean.getInstanceId();
    int serviceId = aServiceBean.getServiceId();
    int serviceObjId = aServiceBean.getServiceObjectId();
    int contactObjId = aContactBean.getContactObjectId();
    String serviceName = aServiceBean.getServiceDescription();
    removeFromServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactObjId, aContactBean);
  }
  
  @Override
  public void removeFromService(ContactBean aContactBean, ServiceDetailBean aServiceDetailBean) {
    int instanceId = aServiceDetailBean.getInstanceId();
    int serviceId = aServiceDetailBean.getServiceId();
    // Narrowed the same way as in the ServiceDetailBean overload of assignToService.
    int serviceObjId = Long.valueOf(aServiceDetailBean.getId()).intValue();
    int contactObjId = aContactBean.getContactObjectId();
    String serviceName = aServiceDetailBean.getService();
    removeFromServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactObjId, aContactBean);
  }
  
  private void removeFromServiceInternal(int instanceId,
                                         int serviceId,
                                         int serviceObjId,
                                         String serviceName,
                                         int contactObjId,
                                         ContactBean aContactBean) {
    // Mirror of assignToServiceInternal that removes the contact from the service, with the same
    // id check, config save, change log and cleanup.
    ServerModelContextAdapter modelAdapter = null;
    try {
      //unlink contact from service
      checkIds(Arrays.asList(serviceId, serviceObjId, contactObjId));
      getContactDao().removeFromServices(instanceId, aContactBean, serviceId);
      
      //update service config(delete contact)
      modelAdapter = createAdapter(instanceId);
      IContactObject contact = modelAdapter.getContact(modelAdapter.getObjectKey(contactObjId));
      IServiceObject service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      modelAdapter.removeContactFromService(contact, service);
      
      //save service config
      service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      service.updateConfigStrings();
      getConfigDao().saveConfig(instanceId,
                                service.getConfig(),
                                ModelOperationEnum.UPDATE);
      
      //add change log
      getChangeLogDao().addChangeLog(serviceObjId,
                                     ModelOperationEnum.UPDATE.getValue(),
                                     service.getConfig().toFileString());

    } catch (Exception e) {
      logger.warn("Cannot delete contact '" + aContactBean.getContactName() + "' from service '" + serviceName + "'.", e);
      throw new DAOCheckException("Cannot delete contact '" + aContactBean.getContactName() + "' from service '" + serviceName
        + "'. \nThe contact might have been changed. Please try again.");
    } finally {
      if (null != modelAdapter)
        modelAdapter.clearDirty();
    }
  }
  
  @Override
  public Result update(ContactCommandParam contactSaverParam) {
    try {
      final ContactBean contact = contactSaverParam.getContactBean();
      // The stored row is read by object id and is the source of every value this submit does not
      // change.
      ContactBean contactOld = getContactDao().getContact(contact.getContactObjectId());
      if (contactOld == null)
        throw new DAOCheckException("The contact '" + contact.getContactName() + "' does not exist.");
      // The stored time periods, not those a failed (rolled back) submit left on the form's bean.
      contact.setHostTimeperiodObjectId(contactOld.getHostTimeperiodObjectId());
      contact.setServiceTimeperiodObjectId(contactOld.getServiceTimeperiodObjectId());
      
      // For a type not being updated, the stored commands and enabled flag are copied back. The
      // schedule is also reloaded from the stored time period, so the update that processCommand
      // runs rewrites it unchanged. A null or 0 stored id leaves the submitted schedule in place.
      if (!contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.HOST)) {
        contact.setHostNotifyCommands(contactOld.getHostNotifyCommands());
        contact.setHostNotificationsEnabled(contactOld.getHostNotificationsEnabled());
        if(contactOld.getHostTimeperiodObjectId()!=null && contactOld.getHostTimeperiodObjectId()!=0) {
            contactSaverParam.setHostSchedulePeriod(getTimePeriodConfigDao().getTimperiodConfig(contactOld.getHostTimeperiodObjectId()).toSchedulePeriod());
        }
      }
      
      if (!contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.SERVICE)) {
        contact.setServiceNotifyCommands(contactOld.getServiceNotifyCommands());
        contact.setServiceNotificationsEnabled(contactOld.getServiceNotificationsEnabled());
        if(contactOld.getServiceTimeperiodObjectId()!=null && contactOld.getServiceTimeperiodObjectId()!=0) {
            contactSaverParam.setServiceSchedulePeriod(getTimePeriodConfigDao().getTimperiodConfig(contactOld.getServiceTimeperiodObjectId()).toSchedulePeriod());
        }
      }
      
      // Each selected type goes through processCommand, and each call ends in a full four-argument
      // update, so selecting both types writes the contact twice; with neither type selected
      // nothing is written, yet a success Result is still returned.
      if(contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.HOST)) {
        processCommand(contactSaverParam, contact, contactOld, ContactCommandParam.UpdateType.HOST);
      }
      if (contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.SERVICE)) {
        processCommand(contactSaverParam, contact, contactOld, ContactCommandParam.UpdateType.SERVICE);
      }

      Result r = new Result().setMessage("Update contact successful.");
      return r;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      logger.error("",ex);
      throw new DAOCheckException(ex.getMessage(), ex);
    }
  }

  @Override
  public Result save(ContactCommandParam contactSaverParam) {
    try {
      final ContactBean contact = contactSaverParam.getContactBean();
      final ConfigBean configBean = contactSaverParam.getConfigBean();
      final SchedulePeriod hostPeriod = contactSaverParam.getHostSchedulePeriod();
      final SchedulePeriod servicePeriod = contactSaverParam.getServiceSchedulePeriod();

      // The four-argument save runs first, with its duplicate check and time periods, and its
      // object id is used to reload the contact just stored.
      int oid = save(contact, configBean, hostPeriod, servicePeriod);
      // Reads the field directly; getContactDao was called during the save above, so the field is
      // set by now.
      ContactBean contactOld = mContactDao.getContact(oid);

      // For a type not selected, the commands from the stored row replace those on the submitted
      // bean; unlike update, the enabled flags and schedules are not restored here.
      if (!contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.HOST)) {
        contact.setHostNotifyCommands(contactOld.getHostNotifyCommands());
      }
      if (!contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.SERVICE)) {
        contact.setServiceNotifyCommands(contactOld.getServiceNotifyCommands());
      }

      
      // Selected types then run processCommand against the freshly stored row, which updates the
      // contact once per selected type.
      if (contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.HOST)) {
        processCommand(contactSaverParam, contact, contactOld, ContactCommandParam.UpdateType.HOST);
      }
      if(contactSaverParam.getUpdateType().contains(ContactCommandParam.UpdateType.SERVICE)) {
        processCommand(contactSaverParam, contact, contactOld, ContactCommandParam.UpdateType.SERVICE);
      }
      // On success the message carries the new object id as text, for example "57".
      Result r = new Result().setMessage(String.valueOf(oid));
      return r;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      logger.error("",ex);
      throw new DAOCheckException(ex.getMessage(), ex);
    }
  }
  
  private void processCommand(ContactCommandParam contactSaverParam, ContactBean contact, ContactBean contactOld,
          ContactCommandParam.UpdateType type) throws ConfigDefinitionException, ConfigObjectNotFoundException {
    final int instanceId = contact.getInstanceId();

    // The previous custom script name comes from the stored row and the current one from the
    // submitted bean; CustomScriptFilter returns null where there is none.
    String customScriptNamePrev = CustomScriptFilter.getCustomScriptCommandName(contactOld, type);
    String customScriptName = CustomScriptFilter.getCustomScriptCommandName(contact, type);
    ICommandConfig commandConfig = null;
    // The param is asked for this type's command config, given the previous name; a null result
    // means the submit carries no custom script for this type.
    if (type.equals(ContactCommandParam.UpdateType.HOST))
      commandConfig = contactSaverParam.getHostNotificationCommand(customScriptNamePrev);

    if (type.equals(ContactCommandParam.UpdateType.SERVICE))
      commandConfig = contactSaverParam.getServiceNotificationCommand(customScriptNamePrev);

    final boolean customScriptExist = commandConfig != null;
    final boolean hasPrevCustomScript = customScriptNamePrev != null;
    
    final ConfigBean configBean = contactSaverParam.getConfigBean();
    final SchedulePeriod hostPeriod = contactSaverParam.getHostSchedulePeriod();
    final SchedulePeriod servicePeriod = contactSaverParam.getServiceSchedulePeriod();

    // For a built-in contact, a submitted custom command is pointed at the built-in command file
    // before it is saved or updated.
    boolean isAdmin = ContactUtil.isBuiltInImmortalContact(contact);
    if (isAdmin && customScriptExist) {
      // Commands of built-in contacts are kept in the built-in command file.
      commandConfig.setAbsolutePath(SsmHomeUtil.getPath("shared/config/builtin/command.cfg"));
    }

    // Four cases. With no submitted script, only the contact is updated when none existed before
    // or the bean still names one; otherwise the contact is updated and then the previous command
    // is deleted. With a submitted script, its name is added to this type's commands on the bean.
    // The command is then updated if one existed before or saved as new otherwise, and the contact
    // is updated last.
    if(!customScriptExist) {
      if(!hasPrevCustomScript || customScriptName!=null) {
        update(contact, configBean, hostPeriod, servicePeriod);
      } else if (hasPrevCustomScript) {
        // previous custom script is no longer used
        update(contact, configBean, hostPeriod, servicePeriod);
        getContactCommandConfigDao().delete(ConfigCommandBean.create(instanceId, customScriptNamePrev));
      }
    }
    else {
      if(hasPrevCustomScript) {
        // replace the existing custom script
        if (type.equals(ContactCommandParam.UpdateType.HOST))
          contact.addHostNotifyCommand(commandConfig.getCommandName());
        else
          contact.addServiceNotifyCommand(commandConfig.getCommandName());
        
        // The command is written before the contact update, so the contact's config refers to a
        // command that is already stored.
        getContactCommandConfigDao().update(ConfigCommandBean.create(instanceId, commandConfig));
        
        update(contact, configBean, hostPeriod, servicePeriod);

      } else {
        // add a new custom script
        if (type.equals(ContactCommandParam.UpdateType.HOST))
          contact.addHostNotifyCommand(commandConfig.getCommandName());
        else
          contact.addServiceNotifyCommand(commandConfig.getCommandName());
        
        // A new script follows the same order: the command is saved under the instance, then the
        // contact is updated with its name.
        getContactCommandConfigDao().save(ConfigCommandBean.create(instanceId, commandConfig));
        
        update(contact, configBean, hostPeriod, servicePeriod);
      }
    }
  }
}
