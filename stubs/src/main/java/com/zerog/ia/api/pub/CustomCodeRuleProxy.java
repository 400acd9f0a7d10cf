/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

/** A rule is handed the installer's own variables, so its proxy serves where an InstallerProxy is taken. */
public class CustomCodeRuleProxy extends InstallerProxy
{
    public CustomCodeRuleProxy(Map<String, Object> variables)
    {
        super(variables);
    }
}
