/*
 * Checks an FTP server by connecting, logging in and asking for the server's system name, then
 * turns the outcome into a plugin state with an exit code and a one-line summary. Arguments are
 * parsed with Commons CLI against the options from getOptions. main handles help, printing and the
 * process exit. execute(String[]) returns parse errors as CRITICAL, and executeAsync runs the same
 * execute(CommandLine) check on its own thread. Each check builds a new FTPClient, so calls share
 * no connection state.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.embedded.IAsyncEmbeddedJava;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.net.ftp.FTPClient;

public class CheckFTP implements IEmbeddedJava, IAsyncEmbeddedJava {
	public static final HelpFormatter mFormatter = new HelpFormatter();
	/**
	 * Used when no port option is given, and also when the given port is not an integer; for
	 * example, -p abc gives 21.
	 */
	private static int Defaut_FTP_Port = 21;

	/**
	 * When false, main still prints the summary but skips System.exit, so the JVM keeps running
	 * after the check.
	 */
	static boolean mIsSystemExit = true;

	public static void main(String[] args) {
		IPluginState state = null;
		CommandLine cl = null;
		
		try {
			cl = getCommandLine(args);
			
			if(cl.hasOption("help")){
				mFormatter.printHelp("check_ftp", getOptions(), true);
				// Help answers with the WARNING code and an empty summary, without contacting any
				// host.
				state = new PluginStateImpl(ExitCodeEnum.WARNING, "");
			} else {
				IEmbeddedJava main = new CheckFTP();
				state = main.execute(args);
			}
		} catch (Exception e) {
			// Parse errors from getCommandLine and anything else thrown on this path end here as
			// CRITICAL, with the exception text as the summary.
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
		} finally {
			if(state != null) {
				System.out.println(state.getSummary());

				if(mIsSystemExit){
					System.exit(state.getExitCode().getValue());
				}
			}
		}
	}

	/**
	 * Needs the host option and returns CRITICAL at once without it. Name and password default to
	 * anonymous, and connection errors come back as CRITICAL states instead of exceptions.
	 */
	public IPluginState execute(CommandLine aCL) {
		String host = null;
		String userName = "anonymous";
		String password = "anonymous";
		int port = Defaut_FTP_Port;

		if(aCL.hasOption("host")) {
			host = aCL.getOptionValue("host");

			if(aCL.hasOption("name"))
				userName = aCL.getOptionValue("name");
			
			if(aCL.hasOption("password"))
				password = aCL.getOptionValue("password");

			//Port
			//if user specify
			if(aCL.hasOption("port")) {
				try{
					port = Integer.parseInt(aCL.getOptionValue("port"));
				} catch(Exception e) {
					port = Defaut_FTP_Port;
				}
			} 

			FTPClient ftp = null;
			//parse result
			String message = null;
			ExitCodeEnum exitCode = ExitCodeEnum.UNKNOWN;

			// UnknownHostException and SocketException both extend IOException, so they are caught
			// before it to get their own messages.
			try {
				ftp = new FTPClient();
				ftp.connect(host, port);
				ftp.login(userName, password);

				// 230 is the FTP reply for a completed login. A refused login, for example 530,
				// gives WARNING rather than CRITICAL, because the server did answer.
				if(230 == ftp.getReplyCode()) {
					exitCode = ExitCodeEnum.OK;
				} else {
					exitCode = ExitCodeEnum.WARNING;
				}

				// This is read before getSystemName sends its own command, so the summary shows
				// the reply to the login.
				String replyMsg = ftp.getReplyString();
				replyMsg = replyMsg == null ? "Unnkown" : replyMsg.trim();

				String systemName = null;
				// A failing system-name query only loses the name; it leaves the exit code set
				// above unchanged.
				try {
					systemName = ftp.getSystemName();
				} catch(IOException e) {
					systemName = null;
				}
				systemName = systemName == null ? "Unnkown" : systemName.trim();

				message = host + ", port " + port + ", reply: " + replyMsg + ", ftp system name: " + systemName;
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
				// logout and disconnect each have their own try, so a failed logout (for example,
				// after a failed connect) still lets disconnect run. Errors here are ignored.
				try { if(null != ftp) ftp.logout(); } catch(Exception ex){}
				try { if(null != ftp) ftp.disconnect(); } catch(Exception ex){}
			}

			return new PluginStateImpl(exitCode, message);
		} else {
			//No host address
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Host addrees is not provided. Use '-H' option to set host address.");
		}
	}

	/**
	 * Used both for parsing and for the help text, so each option is declared only here.
	 */
	public static Options getOptions() {
		Options options = new Options();

		options.addOption(new Option("H", "host", true, "Host address"));
		options.addOption(new Option("p", "port", true, "Port number"));
		options.addOption(new Option("u", "name", true, "User name"));
		options.addOption(new Option("w", "password", true, "Password"));
		options.addOption(new Option("h", "help", false, "Help"));

		return options;
	}
	
	/**
	 * Parse command line
	 * @param aArgs
	 * @return CommandLine
	 * @throws ParseException
	 */
	private static CommandLine getCommandLine(String[] aArgs) throws ParseException {
		CommandLine cl = null;
		BasicParser parser = new BasicParser();
		
		cl = parser.parse(getOptions(), aArgs);
		
		return cl;
	}

	@Override
	public IPluginState execute(String[] aArgs) {
		IPluginState state = null;
		CommandLine cl = null;

		try {
			// A bad option list returns CRITICAL here instead of throwing.
			cl = getCommandLine(aArgs);
		} catch (ParseException e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
		}
		
		state = execute(cl);
		state.setSummary(state.getSummary());
		return state;
    }

	@Override
    public IResultFuture<IPluginState> executeAsync(final String[] args) throws Exception {
		try {
			// Parsing runs on the caller's thread, so option errors come back at once as a failed
			// future rather than from the task.
			final CommandLine cl = getCommandLine(args);
			StatusFutureTask<IPluginState> task = new StatusFutureTask<IPluginState>(new Callable<IPluginState>() {
				@Override
				public IPluginState call() throws Exception {
					IPluginState state = execute(cl);
					state.setSummary(state.getSummary());
					return state;
				}
		    	
		    });

			// Each call gets its own single-thread executor. shutdown after execute lets the
			// queued task finish and then lets the thread end.
			ExecutorService es = Executors.newSingleThreadExecutor();
			es.execute(task);
			es.shutdown();
			return task;
		} catch (ParseException e) {
			return (IResultFuture) new CmdFailedResultFuture(e);
		}
    }
}
