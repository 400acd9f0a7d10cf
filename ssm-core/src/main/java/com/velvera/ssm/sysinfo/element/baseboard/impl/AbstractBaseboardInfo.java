/*
 * Fixes the column layout shared by baseboard element readers. Two static arrays list the same
 * seven attributes in the same order, one as attribute objects and one as display names.
 * Subclasses supply rows through getRecords, and iterator passes those rows, converted by
 * returnList, to a GenericIterator tagged baseboard along with the attribute array, so each row's
 * columns must follow this order.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractBaseboardInfo extends AbstractElementInfo implements IBaseboardInfo
{
    /**
     * Order must match the value arrays that subclasses build in getRecords; BaseboardInfo fills
     * them as product, product, manufacturer, serial, asset tag, version and board id.
     */
    private static final IAttribute[] mappingFieldEnum = 
    {
        BaseboardEnum.PRODUCT,
        BaseboardEnum.MODEL,
        BaseboardEnum.MANUFACTURER,
        BaseboardEnum.SERIAL_NO,
        BaseboardEnum.ASSET_TAG,
        BaseboardEnum.VERSION,
        BaseboardEnum.BOARDID,
    }; 
    
    private static final String[] displayFields = 
    {
        BaseboardEnum.PRODUCT.getDisplayName(),
        BaseboardEnum.MODEL.getDisplayName(),
        BaseboardEnum.MANUFACTURER.getDisplayName(),
        BaseboardEnum.SERIAL_NO.getDisplayName(),
        BaseboardEnum.ASSET_TAG.getDisplayName(),
        BaseboardEnum.VERSION.getDisplayName(),
        BaseboardEnum.BOARDID.getDisplayName(),
    };

    @Override
    public String[] getDisplayFields()
    {
        // Copies into a new array, so callers cannot change the shared static one.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    @Override
    public Iterator<IElement> iterator()
    {
        return new GenericIterator<IElement>(SysInfoNameEnum.baseboard, mappingFieldEnum, returnList(getRecords()));
    }
}
