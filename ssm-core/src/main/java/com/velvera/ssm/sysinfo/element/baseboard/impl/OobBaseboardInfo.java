/*
 * Builds the baseboard row from out-of-band DMI content. The support object given to the
 * constructor parses its content into a tag finder, and six tag lookups fill one row that is added
 * to the result. getRecords returns the empty result without parsing when there is no support
 * object or it is not an OobDmiSupportImpl. Errors from parsing or lookups are logged, and the
 * result gathered so far is returned.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobBaseboardInfo extends AbstractBaseboardInfo {

    private static Logger logger = LoggerFactory.getLogger(OobBaseboardInfo.class);

    private IOobSysinfoSupport mSysinfoSupport = null;
    
    public OobBaseboardInfo() {
    }

    public OobBaseboardInfo(IOobSysinfoSupport mSysinfoSupport) {
        this.mSysinfoSupport = mSysinfoSupport;
    }

    protected boolean containsNullObject() {
        if (null == mSysinfoSupport) {
            return true;
        }

        // A support object of any other implementation type counts as unusable, so the DMI tag
        // names below are looked up only on DMI content.
        if (!(mSysinfoSupport instanceof OobDmiSupportImpl)) {
            return true;
        }

        return false;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        
        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();
            combineResult(result, new String[] {
                    fVal(tagFinder.find("BBPD")), fVal(tagFinder.find("BBPD")), fVal(tagFinder.find("BBMF")),
                    fVal(tagFinder.find("BBSN")), fVal(tagFinder.find("BBAT")), fVal(tagFinder.find("BBVS"))
            });
        }
        catch (Exception e) {
            logger.error("Fails to get baseboard Via OOB(DMI).", e);
        }
        return returnResult(result);
    }
}
