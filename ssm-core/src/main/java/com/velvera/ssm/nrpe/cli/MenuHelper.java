/*
 * Defines the command-line option set that JCheckNrpeMain parses arguments against and prints its
 * help text from. getOptions builds a fresh Options object on each call, so parsing and help
 * output never share one instance.
 */
package com.velvera.ssm.nrpe.cli;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class MenuHelper {
	
	
	
	/**
	 * The argument name appears in the help text, so the -H option prints as "-H <host>".
	 */
	private static Option getOption(String opt, boolean hasArg, String description, String argName){
		Option option = new Option(opt, hasArg, description);
		option.setArgName(argName);
		return option;
	}
	
	
	
	/**
	 * The n, u, plus and dk options are flags; every other option takes one value. For the port,
	 * the option holder sets -n to 5333 and -dk to 5999, and an explicit -p is applied after both
	 * and overrides either.
	 */
	public static Options getOptions() {
		Options opts = new Options();        
        // -n option
		opts.addOption("n", false, "Do no use SSL");
		// -u option
		opts.addOption("u", false, "Make socket timeouts return an UNKNOWN state instead of CRITICAL");
		// -H option
		opts.addOption(getOption("H", true, "The address of the host running the NRPE daemon", "host"));
		// -p option
		opts.addOption(getOption("p", true, "The port on which the daemon is running (default=5666)", "port"));
		// -t option
		opts.addOption(getOption("t", true, "Number of seconds before connection times out (default=10)", "timeout"));
		// -c option
		opts.addOption(getOption("c", true, "The name of the command that the remote daemon should run", "command"));
		//-a option
		opts.addOption(getOption("a", true, "Optional arguments that should be passed to the command.", "arglist..."));
		// --plus option
		opts.addOption("plus", false, "Send NRPE+ packet");
		// -j option
		opts.addOption(getOption("j", true, "The java classes that the jcheck_nrpe will run", "classes"));
		// -i option
		opts.addOption(getOption("i", true, "Instance ID that should be passed to the IObserver", "instanceId"));
		// -o option
		opts.addOption(getOption("o", true, "hostObjectId that should be passed to the IObserver", "hostObjectId"));
		// -keyStore
		opts.addOption(getOption("keyStore", true, "Input Key store file path for SSL.", "keyStore"));
		// -keyPassword
		opts.addOption(getOption("keyPassword", true, "Input Key store password for SSL.", "keyStorePassword"));
		// -trustKeyStore
		opts.addOption(getOption("trustKeyStore", true, "Input Trust Key store file path for SSL.", "trustKeyStore"));
		// -trustKeyPassword
		opts.addOption(getOption("trustKeyPassword", true, "Input Trust Key store password for SSL.", "trustKeyStorePassword"));
		// -dk
		opts.addOption("dk", false, "use SSL default key store");
		
		// Every call returns a new set, so the option objects are never shared between callers.
		return opts;
   }
	 

}
