/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodePanelProxy extends IAProxy
{
    public CustomCodePanelProxy(Map<String, Object> variables)
    {
        super(variables);
    }
}
