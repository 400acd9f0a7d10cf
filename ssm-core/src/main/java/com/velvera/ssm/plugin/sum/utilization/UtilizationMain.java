/*
 * Command-line entry point that parses BMC connection options and a command, then dispatches the
 * command to the matching utilization class by reflection. execute parses the arguments with
 * Commons CLI, checks the required options and confirms the command name is in a fixed set. It
 * then splits the name into a three-letter Get or Set prefix and a class name, builds that class
 * with the IP, user, password and command tokens, and runs its pre-check and then get or set. Any
 * exception becomes a CRITICAL state whose message is the summary, and main prints the summary and
 * exits with the state's exit code.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UtilizationMain implements IEmbeddedJava {
    private static Logger logger = LoggerFactory.getLogger(UtilizationMain.class);

    /**
     * Shared by all calls; execute sets its option order and empty syntax prefix before any help
     * can be printed.
     */
    public final static HelpFormatter mFormatter = new HelpFormatter();

    /**
     * Only names in this set reach the reflective lookup in execute. A new command needs an entry
     * here and a class in this package named by the command minus its first three letters.
     */
    private static Set<String> mCmdSet = new HashSet<String>();

    static {
        mCmdSet.addAll(Arrays.asList("GetAll", "GetOSInfo", "SetOSInfo", "GetTimestamp", "SetTimestamp",
                "GetCPU", "SetCPU", "GetMemory", "SetMemory", "GetHddCount", "SetHddCount", "GetHdd", "SetHdd",
                "GetNetworkCount", "SetNetworkCount", "GetNetwork", "SetNetwork"));
    }

    /**
     * main method
     *
     * @param args
     */
    public static void main(String[] args) {
        IPluginState state = null;

        try {
            IEmbeddedJava main = new UtilizationMain();
            state = main.execute(args);
        } catch (Exception e) {
            // Covers exceptions that escape execute, which itself returns a CRITICAL state for the
            // failures it catches.
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } finally {
            if (state != null) {
                System.out.println(state.getSummary());
                // The process exit status is the numeric value of the state's exit code, so
                // callers can branch on OK or CRITICAL.
                System.exit(state.getExitCode().getValue());
            }
        }
    }

    /**
     * parse command line parameter
     *
     * @param args
     * @return Command line.
     * @throws ParseException If Parsing error happen.
     */
    private static CommandLine getCommandLine(final String[] args) throws ParseException {
        CommandLine cl = null;
        // BasicParser rejects unknown options with a ParseException, which execute turns into a
        // CRITICAL state.
        BasicParser parser = new BasicParser();
        cl = parser.parse(getOption(), args);
        return cl;
    }

    public static Options getOption() {
        Options options = new Options();

        options.addOption("h", "help", false, "Shows this help information");

        Option ipOtion = new Option("i", "BMC IP address or BMC host name");
        ipOtion.setLongOpt("ip");
        ipOtion.setArgs(1);
        ipOtion.setArgName("ip");
        options.addOption(ipOtion);

        Option userOtion = new Option("u", "BMC user ID");
        userOtion.setLongOpt("user");
        userOtion.setArgs(1);
        userOtion.setArgName("id");
        options.addOption(userOtion);

        Option pwdOtion = new Option("p", "BMC user password");
        pwdOtion.setLongOpt("password");
        pwdOtion.setArgs(1);
        pwdOtion.setArgName("password");
        options.addOption(pwdOtion);

        Option cmdOtion = new Option(
                "c",
                "Available commands:\n"
                        + "GetAll\n"
                        + "GetOSInfo\n"
                        + "SetOSInfo <Name> <Version>\n"
                        + "GetTimestamp\n"
                        + "SetTimestamp <yyyy-MM-dd_HH:mm:ss>\n"
                        + "GetCPU\n"
                        + "SetCPU <CPU utilization>\n"
                        + "GetMemory\n"
                        + "SetMemory <Memory utilization>\n"
                        + "GetHddCount\n"
                        + "SetHddCount <Hdd num>\n"
                        + "GetHdd\n"
                        + "SetHdd <HD;/dev/sda:Ok:S/N;>\n"
                        + "SetHdd <PT;/dev/sda1:1024:512000;>\n"
                        + "GetNetworkCount\n"
                        + "SetNetworkCount <Network device num>\n"
                        + "GetNetwork\n"
                        + "SetNetwork <eth0:3:up>");
        cmdOtion.setLongOpt("command");
        // Up to three values follow -c: the command name and at most two arguments, enough for the
        // name and version of SetOSInfo.
        cmdOtion.setArgs(3);
        cmdOtion.setArgName("command");
        options.addOption(cmdOtion);

        return options;
    }

    /**
     * check basic argument
     *
     * @param cl Command line.
     */
    private void checkBasicContext(CommandLine cl) {
        // Help skips the other checks; after printing, an exception with an empty message makes
        // execute return CRITICAL with an empty summary.
        if (cl.hasOption("h")) {
            mFormatter.printHelp(" ", getHeader(), getOption(), getFooter(), false);
            throw new RuntimeException(
                    "");
        } else {
            // Required options are checked in the order i, u, p, c, and only the first missing one
            // is reported.
            if (!cl.hasOption("i")) {
                throw new RuntimeException("Missing required option: i");
            }

            if (!cl.hasOption("u")) {
                throw new RuntimeException("Missing required option: u");
            }
            if (!cl.hasOption("p")) {
                throw new RuntimeException("Missing required option: p");
            }
            if (!cl.hasOption("c")) {
                throw new RuntimeException("Missing required option: c");
            }
        }
    }

    @Override
    public IPluginState execute(String[] args) {
        try {
            mFormatter.setOptionComparator(new UtiliztionOptionComparator<Option>());
            mFormatter.setSyntaxPrefix("");

            CommandLine cl = getCommandLine(args);

            // check basic argument
            checkBasicContext(cl);

            // check cmd
            String[] cmdArray = cl.getOptionValues("c");
            Objects.requireNonNull(cmdArray, "cmdArray must not be null.");
            if (!mCmdSet.contains(cmdArray[0])) {
                throw new RuntimeException("Invalid command: " + cmdArray[0]);
            }

            // The first three letters choose the operation and the rest names the class, so
            // "SetHddCount" gives prefix "Set" and class HddCount.
            String cmd = cmdArray[0];
            String prefix = cmd.substring(0, 3);
            String cmdName = cmd.substring(3, cmd.length());
            logger.debug("cmdArray={}", StringUtil.arrayToDelimitedString(cmdArray, "#"));
            // A listed command without a matching class makes Class.forName throw
            // ClassNotFoundException, caught below as CRITICAL.
            Class<IUtilization> clazz = (Class<IUtilization>) Class
                    .forName("com.velvera.ssm.plugin.sum.utilization." + cmdName);
            Class[] type = new Class[] { String.class, String.class, String.class, String[].class };
            // Every utilization class needs a constructor taking IP, user ID, password and the
            // full command array, in that order.
            Constructor<IUtilization> constructor = clazz.getDeclaredConstructor(type);
            IUtilization instance = constructor.newInstance(cl.getOptionValue("i"), cl.getOptionValue("u"),
                    cl.getOptionValue("p"), cmdArray);
            // preCheckForGet runs first for every command, and for a Set command it must return OK
            // before preCheckForSet runs. A Get command whose pre-check is not OK still calls
            // preCheckForSet and then ends in the invalid-command branch.
            if (instance.preCheckForGet().getExitCode() == ExitCodeEnum.OK && prefix.equalsIgnoreCase("get")) {
                return instance.get();
            } else if (instance.preCheckForSet().getExitCode() == ExitCodeEnum.OK && prefix.equalsIgnoreCase("set")) {
                return instance.set();
            } else {
                throw new RuntimeException("Invalid command: " + cmdArray[0]);
            }
        } catch (Exception e) {
            // Any failure, including parsing and reflection errors, becomes a CRITICAL state
            // carrying the exception's message.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /**
     * Sorts help output so options appear in the order h, i, u, p, c. Each option added in
     * getOption needs a rank in the map, because compare looks up both short names and unboxes the
     * result.
     */
    private static class UtiliztionOptionComparator<T extends Option> implements Comparator<T>, Serializable {

        private static final long serialVersionUID = 1L;

        private Map<String, Integer> map = new HashMap<String, Integer>();

        public UtiliztionOptionComparator() {
            map.put("h", 1);
            map.put("i", 2);
            map.put("u", 3);
            map.put("p", 4);
            map.put("c", 5);
        }

        @Override
        public int compare(T o1, T o2) {
            return map.get(o1.getOpt()).compareTo(map.get(o2.getOpt()));
        }
    }

    /**
     * Banner printed above the option list in help output.
     */
    private String getHeader() {
        StringBuffer header = new StringBuffer();
        header.append("#######################################################################").append("\n")
                .append("#                                                                     #").append("\n")
                .append("#  Velvera Utilization Manager (for System Utilization) V1.0.0     #").append("\n")
                .append("#  Copyright (C) 2014 Super Micro Computer, Inc. All rights reserved  #").append("\n")
                .append("#                                                                     #").append("\n")
                .append("#######################################################################").append("\n");
        return header.toString();
    }

    /**
     * Printed below the option list; each line is a sample invocation showing how to quote values
     * that contain spaces or semicolons.
     */
    private String getFooter() {
        StringBuffer footer = new StringBuffer();
        footer.append("EXAMPLES").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c SetOSInfo \"Win 2012\" 2.11").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c GetCPU").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c SetHdd \"HD;/dev/sda:Ok:S/N;\"").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c SetHdd \"PT;/dev/sda1:10:512;\"").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c SetNetwork \"eth0:2:down\"").append("\n")
                .append("utilization -i 10.146.125.4 -u UU -p PP -c SetTimestamp 2014-06-20_16:08:59");
        return footer.toString();
    }
}
