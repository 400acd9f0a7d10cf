/*
 * Marker type for parallel port element info, adding no methods.
 */
package com.velvera.ssm.sysinfo.element.parallelport;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IParallelPortInfo extends IElementInfo
{
}
