package com.velvera.ssm.sysinfo.cli;

import com.google.inject.Module;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class SysInfoMain {

    static {
        // setup the environment
        SysInfoNameEnum.inject(new Module[]{SD5InjectModule.get()});
        OSTypeEnum.inject(new Module[]{SD5InjectModule.get()});
    }

    public static void main(String[] args) {
        HelpFormatter formatter = new HelpFormatter();
        Options options = MenuHelper.getOptions2();
        CommandLineParser parser = new BasicParser();
        CommandLine cmd = null;

        try {
            cmd = parser.parse(options, args);
            // Exit codes: 1 for no arguments or -h, 0 after help for a missing or unknown -e, 2
            // for a parse error. Parsing comes first so that unknown flags land in the
            // ParseException branch.
            if (args.length < 1 || (cmd.hasOption('h'))) {
                formatter.printHelp("system", options);
                System.exit(1);
            }

            String element = cmd.getOptionValue("e");
            SysInfoNameEnum en = args2Enum(element);

            if (en == null || element == null) {
                formatter.printHelp("system", options);
                System.exit(0);
            }

            String strNthRecord = cmd.getOptionValue('n');

            final String filter = cmd.getOptionValue('f');

            SysInfoMain main = new SysInfoMain();
            String[][] record = main.getRecord(en, strNthRecord, filter);
            // dump it out
            CliFormater.display(record);
            
        } catch (ParseException e) {
            formatter.printHelp("system", options);
            System.exit(2);
        }

        System.exit(0);
    }

    /**
     * -n takes precedence, and -f is ignored whenever -n is given. A -n list with no parsable
     * number falls back to all records, as does a filter with no usable field=value pair.
     */
    public String[][] getRecord(SysInfoNameEnum en, String strNthRecord,
            String filter) {
        String[][] record =  new String[0][]  ;

        if (strNthRecord != null) {
            if ((strNthRecord.equals("all") || strNthRecord.equals("*"))) {
                // all
                record = delegate(en, null, null);
            } else {
                // nth
                Integer[] integers = cmd2IdxInt(strNthRecord);
                if (integers.length != 0) {
                    record = delegate(en, integers, null);
                } else {
                    record = delegate(en, null, null);
                }
            }
        } else if (filter != null) {
            // filter
            Map<String, String> filterMap = cmd2filterMap(filter);
            if (!filterMap.keySet().isEmpty()) {
                record = delegate(en, null, filterMap);
            } else {
                record = delegate(en, null, null);
            }
        } else {
            record = delegate(en, null, null);
        }

        return record;
    }

    /**
     * Tokens that are not plain integers are dropped without error. For example, "1,x,3" gives
     * [1,3]. parseInt does not trim, so "1, 2" gives [1] only.
     */
    private static Integer[] cmd2IdxInt(String cmd) {
        Integer[] ret = null;
        int fail = -1;
        String[] tokens = Pattern.compile(",").split(cmd);
        List<Integer> list = new ArrayList<Integer>();
        for (String token : tokens) {
            try {
                list.add(Integer.parseInt(token));
            } catch (NumberFormatException e) {
                // skip it
            }
        }
        ret = list.toArray(new Integer[list.size()]);
        return ret;
    }

    /**
     * Pairs without "=" are dropped, and keys and values are trimmed. For example, "a=1, b =
     * 2,c,x=" gives {a=1, b=2}, because "c" has no "=" and "x=" splits to one part. A repeated key
     * keeps its last value.
     */
    private static Map<String, String> cmd2filterMap(String cmd) {
        Map<String, String> filterMap = null;
        String[] pairs = Pattern.compile(",").split(cmd);
        filterMap = new HashMap<String, String>();
        for (String pair : pairs) {
            String[] tmp = Pattern.compile("=").split(pair);
            if (tmp.length >= 2) {
                filterMap.put(tmp[0].trim(), tmp[1].trim());
            }
        }
        return filterMap;
    }

    /**
     * The string is tried first as a SysInfoNameEnum constant, then as a SysInfoShortnameEnum
     * constant mapped through getValue. Both lookups are exact and case-sensitive, and the method
     * returns null if neither matches.
     */
    private static SysInfoNameEnum args2Enum(String e) {
        SysInfoNameEnum en = null;
        if (e == null) {
            return en;
        }
        // if it contains then use
        try {
            en = SysInfoNameEnum.valueOf(e);
            return en;
        } catch (IllegalArgumentException iae) {
            // skip
        }
        // try short name
        try {
            SysInfoShortnameEnum enShort = SysInfoShortnameEnum.valueOf(e);
            en = SysInfoNameEnum.valueOf(enShort.getValue());
        } catch (IllegalArgumentException iae) {
            // skip
        }
        return en;
    }

    private String[][] delegate(SysInfoNameEnum en, Integer[] integers,
            Map<String, String> filterMap) {
        String[][] records = ((String[][]) null);
        // With no backing object the result is an empty array, so display prints a count of 0.
        if (en.getObject() == null) {
            return new String[][] {};
        }
        if (integers != null) {
            records = en.getObject().getRecords(integers);
        } else if (filterMap != null) {
            records = en.getObject().getRecords(filterMap);
        } else {
            records = en.getObject().getRecords();
        }
        return records;
    }

    /**
     * Each row renders as [name=value,...] on its own line. Rows must have an even length, as in
     * CliFormater.
     */
    public String toString(String[][] str) {
        StringBuilder accSB = new StringBuilder();
        for (int idx = 0; idx < str.length; idx++) {
            accSB.append("[");
            for (int idx2 = 0; idx2 < str[idx].length;) {
                accSB.append(str[idx][idx2]).append("=")
                        .append(str[idx][idx2 + 1]);
                if (idx2 != str[idx].length - 2) {
                    accSB.append(",");
                }
                idx2 = idx2 + 2;
            }
            accSB.append("]");
            accSB.append("\n");
        }
        return accSB.toString();
    }

}
