/*
 * Lists the storage controllers of type HBA reported through the Redfish storage resource
 * controller as rows for the inherited storage-adapter table. getRecords first checks that the
 * stored SysinfoContent is set. It then asks RedfishSysInfoUtil.getStorageTypes whether HBA is
 * among the available types, and only then fetches the HBA controllers, turning each into one
 * fixed-width row passed to combineResult. Any failure is logged with the target's address, and
 * the rows gathered so far are returned.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.storage.StorageAdapter;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.AbstractStorageAdapterInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves LSI3008 Storage Adapter records via Redfish API. 
 * 
 */
public class RedfishLSI3008StorageAdapterInfo extends AbstractStorageAdapterInfo
{
    private static Logger logger = LoggerFactory.getLogger(RedfishLSI3008StorageAdapterInfo.class);
    /**
     * Null after the no-argument constructor, in which case getRecords returns an empty result.
     */
    private SysinfoContent sysinfoContent;

    public RedfishLSI3008StorageAdapterInfo()
    {
    }

    public RedfishLSI3008StorageAdapterInfo(SysinfoContent aSysinfoContent)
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
            // Use redfish API to get storage adapter info
            StorageResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(
                    StorageResourceController.class, sysinfoContent);

            // Returns early when getStorageTypes yields nothing for the HBA request, so
            // getControllers is only called once HBA storage is reported.
            List<StorageEnum> storageList =
                    RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.HBA));
            if (storageList.isEmpty())
            {
                return returnResult(result);
            }

            List<StorageAdapter> redFishAdapters = controller.getControllers(StorageEnum.HBA);
            if (redFishAdapters.size() == 0)
            {
                return returnResult(result);
            }

            for (StorageAdapter adapter : redFishAdapters)
            {
                // Each row has 18 positional columns. The filled ones are: id; manufacturer and
                // model joined with a space by StringUtil.apendStrings; serial number; firmware
                // version in slot 5; BIOS boot mode and JBOD mode in slots 13 and 14; converted
                // state and health in 15 and 16. All other slots are empty strings, and a fresh
                // array per adapter keeps earlier rows intact.
                values =
                        new String[] {
                                adapter.getId(),
                                StringUtil.apendStrings(adapter.getManufacturer(), " ", adapter.getModel()),
                                adapter.getSerialNumber(),
                                "",
                                adapter.getFirmwareVersion(), "", "", "", "", "", "", "",
                                adapter.getBiosBootMode(),
                                adapter.getJbodMode(),
                                RedfishSysInfoUtil.convertRedfishStateToDbState(adapter.getState()),
                                RedfishSysInfoUtil.convertRedfishHealthToDbHealth(adapter.getHealth()),
                                "", ""};

                combineResult(result, values);
            }
        }
        catch (Exception e)
        {
            // sysinfoContent is non-null here because getRecords returned before the try when it
            // was missing.
            logger.error(sysinfoContent.getAddress()
                    + " fails to get LSI 3008 Storage Adapter Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    public List<Integer> getAdapterNumbers()
    {
        return null;
    }

    @Override
    public List<Integer> getAdapterNumbers(String aContent)
    {
        return null;
    }

}
