/*
 * When the context's instance name is "default", renames the default instance to a fresh UUID with
 * a fixed description in three places. These are the stored instance record, the adapter's
 * instance config (then rewritten to the output folder) and the stored instance config file of the
 * current instance id. Any other name leaves everything unchanged.
 */
package com.velvera.ssm.tool.innoutconfig.impl;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.persistent.po.SsmConfigfiles;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;

public class InstanceNameBuilder implements IInNOutConfigBuilder {

    private static final String DEFAULT         = "default";
    private static final String INSTANCE        = "instance";
    private static final String THE_INSTANCE_OF_SSM = "the instance of SSM";

    @Override
    public void build(InNOutContext aInNOutContext) throws ConfigDefinitionException, IOException {
        ServerModelContextAdapter adapter = aInNOutContext.getServerModelContextAdapter();
        IInstanceDao instanceDao = aInNOutContext.getSsmModel().getDaoObject(IInstanceDao.class);
        IConfigDao configDao = aInNOutContext.getSsmModel().getDaoObject(IConfigDao.class);
        int instanceId = aInNOutContext.getInstanceId();
        String instanceName= aInNOutContext.getInstanceName();
        // Calling equals on the context's name means a null name throws NullPointerException.
        if (instanceName.equals(DEFAULT)) {
            // One UUID is reused so the record, the config and the stored file all carry the same
            // new name.
            String uuid = UniqueIdUtil.getUUID();

            // Only the first stored instance named "default" is renamed; if there is none, this
            // step is skipped but the config and the file are still updated.
            InstanceBean bean = instanceDao.getInstances().stream()
                    .filter(ins -> ins.getInstanceName().equals(DEFAULT)).findFirst().orElse(null);
            if (bean != null) {
                bean.setInstanceName(uuid);
                bean.setInstanceDescription(THE_INSTANCE_OF_SSM);
                instanceDao.saveOrUpdate(bean);
            }

            // The config object is changed in place and then handed to updateInstance under the
            // key "default".
            IInstanceConfig config = adapter.getInstance(DEFAULT).getConfig();
            config.setInstanceName(uuid);
            config.setDescription(THE_INSTANCE_OF_SSM);

            try {
                adapter.updateInstance(DEFAULT, config);
            } catch (ConfigObjectNotFoundException e) {
                // A missing default instance is rethrown as an internal error rather than a
                // configuration error.
                throw new InternalErrorException(e);
            }

            adapter.writeToFile(false, aInNOutContext.getOutputFolder());

            // The file row is looked up by the name "default", then given the UUID as its name and
            // the renamed config's text as its content.
            SsmConfigfiles insConfigfiles = configDao.getConfigfile(instanceId, INSTANCE, DEFAULT);
            if (insConfigfiles != null) {
                insConfigfiles.setName1(uuid);
                insConfigfiles.setContent(config.toFileString());
                configDao.update(insConfigfiles);
            }

        }
    }

}
