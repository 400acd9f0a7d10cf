package com.velvera.ssm.sysinfo.element.gpu;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines the management interface of GPU.
 */
public interface IGpuInfo extends IElementInfo {
}
