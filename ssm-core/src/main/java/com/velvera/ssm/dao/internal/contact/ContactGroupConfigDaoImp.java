/*
 * Keeps contact groups consistent across two stores: the contact group tables, reached through the
 * contact group and contact DAOs, and the object model, reached through a
 * ServerModelContextAdapter built from the bean's instance id. Most public methods change the
 * tables first. They then apply the same change to the adapter model, write the model back and add
 * a change log entry holding the resulting object text. The host and service link methods keep
 * that order but save only the affected host or service config and log it under that object's id.
 * Failures in the model step are logged and rethrown as DAOCheckException with a retry message.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Title: ContactGroupConfigDaoImp.java
 * Description: This class define the contact group config DAO.
 * 
 * </pre>
 * @see com.velvera.ssm.dao.config.vo.ConfigBean
 */
public class ContactGroupConfigDaoImp extends BaseConfigDaoSupport implements IContactGroupConfigDao {
  private static Logger logger = LoggerFactory.getLogger(ContactGroupConfigDaoImp.class);

  /**
   * Cached contact group DAO, null until getContactGroupDao first runs, so always read it through
   * that getter.
   */
  private IContactGroupDao mContactGroupDao;
  /**
   * Cached contact DAO, filled by getContactDao on first use; only the existence checks in
   * addContact and deleteContact use it.
   */
  private IContactDao mContactDao;

  /**
   * Fetches the DAO from the DAO factory on the first call and returns the cached instance on
   * later calls.
   */
  private IContactGroupDao getContactGroupDao(){
    if (null == mContactGroupDao) {
      mContactGroupDao = this.getDaoFactory().getDaoObject(IContactGroupDao.class);
    }

    return mContactGroupDao;
  }

  /**
   * Same lazy lookup as getContactGroupDao, for the contact DAO.
   */
  private IContactDao getContactDao(){
    if (null == mContactDao) {
      mContactDao = this.getDaoFactory().getDaoObject(IContactDao.class);
    }

    return mContactDao;
  }

  /**
   * Inserts the group row first so that its returned object id can key the change log, then adds
   * the group to the model. Any exception from the config step is caught and replaced by a
   * DAOCheckException naming the group. This includes the DAOCheckException thrown by
   * saveConfigWithAdapter and any failure inside updateConfigToDB.
   */
  @Override
  public int save(ContactGroupBean aContactGroup, ConfigBean aConfigBean) {
    int oId = this.getContactGroupDao().save(aContactGroup);

    try {
      String configString = this.saveConfigWithAdapter(aContactGroup, aConfigBean);

      IChangeLogDao mChangeLogDao = this.getChangeLogDao();
      // The ADD entry stores the file text of the newly added config.
      mChangeLogDao.addChangeLog(oId, ModelOperationEnum.ADD.getValue(), configString);

      return oId;
    }
    catch (Exception ex) {
      logger.warn("Cannot add contact group to config table.", ex);
      throw new DAOCheckException(
      "Cannot add contact group '" + aContactGroup.getContactGroupName()
      + "'. \nThe contact group might have been changed. Please try again.");
    }
  }

  /**
   * Converts the bean to a contact group config and flags which properties count as coming from
   * source. It then adds the config to the adapter model for the bean's instance, writes the model
   * back through updateConfigToDB and returns the config's file text.
   */
  private String saveConfigWithAdapter(ContactGroupBean aContactGroupBean, ConfigBean aConfigBean) {
    int instanceId = aContactGroupBean.getInstanceId();

    ServerModelContextAdapter modelAdapter = this.createAdapter(instanceId);
    IContactgroupConfig contactGroupCfg;
    try {
      contactGroupCfg = ConverterUtils.convertToContactgroupConfig(aContactGroupBean);
      // A non-empty use value from the config bean overrides the converted one and is flagged as a
      // source property. A null or empty value leaves whatever the conversion produced.
      if (StringUtils.isNotEmpty(aConfigBean.getUse())) {
        contactGroupCfg.setUse(aConfigBean.getUse());
        contactGroupCfg.getPropertiesInSource().add("use");
      }

      // Load all changed properties to config
      for (String key : aConfigBean.getKeys()) {
        // Keys whose mapped config variable name is null are skipped, so only mapped keys are
        // flagged as source properties.
        String property = this.getMappingConfigVarName(key);
        if (null != property) {
          contactGroupCfg.getPropertiesInSource().add(property);
        }
      }

      modelAdapter.addContactgroup(contactGroupCfg);
    }
    catch (ConfigDefinitionException ex) {
      logger.warn("Cannot add contact group to config table.", ex);
      throw new DAOCheckException(
      "Cannot add contact group to config table. \nThe contact group might have been changed. Please try again.");
    }

    // Runs outside the try, so a write-back failure is not turned into this method's message; in
    // save it is still caught by the caller's handler.
    this.updateConfigToDB(instanceId, modelAdapter);

    return contactGroupCfg.toFileString();
  }

  /**
   * Updates the row, then the model, then logs UPDATE under the id returned by the row update.
   * There is no catch here, so a DAOCheckException from updateConfigWithAdapter reaches the caller
   * unchanged after the row update has run.
   */
  @Override
  public int update(ContactGroupBean aContactGroup, ConfigBean aConfigBean) {
    int oId = this.getContactGroupDao().update(aContactGroup);

    // update config
    String configString = this.updateConfigWithAdapter(aContactGroup, aConfigBean);

    // add changelog
    IChangeLogDao mChangeLogDao = this.getChangeLogDao();
    mChangeLogDao.addChangeLog(oId, ModelOperationEnum.UPDATE.getValue(), configString);

    return oId;
  }

  @Override
  public String[] getConfigProperties() {
    // Property names come straight from the ALL_PROPERTIES constant of the contact group config
    // implementation.
    return ContactgroupConfigImp.ALL_PROPERTIES;
  }

  @Override
  public String getCustomConfigProperty(String aKey) {
    // Maps the bean key contactGroupName to the config name contactgroupName, which differ only in
    // the case of the second g. Every other key gives null. aKey must not be null, since equals is
    // called on it.
    if (aKey.equals("contactGroupName")) {
      return "contactgroupName";
    }

    return null;
  }

  /**
   * Finds the group's current name from its object id, so a bean carrying a new name still reaches
   * the old model object. It then builds the new config from the bean, merges the use value and
   * the source-property flags, and replaces the object stored under the old name.
   */
  private String updateConfigWithAdapter(ContactGroupBean aContactGroupBean, ConfigBean aConfigBean) {
    int instanceId = aContactGroupBean.getInstanceId();

    IContactgroupConfig returnContactGroupCfg;
    ServerModelContextAdapter modelAdapter;
    try {
      modelAdapter = this.createAdapter(instanceId);
      String oldContactGroupName = modelAdapter.getObjectKey(aContactGroupBean.getContactgroupObjectId());

      IContactgroupConfig oldContactGroupCfg = modelAdapter.getContactgroup(oldContactGroupName).getConfig();
      IContactgroupConfig newContactGroupCfg = ConverterUtils.convertToContactgroupConfig(aContactGroupBean);
      // Unlike saveConfigWithAdapter, an empty use value here keeps the old object's use instead
      // of the converted one.
      if (StringUtils.isNotEmpty(aConfigBean.getUse())) {
        newContactGroupCfg.setUse(aConfigBean.getUse());
        newContactGroupCfg.getPropertiesInSource().add("use");
      }
      else {
        newContactGroupCfg.setUse(oldContactGroupCfg.getUse());
      }

      // Logged before the merge below, so the debug output shows only the old object's source
      // properties.
      logger.debug("oldContactGroupCfg.getPropertiesInSource()={}", oldContactGroupCfg.getPropertiesInSource());
      // Load all changed properties to config
      for (String key : aConfigBean.getKeys()) {
        String property = this.getMappingConfigVarName(key);
        if (null != property) {
          newContactGroupCfg.getPropertiesInSource().add(property);
        }
      }

      // for not changed property: add the original one.
      newContactGroupCfg.getPropertiesInSource().addAll(oldContactGroupCfg.getPropertiesInSource());

      // The old object's source properties were added just before this, so properties the user did
      // not touch stay flagged. The update swaps the object keyed by the old name, and the config
      // of the object it returns supplies the change log text.
      returnContactGroupCfg = modelAdapter.updateContactgroup(oldContactGroupName, newContactGroupCfg).getConfig();
    }
    catch (Exception ex) {
      // Every exception in the model step lands here, so lookup, conversion and update failures
      // all give the same retry message.
      logger.warn("Cannot update contact group to config table.", ex);
      throw new DAOCheckException(
      "Cannot update contact group to config table. \nThe contact group might have been changed. Please try again.");
    }

    // Write-back runs outside the try, so its exceptions pass through to update unchanged.
    this.updateConfigToDB(instanceId, modelAdapter);

    return returnContactGroupCfg.toFileString();
  }

  /**
   * Reloads both the group and the contact by object id, and both must exist before anything
   * changes. A missing one raises DAOCheckException naming the value passed in. The table link is
   * added first, then the model link, and the UPDATE change log entry is keyed by the group's
   * object id.
   */
  @Override
  public void addContact(ContactGroupBean aContactGroup, ContactBean aContact, ConfigBean aConfigBean) {
    ContactGroupBean cgb = this.getContactGroupDao().getContactGroup(aContactGroup.getContactgroupObjectId());
    ContactBean cb = this.getContactDao().getContact(aContact.getContactObjectId());

    if (cgb == null) {
      throw new DAOCheckException("The contact group '" + aContactGroup.getContactGroupName() + "' does not exist.");
    }

    if (cb == null) {
      throw new DAOCheckException("The contact '" + aContact.getContactName() + "' does not exist.");
    }

    this.getContactGroupDao().addContact(aContactGroup, aContact);
    // add changelog
    int contactGroupOId = aContactGroup.getContactgroupObjectId();
    String configString = this.addContactConfigWithAdapter(aContactGroup, aContact, aConfigBean);
    this.getChangeLogDao().addChangeLog(contactGroupOId, ModelOperationEnum.UPDATE.getValue(), configString);
  }

  /**
   * Looks up the contact in the model by the bean's name and converts the model config merged with
   * the bean's fields. It then assigns the contact, under the converted config's name, to the
   * group named by the bean. Only ConfigObjectNotFoundException becomes the retry message; any
   * other exception propagates unchanged.
   */
  private String addContactConfigWithAdapter(ContactGroupBean aContactGroupBean, ContactBean aContact, ConfigBean aConfigBean) {
    int instanceId = aContactGroupBean.getInstanceId();
    ServerModelContextAdapter modelAdapter;
    try {
      modelAdapter = this.createAdapter(instanceId);
      IContactConfig oldContactCfg = modelAdapter.getContact(aContact.getContactName()).getConfig();
      IContactConfig contactCfg = ConverterUtils.convertToContactConfig(oldContactCfg, aContact);

      modelAdapter.assignContactToContactgroup(contactCfg.getContactName(), aContactGroupBean.getContactGroupName());
    }
    catch (ConfigObjectNotFoundException ex) {
      logger.warn("Cannot add contct to config table.", ex);
      throw new DAOCheckException(
          "Cannot add contct to config table. The contact might have been changed. Please try again.");
    }

    this.updateConfigToDB(instanceId, modelAdapter);

    // The returned text comes from the group's config read from the adapter after the write-back.
    return modelAdapter.getContactgroup(aContactGroupBean.getContactGroupName()).getConfig().toFileString();
  }

  /**
   * Checks that both objects exist, then wraps the contact in a one-element list and delegates, so
   * single and list removals share one table and model path.
   */
  @Override
  public void deleteContact(ContactGroupBean aContactGroup, ContactBean aContact, ConfigBean aConfigBean) {
    ContactGroupBean cgb = this.getContactGroupDao().getContactGroup(aContactGroup.getContactgroupObjectId());
    ContactBean cb = this.getContactDao().getContact(aContact.getContactObjectId());

    if (cgb == null) {
      throw new DAOCheckException("The contact group '" + aContactGroup.getContactGroupName() + "' does not exist.");
    }

    if (cb == null) {
      throw new DAOCheckException("The contact '" + aContact.getContactName() + "' does not exist.");
    }

    this.deleteContact(aContactGroup, Arrays.asList(new ContactBean[]{aContact}), aConfigBean);
  }

  /**
   * This overload does no existence checks. For an empty list the table delete is still called and
   * the model loop does nothing. The model is still written back and an UPDATE entry is still
   * logged.
   */
  @Override
  public void deleteContact(ContactGroupBean aContactGroup, List<ContactBean> aContactList, ConfigBean aConfigBean) {
    this.getContactGroupDao().deleteContact(aContactGroup, aContactList);
    // add changelog
    int contactGroupOId = aContactGroup.getContactgroupObjectId();
    String configString = this.removeContactConfigWithAdapter(aContactGroup, aContactList, aConfigBean);
    this.getChangeLogDao().addChangeLog(contactGroupOId, ModelOperationEnum.UPDATE.getValue(), configString);
  }

  /**
   * Removes every listed contact from the named group in one adapter and writes the model back
   * once. A lookup failure on any contact raises DAOCheckException before updateConfigToDB is
   * reached, even though earlier contacts were already removed in the adapter.
   */
  private String removeContactConfigWithAdapter(ContactGroupBean aContactGroupBean, List<ContactBean> aContactList,
      ConfigBean aConfigBean) {
    int instanceId = aContactGroupBean.getInstanceId();

    ServerModelContextAdapter modelAdapter;
    try {
      modelAdapter = this.createAdapter(instanceId);
      for (ContactBean contactBean : aContactList) {
        IContactConfig oldContactCfg = modelAdapter.getContact(contactBean.getContactName()).getConfig();
        IContactConfig contactCfg = ConverterUtils.convertToContactConfig(oldContactCfg, contactBean);

        modelAdapter.removeContactFromContactgroup(contactCfg.getContactName(), aContactGroupBean
            .getContactGroupName());
      }
    }
    catch (ConfigObjectNotFoundException ex) {
      logger.warn("Cannot delete contct from config table.", ex);
      throw new DAOCheckException(
          "Cannot delete contct from config table. The contact might have been changed. Please try again.");
    }

    this.updateConfigToDB(instanceId, modelAdapter);

    // Group config text after all removals, taken from the same adapter.
    return modelAdapter.getContactgroup(aContactGroupBean.getContactGroupName()).getConfig().toFileString();
  }

  /**
   * Loads the stored row by object id first, and its name, not the argument's, is used in the
   * failure messages. Inside the try, the DELETE entry is written with null text before the row is
   * deleted and before the model object is removed. An exception from any of those steps is
   * rewrapped as DAOCheckException.
   */
  @Override
  public int deleteContactGroup(ContactGroupBean aContactGroup, ConfigBean aConfigBean) {
    final int oId = aContactGroup.getContactgroupObjectId();

    ContactGroupBean bean = this.getContactGroupDao().getContactGroup(oId);
    if (null == bean) {
        throw new DAOCheckException("The contact group does not exist.");
    }

    try {
      // update changelog
      IChangeLogDao changeLogDao = this.getChangeLogDao();
      changeLogDao.addChangeLog(oId, ModelOperationEnum.DELETE.getValue(), null);

      this.getContactGroupDao().deleteContactGroup(aContactGroup);

      // update config
      this.deleteConfigWithAdapter(aContactGroup);

      return oId;
    }
    catch (Exception e) {
      logger.warn("Cannot delete contact group '" + bean.getContactGroupName() + "'.", e);
      throw new DAOCheckException(
          "Cannot delete contact group '" + bean.getContactGroupName() + "'. \nThe contact group might have been changed. Please try again.");
    }
  }

  /**
   * Removes the group from the model by the bean's name and then writes the model back for the
   * bean's instance.
   */
  private void deleteConfigWithAdapter(ContactGroupBean aContactGroupBean) {
    int instanceId = aContactGroupBean.getInstanceId();
    ServerModelContextAdapter modelAdapter;
    try {
      modelAdapter = this.createAdapter(instanceId);

      // The three catch blocks all give the same DAOCheckException, and the write-back below runs
      // only after a delete with no exception.
      modelAdapter.deleteContactgroup(aContactGroupBean.getContactGroupName());
    }
    catch (ConfigObjectNotFoundException ex) {
      logger.warn("Cannot delete contact group", ex);
      throw new DAOCheckException("Cannot delete contact group '" + aContactGroupBean.getContactGroupName() + "'. \nThe contact group might have been changed. Please try again.");
    }
    catch (NullPointerException ex) {
      logger.warn("Cannot delete contact group", ex);
      throw new DAOCheckException("Cannot delete contact group '" + aContactGroupBean.getContactGroupName() + "'. \nThe contact group might have been changed. Please try again.");
    }
    catch (Exception ex) {
      logger.warn("Cannot delete contact group", ex);
      throw new DAOCheckException("Cannot delete contact group '" + aContactGroupBean.getContactGroupName() + "'. \nThe contact group might have been changed. Please try again.");
    }

    this.updateConfigToDB(instanceId, modelAdapter);
  }

  /**
   * Collects ids and the name from a HostBean, taking the name from getHostName, and hands them to
   * the shared internal method.
   */
  @Override
  public void assignToHost(ContactGroupBean aContactGroup, HostBean aHostBean) {
    int instanceId = aHostBean.getInstanceId();
    int hostObjId = aHostBean.getHostObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    int hostId = aHostBean.getHostId();
    String hostName = aHostBean.getHostName();

    this.assignToHostInternal(instanceId, hostId, hostObjId, hostName, contactgroupObjId, aContactGroup);
  }

  /**
   * Same as the HostBean overload, but the host name comes from getHost on the detail bean.
   */
  @Override
  public void assignToHost(ContactGroupBean aContactGroup, HostDetailBean aHostDetailBean) {
    int instanceId = aHostDetailBean.getInstanceId();
    int hostObjId = aHostDetailBean.getHostObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    int hostId = aHostDetailBean.getHostId();
    String hostName = aHostDetailBean.getHost();

    this.assignToHostInternal(instanceId, hostId, hostObjId, hostName, contactgroupObjId, aContactGroup);
  }

  /**
   * Links the group to the host in the tables first, then in a new adapter, translating both
   * object ids into model keys. After the link, the host is fetched again and its config strings
   * refreshed before saving. The saved config and the change log text, logged under the host
   * object id, therefore come from that updated object. The finally block clears the adapter's
   * dirty state whenever an adapter was created; if the table call throws, modelAdapter is still
   * null and the block skips it.
   */
  private void assignToHostInternal(int instanceId, int hostId, int hostObjId, String hostName, int contactgroupObjId, ContactGroupBean aContactGroup) {
    ServerModelContextAdapter modelAdapter = null;
    try {
      this.getContactGroupDao().assignToHosts(instanceId, aContactGroup, hostId);

      // update config
      modelAdapter = this.createAdapter(instanceId);

      IContactgroupObject contactgroup = modelAdapter.getContactgroup(modelAdapter.getObjectKey(contactgroupObjId));
      IHostObject host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      modelAdapter.assignContactgroupToHost(contactgroup, host);
      // Update config in database for host.
      host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      host.updateConfigStrings();
      // Saves only the host's config with UPDATE through the config DAO, instead of writing the
      // whole model back through updateConfigToDB as the group methods do.
      this.getConfigDao().saveConfig(instanceId, host.getConfig(), ModelOperationEnum.UPDATE);

      // update changelog
      this.getChangeLogDao().addChangeLog(hostObjId, ModelOperationEnum.UPDATE.getValue(),
          host.getConfig().toFileString());
    }
    catch (Exception ex) {
      logger.warn("Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' to host '" + hostName
          + "'. ", ex);

      throw new DAOCheckException(
          "Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' to host '" + hostName
          + "'. \nThe contact group might have been changed. Please try again.");
    }
    finally {
      if (null != modelAdapter) {
        modelAdapter.clearDirty();
      }
    }
  }

  /**
   * Collects host fields from a HostBean, using getHostName for the name, and hands them to the
   * shared remove path.
   */
  @Override
  public void removeFromHost(ContactGroupBean aContactGroup, HostBean aHostBean) {
    int instanceId = aHostBean.getInstanceId();
    int hostObjId = aHostBean.getHostObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    int hostId = aHostBean.getHostId();
    String hostName = aHostBean.getHostName();

    this.removeFromHostInternal(instanceId, hostId, hostObjId, hostName, contactgroupObjId, aContactGroup);
  }

  /**
   * Detail-bean variant of the remove path; the host name comes from getHost.
   */
  @Override
  public void removeFromHost(ContactGroupBean aContactGroup, HostDetailBean aHostDetailBean) {
    int instanceId = aHostDetailBean.getInstanceId();
    int hostObjId = aHostDetailBean.getHostObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    int hostId = aHostDetailBean.getHostId();
    String hostName = aHostDetailBean.getHost();

    this.removeFromHostInternal(instanceId, hostId, hostObjId, hostName, contactgroupObjId, aContactGroup);
  }

  /**
   * Follows the same steps and order as assignToHostInternal, but removes the link in the tables
   * and the model. The host is re-fetched and refreshed before its config is saved and logged
   * under the host object id, and the dirty state is cleared in finally.
   */
  private void removeFromHostInternal(int instanceId, int hostId, int hostObjId, String hostName, int contactgroupObjId, ContactGroupBean aContactGroup) {
    ServerModelContextAdapter modelAdapter = null;
    try {
      this.getContactGroupDao().removeFromHosts(instanceId, aContactGroup, hostId);

      // update config
      modelAdapter = this.createAdapter(instanceId);

      IContactgroupObject contactgroup = modelAdapter.getContactgroup(modelAdapter.getObjectKey(contactgroupObjId));
      IHostObject host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      modelAdapter.removeContactgroupFromHost(contactgroup, host);
      // Update config in database for host.
      host = modelAdapter.getHost(modelAdapter.getObjectKey(hostObjId));
      host.updateConfigStrings();
      this.getConfigDao().saveConfig(instanceId, host.getConfig(), ModelOperationEnum.UPDATE);

      // update changelog
      this.getChangeLogDao().addChangeLog(hostObjId, ModelOperationEnum.UPDATE.getValue(),
          host.getConfig().toFileString());
    }
    catch (Exception ex) {
      logger.warn("Cannot delete contact group '" + aContactGroup.getContactGroupName() + "' from host '" + hostName
          + "'. The contact group might have been deleted. Please try again.", ex);
      throw new DAOCheckException(
          "Cannot delete contact group '" + aContactGroup.getContactGroupName() + "' from host '" + hostName
          + "'. \nThe contact group might have been changed. Please try again.");
    }
    finally {
      if (null != modelAdapter) {
        modelAdapter.clearDirty();
      }
    }
  }

  /**
   * The service name comes from getServiceDescription and the object id from getServiceObjectId.
   */
  @Override
  public void assignToService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {
    int instanceId = aServiceBean.getInstanceId();
    int serviceId = aServiceBean.getServiceId();
    int serviceObjId = aServiceBean.getServiceObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    String serviceName = aServiceBean.getServiceDescription();

    this.assignToServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactgroupObjId, aContactGroup);
  }

  @Override
  public void assignToService(ContactGroupBean aContactGroup, ServiceDetailBean aServiceDetailBean) {
    int instanceId = aServiceDetailBean.getInstanceId();
    int serviceId = aServiceDetailBean.getServiceId();
    // The detail bean's id goes through Long.valueOf(...).intValue(), which keeps only the low 32
    // bits: 42 stays 42, while 4294967301 (2^32 + 5) becomes 5.
    int serviceObjId = Long.valueOf(aServiceDetailBean.getId()).intValue();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    String serviceName = aServiceDetailBean.getService();

    this.assignToServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactgroupObjId, aContactGroup);
  }

  /**
   * Applies the host-link sequence to a service. It updates the tables, looks up both objects
   * through object-id keys, links them, then re-fetches the service and refreshes its config
   * strings. It saves that service config alone and adds an UPDATE entry under the service object
   * id; the dirty state is cleared in finally.
   */
  private void assignToServiceInternal(int instanceId, int serviceId, int serviceObjId, String serviceName, int contactgroupObjId, ContactGroupBean aContactGroup) {
    ServerModelContextAdapter modelAdapter = null;
    try {
      this.getContactGroupDao().assignToServices(instanceId, aContactGroup, serviceId);

      // update config
      modelAdapter = this.createAdapter(instanceId);

      IContactgroupObject contactgroup = modelAdapter.getContactgroup(modelAdapter.getObjectKey(contactgroupObjId));
      IServiceObject service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      modelAdapter.assignContactgroupToService(contactgroup, service);
      // Update config in database for service.
      service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      service.updateConfigStrings();
      this.getConfigDao().saveConfig(instanceId, service.getConfig(), ModelOperationEnum.UPDATE);

      // update changelog
      this.getChangeLogDao().addChangeLog(serviceObjId, ModelOperationEnum.UPDATE.getValue(),
          service.getConfig().toFileString());
    }
    catch (Exception ex) {
      logger.warn("Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' to service '"
          + serviceName + "'. The contact group might have been assigned. Please try again.", ex);

      throw new DAOCheckException(
          "Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' to service '"
          + serviceName + "'. \nThe contact group might have been changed. Please try again.");
    }
    finally {
      if (null != modelAdapter) {
        modelAdapter.clearDirty();
      }
    }
  }

  /**
   * Collects service fields from a ServiceBean, with the description as the name, and hands them
   * to the shared remove path.
   */
  @Override
  public void removeFromService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {
    int instanceId = aServiceBean.getInstanceId();
    int serviceId = aServiceBean.getServiceId();
    int serviceObjId = aServiceBean.getServiceObjectId();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    String serviceName = aServiceBean.getServiceDescription();

    this.removeFromServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactgroupObjId, aContactGroup);
  }

  @Override
  public void removeFromService(ContactGroupBean aContactGroup, ServiceDetailBean aServiceDetailBean) {
    int instanceId = aServiceDetailBean.getInstanceId();
    int serviceId = aServiceDetailBean.getServiceId();
    // Same 32-bit narrowing of the detail bean's id as in assignToService.
    int serviceObjId = Long.valueOf(aServiceDetailBean.getId()).intValue();
    int contactgroupObjId = aContactGroup.getContactgroupObjectId();
    String serviceName = aServiceDetailBean.getService();

    this.removeFromServiceInternal(instanceId, serviceId, serviceObjId, serviceName, contactgroupObjId, aContactGroup);
  }

  /**
   * Follows the same order as assignToServiceInternal but unlinks the group from the service in
   * both stores. The re-fetched, refreshed service config is saved and logged under the service
   * object id.
   */
  private void removeFromServiceInternal(int instanceId, int serviceId, int serviceObjId, String serviceName, int contactgroupObjId, ContactGroupBean aContactGroup) {
    ServerModelContextAdapter modelAdapter = null;
    try {
      this.getContactGroupDao().removeFromServices(instanceId, aContactGroup, serviceId);

      // update config
      modelAdapter = this.createAdapter(instanceId);

      IContactgroupObject contactgroup = modelAdapter.getContactgroup(modelAdapter.getObjectKey(contactgroupObjId));
      IServiceObject service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      modelAdapter.removeContactgroupFromService(contactgroup, service);
      // Update config in database for service.
      service = modelAdapter.getService(modelAdapter.getObjectKey(serviceObjId));
      service.updateConfigStrings();
      this.getConfigDao().saveConfig(instanceId, service.getConfig(), ModelOperationEnum.UPDATE);

      // update changelog
      this.getChangeLogDao().addChangeLog(serviceObjId, ModelOperationEnum.UPDATE.getValue(),
          service.getConfig().toFileString());
    }
    catch (Exception ex) {
      logger.warn("Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' from service '"
          + serviceName + "'. The contact group might have been assigned. Please try again.", ex);

      throw new DAOCheckException(
          "Cannot assign contact group '" + aContactGroup.getContactGroupName() + "' from service '"
          + serviceName + "'. \nThe contact group might have been changed. Please try again.");
    }
    finally {
      if (null != modelAdapter) {
        modelAdapter.clearDirty();
      }
    }
  }
}
