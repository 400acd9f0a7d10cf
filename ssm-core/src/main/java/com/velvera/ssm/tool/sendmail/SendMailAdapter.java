/*
 * Converts a command line that carries placeholder tokens into the argument list for SendMail,
 * then runs SendMail.execute on it unless the test flag is set. execute parses with the options
 * SendMail declares plus -nl, -nq and -T, and requires both -nl and -nq. In the -b body it
 * replaces those tokens with "<br>" and a double quote. Only options that are present are
 * forwarded, -plus without a value and -e upper-cased. main runs execute, prints a non-empty
 * summary and exits with the state's exit code, or with 2 if an exception escapes.
 */
package com.velvera.ssm.tool.sendmail;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class SendMailAdapter implements IEmbeddedJava {
	private static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Body after token replacement from the last execute call that had -b. It is not cleared at
	 * the start of execute, so a later call without -b keeps the earlier value.
	 */
	private String mBody = null;
	
	public static void main(String[] args) {
		try {
			SendMailAdapter adapter = new SendMailAdapter();
			IPluginState state = adapter.execute(args);
			
			String summary = state.getSummary();
			if (summary != null && !summary.isEmpty()) {
				System.out.println(summary);
			}
			
			System.exit(state.getExitCode().getValue());
			
		} catch (Exception e) {
			System.out.println("Send mail failed caused by " + e.toString());
			System.exit(2);
		}
	}
	
	public String getBody() {
		return mBody;
	}

	/**
	 * Adds the token options and the valueless -T flag to a fresh Options built by SendMail, so
	 * every SendMail option is also parsed here.
	 */
	public static Options getOptions() {
		Options options = SendMail.getOptions();
		options.addOption( new Option( "nl", "newLineToken", true, "New Line Token. eg. @@**@*@" ));
		options.addOption( new Option( "nq", "newDquoteToken", true, "New Token for double quotes. eg. @@**@@*@" ));
		options.addOption( new Option( "T", "TEST", false, "TEST ONLY"));
		return options;
	}

	@Override
	public IPluginState execute(String[] args) {
		Options mOptions = getOptions();
		String newLineToken = null;
		String newDquotesToken = null;
		CommandLine cl = null;
		List<String> argsList = new ArrayList<String>();

		// With no arguments, usage goes to standard output and the state is CRITICAL with an empty
		// summary, so main prints nothing further.
		if (args.length == 0) {
			mFormatter.printHelp("SendMailAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}
		
		BasicParser parser = new BasicParser();
		
		try {
			cl = parser.parse(mOptions, args);
		} catch (ParseException pe) {
			mFormatter.printHelp("SendMailAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}

		if (cl.hasOption('h')) {
			mFormatter.printHelp("SendMailAdapter", getOptions(), true);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		}

		if (cl.hasOption("nl")) {
			newLineToken = cl.getOptionValue("nl");
		} else {
			// The token checks run before any forwarding, so a missing -nl or -nq stops the call
			// even under -T.
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument '-nl' is required.");
		}

		if (cl.hasOption("nq")) {
			newDquotesToken = cl.getOptionValue("nq");
		} else {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Argument '-nq' is required.");
		}

		// Newline tokens are replaced first, then quote tokens. Example: with -nl "@@" and -nq
		// "##", the body "Hi@@say ##yes##" becomes "Hi<br>say \"yes\"".
		if (cl.hasOption('b')) {
			mBody =  cl.getOptionValue('b');
			mBody = mBody.replace(newLineToken, "<br>");
			mBody = mBody.replace(newDquotesToken, "\"");
			argsList.add("-b");
			argsList.add(mBody);
		}
		if (cl.hasOption('t')) {
			argsList.add("-t");
			argsList.add(cl.getOptionValue("t"));
		}
		if (cl.hasOption('r')) {
			argsList.add("-r");
			argsList.add(cl.getOptionValue("r"));
		}
		if (cl.hasOption('f')) {
			argsList.add("-f");
			argsList.add(cl.getOptionValue("f"));
		}
		if (cl.hasOption('a')) {
			argsList.add("-a");
			argsList.add(cl.getOptionValue("a"));
		}
		// -plus is a flag, so only the name is forwarded and no value follows it.
		if (cl.hasOption("plus")) {
			argsList.add("-plus");
		}
		if (cl.hasOption('p')) {
			argsList.add("-p");
			argsList.add(cl.getOptionValue("p"));
		}
		if (cl.hasOption('s')) {
			argsList.add("-s");
			argsList.add(cl.getOptionValue("s"));
		}
		if (cl.hasOption('u')) {
			argsList.add("-u");
			argsList.add(cl.getOptionValue("u"));
		}
		if (cl.hasOption("passwd")) {
			argsList.add("-passwd");
			argsList.add(cl.getOptionValue("passwd"));
		}
		if (cl.hasOption('d')) {
			argsList.add("-d");
			argsList.add(cl.getOptionValue('d'));
		}
		if (cl.hasOption("smtp")) {
			argsList.add("-smtp");
			argsList.add(cl.getOptionValue("smtp"));
		}	
		if (cl.hasOption("port")) {
			argsList.add("-port");
			argsList.add(cl.getOptionValue("port"));
		}	
		if (cl.hasOption("dbt")) {
			argsList.add("-dbt");
			argsList.add(cl.getOptionValue("dbt"));
		}	
		if (cl.hasOption("sbt")) {
			argsList.add("-sbt");
			argsList.add(cl.getOptionValue("sbt"));
		}
		if (cl.hasOption("e")) {
			argsList.add("-e");
			// Locale.ENGLISH keeps upper-casing independent of the default locale, where some
			// locales map "i" to a dotted capital.
			argsList.add(cl.getOptionValue("e").toUpperCase(Locale.ENGLISH));
		}

		// With -T the rebuilt arguments are discarded and OK "Test only" is returned, so no mail
		// is sent.
		if (!cl.hasOption("T")) {
			SendMail sendMail = new SendMail();
			return sendMail.execute(argsList.toArray(new String[]{}));
		} else {
			return new PluginStateImpl(ExitCodeEnum.OK, "Test only");
		}
	}
}
