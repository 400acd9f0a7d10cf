/*
 * Builds a new service item that carries copies of the source item's current, previous and
 * previous hard states. It shares the last state change value and the monitored object with the
 * source. Both previous states must be non-null, or the clone calls fail. The key, last hard-state
 * change and notification dates are not copied onto the new item.
 */
package com.velvera.ssm.server.monitor.util;

import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.internal.ServiceItemImp;

public class CloneUtil {

    public static IServiceItem cloneServiceItem(IServiceItem aServiceItem){
        IServiceItem clonedServiceItem = new ServiceItemImp();
        // clone ICurrentState
        ICurrentState clonedCurrentState = aServiceItem.getCurrentState().clone();
        // Both previous states are cloned, like the current state, so later transitions on either
        // item do not change the other item's history.
        ICurrentState clonedPreviousHardState = aServiceItem.getPreviousHardState().clone();
        ICurrentState clonedPreviousState = aServiceItem.getPreviousState().clone();
        clonedServiceItem.setCurrentState(clonedCurrentState);
        clonedServiceItem.setLastStateChange(aServiceItem.getLastStateChange());
        // The monitored object is passed by reference, not copied, so both items point at the same
        // object.
        clonedServiceItem.setObject(aServiceItem.getObject());
        clonedServiceItem.setPreviousHardState(clonedPreviousHardState);
        clonedServiceItem.setPreviousState(clonedPreviousState);

        return clonedServiceItem;
    }

}
