/*
 * Adds, updates and deletes commands in an instance's server model. Each operation takes the
 * instance's cached adapter from the provider, changes it in memory and then pushes the whole
 * adapter back through the config DAO's importConfigContext. A change-log entry records the
 * command config. Runtime exceptions pass through unchanged, while checked exceptions are logged
 * and wrapped in DAOCheckException.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.dao.config.vo.ConfigCommandBean;
import com.velvera.ssm.dao.contact.IContactCommandConfigDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.model.ServerModelContextAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactCommandConfigDaoImp extends BaseConfigDaoSupport implements IContactCommandConfigDao {
    private static Logger logger = LoggerFactory.getLogger(ContactCommandConfigDaoImp.class);

    @Override
    public void save(ConfigCommandBean configCommandBean) {
        try {
            int instanceId = configCommandBean.getInstanceId();
            // The provider hands back its cached, shared adapter, so this change is visible to
            // other readers before it is imported.
            ServerModelContextAdapter adapter = getServerModelContextAdapterProvider().provide(instanceId);

            adapter.addCommand(configCommandBean.getCommandConfig());

            // Writes the whole modified adapter back for the instance; the change log below is
            // written only if this import succeeds.
            getConfigDao().importConfigContext(instanceId, adapter);

            getChangeLogDao().addConfigChangeLog(instanceId, ModelOperationEnum.ADD.getValue(),
                configCommandBean.getCommandConfig());
        } catch (RuntimeException ex) {
            // Rethrown as is, so the broader catch below wraps only checked exceptions.
            throw ex;
        } catch (Exception ex) {
            logger.error("", ex);
            throw new DAOCheckException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(ConfigCommandBean configCommandBean) {
        try {
            int instanceId = configCommandBean.getInstanceId();
            ServerModelContextAdapter adapter = getServerModelContextAdapterProvider().provide(instanceId);

            adapter.updateCommand(configCommandBean.getCommandName(), configCommandBean.getCommandConfig());
            getConfigDao().importConfigContext(instanceId, adapter);

            getChangeLogDao().addConfigChangeLog(instanceId, ModelOperationEnum.UPDATE.getValue(),
                configCommandBean.getCommandConfig());
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            logger.error("", ex);
            throw new DAOCheckException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(ConfigCommandBean configCommandBean) {
        try {
            int instanceId = configCommandBean.getInstanceId();
            ServerModelContextAdapter adapter = getServerModelContextAdapterProvider().provide(instanceId);

            // The command's config is read before it is deleted, because the log entry needs it
            // and the lookup would no longer find it afterwards. The log is written before the
            // delete and import, so an entry exists even if those later steps fail.
            ICommandConfig config = adapter.getCommand(configCommandBean.getCommandName()).getConfig();
            getChangeLogDao().addConfigChangeLog(instanceId, ModelOperationEnum.DELETE.getValue(), config);
            adapter.deleteCommand(configCommandBean.getCommandName());

            getConfigDao().importConfigContext(instanceId, adapter);

        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            logger.error("", ex);
            throw new DAOCheckException(ex.getMessage(), ex);
        }
    }

    @Override
    public String getCustomConfigProperty(String aKey) {
        // Defines no custom properties: every key gives null and the property list is empty.
        return null;
    }

    @Override
    public String[] getConfigProperties() {
        return new String[0];
    }

}
