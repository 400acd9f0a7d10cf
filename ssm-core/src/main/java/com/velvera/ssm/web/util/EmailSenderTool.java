/*
 * Finds and reads or updates the emailsender.properties file through a lazily created single
 * instance. Three base directories are searched in turn: the running SSM server application's
 * home, the default SSM home, then the working directory. In each, the fixed shared/tools/config
 * location is tried before a full directory walk. getProperties searches again when the cached
 * path is missing or the file has been deleted.
 */
package com.velvera.ssm.web.util;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.SSMServerApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.wicket.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailSenderTool {
	private static Logger logger = LoggerFactory.getLogger(EmailSenderTool.class);
	private static EmailSenderTool instance;

	private Path path;

	/**
	 * The path is resolved once at creation and can be null if no file was found.
	 */
	private EmailSenderTool() {
		path = findPath();
	}

	public static EmailSenderTool get() {
		if (instance == null) {
			instance = new EmailSenderTool();
		}

		return instance;
	}

	/**
	 * Returns the first existing candidate, or null after all three base directories fail.
	 */
	private Path findPath() {
		Application app = Application.get();

		Path p;
		// try from SSM Server web app.
		if (app instanceof SSMServerApplication) {
			String ssmHomePath = ((SSMServerApplication) app).getSsmHomePath();
			p = findPath(ssmHomePath);
			if (p != null && Files.exists(p)) {
				return p;
			}
		}

		// try from the default SSM home path
		String ssmHomePath = SsmHomeUtil.getSsmHomePath();
		p = findPath(ssmHomePath);
		if (p != null && Files.exists(p)) {
			return p;
		}

		// try from workdir
		p = findPath("./");
		if (p != null && Files.exists(p)) {
			return p;
		}

		return null;
	}

	/**
	 * The recursive walk matches any file named emailsender.properties anywhere under the base
	 * directory, and returns the first one the walk reaches. Walk errors are logged and give null.
	 */
	private Path findPath(String ssmHomePath) {
		Path p = Paths.get(ssmHomePath, "shared", "tools", "config", "emailsender.properties");
		if (Files.exists(p)) {
			return p;
		}

		try (Stream<Path> ssmHomePathStream = Files.walk(Paths.get(ssmHomePath))) {
			return ssmHomePathStream.filter(pp -> pp.endsWith("emailsender.properties")).findFirst().orElse(null);

		} catch (Exception e) {
			logger.error("", e);
		}

		return null;
	}

	/**
	 * Throws IllegalStateException when no file can be found or FileUtil cannot read it, so
	 * callers never receive null.
	 */
	public Properties getProperties() {
		if (path == null || !Files.exists(path)) {
			path = findPath();
		}

		if (path == null) {
			throw new IllegalStateException("File is not found.");
		}

		Properties prop = FileUtil.getProperties(path.toString());

		if (prop == null) {
			throw new IllegalStateException("File " + path.toString() + " is not found.");

		}

		return prop;
	}

	/**
	 * Gives an empty string instead of null when no file was found.
	 */
	public String getPathStr() {
		if (path == null) {
			return "";
		}
		return path.toString();
	}

	public Path getPath() {
		return path;
	}

	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	/**
	 * Merges the given entries over the current file contents and writes them back to the resolved
	 * path; keys not in data are kept.
	 */
	public EmailSenderTool store(Map<?, ?> data) {
		Properties prop = getProperties();
		if (prop == null) {
			prop = new Properties();

		}
		prop.putAll(data);
		FileUtil.savePropertyValue(path.toString(), prop);
		return this;
	}

}
