/*
 * Produces one baseboard record for a chassis management module over BMC commands. getRecords
 * builds a BmcInterfaceConfig from the address, account, password and protocol held in
 * SysinfoContent, then asks the BMCCommandProvider for a ReadBmcFruDataCommand. It reads FRU
 * device 0x01 with a retry count of 3 and copies board and product fields into a positional array.
 * Any failure is logged and yields an empty result.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.sysinfo.element.baseboard.impl.AbstractBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmcpCmmBaseboardInfo extends AbstractBaseboardInfo {
    private static Logger logger = LoggerFactory.getLogger(RmcpCmmBaseboardInfo.class);

    private static final String CMM_FRU_BOARD_ID = "";

    private final BMCCommandProvider cmdProvider;
    private final SysinfoContent sysinfoContent;

    public RmcpCmmBaseboardInfo(BMCCommandProvider cmdProvider, SysinfoContent sysinfoContent) {
        this.cmdProvider = cmdProvider;
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<>();

        // SysinfoContent must be non-null: this config is built outside the try, so a null would
        // reach the caller as an exception instead of being logged.
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withIp(sysinfoContent.getAddress())
                .withId(sysinfoContent.getAccound())
                .withPasswd(sysinfoContent.getPassword())
                .withProtocol(sysinfoContent.getProtocol())
                .build();

        try {
            ReadBmcFruDataCommand command = cmdProvider.createCommand(bmcCfg, ReadBmcFruDataCommand.class);
            final int RETRY_TIMES = 3;
            FRUBean bean = command.read((byte) 0x01, RETRY_TIMES);

            // Caption and Model both take the board part number. Board Id has no FRU source and is
            // filled from a constant.
            String[] values = new String[] {
                    fVal(bean.getBoardPartNumber()),            // Caption
                    fVal(bean.getBoardPartNumber()),            // Modal
                    fVal(bean.getBoardManufacturerName()),      // Manufacturer
                    fVal(bean.getBoardSerialNumber()),          // Serial Number
                    fVal(bean.getProductAssetTag()),            // Asset Tag
                    fVal(bean.getProductVersion()),             // Version
                    fVal(CMM_FRU_BOARD_ID)               // Board Id
            };

            combineResult(result, values);

        } catch (BMCCommandRequestException e) {
            logger.error("Fails to read FRU.", e);
        } catch (Exception e) {
            logger.error("Fails to get baseboard.", e);
        }

        return returnResult(result);
    }

}
