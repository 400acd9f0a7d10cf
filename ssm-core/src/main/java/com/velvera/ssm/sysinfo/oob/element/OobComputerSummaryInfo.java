/*
 * Builds one computer summary row by combining DMI and asset data gathered out of band. The
 * constructor casts the given support to OobCompoundSysinfoImpl, so any other implementation fails
 * with ClassCastException at construction. getRecords parses all sources at once into a map
 * holding one ITagFinder per OobSysinfoEnum, requires both the DMI and ASSET finders, and fills a
 * fixed-position row from the two.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.computersummary.impl.AbstractComputerSummaryInfo;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobCompoundSysinfoImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobComputerSummaryInfo extends AbstractComputerSummaryInfo {

    private static Logger logger = LoggerFactory.getLogger(OobComputerSummaryInfo.class);
    
    private OobCompoundSysinfoImpl mSysinfoSupport = null;
    
    public OobComputerSummaryInfo(){}
    
    public OobComputerSummaryInfo(IOobSysinfoSupport aSysinfoSupport) {
        // A null argument passes the cast unchanged and is caught later by containsNullObject.
        this.mSysinfoSupport = (OobCompoundSysinfoImpl)aSysinfoSupport;
    }
    
    /**
     * Only a missing support is checked here, because the type is already enforced by the cast in
     * the constructor.
     */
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
        try
        {
            ITagFinder dmiTagFinder = null;;
            ITagFinder assetTagFinder   = null;
            
            Map<OobSysinfoEnum, ITagFinder> tagFinderMap  = this.mSysinfoSupport.parseAllSysinfoContent();
            dmiTagFinder = tagFinderMap.get(OobSysinfoEnum.DMI);
            assetTagFinder = tagFinderMap.get(OobSysinfoEnum.ASSET);
            
            // both dmi and asset info are needed
            if (null == dmiTagFinder || null == assetTagFinder) {
                return this.returnResult(result);
            }
       
            // Manufacturer, UUID and baseboard product name come from asset data. System product,
            // baseboard manufacturer, BIOS version and BIOS date come from DMI data. BIBD goes
            // through SysInfoUtil.changeDateFormat instead of fVal.
            String[] values = new String[] { 
                    "",
                    "",
                    "",
                    fVal(assetTagFinder.find("System.Manufacturer")),
                    fVal(dmiTagFinder.find("SYPD")),
                    "",
                    "",
                    "",
                    "",
                    "",
                    fVal(assetTagFinder.find("System.UUID")),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    fVal(assetTagFinder.find("Baseboard.Product Name")),
                    fVal(dmiTagFinder.find("BBMF")),
                    fVal(dmiTagFinder.find("BIVS")),
                    SysInfoUtil.changeDateFormat(dmiTagFinder.find("BIBD")),
                    "",
                    ""
                    };
            this.combineResult(result, values);
        }
        catch (Exception e)
        {
            // Exceptions are logged here, including one from reading a null map. An empty result
            // is returned because the row is added only at the end.
            logger.error("Fails to get baseboard via OOB(Asset).", e);
        }
        
        return this.returnResult(result);
    }
   

}
