/*
 * Fills the update context with file lists, services, process commands and the update type, read
 * from a bootstrap properties file or taken from built-in defaults. build stores the context and
 * then loads, and a platform suffix chooses the Windows or Linux variant of each key. The loaded
 * Properties object is static, so it is shared by all instances and keeps keys from earlier loads.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.agent.UpdateTypeEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePropBuilder implements IUpdateBuilder {

	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	// default location of bootstrap.properties
	private static String ABSOLUTE_PROPERTY_FILE = "./bootstrap/config/bootstrap.properties";

	private static Properties mProperties = new Properties();

	private String mFile = null;
	private UpdateContext mUpdateContext = null;

	public UpdatePropBuilder() {
		// The default path is relative to the process's working directory; its absolute form is
		// logged to show where it resolved.
		logger.debug("\nbootstrap.properties = " + new File(ABSOLUTE_PROPERTY_FILE).getAbsoluteFile());
		this.mFile = ABSOLUTE_PROPERTY_FILE;
	}

	public UpdatePropBuilder(String file) {
		this.mFile = file;
	}

	@Override
	public void build(UpdateContext context) {
		
		this.mUpdateContext = context;
		this.init(this.mFile);
	}

	private void init(String file) {
		
		// Defaults are applied when the file is missing or when loading it fails.
		boolean useDefault = false;
		if (FileUtil.isExist(file)) {
			useDefault = this.loadFromFile(file);
		} else {
			logger.debug("\nCannot find " + file + ". Use default values.");
			useDefault = true;
		}

		if (useDefault) {
			this.useDefaultValues();
		}
	}

	// returns true when the file could not be read completely and defaults are needed
	private boolean loadFromFile(String file) {
		boolean useDefault = false;
		FileReader in = null;
		try {
			in = new FileReader(file);
			mProperties.load(in);

			String suffix = PlatformUtil.isWindows() ? "WIN" : "LINUX";
			// Each value has its double quotes removed and is split on commas without trimming, so
			// "libs,plugins" becomes libs and plugins. A missing key makes getProperty return null
			// and the replace call throw, which leads to the defaults.
			mUpdateContext.setBackupFiles(mProperties.getProperty("BACKUP_FILE_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setCopiedFiles(mProperties.getProperty("COPY_FILE_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setDeletedFiles(mProperties.getProperty("DELETE_FILE_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setChangeExecModeFiles( mProperties.getProperty("CHMOD_EXEC_MODE_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setStopServices(mProperties.getProperty("STOP_SERVICE_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setKillProcesses(mProperties.getProperty("KILL_PROC_CMD_" + suffix).replace("\"", "").split(","));
			mUpdateContext.setRestartProcesses(mProperties.getProperty("RESTART_PROC_CMD_" + suffix).replace("\"", "").split(","));
			// UPDATE_TYPE must be exactly the name of an enum constant; otherwise valueOf throws
			// and the defaults are used.
			mUpdateContext.setUpdateType(UpdateTypeEnum.valueOf(mProperties.getProperty("UPDATE_TYPE")));
		} catch (FileNotFoundException exp) {
			useDefault = true;
		} catch (IOException excp) {
			useDefault = true;
		} catch (Throwable exp) {
			// Settings applied before a failure stay in the context; the defaults then overwrite
			// all of them except the deleted-files list, which the defaults never set.
			useDefault = true;
		} finally {
			Cleaner.close(in);
		}

		return useDefault;
	}

	/**
	 * Sets per-platform defaults: Windows stops the snmp service, Linux lists one native file for
	 * an exec-mode change, and neither kills any processes. The update type becomes VERSION_DATE.
	 */
	private void useDefaultValues() {
		String sd5Key = Consts.SD5_KEY;

		String suffix = null;
		if (PlatformUtil.isWindows()) {
			suffix = "windows";
			mUpdateContext.setChangeExecModeFiles(new String[0]);
			mUpdateContext.setStopServices(new String[] {"snmp"});
			mUpdateContext.setKillProcesses(new String[0]);
			mUpdateContext.setRestartProcesses(new String[0]);
		} else {
			suffix = "linux";
			mUpdateContext.setChangeExecModeFiles(new String[] {"libs/native/snmpagent"});
			mUpdateContext.setStopServices(new String[0]);
			mUpdateContext.setKillProcesses(new String[0]);
			mUpdateContext.setRestartProcesses(new String[0]);
		}

		// The wrapper file names include the platform word, for example wrapper-<key>-linux.conf
		// on Linux.
		mUpdateContext.setBackupFiles(new String[] {"certificates", "libs", "plugins", "agent.cfg",
					"wrapper-" + sd5Key + "-" + suffix + ".conf", "wrapper-" + sd5Key + "-license.conf",
					"version.properties", "version.agent.properties"});
		mUpdateContext.setCopiedFiles(new String[] {"log4j.properties", "libs", "plugins/builtin",
					"version.properties", "version.agent.properties", "wrapper-" + sd5Key + "-" + suffix + ".conf",
					"wrapper-" + sd5Key + "-license.conf"});
		mUpdateContext.setUpdateType(UpdateTypeEnum.VERSION_DATE);
	}
}
