package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is the top level abstract implementation of all generic model element info of sysinfo API. Any element info
 * which isn't a generic model element info can derived from this class for implementation detail.
 * 
 * 
 */
public abstract class AbstractElementInfo implements IElementInfo
{
  
  /**
   * @return true( fail ) if any of the value is invalid
   */
   protected boolean containsNullObject()
   {
       
      // Returns true when either the support object or its provider is missing. Subclasses should
      // check this before using mSmBiosProvider.
      if(null == mSysInfoSupport )
          return true;
      
      //
      //fetch the provider from the support object on every call
      mSmBiosProvider = mSysInfoSupport.getSmBiosProvider();
      
      // The field was just refreshed from mSysInfoSupport, so the result reflects whichever
      // provider is current.
      if(mSmBiosProvider == null )
          return true;
      
      return false;
   }
   
   public abstract String[][] getRecords();
   
   public abstract String[] getDisplayFields();
   
   /**
    * Indexes are 1-based, and the output follows their order. Zero, negative and too-large values
    * are skipped, and duplicates repeat the row. For example, {2,0,5} over 3 records gives row 2
    * only. A null entry fails on unboxing and is not caught.
    */
   public String[][] getRecords( Integer[] aIdxes )
   {
      List<String[]> cloned = new LinkedList<String[]>();
      String[][] data = getRecords();

      //
      //aIndexes base number is 1
      for ( Integer idx : aIdxes )
      {
         try
         {
            if ( idx < ( data.length + 1 ) && idx > 0 )
            {
               // Rows are not copied: the result holds the same row arrays that getRecords
               // returned.
               cloned.add( data[idx - 1] );
            }
         }
         catch ( ArrayIndexOutOfBoundsException e )
         {
         }
      }

      return cloned.toArray( new String[cloned.size()][] );
   }

   /**
    * Field names and values are matched as case-insensitive substrings. An empty filter map keeps
    * no record.
    */
   public String[][] getRecords( Map<String, String> aFilterMap )
   {
      List<String[]> cloned = new LinkedList<String[]>();
      String[][] data = getRecords();

      Iterator<Map.Entry<String, String>> iterator = null;
      Map.Entry<String, String> entry = null;
      String field = "";
      String value = "";
      boolean contains = false;

      //
      // each record
      for ( int i = 0; i < data.length; i++ )
      {

         //
         // each filter entry against the key/value pairs of the record
         iterator = aFilterMap.entrySet().iterator();
         while ( iterator.hasNext() )
         {
            entry = iterator.next();
            field = entry.getKey();
            value = entry.getValue();
            contains = false;

            // Rows are read as key/value pairs, so every row must have an even length.
            for ( int j = 0; j < data[i].length; j += 2 )
            {
               if ( data[i][j].toLowerCase( Locale.ENGLISH ).indexOf( field.toLowerCase( Locale.ENGLISH ) ) != -1 )
               {
                  if ( data[i][j + 1].toLowerCase( Locale.ENGLISH ).indexOf( value.toLowerCase( Locale.ENGLISH ) ) != -1 )
                     contains = true;
                  else
                     contains = false;
               }
            }
            if ( !contains )
               break;
         }

         if ( contains )
         {
            cloned.add( data[i] );
            // The flag is reset so the next record starts unmatched.
            contains = false;
         }
      }

      return cloned.toArray( new String[cloned.size()][] );
   }
   
   /**
    * aValues must have at least as many entries as getDisplayFields, and a null is ignored. For
    * example, fields {"Name","Size"} with values {"C:","10"} add {"Name","C:","Size","10"}.
    */
   public void combineResult( List<String[]> aResult, String[] aValues )
   {
      if( aValues != null )
      {
         List<String> record = new LinkedList<String>();
         String[] displayFields = this.getDisplayFields();
         for (int j = 0; j < displayFields.length; j++)
         {
             record.add(displayFields[j]);
             record.add(aValues[j]);
         }

         aResult.add( record.toArray( new String[record.size()] ) );
      }
   }
   
   public String[][] returnResult( List<String[]> aResult )
   {
      return aResult.toArray(new String[aResult.size()][]);
   }
   
   public  List<String[]> returnList( String[][] aResult )
   {
      // Arrays.asList returns a fixed-size list backed by aResult, so add and remove throw, while
      // set writes through to the array.
      return Arrays.asList( aResult );
   }
   
   /**
    * return the target related data value according the input field name
    * 
    * @param aData
    *           the source data
    * @param aDataField
    *           the field name
    * @return the data value of the specified field
    */
   protected String getDataValue( String[][] aData, String aDataField )
   {
      String result = "";
      for ( int i = 0; i < aData.length; i++ )
      {
         // The break leaves only this row. A later row with the same key overrides the value, so
         // the last match wins, and the result is "" when no key matches.
         for ( int j = 0; j < aData[i].length; j += 2 )
         {
            String key = aData[i][j];
            if ( key.equalsIgnoreCase( aDataField ) )
            {
               result = aData[i][j + 1];
               break;
            }
         }
      }
      return result;
   }

   /**
    * return the target related data value according the input index number
    * 
    * @param aData
    *           the source data
    * @param aDataFieldIndex
    *           the idx number
    * @return the data value of the specified idx number
    */
   protected String getDataValue( String[][] aData, int aDataFieldIndex )
   {
      // Returns the column of the last row only, or "" when there are no rows. The index must be
      // valid in every row.
      String result = "";
      for ( int i = 0; i < aData.length; i++ )
      {
         result = aData[i][aDataFieldIndex];
      }
      return result;
   }
   
   protected String getDataValue( String[][] aData, IAttribute aDataField )
   {
      return getDataValue( aData, aDataField.getDisplayName() );            
   }

   /**
    * set value according the field key
    * 
    * @param aData
    *           the source data
    * @param aDataField
    *           the field key
    * @param aDataValue
    *           the value to store for the specified key
    */
   protected void putDataValue( String[][] aData, String aDataField, String aDataValue )
   {
      // Updates the first matching key in every row, not just the first row.
      for ( int i = 0; i < aData.length; i++ )
      {
         for ( int j = 0; j < aData[i].length; j += 2 )
         {
            String key = aData[i][j];
            if ( key.equalsIgnoreCase( aDataField ) )
            {
               aData[i][j + 1] = aDataValue;
               break;
            }
         }
      }
   }
   
   /**
    * set value according the field key
    * 
    * @param aData
    *           the source data
    * @param aDataField
    *           the field key
    * @param aDataValue
    *           the value to store for the specified key
    */
   protected void putDataValue( String[][] aData, IAttribute aDataField, String aDataValue )
   {
       putDataValue( aData, aDataField.getDisplayName(), aDataValue );
   }

   
   /**
    * avoid null string, it will impact string comparing
    * 
    * @param aValue
    *           comparing value
    * @return empty string for null, otherwise the trimmed value
    */
   protected String fVal( String aValue )
   {
      if (null == aValue )
         return "";
      
      return aValue.trim();
   }
   
   /**
    * for debug use, compare the related fields value between two data sets.
    * 
    * @param aData1
    *           reference data
    * @param aData2
    *           reference data
    */
   protected void compare( String[][] aData1, String[][] aData2 )
   {
      if ( aData1.length!= aData2.length )
      {
         System.out.println( "aData1 length = " +aData1.length+ " <> aData2 length = " + aData2.length );
      }
      
      for ( int i = 0; i < aData1.length; i++ )
      {

         if ( aData1[i].length != aData2[i].length )
         {
            System.out.println( "aData1[i] length <> aData2[i] length" );
         }
         for ( int j = 0; j < aData1[i].length; j++ )
         {
            if ( !aData1[i][j].equalsIgnoreCase( aData2[i][j] ) )
            {
               System.out.println( aData1[i][j] + " <> " + aData2[i][j] );
            }
            else
            {
               System.out.println( aData1[i][j] + " = " + aData2[i][j] );
            }
         }
      }
      
   }
      
   /* (non-Javadoc)
    * @see com.velvera.ssm.sysinfo.core.IElementInfo#addContentProvider(java.lang.String, java.lang.Object)
    */
   public void addContentProvider(String aKey, Object aContent) 
   {
      // Insertion order is kept, and reusing a key replaces the earlier provider.
      mContentMap.put(aKey, aContent);
   }

   /* (non-Javadoc)
    * @see com.velvera.ssm.sysinfo.core.IElementInfo#getContentProvider(java.lang.String)
    */
   public Object getContentProvider(String aKey) 
   {
      return mContentMap.get(aKey);
   }
   
   protected ISysInfoSupport mSysInfoSupport = null;
   protected ISmBiosProvider mSmBiosProvider = null;

   //--- Data members ---
   private Map<String, Object> mContentMap = new LinkedHashMap<String, Object>();
   /* (non-Javadoc)
    * @see java.lang.Iterable#iterator()
    */
   @Override
   public Iterator<IElement> iterator()
   {
      return null;
   }

   /* (non-Javadoc)
    * @see com.velvera.ssm.sysinfo.core.IElementInfo#getFirst()
    */
   @Override
   public IElement getFirst()
   {
       Iterator<IElement> iterator = this.iterator();
       // The base iterator() returns null, so getFirst returns null unless a subclass supplies an
       // iterator. An empty iterator also gives null.
       if( null != iterator && iterator.hasNext() )
       {
           return iterator.next();
       }
       
       return null;
   }
}
