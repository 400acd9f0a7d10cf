/*
 * Chains suppliers into a lookup that returns the first non-null result, trying the suppliers in
 * the order they were added. Each next, flatNext or search call wraps a new link around the
 * current chain, and find runs the earlier links through previous before calling its own supplier.
 * Nothing is evaluated until find, orElse or findOptional is called.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.ClosableObjectException;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Finder<T> {

    private static Logger logger = LoggerFactory.getLogger(Finder.class);

    private Supplier<T> supplier;

    private Finder<T> previous;

    public static <T> Finder<T> init(Supplier<T> aSupplier) {
        return new Finder<>(aSupplier);
    }

    @SafeVarargs
    public static <S, T> Finder<T> init(Function<S, T> func, S... arr) {
        return new Finder<>(createSearchSuppiler(func, arr));
    }

    private Finder(Supplier<T> aSupplier) {
        this(aSupplier, null);
    }

    private Finder(Supplier<T> aSupplier, Finder<T> aPrevious) {
        supplier = aSupplier;
        previous = aPrevious;
    }

    public Finder<T> next(Supplier<T> aSupplier) {
        return new Finder<>(aSupplier, this);
    }

    /**
     * The other finder runs only when this chain returns null, and it runs again on every find.
     */
    public Finder<T> next(Finder<T> finder) {
        return new Finder<T>(new Supplier<T>() {
            @Override
            public T get() {
                return finder.find();
            }
        }, this);
    }

    /**
     * The supplied finder is built only when the chain reaches this link.
     */
    public Finder<T> flatNext(Supplier<Finder<T>> aSupplier) {
        return next(new Supplier<T>() {
            @Override
            public T get() {
                return aSupplier.get().find();
            }
        });
    }

    public T orElse(T other) {
        T result = find();
        return result != null ? result : other;
    }

    /**
     * The fallback supplier is called only when the chain found nothing.
     */
    public T orElse(Supplier<T> supplier) {
        T result = find();
        return result != null ? result : supplier.get();
    }

    /**
     * Recurses back to the first link, so earlier suppliers win; with init(a).next(b), b runs only
     * if a returns null. A link that throws is logged and counts as null, so later links still
     * run. For a ClosableObjectException, the object it carries is first passed to Cleaner.close.
     */
    public T find() {
        T result = null;
        try {
            if (previous != null) {
                result = previous.find();
            }
            if (result == null && supplier != null) {
                result = supplier.get();
            }
        } catch (ClosableObjectException ex) {
            Cleaner.close(ex.getCloseable());
            logger.error("", ex);
        } catch (Exception ex) {
            logger.error("", ex);
        }
        return result;
    }

    public <S> Finder<T> search(Function<S, T> func, S... arr) {
        return new Finder<T>(createSearchSuppiler(func, arr), this);
    }

    /**
     * Applies func to each element of arr in order and yields the first non-null result; an empty
     * arr, or all results null, yields null.
     */
    private static <S, T> Supplier<T> createSearchSuppiler(Function<S, T> func, S[] arr) {
        return new Supplier<T>() {
            @Override
            public T get() {
                for (S s : arr) {
                    T t = func.apply(s);
                    if (t != null) {
                        return t;
                    }
                }
                return null;
            }
        };
    }

    public Optional<T> findOptional() {
        return Optional.ofNullable(find());
    }
}
