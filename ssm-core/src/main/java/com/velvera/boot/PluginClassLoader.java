/*
 * Builds a classpath by walking a base directory for module folders, filtered by tags, and adding
 * their jars and config folders plus a shared config folder. It then loads classes child-first and
 * starts or stops a named class by calling the first matching public method by reflection. An
 * instance created to run a non-static start method is kept in objectMap, so the matching stop
 * method runs on the same object. Failures are appended with a timestamp to
 * syslog/classloader.err.log under the working directory.
 */
package com.velvera.boot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class PluginClassLoader extends URLClassLoader {
    private static final String MODULE_PROPERTIES = "module.properties";
    /**
     * Root of the scan; isModuleFolder also uses it to let the root itself skip the
     * module.properties requirement.
     */
    private Path basePath;

    public final static Path SYSLOG_PATH = Paths.get("syslog");
    public final static Path ERRFILE_PATH = SYSLOG_PATH.resolve("classloader.err.log");
    public final static String TAGS_KEY = PluginClassLoader.class.getSimpleName() + ".tags";
    /**
     * One instance per declaring class, written by execMethod and read by getInstance and
     * execStopInternal.
     */
    private Map<Class<?>, Object> objectMap = new ConcurrentHashMap<>();

    /**
     * Empty means every module folder is accepted; otherwise a module must declare at least one of
     * these tags.
     */
    private Set<String> tags = new HashSet<>();


    public PluginClassLoader() {
        this(PluginClassLoader.class.getClassLoader());
    }

    public PluginClassLoader(ClassLoader aClassLoader) {
        this(null, aClassLoader);
    }


    public PluginClassLoader(Path aBasePath) {
        this(aBasePath, PluginClassLoader.class.getClassLoader());
    }

    public PluginClassLoader(Path aBasePath, ClassLoader aClassLoader) {
        super(new URL[0], aClassLoader);

        setupTags();

        // An explicit path wins, then the loadbase system property, then the working directory.
        basePath = (aBasePath != null) ? aBasePath : findBasePath();
        File baseDir = basePath.toFile();
        // With no base directory no URLs are added and the context class loader is left unchanged.
        if (!baseDir.exists() || !baseDir.isDirectory()) return;

        // The parallel stream runs in this task's pool. forEach on a parallel stream keeps no
        // order, so the classpath order between modules is not fixed.
        ForkJoinPool pool = new ForkJoinPool();
        ForkJoinTask<?> task = pool.submit(() -> {
            try(Stream<Path> pathStream = walkDir(basePath)) {
                pathStream.parallel()
                        .filter(this::isModuleFolder)
                        .flatMap(this::listClasspaths)
                        .forEach(this::addURL);
            }
            Path staredConfig = basePath.resolve("../shared/config/");
            File staredConfigFile = staredConfig.toFile();
            if (staredConfigFile.exists() && staredConfigFile.isDirectory()){
                addURL(staredConfigFile);
            }
        });
        try {
            // join rethrows failures from the scan, such as walkDir's IllegalArgumentException, to
            // the constructor's caller; the pool is shut down either way.
            task.join();
        } finally {
            pool.shutdownNow();
        }

        Thread.currentThread().setContextClassLoader(this);

    }

    /**
     * Reads tags from PluginClassLoader.properties in the working directory, then from the system
     * property of the same key. Each call to tagsProcess clears the set first, so the property
     * replaces the file: file "a,b" and -DPluginClassLoader.tags=c give {c}. Commas and semicolons
     * both separate tags, and blanks are dropped: "a;;b ," gives {a,b}.
     */
    private void setupTags(){
        Path workingDir = Paths.get(System.getProperty("user.dir"));
        Path tagPath = workingDir.resolve(getClass().getSimpleName()+".properties");
        Consumer<String> tagsProcess = (tagStr)->{
            tags.clear();
            for(String s : tagStr.split("[,;]")) {
                String ss = s.trim();
                if (ss.length() > 0) {
                    tags.add(s.trim());
                }
            }
        };

        Properties prop = loadProp(tagPath);
        if( prop != null && prop.containsKey(TAGS_KEY)) {
            tagsProcess.accept(prop.getProperty(TAGS_KEY));
        }

        if (System.getProperties().containsKey(TAGS_KEY)) {
            tagsProcess.accept(System.getProperty(TAGS_KEY));
        }
    }

    /**
     * Returns null when the file is missing or cannot be read; a read error is logged.
     */
    private Properties loadProp(Path aPath) {
        if( Files.exists(aPath)) {
            try(InputStream input = Files.newInputStream(aPath)) {
                Properties prop = new Properties();
                prop.load(input);
                return prop;
            } catch (Exception ex) {
                logError(ex);
            }
        }
        return null;
    }

    private Stream<Path> walkDir(Path basePath){
        try {
            return Files.walk(basePath);
        } catch (IOException ex) {
            throw new IllegalArgumentException("base path "+ basePath + " faile:", ex);
        }
    }

    /**
     * Only jars directly inside libs are listed, not in subfolders. Sorting puts each module's
     * config folder ahead of its libs jars, because "config" sorts before "libs".
     */
    private Stream<Path> listClasspaths(Path basePath){
        Path libs = basePath.resolve("libs");
        Stream<Path> jars = Stream.<Path>empty();
        if (Files.exists(libs) && libs.toFile().isDirectory()) {
            jars  = listDir(libs).filter(this::isJarPath);
        }

        Stream<Path> configs = Stream.<Path>empty();
        Path config = basePath.resolve("config");
        if (Files.exists(config) && config.toFile().isDirectory()) {
            configs = Stream.of(config);
        }

        return Stream.of(jars, configs).flatMap((s)->s).sorted();
    }

    /**
     * A listing failure is printed and treated as an empty folder, so the module simply adds no
     * jars.
     */
    private Stream<Path> listDir(Path aPath) {
        try {
            return Files.list(aPath);
        } catch (IOException e) {
            e.printStackTrace();
            return Stream.<Path>empty();
        }
    }

    private Path findBasePath() {
        String base = (System.getProperty("loadbase") != null)? System.getProperty("loadbase"): System.getProperty("user.dir");
        return Paths.get(base);
    }

    public void addURL(File aFile){
        try {
            this.addURL(aFile.toURI().toURL());
        } catch (Exception e){
            logError(e);
        }
    }

    public void addURL(Path aPath){
        try {
            this.addURL(aPath.toUri().toURL());
        } catch (Exception e){
            logError(e);
        }
    }

    /**
     * Made public so callers can add entries after construction; -Dshowclasspath=true prints each
     * entry.
     */
    @Override
    public void addURL(java.net.URL url) {
        super.addURL(url);
        if(Boolean.valueOf(System.getProperty("showclasspath")).equals(Boolean.TRUE)){
            System.out.println("[Classpath] "+url);
        }
    }

    public void dispose() {
        try {
            this.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a comma-separated list of candidates and returns the first that loads. For "a.X,
     * b.Y", b.Y is returned when a.X is not found. The stream is lazy, so no names after the first
     * hit are tried.
     */
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        String[] classNames = className.split(",");


        return Stream.of(classNames)
                .map(String::trim)
                .map(this::loadClassSingle)
                .filter((c)->c!=null)
                .findFirst().orElseThrow(()-> new ClassNotFoundException(className));

    }

    /**
     * Child-first: classes already loaded, then this loader's own URLs, then normal parent
     * delegation. It returns null rather than throwing, so loadClass can move on to the next
     * candidate.
     */
    private Class<?> loadClassSingle(String className) {
        synchronized (getClassLoadingLock(className)) {
            Class<?> clazz = null;

                // First check if it's already been loaded
                clazz =   findLoadedClass(className);
                if (clazz != null) {
                    return clazz;
                }


                try {
                    clazz = findClass(className);
                    return clazz;
                } catch (ClassNotFoundException e) {
                    // Not in this loader's URLs, fall back to the parent delegation
                }

                try {
                    return super.loadClass(className);
                } catch (ClassNotFoundException e) {
                    // Not found anywhere
                    return null;
                }

        }
    }

    /**
     * The names are tried in this order; the first public method taking String[] or no parameters
     * is run.
     */
    public Object execStart(Class<?> aClass, String... args){
       return execStartInternal(aClass, args, "main", "startServer", "start", "startService");
    }

    public Object execStop(Class<?> aClass, int arg ){
            return execStopInternal(aClass, arg, "stopService", "stop", "stopServer");
    }


    /**
     * Uses the instance saved by the start call if there is one; otherwise only static stop
     * methods qualify.
     */
    private Object execStopInternal(Class<?> aClass, int arg,  String ... methodNames) {
        if (objectMap.containsKey(aClass)) {
            Object instance = objectMap.get(aClass);
            if (instance != null) {
                return execStopInternal(aClass, arg, instance, methodNames);
            }
        }

        return   execStopInternal(aClass, arg, null, methodNames);
    }

    /**
     * Looks for an Integer (boxed) parameter first, then no parameters. A method is skipped when
     * being static does not match whether an instance is present. A call that throws is logged and
     * the next name is tried, so the final message is also logged when every candidate failed.
     */
    private Object execStopInternal(Class<?> aClass, int arg, Object aInstance, String ... methodNames)  {
        for(String name: methodNames) {
            try {
                Method m = findMethod(aClass, Integer.class, name);
                if (m == null) {
                    m = findMethod(aClass, null, name);
                }
                if (m == null || (Modifier.isStatic(m.getModifiers()) && aInstance != null) || (!Modifier.isStatic(m.getModifiers()) && aInstance == null) ) {
                    continue;
                }
                return execMethod(m, arg, aInstance);
            } catch (Throwable e) {
                logError("Stop failed:" + e.getMessage());
            }
        }
        logError("Not found valid method: stop in class:"+ aClass.getName());
        return null;

    }


    /**
     * Unlike stop, nothing is caught here, so an exception from the start method propagates out
     * through execMain.
     */
    private Object execStartInternal(Class<?> aClass, String[] args, String... methodNames) {
        for (String name : methodNames) {
            Method m = findMethod(aClass, String[].class, name);
            if (m == null) {
                m = findMethod(aClass, null, name);
            }
            if (m != null) {
                return execMethod(m, args);
            }

        }

        logError("Not found method: main/start in class:" + aClass.getName());
        return null;
    }
    /**
     * Non-static methods get an instance from getInstance, either cached or newly constructed.
     */
    private Object execMethod(Method m, Object args) {
        return execMethod(m, args, Modifier.isStatic(m.getModifiers()) ? null : getInstance(m.getDeclaringClass()));
    }

    /**
     * args is typed Object, so a String[] reaches invoke as one argument instead of being spread
     * over the varargs.
     */
    private Object execMethod(Method m, Object args, Object instance) {
        Class<?> clazz = m.getDeclaringClass();
        try {
            if (instance != null) {
                // The instance is recorded so execStop can run stop on the same object.
                objectMap.put(clazz, instance);
            }
            if(Boolean.valueOf(System.getProperty("debug")).equals(Boolean.TRUE)) {
                System.out.println("[Exec] "+m);
            }
            // Methods with a parameter get args as their single argument; methods without one are
            // called bare.
            if (m.getParameterCount() >= 1) {
                return m.invoke(instance, args);
            } else {
                return m.invoke(instance);
            }
        } catch (Exception e) {
            logError(e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cached instance or a new one made with the no-arg constructor; it does not cache
     * the new one itself. Returns null for abstract or inaccessible classes.
     */
    public Object getInstance(Class<?> aClass) {
        if (objectMap.containsKey(aClass)) {
            return objectMap.get(aClass);
        }
        try {
            return aClass.newInstance();
        } catch (IllegalAccessException | InstantiationException ex) {
            //do nothing
        }
        return null;
    }

    /**
     * getMethod only finds public methods, inherited ones included; null when there is no match.
     */
    private Method findMethod(Class<?> aClass, Class<?> aParaType, String name) {
        try {
            Method m = (aParaType !=null)? aClass.getMethod(name, aParaType): aClass.getMethod(name);
            return m;
        } catch (NoSuchMethodException e) {
            //do nothing
        }

        return null;
    }


    /**
     * Returns the class even when it has no start method; returns null only when none of the names
     * loads.
     */
    public Class<?> execMain(String aClassName, String ... args){
        try {
            Class<?> clazz = loadClass(aClassName);
            execStart(clazz, args);
            return clazz;
        } catch (ClassNotFoundException e) {
            logError(e);
        }
        return null;

    }

    private boolean isJarPath(Path path) {
        if (Files.isDirectory(path)) return false;
        // The check ignores case, so "LIB.JAR" matches.
        return path.getFileName().toString().toLowerCase(Locale.ENGLISH).endsWith("jar");
    }

    /**
     * A folder qualifies when it has module.properties (the base folder is exempt) and a libs or
     * config subfolder. When tags are set, it also needs readable properties, so the base folder
     * without module.properties is then excluded. Those properties must either lack a "tags" key
     * or share a tag: loader {prod} and "tags=dev; prod" pass.
     */
    private boolean isModuleFolder(Path aPath) {

        if (!Files.exists(aPath)) return false;
        if (!Files.isDirectory(aPath)) return false;

        Path modulePropPath = aPath.resolve(MODULE_PROPERTIES);
        if(!aPath.toAbsolutePath().equals(basePath.toAbsolutePath()) && !Files.exists(modulePropPath)){
            return false;
        }

        Path libs = aPath.resolve("libs");
        Path config = aPath.resolve("config");
        if (!Files.exists(libs) && !Files.exists(config)) return false;
        if ( !Files.isDirectory(libs) && !Files.isDirectory(config)) return false;

        if (!tags.isEmpty()){
            Properties prop = loadProp(modulePropPath);
            if(prop ==null) return false;
            if(prop.containsKey("tags")){
                String[] tagArr = prop.getProperty("tags").split("[,;]");
                if( Stream.of(tagArr).map(String::trim).noneMatch((s)->tags.contains(s)) ){
                    return false;
                }

            }

        }

        return true;
    }

    private void logError(String aLog) {
        logError(aLog, null);
    }

    private void logError(Exception aEx ) {
        logError(null, aEx);
    }

    /**
     * The syslog folder and file are created on first use. The timestamp line goes only to the
     * file, while the message and stack trace also go to stderr. Errors while writing the log are
     * only printed.
     */
    private void logError(String aLog, Exception aEx) {
        try {
            if(!Files.exists(SYSLOG_PATH)){
                Files.createDirectories(SYSLOG_PATH);
            }

            if (!Files.exists(ERRFILE_PATH)) {
                Files.createFile(ERRFILE_PATH);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            StringBuffer sb = new StringBuffer();
            sb.append("["+sdf.format(new Date())+"]");

            try (BufferedWriter fw = Files.newBufferedWriter( ERRFILE_PATH,
                     StandardCharsets.UTF_8, StandardOpenOption.APPEND)) {
                PrintWriter pw = new PrintWriter(fw);

                pw.println(sb.toString());

                if (aLog != null) {
                    System.err.println(aLog);
                    pw.println(aLog);
                }

                if (aEx != null) {
                    aEx.printStackTrace();
                    aEx.printStackTrace(pw);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
