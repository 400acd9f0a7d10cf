package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementations of this interface allow the caller to iterate over a collection of objects. Note that this
 * implementation does not support remove operation. For this package it iterates over <tt>IElements</tt> objects.
 * <p>
 * 
 * This class supports <tt>Iterator</tt> interface on a beans object list. The model objects are created by
 * <tt>GenericModelCreator</tt> when the iterator is constructed.
 * 
 * @param <T>
 *           Type of objects to create
 * 
 */
public class GenericIterator<T extends IElement> implements Iterator<T>
{
   /**
    * Constructs iterator of the specified generic element info. The objects of the specified type are created up
    * front from the given records.
    * 
    * @param aEnum
    *           Holds <tt>SysInfoNameEnum</tt> object which holds the unique type of ssm sysinfo element.
    * @param aAttributes
    *           Holds the array of all attributes which one <tt>IElement</tt> holds.
    * @param aRecordset
    *           Holds the list of records. Every record describes one <tt>IElement</tt> object.
    */
   public GenericIterator( SysInfoNameEnum aEnum, IAttribute[] aAttributes, List<String[]> aRecordset  )
   {
       // All models are built here, up front, so later changes to aRecordset do not reach this
       // iterator.
       mModelCreator = new GenericModelCreator<T>( aEnum, aAttributes, aRecordset );
       mModels = mModelCreator.getModels();
   }

   @Override
   public boolean hasNext()
   {
      if ( mPosition < mModels.size() )
         return true;

      return false;
   }
   
   @Override
   public T next()
   {
      // Past the end this throws a plain RuntimeException, so check hasNext first. mPosition only
      // ever increases.
      if ( hasNext() )
         return mModels.get( mPosition++ );
      else
         throw new RuntimeException( "End of element list" );
   }
   
   @Override
   public void remove()
   {
      // Removal is never supported.
      throw new RuntimeException( "Does not support remove operation." );
   }
   
   //--- Data members ---
   private List<T> mModels = new LinkedList<T>();
   private int mPosition = 0;
   
   private GenericModelCreator<T> mModelCreator = null;
   
}
