/*
 * Stand-in for the "wmi" Java type library that com4j's tlbimp generates from the Windows WMI
 * scripting library (WbemScripting, wbemdisp.dll), which no registry serves. Only the members the
 * sysinfo code calls are declared, in the com4j binding form with the type library's interface ids
 * and vtable slots, so that com4j can still bind them to WMI on Windows.
 */
package wmi;

import com4j.COM4J;

/**
 * Creates the WMI scripting objects.
 */
public abstract class ClassFactory {
    private ClassFactory() {} // instanciation is not allowed

    /**
     * Creates a new SWbemLocator, the entry point for connecting to WMI.
     */
    public static ISWbemLocator createSWbemLocator() {
        return COM4J.createInstance(ISWbemLocator.class, "{76A64158-CB41-11D1-8B02-00600806D9B6}");
    }
}
