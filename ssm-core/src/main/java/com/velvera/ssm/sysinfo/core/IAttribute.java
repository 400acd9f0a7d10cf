package com.velvera.ssm.sysinfo.core;

/**
 * One field mapping. getIndex is the record column that GenericModelCreator reads for this
 * attribute.
 */
public interface IAttribute
{
   /**
    * fetch attribute name of this mapping
    * @return attribute name
    */
   String getName();
   
   /**
    * field name for display use
    * 
    * @return attribute's display name of this mapping
    */
   String getDisplayName();
   
   /**
    * fetch index of this mapping
    * 
    * @return the index of this mapping
    */
   int getIndex();
}
