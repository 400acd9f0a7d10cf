/*
 * Locates the directory that holds this class's code. The code source location is turned into a
 * path, and when that path names a file, such as a jar, its parent directory is returned instead.
 * A lazily created singleton serves the static helpers.
 */
package com.velvera.ssm.agent.web;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * This is a POJO that get the paths.
 *
 */
public class SD5WebPath {
	private static SD5WebPath instance;
	private SD5WebPath() {}
	public static SD5WebPath get() {
		if(instance == null) instance = new SD5WebPath();
		return instance;
	}

	public Path fetchPluginPath() {
		Path pluginPath = null;
		try {
			pluginPath = Paths.get(SD5WebPath.class.getProtectionDomain()
					.getCodeSource().getLocation().toURI());
			if (!Files.isDirectory(pluginPath)) {
				pluginPath = pluginPath.getParent();
			}
		} catch (URISyntaxException use) {
			// On a malformed URI the location's path is used directly as a file path.
			pluginPath = new File(SD5WebPath.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath()).toPath();
			if (!Files.isDirectory(pluginPath)) {
				pluginPath = pluginPath.getParent();
			}
		}
		return pluginPath;
	}

	public static Path getPath() {
		return SD5WebPath.get().fetchPluginPath();
	}

	public static String getPathString() {
		// Each call recomputes the path and returns it as an absolute string.
		return SD5WebPath.get().fetchPluginPath().toAbsolutePath().toString();
	}
}
