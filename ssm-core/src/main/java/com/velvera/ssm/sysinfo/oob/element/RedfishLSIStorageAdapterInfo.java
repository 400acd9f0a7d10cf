/*
 * Reports each storage controller of type HARAID from the Redfish storage resource controller as
 * one row of the inherited storage-adapter table. After checking that SysinfoContent was supplied,
 * getRecords asks RedfishSysInfoUtil.getStorageTypes for HARAID and stops with an empty result if
 * nothing comes back. Otherwise it fetches the HARAID controllers and passes one row per
 * controller to combineResult. Exceptions are logged against the target address and do not discard
 * rows built before the failure.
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
 * Serves LSI Storage Adapter records via Redfish API. 
 * 
 */
public class RedfishLSIStorageAdapterInfo extends AbstractStorageAdapterInfo
{
    private static Logger logger = LoggerFactory.getLogger(RedfishLSIStorageAdapterInfo.class);
    /**
     * Supplied only through the one-argument constructor; when null, getRecords returns an empty
     * result immediately.
     */
    private SysinfoContent sysinfoContent;

    public RedfishLSIStorageAdapterInfo()
    {
    }

    public RedfishLSIStorageAdapterInfo(SysinfoContent aSysinfoContent)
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

            // The type check runs before getControllers, so a target without HARAID storage yields
            // no rows and no controller query.
            List<StorageEnum> storageList =
                    RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.HARAID));
            if (storageList.isEmpty())
            {
                return returnResult(result);
            }

            List<StorageAdapter> redFishAdapters = controller.getControllers(StorageEnum.HARAID);
            // An empty controller list also ends with an empty result.
            if (redFishAdapters.size() == 0)
            {
                return returnResult(result);
            }

            for (StorageAdapter adapter : redFishAdapters)
            {
                // Columns are positional, 18 in all: id, manufacturer plus model joined with a
                // single space, serial, empty, firmware, seven empties, BIOS boot mode, JBOD mode,
                // state and health converted by RedfishSysInfoUtil, and two trailing empties. Each
                // adapter gets its own new array.
                values =
                        new String[] {
                                adapter.getId(),
                                StringUtil.apendStrings(adapter.getManufacturer(), " ", adapter.getModel()),
                                adapter.getSerialNumber(),
                                "",
                                adapter.getFirmwareVersion(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                adapter.getBiosBootMode(), 
                                adapter.getJbodMode(), 
                                RedfishSysInfoUtil.convertRedfishStateToDbState(adapter.getState()),
                                RedfishSysInfoUtil.convertRedfishHealthToDbHealth(adapter.getHealth()),
                                "", ""
                         };

                combineResult(result, values);
            }
        }
        catch (Exception e)
        {
            // Reached only after the null guard, so getAddress is called on a set object.
            logger.error(sysinfoContent.getAddress() + " fails to get Storage Adapter Info Via Redfish API.", e);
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
