/*
 * An installer custom action that runs a platform-specific export script to write configuration
 * into a folder under the installer temp directory. It then searches that folder for the first
 * file whose name starts with the platform's root config prefix, and checks whether that file's
 * path lies under a location derived from the product install path. Results leave only through
 * installer variables: init resets the verdict, executeCmd records the script outcome, and
 * compareDefaultConfig sets the final verdict. install must call init first, because every later
 * step reads the fields it fills.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class CheckConfigPathAction extends CustomCodeAction {

	protected static final String actionDescription = "Pack something file";
	protected String ssmLocation = "";
	protected String installTmp = "";
	protected String configPath = "";
	/**
	 * Handed to PluginInvocater.execute as the wait limit for the export script.
	 */
	protected int shortWaitTimeOut = 1800;
	/**
	 * Set once when the class loads; searchFile matches file names against this prefix.
	 */
	private static final String SSM_ROOT_CFG = PlatformUtil.isLinux() ? "ssm_linux" : "ssm_win" ;
	private static final String INNOUTCONFIG = PlatformUtil.isLinux() ? "innoutconfig.sh" : "innoutconfig.bat" ;
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		init(ip);
		
		// The script writes into configPath, and Files.walk in searchFile needs that directory to
		// exist; mkdirs also creates any missing parents.
		checkFolderExist(configPath);// temporary folder must be exist
		// A failing script only sets its own variables and does not stop the search or the
		// comparison that follow.
		executeCmd(ip, getInnoutToSpecficPathCmd(ip, configPath), 
				"$PRECHECK_INNOUT_CONFIG_PATH_EXITCODE$",
				"$PRECHECK_INNOUT_CONFIG_PATH_RESULT$",
				"$PRECHECK_INNOUT_CONFIG_PATH_ERROR$");
		
		Optional<File> file = searchFile(ip, configPath);
		compareDefaultConfig(ip, file);
	}

	private List<String> getInnoutToSpecficPathCmd(InstallerProxy ip, String configPath) {
		CustomCodeUtil.setVariable(ip, "$PRECHECK_INNOUT_DEBUG_OUTPUT_PATH$", configPath);
		StringBuilder sb = new StringBuilder();
		sb.append(ssmLocation)
			.append(File.separator)
			.append("shared")
			.append(File.separator)
			.append("tools")
			.append(File.separator)
			.append(INNOUTCONFIG);
		// For example, on Linux: <ssmLocation>/shared/tools/innoutconfig.sh -t db2f -o
		// <configPath>.
		List<String> command = Arrays.asList(
			 sb.toString(),
			 "-t",
			 "db2f",
			 "-o",//assign output file path
			 configPath
		);
		CustomCodeUtil.setVariable(ip, "$PRECHECK_INNOUT_DEBUG_CMD$",command.toString());
		return command;
	}

	private Optional<File> searchFile(InstallerProxy ip, String configPath) {
		Optional<File> file = Optional.empty();
		// Files.walk visits the root itself and then its subtree; findFirst keeps the first match
		// in traversal order. An IOException gives a WARNING exit code and an empty result, which
		// compareDefaultConfig reports as "File not found".
		try (Stream<Path> paths = Files.walk(Paths.get(configPath))){
			file = paths
					.map(Path::toFile)
					.filter(f -> f.getName().startsWith(SSM_ROOT_CFG))
					.findFirst();
			CustomCodeUtil.setVariable(ip, "$PRECHECK_SEARCH_FILE_EXITCODE$", Integer.toString(ExitCodeEnum.OK.getValue()));
		} catch (IOException e) {
			CustomCodeUtil.storeErrorMsgToVariable(ip, "$PRECHECK_SEARCH_FILE_ERROR$", e);
			CustomCodeUtil.setVariable(ip, "$PRECHECK_SEARCH_FILE_EXITCODE$", Integer.toString(ExitCodeEnum.WARNING.getValue()));
		}
		return file;
	}

	protected void compareDefaultConfig(InstallerProxy ip, Optional<File> file) {
		// Exit code "1" means either the file is missing or it is not under the expected root.
		if(file.isPresent()) {
			String ssmFilePath = file.get().getAbsolutePath();
			if(isDefaultConfig(
					ip, 
					ssmFilePath, 
					configPath,
					ssmLocation
					)) {
				CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_RESULT$", "OK");
				CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_EXITCODE$", "0");
			}else {
				CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_ERROR$", "Is not default config");
				CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_RESULT$", "Is not default config");
				CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_EXITCODE$", "1");
			}
		}else {
			CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_ERROR$", "File not found");
			CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_RESULT$", "File not found");
			CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_EXITCODE$", "1");
		}
	}

	protected boolean isDefaultConfig(InstallerProxy ip, String ssmFilePath, String configPath, String ssmLocation) {
		if (PlatformUtil.isWindows()) {
			// Drops everything up to and including the first separator, so "C:\SSM" becomes "SSM"
			// and the path becomes "<tmp>\configPath\SSM". If there is no separator, indexOf gives
			// -1 and the whole string is kept.
			String windowsSSMLocation = ssmLocation.substring(ssmLocation.indexOf(File.separator) + 1);
			String windowsConfigPath = new StringBuilder(Paths.get(configPath).toAbsolutePath().toString())
					.append(File.separator)
					.append(windowsSSMLocation)
					.toString();

			CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_WINDOWS_FILE_PATH$",ssmFilePath);
			CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_WINDOWS_ROOT_PATH$",windowsConfigPath);

			// A case-insensitive prefix test; it returns false when ssmFilePath is shorter than
			// the root.
			return ssmFilePath.regionMatches(true, 0, windowsConfigPath, 0, windowsConfigPath.length());
		}

		// ssmLocation is appended with no separator, so an absolute "/opt/ssm" gives
		// "<tmp>/configPath/opt/ssm". The startsWith test below is case-sensitive.
		String configPathT = new StringBuilder(Paths.get(configPath).toAbsolutePath().toString())
				.append(ssmLocation)
				.toString();
		CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_LINUX_FILE_PATH$",ssmFilePath);
		CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_LINUX_ROOT_PATH$",configPathT);
		return ssmFilePath.startsWith(configPathT);
	}

	protected void executeCmd(InstallerProxy ip, List<String> cmd,String exitCode, String result,
			String error) {
		try {
			// The summary and exit code are always stored; the error variable is written only on a
			// non-OK exit. Any Throwable, including from the invocation itself, becomes a WARNING.
			IPluginState state = PluginInvocater.execute(cmd, shortWaitTimeOut);
			CustomCodeUtil.setVariable(ip, result, state.getSummary());
			CustomCodeUtil.setVariable(ip, exitCode, Integer.toString(state.getExitCode().getValue()));
			if(state.getExitCode() != ExitCodeEnum.OK) {
				CustomCodeUtil.setVariable(ip, error, state.getSummary());
			}
		} catch (Throwable e) {
			CustomCodeUtil.storeErrorMsgToVariable(ip, error, e);
			CustomCodeUtil.setVariable(ip, exitCode, Integer.toString(ExitCodeEnum.WARNING.getValue()));
		}
	}
	
	protected void checkFolderExist(String path) {
		File file = new File(path);
		if(!file.exists()) {
			file.mkdirs();
		}
	}
	
	protected void init(InstallerProxy ip) {
		getVariables(ip);
		initExitCode(ip);
	}
	
	private void initExitCode(InstallerProxy ip) {
		// Clears values left from an earlier run; compareDefaultConfig later overwrites all three.
		CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_EXITCODE$", "0");
		CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_RESULT$", "");
		CustomCodeUtil.setVariable(ip, "$PRECHECK_CONFIG_PATH_ERROR$", "");
	}

	private void getVariables(final InstallerProxy ip) {
		ssmLocation = CustomCodeUtil.getVariable(ip, "$BASE_PRODUCT_LOCATION$");
		installTmp = CustomCodeUtil.getVariable(ip, "$INSTALLER_TEMP_DIR$");
		// String.valueOf turns a null temp directory into the text "null" instead of throwing.
		configPath = new StringBuilder(String.valueOf(installTmp))
				.append(File.separator)
				.append("configPath")
				.toString();
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
		
	}

	@Override
	public String getInstallStatusMessage() {
		// Install and uninstall show the same status text.
		return (actionDescription);
	}

	@Override
	public String getUninstallStatusMessage() {
		return (actionDescription);
	}

}
