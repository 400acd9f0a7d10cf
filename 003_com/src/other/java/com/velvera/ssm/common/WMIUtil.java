/*
 * Runs a WQL query against the local WMI root\CIMV2 namespace through the JACOB COM bridge, and
 * either counts the instances returned or collects one property from each. Both methods connect
 * the same way. They return an empty result (0 or an empty list) if the component cannot be
 * created or ExecQuery returns null. Otherwise they enumerate the collection, then release the COM
 * objects and call ComThread.Release. getInstanceFieldValues does that release in a finally block,
 * so it also runs when a property call throws.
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

public class WMIUtil {
	
	private static Logger logger = LoggerFactory.getLogger(WMIUtil.class);

    /**
     * The count comes from walking the enumeration; the items themselves are never read.
     */
    public static int getInstanceNumbers(String wmiQuery) {
		String hostname = "localhost";

		// After Java unescaping, the moniker is winmgmts:\\localhost\root\CIMV2.
		String protocols = "winmgmts:\\\\";
		String resource = String.format("%s\\root\\CIMV2", hostname);

		String connection = protocols + resource;
		ActiveXComponent axWMI = null;
		Dispatch query = null;
		// Catching Throwable also covers Errors as well as exceptions, so any failure to set up
		// the component is logged and reported as 0.
		try {
			axWMI = new ActiveXComponent(connection);
		} catch (Throwable e) {
			logger.error("Fails to initialize WMI query", e);
			return 0;
		}

		Variant vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(wmiQuery) });

		if (vCollection == null)
			return 0;

		EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
		int number = 0;
		Dispatch item = null;
		while (enumVariant.hasMoreElements()) {
			item = enumVariant.nextElement().toDispatch();
			number = number + 1;
		}

		if (null != item)
			item.safeRelease();
		// ComThread.Release comes after the objects are released and frees the COM state of the
		// calling thread.
		vCollection.safeRelease();
		axWMI.safeRelease();
		ComThread.Release();

		return number;
	}

    /**
     * Each instance adds exactly one entry, in enumeration order, for the property named by the
     * trimmed matchString.
     */
    public static List<String> getInstanceFieldValues(String wmiQuery, String matchString) {
		List<String> fields = new LinkedList<String>();

		String hostname = "localhost";

		String protocols = "winmgmts:\\\\";
		String resource = String.format("%s\\root\\CIMV2", hostname);

		String connection = protocols + resource;
		ActiveXComponent axWMI = null;
		Dispatch query = null;
		try {
			axWMI = new ActiveXComponent(connection);
		} catch (Throwable e) {
			logger.error("Fails to initialize WMI query", e);
			return fields;
		}

		Variant vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(wmiQuery) });

		if (vCollection == null)
			return fields;

		EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
		Dispatch item = null;
		Variant vItem = null;
		try {
		while (enumVariant.hasMoreElements()) {
			item = enumVariant.nextElement().toDispatch();
			Variant v = Dispatch.call(item, matchString.trim());

			// Null properties become "" so the list stays aligned one-to-one with the instances.
			if (v.isNull()) {
				fields.add("");
			} else if (v.getvt() == Variant.VariantLong) {
					// As WMI has no UInteger type, we need convert to UInteger type
					fields.add(String.valueOf(Converter.intToUnsignedInt(v.getInt())));
			} else {
				fields.add(v.toString().trim());
			}
		}
		} finally {
			// These releases also run if Dispatch.call throws, for example for an unknown property
			// name; the exception then propagates.
			if (null != item)
				item.safeRelease();
			vCollection.safeRelease();
			axWMI.safeRelease();
			ComThread.Release();
		}

		return fields;
	}
}
