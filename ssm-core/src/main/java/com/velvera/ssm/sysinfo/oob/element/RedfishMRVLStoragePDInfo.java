/*
 * Builds physical drive rows for the MRVLHARAID storage type from Redfish data for one
 * SysinfoContent. getRecords fetches a StorageResourceController, checks that the type is
 * reported, reads its drive bays and maps each StorageDrive into a 28-position string array for
 * combineResult. Optional error counters and the byte capacity are converted to text on the way,
 * with convertCapacity handling unknown sizes. The two setters accept their input and keep none of
 * it, so no adapter numbers or disk groups influence the output.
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

public class RedfishMRVLStoragePDInfo extends AbstractStoragePDInfo {

    private static Logger logger = LoggerFactory.getLogger(RedfishMRVLStoragePDInfo.class);
    private SysinfoContent sysinfoContent;

    public RedfishMRVLStoragePDInfo() {
    }

    public RedfishMRVLStoragePDInfo(SysinfoContent aSysinfoContent) {
        sysinfoContent = aSysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (sysinfoContent == null);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        if (containsNullObject())
            return returnResult(result);

        String[] values = null;

        try {
            StorageResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(StorageResourceController.class, sysinfoContent);
            List<StorageEnum> storageList = RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.MRVLHARAID));
            if (storageList.isEmpty()) {
                return returnResult(result);
            }

            // Drive bays are read only after the type check above, so a system without this
            // storage never issues the drive query.
            List<StorageDrive> redFishRaidPds = controller.getDriveBays(StorageEnum.MRVLHARAID);
            if (redFishRaidPds.size() == 0) {
                return returnResult(result);
            }

            for (StorageDrive pd : redFishRaidPds) {
                // Positions follow the index comments; columns without a Redfish source are empty
                // strings. Each error counter becomes its number as text when present and an empty
                // string when absent, so a media error count of 3 gives "3". Speed gets the suffix
                // Gb/s with no space, so 12 becomes "12Gb/s".
                values = new String[] {
                        // 0 - controllerNumber
                        pd.getControllerId(),
                        // 1 - busNumber
                        "",
                        // 2 - slotNumber
                        pd.getId(),
                        // 3 - deviceId
                        "",
                        // 4 - mediaErrorCount
                        pd.getMediaErrCount().isPresent() ? String.valueOf(pd.getMediaErrCount().get()) : "",
                        // 5 - otherErrorCount
                        pd.getOtherErrCount().isPresent() ? String.valueOf(pd.getOtherErrCount().get()) : "",
                        // 6 - predictedFailureCount
                        pd.getPredFailCount().isPresent() ? String.valueOf(pd.getPredFailCount().get()) : "",
                        // 7 - pdType
                        "",
                        // 8 - coerciveSize
                        convertCapacity(pd.getCapacity()),
                        // 9 - interfaceType
                        pd.getFwRevision(),
                        // 10 - maxLink 
                        "",
                        // 11 - negotiatedLink 
                        "",
                        // 12 - linkSpeedSupported 
                        pd.getSpeed() + "Gb/s",
                        // 13 - deviceSpeed 
                        pd.getMediaType(),
                        // 14 - temperature 
                        "",
                        // 15 - dedicatedSparedFor 
                        "",
                        // 16 - clusterPermission 
                        "",
                        // 17 - multipath  
                        "",
                        // 18 - stateMask  
                        "",
                        // 19 - controllerType  
                        "",
                        // 20 - slotStatus 
                        pd.getEnclosureId(),
                        // 21 - encryptionMode 
                        "",
                        // 22 - cryptographicErase 
                        "",
                        // 23 - protection  
                        "",
                        // 24 - lockKeyBinding 
                        "",
                        // 25 - deviceModel 
                        pd.getModel(),
                        // 26 - deviceSerialNumber 
                        pd.getSerialNumber(),
                        // 27 - deviceFirmwareVersion  
                        pd.getFwRevision()
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // A failure while reading or mapping any drive ends collection; whatever result holds
            // at that point is still returned.
            logger.error(sysinfoContent.getAddress() + " fails to get Storage PD Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    @Override
    public void setAdapterNumbers(List<Integer> aNumbers) {
        
    }

    @Override
    public void setDGList(List<DiskGroup> aDGList) {
        
    }

    /**
     * Long.MAX_VALUE and 0 are both treated as an unknown size and shown as N/A; any other byte
     * count goes through UnitConverter.convertByteSize and is turned into its string form.
     */
    private String convertCapacity(long capacity) {
        boolean isNACase = (capacity == Long.MAX_VALUE || capacity == 0);
        if (isNACase) {
            return "N/A";
        } else
            return String.valueOf(UnitConverter.convertByteSize(capacity));
    }
}
