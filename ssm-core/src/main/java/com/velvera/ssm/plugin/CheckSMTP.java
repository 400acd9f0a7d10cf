/*
 * Checks an SMTP server by connecting and reading its greeting. Reply 220 gives OK, any other
 * reply gives WARNING, and a failed connection gives CRITICAL. main parses the options, handles
 * help and exits with the exit code's ordinal; execute(String[]) parses the same options and
 * reports parse errors as CRITICAL.
 */
package com.velvera.ssm.plugin;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.net.smtp.SMTPClient;

public class CheckSMTP implements IEmbeddedJava {
	public static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Used when no port option is given, or when the given port isn't an integer.
	 */
	private static int Defaut_SMTP_Port = 25;
	
	public static void main(String[] args) {
		CheckSMTP checkSMTP = null;
		BasicParser parser = new BasicParser();
		CommandLine cl = null;
		
		try {
			cl = parser.parse(getOptions(), args);
		} catch (ParseException e) {
			System.out.println(e.toString());
			// The process ends here on a parse error, so cl is not null below.
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}
		
		if(cl.hasOption("help")){
			mFormatter.printHelp("check_smtp", getOptions(), true);
			System.exit(ExitCodeEnum.WARNING.ordinal());
		} 
		
		checkSMTP = new CheckSMTP();
		IPluginState state = checkSMTP.execute(cl);
		System.out.println(state.getSummary());
		System.exit(state.getExitCode().ordinal());
	}

	/**
	 * Returns CRITICAL without contacting anything when the host option is missing.
	 */
	public IPluginState execute(CommandLine aCL) {
		String host = null;
		int port = Defaut_SMTP_Port;
		if(aCL.hasOption("host")) {
			host = aCL.getOptionValue("host");

			//Port
			//if user specify
			if(aCL.hasOption("port")) {
				try{
					port = Integer.parseInt(aCL.getOptionValue("port"));
				} catch(Exception e) {
					port = Defaut_SMTP_Port;
				}
			} 
			
			SMTPClient smtp = null;
			//parse result
			String message = null;
			ExitCodeEnum exitCode = ExitCodeEnum.UNKNOWN;

			// The catches below run from narrowest to widest, since UnknownHostException and
			// SocketException both extend IOException.
			try {
				smtp = new SMTPClient();
				smtp.connect(host, port);

				// 220 is the SMTP greeting for a ready service. Other greetings, such as 554,
				// still mean the server answered, so they give WARNING.
				if(220 == smtp.getReplyCode()) {
					exitCode = ExitCodeEnum.OK;
				} else {
					exitCode = ExitCodeEnum.WARNING;
				}

				// The summary is the server's greeting, trimmed of its trailing line break.
				message = smtp.getReplyString().trim();
			} catch(UnknownHostException e) {
				message = "Unknown Host : " + host;
				exitCode = ExitCodeEnum.CRITICAL;
			} catch(SocketException e) {
				message = e.toString();
				exitCode = ExitCodeEnum.CRITICAL;
			} catch(IOException e) {
				message = e.toString();
				exitCode = ExitCodeEnum.CRITICAL;
			} finally {
				// Each step has its own try, so disconnect still runs when logout fails, for
				// example when connect never succeeded.
				try { if(null != smtp) smtp.logout(); } catch(Exception ex){}
				try { if(null != smtp) smtp.disconnect(); } catch(Exception ex){}
			}

			return new PluginStateImpl(exitCode, message);
		} else {
			//No host address
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Host addrees is not provided. Use '-H' option to set host address.");
		}
	}

	@Override
	public IPluginState execute(String[] aArgs) {
		try {
			return execute(new BasicParser().parse(getOptions(), aArgs));
		} catch (ParseException e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
		}
	}

	public static Options getOptions() {
		Options options = new Options();

		options.addOption(new Option("H", "host", true, "Host address"));
		options.addOption(new Option("p", "port", true, "Port number"));
		options.addOption(new Option("h", "help", false, "Help"));

		return options;
	}
}
