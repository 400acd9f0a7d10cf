/*
 * ContextObject carries the settings for one BMC operation: the target BMC address and login, the
 * command name, the raw option strings that go with that command, and optional parallel lists for
 * several BMCs. The main constructor fills it from an Apache Commons CLI CommandLine, reading each
 * option by its short name, and clone copies one instance field by field into a new one. Most
 * fields are plain mutable properties with no validation, so anything not given on the command
 * line stays null or false. A few fields (working directory, BMC list file, provision) are never
 * read from the command line and are set only through their setters or by clone.
 */
package com.velvera.ssm.bmc;

import com.velvera.ssm.common.EncryptorUtil;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;

/**
 * ContextObject
 * Gather all kinds of the SUMContext .
 */
public class ContextObject {
    private String mBMCAddress;
    private String mBMCId;
    private String mBMCPwd;
    private String mCommandName;
    private String mInstanceId;
    private String mHostObjectId;
    private String mObserverClasses;
    
    /**
     * Command options kept as the raw option strings; no parsing or range check happens here, so
     * callers must interpret the values themselves.
     */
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
    private String mTimeout;
    
    /**
     * Not filled by the CommandLine constructor; only setBMCListFile and clone assign it.
     */
    private String mBMCListFile;
    /**
     * These three arrays are filled from separate comma-separated options, each split on its own,
     * so their lengths depend only on how many entries each option held.
     */
    private String[] mBMCList;
    private String[] mBMCIdList;
    private String[] mBMCPwdList;
    private boolean mCleartpm;
    private String mLock;
    /**
     * Never read from the command line; it stays false unless setProvision or clone sets it.
     */
    private boolean mProvision;
    private String mOverwriteCfg;
    private String mOverwriteSdr;
    private String mNewjson;
    
    /**
     * Read back only through isShowStatusListMsg, which can return true even when this flag is
     * false.
     */
    private boolean mExecuteAsync;
    /**
     * Set only by setWorkingDirectory or clone; the CommandLine constructor leaves it null.
     */
    private String mWorkingDirectory;
    private boolean mDebug;
    private String mAdvancedOptions;
    private String resetBootOption;
    private String eraseSecureBootKey;
    private String clearPassword;
    private String eraseOAKey;
    private String preserveBiosConfig;
    private String stagedUpdate;
    private String postComplete;


    /**
     * Leaves every reference field null and every boolean false; clone builds its copy from this
     * state.
     */
    public ContextObject() {}

    /**
     * Same as the two-argument constructor with asynchronous execution switched off.
     */
    public ContextObject(CommandLine aCl) {
        this(aCl, false);
    }

    /**
     * getOptionValue returns null for an absent option, so each matching field simply stays null
     * when its option is missing.
     */
    public ContextObject(CommandLine aCl, boolean aExecuteAsync) {
        setBMCAddress(aCl.getOptionValue("i"));
        setBMCId(aCl.getOptionValue("u"));
        // The ep check runs after this one, so when both p and ep are given, the decoded ep value
        // overwrites the plain password.
        if (aCl.hasOption("p")) {
            setBMCPwd(aCl.getOptionValue("p"));
        }
        if (aCl.hasOption("ep")) {
            setBMCPwd(EncryptorUtil.decode(aCl.getOptionValue("ep")));
        }
        
        setCommandName(aCl.getOptionValue("c"));
        setKey(aCl.getOptionValue("k"));
        setFile(aCl.getOptionValue("f"));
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
        
        if (aCl.hasOption("il")) {
            setBMCList(aCl.getOptionValue("il").split(","));
        }
        if (aCl.hasOption("ul")) {
            setBMCIDList(aCl.getOptionValue("ul").split(","));
        }
        if (aCl.hasOption("pl")) {
            setBMCPasswdList(aCl.getOptionValue("pl").split(","));
        }
        // Like ep above, epl is applied after pl and replaces it; each comma-separated entry is
        // passed through EncryptorUtil.decode on its own before the array is stored.
        if (aCl.hasOption("epl")) {
            setBMCPasswdList(Stream.of(aCl.getOptionValue("epl").split(",")).map(ep -> EncryptorUtil.decode(ep)).collect(Collectors.toList()).toArray(new String[0]));
        }
        // Flag options use hasOption, so the mere presence of the option gives true and any value
        // it carries is ignored.
        setCleartpm(aCl.hasOption("ct"));
        setLock(aCl.getOptionValue("l"));
        setOverwriteCfg(aCl.getOptionValue("owcfg"));
        setOverwriteSdr(aCl.getOptionValue("owsdr"));
        setNewjson(aCl.getOptionValue("nj"));
        
        // This value comes from the caller, not from any command-line option.
        setExecuteAsync(aExecuteAsync);
        setDebug(aCl.hasOption("d"));
        
        // Guarded by hasOption, but for a fresh object the result matches an unguarded
        // getOptionValue, which would also leave null.
        if (aCl.hasOption("ad")) {
            setAdvancedOptions(aCl.getOptionValue("ad"));
        }
        setResetBootOption(aCl.getOptionValue("rb"));
        setEraseSecureBootKey(aCl.getOptionValue("ebk"));
        setClearPassword(aCl.getOptionValue("cpw"));
        setEraseOAKey(aCl.getOptionValue("eok"));
        setPreserveBiosConfig(aCl.getOptionValue("pbc"));
        setStagedUpdate(aCl.getOptionValue("sud"));
        setPostComplete(aCl.getOptionValue("pc"));
        
    }

    /**
     * Shallow copy: the three list arrays are shared with the source.
     */
    public static ContextObject clone(ContextObject aSUMContext) {
        // Strings are immutable, so sharing them with the source is harmless; only the three list
        // arrays are shared mutable state.
        ContextObject newSUMContext = new ContextObject();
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
        newSUMContext.setPreserveNV(aSUMContext.getPreserveNV());
        newSUMContext.setBackUpImg(aSUMContext.getBackUpImg());
        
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
        // The copy receives isShowStatusListMsg rather than the raw flag, so for a GetSystemInfo
        // source with the flag false the copy stores true; a null command name makes this call
        // throw NullPointerException.
        newSUMContext.setExecuteAsync(aSUMContext.isShowStatusListMsg());
        newSUMContext.setDebug(aSUMContext.isDebug());
        newSUMContext.setAdvancedOptions(aSUMContext.getAdvancedOptions());
        newSUMContext.setResetBootOption(aSUMContext.getResetBootOption());
        newSUMContext.setEraseSecureBootKey(aSUMContext.getEraseSecureBootKey());
        newSUMContext.setClearPassword(aSUMContext.getClearPassword());
        newSUMContext.setEraseOAKey(aSUMContext.getEraseOAKey());
        newSUMContext.setPreserveBiosConfig(aSUMContext.getPreserveBiosConfig());
        newSUMContext.setStagedUpdate(aSUMContext.getStagedUpdate());
        newSUMContext.setPostComplete(aSUMContext.getPostComplete());
        
        return newSUMContext;
    }

    public String getBMCAddress() {
        return mBMCAddress;
    }

    public void setBMCAddress(String aBMCAddress) {
        this.mBMCAddress = aBMCAddress;
    }

    public String getBMCId() {
        return mBMCId;
    }

    public void setBMCId(String aBMCId) {
        this.mBMCId = aBMCId;
    }

    public String getBMCPwd() {
        return mBMCPwd;
    }

    public void setBMCPwd(String aBMCPwd) {
        this.mBMCPwd = aBMCPwd;
    }

    public String getCommandName() {
        return mCommandName;
    }

    public void setCommandName(String aCommandName) {
        this.mCommandName = aCommandName;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(String aInstanceId) {
        this.mInstanceId = aInstanceId;
    }

    public String getHostObjectId() {
        return mHostObjectId;
    }

    public void setHostObjectId(String aHostObjectId) {
        this.mHostObjectId = aHostObjectId;
    }

    public String getObserverClasses() {
        return mObserverClasses;
    }

    public void setObserverClasses(String aObserverClasses) {
        this.mObserverClasses = aObserverClasses;
    }
    
    public String getFile() {
        return mFile;
    }

    public void setFile(String mFile) {
        this.mFile = mFile;
    }
    
    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }
    
    public boolean getOverwrite() {
        return mOverwrite;
    }

    public void setOverwrite(boolean aOverwrite) {
        this.mOverwrite = aOverwrite;
    }
    
    public String getReboot() {
        return mReboot;
    }

    public void setReboot(String aReboot) {
        this.mReboot = aReboot;
    }
    
    public String getFlashSMBios() {
        return mFlashSMBios;
    }

    public void setFlashSMBios(String aFlashSMBios) {
        this.mFlashSMBios = aFlashSMBios;
    }

    public String getPreserveMer() {
        return mPreserveMer;
    }

    public void setPreserveMer(String aPreserveMer) {
        this.mPreserveMer = aPreserveMer;
    }
    
    public String getPreserveNV() {
        return mPreserveNV;
    }

    public void setPreserveNV(String aPreserveNV) {
        this.mPreserveNV = aPreserveNV;
    }
    
    public String getBackUpImg() {
        return mBackUpImg;
    }

    public void setBackUpImg(String mBackUpImg) {
        this.mBackUpImg = mBackUpImg;
    }
    
    public String getVSID() {
        return mVSID;
    }

    public void setVSID(String aVSID) {
        this.mVSID = aVSID;
    }

    public String getVSPasswd() {
        return mVSPasswd;
    }

    public void setVSPasswd(String aVSPasswd) {
        this.mVSPasswd = aVSPasswd;
    }

    public String getVSURL() {
        return mVSURL;
    }

    public void setVSURL(String aVSURL) {
        this.mVSURL = aVSURL;
    }
    
    public String getTimeout() {
        return mTimeout;
    }

    public void setTimeout(String aTimeout) {
        this.mTimeout = aTimeout;
    }
    
    public void setBMCListFile(String aFile) {
        this.mBMCListFile = aFile;
    }
    
    public String getBMCListFile() {
        return mBMCListFile;
    }
    
    /**
     * Stores the caller's array reference as is; later changes to that array show through
     * getBMCList.
     */
    public void setBMCList(String[] ipList) {
        this.mBMCList = ipList;
    }
    
    /**
     * Returns the internal array itself, so a caller that writes into it changes this object.
     */
    public String[] getBMCList() {
        return mBMCList;
    }
    
    public void setBMCIDList(String[] idList) {
        this.mBMCIdList = idList;
    }
    
    public String[] getBMCIDList() {
        return mBMCIdList;
    }
    
    /**
     * Called by the constructor for both the pl and epl options, and the later call wins.
     */
    public void setBMCPasswdList(String[] passwdList) {
        this.mBMCPwdList = passwdList;
    }
    
    public String[] getBMCPasswdList() {
        return mBMCPwdList;
    }
    
    public boolean getCleartpm() {
        return mCleartpm;
    }

    public void setCleartpm(boolean aCleartpm) {
        this.mCleartpm = aCleartpm;
    }
    
    public String getLock() {
        return mLock;
    }
    
    public void setLock(String aLock) {
        this.mLock = aLock;
    }
    
    public boolean getProvision() {
        return mProvision;
    }

    public void setProvision(boolean provision) {
        this.mProvision = provision;
    }
    
    public String getOverwriteCfg() {
        return mOverwriteCfg;
    }

    public void setOverwriteCfg(String aOverwriteCfg) {
        this.mOverwriteCfg = aOverwriteCfg;
    }
    
    public String getOverwriteSdr() {
        return mOverwriteSdr;
    }

    public void setOverwriteSdr(String aOverwriteSdr) {
        this.mOverwriteSdr = aOverwriteSdr;
    }
    
    public String getNewjson() {
        return mNewjson;
    }

    public void setNewjson(String aNewjson) {
        this.mNewjson = aNewjson;
    }
    
    public void setWorkingDirectory(String aDir) {
        this.mWorkingDirectory = aDir;
    }

    public String getWorkingDirectory() {
        return mWorkingDirectory;
    }
    
    /**
     * Returns true for the command names GetSystemInfo and GetSystemInfoBySum whatever the stored
     * flag is, otherwise the stored mExecuteAsync value. The comparison is exact and
     * case-sensitive, so "getsysteminfo" falls through to the flag, and a null command name throws
     * NullPointerException because equals is called on it.
     */
    public boolean isShowStatusListMsg() {
        if (getCommandName().equals("GetSystemInfo") ||
            getCommandName().equals("GetSystemInfoBySum")) {
            return true;
        }
        return mExecuteAsync;
    }

    /**
     * Only the stored flag changes; isShowStatusListMsg still returns true for the two
     * GetSystemInfo command names.
     */
    public void setExecuteAsync(boolean aExecuteAsync) {
        this.mExecuteAsync = aExecuteAsync;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean aDebug) {
        this.mDebug = aDebug;
    }

    public String getAdvancedOptions() {
        return mAdvancedOptions;
    }

    public void setAdvancedOptions(String aAdvancedOptions) {
        this.mAdvancedOptions = aAdvancedOptions;
    }

	public String getResetBootOption() {
		return resetBootOption;
	}

	public void setResetBootOption(String resetBootOption) {
		this.resetBootOption = resetBootOption;
	}

	public String getEraseSecureBootKey() {
		return eraseSecureBootKey;
	}

	public void setEraseSecureBootKey(String eraseSecureBootKey) {
		this.eraseSecureBootKey = eraseSecureBootKey;
	}

	public String getClearPassword() {
		return clearPassword;
	}

	public void setClearPassword(String clearPassword) {
		this.clearPassword = clearPassword;
	}

	public String getEraseOAKey() {
		return eraseOAKey;
	}

	public void setEraseOAKey(String eraseOAKey) {
		this.eraseOAKey = eraseOAKey;
	}

	public String getPreserveBiosConfig() {
		return preserveBiosConfig;
	}

	public void setPreserveBiosConfig(String preserveBiosConfig) {
		this.preserveBiosConfig = preserveBiosConfig;
	}

	public String getStagedUpdate() {
		return stagedUpdate;
	}

	public void setStagedUpdate(String stagedUpdate) {
		this.stagedUpdate = stagedUpdate;
	}

	public String getPostComplete() {
		return postComplete;
	}

	public void setPostComplete(String postComplete) {
		this.postComplete = postComplete;
	}
}
