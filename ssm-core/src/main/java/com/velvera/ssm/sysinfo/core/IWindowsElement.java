package com.velvera.ssm.sysinfo.core;

import java.util.List;

/**
 * Rows returned by getRecords alternate title and value, e.g. {"Name", "Disk0", "Size", "500"} for
 * two fields. getValues returns the values alone, in field order, with no titles.
 */
public interface IWindowsElement {

    /**
     * To invoke WMI command to collect information.
     *
     * @param recordNames array of record name.
     * @param recordTitles array of record title.
     * @param table the record fetch from.
     * @return string array
     */
    public String[][] getRecords(String[] recordNames, String[] recordTitles,
        String table);

    /**
     * Works like the three-argument form, but both implementations append condition unchanged
     * after " where ", so it must already be valid WQL.
     */
    public String[][] getRecords(String[] recordNames, String[] recordTitles,
        String table, String condition);

    /**
     * To invoke WMI command to collect information.
     *
     * @param query query string
     * @param recordNames array of record name.
     * @param recordTitles array of record title.
     * @return string array
     */
    public String[][] getRecords(String query, String[] recordNames,
            String[] recordTitles);

    /**
     * To invoke WMI command to collect information.
     *
     * @param fields array of field
     * @param tables the tables
     * @param namespace the name space
     * @return string List
     */
    public List<String> getValues(String[] fields, String tables,
        String namespace);

    /**
     * To get values with query the information.
     *
     * @param query query strings
     * @param namespace name space
     * @return string list
     */
    public List<String> getValues(String query, String namespace);

    /**
     * Fetch the raw SMBIOS data.
     * @return  raw data bytes.
     */
    public byte[] retrieveRawData();

    /**
     * @param records record string list
     * @param values value string list
     * @param recordTitles record title string array
     * @param recordNodes record node name string array
     * @return record string list
     */
    public List<String> getPackedRecord(List<String> records,
        List<String> values, String[] recordTitles, String[] recordNodes);
}
