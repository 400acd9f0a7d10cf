/*
 * Stand-in for the "wmi" Java type library that com4j's tlbimp generates from the Windows WMI
 * scripting library (WbemScripting, wbemdisp.dll), which no registry serves. Only the members the
 * sysinfo code calls are declared, in the com4j binding form with the type library's interface ids
 * and vtable slots, so that com4j can still bind them to WMI on Windows.
 */
package wmi;

import com4j.Com4jObject;
import com4j.DefaultMethod;
import com4j.IID;
import com4j.VTID;

/**
 * A collection of Properties.
 */
@IID("{DEA0A7B2-D4BA-11D1-8B09-00600806D9B6}")
public interface ISWbemPropertySet extends Com4jObject {
    /**
     * Get a named Property from this collection.
     */
    @VTID(8)
    @DefaultMethod
    ISWbemProperty item(String strName, int iFlags);

    /**
     * The number of items in this collection.
     */
    @VTID(9)
    int count();
}
