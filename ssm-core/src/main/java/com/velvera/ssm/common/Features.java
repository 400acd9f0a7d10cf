/*
 * Builds a key-to-value store of feature settings from every properties file whose name matches
 * PATTERN, and answers typed lookups with fallbacks. The constructor scans class path resources
 * first, then the working directory, then the SSM and SD5 home directories when they are in use.
 * Each source is merged with putAll, so a key found later replaces one read earlier. get() keeps
 * one shared instance built on first use, and the static helpers (isEnabled, value, intValue,
 * longValue, doubleValue) all read through it. IFeature and BaseFeature let callers name a key and
 * its default once, then pass that object instead of raw strings.
 */
package com.velvera.ssm.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.reflections.Configuration;
import org.reflections.Reflections;
import org.reflections.scanners.ResourcesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read all of feature values to store
 */
public class Features {
    private static Logger logger = LoggerFactory.getLogger(Features.class);

    /**
     * Matches any text ending in features.properties, or in features followed by '_' or '-' and
     * any text before .properties. For example, app-features_dev.properties matches and
     * featuresx.properties does not. It is applied to resource names and to whole file paths, and
     * the leading .* lets directories come before the name.
     */
    public static final String PATTERN = ".*features([_-].*)?\\.properties";

    /**
     * Shared instance that get() builds lazily; it is assigned only while it is still null.
     */
    private static volatile Features defaultFetures;

    /**
     * Merged settings, keyed by property name, with the strings read from the files as values.
     * ConcurrentHashMap holds no null values, so a true containsKey means get returns non-null.
     */
    private Map<String, Object> store = new ConcurrentHashMap<>();

    /**
     * Used by get(), so the scan uses the context class loader of whichever thread first asks for
     * the shared instance.
     */
    private Features() {
        this(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Every source is read in a fixed order and merged into store, so this order decides
     * precedence: jar resources, class path files, the working directory and its config folder,
     * SSM home and its shared/config, then SD5 home and its config.
     */
    private Features(ClassLoader aClassLoader) {
        Configuration config = new ConfigurationBuilder()
                .addUrls(ClasspathHelper.forClassLoader(aClassLoader))
                // Java 9+ application class loaders are no URLClassLoader, so their class path is
                // taken from java.class.path.
                .addUrls(ClasspathHelper.forJavaClassPath())
                .filterInputsBy(s -> s.matches(PATTERN))
                .addScanners(new ResourcesScanner());
        // LinkedHashSet drops a URL that is found more than once and keeps discovery order for the
        // loading loops below.
        Set<URL> urls=new LinkedHashSet<>();
        Reflections ref= new Reflections(config);
        Set<String> names;
        try {
            names = ref.getResources(Pattern.compile(PATTERN));
        } catch (org.reflections.ReflectionsException ex) {
            // Reflections 0.9.12 throws instead of returning an empty set when nothing matched.
            names = Collections.emptySet();
        }
        names.forEach(s -> {
            try {
                // getResources returns every copy of the name visible to the loader; for example,
                // features.properties in two jars gives two URLs, and both are loaded.
                Enumeration<URL> theUrls = aClassLoader.getResources(s);
                while(theUrls.hasMoreElements()) {
                    urls.add(theUrls.nextElement());
                }
            } catch (IOException ex) {
                // A failed lookup skips only this name; the other names still load.
                logger.error("read features fail:", ex);
            }
        });
        // jar resources first, so files on disk override them
        urls.stream().filter(u -> u.getProtocol().equals("jar")).forEach(u -> store.putAll(readProp(u)));
        // URLs with any protocol other than jar or file are collected but never loaded.
        urls.stream().filter(u -> u.getProtocol().equals("file")).forEach(u -> store.putAll(readProp(u)));

        // Read after all class path sources, so files in the working directory or its config
        // folder override packaged values.
        Path workingDir = Paths.get(System.getProperty("user.dir"));
        readFeaturesData(workingDir, workingDir.resolve("config"));

        // The home directories are read last, SD5 after SSM, so their values win over every
        // earlier source.
        if (SsmHomeUtil.isRunInSSM()) {
            Path ssmHome = Paths.get(SsmHomeUtil.getSsmHomePath());
            readFeaturesData(ssmHome, ssmHome.resolve("shared/config"));
        }

        if (SD5HomeUtil.isRunInSD5()) {
            Path sd5Home = Paths.get(SD5HomeUtil.getSD5HomePath());
            readFeaturesData(sd5Home, sd5Home.resolve("config"));
        }
    }

    /**
     * Lists each directory one level deep and merges every entry whose full path matches PATTERN,
     * in the order Files.list returns them. A missing directory is skipped without error, and a
     * listing failure is logged and skips only that directory.
     */
    private void readFeaturesData(Path... paths) {
        for (Path path : paths) {
            if (Files.exists(path)) {
                // try-with-resources closes the directory stream that Files.list keeps open.
                try (Stream<Path> pathStream = Files.list(path)) {
                    pathStream
                            .filter(p -> p.toString().matches(PATTERN))
                            .forEach(p -> store.putAll(readProp(p)));
                } catch (IOException ex) {
                    logger.error("read features fail:", ex);
                }
            }
        }
    }

    /**
     * Entries are copied only after load completes, so a file that fails to open or parse is
     * logged and returns an empty map, leaving store unchanged.
     */
    private Map<String, Object> readProp(URL aUrl) {
        logger.info("load features: {}", aUrl);
        Map<String, Object> map = new HashMap<>();
        try (InputStream in = aUrl.openStream()) {
            Properties prop = new Properties();
            prop.load(in);
            prop.forEach((k, v) -> map.put(k.toString(), v));
        } catch (IOException ex) {
            logger.error("read features fail:", ex);
        }
        return map;
    }

    /**
     * Converts a disk path to a URL so disk files share the URL loader; a path that cannot be
     * converted yields an empty map.
     */
    private Map<String, Object> readProp(Path aPath) {
        try {
            return readProp(aPath.toUri().toURL());
        } catch (MalformedURLException ex) {
            logger.error("read features fail:", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * Builds the shared instance on the first call and returns the cached one afterwards, so the
     * store is not reloaded when files change later.
     */
    public static Features get() {
        if (defaultFetures == null) {
            defaultFetures = new Features();
        }
        return defaultFetures;
    }

    /**
     * Builds and returns a new, uncached instance on each call, rescanning every source with the
     * given class loader; the shared instance from get() is left as it is.
     */
    public static Features get(ClassLoader aClassLoader) {
        return new Features(aClassLoader);
    }

    public boolean getBoolean(String aKey) {
        return getBoolean(aKey, false);
    }

    /**
     * A missing key gives aDefaultValue. A present value is true only when it equals "true"
     * ignoring case, so "yes" or "1" read as false.
     */
    public boolean getBoolean(String aKey, boolean aDefaultValue) {
        if (!store.containsKey(aKey)) {
            return aDefaultValue;
        }
        Object value = store.get(aKey);
        try {
            return Boolean.parseBoolean(value.toString());
        } catch (Exception ex) {
        }
        return aDefaultValue;
    }

    /**
     * Uses the feature's own default when the key is absent.
     */
    public boolean getBoolean(IFeature aFeature) {
        return getBoolean(aFeature.getKey(), aFeature.getDefaultBoolean());
    }

    public boolean getBoolean(IFeature aFeature, boolean aDefaultValue) {
        return getBoolean(aFeature.getKey(), aDefaultValue);
    }

    public String getValue(String aKey) {
        return getValue(aKey, "");
    }

    /**
     * An absent key gives aDefaultValue, but a key present with an empty value gives the empty
     * string, not the default.
     */
    public String getValue(String aKey, String aDefaultValue) {
        if (!store.containsKey(aKey)) {
            return aDefaultValue;
        }
        Object value = store.get(aKey);
        return value.toString();
    }

    public String getValue(IFeature aFeature) {
        return getValue(aFeature.getKey(), aFeature.getDefaultValue());
    }

    public String getValue(IFeature aFeature, String aDefaultValue) {
        return getValue(aFeature.getKey(), aDefaultValue);
    }

    /**
     * Every static helper reads through the shared instance from get(), so the first call of any
     * of them triggers the scan.
     */
    public static boolean isEnabled(String aKey) {
        return get().getBoolean(aKey);
    }

    public static boolean isEnabled(String aKey, boolean aDefaultValue) {
        return get().getBoolean(aKey, aDefaultValue);
    }

    public static boolean isEnabled(IFeature aFeature) {
        return get().getBoolean(aFeature);
    }

    public static boolean isEnabled(IFeature aFeature, boolean aDefaultValue) {
        return get().getBoolean(aFeature, aDefaultValue);
    }

    public static String value(String aKey) {
        return get().getValue(aKey);
    }

    public static String value(IFeature aFeature) {
        return get().getValue(aFeature);
    }

    public static String value(String aKey, String aDefaultValue) {
        return get().getValue(aKey, aDefaultValue);
    }

    public static String value(IFeature aFeature, String aDefaultValue) {
        return get().getValue(aFeature, aDefaultValue);
    }

    /**
     * Throws NumberFormatException for an absent key, because getValue then yields "" and
     * Integer.parseInt rejects it, as it rejects text such as 12.5.
     */
    public static int intValue(String aKey) {
        String val = get().getValue(aKey);
        return Integer.parseInt(val);
    }

    /**
     * Any parse failure, an absent key included, returns defaultValue; for example, a stored "42"
     * returns 42 and a stored "abc" returns defaultValue.
     */
    public static int intValue(String aKey, int defaultValue) {
        try {
            return intValue(aKey);
        } catch (NumberFormatException ex) {
        }
        return defaultValue;
    }

    public static int intValue(Features.IFeature aKey, int defaultValue) {
        return intValue(aKey.getKey(), defaultValue);
    }

    /**
     * Falls back to the feature's getDefaultInt when the value is absent or cannot be parsed; the
     * long and double forms below follow the same rules.
     */
    public static int intValue(Features.IFeature aKey) {
        return intValue(aKey.getKey(), aKey.getDefaultInt());
    }

    public static long longValue(String aKey) {
        String val = get().getValue(aKey);
        return Long.parseLong(val);
    }

    public static long longValue(String aKey, long defaultValue) {
        try {
            return longValue(aKey);
        } catch (NumberFormatException ex) {
        }
        return defaultValue;
    }

    public static long longValue(Features.IFeature aKey, long defaultValue) {
        return longValue(aKey.getKey(), defaultValue);
    }

    public static long longValue(Features.IFeature aKey) {
        return longValue(aKey.getKey(), aKey.getDefaultLong());
    }

    /**
     * Double.parseDouble also accepts forms such as 1e3 or NaN; an absent key still throws
     * NumberFormatException.
     */
    public static double doubleValue(String aKey) {
        String val = get().getValue(aKey);
        return Double.parseDouble(val);
    }

    public static double doubleValue(String aKey, double defaultValue) {
        try {
            return doubleValue(aKey);
        } catch (NumberFormatException ex) {
        }
        return defaultValue;
    }

    public static double doubleValue(Features.IFeature aKey, double defaultValue) {
        return doubleValue(aKey.getKey(), defaultValue);
    }

    public static double doubleValue(Features.IFeature aKey) {
        return doubleValue(aKey.getKey(), aKey.getDefaultDouble());
    }

    /**
     * Identifies a feature by key and supplies its defaults; an enum can implement it and get a
     * key and typed lookups without writing any method.
     */
    public interface IFeature {
        /**
         * For an enum constant the key is the enum's class name, a dot and toString(), so constant
         * FOO of enum com.x.Flags gives com.x.Flags.FOO when toString is not overridden.
         * getDeclaringClass makes constants with their own bodies still resolve to the enum type.
         * Any other implementation uses its runtime class name.
         */
        default String getKey() {
            Class<?> c = this instanceof Enum ? ((Enum<?>) this).getDeclaringClass() : this.getClass();
            if (c.isEnum()) {
                return c.getName() + "." + toString();
            } else {
                return this.getClass().getName();
            }
        }

        /**
         * Instance forms of the static lookups; each falls back to the getDefault methods below.
         */
        default boolean isEnabled() {
            return Features.get().getBoolean(this);
        }

        default String value() {
            return Features.get().getValue(this);
        }

        default int intValue() {
            return Features.intValue(this);
        }

        default long longValue() {
            return Features.longValue(this);
        }

        default double doubleValue() {
            return Features.doubleValue(this);
        }

        /**
         * Zero-like defaults, used when neither the store nor the implementation supplies a value.
         */
        default boolean getDefaultBoolean() {
            return false;
        }

        default String getDefaultValue() {
            return "";
        }

        default int getDefaultInt() {
            return 0;
        }

        default long getDefaultLong() {
            return 0L;
        }

        default double getDefaultDouble() {
            return 0.0;
        }
    }

    /**
     * Feature with an explicit key and a single default given as any object; each typed default is
     * parsed from that object's toString text.
     */
    public abstract static class BaseFeature implements IFeature {
        private final String key;

        private final Object defaultValue;

        protected BaseFeature(String aKey, Object aDefaultValue) {
            key = aKey;
            defaultValue = aDefaultValue;
        }

        public String getKey() {
            return key;
        }

        /**
         * A null default reads as the empty string, which makes the numeric defaults fall back to
         * zero.
         */
        public String getDefaultValue() {
            if (defaultValue == null) {
                return "";
            }
            return defaultValue.toString();
        }

        /**
         * Only a default whose text is "true" ignoring case gives true.
         */
        public boolean getDefaultBoolean() {
            return Boolean.parseBoolean(getDefaultValue());
        }

        /**
         * A default that cannot be parsed, such as "abc", falls back to IFeature's 0 instead of
         * throwing; the long and double forms behave the same way.
         */
        public int getDefaultInt() {
            try {
                return Integer.parseInt(getDefaultValue());
            } catch (NumberFormatException ex) {
            }
            return IFeature.super.getDefaultInt();
        }

        public long getDefaultLong() {
            try {
                return Long.parseLong(getDefaultValue());
            } catch (NumberFormatException ex) {
            }
            return IFeature.super.getDefaultLong();
        }

        public double getDefaultDouble() {
            try {
                return Double.parseDouble(getDefaultValue());
            } catch (NumberFormatException ex) {
            }
            return IFeature.super.getDefaultDouble();
        }
    }
}
