/*
 * Applies add, delete and update change logs to the server model. Each log becomes a SyncItem
 * holding the operation parsed from the log's operate type and the config that
 * ObjectChangeFactory.getConfig builds from the log. ObjectChangeFactory.sync then receives the
 * model context adapter, this handler's instance name, that operation and that config.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.dbwatcher.ObjectChangeFactory;
import com.velvera.ssm.server.scheduling.SyncItem;

public class ModelChangeEventHandler implements ChangeLogEventHandler {

    private final ServerModelContextAdapter serverModelContextAdapter;
    private final String instanceName;

    public ModelChangeEventHandler(
            ServerModelContextAdapter serverModelContext, String instanceName) {
        this.serverModelContextAdapter = serverModelContext;
        this.instanceName = instanceName;
    }

    @Override
    public void handle(ChangeLogBean bean) {

        SyncItem syncItem = toSyncItem(bean);

        // When getConfig gives no config the log is skipped without any logging.
        if (syncItem != null) {
            ObjectChangeFactory.sync(this.serverModelContextAdapter,
                    this.instanceName,
                    syncItem.getModelOperationEnum(),
                    syncItem.getTargetConfig());
        }
    }

    /**
     * Sends a ready-made SyncItem straight to sync, skipping the conversion from a change log and
     * its null-config check.
     */
    public void test(SyncItem syncItem) {
        ObjectChangeFactory.sync(this.serverModelContextAdapter,
                this.instanceName,
                syncItem.getModelOperationEnum(),
                syncItem.getTargetConfig());
    }

    private static SyncItem toSyncItem(ChangeLogBean changeLog) {

        // An operate type naming no ModelOperationEnum constant makes valueOf throw
        // IllegalArgumentException.
        ModelOperationEnum opEnum =
                ModelOperationEnum.valueOf(changeLog.getOperateType());

        IRootConfig configObj = ObjectChangeFactory.getConfig(changeLog);
        if (null == configObj) {
            return null;
        }

        SyncItem syncItem = new SyncItem();

        syncItem.setModelOperationEnum(opEnum);
        syncItem.setTargetConfig(configObj);

        return syncItem;
    }
}
