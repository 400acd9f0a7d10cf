/*
 * Builds a single BIOS record from DMI data gathered out of band. getRecords first asks
 * containsNullObject whether the support is usable and returns an empty result if not; otherwise
 * it parses the content once into an ITagFinder, looks up two tags and places them in a
 * fixed-position row.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.bios.impl.AbstractBiosInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobBiosInfo extends AbstractBiosInfo {

    
    private static Logger logger = LoggerFactory.getLogger(OobBiosInfo.class);
    
    private IOobSysinfoSupport mSysinfoSupport = null;
    
    
    public OobBiosInfo(){}
    
    public OobBiosInfo(IOobSysinfoSupport aSysinfoSupport) {
        this.mSysinfoSupport = aSysinfoSupport;
    }
    
    /**
     * Returns true both when no support was injected and when the support is some other
     * implementation, so a support of the wrong type yields no records instead of being parsed.
     */
    @Override
    protected boolean containsNullObject()
    {
        if (null == this.mSysinfoSupport)
        {
            return true;
        } 
        else if (!(this.mSysinfoSupport instanceof OobDmiSupportImpl)) 
        {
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
            ITagFinder tagFinder  = this.mSysinfoSupport.parseSysinfoContent();
            
            // Column positions are fixed: BIVS goes in the third column, BIBD in the fifth, and
            // the seventh is the literal TRUE. Every other column is empty. The values are not
            // passed through fVal, so whatever find returns goes in unchanged.
            values = new String[] { 
                    "Default System BIOS",
                    "",
                    tagFinder.find("BIVS"),
                    "",
                    tagFinder.find("BIBD"),
                    "",
                    "TRUE",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "" };

            this.combineResult(result, values);
        }
        catch (Exception e)
        {
            // The row is combined only after every lookup succeeds, so an exception here leaves
            // the returned result empty.
            logger.error("Fails to get bios.", e);
        }
        return this.returnResult(result);
    }

}
