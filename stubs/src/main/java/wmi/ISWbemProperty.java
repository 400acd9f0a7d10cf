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
 * A Property.
 */
@IID("{1A388F98-D4BA-11D1-8B09-00600806D9B6}")
public interface ISWbemProperty extends Com4jObject {
    /**
     * The value of this Property.
     */
    @VTID(7)
    @DefaultMethod
    Object value();

    /**
     * The name of this Property.
     */
    @VTID(9)
    String name();

    /**
     * Indicates whether this Property is an array type.
     */
    @VTID(14)
    boolean isArray();
}
