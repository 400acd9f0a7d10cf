package com.velvera.ssm.server.dbwatcher;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.model.ServerModelContextAdapter;

/**
 * Brings one kind of object of the server model in line with a change recorded in the
 * database change log.
 */
public interface ISyncModelCommand {

    /**
     * The configuration the change log carries (for DELETE only its object id).
     */
    IRootConfig getConfig(ChangeLogBean aChangeLog);

    /**
     * Applies the operation with the given configuration to the model.
     */
    void sync(ServerModelContextAdapter aAdapter, String aInstanceName, ModelOperationEnum aOpEnum,
            IRootConfig aRootConfig);
}
