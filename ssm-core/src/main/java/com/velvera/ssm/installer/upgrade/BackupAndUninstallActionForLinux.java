/*
 * Supplies the Linux command lines that the inherited backup-and-uninstall flow runs: a database
 * dump, a settings backup, an ES data export, a debug-log cleanup and a silent uninstall. Each
 * builder joins the inherited backupDataFolderPath or ssmLocation with a fixed script name and
 * reads connection details from installer variables. It returns a fixed-size list whose first
 * element is the script and the rest its arguments. Most builders also store a readable copy of
 * the command in a $BACKUP_DEBUG_...$ installer variable.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the Linux shell commands used to back up the database, settings and
 * ES data, and to run the silent uninstall.
 * 
 */
public class BackupAndUninstallActionForLinux extends AbstractBackupAndUninstallAction {
	
	/**
	 * Subfolder of the backup folder that holds both the ES export script and the folder passed to
	 * it with -f.
	 */
	private static final String ESBACKUP = "esbackup";
	private static final String BACKUP_ES_SHELL = "backupES2Txt.sh";
	private static final String DELETE_DEBUG_LOG_SHELL = "deleteDebugLog.sh";

	@Override
    public void install(InstallerProxy ip) throws InstallException {
		super.install(ip);
    }

	/**
	 * Returns the dbMigration.sh call with its flags in the order of the usage line below; for
	 * backupDataFolderPath /opt/bk the script is /opt/bk/liquibase/dbMigration.sh. Unlike the
	 * other builders, this one stores only the folder path for debugging, not the command.
	 */
	@Override
	protected List<String> dumpDBCmd(InstallerProxy ip) {
		CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_DB_PATH$", backupDataFolderPath);
		StringBuilder sb = new StringBuilder();
		sb.append(backupDataFolderPath)
		.append(File.separator)
		.append("liquibase")
		.append(File.separator)
		.append("dbMigration.sh");
		
		// Host, user and password for the dump come from installer variables.
		String localhost_IP = CustomCodeUtil.getVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$");
		String dbUser = CustomCodeUtil.getVariable(ip, "$username$");
		String dbPassword = CustomCodeUtil.getVariable(ip, "$UPGRADE_DECODE_PASSWORD$");
		//dbMigration.sh -a dbHost -u userName -p password -f dbBackupFile.sql -s ssmPath -d
		return Arrays.asList(sb.toString(), "-a", localhost_IP,  "-u",  dbUser, "-p", dbPassword,
				"-f", "dbBackupFile.sql", "-s", ssmLocation, "-d");
	}

	@Override
	protected List<String> backupConfigCmd(InstallerProxy ip) {
		StringBuilder configSb = new StringBuilder();
		configSb.append(backupDataFolderPath)
			.append(File.separator)
			.append("backupSetting.sh");

	    // Positional arguments: the install location first, then the backup folder.
	    List<String> configCmd = Arrays.asList(configSb.toString(), ssmLocation, backupDataFolderPath);
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_CONFIG_COMMAND$", configCmd.toString());
	    return configCmd;
	}

	@Override
	protected List<String> uninstallCmd(InstallerProxy ip) {
		StringBuilder uniSb = new StringBuilder();
		uniSb.append(ssmLocation)
			.append(File.separator)
			.append("Uninstall")
			.append(File.separator)
			.append("Uninstall");

	    // The returned command passes -D$ACTIVATE_SSM_TF$=false; the debug copy stored below
	    // differs only in wrapping that variable name in $DOLLAR$ markers.
	    List<String> uninstallCmd = Arrays.asList(uniSb.toString(), "-i",
            "silent", "-D$ACTIVATE_SSM_TF$=false");

	    List<String> debugUninstallCmd = Arrays.asList(uniSb.toString(), "-i",
	            "silent", "-D$DOLLAR$ACTIVATE_SSM_TF$DOLLAR$=false");
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_UNINSTALL_COMMAND$", debugUninstallCmd.toString());
		return uninstallCmd;
	}

	/**
	 * Arrays.asList gives a fixed-size list, so callers cannot add to or remove from these names.
	 */
	@Override
	protected List<String> getExcludeFiles() {
		return Arrays.asList("executeScriptTmp0", "liquibase.tar.gz", "backuptime.properties", 
				"restore.tar.gz", "backupAndRestoreScriptsForLinux.tar.gz", "configPath", "updateAccount.sh");
	}

	@Override
	protected List<String> backupESCmd(InstallerProxy ip) {
		StringBuilder esFolder = new StringBuilder();
		esFolder.append(backupDataFolderPath)
			.append(File.separator)
			.append(ESBACKUP);
		StringBuilder backupES = new StringBuilder();
		String backupESPath = backupES.append(backupDataFolderPath)
				.append(File.separator)
				.append(ESBACKUP)
				.append(File.separator)
				.append(BACKUP_ES_SHELL).toString();
	    // The ES script lives inside the same esbackup folder it is given with -f, e.g.
	    // /opt/bk/esbackup/backupES2Txt.sh -s ssmLocation -f /opt/bk/esbackup.
	    List<String> esCmd = Arrays.asList(backupESPath, "-s", ssmLocation, "-f", esFolder.toString());
	    
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_ES_COMMAND$", esCmd.toString());
	    return esCmd;
	}

	@Override
	protected List<String> deleteDebugLogCmd(InstallerProxy ip) {
		StringBuilder deleteDebugLogPrefix = new StringBuilder();
		deleteDebugLogPrefix.append(backupDataFolderPath)
			.append(File.separator)
			.append(DELETE_DEBUG_LOG_SHELL);

		// Arguments are positional, in the order of the usage line below; none of them, the
		// password included, is copied to a debug variable.
		String localhost_IP = CustomCodeUtil.getVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$");
		String dbname = CustomCodeUtil.getVariable(ip, "$dbname$");
		String port = CustomCodeUtil.getVariable(ip, "$port$");
		String uesrname = CustomCodeUtil.getVariable(ip, "$username$");
		String password = CustomCodeUtil.getVariable(ip, "$UPGRADE_DECODE_PASSWORD$");
		//deleteDebugLog.sh ssmPath hostIp dbname port userName password
	    List<String> deleteDebugLogCmd = Arrays.asList(deleteDebugLogPrefix.toString(),
	    		ssmLocation, localhost_IP, dbname, port, uesrname, password);
		return deleteDebugLogCmd;
	}
}
