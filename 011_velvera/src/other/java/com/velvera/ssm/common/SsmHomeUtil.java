/*
 * Resolves and caches the product's home directory, meaning a folder expected to hold a "shared"
 * subfolder, and builds paths beneath it. getSsmHomePath tries a fixed chain of policy objects in
 * order: SSM_HOME, then the path.base system property and its parent and grandparent, then
 * BASE/BASEPATH two, one and zero levels up, then the working directory and its parents, then a
 * platform install folder, and finally the working directory without validation. It keeps the
 * first non-null answer in a static field. Most policies only supply a candidate through
 * getSourcePath, and the shared base class checks that candidate for a marker subfolder and
 * canonicalizes it. getPath, resetSsmHome and setTestingSsmHomePath all read or write the same
 * cached field.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmHomeUtil {
    /**
     * Name of the marker subfolder that validateSsmHomePath and checkSSMPath look for.
     */
    private static final String SHARED = "shared";
    private static Logger logger = LoggerFactory.getLogger(SsmHomeUtil.class);

    /**
     * Cached home path shared by every static method; null means not yet resolved, and it is also
     * set directly by setTestingSsmHomePath and cleared by resetSsmHome.
     */
    private static String ssmHomePath = null;

    private SsmHomeUtil() {};

    public static String getSsmHomePath() {

        // Once a policy has succeeded, later calls return the cached value without touching the
        // environment or file system again; a value placed by setTestingSsmHomePath is returned
        // here too, with a separator appended if it lacks one.
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        // Each failing policy writes null into the cache, so the field stays null until one
        // succeeds; the order below sets precedence, e.g. a valid SSM_HOME wins over path.base
        // even when both point at valid folders.
        SsmHomePolicy policy = new EvnPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy0();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy1();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy2();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        // Base policies run farthest first: BASE two levels up is tried before one level up and
        // before BASE itself.
        policy = new Base2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Base1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Base0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        // Working-directory policies run nearest first, the reverse of the Base policies above.
        policy = new Self0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Self1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Self2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        // DefaultPolicy and FinalPolicy override getSsmHomePath, so their results skip the
        // marker-folder check done by the base class.
        policy = new DefaultPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new FinalPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        return "";
    }//end of getSsmHomePath()

    /**
     * Adds the platform separator only when missing, e.g. "/opt/SSM" becomes "/opt/SSM/" on Linux
     * while "/opt/SSM/" is returned as is.
     */
    private static String appendFileSep(final String aPath) {
        if (aPath.endsWith(File.separator)) {
            return aPath;
        }

        return aPath + File.separatorChar;
    }//end of appendFileSep()

    /**
     * Base for the candidate-path policies: a subclass supplies a raw path, and getSsmHomePath
     * accepts it only if it passes the marker check, then returns its canonical form ending in a
     * separator.
     */
    private abstract static class SsmHomePolicy {
        public String getSsmHomePath() {
            String path = getSourcePath();

            if (path == null) {
                return null;
            }

            // e.g. path.base=/opt/SSM/bin gives the candidate "/opt/SSM/bin/../" under
            // SystemPropertyPolicy1; if /opt/SSM holds a shared folder, the canonical form
            // "/opt/SSM/" is returned, with symlinks resolved as well.
            if (validateSsmHomePath(path)) {
                String returnPath = appendEndChar(new File(path));
                logger.debug("SSM Home path={}", returnPath);

                return returnPath;
            }

            return null;
        }

        protected abstract String getSourcePath();

        /**
         * A folder passes when it has a direct child directory named "shared" or Consts.SD5_NAME;
         * a plain file with that name does not count, and only one level is searched.
         */
        protected boolean validateSsmHomePath(final String sourcePath) {
            logger.debug("validateSsmHomePath = {} ({})", sourcePath, getClass().getName());

            File f = new File(sourcePath);

            if (f.exists()) {
                // listFiles gives null when the path is not a directory or cannot be read, which
                // is treated as a failed match.
                File[] dirs = f.listFiles();
                if (dirs != null) {
                    for (File dir : dirs) {
                        if (dir.isDirectory()) {
                            if (dir.getName().equals(SHARED)) {
                                return true;
                            } else if (dir.getName().equals(Consts.SD5_NAME)) {
                                return true;
                            }
                        }//end of isDirectory
                    }//end of for loop
                }//end of null checker

            }//exists

            return false;
        }//end of validateSsmHomePath()

        /**
         * Returns null when canonicalization throws, which makes getSsmHomePath yield null so the
         * chain moves on to the next policy.
         */
        private String appendEndChar(final File f) {
            String returnPath = null;
            try {
                returnPath = f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            if (!returnPath.endsWith(File.separator)) {
                returnPath = returnPath + File.separator;
            }

            return returnPath;
        }//end of appendEndChar()

    }

    /**
     * Takes the path from the SSM_HOME environment variable.
     */
    private static class EvnPolicy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("SSM_HOME")) {
                return System.getenv("SSM_HOME");
            }

            logger.debug("EvnPolicy null");
            return null;
        }//end of getSourcePath()
    }//end of EvnPolicy

    private static class SystemPropertyPolicy0 extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            // The property value gets a trailing separator so the sibling policies can append ".."
            // as a separate segment; this policy tests the property folder itself.
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base"));
            }

            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }//end of getSourcePath()
    }//end of SystemPropertyPolicy0

    private static class SystemPropertyPolicy1 extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar;
            }

            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }//end of getSourcePath()
    }//end of SystemPropertyPolicy1

    private static class SystemPropertyPolicy2 extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            // e.g. path.base=/opt/SSM/lib/bin becomes "/opt/SSM/lib/bin/../../", which
            // canonicalizes to /opt/SSM if that folder validates.
            if (System.getProperties().containsKey("path.base")) {
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }

            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }//end of getSourcePath()
    }//end of SystemPropertyPolicy2

    private static class Base0Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            // BASE takes precedence: when BASE is set, BASEPATH is not looked at by this policy
            // even if BASE then fails validation, and Base1Policy and Base2Policy follow the same
            // rule.
            if (System.getenv().containsKey("BASE")) {
                return System.getenv("BASE");
            } else if (System.getenv().containsKey("BASEPATH")) {
                return System.getenv("BASEPATH");
            }

            logger.debug("Base0Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Base0Policy


    private static class Base1Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                // A separator is added to BASE when missing, so ".." is a separate path segment.
                return appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar;
            } else if (System.getenv().containsKey("BASEPATH")) {
                return appendFileSep(System.getenv("BASEPATH")) + ".." + File.separatorChar;
            }

            logger.debug("Base1Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Base1Policy

    private static class Base2Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getenv().containsKey("BASE")) {
                return appendFileSep(System.getenv("BASE")) + ".." + File.separatorChar + ".." + File.separatorChar;
            } else if (System.getenv().containsKey("BASEPATH")) {
                return appendFileSep(System.getenv("BASEPATH")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }

            logger.debug("Base2Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Base2Policy

    /**
     * Uses the current working directory.
     */
    private static class Self0Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            File f = new File(".");

            // The canonical form resolves ".", falling back to the absolute path if the canonical
            // lookup throws; validation happens afterwards in the base class.
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self0Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Self0Policy

    /**
     * Uses the directory one level above the working directory.
     */
    private static class Self1Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            File f = new File("../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self1Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Self1Policy

    /**
     * Uses the directory two levels above the working directory.
     */
    private static class Self2Policy extends SsmHomePolicy {

        @Override
        protected String getSourcePath() {
            File f = new File("../../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self2Policy null");
            return null;
        }//end of getSourcePath()
    }//end of Self2Policy

    /**
     * Uses the default installation folder of the platform, if it exists.
     */
    private static class DefaultPolicy extends SsmHomePolicy {

        private static String DEFAULT_SSM_HOME_LINUX = "/opt/SSM/";
        private static String DEFAULT_SSM_HOME_WIN32 = "C:\\Program Files (x86)\\SSM\\";
        private static String DEFAULT_SSM_HOME_WIN64 = "C:\\Program Files\\SSM\\";

        /**
         * Accepts an install folder on existence alone, without the marker check or
         * canonicalization; the 32-bit Program Files folder is checked before the 64-bit one, and
         * any platform other than Linux or Windows yields null.
         */
        @Override
        public String getSsmHomePath() {
            logger.debug("DefaultPolicy");
            if (PlatformUtil.isLinux()) {
                File f = new File(DEFAULT_SSM_HOME_LINUX);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }

                return null;
            } else if (PlatformUtil.isWindows()) {
                File f1 = new File(DEFAULT_SSM_HOME_WIN32);
                if (f1.exists()) {
                    return f1.getAbsolutePath();
                }

                File f2 = new File(DEFAULT_SSM_HOME_WIN64);
                if (f2.exists()) {
                    return f2.getAbsolutePath();
                }

                return null;
            }
            return null;
        }

        @Override
        protected String getSourcePath() {

            return ".";
        }

    }//end of DefaultPolicy

    /**
     * Falls back to the current working directory without validation.
     */
    private static class FinalPolicy extends SsmHomePolicy {

        /**
         * Last resort: returns the canonical working directory whether or not it contains a shared
         * folder, or an empty string if canonicalization fails.
         */
        @Override
        public String getSsmHomePath() {
            logger.debug("FinalPolicy");

            File f = new File(".");
            try {
                return f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }

    }//end of FinalPolicy


    /**
     * Get the path string base on the SSM_HOME.
     * @param aPath
     *          a path in SSM.
     * @return completed path.
     */
    public static String getPath(String aPath) {
        // Strips one leading slash or backslash so the path is joined under the home folder, which
        // already ends in a separator, then converts separators to the platform's, e.g. home
        // C:\SSM\ with "/shared/config" gives C:\SSM\shared\config on Windows.
        if(aPath.startsWith("/") || aPath.startsWith("\\")) {
            aPath = aPath.substring(1);
        }
        if (PlatformUtil.isWindows()) {
            return getSsmHomePath() + aPath.replace("/", "\\");
        } else if (PlatformUtil.isLinux()) {
            return getSsmHomePath() + aPath.replace("\\", "/");
        } else {
            return getSsmHomePath() + aPath;
        }
    }

    /**
     * This method should be called when in JUnit test. It will let us directly set
     * SsmHome path that we want to get.
     * @param aPath
     *          the command path which will be set for testing.
     */
    public static void setTestingSsmHomePath(final String aPath) {
        // The value is cached as given; getSsmHomePath later appends a separator if needed but
        // never validates it.
        ssmHomePath = aPath;
    }

    /**
     * Reset SsmHome, after reset, getSsmHomePath will get path again.
     */
    public static void resetSsmHome() {
        // The next getSsmHomePath call reruns the whole policy chain from SSM_HOME onward.
        ssmHomePath = null;
    }

    /**
     * Check command run in SSM or not.
     *
     * @return
     *      true: trigger by SSM.
     *      false: trigger by testing.
     */
    public static boolean isRunInSSM() {
        // Whether the model adapter class loads through the context class loader decides the
        // result; when it is absent, the code-source location is found and probed for a shared
        // folder before false is returned.
        try {
            Thread.currentThread().getContextClassLoader()
                    .loadClass("com.velvera.ssm.model.ServerModelContextAdapter");
            return true;
        } catch (ClassNotFoundException ex) {
            Path basePath = findBasePath();
            checkSSMPath(basePath);
            return false;
        }
    }

    /**
     * Find the base path which contains SSM's lib and shared.
     *
     * @return the base path.
     */
    private static Path findBasePath() {
        // The code-source location is the jar file or class-output folder this class was loaded
        // from; a URI that cannot be parsed is logged and replaced by the working directory.
        try {
            URL url = SsmHomeUtil
                    .class
                    .getProtectionDomain()
                    .getCodeSource()
                    .getLocation();
            Path basePath = Paths.get(url.toURI());

            return basePath;
        } catch (URISyntaxException e) {
            logger.error("", e);
        }
        return Paths.get(new File(".").getAbsolutePath());
    }

    /**
     * check if there is a SSM's folder structure in coming path.
     *
     * @param basePath
     *      path will to be checked.
     *
     * @return
     *      true has SSM structure.
     *      false not a SSM structure.
     */
    private static boolean checkSSMPath(final Path basePath) {

        // Probes in this order: the parent, the path itself, then two, three and four levels up,
        // stopping at the first hit.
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


    private static boolean checkSSMPath(final Path basePath, String relatedPath) {
        // e.g. basePath /opt/SSM/lib with ".." checks /opt/SSM/lib/../shared, which File resolves
        // to /opt/SSM/shared; it must both exist and be a directory.
        File checkPath = basePath.resolve(relatedPath + "/shared").toFile();
        if (checkPath.exists() && checkPath.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }


}//end of SsmHomeUtil
