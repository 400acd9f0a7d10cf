/*
 * Replaces what is stored for one instance with the configuration already held in the shared
 * InNOutContext. It takes the config context and adapter that earlier steps placed there and logs
 * the adapter's object counts. It then deletes everything stored under the instance id and imports
 * the context under that same id.
 */
package com.velvera.ssm.tool.innoutconfig.impl;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportCfgDefBuilder implements IInNOutConfigBuilder {

    private final static Logger logger = LoggerFactory.getLogger(ImportCfgDefBuilder.class);

    @Override
    public void build(InNOutContext aInNOutContext) throws ConfigDefinitionException, IOException {
        IConfigContext configContext = aInNOutContext.getConfigContext();
        // The adapter is used only for the count logging below; only the config context is written
        // to the database.
        ServerModelContextAdapter adapter = aInNOutContext.getServerModelContextAdapter();
        int instanceId = aInNOutContext.getInstanceId();
        IConfigDao configDAO = aInNOutContext.getSsmModel().getDaoObject(IConfigDao.class);
        logger.info("Instance object id is {}", instanceId);
        logger.info("Total number of hosts is {}", adapter.getHosts().size());
        logger.info("Total number of hostgroups is {}", adapter.getHostgroups().size());
        logger.info("Total number of services is {}", adapter.getServices().size());
        logger.info("Total number of commands is {}", adapter.getCommands().size());
        logger.info("Total number of web commands is {}", adapter.getWebCommands().size());
        logger.info("Total number of contacts is {}", adapter.getContacts().size());
        logger.info("Total number of policies is {}", adapter.getPTPolicies().size());
        logger.info("Total number of timeperiod is {}", adapter.getTimeperiods().size());
        // Deletion runs first, so the import replaces whatever was stored for this instance id
        // instead of adding to it.
        configDAO.deleteAll(instanceId);
        configDAO.importConfigContext(instanceId, configContext);
    }

}
