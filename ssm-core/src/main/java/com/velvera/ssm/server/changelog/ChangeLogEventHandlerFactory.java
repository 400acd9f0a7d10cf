/*
 * Maps each model operation type to the handler for change logs of that type, building every
 * handler lazily on the first create call. Collaborators from the server execution context are
 * held as suppliers and read only inside constructHandlers, so they must be available by the first
 * create. ADD, DELETE and UPDATE share one ModelChangeEventHandler; CHECK_NOW, SYNC_SUBSCRIPTION,
 * CHECK_FW_COMPLIANCE and UPDATE_FW_NOTIFICATION_SETTING each get their own handler.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.changelog.usecase.UnknownChangeLogException;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInteractor;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import org.quartz.Scheduler;

public class ChangeLogEventHandlerFactory {

    /**
     * An empty map is the signal that handlers are not built yet; after constructHandlers it holds
     * one entry per supported operation, and the same handler instances are returned on every
     * later call.
     */
    private Map<ModelOperationEnum, ChangeLogEventHandler> handlersMap =
            new EnumMap<>(ModelOperationEnum.class);
    private final Supplier<ServerModelContextAdapter>
            supplierServerModelContextAdapter;
    private final Supplier<Scheduler> supplierMonitorItemScheduler;
    private final Supplier<Scheduler> supplierScheduler;
    private final Supplier<IInstanceObject> supplierInstanceObj;
    private final IMonitorItemContext monitorItemContext;
    private final SyncSubscriptionInteractor syncSubscriptionInteractor;

    public ChangeLogEventHandlerFactory(
            Supplier<ServerModelContextAdapter> supplierSsmServerModelContext,
            Supplier<Scheduler> supplierMonitorItemScheduler,
            Supplier<Scheduler> supplierScheduler,
            IMonitorItemContext monitorItemContext,
            SyncSubscriptionInteractor syncSubscriptionInteractor,
            Supplier<IInstanceObject> supplierInstanceObj) {

        this.supplierServerModelContextAdapter = supplierSsmServerModelContext;
        this.supplierMonitorItemScheduler = supplierMonitorItemScheduler;
        this.supplierScheduler = supplierScheduler;
        this.supplierInstanceObj = supplierInstanceObj;
        this.monitorItemContext = monitorItemContext;
        this.syncSubscriptionInteractor = syncSubscriptionInteractor;
    }

    public ChangeLogEventHandler create(ModelOperationEnum operationType)
            throws UnknownChangeLogException {

        // The first call pays for construction and pulls the supplier values; later calls only
        // look up the map.
        if (this.handlersMap.isEmpty()) {
            this.constructHandlers();
        }

        ChangeLogEventHandler handler = handlersMap.get(operationType);
        // An operation with no entry here, including a null operationType since EnumMap.get
        // returns null for a null key, ends in UnknownChangeLogException.
        if (handler == null) {
            throw new UnknownChangeLogException();
        }

        return handler;
    }

    private void constructHandlers() {

        // supplierServerModelContextAdapter.get() is called once per handler, so each handler
        // holds whatever the supplier returns at that moment.
        ChangeLogEventHandler modelChangeEventHandler
                = new ModelChangeEventHandler(
                        supplierServerModelContextAdapter.get(),
                        this.supplierInstanceObj.get().getInstanceName());

        ChangeLogEventHandler checkNowEventHandler
                = new CheckNowEventHandler(
                        supplierServerModelContextAdapter.get(),
                        supplierMonitorItemScheduler.get(),
                        this.monitorItemContext
                );

        ChangeLogEventHandler syncBmcSubscriptionEventHandler
                = new SyncBmcSubscriptionEventHandler(
                        supplierServerModelContextAdapter.get(),
                        this.syncSubscriptionInteractor
                );

        // Both firmware handlers use the general scheduler, while CheckNowEventHandler gets the
        // monitor-item scheduler.
        ChangeLogEventHandler checkFwComplianceEventHandler
                = new CheckFwComplianceEventHandler(
                        supplierScheduler.get()
                );

        ChangeLogEventHandler updateFwSettingEventHandler
                = new UpdateFwSettingEventHandler(
                        supplierScheduler.get()
                );

        // One ModelChangeEventHandler serves ADD, DELETE and UPDATE because it reads the operation
        // from each change log itself.
        this.handlersMap.put(ModelOperationEnum.ADD, modelChangeEventHandler);
        this.handlersMap.put(ModelOperationEnum.DELETE,
                modelChangeEventHandler);
        this.handlersMap.put(ModelOperationEnum.UPDATE,
                modelChangeEventHandler);
        this.handlersMap.put(ModelOperationEnum.CHECK_NOW,
                checkNowEventHandler);
        this.handlersMap.put(ModelOperationEnum.SYNC_SUBSCRIPTION,
                syncBmcSubscriptionEventHandler);
        this.handlersMap.put(ModelOperationEnum.CHECK_FW_COMPLIANCE,
                checkFwComplianceEventHandler);
        this.handlersMap.put(ModelOperationEnum.UPDATE_FW_NOTIFICATION_SETTING,
                updateFwSettingEventHandler);
    }
}
