/*
 * Locates the installation home directory by trying a fixed chain of lookup policies, caches the
 * first hit in a static field, and builds config and other paths from it. Each policy supplies a
 * candidate: an environment variable, a system property, a parent of either, or the working
 * directory and its parents. The base policy accepts a candidate only if it holds a marker
 * subdirectory, and then canonicalizes it. The default and final policies skip that check. The
 * cache can be overwritten with setTestingSsmHomePath or cleared with resetSsmHome, which makes
 * the next call run the chain again.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class SsmHomeUtil {
    private static Logger logger = LoggerFactory.getLogger(SsmHomeUtil.class);

    /**
     * Cached result of the policy chain; null means not yet resolved. Once set, it is returned
     * without further checks until resetSsmHome or setTestingSsmHomePath changes it.
     */
    private static String ssmHomePath = null;

    public static final String DIR_NAME_SSMWEB = "SSMWeb";
    public static final String DIR_NAME_SSMSERVER = "SSMServer";

    private SsmHomeUtil() {
    }

    /**
     * Template for one lookup: a subclass supplies a raw candidate through getSourcePath, and
     * getSsmHomePath turns it into an accepted home or null.
     */
    private abstract static class SsmHomePolicy {
        public String getSsmHomePath() {
            String ssmHomePath = getSourcePath();
            if (ssmHomePath == null) {
                return null;
            }
            // Only candidates that hold a marker folder are accepted. The path is then
            // canonicalized, so "/opt/SSM/bin/../" becomes "/opt/SSM/".
            if (validateSsmHomePath(ssmHomePath)) {
                ssmHomePath = appendEndChar(new File(ssmHomePath));
                logger.debug("SSM Home path={}", ssmHomePath);
                return ssmHomePath;
            }
            return null;
        }

        protected abstract String getSourcePath();

        /**
         * Returns true as soon as any direct subdirectory is named "shared", SSMWeb, SSMServer or
         * Consts.SD5_NAME; plain files with those names don't count. A missing or unlistable
         * folder gives false, because listFiles returns null there.
         */
        protected boolean validateSsmHomePath(String path) {
            logger.debug("validateSsmHomePath = {} ({})", path, this.getClass().getName());
            File folder = new File(path);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (file.getName().equals("shared")) {
                                return true;
                            }
                            if (file.getName().equals(DIR_NAME_SSMWEB)) {
                                return true;
                            }
                            if (file.getName().equals(DIR_NAME_SSMSERVER)) {
                                return true;
                            }
                            if (file.getName().equals(Consts.SD5_NAME)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * The canonical form gets a trailing separator, so "/opt/SSM" gives "/opt/SSM/". If
         * canonicalization throws, this returns null, getSsmHomePath returns null, and the chain
         * moves on to the next policy.
         */
        private String appendEndChar(File folder) {
            String ssmHome = null;
            try {
                ssmHome = folder.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (!ssmHome.endsWith(File.separator)) {
                return ssmHome + File.separator;
            }
            return ssmHome;
        }

    }

    private static class EvnPolicy extends SsmHomePolicy {
        private EvnPolicy() {
        }

        @Override
        protected String getSourcePath() {
            // SSM_HOME is taken as is; the base class still validates it.
            if (System.getenv().containsKey("SSM_HOME")) {
                return System.getenv("SSM_HOME");
            }
            logger.debug("EvnPolicy null");
            return null;
        }
    }

    private static class SystemPropertyPolicy0 extends SsmHomePolicy {
        private SystemPropertyPolicy0() {
        }

        @Override
        protected String getSourcePath() {
            // The path.base system property itself is the candidate; the next two policies try one
            // and two levels above it.
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base"));
            }
            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy1 extends SsmHomePolicy {
        private SystemPropertyPolicy1() {
        }

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // Example: a path.base of "/opt/SSM/bin" gives "/opt/SSM/bin/../", which
                // canonicalizes to "/opt/SSM/" if it validates.
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar;
            }
            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy2 extends SsmHomePolicy {
        private SystemPropertyPolicy2() {
        }

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar + ".."
                        + File.separatorChar;
            }
            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }
    }

    private static class Base0Policy extends SsmHomePolicy {
        private Base0Policy() {
        }

        @Override
        protected String getSourcePath() {
            // BASE takes priority over BASEPATH when both are set; only the first one present is
            // tried.
            if (System.getenv().containsKey("BASE")) {
                return System.getenv("BASE");
            }
            if (System.getenv().containsKey("BASEPATH")) {
                return System.getenv("BASEPATH");
            }
            logger.debug("Base0Policy null");
            return null;
        }
    }

    /**
     * A separator is added to BASE and BASEPATH when missing, so ".." is a separate segment:
     * "/opt/SSM/bin/" gives "/opt/SSM/bin/../".
     */
    private static class Base1Policy extends SsmHomePolicy {
        private Base1Policy() {
        }

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                return appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar;
            }
            if (System.getenv().containsKey("BASEPATH")) {
                return appendFileSep(System.getenv("BASEPATH")) + ".." + File.separatorChar;
            }
            logger.debug("Base1Policy null");
            return null;
        }
    }

    private static class Base2Policy extends SsmHomePolicy {
        private Base2Policy() {
        }

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                // Two levels above BASE or BASEPATH: "/opt/SSM/bin/x" gives
                // "/opt/SSM/bin/x/../../", which is "/opt/SSM" once canonicalized.
                return appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }
            if (System.getenv().containsKey("BASEPATH")) {
                return appendFileSep(System.getenv("BASEPATH")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }
            logger.debug("Base2Policy null");
            return null;
        }
    }

    private static class Self0Policy extends SsmHomePolicy {
        private Self0Policy() {
        }

        @Override
        protected String getSourcePath() {
            // The working directory is the candidate; if canonicalization throws, its absolute
            // path is used instead. Self1Policy and Self2Policy do the same one and two levels up.
            File currentFolder = new File(".");
            String folderName = null;
            if (currentFolder.exists()) {
                try {
                    folderName = currentFolder.getCanonicalPath();
                } catch (Exception ex) {
                    folderName = currentFolder.getAbsolutePath();
                }
                return folderName;
            }
            logger.debug("Self0Policy null");
            return null;
        }
    }

    private static class Self1Policy extends SsmHomePolicy {
        private Self1Policy() {
        }

        @Override
        protected String getSourcePath() {
            File currentFolder = new File("../");
            String folderName = null;
            if (currentFolder.exists()) {
                try {
                    folderName = currentFolder.getCanonicalPath();
                } catch (Exception ex) {
                    folderName = currentFolder.getAbsolutePath();
                }
                return folderName;
            }
            logger.debug("Self1Policy null");
            return null;
        }
    }

    private static class Self2Policy extends SsmHomePolicy {
        private Self2Policy() {
        }

        @Override
        protected String getSourcePath() {
            File currentFolder = new File("../../");
            String folderName = null;
            if (currentFolder.exists()) {
                try {
                    folderName = currentFolder.getCanonicalPath();
                } catch (Exception ex) {
                    folderName = currentFolder.getAbsolutePath();
                }
                return folderName;
            }
            logger.debug("Self2Policy null");
            return null;
        }
    }

    private static class DefaultPolicy extends SsmHomePolicy {
        private static String DEFAULT_SSM_HOME_LINUX = "/opt/SSM/";
        private static String DEFAULT_SSM_HOME_WIN32 = "C:\\Program Files (x86)\\SSM\\";
        private static String DEFAULT_SSM_HOME_WIN64 = "C:\\Program Files\\SSM\\";

        private DefaultPolicy() {
        }

        /**
         * Bypasses getSourcePath and the marker check. On Linux it accepts /opt/SSM/ if it exists;
         * on Windows it tries the 32-bit program folder, then the 64-bit one; on other platforms
         * it finds nothing. File drops the trailing separator, so the caller adds it back.
         */
        @Override
        public String getSsmHomePath() {
            logger.debug("DefaultPolicy");
            if (PlatformUtil.isLinux()) {
                File ssmHome = new File(DEFAULT_SSM_HOME_LINUX);
                if (ssmHome.exists()) {
                    return ssmHome.getAbsolutePath();
                } else {
                    return null;
                }
            } else if (PlatformUtil.isWindows()) {
                File ssmHome = new File(DEFAULT_SSM_HOME_WIN32);
                if (ssmHome.exists()) {
                    return ssmHome.getAbsolutePath();
                } else {
                    ssmHome = new File(DEFAULT_SSM_HOME_WIN64);
                    if (ssmHome.exists()) {
                        return ssmHome.getAbsolutePath();
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }

    }

    private static class FinalPolicy extends SsmHomePolicy {
        private FinalPolicy() {
        }

        /**
         * Last resort: accepts the canonical working directory without validation, and returns ""
         * only if canonicalization throws.
         */
        @Override
        public String getSsmHomePath() {
            logger.debug("FinalPolicy");
            File ssmFolder = new File(".");
            try {
                return ssmFolder.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }

    }

    /**
     * Tries the policies in this fixed order and caches the first non-null result: SSM_HOME;
     * path.base as is, then one and two levels up; BASE/BASEPATH two levels up, one level up, then
     * as is; the working directory and its two parents; the platform default; and finally the
     * unchecked working directory. Note that the BASE policies run deepest first, while the
     * path.base ones run shallowest first. Each return adds a trailing separator if one is
     * missing.
     */
    public static String getSsmHomePath() {
        // A cached value, including one set by setTestingSsmHomePath, wins over every policy.
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        ssmHomePath = new EvnPolicy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new SystemPropertyPolicy0().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new SystemPropertyPolicy1().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new SystemPropertyPolicy2().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Base2Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Base1Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Base0Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Self0Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Self1Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new Self2Policy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new DefaultPolicy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        ssmHomePath = new FinalPolicy().getSsmHomePath();
        if (ssmHomePath != null)
            return appendFileSep(ssmHomePath);

        return "";
    }

    public static String getMainConfigFolder() {
        StringBuilder builder = new StringBuilder();
        // Example: the home "/opt/SSM/" gives "/opt/SSM/shared/config/".
        builder.append(getSsmHomePath()).append("shared").append(File.separator).append("config").append(File.separator);
        return builder.toString();
    }

    /*
     * Provide ssm_linux.cfg or ssm_win.cfg with full path
    */
    public static String getMainConfigFile() {
        // Home "/opt/SSM/" on Linux gives "/opt/SSM/shared/config/ssm_linux.cfg", or
        // ssm_linux_autotest.cfg when VELVERA_SSM_MODE is exactly AUTOTEST (case-sensitive).
        // Every non-Windows platform gets the Linux name. If canonicalization fails, the
        // uncanonicalized path is returned.
        String rtn = null;
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtil.appendFileSeparator(getSsmHomePath()));

        if (PlatformUtil.isWindows()) {
            builder.append("shared\\config\\ssm_win");
        }
        else {
            builder.append("shared/config/ssm_linux");
        }

        // Check system environment
        if(System.getenv().containsKey("VELVERA_SSM_MODE")) {
            String mode = System.getenv("VELVERA_SSM_MODE");
            if (mode.equals("AUTOTEST")) {
                builder.append("_autotest");
            }
        }

        // Check system properties
        if(System.getProperties().containsKey("VELVERA_SSM_MODE")) {
            String mode = System.getProperty("VELVERA_SSM_MODE");
            // Skips the suffix when the environment check above has already added it, so setting
            // AUTOTEST in both places still gives a single "_autotest".
            if (mode.equals("AUTOTEST") && !"AUTOTEST".equals(System.getenv("VELVERA_SSM_MODE"))) {
                builder.append("_autotest");
            }
        }
        builder.append(".cfg");

        try {
            // Canonicalization resolves "." and ".." segments and links, so the returned name is
            // normalized.
            rtn = new File(builder.toString()).getCanonicalPath();
        } catch (IOException e) {
            rtn = builder.toString();
        }

        return rtn;
    }

    /**
     * Adds a trailing separator only when one is missing: "/opt/SSM" gives "/opt/SSM/", and
     * "/opt/SSM/" is unchanged. An empty path gives the separator alone, and a null path throws
     * NullPointerException.
     */
    private static String appendFileSep(String path) {
        if (path.endsWith(File.separator))
            return path;
        return path + File.separatorChar;
    }

    /**
     * Strips one leading slash or backslash so that the subpath is relative to the home, then
     * converts separators for the platform. For example, "/shared/config/a.cfg" on Windows gives
     * the home plus "shared\config\a.cfg". On platforms other than Windows and Linux, the subpath
     * is only stripped.
     */
    public static String getPath(String subPath) {
        if (subPath.startsWith("/") || subPath.startsWith("\\")) {
            subPath = subPath.substring(1);
        }
        if (PlatformUtil.isWindows()) {
            return getSsmHomePath() + subPath.replace("/", "\\");
        }
        else if (PlatformUtil.isLinux()) {
            return getSsmHomePath() + subPath.replace("\\", "/");
        }
        return getSsmHomePath() + subPath;
    }

    /**
     * Testing only
     * @param path test ssm home path
     */
    public static void setTestingSsmHomePath(String path) {
        // Writes the cache directly with no validation; getSsmHomePath then returns this value
        // with a separator appended.
        ssmHomePath = path;
    }

    /**
     * Reset ssm home so getSsmHomePath will retrieve again
     */
    public static void resetSsmHome() {
        ssmHomePath = null;
    }

    public static String getConfigGeneratedFolder() {
        StringBuilder builder = new StringBuilder();
        // Has no trailing separator: the home "/opt/SSM/" gives
        // "/opt/SSM/shared/config/generated".
        builder.append(getMainConfigFolder()).append("generated");
        return builder.toString();
    }

    /**
     * Deletes the generated folder and recreates it empty. The finally block recreates it even
     * when deletion fails with IOException, after logging the error.
     */
    public static void clearConfigGeneratedFolder() {
        try {
            FileUtil.delete(getConfigGeneratedFolder());
        }
        catch(IOException ioEx) {
            logger.error("Cannot delete {} when calling clearConfigGeneratedFolder()",
                    getConfigGeneratedFolder());
        }
        finally {
            FileUtil.createFolder(getConfigGeneratedFolder());
        }
    }

    /**
     * Check whether the SSM model classes can be loaded by the context class loader
     * @return true if ServerModelContextAdapter is available, otherwise false
     */
    public static boolean isRunInSSM() {
        // Loads the class through the current thread's context class loader, so the answer depends
        // on which loader that thread carries.
        try {
            Thread.currentThread().getContextClassLoader().loadClass(
                    "com.velvera.ssm.model.ServerModelContextAdapter");
            return true;
        }
        catch (ClassNotFoundException e) {
            checkSSMPath(findBasePath());
            return false;
        }
    }

    /**
     * Returns the location of the jar or class folder this class was loaded from, converted from
     * its URI. If the URI is malformed, it logs the error and falls back to the absolute working
     * directory.
     */
    private static Path findBasePath() {
        try {
            return Paths.get(SsmHomeUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
           logger.error("", e);
        }

        return Paths.get(new File(".").getAbsolutePath());
    }

    /**
     * Probes for a "shared" directory relative to the base path in this order: the parent, the
     * base itself, then two, three and four levels up. The first hit returns true.
     */
    private static boolean checkSSMPath(Path basePath) {

        if (checkSSMPath(basePath, "..")) {
            return true;
        }

        if (checkSSMPath(basePath, ".")) {
            return true;
        }

        if (checkSSMPath(basePath, "../../")) {
            return true;
        }

        if (checkSSMPath(basePath, "../../../")) {
            return true;
        }

        if (checkSSMPath(basePath, "../../../../")) {
            return true;
        }

        return false;
    }

    /**
     * Resolves path plus "/shared" against basePath without normalizing: base "/opt/SSM/lib" with
     * ".." gives "/opt/SSM/lib/../shared", and the file system resolves the "..". Returns true
     * only if the result exists and is a directory.
     */
    private static boolean checkSSMPath(Path basePath, String path) {
        File ssmFolder = basePath.resolve(path + "/shared").toFile();

        if (ssmFolder.exists() && ssmFolder.isDirectory()) {
            return true;
        }

        return false;
    }
}
