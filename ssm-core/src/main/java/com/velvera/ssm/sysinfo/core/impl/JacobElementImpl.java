/*
 * Queries WMI on the local machine through Jacob's COM automation bridge and turns the results
 * into strings. Each query connects through a winmgmts moniker, calls ExecQuery, walks the
 * collection with EnumVariant and reads properties with Dispatch.call. The COM objects and the
 * thread's COM state are released in finally. Records come back as one row of alternating titles
 * and values per object, value queries as a list for the last object, and raw SMBIOS data as
 * bytes. Failures are logged and give empty results or null lists instead of exceptions.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.core.IWindowsElement;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacobElementImpl implements IWindowsElement {
    private static Logger logger = LoggerFactory.getLogger(JacobElementImpl.class);

    /**
     * Delegates to the query form with "select a,b from table" built from the comma-joined names.
     */
    @Override
    public String[][] getRecords(String[] recordNames, String[] recordTitles, String table) {
        String records = getFieldString(recordNames);
        String queryString = "select " + records + " from " + table;
        return getRecords(queryString, recordNames, recordTitles);
    }

    /**
     * The condition is appended after " where " verbatim, so it must already be valid WQL.
     */
    @Override
    public String[][] getRecords(String[] recordNames, String[] recordTitles, String table, String condition) {
        String records = getFieldString(recordNames);
        String queryString = "select " + records + " from " + table + " where " + condition;
        return getRecords(queryString, recordNames, recordTitles);

    }

    /**
     * For each object, appends every title followed by the property read under its trimmed name,
     * so each row has twice as many entries as recordNames. Rows gathered before a failure are
     * still returned.
     */
    @Override
    public String[][] getRecords(String queryString, String[] recordNames, String[] recordTitles) {
        logger.debug("Enter JacobElementImpl getRecords");
        List<String[]> items = new ArrayList<String[]>();
        List<String> itemList = null;
        // The format yields the moniker winmgmts:\\localhost\root\CIMV2.
        String jacobString = String.format("winmgmts:\\\\%s\\root\\CIMV2", "localhost");// namespace
        ActiveXComponent axWMI = null;
        Variant vCollection = null;
        EnumVariant enumQueue = null;
        Dispatch item = null;
        Variant vCurrent = null;
        try {
            axWMI = new ActiveXComponent(jacobString); // Connect to the
                                                       // namespace
            vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(queryString) });

            enumQueue = new EnumVariant(vCollection.toDispatch());
            while (enumQueue.hasMoreElements()) {
                vCurrent = enumQueue.nextElement();
                item = vCurrent.toDispatch();
                itemList = new ArrayList<String>();
                Variant value = null;
                for (int i = 0; i < recordNames.length; i++) {
                    itemList.add(recordTitles[i]);
                    value = Dispatch.call(item, recordNames[i].trim());
                    // Values are formatted by variant type. Null gives "". Type 3 is read as an
                    // int and passed through Converter.intToUnsignedInt. Type 8204 is read as a
                    // string array and joined by arrayOfStringToString. Anything else becomes
                    // trimmed toString text.
                    if (value.isNull()) {
                        itemList.add("");
                    } else if (value.getvt() == 3) {
                        itemList.add(String.valueOf(Converter.intToUnsignedInt(value.getInt())));
                    } else if (value.getvt() == 8204) {
                        itemList.add(arrayOfStringToString(value.toSafeArray()));
                    } else {
                        itemList.add(value.toString().trim());
                    }
                }
                items.add(itemList.toArray(new String[itemList.size()]));
            }
        } catch (Throwable t) {
            logger.error("Jacob error or exception: ", t);
        } finally {
            if (null != item) {
                item.safeRelease();
            }
            if (null != vCollection) {
                vCollection.safeRelease();
            }
            if (null != axWMI) {
                axWMI.safeRelease();
            }
            // Runs on every exit after the individual releases, so the calling thread's Jacob COM
            // state is released last, even after a failure.
            ComThread.Release();
        }
        logger.debug("Leave JacobElementImpl getRecords");
        return items.toArray(new String[items.size()][]);
    }

    @Override
    public List<String> getValues(String[] recordNames, String tables, String namespace) {
        // The namespace is appended verbatim after the host, so root\wmi gives
        // winmgmts:\\localhost\root\wmi.
        String jacobString = String.format("winmgmts:\\\\%s\\" + namespace, "localhost");// namespace
        return invokeCommand(jacobString, "select " + getFieldString(recordNames) + " from " + tables,
                getFieldString(recordNames));
    }

    /**
     * Field names are parsed from the query text by getFields, so they must sit between lowercase
     * select and from.
     */
    @Override
    public List<String> getValues(String queryString, String namespace) {
        String jacobString = String.format("winmgmts:\\\\%s\\" + namespace, "localhost");// namespace
        return invokeCommand(jacobString, queryString, getFields(queryString));
    }

    /**
     * recordNames is a comma-separated string that is split on commas and trimmed per name. Each
     * object rebuilds the list, so the returned values belong to the last object. Null comes back
     * when no object is returned or the query fails before the loop.
     */
    private List<String> invokeCommand(String connectString, String queryString, String recordNames) {
        logger.debug("Enter invoke command, info: ConnectString={}, QueryString={}, Fields={}", connectString,
                queryString, recordNames);
        List<String> items = null;
        ActiveXComponent axWMI = null;
        Variant vCollection = null;
        Dispatch item = null;
        EnumVariant enumVariant = null;
        Variant colectionVariant = null;
        try {

            // Connect to the namespace
            axWMI = new ActiveXComponent(connectString);
            logger.debug("Before invoke ExecQuery");
            vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(queryString) });
            logger.debug("After invoke ExecQuery");

            enumVariant = new EnumVariant(vCollection.toDispatch());
            logger.debug("Before handle enumVariant");
            while (enumVariant.hasMoreElements()) {
                colectionVariant = enumVariant.nextElement();
                item = colectionVariant.toDispatch();
                logger.debug("Handle item: {}", item);
                items = new ArrayList<String>();
                Variant value = null;
                String[] recordTemp = recordNames.split("[,]");
                for (int i = 0; i < recordTemp.length; i++) {
                    value = Dispatch.call(item, recordTemp[i].trim());
                    if (value.isNull()) {
                        items.add("");
                    } else if (value.getvt() == 3) {
                        items.add(String.valueOf(Converter.intToUnsignedInt(value.getInt())));
                    } else if (value.getvt() == 8204) {
                        items.add(arrayOfStringToString(value.toSafeArray()));
                    } else {
                        items.add(value.toString().trim());
                    }
                }
            }
            logger.debug("After handle enumVariant");
        } catch (Throwable t) {
            logger.error("Jacob error or exception: ", t);
        } finally {
            if (null != item) {
                logger.debug("release item");
                item.safeRelease();
            }
            if (null != vCollection) {
                logger.debug("release vCollection");
                vCollection.safeRelease();
            }
            if (null != axWMI) {
                logger.debug("release axWMI");
                axWMI.safeRelease();
            }
            logger.debug("release ComThread");
            ComThread.Release();
        }
        logger.debug("Leave invoke command");
        return items;
    }

    /**
     * Appends a title and its trimmed value for each recordNodes index. A null values list leaves
     * records as they are, and null entries are stored as "".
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
        byte[] byteArray = new byte[0];
        String jacobString = String.format("winmgmts:\\\\%s\\root\\wmi", "localhost");
        String queryString = "select SMBiosData from MSSMBios_RawSMBiosTables";
        ActiveXComponent axWMI = null;
        Variant vCollection = null;
        Dispatch item = null;
        EnumVariant enumVariant = null;
        Variant colectionVariant = null;
        try {
            axWMI = new ActiveXComponent(jacobString); // Connect to the
                                                       // namespace
            vCollection = axWMI.invoke("ExecQuery", new Variant[] { new Variant(queryString) });
            enumVariant = new EnumVariant(vCollection.toDispatch());
            colectionVariant = enumVariant.nextElement();
            item = colectionVariant.toDispatch();
            // toByteArray turns the SMBiosData safe array into Java bytes in one call.
            byteArray = Dispatch.call(item, "SMBiosData").toSafeArray().toByteArray();
        } catch (Throwable t) {
            logger.error("Jacob error or exception: ", t);
        } finally {
            if (null != item) {
                item.safeRelease();
            }
            if (null != vCollection) {
                vCollection.safeRelease();
            }
            if (null != axWMI) {
                axWMI.safeRelease();
            }
            ComThread.Release();
        }
        return byteArray;
    }

    /**
     * Joins names with commas, so {"Name","Size"} gives "Name,Size", and an empty array gives "".
     */
    private String getFieldString(String[] recordNames) {
        // system information string
        StringBuilder sb = new StringBuilder();
        for (String recordName : recordNames) {
            sb.append(recordName);
            sb.append(",");
        }
        if (sb.toString().length() > 0) {
            return sb.toString().substring(0, sb.toString().length() - 1);
        }
        return "";
    }

    /**
     * Returns the trimmed text between the first "select" and the first "from". The search is
     * case-sensitive, and "" comes back for null or when either word is missing.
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
     * Joins the elements from the lower to the upper bound inclusive, with commas. Entries that
     * are blank after trimming are dropped, and kept entries stay untrimmed, so {"a"," ","b "}
     * gives "a,b ". When every entry is blank the result is "".
     */
    private String arrayOfStringToString(SafeArray safeArray) {
        StringBuffer sb = new StringBuffer();
        for (int i = safeArray.getLBound(); i <= safeArray.getUBound(); i++) {
            if(!"".equals(safeArray.getString(i).trim())) { // skip empty entries
                sb.append(safeArray.getString(i));
                sb.append(",");
            }
        }
        if(sb.toString().length() > 0) {
            return sb.toString().substring(0, sb.toString().length()-1);
        }

        return "";
    }

}
