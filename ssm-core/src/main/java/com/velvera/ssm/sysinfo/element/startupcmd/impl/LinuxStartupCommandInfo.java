/*
 * Reports no startup commands on Linux: getRecords always returns an empty array.
 */
package com.velvera.ssm.sysinfo.element.startupcmd.impl;

public class LinuxStartupCommandInfo extends AbstractStartupCommandInfo {
    @Override
    public String[][] getRecords() {
        return new String[0][];
    }
}
