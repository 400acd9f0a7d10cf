/*
 * IPMI LAN configuration selectors, each with a name from getName that matches the constant except
 * ALL, named "All".
 */
package com.velvera.ssm.ipmi;

/**
 * Enum of IPMI lan configuration
 */
public enum LanConfigurationEnum
{
    ALL("All"), IP("IP"), MAC("MAC"), MASK("MASK"), GATEWAYIP("GATEWAYIP");
    private final String shortname;
    private LanConfigurationEnum(String aName)
    {
        this.shortname = aName;
    }

    public String getName()
    {
        return shortname;
    }

}
