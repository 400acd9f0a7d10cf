package com.velvera.ssm.sysinfo.element.storagevd;

import java.util.List;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Virtual drives of the storage (RAID) adapters, read adapter by adapter.
 */
public interface IStorageVDInfo extends IElementInfo
{
   /**
    * @return (adapter id, disk group id) of every virtual drive, or null when not known
    */
   List<Pair<Integer, Integer>> getAdapterAndDiskgroup();

   /**
    * @param aContent the raw output of the adapter tool
    * @return (adapter id, disk group id) of every virtual drive listed in it, or null when not known
    */
   List<Pair<Integer, Integer>> getAdapterAndDiskgroup( String aContent );

   /**
    * @param aNumbers the adapters to read, as given by IStorageAdapterInfo
    */
   void setAdapterNumbers( List<Integer> aNumbers );

   /**
    * @param aDGList the disk groups of the adapters, used to tell each drive's disk group
    */
   void setDGList( List<DiskGroup> aDGList );
}
