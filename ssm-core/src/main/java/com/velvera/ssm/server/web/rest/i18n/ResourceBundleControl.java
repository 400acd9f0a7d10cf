/*
 * Customizes bundle lookup for REST messages. When a locale has no bundle, getFallbackLocale
 * steers the lookup to a configured default locale. newBundle reads properties bundles through a
 * UTF-8 reader, and hands every other format to the standard loader.
 */
package com.velvera.ssm.server.web.rest.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Bundle lookup of the REST messages: a locale without a bundle falls back to the configured
 * default locale (not the JVM's), and properties files are read as UTF-8.
 */
public class ResourceBundleControl extends ResourceBundle.Control {

    /**
     * May be null, in which case no fallback locale is ever offered.
     */
    private final Locale defaultLocale;

    public ResourceBundleControl(Locale aDefaultLocale) {
        this.defaultLocale = aDefaultLocale;
    }

    @Override
    public Locale getFallbackLocale(String baseName, Locale locale) {
        // Keeps the base Control contract, which rejects a null base name with
        // NullPointerException.
        if (baseName == null) {
            throw new NullPointerException();
        }
        // Null ends the fallback chain. The default is offered only when it differs from the
        // requested locale, which prevents a loop: a miss for fr falls back to the default en, but
        // a miss for en itself stops.
        return (defaultLocale == null || defaultLocale.equals(locale)) ? null : defaultLocale;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        // Only the properties format is handled here; class-based bundles use the inherited
        // loading.
        if (!"java.properties".equals(format)) {
            return super.newBundle(baseName, locale, format, loader, reload);
        }
        // For example, base name i18n.messages with locale de_DE gives the resource
        // i18n/messages_de_DE.properties.
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        URL url = loader.getResource(resourceName);
        if (url == null) {
            // A null bundle tells ResourceBundle to try the next candidate locale.
            return null;
        }
        URLConnection connection = url.openConnection();
        if (reload) {
            // On reload, the URL connection cache is bypassed so that an edited file is read
            // afresh.
            connection.setUseCaches(false);
        }
        // Both the stream and the reader are closed even when parsing throws.
        try (InputStream stream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
