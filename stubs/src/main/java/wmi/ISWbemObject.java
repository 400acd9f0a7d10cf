/*
 * Stand-in for the "wmi" Java type library that com4j's tlbimp generates from the Windows WMI
 * scripting library (WbemScripting, wbemdisp.dll), which no registry serves. Only the members the
 * sysinfo code calls are declared, in the com4j binding form with the type library's interface ids
 * and vtable slots, so that com4j can still bind them to WMI on Windows.
 */
package wmi;

import com4j.Com4jObject;
import com4j.IID;
import com4j.ReturnValue;
import com4j.VTID;

/**
 * A Class or Instance.
 */
@IID("{76A6415A-CB41-11D1-8B02-00600806D9B6}")
public interface ISWbemObject extends Com4jObject {
    /**
     * The collection of Properties of this Object.
     */
    @VTID(27)
    ISWbemPropertySet properties_();

    /**
     * One Property of this Object, read through the default member of its property set.
     */
    @VTID(27)
    @ReturnValue(defaultPropertyThrough = { ISWbemPropertySet.class })
    ISWbemProperty properties_(String strName, int iFlags);
}
