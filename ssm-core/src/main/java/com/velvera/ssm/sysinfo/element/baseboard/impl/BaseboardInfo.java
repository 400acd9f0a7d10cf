/*
 * Reads baseboard data from the SMBIOS provider and turns it into at most one seven-column row
 * laid out as AbstractBaseboardInfo expects. Only the first type 2 table is used. Its product
 * falls back to a name derived from the board id, and the board id itself comes from getBoardId as
 * bytes and is written in reversed hex. Both hooks return null here, so subclasses supply board-id
 * support.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type2;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseboardInfo extends AbstractBaseboardInfo
{
    private static Logger logger = LoggerFactory.getLogger(BaseboardInfo.class);
    
    public BaseboardInfo(ISysInfoSupport aSysInfoSupport)
    {
        mSysInfoSupport = aSysInfoSupport;
    }
    
    @Override
    public String[][] getRecords()
    {
        List<String[]> result = new LinkedList<String[]>();
        
        // When containsNullObject reports true, an empty result is returned without touching the
        // provider.
        if (containsNullObject())
        {
            return returnResult(result);
        }
        
        try
        {
            ISmBiosProvider smBios = mSmBiosProvider;
            
            List<ISmBiosTable> dmiType2 = smBios.getTablesByType(2);
            
            if (0 == dmiType2.size())
            {
                logger.warn("Fails to get baseboard.");
                return returnResult(result);
            }
            
            Type2 type2 = (Type2)dmiType2.get(0);
            
            // With the base getBoardId the id is null, so bidStr stays null and fVal receives null
            // for the board id column.
            byte[] bid = getBoardId();
            String bidStr = (bid == null) ? null : ByteUtil.toReversedHexString(bid);
            String type2Product = type2.getProduct();
            // A null or empty table product falls back to convertBoardIDToProduct, which also
            // returns null in this class.
            String product = (type2Product == null || type2Product.isEmpty())
                ? convertBoardIDToProduct(bid) : type2Product;
            
            // Product fills both the product and the model columns.
            String[] values = 
            {
                fVal(product),
                fVal(product),
                fVal(type2.getManufacturer()),
                fVal(type2.getSerialNumber()),
                fVal(type2.getAssetTag()),
                fVal(type2.getVersion()),
                fVal(bidStr),
            };
            
            combineResult(result, values);
        }
        catch (Exception e)
        {
            logger.error("Fails to get baseboard.", e);
        }
        
        return returnResult(result);
    }

    /**
     * Convert Board ID in byte array to model name's string.
     * 
     * @param boardIDByte Board ID raw information.
     * @return String of model name
     */
    protected String convertBoardIDToProduct(byte[] boardIDByte)
    {
        // always return null here; subclasses may override this method.
        return null;
    }

    /**
     * Get Board Id.
     *
     * @return byte array value of Board Id.
     */
    protected byte[] getBoardId()
    {
        // always return null here; subclasses may override this method.
        return null;
    }
}
