/*
 * Builds the computer-system record from dmidecode text instead of from the SMBIOS provider. The
 * constructor runs dmidecode once and keeps its output, and getRecords hands that text to execute.
 * execute splits out the type 1 blocks, stores them with the DMITypeInfo parser in fields, and
 * then fills the row from the getType1 accessors. Those accessors read the stored fields, so they
 * return null until execute has run. Owner, hostname and domain still come from the inherited
 * compound query, and processor, memory and chassis come from the default platform factory.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.util.BootModeUtil;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DMI computer system information parser.
 * 
 */
public class DmiComputerSystemInfo extends ComputerSystemInfo implements ICommandParser{
    /**
     * Logger
     */
    private static Logger logger = LoggerFactory.getLogger(DmiComputerSystemInfo.class);

    /**
     * DMI tool
     */
    private DMITypeInfo mDmiInfo = null;


    /**
     * DMI type 1 information content
     */
    private String[] mDmiType1 = null;     //type 1 output

    /**
     * DMI content
     */
    private String mDmiContent = null;

    /**
     * DMI command
     */
    private static final String DMIDECODE = "dmidecode";

    /**
     * Runs dmidecode once, at construction, so each instance reflects that moment's output. When
     * the output is empty or contains "command not found", mDmiContent stays null and getRecords
     * yields an empty array.
     */
    public DmiComputerSystemInfo() {
        //execute command
        String mCmdStr = CommandShell.execute(this.getCommand());
        //check
        if(!mCmdStr.equals("") && -1 == mCmdStr.indexOf("command not found")){
            this.mDmiContent = mCmdStr;
        }
    }

    @Override
    public String getCommand() {
        // This is the command line the constructor passes to CommandShell.
        return DMIDECODE;
    }

    @Override
    public String getDescription() {
        return "ComputerSystem(dmidecode) parser on Linux(RehHat and Suse) platform";
    }



    @Override
    public String[][] getRecords() {
        // Parses the content captured by the constructor; no command is run again here.
        return this.execute(this.mDmiContent);
    }

    @Override
    public String[][] execute(String result) {
        List<String[]> record = new ArrayList<String[]>();

        //parameter check
        if (null == result) {
            // Null input returns an empty array directly, without going through returnResult.
            return record.toArray(new String[record.size()][]);
        }

        //create DMI tool
        this.mDmiInfo = new DMITypeInfo(result);
        // Keeps every type 1 block found, although the accessors below read only the first one.
        this.mDmiType1 = mDmiInfo.getDMITypeInfoString(1);

        // The row built below has 18 values ending at family; unlike the superclass row, it has no
        // product_model or product_serial_number entries.
        try {
            //get related elements
            SystemEnclosure mChassis = this.getSystemEnclosure();
            // Processor and memory come from the default platform factory, because this class's
            // constructor receives no factory.
            IProcessorInfo mProcessor = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.processor);
            IPhysicalMemoryInfo mMemory = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.memory);

            //parse compound query
            parseCompoundQuery();

            //create the result list
            combineResult(record, new String[]{
                    fVal(this.mHostName),                                                          //"name"                                            Group 1:Hostname
                    mProcessor.getSystemType(),                                                    //"system_type"                                     Group 2：Type
                    "",                                                                            //"system_description"                              
                    fVal(this.getType1Manufacturer()),                                             //"manufacturer"                                    Group 3:Model
                    fVal(this.getType1Model()),                                                    //"model"                                               
                    String.valueOf(mProcessor.getTotalCount()),                                    //"cpu_count"                                       
                    String.valueOf(mMemory.getTotalCapacity().multiply(new BigDecimal(1024))),     //"physical_memory_kb"                              
                    fVal(mChassis != null ? StringUtil.apendStrings(new Object[]{mChassis.getBootupState(), BootModeUtil.getBootModeOnLinux()}) : ""),   //"bootup_state"                                    Group 4:OpSys
                    fVal(this.mOwner),                                                             //"who"
                    fVal(this.mDomainName),                                                        //"dns_domain"
                    "",                                                                            //"description"
                    "root",                                                                        //"super_user" Group 5:Assettag
                    fVal(this.getType1UUID()),                                                     //"uuid"
                    fVal(mChassis != null ? mChassis.getAssetTag() : ""),                          //"asset_tag"
                    fVal(this.getType1Version()),                                                  //"version"
                    fVal(this.getType1SerialNumber()),                                             //"serial_number"
                    fVal(this.getType1SKUNumber()),                                                //"sku_number"
                    fVal(this.getType1Family()),                                                   //"family"
            });
        } catch (Exception e) {
            // Any failure while fetching elements or building the row is logged, and returnResult
            // still runs on the list as it stands.
            logger.error("Fails to get computer system.",e);
        }
        return this.returnResult(record);
    }

    /**
     * Each getType1 accessor follows the same pattern: with no stored type 1 block it returns
     * null, otherwise it asks DMITypeInfo for one key from the first block. In execute, that null
     * goes straight into fVal.
     */
    protected String getType1Manufacturer(){
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.MANUFACTURER);
        }
        return null;
    }


    /**
     * Uses the product name key, whose value fills the model column.
     */
    protected String getType1Model() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.PRODUCT_NAME);
        }
        return null;
    }
    /**
     * Reads the UUID from the first type 1 block, the same block every other accessor uses.
     */
    protected String getType1UUID() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.UUID);
        }
        return null;
    }
    protected String getType1Version() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.VERSION);
        }
        return null;
    }
    /**
     * Returns null before execute has run, because mDmiType1 starts as null.
     */
    protected String getType1Family() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.FAMILY);
        }
        return null;
    }
    protected String getType1SKUNumber() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.SKU_NO);
        }
        return null;
    }
    /**
     * Serial number key of the first block; in this class it fills only the serial_number column.
     */
    protected String getType1SerialNumber() {
        if (null != this.mDmiType1 && 0 != this.mDmiType1.length) {
            return this.mDmiInfo.getValue(this.mDmiType1[0], ComputerSystemEnum.SERIAL_NO);
        }
        return null;
    }

}
