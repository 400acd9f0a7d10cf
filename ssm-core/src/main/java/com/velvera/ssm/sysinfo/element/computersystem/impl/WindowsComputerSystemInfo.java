/*
 * Builds a single Windows computer-system row from two WMI classes in the root\\CIMV2 namespace,
 * then widens it with SMBIOS type 1 data. getRecords reads the twelve Win32_ComputerSystem
 * properties named by getFields and the UUID from Win32_ComputerSystemProduct, packs both against
 * their display names into one row, and passes that row to postHandle. postHandle writes processor
 * count, memory size, boot mode and the type 1 values at fixed indices, so those indices depend on
 * the field lists and their order. When the SMBIOS lookup finds no table or throws, the WMI-only
 * row is returned.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.util.BootModeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows computer system information parser.
 */
public class WindowsComputerSystemInfo extends AbstractComputerSystemInfo {
    /**
     * logger
     */
    private static Logger logger = LoggerFactory.getLogger(WindowsComputerSystemInfo.class);

    /**
     * Native WMI operation implementation
     */
    private IWindowsElement mElementImpl = null;

    /**
     * DMI type 1
     */
    private List<ISmBiosTable> mDmiType1 = null;

    /**
     * Namespace for Windows WMI
     */
    private final String DEFAULT_WMI_NAMESPACE = "root\\CIMV2";

    public WindowsComputerSystemInfo() {
        // The WMI accessor is fetched once here and reused by every getRecords call.
        this.mElementImpl = OSPlatform.getWindowsElement();
    }

    /**
     * Get class name
     * @return class name
     */
    private String getClassName() {
        return "Win32_ComputerSystem";
    }

    /**
     * get UUID class
     */
    private String getClassName2() {
        return "Win32_ComputerSystemProduct";
    }

    @Override
    public String[][] getRecords() {
        logger.debug("Enter WindowsComputerSystemInfo getRecords");
        List<String[]> result = new ArrayList<String[]>();
        List<String> initRow = new ArrayList<String>();

        List<String> record1 = mElementImpl.getValues(getFields(), getClassName(), DEFAULT_WMI_NAMESPACE);
        List<String> record2 = mElementImpl.getValues(getFields2(), getClassName2(), DEFAULT_WMI_NAMESPACE);

        // Packing starts from an empty list, and the resulting row is passed into the second call,
        // which packs the UUID group onto it. Column positions therefore follow getFields and then
        // getFields2.
        List<String> row = mElementImpl.getPackedRecord(initRow, record1, getDisplayFields(), getFields());
        row = mElementImpl.getPackedRecord(row, record2, getDisplayFields2(), getFields2());

        // Exactly one row is added to the result.
        result.add(row.toArray(new String[row.size()]));

        String[][] res = result.toArray(new String[result.size()][]);
        if (0 == res.length) {
            logger.debug("Leave WindowsComputerSystemInfo getRecords, no col");
            return res;
        }
        logger.debug("Leave WindowsComputerSystemInfo getRecords and do postHandle");

        try {
            // Stored in a field because postHandle reads its first table.
            mDmiType1 = SystemSmBiosProvider.getInstance().getTablesByType(1);
            if (0 == mDmiType1.size()) {
                logger.warn("Fails to get computer system.");
                return res;
            }
            return postHandle(res);
        } catch (Exception e) {
            // Any failure here, including one inside postHandle, returns the WMI-only row without
            // logging.
            return res;
        }
    }

    /**
     * Adds processor count, memory size, boot mode and SMBIOS type 1 values.
     * 
     * @param data
     *            old data
     * @return new data
     */
    private String[][] postHandle(String[][] data) {
        // Only the first type 1 table is used.
        Type1 type1 = (Type1) mDmiType1.get(0);
        String[][] oldRes = data;
        int row = oldRes.length;
        int col = oldRes[0].length;
        // Ten slots are added for the five name/value pairs written at indices 26 to 35; only the
        // first old row is copied.
        String[][] newRes = new String[row][col + 10];
        System.arraycopy(oldRes[0], 0, newRes[0], 0, col);
        IPhysicalMemoryInfo mMemory = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory().getObject(
                SysInfoNameEnum.memory);
        IProcessorInfo mProcessor = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory().getObject(
                SysInfoNameEnum.processor);
        for (int i = 0; i < row; i++) {
            // These indices treat the packed row as a display name followed by a value for each
            // field. CPU count is the sixth field, so its value sits at 2*5+1 = 11, memory
            // (seventh) at 13, bootup state (eighth) at 15 and UUID (thirteenth) at 25, giving 26
            // copied columns.
            newRes[i][11] = String.valueOf(mProcessor.getTotalCount());
            // The capacity is multiplied by 1024, so 4 becomes 4096.
            newRes[i][13] = String.valueOf(mMemory.getTotalCapacity().multiply(new BigDecimal(1024)));
            // The boot mode is appended to the WMI bootup state text rather than given its own
            // column.
            newRes[i][15] = newRes[i][15] + BootModeUtil.getBootModeOnWindows();
            // Overwrites the WMI UUID value with the SMBIOS one.
            newRes[i][25] = type1.getUUID();// uuid
            newRes[i][26] = ComputerSystemEnum.ASSET.getDisplayName();// assetTag
            // The asset tag gets its display name but always an empty value.
            newRes[i][27] = "";
            newRes[i][28] = ComputerSystemEnum.VERSION.getDisplayName();// version
            newRes[i][29] = type1.getVerison();
            newRes[i][30] = ComputerSystemEnum.SERIAL_NO.getDisplayName();// serialNumber
            newRes[i][31] = type1.getSerialNumber();
            newRes[i][32] = ComputerSystemEnum.SKU_NO.getDisplayName();// skuNumber
            newRes[i][33] = type1.getSKUNumber();
            newRes[i][34] = ComputerSystemEnum.FAMILY.getDisplayName(); // family
            newRes[i][35] = type1.getFamily();
        }
        return newRes;
    }

    @Override
    public String[] getDisplayFields() {
        // Keeps the first twelve display names, one for each entry of getFields, so the packer can
        // pair them by position.
        return Arrays.copyOfRange(super.getDisplayFields(), 0, 12);
    }

    /**
     * Get second group display name.
     * 
     * @return display name array
     */
    private String[] getDisplayFields2() {
        // A single display name matching the one UUID property in getFields2.
        return new String[] {
                ComputerSystemEnum.UUID.getDisplayName() };
    }

    /**
     * Get first group name.
     * 
     * @return name array
     */
    private String[] getFields() {
        // This order fixes the column positions in the packed row, and with them the indices used
        // by postHandle; inserting or moving a field shifts them.
        return new String[] {
                // computerInfo
                ComputerSystemEnum.NAME.getName(), // name->hostname
                ComputerSystemEnum.SYSTEM_TYPE.getName(), // system type
                ComputerSystemEnum.DESCRIPTION.getName(), // description
                ComputerSystemEnum.MANUFACTURER.getName(), // manufacturer
                ComputerSystemEnum.MODEL.getName(), // model
                ComputerSystemEnum.CPU_COUNT.getName(), // ""->cpucount
                ComputerSystemEnum.TOTAL_PHYSICAL_MEMORY.getName(), // ""->physical_memory
                // osRecord
                ComputerSystemEnum.BOOTUP_STATE.getName(), // bootupstate
                ComputerSystemEnum.USER_NAME.getName(), // username->who
                ComputerSystemEnum.DOMAIN.getName(), // domainname->dnsDomain
                // nicRecord
                ComputerSystemEnum.CONTACT.getName(), // description_ipconf
                // assetTag
                ComputerSystemEnum.OWNER.getName() // primaryCapableUserID->superUser
        };
    }

    /**
     * Get second group name.
     * 
     * @return name array
     */
    private String[] getFields2() {
        // Read from Win32_ComputerSystemProduct; postHandle later replaces this value when a type
        // 1 table exists.
        return new String[] {
                ComputerSystemEnum.UUID.getName() };
    }
}
