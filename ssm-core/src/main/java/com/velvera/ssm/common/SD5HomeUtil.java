/*
 * Finds the application's home directory by trying several sources in a fixed order. Each source
 * is a policy object: its subclass supplies a candidate path, and the base class checks that the
 * path looks like a home directory and makes it canonical. The first path accepted is cached in a
 * static field, and getPath builds file paths under it using the platform's separator. isRunInSD5
 * is a separate check: it tries to load a known class, and failing that scans directories near the
 * code's own location for entries whose names start with "sd5".
 */
package com.velvera.ssm.common;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SD5HomeUtil {

    private static Logger logger = LoggerFactory.getLogger(SD5HomeUtil.class);

    /**
     * Null means not resolved yet. A search that finds nothing leaves it null, so the next call
     * searches again; a value set by setTestingSD5HomePath skips validation.
     */
    private static String mSD5HomePath = null;

    private SD5HomeUtil() {

    }

    /**
     * Get SD5 home path ending with a file separator. If SD5 home path is not found, return an empty string.
     * The locations are tried in this order: environment variable, system property,
     * working directory and its parents, default install directory.
     *
     * @return the SD5 home path, or an empty string
     */
    public static String getSD5HomePath() {

        // appendFileSep is applied here because a value set through setTestingSD5HomePath may lack
        // a trailing separator.
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // Each policy's result is assigned to the cache as soon as it is tried, so the first
        // non-null result ends the search and is kept.
        SD5HomePolicy policy = new EvnPolicy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // The three system-property policies try the path.base directory, then its parent, then
        // its grandparent.
        policy = new SystemPropertyPolicy0();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        policy = new SystemPropertyPolicy1();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        policy = new SystemPropertyPolicy2();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        policy = new Self0Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        policy = new Self1Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        policy = new Self2Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // DefaultPolicy overrides getSD5HomePath, so its fixed install directories are not checked
        // by validatSD5HomePath.
        policy = new DefaultPolicy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // With an empty result, getPath returns the relative path unchanged, so callers end up
        // resolving it against the working directory.
        return "";
    }

    /**
     * Removes every trailing slash or backslash, so "/x/home/" becomes "/x/home"; an empty home
     * path stays empty.
     */
    public static String getSD5RefinedHomePath() {
        String aPath = getSD5HomePath();
        while (aPath.endsWith("/") || aPath.endsWith("\\")) {
            aPath = aPath.substring(0, aPath.length() - 1);
        }
        return aPath;
    }

    /**
     * The += only builds the returned string; the caller's variable is not changed.
     */
    private static String appendFileSep(String aPath) {
        if (aPath.endsWith(File.separator)) {
            return aPath;
        } else {
            return aPath += File.separatorChar;
        }
    }

    /**
     * Template for one lookup source: getSourcePath supplies a raw candidate path, and
     * getSD5HomePath validates it and makes it canonical. Null at any step means this source found
     * nothing.
     */
    private static abstract class SD5HomePolicy {

        public String getSD5HomePath() {

            String path = getSourcePath();
            if (path == null) {
                return null;
            }

            if (validatSD5HomePath(path)) {
                // appendEndChar may return null if canonicalization fails, in which case the
                // caller moves on to the next policy.
                String returnPath = appendEndChar(new File(path));
                logger.debug("SD5 Home path={}", returnPath);
                return returnPath;
            } else {
                return null;
            }
        }

        protected abstract String getSourcePath();

        /**
         * Accepts an existing directory whose name equals Consts.SD5_NAME or "SSMAgentWeb", or one
         * that contains a subdirectory named "bootstrap". The name comparison is exact and
         * case-sensitive. For a candidate such as "base/../", File.getName returns "..", so only
         * the bootstrap test can succeed.
         */
        protected boolean validatSD5HomePath(String sourcePath) {

            logger.debug("validateSD5HomePath = {} ({})", sourcePath, this.getClass().getName());

            File f = new File(sourcePath);
            if (f.exists() && f.isDirectory()) {
                if (f.getName().equals(Consts.SD5_NAME)) {
                    return true;
                } else if (f.getName().equals("SSMAgentWeb")) {
                    return true;
                } else {
                    // listFiles returns null on an I/O error, which is treated as having no
                    // subdirectories.
                    File[] dirs = f.listFiles();
                    if (dirs != null) {
                        for (File dir : dirs) {
                            if (dir.isDirectory() && dir.getName().equals("bootstrap")) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Returns null when the canonical path cannot be resolved; otherwise the path always ends
         * with the platform separator.
         */
        private String appendEndChar(File f) {

            // Canonical path resolves "." and ".." parts
            String returnPath = null;
            try {
                returnPath = f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            if (!returnPath.endsWith(File.separator)) {
                returnPath += File.separator;
            }
            return returnPath;
        }
    }

    /*
     * Get SD5 home path from environment variable
     */
    private static class EvnPolicy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // A variable that is set but empty produces a File that does not exist, so validation
            // rejects it.
            if (System.getenv().containsKey("SD5_HOME")) {
                return System.getenv("SD5_HOME");
            } else {
                logger.debug("EvnPolicy null");
                return null;
            }
        }
    }

    /*
     * Get SD5 home path from the working directory and its parents
     */
    private static class Self0Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // Self0, Self1 and Self2 use the working directory, its parent and its grandparent.
            // Each prefers the canonical path and falls back to the absolute path if
            // canonicalization throws.
            File f = new File(".");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            } else {
                logger.debug("Self0Policy null");
                return null;
            }
        }

    }

    private static class Self1Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            File f = new File("../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            } else {
                logger.debug("Self1Policy null");
                return null;
            }
        }

    }

    private static class Self2Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            File f = new File("../../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            } else {
                logger.debug("Self2Policy null");
                return null;
            }
        }

    }

    /*
     * Get SD5 home path from system property
     */
    private static class SystemPropertyPolicy0 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // appendFileSep makes sure a separator sits between the property value and anything
            // appended after it, as in the two policies below.
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base"));
            } else {
                logger.debug("SystemPropertyPolicy0 null");
                return null;
            }
        }
    }

    private static class SystemPropertyPolicy1 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base"))
                        + ".." + File.separatorChar;
            } else {
                logger.debug("SystemPropertyPolicy1 null");
                return null;
            }
        }
    }

    private static class SystemPropertyPolicy2 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base"))
                        + ".." + File.separatorChar
                        + ".." + File.separatorChar;
            } else {
                logger.debug("SystemPropertyPolicy2 null");
                return null;
            }
        }

    }

    /*
     * Get SD5 home path from default path
     */
    private static class DefaultPolicy extends SD5HomePolicy {

        /**
         * On Windows the 32-bit location is checked before the 64-bit one.
         */
        private static String DEFAULT_SD5_HOME_LINUX = "/opt/Supermicro/SuperDoctor5/";
        private static String DEFAULT_SD5_HOME_WIN32 = "C:\\Program Files (x86)\\Velvera\\SuperDoctor5\\";
        private static String DEFAULT_SD5_HOME_WIN64 = "C:\\Program Files\\Velvera\\SuperDoctor5\\";

        /**
         * Bypasses validation and canonicalization and returns the first default directory that
         * exists. File drops the trailing separator, and getSD5HomePath adds it back. On a
         * platform that PlatformUtil reports as neither Linux nor Windows, this returns null.
         */
        @Override
        public String getSD5HomePath() {

            logger.debug("DefaultPolicy");

            if (PlatformUtil.isLinux()) {
                File f = new File(DEFAULT_SD5_HOME_LINUX);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }
                return null;
            } else if (PlatformUtil.isWindows()) {
                File f = new File(DEFAULT_SD5_HOME_WIN32);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }

                f = new File(DEFAULT_SD5_HOME_WIN64);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }

                return null;
            }

            return null;
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }
    }

    /**
     * Strips one leading slash or backslash so that aPath is appended relative to the home
     * directory, then converts separators to the platform's style. For example,
     * "/config/a.properties" with home "H\" on Windows gives "H\config\a.properties".
     */
    public static String getPath(String aPath) {
        if (aPath.startsWith("/") || aPath.startsWith("\\")) {
            aPath = aPath.substring(1);
        }

        if (PlatformUtil.isWindows()) {
            return getSD5HomePath() + aPath.replace("/", "\\");
        } else if (PlatformUtil.isLinux()) {
            return getSD5HomePath() + aPath.replace("\\", "/");
        } else {
            return getSD5HomePath() + aPath;
        }
    }

    /**
     * Sets the cached home path directly, without validation; a trailing separator is added when
     * the path is read back.
     */
    public static void setTestingSD5HomePath(String aPath) {
        mSD5HomePath = aPath;
    }

    /**
     * The next getSD5HomePath call runs the whole policy chain again.
     */
    public static void resetSD5Home() {
        mSD5HomePath = null;
    }

    /**
     * Returns true as soon as the named class can be loaded through the context class loader.
     * Otherwise it scans directories around the location this class was loaded from.
     */
    public static boolean isRunInSD5() {
        try {
            Thread.currentThread()
                .getContextClassLoader()
                .loadClass("com.velvera.ssm.model.AgentModelContextAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            final Path basePath = findBasePath();
            return checkSD5Path(basePath);
        }
    }

    private static Path findBasePath() {
        try {
            // This is the jar file or classes directory that SD5HomeUtil was loaded from; the URI
            // conversion below turns it into a file-system Path.
            final URL url = SD5HomeUtil.class.getProtectionDomain().getCodeSource().getLocation();

            logger.info("{}", url);

            final Path basePath = Paths.get(url.toURI());
            return basePath;
        } catch (final URISyntaxException e) {
            logger.error("", e);
            // When the location cannot be turned into a URI, the working directory is scanned
            // instead.
            return Paths.get(new File(".").getAbsolutePath());
        }
    }

    private static boolean checkSD5Path(final Path basePath) {
        // The directories are tried in a fixed order, relative to basePath: parent, itself,
        // grandparent, then great-grandparent. For /a/b/lib/x.jar, these are /a/b/lib, the jar
        // itself (which cannot be listed, so that check fails), /a/b and /a.
        if (checkSD5Path(basePath, "..")) {
            return true;
        } else if (checkSD5Path(basePath, ".")) {
            return true;
        } else if (checkSD5Path(basePath, "../../")) {
            return true;
        } else if (checkSD5Path(basePath, "../../../")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkSD5Path(final Path basePath, final String relatedPath) {
        // Matches any entry, file or directory, whose lowercased name starts with "sd5".
        // Locale.ENGLISH keeps the lowercasing independent of the default locale. A path that is
        // missing or is not a directory makes Files.list throw, which yields false, and
        // try-with-resources closes the directory stream.
        final Path checkPath = basePath.resolve(relatedPath).normalize();
        try (Stream<Path> pathStream = Files.list(checkPath)) {
            return (pathStream.anyMatch(p -> p.toFile()
                    .getName()
                    .toLowerCase(Locale.ENGLISH)
                    .startsWith("sd5")));
        } catch (final IOException e) {
            return false;
        }
    }

}
