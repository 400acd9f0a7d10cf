/*
 * Command-line entry point that parses options with Apache Commons CLI and runs one of four jobs:
 * SDR test data, SEL test data, creating or deleting system events, or bulk host test data through
 * the CreateTestData builder. verifyFormat both validates option values and writes the parsed
 * numbers into the static fields, and main reads those fields afterwards. So verifyFormat must run
 * before the system event or CreateTestData branch. Help is printed when no option is given, when
 * -h is given, or when validation fails.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.tool.dbtool.test.CreateTestSDRData;
import com.velvera.ssm.tool.dbtool.test.SelDataCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.lang3.StringUtils;

public class DataTool {
    /**
     * Days between state changes for hosts, default 30, replaced by -hi in verifyFormat;
     * serviceinterval below works the same way with -si.
     */
    static int hostinterval = 30;

    static int serviceinterval = 30;

    static int p = 0;

    static int hc = 0;

    static int sc = 0;

    /**
     * Number of system events passed to SystemEventCreator.insert, default 10, replaced by -cs.
     */
    static int sysEventNum = 10;

    /**
     * Host counts per host kind, each filled by checkHostNumber and staying 0 when its option is
     * absent.
     */
    static int agentWithoutNM = 0;

    static int agentWithNM = 0;

    static int ipmiWithoutNM = 0;

    static int ipmiWithNM = 0;

    static int agentLess = 0;

    static int redfishWithoutNM = 0;

    /**
     * These flags become true only when their option value is exactly 1.
     */
    static boolean hasPerformance = false;

    static boolean hasServiceCheck = false;

    static boolean hasHostCheck = false;

    /**
     * Starts as null and is not assigned within this class; it is handed to every creator's
     * constructor.
     */
    static String[] springConfig = null;

    public static void main(String[] args) {
        CommandLine line = null;

        CommandLineParser parser = new DefaultParser();
        Options options = new Options();
        options.addOption("h", "help", false, "Help");
        options.addOption("a", "agent without NM", true, "(Option) Agent Managed host without NM\n[Default:0]");
        options.addOption("anm", "agent with NM", true, "(Option) Agent Managed host with NM\n[Default:0]");
        options.addOption("i", "ipmi without NM", true, "(Option) IPMI host without NM\n[Default:0]");
        options.addOption("inm", "ipmi with NM", true, "(Option) IPMI host with NM\n[Default:0]");
        options.addOption("al", "agentless", true, "(Option) AgentLess host\n[Default:0]");
        options.addOption("r", "redfish without NM", true, "(Option) Redfish host without NM\n[Default:0]");
        options.addOption("db", "importDB", true, "(Option) Whether import data to DB [Default:" + true + "]");
        options.addOption("uip", "uniqueIP", false, "(Option) Whether use Unique IP");
        options.addOption("f", "file", true, "(Option) Output config file [Default:shared/config/generated/targetConfig.cfg]");
        options.addOption("hi", "hostinterval", true, "(Option) State change interval of host\n[Unit:Day]" + "[Default:30]");
        options.addOption("si", "serviceinterval", true, "(Option)  State change interval of service\n[Unit:Day]" + "[Default:30]");
        options.addOption("p", "performance", true, "(Option) Create performance data\n[0:False 1:True]" + "[Default:0]");
        options.addOption("hc", "host checks", true, "(Option) Create host checks\n[0:False 1:True]" + "[Default:0]");
        options.addOption("sc", "service checks", true, "(Option) Create service checks\n[0:False 1:True]" + "[Default:0]");
        options.addOption("d", "duration", true, "Ex:yyyy-MM-dd,yyyy-MM-dd");
        options.addOption("cs", "create sys events", true, "(Option) Create System Events\n[Default:10]");
        options.addOption("t", "sys event target", true, "(Option) Create System Events with target");
        options.addOption("das", "delete all sys events", false, "(Option) delete System Events");
        options.addOption("cth", "create testing hosts", false, "(Option) Whether to create testing hosts");
        options.addOption("sdr", "create sdr", false, "(Option) Create SDR data for test");
        options.addOption("sel", "create sel", false, "(Option) Create SEL data for test");

        try {
            // If parsing fails, for example on an unknown option or a missing argument, the
            // message is printed and line stays null, so main does nothing more.
            line = parser.parse(options, args);
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        if (line != null) {
            // An empty option array means the tool was started with no options at all.
            if (line.hasOption("h") || line.getOptions().length == 0) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("DataTool", options);
            }
            else if (line.hasOption("sdr")) {
                CreateTestSDRData sdrData = new CreateTestSDRData(springConfig);

                sdrData.genSDRDataForAll();

                System.out.println("Create SDR data, Done");
            }
            else if (line.hasOption("sel")) {
                SelDataCreator selData = new SelDataCreator(springConfig);

                selData.genSelDataForAll();

                System.out.println("Create SEL data, Done");
            }
            else if (verifyFormat(line)) {
                CreateTestData ctd = null;

                // This branch skips CreateTestData entirely, so host counts and intervals are
                // ignored here. verifyFormat rejects -cs and -das together, so only one of the
                // inner blocks runs.
                if (line.hasOption("cs") || line.hasOption("das")) {
                    SystemEventCreator sysEventCreator = new SystemEventCreator(springConfig);

                    if (line.hasOption("cs")) {
                        // -1 is passed when no -t is given.
                        int target = -1;
                        if (line.hasOption("t")) {
                            // Cannot throw here because verifyFormat already parsed -t. Unlike the
                            // other numeric options, -t may be negative.
                            target = Integer.parseInt(line.getOptionValue("t"));
                        }

                        sysEventCreator.insert(sysEventNum, target);

                        System.out.println("Create system events completed");
                    }
                    if (line.hasOption("das")) {
                        sysEventCreator.deleteAll();
                        System.out.println("Delete all system events completed");
                    }
                }
                else {
                    ctd = new CreateTestData(springConfig);
                    // Every size, interval and flag comes from the statics set by verifyFormat, or
                    // from their defaults when the option was absent.
                    ctd.agentWithoutNMSize(DataTool.agentWithoutNM)
                       .agentWithNMSize(DataTool.agentWithNM)
                       .ipmiWithoutNMSize(DataTool.ipmiWithoutNM)
                       .ipmiWithNMSize(DataTool.ipmiWithNM)
                       .agentLessSize(DataTool.agentLess)
                       .RedfishWithoutNMSize(DataTool.redfishWithoutNM)
                       .hostInterval(DataTool.hostinterval)
                       .serviceInterval(DataTool.serviceinterval)
                       .hasHostCheck(DataTool.hasHostCheck)
                       .hasServiceCheck(DataTool.hasServiceCheck)
                       .hasPerformance(DataTool.hasPerformance);

                    if (line.hasOption("d")) {
                        // verifyDateFormat guaranteed exactly two comma-separated parts, so
                        // indexes 0 and 1 exist.
                        String[] duration = line.getOptionValue("d").split(",");
                        ctd.beginTime(duration[0])
                           .endTime(duration[1]);
                    }
                    if (line.hasOption("uip")) {
                        ctd.uniqueIP(true);
                    }
                    if (line.hasOption("cth")) {
                        ctd.toCreateTestingHost(true);
                    }
                    if (line.hasOption("db")) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case;
                        // "yes" or "1" give false. Without -db, importToDB is not called, and
                        // CreateTestData keeps its own setting.
                        boolean b = Boolean.parseBoolean(line.getOptionValue("db"));
                        ctd.importToDB(b);
                    }
                    if (line.hasOption("f")) {
                        // Without -f, targetFile is not called and CreateTestData keeps its own
                        // target.
                        String targetFile = line.getOptionValue("f", SsmHomeUtil.getPath("shared/config/generated/targetConfig.cfg"));
                        ctd.targetFile(targetFile);
                    }

                    // Wall-clock time around execute. DateUtil.duration receives the end time
                    // first.
                    Date s = new Date();
                    ctd.execute();

                    Date e = new Date();

                    System.out.println("Spend : " + DateUtil.duration(e, s));
                }
            }
            else {
                // Reached only when verifyFormat returned false.
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("DataTool", options);
            }
        }
    }

    /**
     * Accepts exactly two comma-separated parts, each parseable as yyyy-MM-dd. A value such as
     * "x," splits to one part, because trailing empty strings are dropped, and is rejected.
     * SimpleDateFormat is lenient by default and parse ignores text after a valid prefix, so
     * out-of-range fields roll over instead of failing.
     */
    public static boolean verifyDateFormat(String date) {
        String[] dates = date.split(",");
        if (dates.length != 2) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < dates.length; i++) {
            try {
                sdf.parse(dates[i]);
            }
            catch (ParseException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order and return false at the first failure. Statics assigned before
     * that failure keep their new values.
     */
    public static boolean verifyFormat(CommandLine line) {
        if (line.hasOption("d") && !verifyDateFormat(line.getOptionValue("d"))) {
            System.out.println("Invalid option : Bad date format.");
            return false;
        }
        try {
            // checkHostNumber prints its own message before throwing. An overflowing count throws
            // NumberFormatException with no message, and the catch turns either case into false.
            DataTool.agentWithoutNM = checkHostNumber(line, "a");
            DataTool.agentWithNM = checkHostNumber(line, "anm");
            DataTool.ipmiWithoutNM = checkHostNumber(line, "i");
            DataTool.ipmiWithNM = checkHostNumber(line, "inm");
            DataTool.agentLess = checkHostNumber(line, "al");
            DataTool.redfishWithoutNM = checkHostNumber(line, "r");
        }
        catch (Exception e) {
            return false;
        }
        // StringUtils.isNumeric accepts only digits, with no sign or decimal point, so negative
        // values are rejected. A value like "99999999999" passes isNumeric, but the parseInt below
        // then throws NumberFormatException, which nothing in this method catches. The same holds
        // for -si, -p, -sc, -hc and -cs.
        if (line.hasOption("hi") && !StringUtils.isNumeric(line.getOptionValue("hi"))) {
            System.out.println("Invalid option : The option hi should be numeric.");
            return false;
        }
        if (line.hasOption("hi") && StringUtils.isNumeric(line.getOptionValue("hi"))) {
            DataTool.hostinterval = Integer.parseInt(line.getOptionValue("hi"));
        }

        if (line.hasOption("si") && !StringUtils.isNumeric(line.getOptionValue("si"))) {
            System.out.println("Invalid option : The option si should be numeric.");
            return false;
        }
        if (line.hasOption("si") && StringUtils.isNumeric(line.getOptionValue("si"))) {
            DataTool.serviceinterval = Integer.parseInt(line.getOptionValue("si"));
        }

        if (line.hasOption("p") && !StringUtils.isNumeric(line.getOptionValue("p"))) {
            System.out.println("Invalid option : The option p should be numeric.");
            return false;
        }
        if (line.hasOption("p") && StringUtils.isNumeric(line.getOptionValue("p"))) {
            // Any value other than 1 gives false, so "2" turns performance data off rather than
            // being rejected.
            DataTool.hasPerformance = Integer.parseInt(line.getOptionValue("p")) == 1 ? true : false;
        }

        if (line.hasOption("sc") && !StringUtils.isNumeric(line.getOptionValue("sc"))) {
            System.out.println("Invalid option : The option sc should be numeric.");
            return false;
        }
        if (line.hasOption("sc") && StringUtils.isNumeric(line.getOptionValue("sc"))) {
            DataTool.hasServiceCheck = Integer.parseInt(line.getOptionValue("sc")) == 1 ? true : false;
        }

        if (line.hasOption("hc") && !StringUtils.isNumeric(line.getOptionValue("hc"))) {
            System.out.println("Invalid option : The option hc should be numeric.");
            return false;
        }
        if (line.hasOption("hc") && StringUtils.isNumeric(line.getOptionValue("hc"))) {
            DataTool.hasHostCheck = Integer.parseInt(line.getOptionValue("hc")) == 1 ? true : false;
        }

        if (line.hasOption("cs") && !StringUtils.isNumeric(line.getOptionValue("cs"))) {
            System.out.println("Invalid option : The option cs should be numeric.");
            return false;
        }
        if (line.hasOption("cs") && StringUtils.isNumeric(line.getOptionValue("cs"))) {
            // Assigns the shared count that main passes to insert.
            sysEventNum = Integer.parseInt(line.getOptionValue("cs"));
        }

        // -t is validated with parseInt instead of isNumeric, so negative targets pass and
        // overflow is caught and reported.
        if (line.hasOption("t")) {
            try {
                Integer.parseInt(line.getOptionValue("t"));
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid option : The option t should be numeric.");
                return false;
            }
        }

        // Creating and deleting together is refused.
        if (line.hasOption("cs") && line.hasOption("das")) {
            System.out.println("Invalid option : Can not create and delete system events at the same time");
            return false;
        }

        return true;
    }

    /**
     * Returns 0 when the option is absent. It prints a message and throws a plain Exception when
     * the value is not all digits. For example "-a 5" returns 5, and "-a 5x" prints the message
     * and throws.
     */
    private static int checkHostNumber(CommandLine line, String parameterName) throws Exception {
        int result = 0;
        if (line.hasOption(parameterName) && !StringUtils.isNumeric(line.getOptionValue(parameterName))) {
            System.out.println("Invalid option : The option " + parameterName + " should be numeric.");
            throw new Exception();
        }
        if (line.hasOption(parameterName) && StringUtils.isNumeric(line.getOptionValue(parameterName))) {
            result = Integer.parseInt(line.getOptionValue(parameterName));
        }
        return result;
    }
}
