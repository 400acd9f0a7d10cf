/*
 * Overwrites the model and serial-number columns of the computer system rows built by
 * ComputerSystemInfo with values read from the BMC. postHandle first tries the blade OEM raw
 * commands for the system model and serial, then the FRU product fields for the product columns.
 * If either step fails, it falls back to reading all four columns from FRU. Rows are modified in
 * place, so values written before a failure stay in the array the fallback receives.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.google.common.base.Strings;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.oem.BladeComputerSystemInfoModelCommand;
import com.velvera.ssm.bmc.oem.BladeComputerSystemInfoSerialNumberCommand;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplexComputerSystemInfo extends ComputerSystemInfo {

    private static Logger logger = LoggerFactory.getLogger(ComputerSystemInfo.class);
    private SsmIPMI ssmIPMI;

    public ComplexComputerSystemInfo(IElementInfoFactory aElementFactory, 
            ISysInfoSupport aSysInfoSupport, SsmIPMI ssmIPMI) {

        super(aElementFactory, aSysInfoSupport);
        this.ssmIPMI = ssmIPMI;
    }

    @Override
    public String[][] getRecords() {
        return postHandle(super.getRecords());
    }

    /**
     * Example: the raw commands succeed but the FRU read throws. getRecordFromIPMI returns null
     * after columns 9 and 31 already hold the raw-command values, and getRecordFromFRU keeps those
     * values wherever the FRU strings are empty.
     */
    private String[][] postHandle(String[][] aRecord) {
        // Prefer model and serial number from IPMI raw commands, fall back to FRU
        String [][] recordFromIPMI = getRecordFromIPMI(aRecord);
        if( null != recordFromIPMI ) {
            return recordFromIPMI;
        }
        return getRecordFromFRU(aRecord);
    }
    
    /**
     * Returns the filled rows only when both raw commands and the FRU product step succeed. Any
     * exception, including an index error on rows too short for the column indexes used, yields
     * null.
     */
    private String[][] getRecordFromIPMI(String[][] aRecord) {
        // Get SysInfo from IPMI Raw Command
        BMCCommandProvider commandProvider = ssmIPMI.getBMCCommandProvider();
        try {
            BladeComputerSystemInfoModelCommand modelCommand = commandProvider
                    .createCommand(ssmIPMI.getBmcInterfaceConfig(), 
                    BladeComputerSystemInfoModelCommand.class);
            BladeComputerSystemInfoSerialNumberCommand serialNumberCommand = commandProvider
                    .createCommand(ssmIPMI.getBmcInterfaceConfig(),
                    BladeComputerSystemInfoSerialNumberCommand.class);

            String model = modelCommand.getModel();
            String serialNumber = serialNumberCommand.getSerialNumber();
            logger.debug("Product Model : {}, Product Serial Number : {}", model, serialNumber);

            int SYSTEM_MODEL = 9;
            int SYSTEM_SERIAL_NUMBER = 31;
            // Raw-command results are written as they are, even when null or empty. The FRU paths,
            // by contrast, keep the existing value when the FRU field is empty.
            for(int i = 0; i < aRecord.length; i ++) {
                aRecord[i][SYSTEM_MODEL] = model;
                aRecord[i][SYSTEM_SERIAL_NUMBER] = serialNumber;
            }

            // Fill product model and serial number from FRU
            return getProductRecordFromFRU(aRecord);
        } catch (Exception e ) {
            logger.info("Fails to get computer system via IPMI raw command.", e.getMessage());
        }
        return null;
    }
    
    /**
     * Last resort: each of the four columns is replaced only by a non-empty FRU value. On failure
     * the error is logged and the rows are returned as they stand, so postHandle never returns
     * null.
     */
    private String[][] getRecordFromFRU(String[][] aRecord) {
        // Get SysInfo from IPMI FRU
        try {
            FRUBean fru = ssmIPMI.getFRUInformation();
            String model = fru.getProductPartModelNumber();
            String serialNumber = fru.getProductSerialNumber();
            logger.debug("Product Model : {}, Product Serial Number : {}", model, serialNumber);

            int SYSTEM_MODEL = 9;
            int SYSTEM_SERIAL_NUMBER = 31;

            int PRODUCT_MODEL = 37;
            int PRODUCT_SERIAL_NUMBER = 39;
            for(int i = 0; i < aRecord.length; i ++) {
                aRecord[i][SYSTEM_MODEL] = Strings.isNullOrEmpty(model) ? 
                        aRecord[i][SYSTEM_MODEL] : model;
                aRecord[i][SYSTEM_SERIAL_NUMBER] = Strings.isNullOrEmpty(serialNumber) ? 
                        aRecord[i][SYSTEM_SERIAL_NUMBER] : serialNumber;

                aRecord[i][PRODUCT_MODEL] = Strings.isNullOrEmpty(model) ? 
                        aRecord[i][PRODUCT_MODEL] : model;
                aRecord[i][PRODUCT_SERIAL_NUMBER] = Strings.isNullOrEmpty(serialNumber) ? 
                        aRecord[i][PRODUCT_SERIAL_NUMBER] : serialNumber;
            }
            return aRecord;
        } catch(Exception e) {
            logger.error("Fails to get computer system via FRU.", e);
        }
        return aRecord;
    }

    /**
     * Applies the same non-empty rule as getRecordFromFRU, but only to product columns 37 and 39.
     * Returning null on failure makes getRecordFromIPMI report failure too.
     */
    private String[][] getProductRecordFromFRU(String[][] aRecord) {
        try {
            FRUBean fru = ssmIPMI.getFRUInformation();
            String model = fru.getProductPartModelNumber();
            String serialNumber = fru.getProductSerialNumber();

            logger.debug("Product Model : {}, Product Serial Number : {}", model, serialNumber);

            int PRODUCT_MODEL = 37;
            int PRODUCT_SERIAL_NUMBER = 39;
            for(int i = 0; i < aRecord.length; i ++) {
                aRecord[i][PRODUCT_MODEL] = Strings.isNullOrEmpty(model) ? 
                        aRecord[i][PRODUCT_MODEL] : model;
                aRecord[i][PRODUCT_SERIAL_NUMBER] = Strings.isNullOrEmpty(serialNumber) ? 
                        aRecord[i][PRODUCT_SERIAL_NUMBER] : serialNumber;
            }
            return aRecord;
        } catch(Exception e) {
            logger.error("Fails to get blade computer system via FRU.", e);
        }
        return null;
    }
}
