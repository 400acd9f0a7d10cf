package com.velvera.ssm.dao.internal;

import com.velvera.ssm.common.SsmConfigFolderUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.ServerModelContextAdapter;

public abstract class AbstractConfigDaoForFileSupport {
    /**
     * Re-initializes the platform from the main config file on every call. A
     * ConfigDefinitionException is rethrown as an IllegalStateException, so no model context is
     * wrapped when init failed.
     */
    protected ServerModelContextAdapter getServerContextAdapter() {
        try {
            IConfigFactory factory = new ServerConfigFactory(SsmConfigFolderUtil.getMainConfigFile());
            SSMConfigPlatform.get().init(factory, new ErrorCollector());
        } catch (ConfigDefinitionException e) {
            throw new IllegalStateException(e);
        }
        IModelContext mContext = SSMConfigPlatform.get().getModelContext();
        return new ServerModelContextAdapter(mContext);
    }
}
