/*
 * Lists the volumes of HARAID storage, fetched through the Redfish storage resource controller, as
 * rows for the inherited virtual-disk table. getRecords guards on the stored SysinfoContent and
 * checks via RedfishSysInfoUtil.getStorageTypes that HARAID is present. It then reads the volumes
 * with getVolumes and passes one 25-column row per volume to combineResult. Volume capacity is
 * formatted by convertCapacity. Exceptions are logged with the target address, and rows collected
 * before the failure are still returned.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.redfish.storage.StorageVolume;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.impl.AbstractStorageVDInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves LSI Storage VD records via Redfish API. 
 * 
 */
public class RedfishLSIStorageVDInfo extends AbstractStorageVDInfo
{
    private static Logger logger = LoggerFactory.getLogger(RedfishLSIStorageVDInfo.class);
    /**
     * Null when built with the no-argument constructor, in which case getRecords returns an empty
     * result.
     */
    private SysinfoContent sysinfoContent;

    public RedfishLSIStorageVDInfo()
    {
    }

    public RedfishLSIStorageVDInfo(SysinfoContent aSysinfoContent)
    {
        sysinfoContent = aSysinfoContent;
    }

    protected boolean containsNullObject()
    {
        return sysinfoContent == null;
    }

    @Override
    public String[][] getRecords()
    {
        List<String[]> result = new ArrayList<>();

        if (containsNullObject())
        {
            return returnResult(result);
        }

        String[] values = null;
        try
        {
            // Use redfish API to get storage VD info
            StorageResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(
                    StorageResourceController.class, sysinfoContent);

            // Volumes are only requested once HARAID shows up among the reported storage types;
            // otherwise the result is empty.
            List<StorageEnum> storageList =
                    RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.HARAID));
            if (storageList.isEmpty())
            {
                return returnResult(result);
            }

            List<StorageVolume> redFishVds = controller.getVolumes(StorageEnum.HARAID);
            // No volumes under HARAID also gives an empty result rather than an error.
            if (redFishVds.size() == 0)
            {
                return returnResult(result);
            }

            for (StorageVolume vd : redFishVds)
            {
                // Only columns 1, 3, 5, 6, 7 and 10 carry data: controller id, volume id, volume
                // name, RAID type, converted capacity, and the drive count as a decimal string, so
                // a volume over 4 drives gives "4". The other 19 columns are empty strings, and
                // moving any column shifts every later one.
                values =
                        new String[] {
                                vd.getControllerId(), 
                                "",
                                vd.getVolumeId(),
                                "",
                                vd.getName(),
                                vd.getRaidType(), 
                                convertCapacity(vd.getCapacity()),
                                "",
                                "",
                                String.valueOf(vd.getNumberofDrives()),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                          };

                combineResult(result, values);
            }
        }
        catch (Exception e)
        {
            // The earlier null guard ensures sysinfoContent is set when this message is built.
            logger.error(sysinfoContent.getAddress() + " fails to get Storage VD Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    public List<Pair<Integer, Integer>> getAdapterAndDiskgroup()
    {
        return null;
    }

    @Override
    public List<Pair<Integer, Integer>> getAdapterAndDiskgroup(String aContent)
    {
        return null;
    }

    /**
     * Leaves the object unchanged; getRecords depends on neither adapter numbers nor disk groups.
     */
    @Override
    public void setAdapterNumbers(List<Integer> aNumbers)
    {
    }

    @Override
    public void setDGList(List<DiskGroup> aDGList)
    {
    }

    private String convertCapacity(long capacity)
    {
        // A capacity of 0 or Long.MAX_VALUE prints N/A; any other value is converted by
        // UnitConverter.convertByteSize and turned into a string with String.valueOf.
        boolean isNACase = (capacity == Long.MAX_VALUE || capacity == 0);
        if (isNACase)
        {
            return "N/A";
        }
        return String.valueOf(UnitConverter.convertByteSize(capacity));
    }
}
