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
 * Used to obtain Namespace connections.
 */
@IID("{76A6415B-CB41-11D1-8B02-00600806D9B6}")
public interface ISWbemLocator extends Com4jObject {
    /**
     * Connect to a Namespace.
     */
    @VTID(7)
    ISWbemServices connectServer(String strServer, String strNamespace, String strUser, String strPassword,
            String strLocale, String strAuthority, int iSecurityFlags, Com4jObject objWbemNamedValueSet);
}
