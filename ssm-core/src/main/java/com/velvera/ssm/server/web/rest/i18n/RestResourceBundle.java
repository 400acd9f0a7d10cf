/*
 * Resolves localized REST API message text by key. A custom restMessages bundle, loaded from the
 * i18n directory under the server home, is preferred, and the built-in bundle on the classpath is
 * the fallback. The constructor builds one URLClassLoader over that directory and keeps it for
 * every lookup, so close must be called to release it once the instance is no longer used. Each
 * getMessage call picks a locale from the request's Accept-Language header, loads both bundles for
 * that locale and formats the chosen pattern with MessageFormat.
 */
package com.velvera.ssm.server.web.rest.i18n;

import com.google.common.base.Strings;
import com.velvera.ssm.exception.UnhandledException;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResourceBundle implements Closeable {

    private static Logger logger = LoggerFactory.getLogger(RestResourceBundle.class);
    private static final String BUILTIN_I18N_PACKAGE = "com.velvera.ssm.server.web.rest.i18n.SsmRestApplication";
    private static final String REST_MESSAGES_FILENAME = "restMessages";

    private final String ssmWebHome;
    /**
     * Its parent is the thread context class loader, and URLClassLoader asks the parent first, so
     * a resource found on the parent's path wins over the i18n directory.
     */
    private final URLClassLoader resourceLoader;
    private final Locale defaultLocale;

    /**
     * RestResourceBundle provides the support of customized REST API message.
     * 
     * @param ssmWebHome the SSM server home directory.
     * @param defaultLocale the default locale.
     */
    public RestResourceBundle(String ssmWebHome, Locale defaultLocale) {
        this.ssmWebHome = ssmWebHome;
        this.defaultLocale = defaultLocale;
        resourceLoader = initClassLoader();
    }

    private URLClassLoader initClassLoader() {
        ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The URL is built from the path alone, so the i18n directory does not have to exist;
            // if it is absent, the custom bundle lookup simply fails later.
            Path i18nPath = Paths.get(ssmWebHome, "i18n");
            return new URLClassLoader(new URL[] { i18nPath.toFile().toURI().toURL() }, currentThreadClassLoader);
        } catch (MalformedURLException | MissingResourceException ex) {
            throw new UnhandledException(ex);
        }
    }

    public String getMessage(HttpServletRequest request, String i18nKey) {
        return getMessage(request, i18nKey, null);
    }

    /**
     * @param request The servlet request we are processing
     * @param i18nKey The key to search
     * @param args - List<String> object
     * @return Returns the parsed resource that the given i18n key maps to, or an empty string if the message
     *         cannot be resolved.
     */
    public String getMessage(HttpServletRequest request, String i18nKey, List<String> args) {
        Locale locale = resolveLocale(request);

        logger.debug("default locale: {}", Locale.getDefault());
        logger.debug("resolve locale: {}", locale);

        // This call is not inside a try, so a missing built-in bundle makes
        // MissingResourceException leave this method instead of yielding an empty string.
        ResourceBundle builtInRes = ResourceBundle.getBundle(BUILTIN_I18N_PACKAGE, locale,
                new ResourceBundleControl(defaultLocale));

        ResourceBundle customRes = null;
        try {
            // A missing custom bundle is expected and is only logged. customRes then stays null
            // and every key comes from the built-in bundle.
            customRes = ResourceBundle.getBundle(REST_MESSAGES_FILENAME, locale, resourceLoader,
                    new ResourceBundleControl(defaultLocale));
        } catch (MissingResourceException ex) {
            logger.debug("Failed to get customer i18n: {}", ex.getMessage());
        }

        String message = "";
        Object[] arguments = null;
        try {
            // Custom entries override built-in ones key by key, so a custom file only needs the
            // keys it changes.
            if (customRes != null && customRes.containsKey(i18nKey)) {
                message = customRes.getString(i18nKey);
            } else {
                message = builtInRes.getString(i18nKey);
            }

            if (args != null) {
                arguments = args.toArray();
            }

            // With args ["12"], the pattern "Host {0} not found" becomes "Host 12 not found". With
            // no args, placeholders stay as {0}. A single quote in the pattern starts quoted text,
            // so a literal apostrophe must be doubled.
            return MessageFormat.format(message, arguments);
        } catch (Exception ex) {
            logger.debug("Failed to get message: {}", ex.getMessage());
        }

        return "";
    }

    private Locale resolveLocale(HttpServletRequest request) {
        // A missing or empty header falls back to the configured default instead of the server
        // default locale that getLocale would return.
        if (Strings.isNullOrEmpty(request.getHeader("Accept-Language"))) {
            return defaultLocale;
        }
        return request.getLocale();
    }

    @Override
    public void close() throws IOException {
        resourceLoader.close();
    }

}
