/*
 * Builds the baseboard row from out-of-band asset content. It looks up only the product name,
 * serial number and version by their dotted tag names, and fills the other three slots with fixed
 * empty strings. getRecords needs an OobAssetSupportImpl from the constructor; with none, or one
 * of another type, it returns the empty result without parsing. Exceptions are logged and the
 * partial result is returned.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobBaseboardInfoViaAsset extends AbstractBaseboardInfo {

    private static Logger logger = LoggerFactory.getLogger(OobBaseboardInfoViaAsset.class);

    private IOobSysinfoSupport mSysinfoSupport = null;
    
    public OobBaseboardInfoViaAsset() {
    }

    public OobBaseboardInfoViaAsset(IOobSysinfoSupport mSysinfoSupport) {
        this.mSysinfoSupport = mSysinfoSupport;
    }

    protected boolean containsNullObject() {
        if (null == mSysinfoSupport) {
            return true;
        }

        if (!(mSysinfoSupport instanceof OobAssetSupportImpl)) {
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
            // The slots follow the same order as the DMI variant, so rows from either source line
            // up column by column.
            combineResult(result, new String[] {
                    fVal(tagFinder.find("Baseboard.Product Name")), "", "",
                    fVal(tagFinder.find("Baseboard.Serial Number")), "", fVal(tagFinder.find("Baseboard.Version"))
            });
        }
        catch (Exception e) {
            logger.error("Fails to get baseboard via OOB(Asset).", e);
        }
        return returnResult(result);
    }
}
