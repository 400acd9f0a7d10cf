package com.velvera.ssm.sysinfo.element.storagepd;

import java.util.List;

import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;

/**
 * Physical disks of the storage (RAID) adapters, read adapter by adapter.
 */
public interface IStoragePDInfo extends IElementInfo
{
   /**
    * @param aNumbers the adapters to read, as given by IStorageAdapterInfo
    */
   void setAdapterNumbers( List<Integer> aNumbers );

   /**
    * @param aDGList the disk groups of the adapters, used to tell each disk's disk group and span
    */
   void setDGList( List<DiskGroup> aDGList );
}
