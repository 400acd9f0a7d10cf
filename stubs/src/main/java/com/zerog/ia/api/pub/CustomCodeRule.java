/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

/** A condition the host evaluates before it runs a step; the host sets ruleProxy first. */
public abstract class CustomCodeRule
{
    protected static CustomCodeRuleProxy ruleProxy;

    public abstract boolean evaluateRule();
}
