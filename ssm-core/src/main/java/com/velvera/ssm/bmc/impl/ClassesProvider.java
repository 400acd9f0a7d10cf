/*
 * Finds subclasses of a type through the ClassIndex index, sorts them by OrderComparator in
 * reverse, and caches the sorted class list per type. loadClasses returns an Iterable whose every
 * iterator() call walks that list and constructs a fresh instance on each next(), so a caller that
 * stops early never constructs the remaining classes.
 */
package com.velvera.ssm.bmc.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.annotation.OrderComparator;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.atteo.classindex.ClassIndex;

/**
 * There is a potential risk to load all instances while invoking iterator.next(), so lazy init here.
 */
class ClassesProvider {
    /**
     * Soft values let the garbage collector drop a list under memory pressure; loadClasses then
     * simply indexes and sorts the type again.
     */
    private Cache<Class<?>, List<?>> commandsCache = CacheBuilder.newBuilder().softValues().build();

    private <T> List<Class<T>> getSubclasses(Class<T> type) {
        Iterable<Class<? extends T>> iterable = ClassIndex.getSubclasses(type);
        return StreamSupport.stream(iterable.spliterator(), false)
                .sorted(OrderComparator.INSTANCE.reversed())
                .map(ct -> (Class<T>) ct).collect(Collectors.toList());
    }

    private static class LazyInitIterator<T> implements Iterator<T> {
        private Iterator<Class<T>> parentIterator;

        public LazyInitIterator(Iterator<Class<T>> parentIterator) {
            this.parentIterator = parentIterator;
        }

        @Override
        public boolean hasNext() {
            return parentIterator.hasNext();
        }

        /**
         * Instantiation happens per element, so a class without an accessible no-arg constructor
         * fails with UnhandledException only when the walk reaches it.
         */
        @Override
        public T next() {
            try {
                Class<? extends T> cmdClass = parentIterator.next();
                return cmdClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new UnhandledException(e);
            }
        }
    }

    private <T> Iterable<T> createIterator(List<Class<T>> cmdClasses) {

        return new Iterable<T>() {

            @Override
            public Iterator<T> iterator() {
                return new LazyInitIterator<>(cmdClasses.iterator());
            }
        };
    }

    public <T> Iterable<T> loadClasses(Class<T> type) {
        List<?> cacheCommands = commandsCache.getIfPresent(type);
        if (cacheCommands != null) {
            return createIterator((List<Class<T>>) cacheCommands);
        }

        List<Class<T>> loadCommands = getSubclasses(type);
        commandsCache.put(type, loadCommands);
        return createIterator(loadCommands);
    }

    /**
     * Exposes the live cache, not a copy, within the package.
     */
    Cache<Class<?>, List<?>> getCache() {
        return commandsCache;
    }
}
