/*
 * Processor element info that adds a processor count, a system type label and a designed count.
 */
package com.velvera.ssm.sysinfo.element.processor;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IProcessorInfo extends IElementInfo {
    
    int getTotalCount();
    String getSystemType();
    int getHwDesignedCount();
}
