/*
 * Declares a type that extends IElementInfo with no added members.
 */
package com.velvera.ssm.sysinfo.element.cdrom;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ICdromDriveInfo extends IElementInfo
{
}
