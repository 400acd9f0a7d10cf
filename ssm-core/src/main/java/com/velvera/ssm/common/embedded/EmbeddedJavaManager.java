/*
 * Runs a Java class named inside a shell script, either synchronously under a timeout or
 * asynchronously as a result future. A script path is parsed once into an EmbeddedJavaInfo holding
 * the main class name and a classpath of URLs resolved against the script's directory, and that
 * info is cached in a static map; a URLClassLoader built from each info is cached in a second map.
 * Both execute paths follow the same order: look up the info, load the class (context class loader
 * first, then the script's loader), create an instance, hand it the working directory, the context
 * and, on the synchronous path, the result store through the optional aware interfaces, then call
 * execute or executeAsync through MethodInvocater. clearMap empties both caches and closes the
 * cached loaders.
 */
package com.velvera.ssm.common.embedded;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.MethodInvocater;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.resultstore.ICheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStoreAware;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.IResultFuture;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedJavaManager {
    private static final Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);

    public static final int MAX_LINE = 10;
    public static final String EMBEDDED_TOKEN = "+ejssm";

    /**
     * Keyed by the script path text exactly as passed in, so two different spellings of the same
     * file get separate entries and separate parses.
     */
    private volatile static Map<String, EmbeddedJavaInfo> mEmbeddedJavaCacheMap = new ConcurrentHashMap<>();
    /**
     * Keyed by EmbeddedJavaInfo instance. Entries stay until clearMap runs, so a script keeps the
     * same loader, and the classes it loaded, across calls.
     */
    private volatile static Map<EmbeddedJavaInfo, ClassLoader> mClassloaderCacheMap = new ConcurrentHashMap<>();
    /**
     * The weak interner gives one canonical String instance per path text, which
     * getEmbeddedJavaInfo uses as its lock object; that instance can be collected once no thread
     * holds it.
     */
    private static Interner<String> mStringInterer = Interners.newWeakInterner();

    /**
     * Locks on the interned path string, so concurrent lookups of the same script parse it once,
     * while different scripts do not block each other.
     */
    private static EmbeddedJavaInfo getEmbeddedJavaInfo(String aScriptFile) throws IOException {
        synchronized (mStringInterer.intern(aScriptFile)) {
            // Scripts without a main class are cached too, so they are not parsed again.
            if (mEmbeddedJavaCacheMap.containsKey(aScriptFile)) {
                return mEmbeddedJavaCacheMap.get(aScriptFile);
            }
            File scriptFile = new File(aScriptFile);
            IShellScript shellScript = getShellScript(scriptFile);
            String mainClassName = shellScript.getJavaMainClass();
            EmbeddedJavaInfo embeddedJavaInfo = null;
            if (mainClassName != null && !mainClassName.isEmpty()) {
                List<String> javaClassList = new ArrayList<>();
                String prefix_fullPath = scriptFile.getParentFile().getAbsolutePath();
                for (String path : shellScript.getClasspaths()) {
                    String fullpath = StringUtil.apendStrings(prefix_fullPath, File.separator, path);

                    javaClassList.add(fullpath);
                }
                List<URL> urlList = new ArrayList<>();
                for (String path : javaClassList) {
                    // One entry can expand to several URLs. The list keeps the script's classpath
                    // order, which becomes the search order of the URLClassLoader built later from
                    // this info.
                    urlList.addAll(getJars(path));
                }
                // The isDebugEnabled check avoids building the URL array and log text when debug
                // logging is off.
                if (logger.isDebugEnabled()) {
                    dumpClassPath(urlList.toArray(new URL[0]));
                }
                embeddedJavaInfo = new EmbeddedJavaInfo(aScriptFile, mainClassName, urlList);
            } else {
                // A script without a main class is stored with a null name and a null classpath.
                // Both execute paths then stop with a CRITICAL result before any class is loaded.
                embeddedJavaInfo = new EmbeddedJavaInfo(aScriptFile, null, null);
            }
            // The put happens while the path's lock is still held, so a thread that was waiting on
            // the same path finds the entry through containsKey and does not parse again.
            mEmbeddedJavaCacheMap.put(aScriptFile, embeddedJavaInfo);
            return embeddedJavaInfo;
        }
    }

    public static boolean isEmbeddedJava(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);

        return embeddedJavaInfo.isEmbeddedJava();
    }

    public static String getEmbeddedJavaClassName(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
        return embeddedJavaInfo.getMainClassName();
    }

    /**
     * Windows scripts are read as batch files, all others as bash.
     */
    private static IShellScript getShellScript(File aFile) throws IOException {
        IShellScript aScript = null;
        if (PlatformUtil.isWindows()) {
            aScript = new BatchScript(aFile);
        } else {
            aScript = new BashScript(aFile);
        }

        return aScript;
    }

    /**
     * A trailing "*" is stripped. The .jar and .zip files in the directory are added first, and
     * the path itself is always added last, so a plain class directory or a single jar also works.
     */
    private static List<URL> getJars(final String fullpath) throws MalformedURLException {
        List<URL> urlList = new ArrayList<>();
        String path = fullpath;
        if (path.endsWith("*")) {
            path = path.substring(0, path.length() - 1);
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] jarFiles = file.listFiles(new JarFilter());
            if (jarFiles != null) {
                for (File subFile : jarFiles) {
                    urlList.add(subFile.toURI().toURL());
                }
            }
        }
        // For a directory /opt/chk/lib holding a.jar and b.zip, the list is a.jar and b.zip in
        // listFiles order, then the directory itself. A path that does not exist is still added as
        // a URL.
        urlList.add(file.toURI().toURL());
        return urlList;
    }

    private static void dumpClassPath(URL[] aUrlArray) {
        StringBuffer sb = new StringBuffer();
        for (URL url : aUrlArray) {
            sb.append(url.toString()).append("\n");
        }
        logger.debug(sb.toString());
    }

    private static Class<?> getClassFromClassLoader(ClassLoader aParantClassLoader, String className) {
        try {
            // Only ClassNotFoundException is turned into null, which lets createClass fall back to
            // the script's loader. Other errors raised while loading still propagate.
            Class<?> cls = aParantClassLoader.loadClass(className);
            return cls;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The first token of the command is the script file and the rest are arguments.
     */
    public static IResultFuture<IPluginState> executeAsyncEmbeddedJava(String aScriptFile) {
        List<String> cmdList = StringUtil.splitCommand(aScriptFile, ' ');
        String cmd = cmdList.get(0);
        // After the first token is removed, cmdList holds only the arguments. For "check.sh -v 5",
        // if split on spaces, the script is check.sh and the arguments are -v and 5.
        cmdList.remove(0);
        return executeAsyncEmbeddedJava(cmd, cmdList.toArray(new String[0]));
    }

    public static IResultFuture<IPluginState> executeAsyncEmbeddedJava(String aScriptFile, String[] aArgs) {
        return executeAsyncEmbeddedJava(aScriptFile, aArgs, null);
    }

    public static IResultFuture<IPluginState> executeAsyncEmbeddedJava(String aScriptFile, String[] aArgs,
            String aWorkingDir) {
        EmbeddedJavaContext context = new EmbeddedJavaContext();
        context.setScriptFile(aScriptFile).setArgs(aArgs).setWorkinfDir(aWorkingDir);
        return executeAsyncEmbeddedJava(context);
    }

    @SuppressWarnings("unchecked")
    public static IResultFuture<IPluginState> executeAsyncEmbeddedJava(EmbeddedJavaContext aContext) {
        // The start time is used only for the elapsed-time trace in the finally block.
        long begin = System.currentTimeMillis();
        IPluginState status = new PluginStateImpl();
        status.setStartDate(new Date());
        String clsName = null;
        EmbeddedJavaInfo embeddedJavaInfo = null;
        try {
            embeddedJavaInfo = getEmbeddedJavaInfo(aContext.getScriptFile());
            clsName = embeddedJavaInfo.getMainClassName();
            // A script with no main class yields a failed future carrying a CRITICAL status,
            // without touching any class loader.
            if (clsName == null) {
                status.setSummary("Error: embedded Java class name is not specified.");
                status.setExitCode(ExitCodeEnum.CRITICAL);
                status.setEndDate(new Date());
                return new CmdFailedResultFuture(status);
            }
        } catch (IOException e) {
            status.setSummary("Error: cannot process script file. " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
            status.setEndDate(new Date());
            return new CmdFailedResultFuture(status);
        }

        try {
            Class<?> cls = createClass(clsName, embeddedJavaInfo);

            // The single parameter type String[] selects executeAsync(String[]) or
            // execute(String[]) by reflection.
            Class<?> aParamArrayOfClass[] = { String[].class };
            // The argument array is wrapped as one element, so the whole String[] is passed as a
            // single argument instead of being spread out.
            Object aParamArrayOfObject[] = { aContext.getArgs() };
            // The class needs an accessible no-argument constructor. Any failure to instantiate is
            // caught below and becomes a CRITICAL result.
            Object instance = cls.newInstance();

            if (aContext.getWorkingDir() != null && instance instanceof ISetDirectoryAware) {
                ((ISetDirectoryAware) instance).setWorkingDirectory(aContext.getWorkingDir());
            }

            if (instance instanceof IEmbeddedJavaResourceAware) {
                ((IEmbeddedJavaResourceAware) instance).setEmbeddedJavaResource(aContext);
            }

            logger.info("SSM Home {}", SsmHomeUtil.getSsmHomePath());

            // IAsyncEmbeddedJava is checked first, so a class that implements both interfaces runs
            // through executeAsync. That call is given 60000 ms.
            if (instance instanceof IAsyncEmbeddedJava) {
                IAsyncEmbeddedJava embedd = (IAsyncEmbeddedJava)instance;
                return (IResultFuture<IPluginState>) MethodInvocater.invoke(embedd, "executeAsync", aParamArrayOfClass,
                        aParamArrayOfObject, 60000L);
            } else if (instance instanceof IEmbeddedJava) {
                // support old style, using the class doesn't implement the IAsyncEmbeddedJava
                // and invoke it with another thread
                IEmbeddedJava embedd = (IEmbeddedJava)instance;
                return MethodInvocater.invokeAsync(embedd, "execute", aParamArrayOfClass, aParamArrayOfObject);
            } else {
                // A class that implements neither interface gets a failed future built from a
                // message only, not from the status object prepared above.
                return new CmdFailedResultFuture("Error: Not support async embedded java for the script file.");
            }           
        } catch (RejectedExecutionException ex) {
            // RejectedExecutionException is rethrown so the caller sees the rejection. Any other
            // Throwable becomes a CRITICAL result.
            throw ex;
        } catch (Throwable e) {
            // Unlike the early failures above, no end date is set on this path.
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
            return new CmdFailedResultFuture(status);
        } finally {
            // The trace runs for every outcome of the second try block, including the rethrown
            // rejection and failures reported as CRITICAL.
            logger.trace("Execute Async Embedded Java {}, ({} ms)", aContext.getScriptFile(),
                    (System.currentTimeMillis() - begin));            
        }
    }

    public static IPluginState executeEmbeddedJava(String aScriptFile, String[] aArgs) {
        // Default timeout is 60 seconds.
        return executeEmbeddedJava(aScriptFile, aArgs, 60L);
    }

    public static IPluginState executeEmbeddedJava(String aScriptFile, String[] aArgs, long timeout) {
        return executeEmbeddedJava(aScriptFile, aArgs, timeout, null);
    }

    public static IPluginState executeEmbeddedJava(String aScriptFile, String[] aArgs, long timeout, String aWorkingDir) {
        EmbeddedJavaContext context = new EmbeddedJavaContext();
        context.setScriptFile(aScriptFile).setArgs(aArgs).setTimeout(timeout).setWorkinfDir(aWorkingDir);
        return executeEmbeddedJava(context);
    }

    /**
     * Returns a status in every case except RejectedExecutionException. The end date is set on
     * every path.
     */
    public static IPluginState executeEmbeddedJava(EmbeddedJavaContext aContext) {
        long begin = System.currentTimeMillis();
        IPluginState status = new PluginStateImpl();
        status.setStartDate(new Date());
        String clsName = null;
        EmbeddedJavaInfo embeddedJavaInfo = null;
        try {
            embeddedJavaInfo = getEmbeddedJavaInfo(aContext.getScriptFile());
            clsName = embeddedJavaInfo.getMainClassName();
            if (clsName == null) {
                status.setSummary("Error: embedded Java class name is not specified.");
                status.setExitCode(ExitCodeEnum.CRITICAL);
                status.setEndDate(new Date());
                // Returns at once with the start date, a CRITICAL code and an end date; no class
                // is loaded.
                return status;
            }
        } catch (IOException e) {
            status.setSummary("Error: cannot process script file. " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
            status.setEndDate(new Date());
            return status;
        }

        try {
            // Class loading happens before the timeout is computed, so a missing class is reported
            // as CRITICAL through the Throwable handler.
            Class<?> cls = createClass(clsName, embeddedJavaInfo);

            long timeout = aContext.getTimeout();
            // A negative timeout falls back to 60 seconds. The value is then converted to
            // milliseconds, so 60 becomes 60000. Zero is passed on as 0.
            if (timeout < 0) {
                timeout = 60L;
            }
            timeout = timeout * 1000;
            Class<?> aParamArrayOfClass[] = { String[].class };
            Object aParamArrayOfObject[] = { aContext.getArgs() };
            // Instantiation comes before the IEmbeddedJava check, so the constructor of a class
            // that fails the check still runs.
            Object instance = cls.newInstance();
            
            // The type check comes before any setter, so a class that is not IEmbeddedJava
            // receives no working directory, context or store.
            if (!(instance instanceof IEmbeddedJava)) {
                status.setSummary("Error: Not support embedded java for the script file.");
                status.setExitCode(ExitCodeEnum.CRITICAL);
                status.setEndDate(new Date());
                return status;
            }
            IEmbeddedJava embedd = (IEmbeddedJava)instance;

            // The working directory, resources and result store are all applied before execute
            // runs. The store is only set when one was supplied.
            if (aContext.getWorkingDir() != null && instance instanceof ISetDirectoryAware) {
                ((ISetDirectoryAware) instance).setWorkingDirectory(aContext.getWorkingDir());
            }
            
            if (instance instanceof IEmbeddedJavaResourceAware) {
                ((IEmbeddedJavaResourceAware) instance).setEmbeddedJavaResource(aContext);
            }

            if (instance instanceof ICheckResultStoreAware) {
                ICheckResultStore store = aContext.getCheckResultStore();
                if (store != null) {
                    ((ICheckResultStoreAware) instance).setCheckResultStore(store);
                }
            }

            logger.info("SSM Home {}", SsmHomeUtil.getSsmHomePath());
            // On success, status is replaced by the object that execute returned. If the call
            // throws, the status created at the start of the method carries the error summary
            // instead.
            status = (IPluginState) MethodInvocater.invoke(embedd, "execute", aParamArrayOfClass, aParamArrayOfObject, timeout);
        } catch (RejectedExecutionException ex) {
            throw ex;
        } catch (Throwable e) {
            status.setSummary("Error: " + e.getMessage());
            status.setExitCode(ExitCodeEnum.CRITICAL);
        }
        // Set after the call returns, so it overwrites any end date that the executed class put on
        // its own status.
        status.setEndDate(new Date());
        logger.trace("Execute Embedded Java {}, ({} ms)", aContext.getScriptFile(),
                (System.currentTimeMillis() - begin));
        return status;
    }

    private static Class<?> createClass(String clsName, EmbeddedJavaInfo embeddedJavaInfo)
            throws ClassNotFoundException {
        // A class visible to the context class loader wins over one on the script's classpath. The
        // script's URLClassLoader is only used on a miss.
        Class<?> cls = getClassFromClassLoader(Thread.currentThread().getContextClassLoader(), clsName);
        if (cls != null) {
            logger.debug("Load {} from currentThread.", clsName);
            return cls;
        }
        logger.debug("Load {} from urlClassLoader.", clsName);
        // The fallback loader comes from getClassLoader, which builds or reuses the cached
        // URLClassLoader for this script.
        return getClassLoader(embeddedJavaInfo).loadClass(clsName);
    }

    private static ClassLoader getClassLoader(EmbeddedJavaInfo embeddedJavaInfo) {
        if (embeddedJavaInfo == null) {
            return null;
        }
        // One URLClassLoader is built per EmbeddedJavaInfo and reused, with the context class
        // loader as parent.
        synchronized (embeddedJavaInfo) {
            // The check and the put both happen under the info's lock, so two threads can never
            // build two loaders for the same info. The read after the block is safe because the
            // map is concurrent.
            if (!mClassloaderCacheMap.containsKey(embeddedJavaInfo)) {
                URL[] urlArray = embeddedJavaInfo.getClassPathList().toArray(new URL[0]);
                URLClassLoader urlClassLoader = new URLClassLoader(urlArray,
                        Thread.currentThread().getContextClassLoader());
                logger.debug("urlClassLoader={}", urlClassLoader);
                mClassloaderCacheMap.put(embeddedJavaInfo, urlClassLoader);
                return urlClassLoader;
            }
        }
        return mClassloaderCacheMap.get(embeddedJavaInfo);
    }

    public static List<String> getEmbeddedJavaClassPath(String aScriptFile) throws IOException {
        EmbeddedJavaInfo embeddedJavaInfo = getEmbeddedJavaInfo(aScriptFile);
        List<URL> classURLPath = embeddedJavaInfo.getClassPathList();
        List<String> classPath = new ArrayList<>();
        for (URL url : classURLPath) {
            // URL.getPath keeps the encoding made by File.toURI, so a directory named "my libs"
            // appears as "my%20libs" in the returned list.
            classPath.add(url.getPath());
        }
        return classPath;
    }

    /**
     * Returns null unless the script has already been looked up. This call does not parse a new
     * script.
     */
    public static ClassLoader getClassLoader(String aScript) {
        // This check keeps the call from parsing a script that has not been seen yet.
        // getEmbeddedJavaInfo then only reads the cached entry.
        if (!mEmbeddedJavaCacheMap.containsKey(aScript)) {
            return null;
        }
        EmbeddedJavaInfo info;
        try {
            info = getEmbeddedJavaInfo(aScript);
        } catch (IOException e) {
            return null;
        }
        return getClassLoader(info);
    }

    /**
     * Drops cached script info and class loaders, so the next call parses scripts again and builds
     * new loaders.
     */
    public static void clearMap() {
        // The loaders are copied before the maps are cleared, so they can be closed after new
        // lookups can no longer reach them. Classes already loaded through a closed loader stay
        // usable, but that loader can no longer find new classes or resources.
        List<ClassLoader> loaders = new ArrayList<>(mClassloaderCacheMap.values());
        mClassloaderCacheMap.clear();
        mEmbeddedJavaCacheMap.clear();
        for (ClassLoader loader : loaders) {
            if (loader instanceof URLClassLoader) {
                try {
                    ((URLClassLoader) loader).close();
                } catch (IOException e) {
                    // A failure to close one loader is only logged, and the loop goes on to close
                    // the others.
                    logger.warn("Cannot close class loader {}", loader, e);
                }
            }
        }
    }

    public static class JarFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Locale.ENGLISH keeps the lowercasing stable under locales with special casing rules.
            // .zip and .jar names are accepted.
            name = name.toLowerCase(Locale.ENGLISH);
            if (name.endsWith(".zip")) { // Zip archives are accepted as libraries too.
                return name.endsWith(".zip");
            } else { // Other cases just use jar library.
                return name.endsWith(".jar");
            }
        }
    }
}
