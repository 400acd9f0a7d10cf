/*
 * Holds the notification and polling settings as a mutable bean: mail server and credentials,
 * recipient, log-file rotation, trap target, and the on/off switches for mail, log, tray, trap and
 * polling. loadProperty reads the properties file at DEFAULT_MAIL_CONFIG, parses the flags and
 * numbers with fallbacks, and builds an instance. That instance has body, title and header left
 * null, and its last-check time is the moment of loading. Setters can change any field afterwards,
 * and toString dumps most of them for diagnostics.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * No validation is done anywhere: constructors and setters store whatever they get, including null
 * strings and any int.
 */
public class PollingInfo {

	public static String POLLING_MONITOR_ITEM = "Polling_Monitor_Items";
	public static String POLLING_MEMORY_ITEM = "Polling_Memory_Items";
	public static String POLLING_STORAGE_ITEM = "Polling_Storage_Items";
	public static String POLLING_RAID_ITEM = "Polling_Raid_Items";

	private String mSmtpHost = null;
	private String mFrom = null;
	private String mUsername = null;
	private String mPassword = null;
	private boolean mIsAuthentic = true;
	private String mBody = null;
	private String mHeader = null;
	private String mTitle = null;
	private String mTo = null;
	private Date mLastCheck = null;
	/**
	 * These flags start as true only for instances made with the no-argument constructor;
	 * loadProperty sets each one from a parsed value instead, which is false when its key is
	 * absent.
	 */
	private boolean mIsMail = true;
	private boolean mIsLog = true;
	private boolean mIsTray = true;
	private boolean mIsTrap = true;

	private String mLogFile = null;
	private String mDatePattern = null;
	private String mLayout = null;
	/**
	 * Filled from the maxbackupindex key, with 5 as the default in loadProperty. The constructor's
	 * logDay argument and toString's LogDay label both refer to this field.
	 */
	private int mMaxBackupIndex;
	private String mMaxFileSize = null;
	/**
	 * Filled from the port key, defaulting to 25, the standard SMTP port, in loadProperty.
	 */
	private int mPort;
	private boolean mIsPolling = true;
	private String mTrapReceiver = null;
	private String mTrapOID = null;

	/**
	 * Stays 0 when loadProperty finds no usable pollinginterval value.
	 */
	private int mPollingInterval;
	
	private String mEncryption = null;

	public PollingInfo() {

	}

	/**
	 * Positional constructor with 25 arguments. Title comes before header and isTrap before
	 * isTray, which differs from the field declaration order, so callers must follow this
	 * parameter list, not the field list.
	 */
	public PollingInfo(String smtp, String from, String username, String password, boolean isAuthentic, String body,
			String title, String header, String to, Date lastCheck, boolean isMail, boolean isLog, boolean isTrap, boolean isTray, String logFile,
			String datePatterm, String layout, int logDay, String maxFileSize, int port, String trapReceiver, String trapOID, boolean isPolling,
			int pollinginterval, String encryption) {
		this.mSmtpHost = smtp;
		this.mFrom = from;
		this.mUsername = username;
		this.mPassword = password;
		this.mIsAuthentic = isAuthentic;
		this.mBody = body;
		this.mTitle = title;
		this.mHeader = header;
		this.mTo = to;
		this.mLastCheck = lastCheck;
		this.mIsMail = isMail;
		this.mIsLog = isLog;
		this.mIsTray = isTray;
		this.mLogFile = logFile;
		this.mIsTrap = isTrap;
		this.mDatePattern = datePatterm;
		this.mLayout = layout;
		this.mMaxBackupIndex = logDay;
		this.mMaxFileSize = maxFileSize;
		this.mPort = port;
		this.mTrapReceiver = trapReceiver;
		this.mTrapOID = trapOID;
		this.mIsPolling = isPolling;
		this.mPollingInterval = pollinginterval;
		this.mEncryption = encryption;
	}

	public String getSmtpHost() {
		return mSmtpHost;
	}

	public void setSmtpHost(String smtp) {
		this.mSmtpHost = smtp;
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public boolean isAuthentic() {
		return mIsAuthentic;
	}

	public void setIsAuthentic(boolean isAuthentic) {
		this.mIsAuthentic = isAuthentic;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public String getHeader() {
		return mHeader;
	}

	public void setHeader(String header) {
		this.mHeader = header;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTo() {
		return mTo;
	}

	public void setTo(String to) {
		this.mTo = to;
	}

	public Date getLastCheck() {
		return mLastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.mLastCheck = lastCheck;
	}

	public boolean isMail() {
		return mIsMail;
	}

	public void setIsMail(boolean isMail) {
		this.mIsMail = isMail;
	}

	public boolean isLog() {
		return mIsLog;
	}

	public void setIsLog(boolean isLog) {
		this.mIsLog = isLog;
	}

	public boolean isTrap() {
		return mIsTrap;
	}

	public void setIsTrap(boolean isTrap) {
		this.mIsTrap = isTrap;
	}

	public String getLogFile() {
		return mLogFile;
	}

	public void setLogFile(String logFile) {
		this.mLogFile = logFile;
	}

	public String getDatePattern() {
		return mDatePattern;
	}

	public void setDatePattern(String pattern) {
		this.mDatePattern = pattern;
	}

	public String getLayout() {
		return mLayout;
	}

	public void setLayout(String layout) {
		this.mLayout = layout;
	}

	public int getMaxBackupIndex() {
		return mMaxBackupIndex;
	}

	public void setMaxBackupIndex(int logday) {
		this.mMaxBackupIndex = logday;
	}

	public String getMaxFileSize() {
		return mMaxFileSize;
	}

	public void setMaxFileSize(String maxFileSize) {
		this.mMaxFileSize = maxFileSize;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public String getTrapReceiver() {
		return mTrapReceiver;
	}

	public void setTrapReceiver(String trapReceiver) {
		this.mTrapReceiver = trapReceiver;
	}

	public String getTrapOID() {
		return mTrapOID;
	}

	public void setTrapOID(String oid) {
		this.mTrapOID = oid;
	}

	public boolean isPolling() {
		return mIsPolling;
	}

	public void setIsPolling(boolean isPolling) {
		this.mIsPolling = isPolling;
	}

	public int getPollingInterval() {
		return mPollingInterval;
	}

	public void setPollingInterval(int pollinginterval) {
		this.mPollingInterval = pollinginterval;
	}

	public String getEncryption() {
		return mEncryption;
	}

	public void setEncryption(String encryption) {
		this.mEncryption = encryption;
	}

	public boolean isTray() {
		return mIsTray;
	}

	public void setIsTray(boolean isTray) {
		this.mIsTray = isTray;
	}

	/**
	 * The path is relative, so it resolves against the process working directory. An IOException
	 * from opening or parsing the file propagates and no instance is returned.
	 */
	public static PollingInfo loadProperty() throws IOException {

		Properties p = new Properties();
		FileInputStream is = null;

		try {
			is = new FileInputStream(DEFAULT_MAIL_CONFIG);
			p.load(is);
		} finally {
			// Closing in finally releases the stream even when load fails; the parsing below only
			// runs after a successful load.
			Cleaner.close(is);
		}

		// A missing key leaves the matching string null.
		String smtp = (String) p.get("smtp");
		String from = (String) p.get("from");
		String username = (String) p.get("username");
		String password = (String) p.get("password");
		
		String to = (String) p.get("to");
		// Boolean.parseBoolean returns true only for the text true in any letter case. So
		// polling=TRUE enables polling, while polling=on, polling=1 or a missing key disables it.
		boolean isPolling = Boolean.parseBoolean((String)p.get("polling"));
		boolean isLog = Boolean.parseBoolean((String)p.get("log"));
		boolean isMail = Boolean.parseBoolean((String)p.get("mail"));
		boolean isTrap = Boolean.parseBoolean((String)p.get("trap"));
		boolean isTray = Boolean.parseBoolean((String)p.get("tray"));
		boolean isAuthentic = Boolean.parseBoolean((String)p.get("authentic"));
		String logFile = (String)p.get("logfile");
		// Defaults kept when the numeric keys below give no value: port 25, maxBackupIndex 5,
		// pollingInterval 0.
		int port = 25;
		int maxBackupIndex = 5;
		int pollingInterval = 0;
		String maxFileSize = p.getProperty("maxfilesize");
		String datePattern = (String)p.get("datepattern");
		String layout = (String)p.get("layout");
		
		String trapReceiver = (String)p.get("trapreceiver");
		// The trap OID comes from the smHealthNotifications key.
		String trapOID = (String)p.get("smHealthNotifications");
		String encryption = p.getProperty("encryption");

		// Each numeric default is replaced only on a non-null result. For example, port=587 gives
		// 587, while a port key for which getIntegerValue returns null keeps 25.
		Integer port_int = StringUtil.getIntegerValue(p.getProperty("port"));
		if (null != port_int) {
			port = port_int;
		}

		Integer i = StringUtil.getIntegerValue(p.getProperty("maxbackupindex"));
		if (null != i) {
			maxBackupIndex = i;
		}
		
		
		Integer pi = StringUtil.getIntegerValue(p.getProperty("pollinginterval"));
		if (null != pi) {
			pollingInterval = pi;
		}
		
				
		// Body, title and header are passed as null, and lastCheck is the current time, so a
		// freshly loaded object reports the load moment as its last check.
		PollingInfo pr = new PollingInfo(smtp, from, username, password, isAuthentic, 
				null, null, null, to, new Date(), isMail, isLog, isTrap, isTray, logFile, datePattern,
		                layout, maxBackupIndex, maxFileSize, port, trapReceiver, trapOID, isPolling, pollingInterval, encryption);

		return pr;
	}

	/**
	 * Writes one label, tab and value per entry, each entry preceded by a newline, so the text
	 * starts with a line break. The tray flag and encryption are not included, and null fields
	 * print as null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("\n").append("from").append("\t").append(getFrom());
		sb.append("\n").append("smtp").append("\t").append(getSmtpHost());
		sb.append("\n").append("username").append("\t").append(getUsername());
		sb.append("\n").append("password").append("\t").append(getPassword());
		sb.append("\n").append("isAuthentic").append("\t").append(isAuthentic());
		sb.append("\n").append("to").append("\t").append(getTo());
		sb.append("\n").append("lastcheck").append("\t").append(getLastCheck());
		sb.append("\n").append("isMail").append("\t").append(isMail());		
		sb.append("\n").append("isLog").append("\t").append(isLog());
		sb.append("\n").append("isTrap").append("\t").append(isTrap());
		sb.append("\n").append("LogFile").append("\t").append(getLogFile());
		sb.append("\n").append("DatePattern").append("\t").append(getDatePattern());
		sb.append("\n").append("Layout").append("\t").append(getLayout());
		sb.append("\n").append("LogDay").append("\t").append(getMaxBackupIndex());
		sb.append("\n").append("MaxFileSize").append("\t").append(getMaxFileSize());
		sb.append("\n").append("Port").append("\t").append(getPort());
		sb.append("\n").append("TrapReceiver").append("\t").append(getTrapReceiver());
		sb.append("\n").append("TrapOID").append("\t").append(getTrapOID());
		sb.append("\n").append("Body").append("\t").append(getBody());
		sb.append("\n").append("Title").append("\t").append(getTitle());
		sb.append("\n").append("Header").append("\t").append(getHeader());
		sb.append("\n").append("isPolling").append("\t").append(isPolling());
		sb.append("\n").append("PollingInterval").append("\t").append(getPollingInterval());

		return sb.toString();
	}

	/**
	 * NotificationPlugin watches the same literal path, config/polling.properties. This field is
	 * public and not final, so reassigning it moves where later loadProperty calls read, but not
	 * what the watcher observes.
	 */
	public static String DEFAULT_MAIL_CONFIG = "config/polling.properties";
	
}
