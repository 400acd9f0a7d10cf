/*
 * Builds one computer system row from DMI and asset data, plus a processor count and memory size
 * computed by nested OobProcessorInfo and OobPhysicalMemoryInfo objects. getRecords parses all
 * sources into a map of tag finders and needs both the DMI and ASSET entries. For several columns
 * it prefers one source and falls back to the other through chooseValue. The two helper methods
 * take the ASSET support from the compound support's own map, so they depend on that entry as
 * well.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.computersystem.impl.AbstractComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobCompoundSysinfoImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobComputerSystemInfo extends AbstractComputerSystemInfo {

    private static Logger logger = LoggerFactory.getLogger(OobComputerSystemInfo.class);
  
    protected String mOwner = "";
    protected String mHostName = "";
    protected String mDomainName =  "";
    
    private OobCompoundSysinfoImpl mSysinfoSupport = null;
    
    /**
     * The cast rejects any support that is not compound with ClassCastException. A null argument
     * passes the cast and is reported later by containsNullObject.
     */
    public OobComputerSystemInfo(@Named("Compound")IOobSysinfoSupport aSysinfoSupport) {
        this.mSysinfoSupport = (OobCompoundSysinfoImpl)aSysinfoSupport;
    }
    
    @Override
    protected boolean containsNullObject() {
        if (null == this.mSysinfoSupport) {
            return true;
        }
        return false;
    }

    @Override
    public String[][] getRecords() {
                
        List<String[]> result = new ArrayList<String[]>();
        if (this.containsNullObject()) 
        { 
            return this.returnResult(result);
        }
        
        String[] values = null;
        
        try 
        {
            ITagFinder dmiTagFinder = null;;
            ITagFinder assetTagFinder   = null;
            
            Map<OobSysinfoEnum, ITagFinder> tagFinderMap  = this.mSysinfoSupport.parseAllSysinfoContent();
            dmiTagFinder = tagFinderMap.get(OobSysinfoEnum.DMI);
            assetTagFinder = tagFinderMap.get(OobSysinfoEnum.ASSET);
            
            if (null == dmiTagFinder || null == assetTagFinder) {
                return this.returnResult(result);
            }
            // Product and serial each appear twice: at the fifth and sixteenth positions and again
            // in the last two. Both prefer asset over DMI. UUID and version prefer DMI over asset.
            // The sixth and seventh columns trigger separate asset lookups through the helpers.
            values = new String[] {
                    "",
                    "",
                    "",
                    fVal(dmiTagFinder.find("SYMF")),
                    fVal(chooseValue(assetTagFinder.find("System.Product PartModel Number"), dmiTagFinder.find("SYPD"))),
                    getTotalProcessorCount(),
                    getTotalPhysicalMemory(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    fVal(chooseValue(dmiTagFinder.find("SYUU"), assetTagFinder.find("System.UUID"))),
                    "",
                    fVal(chooseValue(dmiTagFinder.find("SYVS"), assetTagFinder.find("System.Version"))),
                    fVal(chooseValue(assetTagFinder.find("System.Serial Number"), dmiTagFinder.find("SYSN"))),
                    fVal(dmiTagFinder.find("SYKN")),
                    fVal(dmiTagFinder.find("SYFM")),
                    fVal(chooseValue(assetTagFinder.find("System.Product PartModel Number"), dmiTagFinder.find("SYPD"))),
                    fVal(chooseValue(assetTagFinder.find("System.Serial Number"), dmiTagFinder.find("SYSN")))
                    };
            
            this.combineResult(result, values);
         
        }
        catch (Exception ex)
        {
            logger.error("Fails to get computer system.", ex);
        }
        return this.returnResult(result);
    }
  
    
    /**
     * Returns the first argument unless it is null, empty or only whitespace, and otherwise
     * returns the second as is, even if that is null. For example, ("  ", "X1") gives "X1" and
     * ("A", "X1") gives "A". Callers pass either source first, so the priority is set by argument
     * order, not by the parameter names.
     */
    private String chooseValue(String aAssetValue, String aDmiValue){
        if ( null != aAssetValue && !aAssetValue.trim().equals("")) {
            return aAssetValue;
        }       
        return aDmiValue;
    }
    
    /**
     * Wraps the ASSET support in a new OobProcessorInfo and returns its total count as text, so a
     * count of 2 becomes "2".
     */
    private String getTotalProcessorCount(){
        IOobSysinfoSupport support = this.mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.ASSET);
        IProcessorInfo cpuInfo = new OobProcessorInfo(support);
        return String.valueOf(cpuInfo.getTotalCount());
    }
    
    /**
     * Multiplies the total capacity from OobPhysicalMemoryInfo by 1024 before converting it to
     * text, so a capacity of 16 becomes "16384". If getTotalCapacity returned null, this would
     * throw, and getRecords would log the error and return an empty result.
     */
    private String getTotalPhysicalMemory(){
        IOobSysinfoSupport support = this.mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.ASSET);
        IPhysicalMemoryInfo memInfo = new OobPhysicalMemoryInfo(support);
        return String.valueOf(memInfo.getTotalCapacity().multiply(new BigDecimal(1024)));
    }
}
