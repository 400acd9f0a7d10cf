/*
 * Records a host's last-update time in the database whenever one of its services moves between two
 * different check states. The listener is given a service item and the transition it just made.
 * Only the transitions named in the switch write anything, and each write is keyed by the host's
 * id. Everything else passes through without touching the database.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;

import org.springframework.util.Assert;

/**
 * HostFieldDbUpdater represents state transition of Ok/Warning/Critical/Unknown type
 * will trigger to save the current time stamp to the database lastUpdate field of host entity.
 */
public class HostFieldDbUpdater extends StateTransitionListenerAdapter {

    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        // The host is reached through the service object, so the host id written later belongs to
        // the host that owns this service.
        IServiceObject serviceObj = aServiceItem.getObject();
        IHostObject hostObj = serviceObj.getHost();
        // Spring's Assert throws IllegalArgumentException when the host is missing. This check
        // runs before the switch, so a service without a host fails even on a transition that
        // would otherwise do nothing.
        Assert.isTrue(hostObj != null, "Service's host object cannot be null");

        // Every listed transition changes the state itself, as in OkSoftState_WarningSoftState or
        // CriticalHardState_OkHardState. Transitions that stay in one state, such as
        // CriticalSoftState_CriticalHardState or WarningHardState_WarningHardState, fall through
        // to default.
        switch (aStateTrans) {
            case OkSoftState_WarningSoftState:
            case OkSoftState_WarningHardState:
            case OkSoftState_CriticalSoftState:
            case OkSoftState_CriticalHardState:
            case OkSoftState_UnknownSoftState:
            case OkSoftState_UnknownHardState: 
            case OkHardState_WarningSoftState:
            case OkHardState_WarningHardState:
            case OkHardState_CriticalSoftState:
            case OkHardState_CriticalHardState:
            case OkHardState_UnknownSoftState:
            case OkHardState_UnknownHardState:
            case WarningSoftState_OkSoftState:
            case WarningSoftState_OkHardState:
            case WarningSoftState_CriticalSoftState:
            case WarningSoftState_CriticalHardState:
            case WarningSoftState_UnknownSoftState:
            case WarningSoftState_UnknownHardState:
            case WarningHardState_OkHardState:
            case WarningHardState_CriticalHardState:
            case WarningHardState_UnknownHardState: 
            case UnknownSoftState_WarningSoftState:
            case UnknownSoftState_WarningHardState:
            case UnknownSoftState_CriticalSoftState:
            case UnknownSoftState_CriticalHardState: 
            case UnknownSoftState_OkSoftState:
            case UnknownSoftState_OkHardState:
            case UnknownHardState_WarningHardState:
            case UnknownHardState_CriticalHardState:
            case UnknownHardState_OkHardState:
            case CriticalSoftState_WarningSoftState:
            case CriticalSoftState_WarningHardState:
            case CriticalSoftState_OkSoftState:
            case CriticalSoftState_OkHardState:
            case CriticalSoftState_UnknownSoftState:
            case CriticalSoftState_UnknownHardState:
            case CriticalHardState_WarningHardState:
            case CriticalHardState_OkHardState:
            case CriticalHardState_UnknownHardState: {
                // A single DAO call per qualifying transition. Which timestamp is stored, and how,
                // is decided inside the DAO; this class supplies only the host id.
                DaoFactory.getDao().updateHostLastUpdate(hostObj.getId());
                break;
            }
            // Same-state transitions, pending transitions and any others not listed above reach
            // this branch and leave the host row unchanged.
            default: {
                // Do nothing
                break;
            }
        }

        return;
    }
}
