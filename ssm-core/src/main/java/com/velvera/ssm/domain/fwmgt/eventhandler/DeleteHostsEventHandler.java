/*
 * Named Consumer taking a list of host objects that declares nothing further.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler;

import com.velvera.ssm.model.server.IHostObject;

import java.util.List;
import java.util.function.Consumer;

public interface DeleteHostsEventHandler extends Consumer<List<IHostObject>> {
}
