package com.velvera.ssm.dao;

import java.io.File;
import java.io.FileFilter;

/**
 * Used by ChangeGenerator in this package.
 */
class SSMFileFilter implements FileFilter {

	public boolean accept(File file) {
		int tcfile = -1;
		int hbmxmlfile = file.getName().lastIndexOf(".hbm.xml");
		// tcfile is always -1, so any name containing ".hbm.xml" is accepted. This includes names
		// like "a.hbm.xml.bak" and directories.
		if(tcfile<0 && hbmxmlfile >-1){
			return true;
		}else{
			return false;
		}
	}
	
}
