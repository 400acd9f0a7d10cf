/*
 * Appends text lines to a flash log file and reads them back as a list, logging I/O errors as
 * warnings instead of throwing them.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSLogHandler  implements IFileHandler{
	static Logger logger = LoggerFactory.getLogger(FlashBIOSLogHandler.class);

	@Override
	public void write(Object obj, String dest) {
		// Each call adds the object's text plus a newline, creating the file on the first write.
		String log = obj.toString();
		try {
			File logFile = new File(dest);
			if (logFile.exists()) {
				FileUtil.append(logFile, log + "\n");
			} else {
				FileUtil.create(log + "\n", dest);
			}

		} catch (IOException e) {
			logger.warn("save bios log {} fail: {}", dest, e.getMessage());
		}
	}

	@Override
	public Object read(String src) {
		// Stays null when reading fails, so callers get null rather than an empty list.
		List<String> lst = null;
		File f = new File(src);
		try {
			lst =FileUtils.readLines(f);
		} catch (IOException e) {
			logger.warn("load bios log {} fail: {}", src, e.getMessage());
		}
		return lst;
	}
}
