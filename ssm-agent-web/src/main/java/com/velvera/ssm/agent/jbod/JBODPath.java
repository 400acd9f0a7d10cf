/*
 * Resolves the plugin's own directory, the "native" folder beside it, and tool files inside that
 * folder, falling back to a fixed native path under Consts.SD5_HOME. The static helpers delegate
 * to one lazily created shared instance. A tool is looked up in the plugin's native folder first,
 * then directly in the default folder.
 */
package com.velvera.ssm.agent.jbod;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileFinder;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODPath {
    private static Logger logger = LoggerFactory.getLogger(JBODPath.class);

    private static Path DEFAULT_NATIVE_PATH = Paths.get(Consts.SD5_HOME, "libs", "native");

    @Inject
    private static JBODPath instance;

    @Inject
    private JBODPath() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static JBODPath get() {
        if (instance == null) {
            instance = new JBODPath();
        }
        return instance;
    }

    public Path fetchPluginPath() {
        try {
            Path result = Paths.get(JBODPath.class.getProtectionDomain()
                    .getCodeSource()
                    .getLocation()
                    .toURI());
            // Loaded from a directory, the code source is that directory itself; loaded from a
            // jar, it is the jar file, so the parent is used. Example: .../plugins/jbod.jar gives
            // .../plugins.
            if (Files.isDirectory(result)) {
                return result.toAbsolutePath();
            }
            result = result.getParent();
            // getParent returns null for a root or a one-element relative path.
            if (result == null) {
                return null;
            }
            return result.toAbsolutePath();
        } catch (URISyntaxException e) {
            logger.error("", e);
        }
        return null;
    }

    public Path fetchNativePath() {
        Path result = fetchPluginPath();
        if (result != null) {
            result = result.resolve("native");
            // With no plugin path, or no "native" folder inside it, the default native path is
            // returned instead.
            if (Files.exists(result)) {
                return result;
            }
        }
        return DEFAULT_NATIVE_PATH;
    }

    public Path fetchToolPath(String nameInNative) {
        Path result = fetchNativePath();
        FileFinder fileFinder = new FileFinder(result.toString());
        // Case-insensitive matching, so "Tool.exe" also finds "tool.exe".
        fileFinder.enableIgnoreCase();
        File found = fileFinder.find(nameInNative);
        if (found != null) {
            return found.toPath().toAbsolutePath();
        }
        // Second try: the exact name directly under the default path; null when neither place has
        // it.
        Path tmp = DEFAULT_NATIVE_PATH.resolve(nameInNative);
        if (Files.exists(tmp)) {
            return tmp;
        }
        return null;
    }

    public static Path getPluginPath() {
        return get().fetchPluginPath();
    }

    public static Path getNativePath() {
        return get().fetchNativePath();
    }

    public static Path resolveToolPath(String nameInNative) {
        return get().fetchToolPath(nameInNative);
    }

}
