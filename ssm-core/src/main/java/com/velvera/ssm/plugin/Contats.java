/*
 * Shared string constants, each pairing an entry type name with the severity label reported
 * alongside it.
 */
package com.velvera.ssm.plugin;

/**
 * Contats class
 */
public interface Contats {
    
    String ENTRY_TYPE_IGNORE_EXCEPTION  = "BMC.IgnoredException";
    String SEVERITY_IGNORE_EXCEPTION    = "CRITICAL";
    String ENTRY_TYPE_DISCONNECTION     = "BMC.Disconnection";
    String SEVERITY_DISCONNECTION       = "ERROR";

}
