/*
 * Lists three kinds of out-of-band system information source as constants.
 */
package com.velvera.ssm.sysinfo.oob;

public enum OobSysinfoEnum {
    DMI,
    ASSET,
    SYSUTIL;

}
