/*
 * Turns command-line style arguments into a DeployArgument and wraps it in a DeployCallable.
 * getOptions defines the accepted options, getCommandLine parses them with the Commons CLI
 * DefaultParser, and parse copies values out, rejecting any absent required one. Every problem
 * surfaces as IllegalArgumentException, so nothing is built from incomplete input.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.web.SSMWebConfig;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class DeployOS {

    private DeployOS()
    {}

    private static CommandLine getCommandLine(String[] args) throws ParseException {
        CommandLine line = null;
        CommandLineParser parser = new DefaultParser();
        line = parser.parse(getOptions(), args);
        return line;
    }

    /**
     * Parsing happens first, so bad arguments throw before any DeployCallable exists.
     */
    public static DeployCallable createDeployCallable(String[] aArgs, SSMWebConfig ssmwebConfig, ISyslogListener...listeners) {
        DeployArgument da = parse(aArgs);
        return new DeployCallable(da, ssmwebConfig, listeners);
    }

    public static DeployArgument parse(String[] aArgs) {
        DeployArgument da = new DeployArgument();
        CommandLine line = null;
        try {
            line = getCommandLine(aArgs);
        } catch (ParseException ex) {
            // A ParseException, such as an unknown option or one lacking its value, is rethrown
            // unchecked with the original as cause.
            throw new IllegalArgumentException(ex);
        }
        // Required options are checked in the order s, k, i, a, p and only the first absent one is
        // reported; for example, arguments with just -s and -k fail with the BMC address message.
        if (line.hasOption('s')) {
            da.setIsoPath(line.getOptionValue('s'));
        } else {
            throw new IllegalArgumentException("Iso source is not provided. Use '-s' option to set iso source path.");
        }
        if (line.hasOption('k')) {
            da.setKsPath(line.getOptionValue('k'));
        } else {
            throw new IllegalArgumentException("KS file is not provided. Use '-k' option to set KS file path.");
        }
        if (line.hasOption('i')) {
            da.setBmcAddress(line.getOptionValue('i'));
        } else {
            throw new IllegalArgumentException("BMC address is not provided. Use '-i' option to set BMC address.");
        }
        if (line.hasOption('a')) {
            da.setAccount(line.getOptionValue('a'));
        } else {
            throw new IllegalArgumentException("Account is not provided. Use '-a' option to set account.");
        }
        // Optional and checked between required ones, so it never changes which absent option is
        // reported.
        if (line.hasOption('e')) {
            da.setUEFI(Boolean.parseBoolean(line.getOptionValue('e')));
        }
        if (line.hasOption('p')) {
            da.setPassword(line.getOptionValue('p'));
        } else {
            throw new IllegalArgumentException("Password is not provided. Use '-p' option to set password.");
        }
        // Optional; without it the protocol stays AUTO, otherwise the text goes through
        // BmcProtocol.parse.
        if (line.hasOption("protocol")) {
            da.setBmcProtocol(BmcProtocol.parse(line.getOptionValue("protocol")));
        }
        return da;
    }

    public static Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("s", "isosource", true, "Iso source"));
        options.addOption(new Option("k", "ksfilepath", true, "KS file path"));
        options.addOption(new Option("i", "ip", true, "Address(IP or HostName)"));
        options.addOption(new Option("a", "account", true, "ID"));
        options.addOption(new Option("p", "password", true, "Password"));
        options.addOption(new Option("h", "help", false, "Help"));
        options.addOption(new Option("e", "uefi", true, "Install UEFI OS"));
        // Uses protocol as both short and long name, so parse looks it up by that string rather
        // than a char.
        options.addOption(new Option("protocol", "protocol", true, "BMC Protocol"));
        return options;
    }
}
