package com.velvera.ssm.common.embedded;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.misc.JarFilter;

/**
 * Embedded Java manager to handle Java class loader and Embedded Java cache.
 * 
 */
public class EmbeddedJavaManager {
    private final static Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);

    /**
     * Number of leading script lines searched for EMBEDDED_TOKEN.
     */
    public final static int MAX_LINE = 10;
    public static final String EMBEDDED_TOKEN = "+ejssm";
    /**
     * Keyed by the path string exactly as passed, so "a/run.sh" and "./a/run.sh" are separate
     * entries. The map is private and only ever added to, so edits to a script after its first use
     * are not picked up. volatile covers the reference, not the map's contents.
     */
    private static volatile Map<String, EmbeddedJavaInfo> mEmbeddedJavaCacheMap = new ConcurrentHashMap<String, EmbeddedJavaInfo>();

    private static volatile ClassLoader mCurrentClassLoader = null;
    /**
     * A zero-length array used only as the monitor in createClass.
     */
    private static byte[] mLockByte = new byte[0];

    /**
     * The lookup and the put below are separate steps, so two threads may both parse the same
     * script, and the last put wins.
     */
    private static EmbeddedJavaInfo getEmbeddedJavaInfo(String scriptFile)
            throws IOException {
        // find cache
        if (mEmbeddedJavaCacheMap.containsKey(scriptFile)) {
            return mEmbeddedJavaCacheMap.get(scriptFile);
        }

        // not find cache, do it
        File scriptFileObj = new File(scriptFile);

        // The platform, not the file extension, decides whether bash or batch syntax is parsed.
        IShellScript script = getShellScript(scriptFileObj);
        String mainClassName = script.getJavaMainClass();
        List<URL> classpathList = null;
        EmbeddedJavaInfo embeddedJavaInfo = null;

        if (mainClassName == null || mainClassName.isEmpty()) {
            embeddedJavaInfo = new EmbeddedJavaInfo(scriptFile, null, classpathList);
        } else {
            classpathList = new ArrayList<URL>();
            List<String> pathLists = new ArrayList<String>();

            // scriptFile must include a parent directory, because getParentFile returns null for a
            // bare file name.
            String fileFolder = scriptFileObj.getParentFile().getAbsolutePath();
            List<String> classpathStrings = script.getClasspaths();
            for (String classpathString : classpathStrings) {
                pathLists.add(StringUtil.apendStrings(fileFolder, File.separator, classpathString));
            }

            List<URL> tmpJarList = null;
            for (String path : pathLists) {
                // Each entry expands to the jars inside it plus the entry itself.
                tmpJarList = getJars(path);
                classpathList.addAll(tmpJarList);
            }

            if (logger.isDebugEnabled()) {
                dumpClassPath(classpathList.toArray(new URL[] {}));
            }

            embeddedJavaInfo = new EmbeddedJavaInfo(scriptFile, mainClassName, classpathList);
        }

        // Scripts without a main class are cached too, so they are not reparsed.
        mEmbeddedJavaCacheMap.put(scriptFile, embeddedJavaInfo);
        return embeddedJavaInfo;
    }

    /**
     * Check if this script is embedded java.
     * 
     * @param scriptFile Bash/Batch file path
     * @return True if it is embedded java, false otherwise
     */
    public static boolean isEmbeddedJava(String scriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(scriptFile);
        return embeddedJavaInfo.isEmbeddedJava();
    }

    /**
     * Get main class name of embedded java from script file.
     * 
     * @param scriptFile Bash/Batch file path
     * @return classname of main class for embedded java
     */
    public static String getEmbeddedJavaClassName(String scriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(scriptFile);
        return embeddedJavaInfo.getMainClassName();
    }

    /**
     * Get script related information, such as classpath and main class.
     * 
     * @param scriptFile A file handle for script.
     * @return A IShellScript object from the input file handle.
     * @throws IOException
     */
    private static IShellScript getShellScript(File scriptFile) throws IOException {
        IShellScript result = null;
        if (PlatformUtil.isWindows()) {
            // windows
            result = new BatchScript(scriptFile);
        } else {
            // linux
            result = new BashScript(scriptFile);
        }

        return result;
    }

    /**
     * Get Jar file under this specified folder.
     * 
     * @param path Specified path, it could be folder path or folder/* path
     * @return List of Jar or class files
     */
    private static List<URL> getJars(String path) throws MalformedURLException {
        List<URL> jarFileList = new ArrayList<URL>();

        // truncate * which indicates all files in this folder
        if (path.endsWith("*")) {
            path = path.substring(0, path.length() - 1);
        }

        File pathObj = new File(path);
        if (pathObj.isDirectory()) {
            // get all .jar files in this directory
            // we have to filter them
            File[] jarFiles = pathObj.listFiles(new JarFilter());
            for (File jarFile : jarFiles) {
                jarFileList.add(jarFile.toURI().toURL());
            }
        }

        // The path itself is always added, so loose class files under a folder can be found. A
        // missing path is still added as a URL.
        jarFileList.add(pathObj.toURI().toURL());
        return jarFileList;
    }

    private static void dumpClassPath(URL[] classpathList) {
        StringBuffer sbLog = new StringBuffer();
        for (URL classpath : classpathList) {
            sbLog.append(classpath.toString()).append("\n");
        }
        logger.debug(sbLog.toString());
    }

    private static Class<?> getClassFromClassLoader(ClassLoader classLoader, String className) {
        try {
            // A missing class returns null instead of throwing, which sends createClass on to
            // build a new loader.
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Execute Embedded Java with Reflection mechanism.
     * 
     * @param scriptFile Embedded Java script file
     * @param embedded_argv Embedded parameters
     * @return State of the plugin execution.
     */
    public static IPluginState executeEmbeddedJava(String scriptFile, String[] embedded_argv) {
        // default timeout is 60 seconds
        return executeEmbeddedJava(scriptFile, embedded_argv, 60);
    }

    /**
     * Execute Embedded Java with Reflection mechanism. Reuse the Class to
     * shorten execution time when it's execute second times or more.
     */
    public static IPluginState executeEmbeddedJava(String scriptFile, String[] embedded_argv, long timeout) {
        // Used only for the trace timing below.
        long startEmbedded = System.nanoTime();
        IPluginState pluginState = new PluginStateImpl();
        pluginState.setStartDate(new Date());

        // final script file
        EmbeddedJavaInfo embeddedJavaInfo = null;
        String className = null;

        try {
            embeddedJavaInfo = getEmbeddedJavaInfo(scriptFile);
            className = embeddedJavaInfo.getMainClassName();
            // Only null is tested, but getEmbeddedJavaInfo stores null for an empty name as well,
            // so both cases end here.
            if (className == null) {
                pluginState.setSummary("Error: embedded Java class name is not specified.");
                pluginState.setExitCode(ExitCodeEnum.CRITICAL);
                pluginState.setEndDate(new Date());
                return pluginState;
            }
        } catch (IOException e) {
            pluginState.setSummary("Error: cannot process script file. " + e.getMessage());
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
            pluginState.setEndDate(new Date());
            return pluginState;
        }

        // reflection
        try {
            Class<?> theClass = createClass(className, embeddedJavaInfo);

            // execute method(args) is need to execute embedded java
            if (timeout < 0) {
                // A negative timeout becomes 60 seconds. Zero is passed on unchanged.
                timeout = 60;
            }
            // Seconds to milliseconds: 60 becomes 60000.
            long tout = timeout * 1000;
            Class<?>[] parameterTypes = new Class<?>[] { String[].class };
            Object[] parameterInit = new Object[] { embedded_argv };
            // The class needs an accessible no-arg constructor and must implement IEmbeddedJava.
            // Otherwise the cast throws ClassCastException, which the Throwable branch catches.
            IEmbeddedJava obj = (IEmbeddedJava) theClass.newInstance();
            // The state returned by execute replaces the one built above, so its start date comes
            // from the plugin, not from this method.
            pluginState = (IPluginState) MethodInvocater.invoke(obj, "execute", parameterTypes, parameterInit, tout);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            pluginState.setSummary("Error: " + e.getMessage());
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (InstantiationException e) {
            e.printStackTrace();
            pluginState.setSummary("Error: " + e.getMessage());
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            pluginState.setSummary("Error: " + e.getMessage());
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
        } catch (Throwable e) {
            // getMessage may be null, which yields the summary "Error: null".
            e.printStackTrace();
            pluginState.setSummary("Error: " + e.getMessage());
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
        }

        // Set on whichever state object is current, the plugin's or the local one.
        pluginState.setEndDate(new Date());
        long endEmbedded = System.nanoTime();
        logger.trace("Execute Embedded Java {}, ({} ns)", scriptFile, (endEmbedded - startEmbedded));
        return pluginState;
    }

    /**
     * The current loader is tried first, so a class name already loaded keeps its first version
     * even if another script lists different jars. Each miss adds a new URLClassLoader whose
     * parent is the previous one, so the chain grows by one and earlier classes stay visible.
     */
    private static Class<?> createClass(String className, EmbeddedJavaInfo embeddedJavaInfo)
            throws ClassNotFoundException {
        Thread currentThread = Thread.currentThread();
        Class<?> theClass = null;

        if (mCurrentClassLoader == null) {
            // The first call seeds the chain from the calling thread's context loader.
            mCurrentClassLoader = currentThread.getContextClassLoader();
        }

        theClass = getClassFromClassLoader(mCurrentClassLoader, className);
        if (theClass != null) {
            logger.debug("Load {} from mCurrentClassLoader.", className);
            return theClass;
        }

        logger.debug("Load {} from new urlClassLoader.", className);

        // The lookup above runs outside this lock, so two threads missing at the same time may
        // each create a loader, and the later one becomes current.
        synchronized (mLockByte) {
            List<URL> classpaths = embeddedJavaInfo.getClassPathList();
            URL[] urls = classpaths.toArray(new URL[] {});
            URLClassLoader urlClassLoader = new URLClassLoader(urls, mCurrentClassLoader);

            logger.debug("urlClassLoader={}", urlClassLoader);

            try {
                theClass = urlClassLoader.loadClass(className);
            } catch (ClassNotFoundException e) {
                try {
                    urlClassLoader.close();
                } catch (IOException ioe) {
                    logger.debug("Cannot close urlClassLoader.", ioe);
                }
                throw e;
            }
            // Changes only the calling thread's context loader, and it is not restored afterwards.
            currentThread.setContextClassLoader(urlClassLoader);
            mCurrentClassLoader = urlClassLoader;
        }

        return theClass;
    }

    /**
     * Get classpath string of embedded java.
     * 
     * @param scriptFile Bash/Batch file path
     * @return classpath string
     */
    public static List<String> getEmbeddedJavaClassPath(String scriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(scriptFile);
        List<URL> classPathList = embeddedJavaInfo.getClassPathList();
        List<String> classPathStringList = new ArrayList<String>();

        if (classPathList != null) {
            for (URL url : classPathList) {
                // getPath returns the percent-encoded form, so a space appears as %20.
                classPathStringList.add(url.getPath());
            }
        }

        return classPathStringList;
    }

    /**
     * Get current class loader.
     * 
     * @return Current class loader.
     */
    public static ClassLoader getCurrentClassLoader() {
        return mCurrentClassLoader;
    }

    /**
     * Set current class loader.
     * 
     * @param classLoader New current class loader.
     */
    public static void setCurrentClassLoader(ClassLoader classLoader) {
        // Setting null makes the next createClass seed the chain again from the calling thread's
        // context loader.
        mCurrentClassLoader = classLoader;
    }
}
