/*
 * Holds the notification and polling settings (mail, log file, tray, syslog and SNMP trap options)
 * as one mutable bean. It can be filled through the long positional constructor, through setters,
 * or by the static loadProperty, which reads config/polling.properties. loadProperty parses the
 * file, falls back to defaults for missing or unparsable numbers, and maps the trap protocol and
 * version strings to enum and int values. It then builds the instance and sets the destination
 * body type last. Body, title and header get values only through setters, and toString dumps most
 * fields as label/value lines.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.agent.SNMPTrapVersionEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tool.sendtrap.AuthProtocolEnum;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * No field is final or synchronized, so an instance shared between threads needs outside
 * coordination around its setters.
 */
public class PollingInfo {

    /**
     * These four are public and not final, so any class can reassign them at runtime and every
     * later reader sees the new string.
     */
    public static String POLLING_MONITOR_ITEM = "Polling_Monitor_Items";
    public static String POLLING_MEMORY_ITEM = "Polling_Memory_Items";
    public static String POLLING_STORAGE_ITEM = "Polling_Storage_Items";
    public static String POLLING_RAID_ITEM = "Polling_Raid_Items";

    private String mSmtpHost = null;
    private String mFrom = null;
    private String mUsername = null;
    private String mPassword = null;
    /**
     * Flag fields start as true, so an instance built with the no-arg constructor has every
     * channel enabled. loadProperty instead derives each flag from the file, where a missing key
     * yields false.
     */
    private boolean mIsAuthentic = true;
    /**
     * loadProperty passes null for body, title and header, so these three stay null until a setter
     * fills them.
     */
    private String mBody = null;
    private String mHeader = null;
    private String mTitle = null;
    private String mTo = null;
    /**
     * loadProperty stamps this with the moment the file was read, not with any value from the
     * file.
     */
    private Date mLastCheck = null;
    private boolean mIsMail = true;
    private boolean mIsLog = true;
    private boolean mIsTray = true;
    private boolean mIsTrap = true;

    private String mLogFile = null;
    private String mDatePattern = null;
    private String mLayout = null;
    /**
     * Filled from the "maxbackupindex" key. loadProperty defaults it to 5 when the key is absent
     * or yields no integer, and toString prints it under the label LogDay.
     */
    private int mMaxBackupIndex;
    private String mMaxFileSize = null;
    /**
     * Filled from the "port" key, with loadProperty falling back to 25 when no integer comes back.
     */
    private int mPort;
    private boolean mIsPolling = true;

    private String mTrapReceiver = null;
    /**
     * Read from the key "smHealthNotifications", not from a key named after this field.
     */
    private String mTrapOID = null;

    /**
     * loadProperty leaves this at 0 unless "pollinginterval" yields an integer.
     */
    private int mPollingInterval;

    private String mEncryption = null;

    /**
     * Stays null after loadProperty unless the file contains a "dest_body_type" key.
     */
    private String mDestBodyType = null;

    private boolean mIsSyslog=true;
    
    /**
     * loadProperty sets only 1 or 3 here. The no-arg constructor leaves it at 0 until
     * setTrapVersion is called.
     */
    private int mTrapVersion;
    private String 				mTrapUser 				= null;
    /**
     * Both protocol fields are null when their keys are missing or blank in the file, and toString
     * prints them as empty text in that case.
     */
    private AuthProtocolEnum	mTrapAuthProtocol 		= null;
	private PrivProtocolEnum	mTrapPrivProtocol 		= null;
	private String				mTrapAuthPwd 			= null;
	private String				mTrapPrivPwd 			= null;
	private String              mEngineID 				= null;
	
    public String getDestBodyType() {
        return mDestBodyType;
    }

    public void setDestBodyType(String mDestBodyType) {
        this.mDestBodyType = mDestBodyType;
    }

    /**
     * Leaves strings and enums null, ints 0 and every flag true. Callers are expected to fill the
     * rest through setters.
     */
    public PollingInfo() {
    }

    /**
     * Arguments are purely positional, and several neighbours share a type. For example, body,
     * title, header is not the field order body, header, title, and isTrap comes before isTray.
     * Swapping two same-typed arguments compiles without error and silently stores values in the
     * wrong fields.
     */
    public PollingInfo(String smtpHost,
                       String from,
                       String username,
                       String password,
                       boolean isAuthentic,
                       String body,
                       String title,
                       String header,
                       String to,
                       Date lastCheck,
                       boolean isMail,
                       boolean isLog,
                       boolean isTrap,
                       boolean isTray,
                       boolean isSyslog,
                       String logFile,
                       String datePattern,
                       String layout,
                       int maxBackupIndex,
                       String maxFileSize,
                       int port,
                       String trapReceiver,
                       String trapOID,
                       boolean isPolling,
                       int pollingInterval,
                       String encryption, 
                       int trapVersion, 
                       String trapUser, 
                       AuthProtocolEnum trapAuthProtocol,
                       PrivProtocolEnum trapPrivProtocol, 
                       String trapAuthPwd, 
                       String trapPrivPwd,
                       String engineID){
        mSmtpHost = smtpHost;
        mFrom = from;
        mUsername = username;
        mPassword = password;
        mIsAuthentic = isAuthentic;
        mBody = body;
        mTitle = title;
        mHeader = header;
        mTo = to;
        // The Date reference is stored as given, so later changes to that Date object show through
        // getLastCheck.
        mLastCheck = lastCheck;
        mIsMail = isMail;
        mIsLog = isLog;

        mIsTray = isTray;
        mIsSyslog = isSyslog;
        mLogFile = logFile;
        mIsTrap = isTrap;
        mDatePattern = datePattern;
        mLayout = layout;
        mMaxBackupIndex = maxBackupIndex;
        mMaxFileSize = maxFileSize;
        mPort = port;
        mTrapReceiver = trapReceiver;
        mTrapOID = trapOID;

        mIsPolling = isPolling;

        mPollingInterval = pollingInterval;
        mEncryption = encryption;
        mTrapVersion = trapVersion;
    	mTrapUser = trapUser;
    	mTrapAuthProtocol = trapAuthProtocol;
		mTrapPrivProtocol = trapPrivProtocol;
		mTrapPrivPwd = trapPrivPwd;
		mTrapAuthPwd = trapAuthPwd;
		mEngineID = engineID;
    }

    public String getSmtpHost() {
        return mSmtpHost;
    }

    public void setSmtpHost(String mSmtpHost) {
        this.mSmtpHost = mSmtpHost;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public boolean isAuthentic() {
        return mIsAuthentic;
    }

    public void setIsAuthentic(boolean mIsAuthentic) {
        this.mIsAuthentic = mIsAuthentic;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String mTo) {
        this.mTo = mTo;
    }

    public Date getLastCheck() {
        return mLastCheck;
    }

    public void setLastCheck(Date mLastCheck) {
        this.mLastCheck = mLastCheck;
    }

    public boolean isMail() {
        return mIsMail;
    }

    public void setIsMail(boolean mIsMail) {
        this.mIsMail = mIsMail;
    }

    public boolean isLog() {
        return mIsLog;
    }

    public void setIsLog(boolean mIsLog) {
        this.mIsLog = mIsLog;
    }

    public boolean isTrap() {
        return mIsTrap;
    }

    public void setIsTrap(boolean mIsTrap) {
        this.mIsTrap = mIsTrap;
    }

    public String getLogFile() {
        return mLogFile;
    }

    public void setLogFile(String mLogFile) {
        this.mLogFile = mLogFile;
    }

    public String getDatePattern() {
        return mDatePattern;
    }

    public void setDatePattern(String mDatePattern) {
        this.mDatePattern = mDatePattern;
    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String mLayout) {
        this.mLayout = mLayout;
    }

    public int getMaxBackupIndex() {
        return mMaxBackupIndex;
    }

    public void setMaxBackupIndex(int mMaxBackupIndex) {
        this.mMaxBackupIndex = mMaxBackupIndex;
    }

    public String getMaxFileSize() {
        return mMaxFileSize;
    }

    public void setMaxFileSize(String mMaxFileSize) {
        this.mMaxFileSize = mMaxFileSize;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public String getTrapReceiver() {
        return mTrapReceiver;
    }

    public void setTrapReceiver(String mTrapReceiver) {
        this.mTrapReceiver = mTrapReceiver;
    }

    public String getTrapOID() {
        return mTrapOID;
    }

    public void setTrapOID(String mTrapOID) {
        this.mTrapOID = mTrapOID;
    }

    public boolean isPolling() {
        return mIsPolling;
    }

    public void setIsPolling(boolean mIsPolling) {
        this.mIsPolling = mIsPolling;
    }

    public int getPollingInterval() {
        return mPollingInterval;
    }

    public void setPollingInterval(int mPollingInterval) {
        this.mPollingInterval = mPollingInterval;
    }

    public String getEncryption() {
        return mEncryption;
    }

    public void setEncryption(String mEncryption) {
        this.mEncryption = mEncryption;
    }

    public boolean isTray() {
        return mIsTray;
    }

    public void setIsTray(boolean mIsTray) {
        this.mIsTray = mIsTray;
    }

    public boolean isSyslog() {
        return mIsSyslog;
    }

    public void setIsSyslog(boolean mIsSyslog) {
        this.mIsSyslog = mIsSyslog;
    }
    
    public int 					getTrapVersion() 			{ return mTrapVersion; 		}
	public void 				setTrapVersion(int version)	{ mTrapVersion = version; 	}
	
	public String 				getTrapUser() 							{ return mTrapUser; 					}
	public void 				setTrapUser(String user)				{ mTrapUser = user; 					}
	public AuthProtocolEnum 	getTrapAuthProtocol()					{ return mTrapAuthProtocol;				}
	public void 				setTrapAuthProtocol(AuthProtocolEnum authProtocol)	{ mTrapAuthProtocol = authProtocol;	}
	public PrivProtocolEnum 	getTrapPrivProtocol()					{ return mTrapPrivProtocol;				}
	public void 				setTrapPrivProtocol(PrivProtocolEnum privProtocol)	{ mTrapPrivProtocol = privProtocol;	}
	public String 				getTrapAuthPwd()						{ return mTrapAuthPwd;					}
	public void 				setTrapAuthPwd(String authPwd)			{ mTrapAuthPwd = authPwd; 				}
	public String 				getTrapPrivPwd()						{ return mTrapPrivPwd;					}
    public void 				setTrapPrivPwd(String privPwd)			{ mTrapPrivPwd = privPwd;				}
    
    /**
     * Named for the trap engine ID but backed by mEngineID, which loadProperty fills from the
     * "trapengineid" key.
     */
    public String               getTrapEngineID()               { return mEngineID;     }
    public void                 setTrapEngineID(String engineID){ mEngineID = engineID; }

 	/**
 	 * A relative path, so FileInputStream resolves it against the JVM's working directory. Being
 	 * public and non-final, it can be repointed before loadProperty runs.
 	 */
 	public static String DEFAULT_MAIL_CONFIG 		= "config/polling.properties";

    /**
     * Reads the whole file before parsing anything. If opening or loading fails, the IOException
     * propagates and no instance is built. Keys that are absent become null strings, false flags
     * or the numeric defaults below.
     */
    public static PollingInfo loadProperty () throws IOException {
        Properties properties = new Properties();
        FileInputStream propertyFile = null;
        try{
            // Throws FileNotFoundException, a subclass of IOException, when the file does not
            // exist at the resolved path.
            propertyFile = new FileInputStream(DEFAULT_MAIL_CONFIG);
            properties.load(propertyFile);
        }
        finally {
            // Runs whether or not load succeeded, so the stream is handed to Cleaner.close on both
            // the normal and the exception path.
            Cleaner.close(propertyFile);
        }

        // get returns Object. Entries produced by Properties.load are strings, so the cast holds,
        // and a missing key gives null.
        String smtpHost = (String)properties.get("smtp");
        String from = (String)properties.get("from");
        String username = (String)properties.get("username");
        String password = (String)properties.get("password");
        String to = (String)properties.get("to");

        // parseBoolean returns true only for "true" in any letter case. For example, "TRUE" gives
        // true, while "yes", "1" or a missing key give false.
        boolean isPolling = Boolean.parseBoolean((String)properties.get("polling"));
        boolean isLog = Boolean.parseBoolean((String)properties.get("log"));
        boolean isMail = Boolean.parseBoolean((String)properties.get("mail"));
        boolean isTrap = Boolean.parseBoolean((String)properties.get("trap"));
        boolean isTary = Boolean.parseBoolean((String)properties.get("tray"));
        boolean isSyslog = Boolean.parseBoolean((String)properties.get("syslog"));
        boolean isAuthentic = Boolean.parseBoolean((String)properties.get("authentic"));
        String logFile = (String)properties.get("logfile");

        // Fallbacks used when the matching key is missing or StringUtil.getIntegerValue returns
        // null: port 25, backup index 5 and polling interval 0.
        int port = 25;
        int logDay = 5;
        int pollingInterval = 0;
        // No defaults Properties was passed to the constructor, so getProperty and the cast get
        // calls above return the same value here.
        String maxFileSize = properties.getProperty("maxfilesize");
        String datePattern = (String)properties.get("datepattern");
        String layout = (String)properties.get("layout");
        String trapReceiver = (String)properties.get("trapreceiver");
        String trapOID = (String)properties.get("smHealthNotifications");
        String encryption = properties.getProperty("encryption");
        // Starts at 1 and only the v3 check below can change it.
        int trapVersion = 1;
		AuthProtocolEnum trapAuthProtocol = null;
		PrivProtocolEnum trapPrivProtocol = null;
		
		String trapUser = properties.getProperty("trapuser");
		String trapAuthProtocolStr = properties.getProperty("authprotocol");
		String trapPrivProtocolStr = properties.getProperty("privprotocol");
		
		String trapAuthPassword = properties.getProperty("authpassword");
		String trapPrivPassword = properties.getProperty("privpassword");
		String trapEngineID 	= properties.getProperty("trapengineid");
		
		// The protocol lookup is skipped for null or whitespace-only strings, leaving the enum
		// null. The trim is used only for this test, so the untrimmed text is what reaches
		// AuthProtocolEnum.get.
		if(null != trapAuthProtocolStr && !trapAuthProtocolStr.trim().isEmpty()){
			trapAuthProtocol = AuthProtocolEnum.get(trapAuthProtocolStr);
		}
		
		// Same rule as the auth protocol: a blank or missing "privprotocol" leaves the enum null,
		// and the untrimmed string is what gets passed on.
		if(null != trapPrivProtocolStr && !trapPrivProtocolStr.trim().isEmpty()){
			trapPrivProtocol = PrivProtocolEnum.get(trapPrivProtocolStr);
		}
		
		String trapVersionStr = properties.getProperty("trapversion");
		
		// Uses an exact, case-sensitive equals against the v3 enum's toString. Any other text, or
		// a missing key, keeps version 1, so only that one spelling selects 3.
		if(null != trapVersionStr && trapVersionStr.equals( SNMPTrapVersionEnum.v3.toString() ) ){
			trapVersion = 3;
		}
        
        // A null result keeps the default of 25. For example, a port of 162 replaces it, while a
        // missing key leaves 25.
        Integer tempPort = StringUtil.getIntegerValue(properties.getProperty("port"));
        if (null != tempPort) {
            port = tempPort;
        }
        // The local is named logDay but ends up in the maxBackupIndex slot of the constructor.
        Integer tempLogDay = StringUtil.getIntegerValue(properties.getProperty("maxbackupindex"));
        if (null != tempLogDay) {
            logDay = tempLogDay;
        }

        Integer tempPollingInterval =StringUtil.getIntegerValue(properties.getProperty("pollinginterval"));
        if (null != tempPollingInterval) {
            pollingInterval = tempPollingInterval;
        }

        // Argument order must track the constructor exactly. Null goes in for body, title and
        // header, and the current time for the last-check date.
        PollingInfo info = new PollingInfo(smtpHost,
                                                  from,
                                                  username,
                                                  password,
                                                  isAuthentic,
                                                  null,
                                                  null,
                                                  null,
                                                  to,
                                                  new Date(),
                                                  isMail,
                                                  isLog,
                                                  isTrap,
                                                  isTary,
                                                  isSyslog,
                                                  logFile,
                                                  datePattern,
                                                  layout,
                                                  logDay,
                                                  maxFileSize,
                                                  port,
                                                  trapReceiver,
                                                  trapOID,
                                                  isPolling,
                                                  pollingInterval,
                                                  encryption,
                                                  trapVersion,
									         	  trapUser,
								            	  trapAuthProtocol,
								            	  trapPrivProtocol,
								            	  trapAuthPassword,
								            	  trapPrivPassword,
								            	  trapEngineID );


        // The constructor has no parameter for this value, so it is applied after construction.
        // When the key is absent, the field keeps its null default.
        String test = properties.getProperty("dest_body_type");
        if(test != null){
            info.setDestBodyType(test);
        }

        return info;
    }

    @Override
    public String toString() {
        // Each entry is written as a newline, a label, a tab and the value, so the output begins
        // with a blank line. StringBuilder writes null strings as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("\n").append("from").append("\t").append(getFrom()).
                append("\n").append("smtp").append("\t").append(getSmtpHost()).
                append("\n").append("username").append("\t").append(getUsername()).
                append("\n").append("password").append("\t").append(getPassword()).
                append("\n").append("isAuthentic").append("\t").append(isAuthentic()).
                append("\n").append("to").append("\t").append(getTo()).
                append("\n").append("lastcheck").append("\t").append(getLastCheck()).
                append("\n").append("isMail").append("\t").append(isMail()).
                append("\n").append("isLog").append("\t").append(isLog()).
                append("\n").append("isTrap").append("\t").append(isTrap()).
                append("\n").append("isTray").append("\t").append(isTray()).
                append("\n").append("isSyslog").append("\t").append(isSyslog()).
                append("\n").append("LogFile").append("\t").append(getLogFile()).
                append("\n").append("DatePattern").append("\t").append(getDatePattern()).
                append("\n").append("Layout").append("\t").append(getLayout()).
                append("\n").append("LogDay").append("\t").append(getMaxBackupIndex()).
                append("\n").append("MaxFileSize").append("\t").append((getMaxFileSize())).
                append("\n").append("Port").append("\t").append(getPort()).
                append("\n").append("TrapReceiver").append("\t").append(getTrapReceiver()).
                append("\n").append("TrapOID").append("\t").append(getTrapOID()).
                append("\n").append("Body").append("\t").append(getBody()).
                append("\n").append("Title").append("\t").append(getTitle()).
                append("\n").append("Header").append("\t").append(getHeader()).
                append("\n").append("isPolling").append("\t").append(isPolling());

		// The trap settings are appended as separate statements after the chained block. Polling
		// interval, encryption and destination body type are not printed anywhere in this method.
		builder.append("\n").append("TrapVersion").append("\t").append(getTrapVersion());
		
		builder.append("\n").append("TrapUser").append("\t").append(getTrapUser());
		
		// A null protocol is printed as empty text rather than "null", unlike the null string
		// fields above.
		if(null != getTrapAuthProtocol()){
			builder.append("\n").append("TrapAuthProtocol").append("\t").append(getTrapAuthProtocol().toString());
		} else {
			builder.append("\n").append("TrapAuthProtocol").append("\t").append("");
		}
		
		if(null != getTrapPrivProtocol()){
			builder.append("\n").append("TrapPrivProtocol").append("\t").append(getTrapPrivProtocol().toString());
		} else {
			builder.append("\n").append("TrapPrivProtocol").append("\t").append("");
		}
		
		// Passwords and the engine ID go through the same append path, so null values appear as
		// "null" here.
		builder.append("\n").append("TrapAuthPwd").append("\t").append(getTrapAuthPwd());
		builder.append("\n").append("TrapPrivPwd").append("\t").append(getTrapPrivPwd());
		builder.append("\n").append("TrapEngineID").append("\t").append(getTrapEngineID());

		return builder.toString();
    }

}
