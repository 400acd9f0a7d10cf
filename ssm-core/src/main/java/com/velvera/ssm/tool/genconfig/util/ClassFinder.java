/*
 * Finds the package's class files on the class path with Spring's resource resolver, reads each
 * file's class name from its bytecode, then loads that class without running its static
 * initializers. A class that fails to read or load is skipped and logged at debug level.
 */
package com.velvera.ssm.tool.genconfig.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;

/**
 * Lists the classes of a package and its sub-packages, from folders and jars of the class path.
 * Classes that cannot be loaded are left out.
 */
public class ClassFinder {

    private static final Logger logger = LoggerFactory.getLogger(ClassFinder.class);

    private ClassFinder() {
    }

    public static List<Class<?>> find(String aPackageName) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // The thread's context loader is tried first; this class's own loader is used only when
        // the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassFinder.class.getClassLoader();
        }
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
        MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
        String pattern = "classpath*:" + aPackageName.replace('.', '/') + "/**/*.class";
        try {
            for (Resource resource : resolver.getResources(pattern)) {
                String className = null;
                try {
                    MetadataReader reader = readerFactory.getMetadataReader(resource);
                    className = reader.getClassMetadata().getClassName();
                    classes.add(Class.forName(className, false, loader));
                } catch (IOException | ClassNotFoundException | LinkageError e) {
                    // className is still null here when reading the metadata failed.
                    logger.debug("Skip class {} of package {}.", className, aPackageName, e);
                }
            }
        } catch (IOException e) {
            // Only getResources can throw here, so the list comes back empty.
            logger.warn("Failed to list the classes of package {}.", aPackageName, e);
        }
        return classes;
    }
}
