/*
 * Reads two OEM strings from DMI data gathered out of band and returns them as one two-column
 * record. Only an OobDmiSupportImpl is accepted; otherwise, or when parsing or lookup throws, the
 * result is empty.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.sysinfo.element.oemstring.impl.AbstractOemStringInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobOemStringInfo extends AbstractOemStringInfo {

    private static Logger logger = LoggerFactory.getLogger(OobOemStringInfo.class);
    
    private IOobSysinfoSupport mSysinfoSupport = null;
    
    public OobOemStringInfo(){}
    
    public OobOemStringInfo(IOobSysinfoSupport aSysinfoSupport) {
        this.mSysinfoSupport = aSysinfoSupport;
    }
    
    /**
     * A null support and a support of any other implementation both count as missing, so nothing
     * is parsed.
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
        try
        {
            ITagFinder tagFinder  = this.mSysinfoSupport.parseSysinfoContent();
            
            // OES1 and OES2 go into the row exactly as find returns them, without fVal, so a
            // missing tag stays as whatever find gives for it.
            String[] values = new String[] { 
                    tagFinder.find("OES1"),
                    tagFinder.find("OES2") };

            this.combineResult(result, values);
        }
        catch (Exception e)
        {
            logger.error("Fails to get oem string.", e);
        }
        return this.returnResult(result);
    }

}
