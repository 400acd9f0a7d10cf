/*
 * Holds the community string used by the v1 and v2c targets.
 */
package com.velvera.ssm.tool.sendtrap;

public interface SnmpConst {
    public static final String DEFAULT_COMMUNITY = "public";
}
