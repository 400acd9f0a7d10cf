/*
 * Reads the baseboard entry from the SMBIOS provider's type 2 tables and turns it into one
 * six-value row, with each value passed through fVal and the row added through combineResult. Any
 * exception is logged, and whatever rows were gathered are still handed to returnResult.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type2;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseboardInfo extends AbstractBaseboardInfo {

    private static Logger logger = LoggerFactory.getLogger(BaseboardInfo.class);
    
    public BaseboardInfo() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public String[][] getRecords() {
        
        List<String[]> result = new ArrayList<String[]>();
        try {
            List listData = AbstractSmBiosProvider.getInstance().getTablesByType(2);
            // An empty list means no type 2 table was found, so the empty result is returned
            // before anything is indexed.
            if (0 == listData.size()) {
                logger.warn("Fails to get baseboard.");
                return returnResult(result);
            }

            // Only the first type 2 table is read, even if there are several.
            Type2 data = (Type2) listData.get(0);
            combineResult(result, new String[] {
                    fVal(data.getProduct()), fVal(data.getProduct()), fVal(data.getManufacturer()),
                    fVal(data.getSerialNumber()), fVal(data.getAssetTag()), fVal(data.getVersion())
            });
        } catch (Exception e) {
            logger.error("Fails to get baseboard.", e);
        }
        return returnResult(result);
    }

}
