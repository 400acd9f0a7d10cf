/*
 * Stand-in for the "wmi" Java type library that com4j's tlbimp generates from the Windows WMI
 * scripting library (WbemScripting, wbemdisp.dll), which no registry serves. Only the members the
 * sysinfo code calls are declared, in the com4j binding form with the type library's interface ids
 * and vtable slots, so that com4j can still bind them to WMI on Windows.
 */
package wmi;

import com4j.Com4jObject;
import com4j.IID;
import com4j.VTID;

/**
 * A connection to a Namespace.
 */
@IID("{76A6415C-CB41-11D1-8B02-00600806D9B6}")
public interface ISWbemServices extends Com4jObject {
    /**
     * Execute a Query to obtain a collection of objects.
     */
    @VTID(15)
    ISWbemObjectSet execQuery(String strQuery, String strQueryLanguage, int iFlags, Com4jObject objWbemNamedValueSet);
}
