package com.velvera.ssm.web.debug;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.troubleshooting.TroubleshootingUtil;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Creates a systeminfo file and copies it into the directory given as the only argument,
 * or into the current directory when no existing directory is given.
 */

public class SD5DebugUtil {

	/**
	 * @param args Dirpath
	 */
	public static void main(String[] args) {
		try {
			String dirPath = ".";
			// A single argument naming an existing directory is used as the target; any other argument
			// list falls back to the current directory.
			if (args.length == 1 && new File(args[0]).isDirectory()) {
				dirPath = args[0];
			}
			// The systemInfo bean comes from these two classpath Spring configurations.
			ApplicationContext context = new ClassPathXmlApplicationContext(new String[] {"SSMAgentWeb.xml", "systeminfodao.xml" });
			ISystemInfo systemInfo = (ISystemInfo)context.getBean("systemInfo");
			
			File systeminfoFile =  TroubleshootingUtil.createSystemInfo(TroubleshootingUtil.systeminfoList, systemInfo);
			FileUtil.copy(systeminfoFile.getAbsolutePath(), dirPath + "/" + systeminfoFile.getName());
			// Exit status 0 on success and 2 on any failure, including errors thrown while loading
			// the context.
			System.exit(0);
		} catch (Throwable e) {
			System.out.println("Create systeminfo file failed: " + e.getMessage());
			System.exit(2);
		}
	}

}
