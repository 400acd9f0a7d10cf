package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @param <T>
 *           Type of objects to create
 * 
 */
public class GenericModelCreator<T extends IElement>
{

   /**
    * Creates one model object of the specified type for every record and fills its bean properties from the
    * record values.
    * 
    * @param aItemEnum
    *           Holds <tt>SysInfoNameEnum</tt> object which holds the unique type of ssm sysinfo element.
    * @param aAttributes
    *           Holds the array of all attributes which one <tt>IElement</tt> holds.
    * @param aRecordset
    *           Holds the list of records. Every record describes one <tt>IElement</tt> object.
    */
   @SuppressWarnings("unchecked")
   public GenericModelCreator( SysInfoNameEnum aItemEnum, IAttribute[] aAttributes, List<String[]> aRecordset )
   {
      T targetObject = null;
      for( String[] record : aRecordset )
      {
         // A fresh model comes from the enum for each record. The cast is unchecked, so a wrong T
         // fails only when the model is used.
         targetObject = ( T ) aItemEnum.getModelObject();
         for ( IAttribute aAttribute : aAttributes )
         {
            // "Serial Number (SN)" becomes "Serial Number" and then "serialNumber". An empty name,
            // or double spaces, makes substring throw.
            String name = getBeanAttributeName( getName( aAttribute.getDisplayName() ) );
            int idx = aAttribute.getIndex();

            try
            {

               // An index past the record end is caught by the generic catch below. The property
               // is left unset and the model is still added.
               String value = record[idx];

               // invoke set function
               PropertyUtils.setProperty( targetObject, name, value );
            }
            catch ( NoSuchMethodException e )
            {
               // A missing setter only logs a warning and skips this attribute.
               logger.warn( "Set value error : {} ", e.getMessage() );
            }
            catch ( Exception e )
            {
               e.printStackTrace();
            }
         }         
         mModel.add( targetObject );
      }
   }
   
   private String getBeanAttributeName( String aString )
   {
      // The first word is fully lowercased. Later words get an uppercase first letter and keep the
      // rest unchanged.
      String[] sa = aString.split( "[ ]" );
      StringBuilder sb = new StringBuilder();
      sb.append( sa[0].toLowerCase( Locale.ENGLISH ).substring( 0, 1 ) );
      sb.append( sa[0].toLowerCase( Locale.ENGLISH ).substring( 1, sa[0].length() ) );
      for ( int i = 1; i < sa.length; i++ )
      {
         sb.append( sa[i].substring( 0, 1 ).toUpperCase( Locale.ENGLISH ) );
         sb.append( sa[i].substring( 1, sa[i].length() ) );
      }

      return sb.toString();
   }
   
   /**
    * internal use. return the specified generic models list.
    * 
    * @return return the specified generic models list
    */
   public List<T> getModels()
   {
      return mModel;
   }
   
   private String getName( String aName )
   {
      // Cuts at the first "(" and trims, so the bracketed suffix never reaches the property name.
      if ( -1 != aName.indexOf( "(" ) )
         return aName.substring( 0, aName.indexOf( "(" ) ).trim();

      return aName;

   }
   
   //--- Data members ---
   //
   private List<T> mModel = new LinkedList<T>();
   
   private static Logger logger = LoggerFactory.getLogger( GenericModelCreator.class );
}
