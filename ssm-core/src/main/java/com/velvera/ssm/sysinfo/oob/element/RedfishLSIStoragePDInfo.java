/*
 * Produces one physical-disk row per drive bay under HARAID storage, read through the Redfish
 * storage resource controller, for the inherited physical-disk table. getRecords guards on
 * SysinfoContent, confirms HARAID via RedfishSysInfoUtil.getStorageTypes, and fetches the drive
 * bays with getDriveBays. It then builds a 28-column row per drive and hands it to combineResult.
 * Capacities pass through convertCapacity, and any exception is logged while earlier rows are
 * kept.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.redfish.storage.StorageDrive;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.element.storagepd.impl.AbstractStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves LSI Storage PD records via Redfish API. 
 * 
 */
public class RedfishLSIStoragePDInfo extends AbstractStoragePDInfo
{
    private static Logger logger = LoggerFactory.getLogger(RedfishLSIStoragePDInfo.class);
    private SysinfoContent sysinfoContent;

    public RedfishLSIStoragePDInfo()
    {
    }

    public RedfishLSIStoragePDInfo(SysinfoContent aSysinfoContent)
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
            // Use redfish API to get storage PD info
            StorageResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(
                    StorageResourceController.class, sysinfoContent);

            // An empty type list means HARAID storage is absent, so no drive bay query is made.
            List<StorageEnum> storageList =
                    RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.HARAID));
            if (storageList.isEmpty())
            {
                return returnResult(result);
            }

            List<StorageDrive> redFishRaidPds = controller.getDriveBays(StorageEnum.HARAID);
            if (redFishRaidPds.size() == 0)
            {
                return returnResult(result);
            }

            for (StorageDrive pd : redFishRaidPds)
            {
                // Error counts come from Optionals and become their decimal string when present,
                // otherwise an empty string. Firmware revision fills both column 10 and the last
                // column, and speed gets a Gb/s suffix, so a speed printing as 6 becomes 6Gb/s.
                // Controller id, drive id, capacity, media type, enclosure id, model and serial
                // number occupy columns 1, 3, 9, 14, 21, 26 and 27; the rest are empty.
                values = new String[] {
                        pd.getControllerId(),
                        "",
                        pd.getId(),
                        "",
                        (pd.getMediaErrCount().isPresent() ? String.valueOf(pd.getMediaErrCount().get()) : ""),
                        (pd.getOtherErrCount().isPresent() ? String.valueOf(pd.getOtherErrCount().get()) : ""),
                        (pd.getPredFailCount().isPresent() ? String.valueOf(pd.getPredFailCount().get()) : ""),
                        "",
                        convertCapacity(pd.getCapacity()),
                        pd.getFwRevision(),
                        "",
                        "",
                        pd.getSpeed() + "Gb/s",
                        pd.getMediaType(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        pd.getEnclosureId(),
                        "",
                        "",
                        "",
                        "",
                        pd.getModel(),
                        pd.getSerialNumber(),
                        pd.getFwRevision()
                };
                combineResult(result, values);
            }
        }
        catch (Exception e)
        {
            logger.error(sysinfoContent.getAddress() + " fails to get Storage PD Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    /**
     * No-op, since getRecords reads neither adapter numbers nor disk groups.
     */
    public void setAdapterNumbers(List<Integer> aNumbers)
    {
    }

    @Override
    public void setDGList(List<DiskGroup> aDGList)
    {
    }

    private String convertCapacity(long capacity)
    {
        // Zero and Long.MAX_VALUE both print as N/A, so 0 gives N/A, while any other byte count is
        // converted by UnitConverter.convertByteSize.
        boolean isNACase = (capacity == Long.MAX_VALUE || capacity == 0);
        if (isNACase)
        {
            return "N/A";
        }
        return String.valueOf(UnitConverter.convertByteSize(capacity));
    }
}
