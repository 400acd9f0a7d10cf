/*
 * Runs an NRPE check from command-line style arguments, either as a standalone program through
 * main or embedded through execute. execute parses the arguments against the MenuHelper options
 * into a JCheckNrpeCmdOptionValue. When parsing yields nothing, validation fails or anything
 * throws, it returns the help text with exit code UNKNOWN. Otherwise it builds a request packet,
 * sends it through JCheckNrpe and turns the reply's message and result code into the returned
 * plugin state. On an OK reply it also notifies the observer classes named by -j. Command-line
 * parsing is serialized by one static lock shared by all instances.
 */
package com.velvera.ssm.nrpe.cli;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.nrpe.core.JCheckNrpe;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.ObservedData;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.protocol.nrpe.INrpePlusPacket;
import com.velvera.ssm.protocol.nrpe.NrpePacketFactory;
import com.velvera.ssm.protocol.nrpe.ResultCodeEnum;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a main entry for this plugin.
 */
public class JCheckNrpeMain implements IEmbeddedJava {

	/**
	 * Shared by every instance, so only one thread at a time builds the options and parses a
	 * command line; parseCommandLines takes it interruptibly.
	 */
	private static final Lock mLock = new ReentrantLock();
	private static Logger logger = LoggerFactory
			.getLogger(JCheckNrpeMain.class);
	/**
	 * When set to false, main still prints the summary but skips System.exit, so a caller in the
	 * same JVM keeps running.
	 */
	static boolean mIsSystemExit = true;

	/**
	 * Method execute.
	 * 
	 * @param aArgs
	 *            String[]
	 * @return IPluginState
	 * @throws IllegalArgumentException
	 *             if argument is null
	 */
	@Override
	public IPluginState execute(final String[] aArgs) {

		if (aArgs == null) {
			throw new IllegalArgumentException(
					"JCheckNrpeMain arguments cannot be null");
		}
		logger.debug("JCheckNrpeMain Args.len: {}", aArgs.length);
		// The arguments are joined with ";" only for the debug log; for example {"-H","host1"} is
		// logged as "-H;host1;".
		StringBuilder sb = new StringBuilder();
		for (String aArg : aArgs) {
			sb.append(aArg);
			sb.append(";");
		}
		logger.debug("JCheckNrpeMain Args: {}", sb.toString());

		IPluginState state = null;

		try {
			final JCheckNrpeCmdOptionValue obj = parseCommandLines(aArgs);
			logger.debug("JCheckNrpeCmdOptionValue : {}", obj);

			// A null object means at most one argument was given; validate also requires a
			// non-blank host and a positive port and timeout.
			if (obj == null || obj.validate() == false) {
				logger.info("JCHECK_NRPE: {}",
						"Command arguments are invalid.");
				state = inputFormatErrorHandler();
			} else {
				logger.info("JCHECK_NRPE: {}",
						"Command arguments are valid.");
				state = sendRequestToNrpeServer(obj);
			}

		} catch (Throwable e) {
			logger.error("JCHECK_NRPE error: {}", e);
			// Catching Throwable turns any failure here into the help text with exit code UNKNOWN,
			// for example an unknown option, a non-numeric -t, -p, -i or -o value, or a null
			// command while the packet is built.
			state = inputFormatErrorHandler();
		}

		return state;
	}

	/**
	 * Method main.
	 * 
	 * @param aArgs
	 *            String[]
	 */

	public static void main(final String[] aArgs) {
		final IEmbeddedJava main = new JCheckNrpeMain();
		IPluginState state = main.execute(aArgs);

		System.out.println(state.getSummary());

		if (mIsSystemExit) {
			System.exit(state.getExitCode().getValue());
		}

	}

	/**
	 * Method sendRequestToNrpeServer.
	 * 
	 * @param aObj
	 *            JCheckNrpeCmdOptionValue
	 * @return IPluginState
	 * @throws IllegalArgumentException
	 *             if aObj is null
	 */
	@SuppressWarnings("CPD-START")
	private IPluginState sendRequestToNrpeServer(
			final JCheckNrpeCmdOptionValue aObj) {
		if (aObj == null) {
			throw new IllegalArgumentException(
					"JCheckNrpeCmdOptionValue object cannot be null");
		}

		IPluginState state = new PluginStateImpl();
		final INrpePlusPacket packet = this.getRequestPacket(aObj);
		logger.debug("JCHECK_NRPE: NrpeRequestPacket: {}", packet);
		INrpePlusPacket res = null;

		try {
			JCheckNrpe check_nrpe = null;
			// The default-key constructor ignores the keystore paths and passwords; otherwise they
			// are passed through as given, null for any option left out.
			if (aObj.isUseDefaultKey()) {
				check_nrpe = new JCheckNrpe(aObj.getHost(), aObj.getPort(),
						aObj.getTimeout(), aObj.isUseSSL(),
						aObj.isUseDefaultKey());
			} else {
				check_nrpe = new JCheckNrpe(aObj.getHost(), aObj.getPort(),
						aObj.getTimeout(), aObj.isUseSSL(), aObj.getKeyStore(),
						aObj.getKeyStorePassword(), aObj.getTrustKeyStore(),
						aObj.getTrustKeyStorePassword());
			}
			res = check_nrpe.sendRequestPacket(packet);
			logger.info("JCHECK_NRPE: NrpeResponsePacket: {}", res);

			// Observers run only when -j named classes and the server answered OK; -i and -o go
			// into ObservedData as -1 when absent, and processSubscription is called before
			// notifyObservers.
			if (!aObj.getObserverClasses().equals("")
					&& ResultCodeEnum.OK.getValue() == res.getResultCode()) {

				final ObservedData data = new ObservedData(res.getResultCode(),
						Converter.iso8859_1ToUTF8(res.getMessage()),
						aObj.getInstanceId(), aObj.getHostObjectId());
				check_nrpe.processSubscription(aObj.getObserverClasses());
				check_nrpe.notifyObservers(data);
			}
			// The reply text is converted from ISO-8859-1 to UTF-8, mirroring the conversion
			// applied to the request in getRequestPacket.
			state = IPluginState.create(Converter.iso8859_1ToUTF8(res.getMessage()));
			state.setExitCode(ExitCodeEnum.valueOf(res.getResultCode()));
		} catch (UnknownHostException e) {
			state = IPluginState.create("JCHECK_NRPE: Unknown Host. " + e.getMessage());
			// An unresolvable host is always CRITICAL; the -u flag has no effect here.
			state.setExitCode(ExitCodeEnum.CRITICAL);
			logger.warn("JCHECK_NRPE: Unknown Host, exception: {}",
					e.getMessage());
		} catch (SocketTimeoutException e) {
			// timeout
			state = IPluginState.create(
					"JCHECK_NRPE: Socket timeout after " + aObj.getTimeout()
							+ " " + "seconds.");
			logger.warn("JCHECK_NRPE: Socket timeout, exception: {}",
					e.getMessage());
			// decide what to return
			if (aObj.isUseUnknownState()) {
				state.setExitCode(ExitCodeEnum.UNKNOWN);
			} else {
				state.setExitCode(ExitCodeEnum.CRITICAL);
			}
		} catch (Exception e) {
			state = IPluginState.create("JCHECK_NRPE: " + e.getMessage());
			logger.warn("JCHECK_NRPE: exception: {}", e.getMessage());
			// Any other failure during connect or exchange becomes CRITICAL with the exception
			// message as summary.
			state.setExitCode(ExitCodeEnum.CRITICAL);
		}

		return state;
	}

	/**
	 * Method parseCommandLines.
	 * 
	 * @param aArgs
	 *            String[]
	 * @return JCheckNrpeCmdOptionValue
	 * @throws Exception
	 *             if input arguments have errors
	 */
	public static JCheckNrpeCmdOptionValue parseCommandLines(
			final String[] aArgs) throws Exception {

		JCheckNrpeCmdOptionValue obj = null;

		mLock.lockInterruptibly();
		try {

			final Parser parser = new BasicParser();
			final Options options = MenuHelper.getOptions();
			// Parse
			final CommandLine cl = parser.parse(options, aArgs);
			// The arguments are still parsed, so unknown options throw, but a single argument such
			// as "-n" alone yields null, which execute reports as invalid input.
			if (aArgs.length > 1) {
				obj = new JCheckNrpeCmdOptionValue(cl);
			}
		} finally {
			mLock.unlock();
		}

		return obj;

	}

	/**
	 * Method inputFormatErrorHandler.
	 * 
	 * @return IPluginState
	 */
	private IPluginState inputFormatErrorHandler() {
		final IPluginState state = new PluginStateImpl();

		state.setSummary(
				getCliHelp("JCHECK_NRPE", MenuHelper.getOptions(), true));
		// Bad input is reported as UNKNOWN, with the generated usage text as the summary.
		state.setExitCode(ExitCodeEnum.UNKNOWN);
		return state;
	}

	/**
	 * @param cmdLineSyntax
	 *            String
	 * @param options
	 *            Options
	 * @param autoUsage
	 *            boolean
	 * @return String
	 */
	public static String getCliHelp(String cmdLineSyntax, Options options,
			boolean autoUsage) {
		ByteArrayOutputStream out = null;
			@SuppressWarnings("CPD-START")
		HelpFormatter formatter = new HelpFormatter();
		try {
			out = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(
					new OutputStreamWriter(out, StandardCharsets.UTF_8));
			// The help is formatted 74 columns wide, with a left pad of 1 and a description pad of
			// 3, no header or footer, and a usage line when autoUsage is true.
			formatter.printHelp(pw, 74, cmdLineSyntax, null, options, 1, 3,
					null, autoUsage);
			// The writer chain buffers its output, so it must be flushed before the byte array is
			// read or the text comes back incomplete.
			pw.flush();
		} finally {
			Cleaner.close(out);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Method getRequestPacket.
	 * 
	 * @param aObj
	 *            JCheckNrpeCmdOptionValue
	 * @return INrpePlusPacket
	 * @throws IllegalArgumentException
	 *             if input arguments are not valid
	 */
	@SuppressWarnings("CPD-END")
	private INrpePlusPacket getRequestPacket(final JCheckNrpeCmdOptionValue aObj) {

		INrpePlusPacket packet = null;
		String message = null;

		if (aObj == null) {
			throw new IllegalArgumentException(
					"JCheckNrpeCmdOptionValue object cannot be null");
		}

		if (aObj.getCommand() == null) {
			throw new IllegalArgumentException(
					"JCheckNrpeCmdOptionValue command cannot be null");
		}

		if (!aObj.getArgument().equals("")) {
			// The command and its argument are joined with "!", for example "check_load" with "-w
			// 5" gives "check_load!-w 5"; without -c the command is "_NRPE_CHECK".
			message = aObj.getCommand() + "!" + aObj.getArgument();
		} else {
			message = aObj.getCommand();
		}

		message = Converter.utf8ToISO8859_1(message);

		if (aObj.isUsePlusPacket()) {
			// --plus selects the VSSM request packet; otherwise a version 2 packet carries the
			// same ISO-8859-1 message.
			packet = NrpePacketFactory.createRequestPacketVSSM(message);
		} else {
			packet = NrpePacketFactory.createRequestPacketV2(message);
		}

		return packet;

	}

}
