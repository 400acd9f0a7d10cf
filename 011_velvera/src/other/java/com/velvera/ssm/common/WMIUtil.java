/*
 * Runs WMI queries against the root\CIMV2 namespace of the local host through JACOB COM
 * automation. Both methods connect with an ActiveXComponent, call ExecQuery and walk the returned
 * collection with an EnumVariant. They then release each COM object and the COM thread.
 * getInstanceNumbers only counts the instances, while getInstanceFieldValues reads one property of
 * each. A failed connection is logged and gives 0 or an empty list.
 */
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

/**
 * The utility class for Windows WMI queries
 * 
 *
 */
public class WMIUtil {
    
    private static Logger logger = LoggerFactory.getLogger(WMIUtil.class);
    
    /**
     * Counts the instances returned by a WMI query on the local host.
     */
    public static int getInstanceNumbers(String aQueryString) {
        
        String host = "localhost";
        
        // The doubled backslashes in the source give the moniker winmgmts:\\localhost\root\CIMV2.
        String connectStr = String.format("winmgmts:\\\\%s\\root\\CIMV2", host);

        ActiveXComponent axWMI = null;
        Variant vCollection = null;
        try {
            axWMI = new ActiveXComponent(connectStr);
        }
        catch (Throwable t) {
            logger.error("Fails to initialize WMI query", t);
            return 0;
        }
        // The finally releases the component and the COM thread only when no collection came back,
        // whether invoke returned null or threw. If it threw, the exception still propagates after
        // the release. On success, release waits until the collection has been walked.
        try {
            vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(aQueryString) });
        } finally {
            if (vCollection == null) {
                axWMI.safeRelease();
                ComThread.Release();
            }
        }

        if (vCollection == null) {
            return 0;
        }
        
        // Walking the enumeration only counts the entries; each item is released when the next
        // one replaces it, and the last one below.
        EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
        int i = 0;
        Dispatch item = null;
        
        while (enumVariant.hasMoreElements()) {
            if (null != item) {
                item.safeRelease();
            }
            item = enumVariant.nextElement().toDispatch();            
            i++;
        }
        
        if(null != item) {
            item.safeRelease();
        }
         
        // Release goes from the innermost object outward: the collection, then the WMI component,
        // then the COM thread.
        vCollection.safeRelease();
        axWMI.safeRelease();
        ComThread.Release();  
        
        return i;      
    }
    
    /**
     * Reads the given field of every instance returned by a WMI query on the local host.
     */
    public static List<String> getInstanceFieldValues(String aQueryString, String aFieldName) {
        // This list is returned even on failure, so callers always get a list, never null. Entries
        // follow enumeration order.
        List<String> values=new LinkedList<>();
        
        //TBD. get Host name
        String host="localhost";
        
        String connectStr=String.format("winmgmts:\\\\%s\\root\\CIMV2", host);

        ActiveXComponent axWMI = null;
        Variant vCollection = null;
        try {
        axWMI = new ActiveXComponent(connectStr);
        } catch (Throwable t) {
            logger.error("Fails to initialize WMI query", t);
            return values;
        }
        try {
            vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(aQueryString) });
        } finally {
            if (vCollection == null) {
                axWMI.safeRelease();
                ComThread.Release();
            }
        }

        if(vCollection == null) {
            return values;
        }

        EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
        Dispatch item = null;        
        Variant var = null;
        try {
        while (enumVariant.hasMoreElements()) {
            if (null != item) {
                item.safeRelease();
            }
            item = enumVariant.nextElement().toDispatch();
            // The field name is trimmed and read as a property of the current instance.
            var = Dispatch.call(item, aFieldName.trim());
            // A null property still adds an empty string. This keeps one entry per instance, so
            // positions line up with the query results.
            if(var.isNull()) {
                values.add("");
            }else if(var.getvt() == Variant.VariantInt) {
                // Integer variants pass through Converter.intToUnsignedInt before formatting. All
                // other types use the variant's trimmed string form.
                values.add(String.valueOf(Converter.intToUnsignedInt(var.getInt())));
            }else {
                values.add(var.toString().trim());
            }
        }
        } finally {
            if(null != item) {
                item.safeRelease();
            }

            vCollection.safeRelease();
            axWMI.safeRelease();
            ComThread.Release();
        }
        
        return values;
    }   
}
