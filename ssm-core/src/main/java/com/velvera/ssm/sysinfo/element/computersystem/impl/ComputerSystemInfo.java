/*
 * Builds one computer-system record on Linux from two sources: the first SMBIOS type 1 table
 * supplies the hardware identity, and a composite query of the who, host and domain commands fills
 * the owner, hostname and domain fields. getRecords fetches processor and memory elements from the
 * injected element factory and the chassis from the default platform factory. It then runs
 * parseCompoundQuery and lays the values out in a fixed 20-column order. The three parsed strings
 * are instance state that parseCompoundQuery sets and getRecords reads, so the query must run
 * before the row is built. Any exception during the build is logged rather than thrown.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommand;
import com.velvera.ssm.sysinfo.command.impl.DomainCmd;
import com.velvera.ssm.sysinfo.command.impl.HostCmd;
import com.velvera.ssm.sysinfo.command.impl.WhoAmICmd;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.util.BootModeUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LINUX computer system information parser for three commands :
 * whoami,
 * hostname,
 * domainname
 */
public class ComputerSystemInfo extends AbstractComputerSystemInfo {
    /**
     * logger
     */
    private static Logger logger = LoggerFactory.getLogger(ComputerSystemInfo.class);

    /**
     * parsed data
     */
    protected String mOwner = "";
    /**
     * These fields and the owner field start empty. They keep that value whenever the compound
     * query does not return exactly three entries, so the row then carries empty strings rather
     * than null.
     */
    protected String mHostName = "";
    protected String mDomainName = "";

    public ComputerSystemInfo(){}

    /**
     * Stores both collaborators in inherited fields; getRecords reads the element factory to
     * obtain the processor and memory objects.
     */
    public ComputerSystemInfo(IElementInfoFactory mElementFactory, ISysInfoSupport mSysInfoSupport) {
        this.mElementFactory = mElementFactory;
        this.mSysInfoSupport = mSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> record = new LinkedList<String[]>();

        //parameter check
        if (containsNullObject()) {
            // Returns early, without reading SMBIOS or running any command, when
            // containsNullObject reports true.
            return returnResult(record);
        }

        try {
            //get dmi type 1
            List<ISmBiosTable> mDmiType1 = mSmBiosProvider.getTablesByType(1);
            // Without a type 1 table there is no source for manufacturer, model, UUID or serial
            // number, so no row is built.
            if (0 == mDmiType1.size()) {
                logger.warn("Fails to get computer system.");
                return returnResult(record);
            }

            // Only the first type 1 table is used, even when several are present; its product name
            // and serial number each fill two columns.
            Type1 mType1 = (Type1) mDmiType1.get(0);
            // May be null, in which case the bootup_state and asset_tag columns fall back to empty
            // strings.
            SystemEnclosure mChassis = this.getSystemEnclosure();
            IProcessorInfo mProcessor = (IProcessorInfo)mElementFactory.getObject(SysInfoNameEnum.processor);
            // This capacity is multiplied by 1024 for the physical_memory_kb column, so 8 becomes
            // 8192; the super_user column is always the literal root.
            IPhysicalMemoryInfo mMemory = (IPhysicalMemoryInfo) mElementFactory.getObject(SysInfoNameEnum.memory);

            //parse compound query
            parseCompoundQuery();

            //create the result list
            combineResult(record, new String[]{
                    fVal(this.mHostName),                                                          //"name"                                            Group 1:Hostname
                    mProcessor.getSystemType(),                                                    //"system_type"
                    "",                                                                            //"system_description"
                    fVal(mType1.getManufacturer()),                                                //"manufacturer"                                     Group 2:Model
                    fVal(mType1.getProductName()),                                                 //"model"
                    String.valueOf(mProcessor.getTotalCount()),                                    //"cpu_count"
                    String.valueOf(mMemory.getTotalCapacity().multiply(new BigDecimal(1024))),     //"physical_memory_kb"
                    fVal(mChassis != null ? StringUtil.apendStrings(new Object[]{mChassis.getBootupState(), BootModeUtil.getBootModeOnLinux()}) : ""),   //"bootup_state"     Group3:OpSys
                    fVal(this.mOwner),                                                             //"who"
                    fVal(this.mDomainName),                                                        //"dns_domain"
                    "",                                                                            //"description"
                    "root",                                                                        //"super_user" Group 4:Assettag
                    fVal(mType1.getUUID()),                                                        //"uuid"
                    fVal(mChassis != null ? mChassis.getAssetTag() : ""),                          //"asset_tag"
                    fVal(mType1.getVerison()),                                                     //"version"
                    fVal(mType1.getSerialNumber()),                                                //"serial_number"
                    fVal(mType1.getSKUNumber()),                                                   //"sku_number"
                    fVal(mType1.getFamily()),                                                      //"family"
                    fVal(mType1.getProductName()),                                                 //"product_model"
                    fVal(mType1.getSerialNumber())                                                 //"product_serial_number"
            });
        } catch (Exception e) {
            // Failures from any lookup, the casts or the command query are logged here instead of
            // propagated, and the method still returns through returnResult.
            logger.error("Fails to get computer system.", e);
        }

        return returnResult(record);
    }

    //parse output of compound query
    protected void parseCompoundQuery() {
        // The commands are added in the order who, host, domain, and the parsed list is read back
        // by that same index order. Reordering the add calls would swap the owner, hostname and
        // domain values.
        WhoAmICmd cmdWho = new WhoAmICmd();
        HostCmd cmdHost = new HostCmd();
        DomainCmd cmdDomain = new DomainCmd();

        ICommand cmd = new CompositeCommand();
        cmd.add(cmdWho);
        cmd.add(cmdHost);
        cmd.add(cmdDomain);

        List<String> result = null;
        String ret = cmd.execute();
        result = (List<String>) cmd.parse(ret);
        // Any other outcome, including a null list or a size other than three, leaves all three
        // fields at their previous values.
        if(null != result && 3 == result.size()){
            this.mOwner = result.get(0);
            this.mHostName = result.get(1);
            this.mDomainName = result.get(2);
        }
    }

    //Group 3
    protected SystemEnclosure getSystemEnclosure(){
        // The chassis comes from the default platform factory rather than the injected one, and
        // only its first element is used.
        IElement enclosure = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.chassis).getFirst();

        if(null == enclosure){
            return null;
        }

        // The cast assumes the chassis element is a SystemEnclosure; any other type throws
        // ClassCastException, which both callers catch inside their try blocks.
        return (SystemEnclosure) enclosure;
    }
}
