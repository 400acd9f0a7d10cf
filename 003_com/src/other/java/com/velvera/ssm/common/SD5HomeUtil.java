/*
 * Finds and caches the home folder and builds paths inside it. getSD5HomePath asks a fixed chain
 * of policies in order and keeps the first answer in a static field. The chain is: the SD5_HOME
 * environment variable, the path.base system property and its parent and grandparent, the working
 * directory and its parent and grandparent, then platform default folders. Every policy except
 * DefaultPolicy must pass the directory test in SD5HomePolicy before its path counts. getPath and
 * getSD5RefinedHomePath build on the cached value, while isRunInSD5 separately checks for a known
 * class or for sd5-named entries near the code's own location.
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
     * Cached home path. Null means not yet found, so a failed lookup is retried on every call.
     * setTestingSD5HomePath and resetSD5Home write it directly.
     */
    private static String mSD5HomePath = null;
    
    private SD5HomeUtil(){}

    /*
     * Tries each lookup policy in turn and caches the first path found.
     */
    public static String getSD5HomePath() {
        // A cached value, including one from setTestingSD5HomePath, is returned without
        // validation.
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }
        
        mSD5HomePath = new EvnPolicy().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }
        
        mSD5HomePath = new SystemPropertyPolicy0().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }

        mSD5HomePath = new SystemPropertyPolicy1().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }

        mSD5HomePath = new SystemPropertyPolicy2().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }

        mSD5HomePath = new Self0Policy().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }

        mSD5HomePath = new Self1Policy().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }

        mSD5HomePath = new Self2Policy().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }
        
        mSD5HomePath = new DefaultPolicy().getSD5HomePath();
        if(mSD5HomePath!=null) {
            return appendFileSep(mSD5HomePath);
        }
        
        // Nothing was found and mSD5HomePath is null again. Callers get "", so getPath yields just
        // the relative part.
        return "";
    }
    

    public static String getSD5RefinedHomePath() {
        String sd5HomePath = getSD5HomePath();
        // Strips every trailing slash or backslash, so "/srv/app/" becomes "/srv/app". An empty
        // home stays empty.
        while (sd5HomePath.endsWith("/") || sd5HomePath.endsWith("\\")) {
            sd5HomePath = sd5HomePath.substring(0, sd5HomePath.length()-1);
        }
        return sd5HomePath;
    }

    private static String appendFileSep(String sd5HomePath) {
        // Adds one File.separatorChar when missing. A path ending in the other platform's
        // separator still gets one added.
        if (sd5HomePath.endsWith(File.separator)) {
            return sd5HomePath;
        }
        return sd5HomePath + File.separatorChar;
    }
    
    public static String getPath(String relativePath) {
        
        // Only one leading separator is removed, so the home path's trailing separator is not
        // doubled. On Linux, home "/srv/app/" with "\config\a.txt" gives "/srv/app/config/a.txt";
        // other platforms keep the separators as given.
        if(relativePath.startsWith("/") || relativePath.startsWith("\\")) {
            relativePath = relativePath.substring(1);
        }
        
        if(PlatformUtil.isWindows()) {
            return getSD5HomePath() + relativePath.replace("/", "\\");
        }
        else if(PlatformUtil.isLinux()) {
            return getSD5HomePath() + relativePath.replace("\\", "/");
        }
        
        return getSD5HomePath() + relativePath;
    }
    
    /**
     * The value is used as is, with no validation, though getSD5HomePath still appends a
     * separator. Passing null behaves like resetSD5Home.
     */
    public static void setTestingSD5HomePath(String path) {
        mSD5HomePath = path;
    }
    
    public static void resetSD5Home() {
        mSD5HomePath = null;
    }

    public static boolean isRunInSD5() {

        try {
            // If this class is found through the thread's context class loader, the answer is true
            // without any file system check.
            Thread.currentThread().getContextClassLoader().loadClass("com.velvera.ssm.model.AgentModelContextAdapter");
            return true;
        }
        catch (ClassNotFoundException e) {
            return checkSD5Path(findBasePath());
        }
    }

    private static Path findBasePath() {
        Path basePath; 
        try {

            // For a class loaded from a jar this is the jar file itself, and for a classes folder
            // it is the folder. That is why checkSD5Path tries "." as well as parent levels.
            URL location = SD5HomeUtil.class.getProtectionDomain().getCodeSource().getLocation();
            logger.info("{}",location);

            basePath = Paths.get(location.toURI());
                        
        }
        catch (URISyntaxException e) {
            logger.error("",e);
            // Falls back to the current working directory if the URL cannot be turned into a URI.
            basePath = Paths.get(new File(".").getAbsolutePath());
        }
        return basePath;
    }
    
    private static boolean checkSD5Path(Path basePath) {

        // Tried nearest first. For base /srv/app/lib/core.jar, ".." lists /srv/app/lib; "." names
        // the jar itself, so listing fails and counts as false; "../../" lists /srv/app.
        if(checkSD5Path(basePath, "..")) return true;
        if(checkSD5Path(basePath, ".")) return true;
        if(checkSD5Path(basePath, "../../")) return true;
        if(checkSD5Path(basePath, "../../../")) return true;
        
        return false;
    }

    private static boolean checkSD5Path(Path basePath, String subPath) {
        try(Stream<Path> list = Files.list(basePath.resolve(subPath).normalize())){
            // Locale.ENGLISH keeps the lower-casing independent of the default locale, so "SD5"
            // and "Sd5x" both match. An IOException, including a path that is not a directory,
            // means no match.
            return list.anyMatch(p->p.toFile().getName().toLowerCase(Locale.ENGLISH).startsWith("sd5"));
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * The Default SD5 installation path by platform,
     * <br>
     * for example,
     * <ul>
     * <li> WIndow 64bit :C:\Program Files\Supermicro\SuperDoctor5\
     * <li> Window 32bit: C:\Program Files (x86)\Supermicro\SuperDoctor5\
     * <li> Linux 32/64bit: /opt/Velvera/SuperDoctor5/
     * </ul>
     */
    private static class DefaultPolicy extends SD5HomePolicy {

        private static String DEFAULT_SD5_HOME_LINUX = "/opt/Supermicro/SuperDoctor5/";
        private static String DEFAULT_SD5_HOME_WIN32 = "C:\\Program Files (x86)\\Velvera\\SuperDoctor5\\";
        private static String DEFAULT_SD5_HOME_WIN64 = "C:\\Program Files\\Velvera\\SuperDoctor5\\";

        /**
         * Overrides the base template, so these fixed folders skip validatSD5HomePath and only
         * need to exist. The path comes back without a trailing separator, which the caller adds.
         */
        @Override
        public String getSD5HomePath() {
            logger.debug("DefaultPolicy");
    
            if (PlatformUtil.isLinux()) {
                File file = new File(DEFAULT_SD5_HOME_LINUX);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
            else if (PlatformUtil.isWindows()) {
                // The 32-bit location wins when both exist. Platforms that are neither Linux nor
                // Windows get null.
                File file = new File(DEFAULT_SD5_HOME_WIN32);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                
                File file2 = new File(DEFAULT_SD5_HOME_WIN64);
                if (file2.exists()) {
                    return file2.getAbsolutePath();
                }
            }
            return null;
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }
        
    }

    private static class SystemPropertyPolicy2 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {

                // Two levels above path.base, built as text: "/srv/app/bin" gives
                // "/srv/app/bin/../../". File.getName() of such a path is "..", so validation can
                // only pass through the bootstrap subfolder test.
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }
            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }

    }

    private static class SystemPropertyPolicy1 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {

                // One level above path.base. As with SystemPropertyPolicy2, the path ends in "..",
                // so only the bootstrap test can validate it.
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar;
            }
            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }

    }

    private static class SystemPropertyPolicy0 extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // Uses path.base itself, whatever its value; a relative value is resolved against
                // the working directory when checked.
                return appendFileSep(System.getProperty("path.base"));
            }
            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }

    }

    private static class Self2Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            File file = new File("../../");
            if (file.exists()) {
                try {
                    // The canonical form removes the ".." parts, so validatSD5HomePath tests the
                    // real folder name. If canonicalisation throws, the absolute path, still
                    // containing "..", is used.
                    return file.getCanonicalPath();
                }
                catch (Exception e) {
                    return file.getAbsolutePath();
                }
            }
            logger.debug("Self2Policy null");
            return null;
        }

    }

    private static class Self1Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // Parent of the working directory, resolved the same way as in Self2Policy.
            File file = new File("../");
            if (file.exists()) {
                try {
                    return file.getCanonicalPath();
                }
                catch (Exception e) {
                    return file.getAbsolutePath();
                }
            }
            logger.debug("Self1Policy null");
            return null;
        }

    }

    private static class Self0Policy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // The working directory itself. Validation accepts it only if it is named
            // Consts.SD5_NAME or SSMAgentWeb, or holds a bootstrap folder.
            File file = new File(".");
            if (file.exists()) {
                try {
                    return file.getCanonicalPath();
                }
                catch (Exception e) {
                    return file.getAbsolutePath();
                }
            }
            logger.debug("Self0Policy null");
            return null;
        }

    }

    private static class EvnPolicy extends SD5HomePolicy {

        @Override
        protected String getSourcePath() {
            // The variable's text is passed on unchanged; validation later decides whether it
            // names a usable folder.
            if (System.getenv().containsKey("SD5_HOME")) {
                return System.getenv("SD5_HOME");
            }
            logger.debug("EvnPolicy null");
            return null;
        }

    }
    
    /**
    * be Policy Pattern
    */
   private static abstract class SD5HomePolicy {
       
       /**
        * Template used by every policy except DefaultPolicy. Null from getSourcePath or a failed
        * check gives null, so getSD5HomePath moves on to the next policy.
        */
       public String getSD5HomePath(){
           String sourcePath = getSourcePath();
           
           if(sourcePath==null) {
               return null;
           }
           else {
               if(validatSD5HomePath(sourcePath)) {
                   String sd5HomePath =appendEndChar(new File(sourcePath));
                   logger.debug("SD5 Home path={}", sd5HomePath);
                   return sd5HomePath;
               }
               
               return null;
           }
       }
       
       protected abstract String getSourcePath();
       
       protected boolean validatSD5HomePath(String path)
       {
           logger.debug("validateSD5HomePath = {} ({})", path, this.getClass().getName());
           File file = new File(path);
           // A missing path or a plain file fails at once. A folder passes by its own name or by
           // holding a subfolder named bootstrap, checked in that order.
           if (file.exists() && file.isDirectory())
           {
               if( file.getName().equals(Consts.SD5_NAME) ) {
                   return true;
               }
    
               if( file.getName().equals("SSMAgentWeb") ) {
                   return true;
               }
               File[] files = file.listFiles();
               // listFiles returns null on an I/O error, which is treated as no bootstrap folder.
               if (files != null)
               {
                   for (File file2 : files)
                   {
                       if ( (file2.isDirectory()) && (file2.getName().equals("bootstrap")) ) {
                           return true;
                       }
                   }
               }
           }
           return false;
       }
       
       private String appendEndChar(File oldFile)
       {
           Object object = null;
           
           String newPath;
           try {
               // The canonical path resolves "." and ".." segments and is the final form stored in
               // the cache. On failure the stack trace is printed and the policy reports null.
               newPath = oldFile.getCanonicalPath();
           }
           catch (IOException localIOException) {
               localIOException.printStackTrace();
               return null;
           }
           // A canonical path lacks a trailing separator except at a file system root, so one is
           // added here.
           if (!newPath.endsWith(File.separator)) {
               newPath = newPath + File.separator;
           }
           
           return newPath;
       }
    }


    
}
