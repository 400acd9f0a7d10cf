/*
 * Supplies the Windows batch-file versions of the backup, ES export, debug-log cleanup and
 * silent-uninstall commands for the inherited flow. It adds two Windows-only steps: polling the
 * ssmserver and ssmweb services with sc query, and running a script that waits for the uninstall
 * to finish. These steps put results, exit codes and messages into installer variables rather than
 * return values, so the service check first resets its variables. The command builders mirror the
 * Linux ones, swapping .sh for .bat and Uninstall for Uninstall.exe.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BackupAndUninstallActionForWindows extends AbstractBackupAndUninstallAction {
	
	private static final String ESBACKUP = "esbackup";
	private static final String BACKUP_ES_BATCH = "backupES2Txt.bat";
	private static final String DELETE_DEBUG_LOG_BATCH = "deleteDebugLog.bat";
	/**
	 * Polling bound: up to 180 PENDING replies with a 10,000 ms sleep after each, i.e. 180 × 10 s,
	 * about 30 minutes, before a service is reported as not running.
	 */
	private static final int max = 180;
	private static final long waitTime = 10000l;
	/**
	 * Service names passed to sc query; ssmweb is also matched case-insensitively against
	 * $FEATURE_LIST$.
	 */
	private static final String SERVER_SERVICE_NAME = "ssmserver";
	private static final String WEB_SERVICE_NAME = "ssmweb";

	@Override
    public void install(InstallerProxy ip) throws InstallException {
		super.install(ip);
    }

	/**
	 * Returns true when hasError flags either service's exit-code variable. The web service is
	 * queried only if the feature list contains ssmweb and the server query returned OK; otherwise
	 * its exit code keeps the 0 set by initCheckService.
	 */
	@Override
	public boolean checkService(InstallerProxy ip) {
		initCheckService(ip);
		String featureList = CustomCodeUtil.getVariable(ip, "$FEATURE_LIST$");
		boolean hasWebFeature = featureList.toLowerCase().contains(WEB_SERVICE_NAME);
		int serverResult = checkService(ip, SERVER_SERVICE_NAME, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_RESULT$", 
				"$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR$", "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR_MESSAGE$", "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_EXITCODE$");
		if(hasWebFeature && serverResult == ExitCodeEnum.OK.getValue()){
			checkService(ip, WEB_SERVICE_NAME, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_RESULT$", 
					"$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR$", "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR_MESSAGE$", "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_EXITCODE$");
		}
		if(hasError(ip, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_EXITCODE$")
				|| hasError(ip, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_EXITCODE$")){
			return true;
		}
		return false;
	}
	
	/**
	 * Polls one service until the sc query output no longer contains PENDING, then stores the
	 * summary and OK and returns OK. A failure to get output ends polling at once with WARNING and
	 * an error message. A service still pending after max polls also yields WARNING, with the
	 * summary of the last query.
	 */
	public int checkService(InstallerProxy ip, String serviceName, String SERVICE_RUNNING_RESULT, 
			String SERVICE_RUNNING_ERROR, String SERVICE_RUNNING_ERROR_MESSAGE, String SERVICE_RUNNING_EXITCODE) {
		int i = 0;
		IPluginState state = null;
		do {
			try {
				// chcp 437 switches the console code page before sc query runs, so the output
				// tested for PENDING is in that code page.
				CmdFutureTask task = PluginInvocater.executeAsync(new StringBuilder("cmd /c chcp 437 & sc query ").append(serviceName).toString());
				// Each query may take at most 10 seconds; a timeout lands in the catch below and
				// ends polling with WARNING instead of retrying.
				state = task.get(10, TimeUnit.SECONDS);
				if (state.getOutputData().contains("PENDING")) {
					ThreadUtil.sleep(waitTime);
					i++;
					// continue jumps to the while test, so i counts only PENDING replies.
					continue;
				} else {
					CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_RESULT, state.getSummary());
					CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_EXITCODE, Integer.toString(ExitCodeEnum.OK.getValue()));
					return ExitCodeEnum.OK.getValue();
				}
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				CustomCodeUtil.storeErrorMsgToVariable(ip, SERVICE_RUNNING_ERROR, e);
				CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_EXITCODE, Integer.toString(ExitCodeEnum.WARNING.getValue()));
				CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_ERROR_MESSAGE, "Can't get " + serviceName +" status");
				return ExitCodeEnum.WARNING.getValue();
			}
		} while (i < max);
		// Reached only after max PENDING replies, so state holds the last query's result and is
		// not null here.
		CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_RESULT, state.getSummary());
		CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_EXITCODE, Integer.toString(ExitCodeEnum.WARNING.getValue()));
		CustomCodeUtil.setVariable(ip, SERVICE_RUNNING_ERROR_MESSAGE, serviceName + " service status is not running.");
        return ExitCodeEnum.WARNING.getValue();
	}

	/**
	 * Clears all eight result variables for both services so values left from an earlier run
	 * cannot make checkService report an error.
	 */
	private void initCheckService(InstallerProxy ip) {
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR$", "");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR_MESSAGE$", "");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_EXITCODE$", "0");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_RESULT$", "");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR$", "");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR_MESSAGE$", "");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_EXITCODE$", "0");
		CustomCodeUtil.setVariable(ip, "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_RESULT$", "");
	}

	/**
	 * Same dbMigration call as on Linux but with the .bat script; only the backup folder path is
	 * stored for debugging, not the command.
	 */
	@Override
	public List<String> dumpDBCmd(InstallerProxy ip) {
		
		CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_DB_PATH$", backupDataFolderPath);
		StringBuilder sb = new StringBuilder();
		sb.append(backupDataFolderPath)
		.append(File.separator)
		.append("liquibase")
		.append(File.separator)
		.append("dbMigration.bat");
		
		String localhost_IP = CustomCodeUtil.getVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$");
		String dbUser = CustomCodeUtil.getVariable(ip, "$username$");
		String dbPassword = CustomCodeUtil.getVariable(ip, "$UPGRADE_DECODE_PASSWORD$");
		//dbMigration.bat -a dbHost -u userName -p password -f dbBackupFile.sql -s ssmPath -d
		return Arrays.asList(sb.toString(), "-a", localhost_IP,  "-u",  dbUser, "-p", dbPassword,
				"-f", "dbBackupFile.sql", "-s", ssmLocation, "-d");
	}

	@Override
	protected List<String> backupConfigCmd(InstallerProxy ip) {
		StringBuilder configSb = new StringBuilder();
		configSb.append(backupDataFolderPath)
			.append(File.separator)
			.append("backupSetting.bat");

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
			.append("Uninstall.exe");

	    List<String> uninstallCmd = Arrays.asList(uniSb.toString(), "-i",
            "silent", "-D$ACTIVATE_SSM_TF$=false");

	    // Debug copy only: it differs from the returned command by the $DOLLAR$ markers around the
	    // variable name.
	    List<String> debugUninstallCmd = Arrays.asList(uniSb.toString(), "-i",
	            "silent", "-D$DOLLAR$ACTIVATE_SSM_TF$DOLLAR$=false");
	    
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_UNINSTALL_COMMAND$", debugUninstallCmd.toString());
	    
		return uninstallCmd;
	}

	/**
	 * Runs waitUninstallSSM.bat, found in the backup folder, with the inherited shortWaitTimeOut
	 * and that folder as the third argument, then records its exit code and summary. Unlike the
	 * other Windows builders, it executes the command itself instead of returning it.
	 */
	@Override
	protected void waitUninstallCmd(InstallerProxy ip) {
		StringBuilder waitSb = new StringBuilder();
		waitSb.append(backupDataFolderPath)
			.append(File.separator)
			.append("waitUninstallSSM.bat");

	    List<String> waitCommand = Arrays.asList(waitSb.toString());
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_WAIT_UNINSTALL_COMMAND$", waitCommand.toString());
	    try {
	        IPluginState state = PluginInvocater.execute(waitCommand, shortWaitTimeOut, backupDataFolderPath);
	        
	        CustomCodeUtil.setVariable(ip, "$BACKUP_WAIT_UNINSTALL_EXITCODE$", Integer.toString(state.getExitCode().getValue()));
	        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_WAIT_UNINSTALL_RESULT$", state.getSummary());
	        
	        // A non-OK exit keeps the exit code already stored and also copies the summary into
	        // $BACKUP_WAIT_ERROR$.
	        if (state.getExitCode() != ExitCodeEnum.OK) {
	            CustomCodeUtil.setVariable(ip, "$BACKUP_WAIT_ERROR$", state.getSummary());
	        }
	    } catch (final Throwable e) {
	        // Any Throwable, errors included, is caught and not rethrown; it is recorded as
	        // WARNING along with the error message.
	        CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_WAIT_ERROR$", e);
	        CustomCodeUtil.setVariable(ip, "$BACKUP_WAIT_UNINSTALL_EXITCODE$", Integer.toString(ExitCodeEnum.WARNING.getValue()));
	    }
	}

	/**
	 * Compared with Linux, adds the .bat copy of executeScriptTmp0 and uses the Windows script
	 * archive and updateAccount.bat.
	 */
	@Override
	protected List<String> getExcludeFiles() {
		return Arrays.asList("executeScriptTmp0", "executeScriptTmp0.bat", "liquibase.tar.gz", "backuptime.properties", 
				"restore.tar.gz", "backupAndRestoreScriptsForWin.tar.gz", "configPath", "updateAccount.bat");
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
				.append(BACKUP_ES_BATCH).toString();
	    // For backupDataFolderPath C:\bk this gives C:\bk\esbackup\backupES2Txt.bat -s ssmLocation
	    // -f C:\bk\esbackup.
	    List<String> esCmd = Arrays.asList(backupESPath, "-s", ssmLocation, "-f", esFolder.toString());
	    
	    CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_ES_COMMAND$", esCmd.toString());
	    
	    return esCmd;
	}

	@Override
	protected List<String> deleteDebugLogCmd(InstallerProxy ip) {
		StringBuilder deleteDebugLogPrefix = new StringBuilder();
		deleteDebugLogPrefix.append(backupDataFolderPath)
			.append(File.separator)
			.append(DELETE_DEBUG_LOG_BATCH);
		
		String localhost_IP = CustomCodeUtil.getVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$");
		String dbname = CustomCodeUtil.getVariable(ip, "$dbname$");
		String port = CustomCodeUtil.getVariable(ip, "$port$");
		String uesrname = CustomCodeUtil.getVariable(ip, "$username$");
		String password = CustomCodeUtil.getVariable(ip, "$UPGRADE_DECODE_PASSWORD$");
		//deleteDebugLog.bat ssmPath hostIp dbname port userName password
	    List<String> deleteDebugLogCmd = Arrays.asList(deleteDebugLogPrefix.toString(), ssmLocation,
	    		localhost_IP, dbname, port, uesrname, password);
		// Positional order matches the usage line above; the list holds the password and is not
		// stored in a debug variable.
		return deleteDebugLogCmd;
	}
}
