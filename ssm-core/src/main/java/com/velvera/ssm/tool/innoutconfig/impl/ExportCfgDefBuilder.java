/*
 * Exports the stored configuration of one instance to files. It reads the instance id and output
 * folder from the shared InNOutContext and asks the config DAO for that instance's config context.
 * The context is wrapped in a server model adapter, its object counts are logged, and it is
 * written out. The context is then stored back on the InNOutContext for later steps.
 */
package com.velvera.ssm.tool.innoutconfig.impl;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportCfgDefBuilder implements IInNOutConfigBuilder {

    private final static Logger logger = LoggerFactory.getLogger(ExportCfgDefBuilder.class);

    @Override
    public void build(InNOutContext aInNOutContext) throws ConfigDefinitionException, IOException {
        int instanceId = aInNOutContext.getInstanceId();
        IConfigDao configDAO = aInNOutContext.getSsmModel().getDaoObject(IConfigDao.class);
        String outputFolder = aInNOutContext.getOutputFolder();
        // This one exported context feeds both the adapter built next and the value saved into the
        // shared context at the end.
        IConfigContext configContext = configDAO.exportConfigContext(instanceId);
        ServerModelContextAdapter adapter = ConfigUtil.buildServerModelContextAdapter(configContext);
        logger.info("Instance object id is {}", instanceId);
        logger.info("Total number of hosts is {}", adapter.getHosts().size());
        logger.info("Total number of hostgroups is {}", adapter.getHostgroups().size());
        logger.info("Total number of services is {}", adapter.getServices().size());
        logger.info("Total number of commands is {}", adapter.getCommands().size());
        logger.info("Total number of web commands is {}", adapter.getWebCommands().size());
        logger.info("Total number of contacts is {}", adapter.getContacts().size());
        logger.info("Total number of policies is {}", adapter.getPTPolicies().size());
        logger.info("Total number of timeperiod is {}", adapter.getTimeperiods().size());
        // The false flag is passed straight to writeToFile, which defines its meaning.
        adapter.writeToFile(false, outputFolder);
        // This runs only after writing returns, so an IOException from writeToFile leaves the
        // shared context's previous config context in place.
        aInNOutContext.setConfigContext(configContext);
    }

}
