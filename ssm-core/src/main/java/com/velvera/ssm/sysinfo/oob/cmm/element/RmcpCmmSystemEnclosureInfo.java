/*
 * Produces the system-enclosure record for a chassis management module from FRU data read over a
 * BMC connection. getRecords builds the connection config from SysinfoContent and reads FRU device
 * 0x02 with a retry count of 3. Manufacturer, part number and serial come from that read's product
 * fields. Every other slot is a constant, mostly empty, with the caption fixed to System
 * Enclosure. On any failure the error is logged and no row is added.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.AbstractSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmcpCmmSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
    private static Logger logger = LoggerFactory.getLogger(RmcpCmmSystemEnclosureInfo.class);

    /**
     * Defaults for slots the FRU read does not fill; they go into the array without passing
     * through fVal.
     */
    private static final String CMM_FRU_CAPTION = "System Enclosure";
    private static final String CMM_FRU_VERSION = "";
    private static final String CMM_FRU_LOCK_PRESENT = "";
    private static final String CMM_FRU_MODEL = "";
    private static final String CMM_FRU_SMBIOS_ASSET_TAG = "";
    private static final String CMM_FRU_BOOT_UP_STATE = "";
    private static final String CMM_FRU_TYPE = "";
    private static final String CMM_FRU_OEM_DEFINED_VALUE = "";

    private BMCCommandProvider cmdProvider;
    private SysinfoContent sysinfoContent;

    public RmcpCmmSystemEnclosureInfo(BMCCommandProvider cmdProvider, SysinfoContent sysinfoContent) {
        this.cmdProvider = cmdProvider;
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<>();

        // Runs outside the try, so a null SysinfoContent is not caught by the handlers below.
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withIp(sysinfoContent.getAddress())
                .withId(sysinfoContent.getAccound())
                .withPasswd(sysinfoContent.getPassword())
                .withProtocol(sysinfoContent.getProtocol())
                .build();

        try {
            ReadBmcFruDataCommand command = cmdProvider.createCommand(bmcCfg, ReadBmcFruDataCommand.class);
            final int RETRY_TIMES = 3;
            FRUBean bean = command.read((byte) 0x02, RETRY_TIMES);

            // Positional slots named by the trailing comments; the Partless slot takes the product
            // part/model number.
            String[] values = new String[] {
                    CMM_FRU_CAPTION,                // Caption
                    CMM_FRU_VERSION,                // Version
                    fVal(bean.getProductManufacturerName()),              // Manufacturer
                    CMM_FRU_LOCK_PRESENT,           // Lock Present
                    CMM_FRU_MODEL,                  // Model
                    fVal(bean.getProductPartModelNumber()),         // Partless
                    fVal(bean.getProductSerialNumber()),            // Serial Number
                    CMM_FRU_SMBIOS_ASSET_TAG,       // SMBIOS Asset Tag
                    CMM_FRU_TYPE,                   // Type
                    CMM_FRU_BOOT_UP_STATE,          // Boot Up State
                    CMM_FRU_OEM_DEFINED_VALUE       // OEM Defined Value
            };

            combineResult(result, values);

        } catch (BMCCommandRequestException e) {
            logger.error("Fails to read FRU.", e);
        } catch (Exception e) {
            logger.error("Fails to get chassis.", e);
        }

        return returnResult(result);
    }

}
