/*
 * Downloads a zipped smartctl build that matches the OS word size from a fixed FTP location and
 * unpacks it into the native library folder under the home directory. installSmartCTL runs the
 * helpers in order: the bitness check picks the archive name, getNativeFolder gives the target
 * folder, Wget fetches the archive and JarUtil unzips it. The archive is then deleted whether or
 * not these steps succeed.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.Wget;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentDownloadGPL {
	static Logger logger = LoggerFactory.getLogger(AgentDownloadGPL.class);
	private String getDownloadBaseURL() {
		return "ftp://ftp.vendor.example/GPL";
	}
	
	/**
	 * Defaults to 64-bit when the system info factory returns no computer-system element.
	 */
	private boolean is64BitOS() {
		IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
		boolean is64BitOS = true;
		if (null != element) {
			is64BitOS = ((ComputerSystem)element).is64BitOS();
		}
		
		return is64BitOS;
	}
	
	public void installSmartCTL() throws Exception
	{
		String downloadUrl = this.getDownloadBaseURL();
		String path = "smartmontools/windows/";
		String exePath = "";
		// On a 64-bit system this picks smartctl_6.3.1_x64.zip, and otherwise smartctl_6.3.1.zip.
		String zipFile = is64BitOS() ? "smartctl_6.3.1_x64.zip" : "smartctl_6.3.1.zip";
		
		String exeFolder = getNativeFolder();
		String zipFilePath = String.format("%s/%s", exeFolder, zipFile);
		String downloadFilePath = String.format("%s/%s/%s", downloadUrl, path, zipFile);
		
		try {		
			logger.debug("{},{}", exeFolder, zipFilePath);
			// The archive is fetched into exeFolder, and unzip then reads it from zipFilePath,
			// which is built from the same folder and file name.
			Wget.wget(exeFolder, downloadFilePath);
			JarUtil.unzip(zipFilePath, exeFolder);
		} catch (UnknownHostException ewe) {
			logger.error("Download failed:", ewe);
			throw new UnknownHostException(ewe.getMessage());
		} catch (Exception ex) {
			logger.error("Download failed:", ex);
			throw new Exception(ex.getMessage());
		}finally {
			logger.debug("is Exist={}", FileUtil.isExist(zipFilePath));
			
			this.deleteTempFile(zipFilePath);
		}
	}
	
	private String getNativeFolder() {
		String exeFolder;
		
		exeFolder = Consts.SD5_HOME + File.separatorChar + "libs" + File.separatorChar + "native" + File.separatorChar;
		logger.debug("getNativeFolder:" + exeFolder);
		return exeFolder;
	}
	
	/**
	 * An IOException from the delete is only logged, so a failed cleanup does not replace the
	 * outcome of installSmartCTL.
	 */
	private void deleteTempFile(String filePath)
	{
		try {
			FileUtil.delete(filePath);
		} catch (IOException e) {
			logger.warn("Delete {} failed: {}", filePath, e.getMessage());
		}
	}
	
}
