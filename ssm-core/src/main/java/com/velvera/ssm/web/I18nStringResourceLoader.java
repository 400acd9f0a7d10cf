/*
 * Looks up Wicket string resources in properties files read from the filesystem rather than the
 * classpath, under an i18n directory relative to the working directory or to a given base path.
 * For each lookup, Wicket's resource name iterator expands the messages.properties path into
 * locale, style and variation variants. Each candidate file is loaded once, cached by its path and
 * searched for the key. The component overload ignores the component and delegates to the class
 * overload.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.core.util.resource.locator.IResourceNameIterator;
import org.apache.wicket.resource.loader.ComponentStringResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load the resource from runtime path. It's mean not from classpath.
 * By Default load file: "i18n/messages.properties"
 * 
 *
 */
public class I18nStringResourceLoader extends ComponentStringResourceLoader {

    private static Logger logger = LoggerFactory.getLogger(I18nStringResourceLoader.class);

    private static final String DEFAULT_I18N_NAME = "i18n";
    private static final String DEFAULT_FILE_NAME = "messages.properties";

    /**
     * Keyed by full file path; only files that loaded are stored, so a missing file is checked on
     * disk again at each lookup.
     */
    private Map<String, Properties> cache = new ConcurrentHashMap<>();
    private Path i18nPath = Paths.get(DEFAULT_I18N_NAME);
    private String filename = DEFAULT_FILE_NAME;

    public I18nStringResourceLoader() {
    }

    public I18nStringResourceLoader(String aBasePath) {
        this(Paths.get(aBasePath));
    }

    public I18nStringResourceLoader(Path aBasePath) {
        this.i18nPath = aBasePath.resolve(DEFAULT_I18N_NAME);
    }

    @Override
    public String loadStringResource(Class<?> aClazz, String aKey, Locale aLocale, String aStyle, String aVariation) {

        String path = i18nPath.resolve(filename).toString();
        // Candidates are tried in the iterator's order and the first file holding the key wins;
        // the class argument does not affect the path, so every component shares the same files.
        IResourceNameIterator iter = newResourceNameIterator(path, aLocale, aStyle, aVariation);

        while (iter.hasNext()) {
            String newPath = iter.next();
            Properties props = findProperties(newPath);
            if (props != null) {
                final String value = props.getProperty(aKey);
                if (value != null) {
                    return value;
                }
            }
        }

        // A null result lets Wicket go on to its other string resource loaders.
        return null;
    }

    private Properties findProperties(String aPath) {
        if (cache.containsKey(aPath)) {
            return cache.get(aPath);
        }
        File f = Paths.get(aPath).toFile();
        if (f.exists()) {
            try {
                Properties prop = FileUtil.getRemotePropertyValue(aPath);
                cache.put(aPath, prop);
                return prop;
            } catch (IOException e) {
                // A read failure is logged and treated as a missing file, and nothing is cached,
                // so the next lookup reads the file again.
                logger.warn("", e);
            }
        }
        return null;
    }

    @Override
    public String loadStringResource(Component aComponent, String aKey, Locale aLocale,
            String aStyle, String aVariation) {
        return loadStringResource(this.getClass(), aKey, aLocale, aStyle, aVariation);
    }

}
