package com.velvera.ssm.sysinfo.core;

import java.util.Map;

/**
 * equal sysinfo model element constructor
 * 
 * 
 */
public interface IElementInfo extends Iterable<IElement>
{
   /**
    * get all the record information of this element info, this is default information.
    * 
    * @return String array with key,value pair, e.g. first dimension is index, second dimension's content string array,
    *         e.g. first element is key, next element is value.
    */
   String[][] getRecords();

   /**
    * If the element info implements this method, it should be able to generate new objects from the array records of
    * getRecords() if this is supported. Otherwise it will return null.
    * 
    * @return the flattened field names of this element info, this is default information
    */
   String[] getDisplayFields();

   /**
    * get operation in index option, this is default information
    * 
    * @param aIndexes
    *           specify the index of the returning record array
    * @return key/value pair, see getRecords function
    */
   String[][] getRecords( Integer[] aIndexes );

   /**
    * get operation in section option, this is default information
    * 
    * @param aFilterMap
    *           specify the section while getting record
    * @return key/value pair, see getRecords function
    */
   String[][] getRecords( Map<String, String> aFilterMap );

   /**
    * Add the specific content provider interface to this API.
    * 
    * @param aKey
    *           content provider name
    * @param aContent
    *           content provider interface.
    */
   void addContentProvider( String aKey, Object aContent );

   /**
    * get the content provider interface by specifying the name of this interface.
    * 
    * @param aKey
    *           content provider name
    * @return content provider instance
    */
   Object getContentProvider( String aKey );

   /**
    * 
    * get the first element of generic elements.
    * @return the first element of generic elements.
    */
   IElement getFirst();
}
