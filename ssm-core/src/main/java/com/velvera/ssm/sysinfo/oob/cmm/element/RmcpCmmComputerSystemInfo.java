/*
 * Assembles one computer-system record for a chassis management module from two FRU reads over a
 * BMC connection. getRecords configures the connection from SysinfoContent, creates one
 * ReadBmcFruDataCommand, and uses it to read FRU device 0x02 and then 0x01, each with a retry
 * count of 3. Product manufacturer, name and serial come from the 0x02 data, and the two
 * CMM-labelled slots come from the 0x01 data. Every other slot is an empty constant or literal. A
 * failure at any step is logged and leaves the result without a row.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.sysinfo.element.computersystem.impl.AbstractComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmcpCmmComputerSystemInfo extends AbstractComputerSystemInfo {
    private static Logger logger = LoggerFactory.getLogger(RmcpCmmComputerSystemInfo.class);

    /**
     * Placeholders for columns that the FRU data does not supply; they go into the array as-is,
     * not through fVal.
     */
    private static final String CMM_FRU_SYSTEM_NAME = "";
    private static final String CMM_FRU_SYSTEM_TYPE = "";
    private static final String CMM_FRU_DESCRIPTION = "";
    private static final String CMM_FRU_UUID = "";
    private static final String CMM_FRU_VERSION = "";
    private static final String CMM_FRU_SKU = "";
    private static final String CMM_FRU_FAMILY = "";
    private static final String CMM_FRU_CPU_COUNT = "";
    private static final String CMM_FRU_TOTAL_PHYSICAL_MEMORY = "";
    private static final String CMM_FRU_BOOTUP_STATE = "";
    private static final String CMM_FRU_USER_NAME = "";
    private static final String CMM_FRU_DOMAIN = "";
    private static final String CMM_FRU_CONTACT = "";
    private static final String CMM_FRU_OWNER = "";
    private static final String CMM_FRU_ASSET = "";

    private final BMCCommandProvider cmdProvider;
    private final SysinfoContent sysinfoContent;

    public RmcpCmmComputerSystemInfo(BMCCommandProvider cmdProvider, SysinfoContent sysinfoContent) {
        this.cmdProvider = cmdProvider;
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<>();

        // SysinfoContent must be non-null: this builder runs outside the try, so a null would
        // escape as an exception rather than be logged.
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withIp(sysinfoContent.getAddress())
                .withId(sysinfoContent.getAccound())
                .withPasswd(sysinfoContent.getPassword())
                .withProtocol(sysinfoContent.getProtocol())
                .build();

        try {
            ReadBmcFruDataCommand command = cmdProvider.createCommand(bmcCfg, ReadBmcFruDataCommand.class);
            final int RETRY_TIMES = 3;
            // Both reads go through the same command object in sequence. If the first fails, the
            // second never runs and neither bean is used, so the record is all-or-nothing.
            FRUBean mpBean = command.read((byte) 0x02, RETRY_TIMES);
            FRUBean cmmBean = command.read((byte) 0x01, RETRY_TIMES);

            // Twenty positional slots whose order is named by the trailing comments. The three
            // chassis slots are literal empty strings rather than constants.
            String[] values = new String[] {
                    CMM_FRU_SYSTEM_NAME,  // System Name
                    CMM_FRU_SYSTEM_TYPE,  // System Type
                    CMM_FRU_DESCRIPTION,  // Description
                    fVal(mpBean.getProductManufacturerName()),  // Manufacturer
                    fVal(mpBean.getProductName()),              // Model
                    CMM_FRU_UUID,         // UUID
                    CMM_FRU_VERSION,      // Version
                    CMM_FRU_SKU,          // SKU
                    CMM_FRU_FAMILY,       // Family
                    "",                   // Chassis Manufacturer
                    "",                   // Chassis Type
                    "",                   // Chassis Version
                    CMM_FRU_CPU_COUNT,            // Processor Count
                    CMM_FRU_TOTAL_PHYSICAL_MEMORY,// Total Physical Memory
                    CMM_FRU_BOOTUP_STATE,         // Bootup State
                    fVal(mpBean.getProductSerialNumber()),      // Serial Number
                    CMM_FRU_USER_NAME,    // User Name
                    CMM_FRU_DOMAIN,       // Domain
                    fVal(cmmBean.getProductPartModelNumber()),  // CMM Part Number
                    fVal(cmmBean.getProductSerialNumber())      // CMM Serial Number
            };

            combineResult(result, values);

        } catch (BMCCommandRequestException e) {
            logger.error("Fails to read FRU.", e);
        } catch (Exception e) {
            logger.error("Fails to get computer system.", e);
        }

        return returnResult(result);
    }

}
