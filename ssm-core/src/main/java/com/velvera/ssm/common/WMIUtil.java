package com.velvera.ssm.common;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WMIUtil {
    /** Logger */
    private static Logger logger = LoggerFactory.getLogger(WMIUtil.class);

    /**
     * Get number of instances for special query WMI string
     *
     * <p>
     * <b>How to use it.</b>
     * <pre>
     *   Get number of Result for WMI string
     *   Exp: if there are 6 disk drvies, WMIUtil.getInstanceNumbers("SELECT * FROM Win32_DiskDrive") return 6
     * </pre>
     * </p>
     *
     * @param query query string in WMI query format
     * @return number of resutl for matching to the Query string
     */
    public static int getInstanceNumbers(String query) {
        // Init WMI service
        String urlFmt = "winmgmts:\\\\%s\\root\\CIMV2";
        // Each call binds to the local root\CIMV2 namespace anew. Nothing is cached between calls.
        String url = String.format(urlFmt, "localhost");

        ActiveXComponent wmi;
        try {
            wmi = new ActiveXComponent(url);
        } catch (Throwable e) {
            logger.error("Fails to initialize WMI query", e);
            return 0;
        }

        Variant vCollection = null;
        int count = 0;
        Dispatch dispatch = null;
        try {
        vCollection = wmi.invoke("ExecQuery", new Variant(query));
        EnumVariant ev = new EnumVariant(vCollection.toDispatch());
        // Instances are only counted here. No property is read.
        while (ev.hasMoreElements()) {
            if (null != dispatch) {
                dispatch.safeRelease();
            }
            dispatch = ev.nextElement().toDispatch();
            count++;
        }
        } finally {
            if (null != dispatch) {
                dispatch.safeRelease();
            }

            if (null != vCollection) {
                vCollection.safeRelease();
            }

            wmi.safeRelease();
            // Runs as the last COM step, after every object of this query has been released.
            ComThread.Release();
        }
        return count;
    }

    /**
     * Get values of a field for all instances of special query WMI string
     *
     * <p>
     * <b>How to use it.</b>
     * <pre>
     *   Get value of fieldName for WMI string, return List<String>
     *   Exp: if there are 6 disk drvies, WMIUtil.getInstanceFieldValues("SELECT * FROM Win32_DiskDrive", "FirmwareRevision")
     *   return all 6 results (Firmware Revision)
     * </pre>
     * </p>
     *
     * @param query query string in WMI query format
     * @param fieldName name of the field to read from each instance
     * @return Return List<String> for fieldName which is specified in Query string
     */
    public static List<String> getInstanceFieldValues(String query, String fieldName) {
        List<String> fieldValues = new LinkedList<String>();

        // Init WMI service
        String urlFmt = "winmgmts:\\\\%s\\root\\CIMV2";
        String url = String.format(urlFmt, "localhost");

        ActiveXComponent wmi;
        try {
            wmi = new ActiveXComponent(url);
        } catch (Throwable e) {
            logger.error("Fails to initialize WMI query", e);
            // Returns an empty list, not null, when the WMI connection cannot be made.
            return fieldValues;
        }

        Variant vCollection = null;
        Dispatch dispatch = null;

        try {
        vCollection = wmi.invoke("ExecQuery", new Variant(query));
        EnumVariant ev = new EnumVariant(vCollection.toDispatch());
        while (ev.hasMoreElements()) {
            if (null != dispatch) {
                dispatch.safeRelease();
            }
            dispatch = ev.nextElement().toDispatch();
            // The field name is trimmed before the property call, so spaces around it are ignored.
            Variant variant = Dispatch.call(dispatch, fieldName.trim());
            // A null property still adds an entry, so the list keeps one value per instance, in
            // enumeration order.
            if (variant.isNull()) {
                fieldValues.add("");
                continue;
            }

            // 32-bit integer properties go through Converter.intToUnsignedInt. Every other type
            // uses the trimmed Variant text.
            if (variant.getvt() == Variant.VariantInt) {
                fieldValues.add(String.valueOf(Converter.intToUnsignedInt(variant.getInt())));
            } else {
                fieldValues.add(variant.toString().trim());
            }
        }
        } finally {
            if (null != dispatch) {
                dispatch.safeRelease();
            }

            if (null != vCollection) {
                vCollection.safeRelease();
            }

            wmi.safeRelease();
            ComThread.Release();
        }
        return fieldValues;
    }
}
