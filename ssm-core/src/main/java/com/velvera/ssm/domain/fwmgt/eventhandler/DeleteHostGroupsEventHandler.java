/*
 * Named Consumer taking a list of host-group objects that declares no extra methods.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler;

import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.List;
import java.util.function.Consumer;

public interface DeleteHostGroupsEventHandler extends Consumer<List<IHostgroupObject>> {
}
