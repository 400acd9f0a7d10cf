/*
 * Named Consumer of host-group object lists that adds no methods of its own.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler;

import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.List;
import java.util.function.Consumer;

public interface ChangeHostGroupEventHandler extends Consumer<List<IHostgroupObject>> {
}
