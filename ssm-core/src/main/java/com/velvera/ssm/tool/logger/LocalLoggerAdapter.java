/*
 * Front end for LocalLogger that accepts a message with placeholder tokens for newlines and double
 * quotes. execute parses the combined options and requires both token options. It then rebuilds a
 * LocalLogger argument list from only the logger options that were given and decodes the message
 * into mBody. Finally it either runs LocalLogger with that list or, under -T, stops and reports
 * OK. main prints any non-empty summary and exits with the state's exit code.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Adapter for LocalLogger that decodes tokens in the log message.
 *
 */
public class LocalLoggerAdapter implements IEmbeddedJava {

    private final static HelpFormatter mFormatter = new HelpFormatter();

    /**
     * Holds the decoded message from the last execute. It stays null if execute returned before
     * reading -m or if -m was absent.
     */
    private String mBody = null;

    /**
     * Main
     *
     * @param aArgs
     */
    public static void main(String[] aArgs) {

        try {
            LocalLoggerAdapter adapter = new LocalLoggerAdapter();
            IPluginState state = adapter.execute(aArgs);

            String output = state.getSummary();
            if (output != null && !output.isEmpty()) {
                System.out.println(output);
            }

            System.exit(state.getExitCode().getValue());
        } catch (Exception e) {
            System.out.println("Fails to run locallogger. exception = " +
                            e.toString());
            System.exit(2);
        }

    }

    /**
     * @return the log message with tokens replaced
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Returns defined options of this service
     *
     * @return Options of plugin
     */
    public static Options getOptions() {

        // get the options of LocalLogger
        Options options = LocalLogger.getOptions();
        // then, add new options for adapter
        options.addOption(new Option("nl", "newLineToken", true, "New Line Token. eg. @@**@*@"));
        // Adding options here leaves LocalLogger unaffected, because its getOptions returns a
        // fresh set on each call.
        options.addOption(new Option("nq", "newDquoteToken", true, "New Token for double quotes. eg. @@**@@*@"));
        options.addOption(new Option("T", "TEST", false, "TEST ONLY"));
        return options;
    }

    public IPluginState execute(String[] args) {

        // Empty arguments, parse errors and -h all print usage and return CRITICAL with an empty
        // summary, so main prints nothing and exits with CRITICAL's value.
        if (args.length == 0) {
            mFormatter.printHelp("LocalLoggerAdapter", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        Options mOptions = getOptions();

        BasicParser parser = new BasicParser();

        CommandLine cl = null;
        try {
            cl = parser.parse(mOptions, args);
        } catch (ParseException pe) {
            mFormatter.printHelp("LocalLoggerAdapter", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        String newLineToken = null;
        String newDquoteToken = null;
        List<String> argsList = new ArrayList<String>();

        if (cl.hasOption('h')) {
            mFormatter.printHelp("LocalLoggerAdapter", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        } else {
            // adapter arguments are required
            if (cl.hasOption("nl")) {
                newLineToken = cl.getOptionValue("nl");
            } else {
                // Both tokens are checked before any logger option, so a missing -nl is reported
                // even when -i is also missing.
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument \'-nl\' is required.");
            }

            if (cl.hasOption("nq")) {
                newDquoteToken = cl.getOptionValue("nq");
            } else {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument \'-nq\' is required.");
            }

            // check exist of each argument of logger
            if (cl.hasOption('i')) {
                // Missing logger options are simply left out of the list, and LocalLogger then
                // reports the first one missing.
                argsList.add("-i");
                argsList.add(cl.getOptionValue("i"));
            }

            if (cl.hasOption('s')) {
                argsList.add("-s");
                argsList.add(cl.getOptionValue("s"));
            }

            if (cl.hasOption('m')) {

                // get BODY
                mBody = cl.getOptionValue('m');
                // replace token to \n and "
                mBody = mBody.replace(newLineToken, "\n");
                // The newline token is replaced first, so a quote token that contained the newline
                // token would no longer match. With the example tokens, "say @@**@@*@hi@@**@@*@"
                // becomes say "hi".
                mBody = mBody.replace(newDquoteToken, "\"");

                argsList.add("-m");
                argsList.add(mBody);

            }

            if (cl.hasOption('l')) {
                argsList.add("-l");
                argsList.add(cl.getOptionValue("l"));
            }
            // -T stops after decoding, so tests can read getBody without writing a log entry.
            if(!cl.hasOption("T")){
                // pass the logger arguments (without adapter arguments) on to LocalLogger, which checks them
                LocalLogger locallogger = new LocalLogger();
                // LocalLogger parses this list again, and the decoded message travels as a single
                // argument value, newlines included.
                return locallogger.execute(argsList.toArray(new String[argsList.size()]));
            }
            else{
                return new PluginStateImpl(ExitCodeEnum.OK, "Test only");
            }

        }

    }
}
