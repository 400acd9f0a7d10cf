/*
 * Checks an SSM server configuration from the command line. main chooses a config path: the first
 * argument, else a platform default found under an optional base path, else the factory's
 * no-argument constructor with init(null). It then loads that configuration through
 * SSMConfigPlatform with a shared ErrorCollector and prints what was collected. On any Throwable
 * it prints the exception message if nothing was collected, otherwise the collected errors; the
 * collector is cleared in every case.
 */
package com.velvera.ssm.tool.checkconfig;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;

import java.io.File;

public class CheckConfig {


	public static final String DEFAULT_CONFIG_FILENAME = "../config/ssm_win.cfg";
	public static final String DEFAULT_CONFIG_FILENAME_LINUX = "../config/ssm_linux.cfg";

	public static void main(String[] args) {

		IConfigFactory factory = null;
		IErrorCollector errCollector = new ErrorCollector();

		try {

			// Initialize config. Will throw exception on startup
			// if SSM configuration file cannot be loaded.
			if (args.length > 0) {
				factory = new ServerConfigFactory(args[0]);
			} else if (!getDefaultConfig().equals("")) {
				// getDefaultConfig is evaluated twice and checks the filesystem each time; an
				// empty string means no candidate file exists.
				factory = new ServerConfigFactory(getDefaultConfig());
			} else {
				factory = new ServerConfigFactory();
				factory.init(null);
			}

			SSMConfigPlatform.get().init(factory, errCollector);

			System.out.println(errCollector.print());

		} catch (Throwable e) {
			if (0 == errCollector.getErrorList().size()) {
				System.out.println("ERROR: " + e.getMessage());
			} else {
				System.out.println(errCollector.print());
			}
		} finally {
			errCollector.clear();
		}

	}

	/**
	 * get the base folder from the "check_config.basepath" system property.
	 *
	 * @return the base folder, default is ""
	 */
	private static String getBasepath() {

		if (System.getProperty("check_config.basepath") != null) {
			return System.getProperty("check_config.basepath");
		}

		return "";
	}

	private static String getDefaultConfig() {

		String basefolder = getBasepath();
		String file = null;

		if (PlatformUtil.isWindows()) {
			// Without a base path the result starts with the separator, e.g.
			// "/../config/ssm_linux.cfg" on Linux.
			file = basefolder + File.separator + DEFAULT_CONFIG_FILENAME;
		} else {
			file = basefolder + File.separator + DEFAULT_CONFIG_FILENAME_LINUX;
		}

		if (new File(file).exists()) {
			return file;
		}

		// The second candidate is an etc folder under the same base path.
		if (PlatformUtil.isWindows()) {

			file = basefolder + File.separator + "etc/ssm_win.cfg";
		} else {
			file = basefolder + File.separator + "etc/ssm_linux.cfg";
		}

		if (new File(file).exists()) {
			return file;
		}

		// no config file found
		return "";
	}

}
