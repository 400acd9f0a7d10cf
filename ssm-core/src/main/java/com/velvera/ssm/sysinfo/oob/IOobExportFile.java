/*
 * Exposes an export file's raw content, its parsed global properties and blocks, the listings of
 * block and property names, and a key-to-value map.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.List;
import java.util.Map;

public interface IOobExportFile
{
   void setContent(String content);
   String getContent();

   List<GlobalProperty> getGlobalProperties();
   List<Block> getBlocks();
   List<String> getAvailableBlockNames();
   List<String> getAvailablePropertyNames(String blockName);
   
   Map<String, String> getProperties();
}
