/*
 * Shared base for computer system information. It holds two static lists built from
 * ComputerSystemEnum: display column names, and the attributes handed to GenericIterator. It turns
 * the records from getRecords into an iterator of IElement tagged computersystem. Subclasses
 * supply the records and can call formatUUID to hyphenate bare UUIDs.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Abstract class of computer system element.
 */
public abstract class AbstractComputerSystemInfo extends AbstractElementInfo
    implements IComputerSystemInfo {

    /**
     * Starts null and nothing in this class assigns it, so a subclass that uses it has to set it
     * first.
     */
    protected IElementInfoFactory mElementFactory = null;

    /**
     * Attributes passed to GenericIterator along with each record list. It has 18 entries and
     * leaves out TOTAL_PHYSICAL_MEMORY and BOOTUP_STATE. CPU_COUNT comes after ASSET, so its order
     * differs from displayFields.
     */
    private static IAttribute[] mappingFieldEnum = new IAttribute[]{
        ComputerSystemEnum.NAME,
        ComputerSystemEnum.SYSTEM_TYPE,
        ComputerSystemEnum.CS_DESCRIPTION,
        ComputerSystemEnum.MANUFACTURER,
        ComputerSystemEnum.MODEL,
        ComputerSystemEnum.USER_NAME,
        ComputerSystemEnum.DOMAIN,
        ComputerSystemEnum.CONTACT,
        ComputerSystemEnum.OWNER,
        ComputerSystemEnum.UUID,
        ComputerSystemEnum.ASSET,
        ComputerSystemEnum.CPU_COUNT,
        ComputerSystemEnum.VERSION,
        ComputerSystemEnum.SERIAL_NO,
        ComputerSystemEnum.SKU_NO,
        ComputerSystemEnum.FAMILY,
        ComputerSystemEnum.PRODUCT_MODEL,
        ComputerSystemEnum.PRODUCT_SERIAL_NO
    };

    /**
     * Column names in display order, 20 entries; the enum's DESCRIPTION and PRODUCT_NAME are not
     * among them.
     */
    private static String[] displayFields = new String[]{
        ComputerSystemEnum.NAME.getDisplayName(),
        ComputerSystemEnum.SYSTEM_TYPE.getDisplayName(),
        ComputerSystemEnum.CS_DESCRIPTION.getDisplayName(),
        ComputerSystemEnum.MANUFACTURER.getDisplayName(),
        ComputerSystemEnum.MODEL.getDisplayName(),
        ComputerSystemEnum.CPU_COUNT.getDisplayName(),
        ComputerSystemEnum.TOTAL_PHYSICAL_MEMORY.getDisplayName(),
        ComputerSystemEnum.BOOTUP_STATE.getDisplayName(),
        ComputerSystemEnum.USER_NAME.getDisplayName(),
        ComputerSystemEnum.DOMAIN.getDisplayName(),
        ComputerSystemEnum.CONTACT.getDisplayName(),
        ComputerSystemEnum.OWNER.getDisplayName(),
        ComputerSystemEnum.UUID.getDisplayName(),
        ComputerSystemEnum.ASSET.getDisplayName(),
        ComputerSystemEnum.VERSION.getDisplayName(),
        ComputerSystemEnum.SERIAL_NO.getDisplayName(),
        ComputerSystemEnum.SKU_NO.getDisplayName(),
        ComputerSystemEnum.FAMILY.getDisplayName(),
        ComputerSystemEnum.PRODUCT_MODEL.getDisplayName(),
        ComputerSystemEnum.PRODUCT_SERIAL_NO.getDisplayName()
    };

    @Override
    public String[] getDisplayFields() {
        // Arrays.asList wraps the static array and toArray copies it into a new one, so a caller
        // changing the result never alters displayFields.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Gives the same copy as getDisplayFields, for callers without an instance.
     */
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * the function for format UUID.
     *
     * @param aUUID
     *          the UUID that you want to format.
     *
     * @return the format UUID.
     */
    protected String formatUUID(String aUUID) {
        // A null UUID is handed back unchanged instead of failing on length().
        if (null == aUUID) {
            return aUUID;
        }
        // Only a bare 32-character value is hyphenated; any other length, such as an already
        // hyphenated 36-character one, is returned as is.
        if (32 == aUUID.length()) {
            StringBuilder sb = new StringBuilder();

            // Splits at offsets 8, 12, 16 and 20 into groups of 8, 4, 4, 4 and 12 characters, so
            // 32 characters plus four hyphens give 36.
            sb.append(aUUID.substring(0, 8));
            sb.append("-");
            sb.append(aUUID.substring(8, 12));
            sb.append("-");
            sb.append(aUUID.substring(12, 16));
            sb.append("-");
            sb.append(aUUID.substring(16, 20));
            sb.append("-");
            sb.append(aUUID.substring(20, 32));

            return sb.toString();
        } else {
            return aUUID;
        }
    }

    /**
     * This function returns an iterator over the computer system elements.
     */
    @Override
    public Iterator<IElement> iterator() {
        // Each call reads the records again and builds a fresh iterator over them.
        return new GenericIterator<IElement>(SysInfoNameEnum.computersystem,
                mappingFieldEnum, returnList(getRecords()));
    }

}
