/*
 * Reads the product version from a version.properties file, either in the working directory or as
 * an entry of a zip archive. It also parses build strings of the form build.<number>-<date>. The
 * static methods do the lookups, while an instance wraps one build string and extracts its parts
 * through a single regular expression.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Version {

	private static Logger logger = LoggerFactory.getLogger(Version.class);

	private String mBuildString = null;
	
	private static	String	DEFAULT_VERSION_PROPERTY	= "version.properties";
	private static	String	VERSION_KEYWORD			= "version";

	// build.<buildNo>-<buildDate>
	private static	String	DEFAULT_BUILDNO_PATTERN	= "(build.)([\\S]*)(-)([\\S]*)";

	public Version(String buildString) {
		mBuildString = buildString;
	}
	
	public String getBuildDate() {
		// Returns group 4, the text after the hyphen, or null when the string does not match.
		return getMatchedIdx(DEFAULT_BUILDNO_PATTERN, 4);		
	}
	
	/**
	 * Returns 0 when the string does not match or the number part is not an integer. Greedy
	 * matching makes "build.42-a-b" yield "42-a" for group 2, so that string also gives 0.
	 */
	public int getBuildNo() {
		String result;
		int iret = 0;
		try {
			result = getMatchedIdx(DEFAULT_BUILDNO_PATTERN, 2);
			iret = Integer.parseInt(result);
		} catch (Exception e) {
			logger.warn("The format of version of " + Consts.SD5_FULLNAME + " is error.", e);
		}
		return iret;
	}
	
	/**
	 * Compiles the pattern on each call and returns the requested group of the first match
	 * anywhere in the string, or null when nothing matches; for example, "build.42-abc" gives
	 * group 2 "42" and group 4 "abc".
	 */
	private String getMatchedIdx(String pattern, int idx) {
		String result = null;
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(mBuildString);
		if (m.find()) {
			result = m.group(idx);
		}
		return result;
	}

	/**
	 * Get the revision from the file under the current folder.
	 */
	public static String	getCurrentRevision() {
		final Properties ini = new Properties();
		final String defaultVersion	= "NA";
		
		FileInputStream inputStream = null;
		try {			
			// A relative name, resolved against the process working directory. "NA" is returned
			// only when the file is missing or unreadable, and a file without a version key yields
			// null.
			inputStream = new FileInputStream(DEFAULT_VERSION_PROPERTY);
			ini.load(inputStream);
			return ini.getProperty(VERSION_KEYWORD);
		} catch (FileNotFoundException e) {
			logger.warn("The file of " + DEFAULT_VERSION_PROPERTY + " of " + Consts.SD5_FULLNAME + " is missing.", e);
		} catch (IOException e) {
			logger.warn("The file of " + DEFAULT_VERSION_PROPERTY + " of " + Consts.SD5_FULLNAME + " is error.", e);
		} finally {
			Cleaner.close(inputStream);
		}
		
		return defaultVersion;
	}
		
	/**
	 * Get the revision from the compressed file.
	 * 
	 * @param zipPath
	 *			Path of compressed file
	 * @return Revision String
	 * @throws IOException
	 */
	public static String getCurrentRevisionFromZip(String zipPath) throws IOException {
		ZipInputStream	zip = null;
		BufferedReader	reader = null;
		String revision;
		
		try {
			zip = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry = null;
			revision = null;

			while ((entry = zip.getNextEntry()) != null) {
				// Only an entry named exactly version.properties, at the archive root, matches.
				// The first match wins, and null is returned when there is none.
				if (entry.getName().equals(DEFAULT_VERSION_PROPERTY)) {
					try {
						reader = new BufferedReader(new InputStreamReader(zip));
						Properties ini = new Properties();
						ini.load(reader);
						revision = ini.getProperty(VERSION_KEYWORD);
				
						break;
					} finally {
						Cleaner.close(reader);
						reader = null;
					}
				}
			}
		} finally {
			Cleaner.close(zip);
			zip = null;
		}
		System.out.println("version = " + revision);
			
		return revision;
	}
	
}
