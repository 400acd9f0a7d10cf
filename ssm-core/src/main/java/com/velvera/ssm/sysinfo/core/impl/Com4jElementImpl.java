/*
 * Queries WMI on the local machine through com4j and turns the results into strings. Record
 * queries return one String[] per returned object, with titles and values alternating. Value
 * queries return a flat list for the last object, and retrieveRawData returns the SMBiosData bytes
 * of the first object. Each query creates a locator, connects, runs WQL and disposes the COM
 * objects in finally blocks. COM failures are logged rather than thrown, so callers get empty
 * arrays, empty byte arrays or null lists.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;

import com4j.Com4jObject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wmi.ClassFactory;
import wmi.ISWbemLocator;
import wmi.ISWbemObject;
import wmi.ISWbemObjectSet;
import wmi.ISWbemServices;

/**
 * Collect system information by com4j.
 */
public class Com4jElementImpl implements IWindowsElement {
    private static Logger logger = LoggerFactory.getLogger(Com4jElementImpl.class);

    /**
     * Builds "select a,b from table" from the comma-joined names and reads each returned object in
     * the order of recordNames. For example, {"Name","Size"} and Win32_DiskDrive give "select
     * Name,Size from Win32_DiskDrive". recordTitles must be at least as long as recordNames.
     */
    @Override
    public synchronized String[][] getRecords(String[] recordNames, String[] recordTitles, String table) {
        String records = getFieldString(recordNames);
        String query = "select " + records + " from " + table;
        return getRecords(getWbemObjectResultByQueryString(query), recordNames, recordTitles);
    }

    /**
     * Runs the caller's full WQL query. recordNames drive the property lookups on each object and
     * must match what the query selects, and titles are paired with them by index.
     */
    @Override
    public synchronized String[][] getRecords(String query, String[] recordNames, String[] recordTitles) {

        return getRecords(getWbemObjectResultByQueryString(query), recordNames, recordTitles);
    }

    /**
     * Connects to Root\CIMv2 on localhost and runs the query. Returns null if creating the
     * locator, connecting or executing throws. The caller owns the returned set and disposes it.
     */
    private ISWbemObjectSet getWbemObjectResultByQueryString(String query) {
        ISWbemObjectSet wbemObjectSet = null;
        ISWbemLocator wbemLocator = null;
        ISWbemServices wbemServices = null;
        try {
            wbemLocator = ClassFactory.createSWbemLocator();
            wbemServices = wbemLocator.connectServer("localhost", "Root\\CIMv2", "", "", "", "", 0, null);
            wbemObjectSet = wbemServices.execQuery(query, "WQL", 16, null);
        } catch (Throwable e) {
            logger.error("com4j error or exception: ", e);
        } finally {
            if (null != wbemServices) {
                wbemServices.dispose();
            }
            if (null != wbemLocator) {
                wbemLocator.dispose();
            }
        }
        return wbemObjectSet;
    }

    /**
     * Turns each object of the set into one row of alternating titles and values through the
     * private getPackedRecord, disposing each object's interfaces after use and the set at the
     * end. For example, two objects and names {"Name"} give {{title,"n1"},{title,"n2"}}. Any
     * failure, including a null set, is logged, and the rows gathered so far are returned.
     */
    private synchronized String[][] getRecords(ISWbemObjectSet wbemSet, String[] recordNames, String[] recordTitles) {
        List<String[]> items = new ArrayList<String[]>();
        List<String> itemList = null;
        ISWbemObject wbemObj = null;

        try {
            for (Com4jObject obj : wbemSet) {
                try {
                    itemList = new ArrayList<String>();
                    wbemObj = obj.queryInterface(ISWbemObject.class);
                    itemList = getPackedRecord(itemList, wbemObj, recordTitles, recordNames);
                    items.add(itemList.toArray(new String[itemList.size()]));
                } finally {
                    wbemObj.dispose();
                    obj.dispose();
                }
            }
        } catch (Throwable e) {
            logger.error("com4j error or exception: ", e);
        } finally {
            if (null != wbemSet) {
                try {
                    wbemSet.dispose();
                } catch (Throwable t) {
                    logger.error("ISWbemObjectSet clean up error : ", t);
                }
            }
        }
        return items.toArray(new String[items.size()][]);
    }

    /**
     * Same query shape as getRecords but against the given namespace. The comma-joined names also
     * serve as the field string that invokeCommand splits again.
     */
    @Override
    public synchronized List<String> getValues(String[] recordNames, String table, String namespace) {
        String records = getFieldString(recordNames);
        String query = "select " + records + " from " + table;
        return invokeCommand(query, namespace, getFieldString(recordNames));
    }

    /**
     * Takes the field string from the text between select and from in the query, so a query
     * without those lowercase words gives an empty field string.
     */
    @Override
    public List<String> getValues(String query, String namespace) {
        return invokeCommand(query, namespace, getFields(query));
    }

    /**
     * Connects to the namespace on localhost, runs the query and, for each object, reads the
     * listed properties in order into a fresh list. Returns null when no object comes back or a
     * failure happens before the loop.
     */
    private synchronized List<String> invokeCommand(String query, String namespace, String fields) {
        List<String> items = null;
        ISWbemServices wbemServices = null;
        ISWbemLocator wbemLocator = null;
        ISWbemObjectSet wbemSet = null;
        ISWbemObject wbemObj = null;
        try {
            wbemLocator = ClassFactory.createSWbemLocator();
            wbemServices = wbemLocator.connectServer("localhost", namespace, "", "", "", "", 0, null);
            wbemSet = wbemServices.execQuery(query, "WQL", 16, null);
            // only the values of the last returned object are kept
            for (Com4jObject obj : wbemSet) {
                try {
                    items = new ArrayList<String>();
                    wbemObj = obj.queryInterface(ISWbemObject.class);
                    // The split is on commas with any spaces around them, so "Name, Size" gives
                    // {"Name", "Size"}.
                    String[] recordNames = fields.split("\\s*,\\s*");
                    for (int i = 0; i < recordNames.length; i++) {
                        if (null != wbemObj.properties_(recordNames[i], 0) &&
                            null != wbemObj.properties_(recordNames[i], 0).value()) {
                            // Values are converted with toString and trimmed, so spaces around
                            // them are dropped.
                            items.add(wbemObj.properties_(recordNames[i], 0).value().toString().trim());
                        } else {
                            items.add("");
                        }
                    }
                } finally {
                    wbemObj.dispose();
                    obj.dispose();
                }
            }
        } catch (Throwable e) {
            logger.error("com4j error or exception: ", e);
        } finally {
            if (null != wbemSet) {
                try {
                    wbemSet.dispose();
                } catch (Throwable t) {
                    logger.error("ISWbemObjectSet clean up error : ", t);
                }
            }
            if (null != wbemServices) {
                wbemServices.dispose();
            }
            if (null != wbemLocator) {
                wbemLocator.dispose();
            }
        }
        return items;
    }

    /**
     * For each recordNodes index, appends the title and then the trimmed value, giving alternating
     * pairs. For example, titles {"Size"} and values {" 512 "} add "Size","512". A null values
     * list leaves records unchanged, and titles and values must be at least as long as
     * recordNodes.
     */
    @Override
    public List<String> getPackedRecord(List<String> records, List<String> values, String[] recordTitles,
        String[] recordNodes) {
        if (null == values) {
            return records;
        }
        for (int i = 0; i < recordNodes.length; i++) {
            records.add(recordTitles[i]);
            if (null != values.get(i)) { // sometimes the item.Value() is null.
                records.add(values.get(i).trim());
            } else {
                records.add("");
            }
        }
        return records;
    }

    @Override
    public byte[] retrieveRawData() {
        ISWbemServices wbemServices = null;
        ISWbemLocator wbemLocator = null;
        ISWbemObjectSet wbemSet = null;
        ISWbemObject wbemObj = null;
        byte[] array = new byte[0];
        try {
            wbemLocator = ClassFactory.createSWbemLocator();
            wbemServices = wbemLocator.connectServer("localhost", "root\\wmi", "", "", "", "", 0, null);
            wbemSet = wbemServices.execQuery("select SMBiosData from MSSMBios_RawSMBiosTables", "WQL",
                    16, null);

loop1:      for (Com4jObject obj : wbemSet) {
                try {
                    wbemObj = obj.queryInterface(ISWbemObject.class);
                    // The property arrives as an Object[] of Short, one element per byte.
                    Object[] objs = (Object[]) wbemObj.properties_("SMBiosData", 0).value();
                    int index = 0;
                    array = new byte[objs.length];
                    for (Object o : objs) {
                        // byteValue keeps the low eight bits, so a Short of 200 becomes the byte
                        // -56.
                        array[index] = ((Short) o).byteValue();
                        ++index;
                    }
                    // Only the first object is read; the finally block still disposes it on the
                    // way out.
                    break loop1;
                } finally {
                    if (null != wbemObj) {
                        wbemObj.dispose();
                    }
                    if (null != obj) {
                        obj.dispose();
                    }
                }
            }
        } catch (Throwable e) {
            logger.error("com4j error or exception: ", e);
        } finally {
            if (null != wbemSet) {
                wbemSet.dispose();
            }
            if (null != wbemServices) {
                wbemServices.dispose();
            }
            if (null != wbemLocator) {
                wbemLocator.dispose();
            }
        }
        return array;
    }

    /**
     * For each name, appends its title and then its value. The value is "" when the object,
     * property or value is null, a comma-joined list for array properties, and otherwise the
     * trimmed toString text.
     */
    private List<String> getPackedRecord(List<String> records, ISWbemObject wbemObj, String[] recordTitles,
        String[] recordNames) {
        for (int i = 0; i < recordNames.length; i++) {
            records.add(recordTitles[i]);
            if (null != wbemObj && null != wbemObj.properties_(recordNames[i], 0)
                    && null != wbemObj.properties_(recordNames[i], 0).value()) {
                if (null != wbemObj.properties_(recordNames[i], 0) && wbemObj.properties_(recordNames[i], 0).isArray()) {
                    StringBuilder sb = new StringBuilder();
                    // Each array element is followed by a comma, so {1,2} builds "1,2," and the
                    // last comma is cut below. An empty array builds nothing and is stored as "".
                    for (int j = 0; j < ((Object[]) wbemObj.properties_(recordNames[i], 0).value()).length; j++) {
                        if (null != ((Object[]) wbemObj.properties_(recordNames[i], 0).value())) {
                            sb.append(((Object[]) wbemObj.properties_(recordNames[i], 0).value())[j]);
                        } else {
                            sb.append("");
                        }
                        sb.append(",");
                    }
                    if (sb.toString().length() == 0) { // empty array
                        records.add("");
                    } else {
                        records.add(sb.toString().substring(0, sb.toString().length() - 1));
                    }
                } else {
                    records.add(wbemObj.properties_(recordNames[i], 0).value().toString().trim());
                }
            } else {
                records.add("");
            }
        }
        return records;
    }

    /**
     * Joins names with commas, so {"Name","Size"} gives "Name,Size". The array must hold at least
     * one name, since the last character is cut without a check.
     */
    private String getFieldString(String[] recordNames) {
        StringBuilder sb = new StringBuilder();
        for (String recordName : recordNames) {
            sb.append(recordName);
            sb.append(",");
        }
        // trim ","
        return sb.toString().substring(0, sb.toString().length() - 1);

    }

    /**
     * Returns the trimmed text between the first "select" and the first "from", so "select Name,
     * Size from T" gives "Name, Size". The search is case-sensitive, and "" comes back for null or
     * when either word is missing.
     */
    private String getFields(String queryString) {
        String fields = "";
        if (null == queryString) {
            return fields;
        }
        int selectIndex = -1;
        int fromIndex = -1;
        if (-1 != (selectIndex = queryString.indexOf("select")) && -1 != (fromIndex = queryString.indexOf("from"))) {
            fields = queryString.substring(selectIndex + 6, fromIndex);
        }
        return fields.trim();
    }

    /**
     * The condition is appended after " where " exactly as given, so it must already be valid WQL
     * with any quoting in place.
     */
    @Override
    public String[][] getRecords(String[] recordNames, String[] recordTitles, String table, String condition) {
        String records = getFieldString(recordNames);
        String query = "select " + records + " from " + table + " where " + condition;
        return getRecords(getWbemObjectResultByQueryString(query), recordNames, recordTitles);
    }

}
