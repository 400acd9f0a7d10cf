package com.velvera.ssm.nrpe.cli;

import com.velvera.ssm.protocol.nrpe.JNrpeConstants;

import org.apache.commons.cli.CommandLine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder class for command line arguments.
 */
public class JCheckNrpeCmdOptionValue {

	private static Logger logger = LoggerFactory
			.getLogger(JCheckNrpeCmdOptionValue.class);

	public static final int DEFAULT_NRPE_NOSSL_PORT = 5333;
	public static final int DEFAULT_NRPE_KEYPAIR_PORT = 5999;

	/**
	 * Defaults: SSL on, port 5666, timeout 10 seconds, and ids -1 when not supplied.
	 */
	private volatile boolean mUseSSL = true;
	private volatile boolean mUsePlusPacket = false;
	private volatile String mObserverClasses = "";
	private volatile String mHost = "";
	private volatile boolean mUseUnknownState = false;
	private volatile String mCommand = "";
	private volatile String mArgument = "";
	private volatile int mInstanceId = -1;
	private volatile int mHostObjectId = -1;
	private volatile int mPort = JNrpeConstants.DEFAULT_NRPE_PORT;
	private volatile int mTimeout = JNrpeConstants.DEFAULT_TIMEOUT_SECONDS;

	/**
	 * These stay null unless the matching option is given. They reach JCheckNrpe only when -dk is
	 * absent.
	 */
	private volatile String mKeyStore = null;
	private volatile String mKeyStorePassword = null;
	private volatile String mTrustKeyStore = null;
	private volatile String mTrustKeyStorePassword = null;
	private volatile boolean mUseDefaultKey = false;
	/**
	 * The order of the port steps sets precedence: -n gives 5333, -dk then gives 5999, and -p
	 * overrides both. With "-n -dk" SSL is off and the port is 5999. A non-numeric value for -t,
	 * -i, -o or -p makes this constructor throw IllegalArgumentException.
	 */
	public JCheckNrpeCmdOptionValue(final CommandLine aCl) {

		logger.debug("thread:{}", Thread.currentThread().getName());

		if (aCl.hasOption("n")) {
			mUseSSL = false;
			mPort = DEFAULT_NRPE_NOSSL_PORT;
		}

		if (aCl.hasOption("u")) {
			mUseUnknownState = true;
		}

		if (aCl.hasOption("H")) {
			logger.debug("H={}", aCl.getOptionValue("H"));
			mHost = aCl.getOptionValue("H");
		}

		// Without -c the fixed command _NRPE_CHECK is sent.
		if (aCl.hasOption("c")) {
			mCommand = aCl.getOptionValue("c");
		} else {
			mCommand = "_NRPE_CHECK";
		}

		if (aCl.hasOption("a")) {
			// Stored as given; the quote replacement in setArgument does not apply here.
			mArgument = aCl.getOptionValue("a");
		}

		if (aCl.hasOption("t")) {
			logger.debug("t={}", aCl.getOptionValue("t"));
			mTimeout = strToInt(aCl.getOptionValue("t"));
		}

		if (aCl.hasOption("plus")) {
			mUsePlusPacket = true;
		}

		if (aCl.hasOption("j")) {
			mObserverClasses = aCl.getOptionValue("j");
		}

		if (aCl.hasOption("i")) {
			mInstanceId = strToInt(aCl.getOptionValue("i"));
		}
		if (aCl.hasOption("o")) {
			mHostObjectId = strToInt(aCl.getOptionValue("o"));
		}
		// Must stay after the -n step and before the -p step to keep that precedence.
		if (aCl.hasOption("dk")) {
			mUseDefaultKey = true;
			mPort = DEFAULT_NRPE_KEYPAIR_PORT;
		}
		if (aCl.hasOption("p")) {
			logger.debug("p={}", aCl.getOptionValue("p"));
			mPort = strToInt(aCl.getOptionValue("p"));
		}
		if (aCl.hasOption("keyStore")) {
			mKeyStore = aCl.getOptionValue("keyStore");
		}
		if (aCl.hasOption("keyPassword")) {
			mKeyStorePassword = aCl.getOptionValue("keyPassword");
		}
		if (aCl.hasOption("trustKeyStore")) {
			mTrustKeyStore = aCl.getOptionValue("trustKeyStore");
		}
		if (aCl.hasOption("trustKeyPassword")) {
			mTrustKeyStorePassword = aCl.getOptionValue("trustKeyPassword");
		}

	}

	/**
	 * Getter.
	 * 
	 * @return the mUsePlusPacket
	 */
	public boolean isUsePlusPacket() {
		return mUsePlusPacket;
	}

	/**
	 * Setter.
	 * 
	 * @param aUsePlusPacket
	 *            the mUsePlusPacket to set
	 */
	public void setUsePlusPacket(final boolean aUsePlusPacket) {
		mUsePlusPacket = aUsePlusPacket;
	}

	/**
	 * Getter.
	 * 
	 * @return the mObserverClasses
	 */
	public String getObserverClasses() {
		return mObserverClasses;
	}

	/**
	 * Setter.
	 * 
	 * @param aObserverClasses
	 *            the mObserverClasses to set
	 */
	public void setObserverClasses(final String aObserverClasses) {
		this.mObserverClasses = aObserverClasses;
	}

	/**
	 * Getter.
	 * 
	 * @return the mUseSSL
	 */
	public boolean isUseSSL() {
		return mUseSSL;
	}

	/**
	 * Setter.
	 * 
	 * @param aUseSSL
	 *            the mUseSSL to set
	 */
	public void setUseSSL(final boolean aUseSSL) {
		this.mUseSSL = aUseSSL;
	}

	/**
	 * Getter.
	 * 
	 * @return the mHost
	 */
	public String getHost() {
		return mHost;
	}

	/**
	 * Setter.
	 * 
	 * @param aHost
	 *            the mHost to set
	 */
	public void setHost(final String aHost) {
		this.mHost = aHost;
	}

	/**
	 * Getter.
	 * 
	 * @return the mUseUnknownState
	 */
	public boolean isUseUnknownState() {
		return mUseUnknownState;
	}

	/**
	 * Setter.
	 * 
	 * @param aUseUnknownState
	 *            the mUseUnknownState to set
	 */
	public void setUseUnknownState(final boolean aUseUnknownState) {
		this.mUseUnknownState = aUseUnknownState;
	}

	/**
	 * Getter.
	 * 
	 * @return the mCommand
	 */
	public String getCommand() {
		return mCommand;
	}

	/**
	 * Setter.
	 * 
	 * @param aCommand
	 *            the mCommand to set
	 */
	public void setCommand(final String aCommand) {
		this.mCommand = aCommand;
	}

	/**
	 * Getter.
	 * 
	 * @return the mArgument
	 */
	public String getArgument() {
		return mArgument;
	}

	/**
	 * Setter.
	 * 
	 * @param aArgument
	 *            the mArgument to set
	 */
	public void setArgument(final String aArgument) {
		// For example "'disk /'" becomes "disk /": the quotes turn into spaces and the ends are
		// trimmed. Null is stored as "", which getRequestPacket treats as no argument.
		if (aArgument != null) {
			// Quotes are replaced by spaces
			this.mArgument = aArgument.replace("\'", " ").replace('"', ' ')
					.trim();
		} else {
			this.mArgument = "";
		}
	}

	/**
	 * Getter.
	 * 
	 * @return the mPort
	 */
	public int getPort() {
		return mPort;
	}

	/**
	 * Setter.
	 * 
	 * @param aPort
	 *            the mPort to set
	 */
	public void setPort(final int aPort) {
		this.mPort = aPort;
	}

	/**
	 * Getter.
	 * 
	 * @return the mTimeout
	 */
	public int getTimeout() {
		return mTimeout;
	}

	/**
	 * Setter.
	 * 
	 * @param aTimeout
	 *            the mTimeout to set
	 */
	public void setTimeout(final int aTimeout) {
		this.mTimeout = aTimeout;
	}

	/**
	 * Getter.
	 * 
	 * @return the mInstanceId
	 */
	public int getInstanceId() {
		return mInstanceId;
	}

	/**
	 * Setter.
	 * 
	 * @param aInstanceId
	 *            the mInstanceId to set
	 */
	public void setInstanceId(final int aInstanceId) {
		mInstanceId = aInstanceId;
	}

	/**
	 * Getter.
	 * 
	 * @return the HostObjectId
	 */
	public int getHostObjectId() {
		return mHostObjectId;
	}

	/**
	 * Setter.
	 * 
	 * @param aHostObjectId
	 *            the HostObjectId to set
	 */
	public void setHostObjectId(final int aHostObjectId) {
		mHostObjectId = aHostObjectId;
	}

	/**
	 * Method validate.
	 * 
	 * @return boolean
	 */
	public boolean validate() {
		// True only when the host has a non-blank value and port and timeout are both above zero.
		// A false result makes execute return usage help with UNKNOWN.
		if (getHost() != null && !getHost().trim().equals("")
				&& getPort() > 0 && getTimeout() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Method strToInt.
	 * 
	 * @param aStr
	 *            String
	 * @return int
	 * @throws IllegalArgumentException
	 *             if supplied String isn't recognized as int value
	 */
	private int strToInt(final String aStr) {
		// Wraps NumberFormatException, so the catch in execute turns a bad number into usage help
		// with exit code UNKNOWN. Null input throws the same way, because parseInt rejects null
		// with NumberFormatException.
		logger.debug("strToInt: aStr={}", aStr);
		int result = -1;

		try {
			result = Integer.parseInt(aStr);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"JCHECK_NRPE: Incorrect command line arguments supplied = "
							+ aStr);
		}

		return result;
	}

	/**
	 * @return string representation of the object in key value pairs
	 */
	@SuppressWarnings("CPD-START")
	@Override
	public String toString() {
		// Key store paths and passwords are left out. execute logs this text at debug level.
		final StringBuffer sb = new StringBuffer();

		sb.append("\nHost = " + getHost());
		sb.append("\nPort = " + getPort());
		sb.append("\nTimeout = " + getTimeout());
		sb.append("\nUseSSL = " + isUseSSL());
		sb.append("\nUseUnknownState = " + isUseUnknownState());
		sb.append("\nCommand = " + getCommand());
		sb.append("\nArguemnt = " + getArgument());
		sb.append("\nUsePlusPacket = " + isUsePlusPacket());
		sb.append("\nObserverClasses = " + getObserverClasses());
		sb.append("\nInstanceId= " + getInstanceId());
		sb.append("\nHostObjectId = " + getHostObjectId());
		return sb.toString();
	}
	@SuppressWarnings("CPD-END")
	public String getKeyStore() {
		return mKeyStore;
	}

	public void setKeyStore(final String aKeyStore) {
		this.mKeyStore = aKeyStore;
	}

	public String getKeyStorePassword() {
		return mKeyStorePassword;
	}

	public void setKeyStorePassword(final String aKeyStorePassword) {
		this.mKeyStorePassword = aKeyStorePassword;
	}

	public String getTrustKeyStore() {
		return mTrustKeyStore;
	}

	public void setTrustKeyStore(final String aTrustKeyStore) {
		this.mTrustKeyStore = aTrustKeyStore;
	}

	public String getTrustKeyStorePassword() {
		return mTrustKeyStorePassword;
	}

	public void setTrustKeyStorePassword(final String aTrustKeyStorePassword) {
		this.mTrustKeyStorePassword = aTrustKeyStorePassword;
	}

	public boolean isUseDefaultKey() {
		return mUseDefaultKey;
	}

	public void setUseDefaultKey(boolean aUseDefaultKey) {
		this.mUseDefaultKey = aUseDefaultKey;
	}
	

}
