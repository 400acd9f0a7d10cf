/*
 * Extends the Jetty web-app class loader with extra class loaders, which can be registered at
 * runtime into a concurrent set. Classes are looked up in those extra loaders before the web app's
 * own classes. A single resource comes from the web app first, with the extras used only as a
 * fallback. Resource listings put every extra loader's matches ahead of the web app's.
 */
package com.velvera.ssm.agent.web.plugin;

import com.google.common.collect.Iterators;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.jetty.ee10.webapp.WebAppClassLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SD5WebClassLoader extends WebAppClassLoader {
    /**
     * A concurrent set lets loaders be added while lookups iterate. Its iteration order is
     * undefined, so when several extras know a name, which one wins is not fixed.
     */
    private Set<ClassLoader> extensionClassLoaders = ConcurrentHashMap.newKeySet();

    private static final Logger logger = LoggerFactory.getLogger(SD5WebClassLoader.class);

    public SD5WebClassLoader(ClassLoader aParent, Context aContext) throws IOException {
        super(aParent, aContext);
    }

    public SD5WebClassLoader(Context aContext) throws IOException {
        super(aContext);
    }

    /**
     * Returns this so that registrations can be chained. Adding the same loader twice has no
     * effect.
     */
    public SD5WebClassLoader addExtensionClassLoader(ClassLoader aClassLoader) {
        extensionClassLoaders.add(aClassLoader);
        return this;
    }

    @Override
    public Enumeration<URL> findResources(String aName) throws IOException {
        Iterator<URL> iter1 = Iterators.forEnumeration(findExtensionResources(aName));
        Iterator<URL> iter2 = Iterators.forEnumeration(super.findResources(aName));

        return Iterators.asEnumeration(Iterators.concat(iter1, iter2));
    }

    @Override
    public URL findResource(String aName) {
        URL url = super.findResource(aName);

        if (url != null) {
            return url;
        }

        for (ClassLoader cl : extensionClassLoaders) {
            url = cl.getResource(aName);

            if (url != null) {
                return url;
            }
        }

        return url;
    }

    @Override
    protected Class<?> findClass(String aName) throws ClassNotFoundException {
        for (ClassLoader cl : extensionClassLoaders) {
            try {
                Class<?> c = cl.loadClass(aName);

                if (c == null) {
                    continue;
                }

                return c;
            } catch (ClassNotFoundException e) {
                // ignore exception
            }
        }

        // The standard web-app search runs only when no extra loader knows the name, and it throws
        // ClassNotFoundException if it also fails.
        return super.findClass(aName);
    }

    private Enumeration<URL> findExtensionResources(String aName) {
        List<Iterator<URL>> list = extensionClassLoaders.stream().map(cl -> {
            try {
                return Iterators.forEnumeration(cl.getResources(aName));
            } catch (IOException ex) {
                logger.error("", ex);
                // A loader whose listing fails is logged and then dropped by the filter below, so
                // the other loaders still contribute.
                return null;
            }
        }).filter(il -> il != null).collect(Collectors.toList());

        Iterator<URL> iter = Iterators.concat(list.iterator());

        return Iterators.asEnumeration(iter);
    }
}
