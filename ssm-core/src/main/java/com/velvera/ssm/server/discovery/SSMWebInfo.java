/*
 * Holds one SSMWeb endpoint's URL, version and optional properties-file path. One regex splits the
 * URL into its host part and its first path segment, and save writes url and version back to that
 * file.
 */
package com.velvera.ssm.server.discovery;

import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSMWebInfo {
	private String url;
	private String version;
	private Path path;
	
	private static String PATTERN_STR = "(https?://[^/]*)(/[^/]*)/?.*";

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String aUrl) {
		url = aUrl;		
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String aVersion) {
		version = aVersion;
	}
	
	public Path getPath() {
		return path;
	}
	
	public void setPath(Path aPath) {
		path = aPath;
	}
	
	public String getHostURI() {
		Pattern p = Pattern.compile(PATTERN_STR);
		Matcher m = p.matcher(url);
		if (m.matches()) {
			return m.group(1);
		}
		throw new IllegalStateException("The URL format is incorrect: " + url);
	}
	
	/**
	 * Does nothing while path is null. Properties rejects null values, so url and version must
	 * both be set before saving.
	 */
	public void save() {
		if (path != null) {
			Properties prop = new Properties();
			prop.put("url", url);
			prop.put("version", version);
			FileUtil.savePropertyValue(path.toAbsolutePath().toString(), prop);
		}
	}
	
	/**
	 * Falls back to "/SSMWeb" when the URL does not match, whereas getHostURI throws.
	 */
	public String getContextPath() {
		Pattern p = Pattern.compile(PATTERN_STR);
		Matcher m = p.matcher(url);
		if (m.matches()) {
			return m.group(2);
		}
		return "/SSMWeb";
	}
	
}
