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
		// tcfile is always -1, so any name ending in ".hbm.xml" is accepted. Names such as
		// "a.hbm.xml.bak" are not.
		if(tcfile<0 && hbmxmlfile >-1 && file.getName().endsWith(".hbm.xml")){
			return true;
		}else{
			return false;
		}
	}
	
}
