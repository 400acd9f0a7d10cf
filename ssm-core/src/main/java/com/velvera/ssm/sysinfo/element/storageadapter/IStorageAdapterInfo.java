package com.velvera.ssm.sysinfo.element.storageadapter;

import java.util.List;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Storage (RAID) adapters. Besides their records, they give the adapter numbers that the virtual
 * and physical drive infos query adapter by adapter.
 */
public interface IStorageAdapterInfo extends IElementInfo
{
   /**
    * @return the numbers of the adapters found, or null when they are not known
    */
   List<Integer> getAdapterNumbers();

   /**
    * @param aContent the raw output of the adapter tool
    * @return the numbers of the adapters listed in it, or null when they are not known
    */
   List<Integer> getAdapterNumbers( String aContent );
}
