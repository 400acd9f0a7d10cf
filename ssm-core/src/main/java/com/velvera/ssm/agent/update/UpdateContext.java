package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.UpdateTypeEnum;

/**
 * State shared by the update builders and commands. Folder getters fill in relative defaults on
 * first read and keep them.
 */
public class UpdateContext {
	
	/* backup files. */
	private String[] mBackupFiles = null;

	/* copy files. */
	private String[] mCopiedFiles = null;

	/* delete files. */
	private String[] mDeletedFiles = {"SSMSuperD.ini"};

	/**
	 * Null until a builder sets it.
	 */
	private String[] mChangeExecModeFiles = null;
	
	/* services to stop. */
	private String[] mStopServices = null;

	/**
	 * Starts as an empty array, not null, so StartServiceCommand loops over nothing if
	 * StopServiceCommand never ran.
	 */
	private String[] mRestartServices = new String[0];
	
	/* type of update. */
	private UpdateTypeEnum mUpdateType = null;
	
	/* download to update folder. */
	private String mUpdateFolder = null;

	/* zip file to be updated. */
	private String mUpdateFile = null;

	/* working folder. */
	private String mWorkingFolder = null;

	/* backup files will be backup to backup folder. */
	private String mBackupFolder = null;

	/* unzip update file */
	private String mUnzipFolder = null;
	
	/**
	 * Has no default and stays null until set.
	 */
	private String mRevisionBackupFolder = null;

	/**
	 * Parallel to mRestartProcesses. Entry i of that array is the command that restarts what entry
	 * i here kills.
	 */
	private String[] mKillProcesses = null;

	private String[] mRestartProcesses = null;

	/**
	 * Filled by KillProcessCommand with only the restart commands of processes it killed. Null
	 * before that.
	 */
	private String[] mResumeProcesses = null;

	/**
	 * @return the backupFiles
	 */
	public String[] getBackupFiles() {
		return this.mBackupFiles;
	}

	/**
	 * @param backupFiles the backupFiles to set
	 */
	public void setBackupFiles(String[] backupFiles) {
		this.mBackupFiles = backupFiles;
	}

	/**
	 * @return the backupFolder
	 */
	public String getBackupFolder() {
		if (null == mBackupFolder) {
			// A relative path, resolved against the process's current directory.
			this.mBackupFolder = "_backupfolder";
		}
		return this.mBackupFolder;
	}

	/**
	 * @param backupFolder the backupFolder to set
	 */
	public void setBackupFolder(String backupFolder) {
		this.mBackupFolder = backupFolder;
	}
	
	/**
	 * @return the unzipFolder
	 */
	public String getUnzipFolder() {
		if (null == mUnzipFolder) {
			this.mUnzipFolder = "_unzipfolder";
		}
		return this.mUnzipFolder;
	}

	/**
	 * @param unzipFolder the unzipFolder to set
	 */
	public void setUnzipFolder(String unzipFolder) {
		this.mUnzipFolder = unzipFolder;
	}

	/**
	 * @return the copiedFiles
	 */
	public String[] getCopiedFiles() {
		return this.mCopiedFiles;
	}

	/**
	 * @param copiedFiles the copiedFiles to set
	 */
	public void setCopiedFiles(String[] copiedFiles) {
		this.mCopiedFiles = copiedFiles;
	}

	/**
	 * @return the deletedFiles
	 */
	public String[] getDeletedFiles() {
		return this.mDeletedFiles;
	}

	/**
	 * @param deletedFiles the deletedFiles to set
	 */
	public void setDeletedFiles(String[] deletedFiles) {
		this.mDeletedFiles = deletedFiles;
	}

	/**
	 * @return the changeExecModeFiles
	 */
	public String[] getChangeExecModeFiles() {
		return this.mChangeExecModeFiles;
	}

	/**
	 * @param changeExecModeFiles the changeExecModeFiles to set
	 */
	public void setChangeExecModeFiles(String[] changeExecModeFiles) {
		this.mChangeExecModeFiles = changeExecModeFiles;
	}

	/**
	 * @return the stopServices
	 */
	public String[] getStopServices() {
		return this.mStopServices;
	}

	/**
	 * @param stopServices the stopServices to set
	 */
	public void setStopServices(String[] stopServices) {
		this.mStopServices = stopServices;
	}

	/**
	 * @return the restartServices
	 */
	public String[] getRestartServices() {
		return this.mRestartServices;
	}

	/**
	 * @param restartServices the restartServices to set
	 */
	public void setRestartServices(String[] restartServices) {
		this.mRestartServices = restartServices;
	}

	/**
	 * @return the killProcesses
	 */
	public String[] getKillProcesses() {
		return this.mKillProcesses;
	}

	/**
	 * @param killProcesses the killProcesses to set
	 */
	public void setKillProcesses(String[] killProcesses) {
		this.mKillProcesses = killProcesses;
	}

	/**
	 * @return the restartProcesses
	 */
	public String[] getRestartProcesses() {
		return this.mRestartProcesses;
	}

	/**
	 * @param restartProcesses the restartProcesses to set
	 */
	public void setRestartProcesses(String[] restartProcesses) {
		this.mRestartProcesses = restartProcesses;
	}

	/**
	 * @return the resumeProcesses
	 */
	public String[] getResumeProcesses() {
		return this.mResumeProcesses;
	}

	/**
	 * @param resumeProcesses the resumeProcesses to set
	 */
	public void setResumeProcesses(String[] resumeProcesses) {
		this.mResumeProcesses = resumeProcesses;
	}

	/**
	 * @return the updateType
	 */
	public UpdateTypeEnum getUpdateType() {
		return this.mUpdateType;
	}

	/**
	 * @param updateType the updateType to set
	 */
	public void setUpdateType(UpdateTypeEnum updateType) {
		this.mUpdateType = updateType;
	}

	/**
	 * @return the updateFolder
	 */
	public String getUpdateFolder() {
		if (null == mUpdateFolder) {
			this.mUpdateFolder = "_updatefolder";
		}
		return this.mUpdateFolder;
	}

	/**
	 * @param updateFolder the updateFolder to set
	 */
	public void setUpdateFolder(String updateFolder) {
		this.mUpdateFolder = updateFolder;
	}

	/**
	 * @return the updateFile
	 */
	public String getUpdateFile() {
		// Null when no qualifying zip was found. UnzipCommand then does nothing.
		return this.mUpdateFile;
	}

	/**
	 * @param updateFile the updateFile to set
	 */
	public void setUpdateFile(String updateFile) {
		this.mUpdateFile = updateFile;
	}

	/**
	 * @return the workingFolder
	 */
	public String getWorkingFolder() {
		if (null == mWorkingFolder) {
			// "." means the current directory. Kill and restart commands are resolved under this
			// folder.
			this.mWorkingFolder = ".";
		}
		return this.mWorkingFolder;
	}

	/**
	 * @param workingFolder the workingFolder to set
	 */
	public void setWorkingFolder(String workingFolder) {
		this.mWorkingFolder = workingFolder;
	}

	public String getRevisionBackupFolder() {
		return this.mRevisionBackupFolder;
	}

	public void setRevisionBackupFolder(String revisionBackupFolder) {
		this.mRevisionBackupFolder = revisionBackupFolder;
	}
}
