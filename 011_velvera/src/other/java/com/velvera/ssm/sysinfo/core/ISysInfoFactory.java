package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.Map;

/**
 * Adds per-enum record access on top of IElementInfoFactory. Records use the flattened layout of
 * AbstractElementInfo: in each row, even positions hold field names and the following odd
 * positions hold their values.
 */
public interface ISysInfoFactory extends IElementInfoFactory
{
   /**
    * get operation, this is default information.
    * 
    * @return key/value pair of sysinfo enum name. First dimension is index,second dimension's content string array,
    *         first element is key, next element is value.
    * @throws SysInfoException in case of failure
    */
   String[][] getRecords( SysInfoNameEnum aEnum ) throws SysInfoException;

   /**
    * get operation in index option, this is default information
    * 
    * @param aIndexes
    *           specify the index of the returning record array
    * @return key/value pair, see getRecords function
    * @throws SysInfoException
    *            in case of failure
    */
   String[][] getRecords( SysInfoNameEnum aEnum, Integer[] aIndexes ) throws SysInfoException;

   /**
    * get operation in section option, this is default information
    * 
    * @param aFilterMap
    *           specify the section while getting record
    * @return key/value pair, see getRecords function
    * @throws SysInfoException
    *            in case of failure
    */
   String[][] getRecords( SysInfoNameEnum aEnum, Map<String, String> aFilterMap ) throws SysInfoException;

   /**
    * get the display field of the record of this enumeration type.
    * 
    * @param aEnum
    *           request element enumeration name
    * @return the first dimension of the String array is the request enumeration, the other dimension is the field name
    *         of this enumeration. Otherwise null.
    */
   String[] getField( SysInfoNameEnum aEnum );
}
