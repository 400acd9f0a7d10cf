package com.velvera.ssm.sysinfo.element.keyboard;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines the management interface of keyboard.
 */
public interface IKeyboardInfo extends IElementInfo {
}
