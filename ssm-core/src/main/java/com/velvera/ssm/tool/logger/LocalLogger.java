/*
 * Command-line tool that writes one log event from the event id, message, source and severity
 * options. main handles help and exit codes. execute picks a logger by platform and runs
 * checkArguments, which parses the arguments again and stores the four values in fields. Only then
 * does it pass those fields, parsed to int, to the logger, and it rewords the logger's summary
 * before returning it.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class LocalLogger implements IEmbeddedJava {

    private final static HelpFormatter mFormatter = new HelpFormatter();
    
    private String id;
    private String message;
    private String source;
    private String level;
    
    /**
     * Builds a new Options on every call, so callers such as the adapter can add their own options
     * without affecting this class.
     */
    public static Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("i", "id", true, "Event ID"));
        options.addOption(new Option("m", "message", true, "Log message"));
        options.addOption(new Option("s", "source", true, "Event Source"));
        options.addOption(new Option("l", "level", true, "Severity Level.\n0:INFO\r\n1:CRITICAL\r\n"));
        options.addOption(new Option("h", "help", false, "Help"));
        return options;
    }
    
    /**
     * Linux gets syslog through SyslogLogger, and every other platform gets the Windows event log
     * writer.
     */
    private ILogger createLogger() {
        if (PlatformUtil.isLinux()) {
            return new SyslogLogger();
        }
        return new EventLogger();
    }

    /**
     * Main.
     * @param args The arguments
     */
    public static void main(String[] args) {
        
        try {
        	BasicParser parser = new BasicParser();
            CommandLine cl = parser.parse(getOptions(), args);
            // No arguments or -h prints usage and exits with 2. An unknown option makes parse
            // throw into the catch, which also exits with 2.
            if (args.length == 0 || cl.hasOption('h')) {
                mFormatter.printHelp("LocalLogger", getOptions(), true);
                System.exit(2);
            }
            
            LocalLogger logger = new LocalLogger();
            IPluginState state = logger.execute(args);
            
            System.out.println(state.getSummary());
            System.exit(state.getExitCode().getValue());
        } catch (Exception e) {
        	System.out.println(e.getMessage());
            System.exit(2);
        }
    }
    
    /**
     * Checks run in the order id, message, source, level, and only the first missing one is
     * reported. On OK, the fields hold all four values.
     */
    private IPluginState checkArguments(String[] args) throws ParseException, IOException {
        Options options = getOptions();
        BasicParser parser = new BasicParser();
        CommandLine cl = parser.parse(options, args);

        if (!cl.hasOption("i")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Event ID is not provided. "
                            + "Use \'-i\' option to set Event ID.");
        }

        if (!cl.hasOption("m")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Log Message is not provided. "
                            + "Use \'-m\' option to set message.");
        }

        if (!cl.hasOption("s")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Event Source is not provided. "
                            + "Use \'-s\' option to set source.");
        }

        if (!cl.hasOption("l")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Severity Level is not provided. "
                            + "Use \'-l\' option to set Severity Level.");
        }

		// execute reads these fields afterwards, so checkArguments must run before the log call.
		this.id = cl.getOptionValue("i");
        this.message = cl.getOptionValue("m");
        this.source = cl.getOptionValue("s");
        this.level = cl.getOptionValue("l");
        
        // An id such as "12a" is rejected here when Converter.toInteger gives null, so the later
        // Integer.parseInt only sees values that Converter accepted.
        if(id!=null && Converter.toInteger(id)==null){
        	return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Event ID must be a integer.");
        }
        
        // Only the format is checked here. A level such as 5 passes and is then refused by the
        // logger as an invalid severity.
        if(level!=null && Converter.toInteger(level)==null){
        	return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Severity Level must be a integer.");
        }

        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    /**
     * Executes plugin.
     * @param args arguments
     * @return IPluginState
     */
    public IPluginState execute(String[] args) {
        try {
        	// The logger is created before the arguments are checked, and it goes unused if they
        	// fail.
        	ILogger logger = createLogger();
        	IPluginState state = null;
            
            state = checkArguments(args);
            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                return state;
            }
            
            state = logger.log(
            		Integer.parseInt(this.id), 
            		this.message,
            		this.source, 
            		Integer.parseInt(this.level));
            // The summary is replaced. For example, a failed Windows report becomes "Create Log
            // failed: Create Log failed.".
            if (state.getExitCode().equals(ExitCodeEnum.OK)) {
                state.setSummary("Create Log successful.");
            } else {
                state.setSummary("Create Log failed: " + state.getSummary());
            }
            return state;
        } catch (Exception e) {
            // Any exception, including a parse error from checkArguments, becomes CRITICAL with
            // the exception's toString.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Create Log failed caused by " + e.toString());
        }

    }
}
