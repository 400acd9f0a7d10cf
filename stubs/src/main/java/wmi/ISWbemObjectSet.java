/*
 * Stand-in for the "wmi" Java type library that com4j's tlbimp generates from the Windows WMI
 * scripting library (WbemScripting, wbemdisp.dll), which no registry serves. Only the members the
 * sysinfo code calls are declared, in the com4j binding form with the type library's interface ids
 * and vtable slots, so that com4j can still bind them to WMI on Windows.
 */
package wmi;

import java.util.Iterator;

import com4j.Com4jObject;
import com4j.IID;
import com4j.VTID;

/**
 * A collection of Classes or Instances.
 */
@IID("{76A6415F-CB41-11D1-8B02-00600806D9B6}")
public interface ISWbemObjectSet extends Com4jObject, Iterable<Com4jObject> {
    @VTID(7)
    Iterator<Com4jObject> iterator();

    /**
     * The number of items in this collection.
     */
    @VTID(9)
    int count();
}
