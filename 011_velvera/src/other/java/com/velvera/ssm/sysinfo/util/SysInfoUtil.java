/*
 * Reads the field names of one group from a sectioned config file, looks up values in records
 * stored as flat name/value string arrays, and prints or normalizes raw text such as "name: value"
 * lines, clock speeds and dates. printByLine and printByColumn pass each field name and record
 * index to getFieldValue. All methods are static and share no state.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SysInfoUtil{

    private final static String _6DIGIT_DATE_1 = "MM/dd/yy";
    private final static String _6DIGIT_DATE_2 = "yyyyMMdd";

    public static String[] getFields(String groupName) throws SysInfoException{
        List<String> list = new ArrayList<>();
        // The file name is relative, so it is resolved against the working directory.
        try (BufferedReader is = new BufferedReader(new InputStreamReader(new FileInputStream("WMIToolSD3.cfg"), StandardCharsets.UTF_8));){
            String inputLine;
            boolean flag = false;
            String property = null;

            while ((inputLine = is.readLine()) != null){
                if (inputLine.equals("")){
                    continue;
                }
                // Any line containing '[' is a header: only an exact "[groupName]" turns
                // collection on, and every other header turns it off.
                if (inputLine.indexOf("[") != -1){
                    if (inputLine.equals("[" + groupName + "]")){
                        flag = true;
                    }else{
                        flag = false;
                    }
                    continue;
                }

                // Each collected line must contain "||". Otherwise indexOf gives -1 and substring
                // throws an unchecked exception that is not wrapped. For example, "CPUName||x"
                // yields "CPUName".
                if (flag && (!inputLine.startsWith("#") && !inputLine.startsWith("Style="))){
                    property = inputLine.substring(0, inputLine.indexOf("||"));
                    list.add(property);
                }
            }
        }catch (FileNotFoundException ioe){
            throw new SysInfoException(ioe);
        }catch (IOException e){
            throw new SysInfoException(e);
        }

        // The order follows the file and duplicates are kept. A group with no lines gives an empty
        // array.
        String[] result = list.toArray(new String[list.size()]);
        print(groupName, result);
        return result;
    }

    /**
     * Each record alternates names and values, e.g. {"Name","cpu0","Speed","Unknown"}. The first
     * name that matches fieldName, ignoring case, supplies the value.
     */
    public static String getFieldValue(String[][] data, int recordNum, String fieldName) throws SysInfoException{
        String result = "";
        // Check parm#1
        if (recordNum < 0){
            return null;
        }
        // Check parm#2
        if (data == null){
            return "";
        }

        try{
            // Check parm#1 & parm#2
            int cnt = getRecordCount(data);
            Object obj = null;
            // An index past the end falls back to record 0, so with 2 records, recordNum 5 reads
            // record 0. With zero records, data[0] throws, and the catch below rethrows it as
            // SysInfoException.
            if (recordNum >= cnt){
                recordNum = 0;
            }
            if (data[recordNum] != null){
                // The i + 1 bound ignores a trailing name that has no value.
                for (int i = 0; i + 1 < data[recordNum].length; i += 2){
                    if (data[recordNum][i].equalsIgnoreCase(fieldName)){
                        obj = data[recordNum][i + 1];
                        break;
                    }
                }
            }
            // Get the field value
            if (null != obj &&
                    !((String) obj).equalsIgnoreCase("Unknown") &&
                    !((String) obj).equalsIgnoreCase("NULL")){
                // A missing field, or "Unknown" or "NULL" in any case, yields "". In the example
                // above, "speed" gives "".
                result = ((String) obj).trim();
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new SysInfoException(e);
        }
        return result;
    }

    private static void print(String title, String[] fields){
        for (String field : fields){
            System.out.print("FIELD: " + field + " / ");
        }
        System.out.println("\n");
    }

    /** Returns the record count of data. */
    public static int getRecordCount(String[][] data) throws SysInfoException{
        int recordCount = 0;
        if (data == null){
            recordCount = 0;
        }else{
            recordCount = data.length;
        }
        return recordCount;
    }

    /**
     * Prints all records on one line as "[name,value,...]," groups, with no trailing newline.
     */
    public static void printByLine(String[][] data, String[] fields) throws SysInfoException{
        System.out.println("");
        Object obj = null;
        for (int i = 0; i < data.length; i++){
            System.out.print("[");
            for (String field : fields){
                obj = getFieldValue(data, i, field);
                System.out.print(field + "," + obj + ",");
            }
            System.out.print("],");
        }
    }

    public static void printByColumn(String[][] data, String[] fields) throws SysInfoException{
        Object obj = null;
        System.out.println();
        for (int i = 0; i < data.length; i++){
            System.out.println("Current Record# : " + i);
            System.out.println("======================");
            for (String field : fields){
                obj = getFieldValue(data, i, field);
                System.out.println(field + " = " + obj);
            }
            System.out.println();
        }
    }

    /**
     * PropertyName ':' Value
     *
     * @param aContent
     *         Content which will be parsed.
     * @param aPropertyName
     *         Property name.
     *
     * @return trimmed property value
     *
     * {@link #getValue(String, String, char)}
     */
    public static String getValue(String aContent, String aPropertyName){
        return getValue(aContent, aPropertyName, ':');
    }

    /**
     * PropertyName ':' Value
     *
     * @param aContent
     *         Content which will be parsed.
     * @param aPropertyName
     *         Property name.
     * @param aSplitChar
     *         Split character.
     *
     * @return trimmed property value
     */
    public static String getValue(String aContent, String aPropertyName, char aSplitChar){
        // Only parentheses are escaped, so a name such as "Size (MB)" matches literally.
        if (-1 != aPropertyName.indexOf("(")){
            aPropertyName = aPropertyName.replace("(", "\\(");
        }
        if (-1 != aPropertyName.indexOf(")")){
            aPropertyName = aPropertyName.replace(")", "\\)");
        }

        // Spaces, tabs or '|' may sit before the split character. Group 2 takes non-whitespace
        // characters plus spaces, '|' and quotes, and stops at a tab or line break. For "Vendor :
        // Foo Inc\n" the result is "Foo Inc". The first match wins, and no match gives "".
        Pattern p = Pattern.compile(aPropertyName + "([ |\t]*)" + aSplitChar + "([\\S|\" \"]*)");
        Matcher m = p.matcher(aContent);
        String value = "";
        if (m.find()){
            value = m.group(2);
        }

        return value.trim();
    }

    /**
     * "2400 MHz" becomes "2400". "unknown", or text without MHz, gives "", and null stays null.
     * The English locale keeps the uppercase conversion independent of the default locale.
     */
    public static String trimSpeedUint(String aSpeed){
        if (null != aSpeed){
            String speedValue;
            speedValue =
                    !aSpeed.equalsIgnoreCase("unknown") && -1 != aSpeed.toUpperCase(Locale.ENGLISH).indexOf("MHZ") ?
                            aSpeed.substring(0, aSpeed.toUpperCase(Locale.ENGLISH).indexOf("MHZ")).trim() :
                            "";
            return speedValue;
        }else
            return null;
    }

    public static String changeDateFormat(String aDate){
        String aFormatDate = null;

        if (null == aDate || aDate.equals("")){
            return aDate;
        }

        // Dates longer than 10 characters are cut to their first 8 characters
        if (aDate.length() > 10){
            aDate = aDate.substring(0, 8);
        }

        // Lengths 8 and 10 select their patterns, and any other length up to 9 is parsed as
        // MM/dd/yyyy. Every result is rendered as yyyy-MM-dd HH:mm:ss.SS.
        switch (aDate.length()){
            case 8:
                // 8 digit format: mm/dd/yy
                aFormatDate = DateUtil.changeDateFormat(aDate, _6DIGIT_DATE_1, "yyyy-MM-dd HH:mm:ss.SS");

                // 8 digit format: yyyymmdd
                if (aFormatDate.equals("")){
                    // An empty first result counts as a failed parse, so yyyyMMdd is tried next.
                    aFormatDate = DateUtil.changeDateFormat(aDate, _6DIGIT_DATE_2, "yyyy-MM-dd HH:mm:ss.SS");
                }
                break;
            case 10:
                aFormatDate = DateUtil.changeDateFormat(aDate, "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss.SS");
                break;
            case 0:
                aFormatDate = "";
                break;
            default:
                aFormatDate = DateUtil.changeDateFormat(aDate, "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss.SS");
        }
        return aFormatDate;
    }

}
