/*
 * Turns the drive bays of HBA storage reported through the Redfish storage resource controller
 * into rows for the inherited physical-disk table. getRecords checks the stored SysinfoContent and
 * confirms through RedfishSysInfoUtil.getStorageTypes that HBA storage is present. It then fetches
 * the drive bays and builds one fixed-width row per drive for combineResult. convertCapacity
 * formats the byte capacity, mapping 0 and Long.MAX_VALUE to N/A. Failures are logged, and the
 * rows already built are returned.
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
 * Serves LSI3008 Storage PD records via Redfish API. 
 * 
 */
public class RedfishLSI3008StoragePDInfo extends AbstractStoragePDInfo
{
    private static Logger logger = LoggerFactory.getLogger(RedfishLSI3008StoragePDInfo.class);
    private SysinfoContent sysinfoContent;

    public RedfishLSI3008StoragePDInfo()
    {
    }

    public RedfishLSI3008StoragePDInfo(SysinfoContent aSysinfoContent)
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

            // Without HBA among the reported storage types the drive bays are never requested and
            // the result stays empty.
            List<StorageEnum> storageList =
                    RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.HBA));
            if (storageList.isEmpty())
            {
                return returnResult(result);
            }

            List<StorageDrive> redFishRaidPds = controller.getDriveBays(StorageEnum.HBA);
            if (redFishRaidPds.size() == 0)
            {
                return returnResult(result);
            }

            for (StorageDrive pd : redFishRaidPds)
            {
                // Each row has 28 positional columns. The filled ones are: controller id (1),
                // drive id (3), media, other and predictive-failure error counts (5 to 7, empty
                // when the Optional is absent), capacity (9), firmware revision (10 and again 28),
                // speed with a Gb/s suffix (13, so a speed printing as 12 gives 12Gb/s), media
                // type (14), enclosure id (21), model (26) and serial number (27).
                values =
                        new String[] {
                                pd.getControllerId(),
                                "",
                                pd.getId(),
                                "",
                                (pd.getMediaErrCount().isPresent()) ? String.valueOf(pd.getMediaErrCount().get()) : "",
                                (pd.getOtherErrCount().isPresent()) ? String.valueOf(pd.getOtherErrCount().get()) : "",
                                (pd.getPredFailCount().isPresent()) ? String.valueOf(pd.getPredFailCount().get()) : "",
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
            // sysinfoContent cannot be null here since getRecords returned earlier in that case.
            logger.error(sysinfoContent.getAddress()
                    + " fails to get LSI 3008 Storage PD Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    /**
     * Does nothing; getRecords takes all drives from Redfish and never reads adapter numbers or
     * disk groups.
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
        // Both 0 and Long.MAX_VALUE count as unknown, so a capacity of 0 bytes prints N/A instead
        // of a converted size; any other value goes through UnitConverter.convertByteSize and
        // String.valueOf.
        boolean isNACase = (capacity == Long.MAX_VALUE || capacity == 0);
        if (isNACase)
        {
            return "N/A";
        }
        return String.valueOf(UnitConverter.convertByteSize(capacity));
    }
}
