/*
 * Converts a command line that carries placeholder tokens into SendTrap arguments, then runs
 * SendTrap.execute unless -T is set. Both -nl and -nq are required. In the -m message their tokens
 * become a newline and a double quote. Only -r, -o, -s, -m and -v are forwarded, each when
 * present. Required checks for those options are left to SendTrap, which reports its own CRITICAL
 * messages. main prints a non-empty summary and exits with the state's exit code, or with 2 if an
 * exception escapes.
 */
package com.velvera.ssm.tool.sendtrap;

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

public class SendTrapAdapter implements IEmbeddedJava {
	private static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Reset at the start of every execute and set only when -m is present, so getBody reflects
	 * just the latest call.
	 */
	private String mBody = null;
	
	public static void main(String[] aArgs) {
		try {
			SendTrapAdapter adapter = new SendTrapAdapter();
			IPluginState state = adapter.execute(aArgs);
			
			String summary = state.getSummary();
			if (summary != null && !summary.isEmpty()) {
				System.out.println(summary);
			}
			
			System.exit(state.getExitCode().getValue());
			
		} catch (Exception e) {
			System.out.println("Fails to run sendtrap. exception = " + e.toString());
			System.exit(2);
		}
	}
	
	public String getBody() {
		return mBody;
	}

	/**
	 * Parses the full SendTrap option set plus the token options and the valueless -T flag.
	 */
	public static Options getOptions() {
		Options options = SendTrap.getOptions();
		options.addOption( new Option( "nl", "newLineToken", true, "New Line Token. eg. @@**@*@" ));
		options.addOption( new Option( "nq", "newDquoteToken", true, "New Token for double quotes. eg. @@**@@*@" ));
		options.addOption( new Option( "T", "TEST", false, "TEST ONLY"));
		return options;
	}

	@Override
	public IPluginState execute(String[] args) {
		mBody = null;
		if (args.length == 0) {
			mFormatter.printHelp("SendTrapAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}
		
		Options mOptions = getOptions();
		String newLineToken = null;
		String newDquoteToken = null;
		CommandLine cl = null;
		List<String> argsList = new ArrayList<String>();
		BasicParser parser = new BasicParser();
		
		try {
			cl = parser.parse(mOptions, args);
		} catch (ParseException pe) {
			mFormatter.printHelp("SendTrapAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}
		
		if (cl.hasOption('h')) {
			mFormatter.printHelp("SendTrapAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}

		// The token options are checked before anything is forwarded, so they are required even
		// under -T.
		if (cl.hasOption("nl")) {
			newLineToken = cl.getOptionValue("nl");
		} else {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument '-nl' is required.");
		}

		if (cl.hasOption("nq")) {
			newDquoteToken = cl.getOptionValue("nq");
		} else {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument '-nq' is required.");
		}
		
		if (cl.hasOption('r')) {
			argsList.add("-r");
			argsList.add(cl.getOptionValue("r"));
		}
		
		if (cl.hasOption('o')) {
			argsList.add("-o");
			argsList.add(cl.getOptionValue("o"));
		}

		if (cl.hasOption('s')) {
			argsList.add("-s");
			argsList.add(cl.getOptionValue("s"));
		}

		if (cl.hasOption('m')) {
			mBody =  cl.getOptionValue('m');
			// Newline tokens are replaced before quote tokens. Example: with -nl "@@" and -nq
			// "##", "Disk full@@see ##df##" becomes "Disk full", a newline, then "see \"df\"".
			mBody = mBody.replace(newLineToken, "\n");
			mBody = mBody.replace(newDquoteToken, "\"");

			argsList.add("-m");
			argsList.add(mBody);
		}

		if (cl.hasOption('v')) {
			argsList.add("-v");
			argsList.add(cl.getOptionValue("v"));
		}
		
		// Under -T the rebuilt arguments are not used and OK "Test only" is returned, so no trap
		// is sent.
		if (!cl.hasOption("T")) {
			SendTrap sendTrap = new SendTrap();
			return sendTrap.execute(argsList.toArray(new String[argsList.size()]));
		} else {
			return new PluginStateImpl(ExitCodeEnum.OK, "Test only");
		}
	}

}
