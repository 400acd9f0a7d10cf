package com.velvera.ssm.sysinfo.element.portconnector;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * The Port Connector Information structure describes the types of connectors on
 * the system board that can have a cable or device connected to them.
 *
 */
public interface IPortConnectorInfo extends IElementInfo {
}
