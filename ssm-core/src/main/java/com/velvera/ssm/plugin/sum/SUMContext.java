/*
 * Holds every option of one SUM plugin invocation as plain mutable fields with getters and
 * setters. The CommandLine constructor maps each short option name onto its field and decodes the
 * encoded password forms through EncryptorUtil. The static clone builds a new instance by copying
 * each property through the setters. Single-BMC runs use the address, id and password fields,
 * while multi-BMC runs use the three parallel arrays; SUMContextChecker decides which of the two
 * modes is valid. The BMC protocol defaults to RMCPPLUS and changes only when a recognized name is
 * supplied.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;

/*
	This class stores the information from the plugin invocation.
*/

public class SUMContext
{
	private String mBMCAddress;
	private String mBMCId;
	// The BMC password (only for single BMC)
	private String mBMCPwd;
	private String mCommandName;
	private String mInstanceId;
	private String mHostObjectId;
	private String mObserverClasses;
	private String mFile;
	private String mKey;
	private boolean mOverwrite;
	private String mReboot;
	private String mFlashSMBios;
	private String mPreserveMer;
	private String mPreserveNV;
	private String mBackUpImg;
	private String mVSID;
	private String mVSPasswd;
	private String mVSURL;
	/**
	 * Kept as the raw option text; SUMContextChecker accepts it only when it is all digits and a
	 * positive value that fits in an int.
	 */
	private String mTimeout;
	// The file that contains the BMCs
	private String mBMCListFile;
	// The list of BMC ips for multiple BMCs (the order should match with bmcs)
	private String[] mBMCList;
	// The list of BMC users for multiple BMCs (the order should match with bmcs)
	private String[] mBMCIdList;
	// The list of BMC passwords for multiple BMCs (the order should match with bmcs)
	private String[] mBMCPwdList;
	private boolean mCleartpm;
	private String mLock;
	private boolean mProvision;
	private String mOverwriteCfg;
	private String mOverwriteSdr;
	private String mNewjson;
	/**
	 * Raw flag as set by the caller; read it through isShowStatusListMsg, which can override it.
	 */
	private boolean mExecuteAsync;
	/**
	 * Not set by the CommandLine constructor, so it stays null unless a caller assigns it.
	 */
	private String mWorkingDirectory;
	private boolean mDebug;
	private String mAdvancedOptions;

	/**
	 * Used when no -protocol option is given or when its value is not recognized by
	 * BmcProtocol.parse.
	 */
	private BmcProtocol protocol = BmcProtocol.RMCPPLUS;

	/**
	 * Leaves every field null or false and the protocol at RMCPPLUS; used by clone and by callers
	 * that fill the fields through setters.
	 */
	public SUMContext()
	{

	}

	/**
	 * Same as the two-argument constructor with the execute-async flag off.
	 */
	public SUMContext(CommandLine aCl)
	{
		this(aCl, false);
	}

	/**
	 * Each getOptionValue returns null for an absent option, so absent options leave their fields
	 * null, and each hasOption flag becomes false.
	 */
	public SUMContext(CommandLine aCl, boolean aExecuteAsync)
	{
		// The single-BMC address and user; SUMContextChecker rejects a run that sets both -i and
		// -il, or neither.
		setBMCAddress(aCl.getOptionValue("i"));
		setBMCId(aCl.getOptionValue("u"));

		if(aCl.hasOption("p"))
			setBMCPwd(aCl.getOptionValue("p"));

		// Runs after -p, so when both -p and -ep are given the decoded -ep value replaces the
		// plain one.
		if(aCl.hasOption("ep"))
			setBMCPwd(EncryptorUtil.decode(aCl.getOptionValue("ep")));

		// Command name used by SUMCommandFactory to pick the command and by isShowStatusListMsg.
		setCommandName(aCl.getOptionValue("c"));
		setKey(aCl.getOptionValue("k"));
		setFile(aCl.getOptionValue("f"));
		// The -ow, -ct, -pv and -d options are flags: only their presence is recorded.
		setOverwrite(aCl.hasOption("ow"));
		setReboot(aCl.getOptionValue("r"));
		setFlashSMBios(aCl.getOptionValue("fs"));
		setPreserveMer(aCl.getOptionValue("pm"));
		setPreserveNV(aCl.getOptionValue("pn"));
		setBackUpImg(aCl.getOptionValue("ba"));
		setObserverClasses(aCl.getOptionValue("j"));
		setInstanceId(aCl.getOptionValue("iid"));
		setHostObjectId(aCl.getOptionValue("o"));
		setVSURL(aCl.getOptionValue("iu"));
		setVSID(aCl.getOptionValue("id"));
		setVSPasswd(aCl.getOptionValue("pw"));
		setTimeout(aCl.getOptionValue("t"));
		// String.split drops trailing empty strings, so "a,b," yields two entries, while "a,,b"
		// keeps an empty middle entry.
		if(aCl.hasOption("il"))
			setBMCList(aCl.getOptionValue("il").split(","));
		
		if(aCl.hasOption("ul"))
			setBMCIDList(aCl.getOptionValue("ul").split(","));

		if(aCl.hasOption("pl"))
			setBMCPasswdList(aCl.getOptionValue("pl").split(","));

		// Decodes each comma-separated entry separately and, like -ep, overrides a -pl list given
		// in the same call; "x,y" becomes a two-element array of decoded values.
		if(aCl.hasOption("epl"))
			setBMCPasswdList(Stream
			.of(aCl.getOptionValue("epl").split(","))
			.map(ep -> EncryptorUtil.decode(ep))
			.collect(Collectors.toList())
			.toArray(new String[0]));

		setCleartpm(aCl.hasOption("ct"));
		setLock(aCl.getOptionValue("l"));
		setProvision(aCl.hasOption("pv"));
		setOverwriteCfg(aCl.getOptionValue("owcfg"));
		setOverwriteSdr(aCl.getOptionValue("owsdr"));
		setNewjson(aCl.getOptionValue("nj"));
		// Taken from the constructor argument rather than from any option.
		setExecuteAsync(aExecuteAsync);
		setDebug(aCl.hasOption("d"));

		if(aCl.hasOption("ad"))
			setAdvancedOptions(aCl.getOptionValue("ad"));
		
		// Guarded so that an absent option keeps the RMCPPLUS default instead of reaching
		// setBmcProtocol.
		if(aCl.hasOption("protocol"))
			setBmcProtocol(aCl.getOptionValue("protocol"));

		// These seven values are stored as given, null when the option is absent, with no checks
		// in this class.
		setResetBootOption(aCl.getOptionValue("rb"));
		setEraseSecureBootKey(aCl.getOptionValue("ebk"));
		setClearPassword(aCl.getOptionValue("cpw"));
		setEraseOAKey(aCl.getOptionValue("eok"));
		setPreserveBiosConfig(aCl.getOptionValue("pbc"));
		setStagedUpdate(aCl.getOptionValue("sud"));
		setPostComplete(aCl.getOptionValue("pc"));
	}

	/**
	 * Copies field by field through the setters, so the string and boolean values match but the
	 * three BMC arrays are shared with the source, not duplicated. The execute-async flag is taken
	 * from isShowStatusListMsg, so cloning a system-info command context stores true even if the
	 * source flag was false.
	 */
	public static SUMContext clone(SUMContext aSUMContext)
	{
		SUMContext newSUMContext = new SUMContext();
		newSUMContext.setBMCAddress(aSUMContext.getBMCAddress());
		newSUMContext.setBMCId(aSUMContext.getBMCId());
		newSUMContext.setBMCPwd(aSUMContext.getBMCPwd());
		newSUMContext.setCommandName(aSUMContext.getCommandName());
		newSUMContext.setInstanceId(aSUMContext.getInstanceId());
		newSUMContext.setHostObjectId(aSUMContext.getHostObjectId());
		newSUMContext.setObserverClasses(aSUMContext.getObserverClasses());
		newSUMContext.setFile(aSUMContext.getFile());
		newSUMContext.setKey(aSUMContext.getKey());
		newSUMContext.setOverwrite(aSUMContext.getOverwrite());
		newSUMContext.setReboot(aSUMContext.getReboot());
		newSUMContext.setFlashSMBios(aSUMContext.getFlashSMBios());
		newSUMContext.setPreserveMer(aSUMContext.getPreserveMer());
		newSUMContext.setBackUpImg(aSUMContext.getBackUpImg());
		newSUMContext.setPreserveNV(aSUMContext.getPreserveNV());
		newSUMContext.setVSID(aSUMContext.getVSID());
		newSUMContext.setVSPasswd(aSUMContext.getVSPasswd());
		newSUMContext.setVSURL(aSUMContext.getVSURL());
		newSUMContext.setTimeout(aSUMContext.getTimeout());
		newSUMContext.setBMCListFile(aSUMContext.getBMCListFile());
		newSUMContext.setBMCList(aSUMContext.getBMCList());
		newSUMContext.setBMCIDList(aSUMContext.getBMCIDList());
		newSUMContext.setBMCPasswdList(aSUMContext.getBMCPasswdList());
		newSUMContext.setCleartpm(aSUMContext.getCleartpm());
		newSUMContext.setLock(aSUMContext.getLock());
		newSUMContext.setProvision(aSUMContext.getProvision());
		newSUMContext.setOverwriteCfg(aSUMContext.getOverwriteCfg());
		newSUMContext.setOverwriteSdr(aSUMContext.getOverwriteSdr());
		newSUMContext.setNewjson(aSUMContext.getNewjson());
		newSUMContext.setWorkingDirectory(aSUMContext.getWorkingDirectory());
		newSUMContext.setExecuteAsync(aSUMContext.isShowStatusListMsg());
		newSUMContext.setDebug(aSUMContext.isDebug());
		newSUMContext.setAdvancedOptions(aSUMContext.getAdvancedOptions());
		// Passes the protocol by name; the clone gets the same protocol only when
		// BmcProtocol.parse recognizes that name, otherwise it keeps RMCPPLUS.
		newSUMContext.setBmcProtocol(aSUMContext.getBmcProtocol().getName());

		newSUMContext.setResetBootOption(aSUMContext.getResetBootOption());
		newSUMContext.setEraseSecureBootKey(aSUMContext.getEraseSecureBootKey());
		newSUMContext.setClearPassword(aSUMContext.getClearPassword());
		newSUMContext.setEraseOAKey(aSUMContext.getEraseOAKey());
		newSUMContext.setPreserveBiosConfig(aSUMContext.getPreserveBiosConfig());
		newSUMContext.setStagedUpdate(aSUMContext.getStagedUpdate());
		newSUMContext.setPostComplete(aSUMContext.getPostComplete());

		return newSUMContext;
	}

	public String getBMCAddress()
	{
		return mBMCAddress;
	}

	public void setBMCAddress(String aBMCAddress)
	{
		this.mBMCAddress = aBMCAddress;
	}

	public String getBMCId()
	{
		return mBMCId;
	}

	public void setBMCId(String aBMCId)
	{
		this.mBMCId = aBMCId;
	}

	/**
	 * Holds the plain or decoded password, whichever option set it last in the constructor.
	 */
	public String getBMCPwd()
	{
		return mBMCPwd;
	}

	public void setBMCPwd(String aBMCPwd)
	{
		this.mBMCPwd = aBMCPwd;
	}

	public String getCommandName()
	{
		return mCommandName;
	}

	public void setCommandName(String aCommandName)
	{
		this.mCommandName = aCommandName;
	}

	public String getInstanceId()
	{
		return mInstanceId;
	}

	public void setInstanceId(String aInstanceId)
	{
		this.mInstanceId = aInstanceId;
	}

	public String getHostObjectId()
	{
		return mHostObjectId;
	}

	public void setHostObjectId(String aHostObjectId)
	{
		this.mHostObjectId = aHostObjectId;
	}

	public String getObserverClasses()
	{
		return mObserverClasses;
	}

	public void setObserverClasses(String aObserverClasses)
	{
		this.mObserverClasses = aObserverClasses;
	}

	public String getFile()
	{
		return this.mFile;
	}

	public void setFile(String file)
	{
		this.mFile = file;
	}

	public String getKey()
	{
		return this.mKey;
	}

	public void setKey(String key)
	{
		this.mKey = key;
	}

	public boolean getOverwrite()
	{
		return this.mOverwrite;
	}

	public void setOverwrite(boolean aOverwrite)
	{
		this.mOverwrite = aOverwrite;
	}

	public String getReboot()
	{
		return this.mReboot;
	}

	public void setReboot(String aReboot)
	{
		this.mReboot = aReboot;
	}

	public String getFlashSMBios()
	{
		return this.mFlashSMBios;
	}

	public void setFlashSMBios(String aFlashSMBios)
	{
		this.mFlashSMBios = aFlashSMBios;
	}

	public String getPreserveMer()
	{
		return this.mPreserveMer;
	}

	public void setPreserveMer(String aPreserveMer)
	{
		this.mPreserveMer = aPreserveMer;
	}

	public String getPreserveNV()
	{
		return this.mPreserveNV;
	}

	public void setPreserveNV(String aPreserveNV)
	{
		this.mPreserveNV = aPreserveNV;
	}

	public String getBackUpImg()
	{
		return this.mBackUpImg;
	}

	public void setBackUpImg(String backup)
	{
		this.mBackUpImg = backup;
	}

	public String getVSID()
	{
		return this.mVSID;
	}

	public void setVSID(String aVSID)
	{
		this.mVSID = aVSID;
	}

	public String getVSPasswd()
	{
		return this.mVSPasswd;
	}

	public void setVSPasswd(String aVSPasswd)
	{
		this.mVSPasswd = aVSPasswd;
	}

	public String getVSURL()
	{
		return this.mVSURL;
	}

	public void setVSURL(String aVSURL)
	{
		this.mVSURL = aVSURL;
	}

	public String getTimeout()
	{
		return this.mTimeout;
	}

	public void setTimeout(String aTimeout)
	{
		this.mTimeout = aTimeout;
	}

	public void setBMCListFile(String aFile)
	{
		this.mBMCListFile = aFile;
	}

	public String getBMCListFile() 
	{
		return this.mBMCListFile;
	}

	/**
	 * Stores the caller's array itself; later changes to that array show through this context.
	 */
	public void setBMCList(String[] ipList)
	{
		this.mBMCList = ipList;
	}

	public String[] getBMCList() 
	{
		return this.mBMCList;
	}

	public void setBMCIDList(String[] idList)
	{
		this.mBMCIdList = idList;
	}

	public String[] getBMCIDList() 
	{
		return this.mBMCIdList;
	}

	public void setBMCPasswdList(String[] passwdList)
	{
		this.mBMCPwdList = passwdList;
	}

	public String[] getBMCPasswdList() 
	{
		return this.mBMCPwdList;
	}

	public boolean getCleartpm()
	{
		return this.mCleartpm;
	}

	public void setCleartpm(boolean aCleartpm)
	{
		this.mCleartpm = aCleartpm;
	}

	public String getLock()
	{
		return this.mLock;
	}

	public void setLock(String aLock)
	{
		this.mLock = aLock;
	}

	public boolean getProvision()
	{
		return this.mProvision;
	}

	public void setProvision(boolean provision)
	{
		this.mProvision = provision;
	}

	public String getOverwriteCfg()
	{
		return this.mOverwriteCfg;
	}

	public void setOverwriteCfg(String aOverwriteCfg)
	{
		this.mOverwriteCfg = aOverwriteCfg;
	}

	public String getOverwriteSdr()
	{
		return this.mOverwriteSdr;
	}

	public void setOverwriteSdr(String aOverwriteSdr)
	{
		this.mOverwriteSdr = aOverwriteSdr;
	}

	public String getNewjson()
	{
		return this.mNewjson;
	}

	public void setNewjson(String aNewjson)
	{
		this.mNewjson = aNewjson;
	}

	public void setWorkingDirectory(String aDir)
	{
		mWorkingDirectory = aDir;
	}

	public String getWorkingDirectory()
	{
		return mWorkingDirectory;
	}

	/**
	 * Returns true for any of the three get-system-info commands regardless of the stored flag;
	 * for every other command, including a null one, it returns the execute-async flag.
	 */
	public boolean isShowStatusListMsg()
	{
		if(isCommandMatched())
		{
			return true;
		}

		return this.mExecuteAsync;
	}

	/**
	 * The system info commands always show the status list message.
	 */
	private boolean isCommandMatched(){
		// An unset command name matches none of them.
		String[] commandNames = {SUMCommandEnum.GET_SYSTEM_INFO_BYRMCP.getName(), SUMCommandEnum.GET_SYSTEM_INFO_BYSUM.getName(), SUMCommandEnum.GET_SYSTEM_INFO_BYREDFISH.getName()};
		// Compares with equals against each command's getName, so matching is exact and
		// case-sensitive.
		return Arrays.stream(commandNames).anyMatch(cmd -> cmd.equals(getCommandName()));
	}

	public void setExecuteAsync(boolean aExecuteAsync)
	{
		this.mExecuteAsync = aExecuteAsync;
	}

	public boolean isDebug()
	{
		return mDebug;
	}

	public void setDebug(boolean aDebug)
	{
		this.mDebug = aDebug;
	}

	public String getAdvancedOptions()
	{
		return mAdvancedOptions;
	}

	public void setAdvancedOptions(String aAdvancedOptions)
	{
		this.mAdvancedOptions = aAdvancedOptions;
	}

	public BmcProtocol getBmcProtocol() {
		return protocol;
	}

	/**
	 * Parses twice and assigns only on a non-null result, so an unrecognized name leaves the
	 * current protocol, which is RMCPPLUS unless set before, unchanged.
	 */
	public void setBmcProtocol(String protocolStr) {
		if(BmcProtocol.parse(protocolStr) != null)
		{
			protocol = BmcProtocol.parse(protocolStr);
		}
	}
	
	/**
	 * Declared next to its accessors; like the six fields below, it holds the raw option text and
	 * is null when the option is absent.
	 */
	private String resetBootOption;
	public String getResetBootOption()
	{
		return this.resetBootOption;
	}
	
	public void setResetBootOption(String resetBootOption)
	{
		this.resetBootOption = resetBootOption;
	}

	private String eraseSecureBootKey;
	public String getEraseSecureBootKey()
	{
		return this.eraseSecureBootKey;
	}
	
	public void setEraseSecureBootKey(String eraseSecureBootKey)
	{
		this.eraseSecureBootKey = eraseSecureBootKey;
	}

	private String clearPassword;
	public String getClearPassword()
	{
		return this.clearPassword;
	}
	
	public void setClearPassword(String clearPassword)
	{
		this.clearPassword = clearPassword;
	}

	private String eraseOAKey;
	public String getEraseOAKey()
	{
		return this.eraseOAKey;
	}
	
	public void setEraseOAKey(String eraseOAKey)
	{
		this.eraseOAKey = eraseOAKey;
	}

	private String preserveBiosConfig;
	public String getPreserveBiosConfig()
	{
		return this.preserveBiosConfig;
	}
	
	public void setPreserveBiosConfig(String preserveBiosConfig)
	{
		this.preserveBiosConfig = preserveBiosConfig;
	}

	private String stagedUpdate;
	public String getStagedUpdate()
	{
		return this.stagedUpdate;
	}
	
	public void setStagedUpdate(String stagedUpdate)
	{
		this.stagedUpdate = stagedUpdate;
	}

	private String postComplete;
	public String getPostComplete()
	{
		return this.postComplete;
	}
	
	public void setPostComplete(String postComplete)
	{
		this.postComplete = postComplete;
	}
}
