/*
 * Builds the computer system row from SMBIOS type 1 system information, combined with processor,
 * memory and chassis details fetched from the element factory. getRecords returns an empty result
 * when the inherited null check fails or no type 1 table exists. Otherwise it builds one 20-column
 * row from the first type 1 table and hands it to combineResult. Errors from any source, including
 * a missing processor, memory or chassis element, are logged and leave the result empty.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.computersystem.impl.AbstractComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type1;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Implementation class of collecting computer system data.</p>
 *
 */
public class ComputerSystemInfo extends AbstractComputerSystemInfo {
    /**
     * Messages for the NullPointerException raised by Objects.requireNonNull when the factory
     * lacks an element. The exception is caught in getRecords, so these messages only reach the
     * log.
     */
    private static final String PROCESSOR_MUST_NOT_BE_NULL = "Processor must not be null.";
    private static final String MEMORY_MUST_NOT_BE_NULL = "Memory must not be null.";
    private static final String CHASSIS_MUST_NOT_BE_NULL = "Chassis must not be null.";
    private static Logger logger = LoggerFactory.getLogger(ComputerSystemInfo.class);

    /**
     * <p>Constructor.</p>
     *
     * @param aElementFactory a {@link com.velvera.ssm.sysinfo.core.IElementInfoFactory} object
     * @param aSysInfoSupport a {@link com.velvera.ssm.sysinfo.core.ISysInfoSupport} object
     */
    public ComputerSystemInfo(IElementInfoFactory aElementFactory, 
            ISysInfoSupport aSysInfoSupport) {
        // Both fields are inherited from AbstractComputerSystemInfo. The SMBIOS provider read in
        // getRecords is not assigned by this constructor.
        mElementFactory = aElementFactory;
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<>();

        if(containsNullObject()) {
            return returnResult(result);
        }

        try {
            ISmBiosProvider smBios = mSmBiosProvider;
            // SMBIOS type 1: system information
            List<ISmBiosTable> dmiType1 = smBios.getTablesByType(1);
            if( 0 == dmiType1.size()) {
                logger.warn("Fails to get computer system.");
                return returnResult(result);
            }

                // Only the first type 1 table is used, even if several are returned.
                Type1 type1 = (Type1) dmiType1.get(0);
                String[] values = null;
                // get enclosure
                SystemEnclosure chassis = getSystemEnclosure();
                
                // get processor
                IProcessorInfo cpuInfo = 
                        (IProcessorInfo)mElementFactory.getObject(SysInfoNameEnum.processor);                
                // A null element throws here and aborts the row, so no partial row is ever added.
                Objects.requireNonNull(cpuInfo, PROCESSOR_MUST_NOT_BE_NULL);
                
                // get memory
                IPhysicalMemoryInfo memInfo = 
                        (IPhysicalMemoryInfo)mElementFactory.getObject(SysInfoNameEnum.memory);
                Objects.requireNonNull(memInfo, MEMORY_MUST_NOT_BE_NULL);
                // Memory is reported as total capacity times 1024; for example, a capacity of 16
                // gives "16384". Without an enclosure, the boot-up state and asset tag are empty.
                // The last two columns reuse the type 1 product name and serial number for the
                // baseboard.
                values = new String[] {
                        "", // Host
                        cpuInfo.getSystemType(), // System Type
                        "", //System State
                        fVal(type1.getManufacturer()),
                        fVal(type1.getProductName()),
                        String.valueOf(cpuInfo.getTotalCount()), // No Of CPU
                        String.valueOf(memInfo.getTotalCapacity().multiply(new BigDecimal(1024))), // OS Memory
                        fVal(null != chassis ? chassis.getBootupState() :""), // Boot up state
                        "", // IP
                        "", // MAC
                        "", //Fru Type
                        "", //OS Info
                        fVal(type1.getUUID()), // ETC UUID
                        fVal(null != chassis ? chassis.getAssetTag() :""), //ETC Asset tag
                        fVal(type1.getVerison()), // Product information Version
                        fVal(type1.getSerialNumber()), // Product information SerialNumber
                        fVal(type1.getSKUNumber()), // Product information SKUNumber
                        fVal(type1.getFamily()), // Product information family
                        // baseboard
                        fVal(type1.getProductName()),
                        fVal(type1.getSerialNumber())
                };
                combineResult(result, values);
        } catch( Exception e) {
            logger.error("Fails to get computer system.",e);
        }

        return returnResult(result);
    }
    
    /**
     * Returns the chassis element's first entry cast to SystemEnclosure, or null when it has none.
     * A missing chassis element throws NullPointerException and an element of another type throws
     * ClassCastException; getRecords catches both.
     */
    private SystemEnclosure getSystemEnclosure() {
        IElementInfo chassis = 
                mElementFactory.getObject(SysInfoNameEnum.chassis);
        Objects.requireNonNull(chassis, CHASSIS_MUST_NOT_BE_NULL);
        
        IElement element = chassis.getFirst();
        if(null == element) {
            return null;
        }
        
        return (SystemEnclosure)(Object)element;
    }
}
