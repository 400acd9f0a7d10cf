/*
 * Lets a component be handed the domain event bus it should use.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.eventbus.EventBus;

public interface EventBusAware {

    void setDomainEventBus(EventBus aEventBus);

}
