package com.velvera.ssm.sysinfo.element.useraccount;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines methods accessing elements.
 *
 */
public interface IUserAccountInfo extends IElementInfo {

}
