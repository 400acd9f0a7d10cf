/*
 * Implements the service DAO against the file-based server configuration, and only two operations
 * change anything: updating a service and deleting one by host name and description. Updating
 * turns the bean into a service config, gets the host name from the host object id through the
 * adapter supplied by the superclass, replaces the stored service under that config's key and then
 * writes the configuration back to file. Deleting re-initialises the shared SSMConfigPlatform from
 * the main config file, wraps its model context in a fresh adapter, removes the service and writes
 * the file. The other query and delete methods return null, zero or an empty list, or throw
 * InternalErrorException. Checked configuration and I/O errors are rethrown as UnhandledException.
 */
package com.velvera.ssm.dao.internal.service;

import com.velvera.ssm.common.SsmConfigFolderUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.AbstractConfigDaoForFileSupport;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceDaoImpForFile extends AbstractConfigDaoForFileSupport implements IServiceDao {
    @Override
    public ServiceBean getService(int aInstanceId, String aHostname, String aServiceDesc, boolean aUseIsActive) {
        // Lookups do not read the configuration files here: each single-service getter returns
        // null, so callers must handle a missing bean.
        return null;
    }

    @Override
    public ServiceBean getService(int aServiceObjectId, boolean aUseIsActive) {
        return null;
    }

    @Override
    public List<ServiceBean> getServices(int aHostObjId, boolean aUseIsActive) {
        // List queries return a new mutable empty list without reading the configuration.
        return new ArrayList<>();
    }

    @Override
    public List<ServiceBean> getServicesWithIds(Integer... aServiceIds) {
        return new ArrayList<>();
    }

    @Override
    public void deleteAll(int aInstanceId) {

    }

    @Override
    public int deleteFromHost(String aDeletePrefix, int aServiceObjectId) {
        // Reports zero affected services and removes nothing.
        return 0;
    }

    @Override
    public int getServiceObjectId(int aHostObjectId, String aServiceName, boolean isLike) {
        return 0;
    }

    @Override
    public int save(ServiceBean aServiceBean) throws DAOCheckException {
        // Reports 0 without storing the bean; of the write methods, only update and delete change
        // the configuration.
        return 0;
    }

    /**
     * Builds a new service config for host aHost from six bean fields. Description and display
     * name are copied as they are. Check interval, max attempts and the enabled flag become text
     * through String.valueOf, so an interval of 5 becomes "5". Notification options come as a
     * string from ConverterUtils.
     */
    private IServiceConfig convert(String aHost, ServiceBean aServiceBean){
        IServiceConfig serviceCfg = new ServiceConfigImp();
        serviceCfg.setHostName(aHost);

        //service_description
        serviceCfg.setServiceDescription(aServiceBean.getServiceDescription());
        //display_name
        serviceCfg.setDisplayName(aServiceBean.getDisplayName());
        //check_interval
        serviceCfg.setCheckInterval(String.valueOf(aServiceBean.getCheckInterval()));
        //max_check_attempts
        serviceCfg.setMaxCheckAttempts(String.valueOf(aServiceBean.getMaxCheckAttempts()));
        //notification_options
        serviceCfg.setNotificationOptions(
                ConverterUtils.convertToServiceNotificationOption(aServiceBean).getStringValue());
        //notifications_enabled
        serviceCfg.setNotificationsEnabled(String.valueOf(aServiceBean.getNotificationsEnabled()));

        // Records the directive names of the six values set above in the config's
        // properties-in-source collection; keep this list matched to the setters above.
        serviceCfg.getPropertiesInSource().add("service_description");
        serviceCfg.getPropertiesInSource().add("display_name");
        serviceCfg.getPropertiesInSource().add("check_interval");
        serviceCfg.getPropertiesInSource().add("max_check_attempts");
        serviceCfg.getPropertiesInSource().add("notification_options");
        serviceCfg.getPropertiesInSource().add("notifications_enabled");

        return serviceCfg;
    }

    @Override
    public int update(ServiceBean aServiceBean) throws DAOCheckException {
        // Uses the adapter held by the superclass, not a freshly initialised platform as delete
        // does.
        ServerModelContextAdapter adapter = getServerContextAdapter();
        try {
            // The host object id is resolved to its object key, which becomes the host name of the
            // new config.
            IServiceConfig serviceConfig = convert(
                    adapter.getObjectKey(aServiceBean.getHostObjectId()), aServiceBean);
            // Replaces the stored service under the converted config's key. The file is written
            // only after this call returns, so a failed update does not write the file.
            adapter.updateService(serviceConfig.getKey(), serviceConfig);
            adapter.writeToFile(true,null);
        } catch (ConfigDefinitionException e) {
            throw new UnhandledException(e);
        } catch (IOException e) {
            throw new UnhandledException(e);
        } catch (ConfigObjectNotFoundException e) {
            throw new UnhandledException(e);
        }
        // Returns the id carried in the bean, not one read back from the configuration.
        return aServiceBean.getServiceObjectId();
    }


    @Override
    public ServiceBean getService(int aInstanceId, String aHostName, String aServiceDesc) {
        return null;
    }

    @Override
    public ServiceBean getService(int aHostObjId, String aServiceDesc) {
        return null;
    }

    @Override
    public List<ServiceBean> getServices(int aHostObjId) {
        return new ArrayList<>();
    }

    @Override
    public int getServiceObjectId(int aServiceId) {
        return 0;
    }

    @Override
    public ServiceBean getService(int aServiceId) {
        return null;
    }

    @Override
    public int getServiceObjectId(int aHostObjectId, String aServiceName) {
        return 0;
    }

    @Override
    public int update(ServiceStatusBean aServiceStatusBean) throws DAOCheckException {
        // Status updates are not supported by the file store and always fail with
        // InternalErrorException.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public int delete(int aInstanceId, String aHostName, String aServiceDescription) {

        try {
            // On every call, the shared platform is initialised from the main configuration file
            // with a new ErrorCollector before its model context is read.
            IConfigFactory factory = new ServerConfigFactory(SsmConfigFolderUtil.getMainConfigFile());
            SSMConfigPlatform.get().init(factory, new ErrorCollector());
        } catch (ConfigDefinitionException e) {
            e.printStackTrace();
            throw new UnhandledException(e);
        }

        IModelContext mContext = SSMConfigPlatform.get().getModelContext();
        ServerModelContextAdapter mAdapter = new ServerModelContextAdapter(mContext);
        // Services are keyed as host name, a dot, then description; host "web01" and description
        // "HTTP" give "web01.HTTP".
        IServiceObject service = mAdapter.getService(aHostName+"."+aServiceDescription);
        try {
            mAdapter.deleteService(service.getKey());
        } catch (ConfigObjectNotFoundException e) {
            throw  new UnhandledException(e);
        }
        try {
            // Writes the configuration after the deletion; an I/O failure here happens after the
            // model has changed and is rethrown as UnhandledException.
            mAdapter.writeToFile(true,null);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        // Returns the id of the service object that was removed.
        return service.getId();
    }

    @Override
    public int delete(int aServiceId) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ServiceStatusBean> getServiceStatus(IInstanceObject instance) {
        // Status lists are always empty for the file store.
        return Collections.emptyList();
    }

    @Override
    public ServiceStatusBean getServiceStatus(int aServiceObjectId) {
        return null;
    }

    @Override
    public void disableAll(int aInstanceId) {

    }

    @Override
    public List<ServiceBean> getAllServices(int instanceId) {
        return Collections.emptyList();
    }
}
