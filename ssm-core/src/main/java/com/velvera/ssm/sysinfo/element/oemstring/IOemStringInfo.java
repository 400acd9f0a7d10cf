/*
 * Marks OEM string info types; it adds nothing to the element info contract.
 */
package com.velvera.ssm.sysinfo.element.oemstring;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IOemStringInfo
        extends IElementInfo {
}
