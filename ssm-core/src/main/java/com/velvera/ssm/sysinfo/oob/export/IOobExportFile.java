/*
 * Declares the accessors an out-of-band export file offers: its raw content, the parsed global
 * properties and blocks, and block, property-name and property lookups.
 */
package com.velvera.ssm.sysinfo.oob.export;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.GlobalProperty;

import java.util.List;
import java.util.Map;

public interface IOobExportFile {

    void setContent(String aFileContent);
    
    String getContent();
    
    List<GlobalProperty> getGlobalProperties();
    
    List<Block> getBlocks();
    
    List<String> getAvailableBlockNames();
    
    List<String> getAvailablePropertyNames(String aBlockName);
    
    Map<String, String> getProperties();
}
