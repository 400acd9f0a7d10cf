/*
 * Finds the subclasses of a type from the ClassIndex index and sorts them by the reverse of
 * OrderComparator. It caches each sorted class list per requested type. It hands out Iterables
 * that instantiate a class only when the iterator's next is called. Every call to iterator() or
 * next() creates fresh objects, so callers never share instances through the cache.
 */
package com.velvera.ssm.bmc;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.annotation.OrderComparator;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.atteo.classindex.ClassIndex;

class ClassesProvider {
    /**
     * Soft values let the garbage collector drop a cached list under memory pressure; loadClasses
     * then rebuilds it.
     */
    private Cache<Class<?>, List<?>> commandsCache;

    public ClassesProvider() {
        commandsCache = CacheBuilder.newBuilder().softValues().build();
    }

    private <T> List<Class<T>> getSubclasses(Class<T> interfaceType) {
        // The raw List cast bridges ClassIndex's Class<? extends T> elements to Class<T>.
        return (List) StreamSupport.stream(ClassIndex.getSubclasses(interfaceType).spliterator(), false)
                .sorted(OrderComparator.INSTANCE.reversed())
                .map(cmd -> cmd)
                .collect(Collectors.toList());
    }

    private static class LazyInitIterator<T> implements Iterator<T> {
        private Iterator<Class<T>> parentIterator;

        public LazyInitIterator(Iterator<Class<T>> parentIterator) {
            this.parentIterator = parentIterator;
        }

        public boolean hasNext() {
            return parentIterator.hasNext();
        }

        public T next() {
            try {
                // Needs an accessible no-arg constructor; reflection failures become
                // UnhandledException.
                return parentIterator.next().newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new UnhandledException(e);
            }
        }
    }

    private <T> Iterable<T> createIterator(List<Class<T>> classes) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                // A new iterator per call makes the returned Iterable reusable across loops.
                return new LazyInitIterator<T>(classes.iterator());
            }
        };
    }

    public <T> Iterable<T> loadClasses(Class<T> interfaceType) {
        List<?> cacheValue = commandsCache.getIfPresent(interfaceType);
        // On a hit, only the class list is reused; objects are still created per iteration.
        if(cacheValue != null) {
            return createIterator((List<Class<T>>) cacheValue);
        }

        List<Class<T>> subClasses = getSubclasses(interfaceType);
        commandsCache.put(interfaceType, subClasses);
        return createIterator(subClasses);
    }

    /**
     * Package-private access to the cache for inspection or eviction.
     */
    Cache<Class<?>, List<?>> getCache() {
        return commandsCache;
    }
}
