package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Set utilities.
 */
public class SetUtil {

    /**
     * Get an union of two sets.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return an union of two sets
     */
    public static <T> Collection<T> union(final Collection<T> aA, final Collection<T> aB) {
        // Both null gives null. If only one is null, the result is the other with its duplicates
        // removed.
        if ((null == aA) && (null == aB)) {
            return null;
        }

        if (null == aA) {
            return unionInternal(aB, null);
        }

        return unionInternal(aA, aB);
    }//End of union in two arguments.

    /**
     * Order is first-seen: aA's elements, then new ones from aB. For example, [1,2,2] and [2,3]
     * give [1,2,3]. A List comes back only when aA is a List and aB is non-null; otherwise the
     * result is a Set.
     */
    private static <T> Collection<T> unionInternal(final Collection<T> aA, final Collection<T> aB) {
        Set<T> tmp = new LinkedHashSet<>(aA);
        if (null == aB) {
            return tmp;
        }

        tmp.addAll(aB);
        if (aA instanceof List) {
            return new ArrayList<>(tmp);
        }

        return tmp;
    }

    /**
     * Intersection.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return the intersection of two sets
     */
    public static <T> Collection<T> intersection(final Collection<T> aA, final Collection<T> aB) {
        // Neither argument may be null. The result keeps aA's order without duplicates, and each
        // lookup costs whatever aB.contains costs.
        Set<T> tmp = new LinkedHashSet<>();

        for (T x : aA) {
            if (aB.contains(x)) {
                tmp.add(x);
            }
        }

        if (aA instanceof List) {
            return new ArrayList<>(tmp);
        }

        return tmp;
    }

    /**
     * Difference between two sets.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return difference between two sets
     */
    public static <T> Collection<T> difference(final Collection<T> aA, final Collection<T> aB) {
        if ((null == aA) && (null == aB)) {
            return null;
        }

        // When aA is null, there is nothing to take aB from, so the result is empty.
        if (null == aA) {
            return new LinkedHashSet<>();
        }

        return differenceInternal(aA, aB);
    }//End of difference in two arguments.

    public static <T> Collection<T> differenceInternal(final Collection<T> aA, final Collection<T> aB) {
        // For example, [1,2,2,3] minus [2] gives [1,3].
        Set<T> tmp = new LinkedHashSet<>(aA);
        if (null == aB) {
            return tmp;
        }

        tmp.removeAll(aB);
        if (aA instanceof List) {
            return new ArrayList<>(tmp);
        }

        return tmp;
    }

    /**
     * Symmetric difference between two sets.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return A symmetric difference between two sets
     */
    public static <T> Collection<T> symDifference(final Collection<T> aA, final Collection<T> aB) {
        // This is (A ∪ B) minus (A ∩ B). For example, [1,2] and [2,3] give [1,3]. intersection
        // dereferences both arguments, so a null argument throws here.
        Collection<T> tmpA = union(aA, aB);
        Collection<T> tmpB = intersection(aA, aB);

        return difference(tmpA, tmpB);
    }

    /**
     * To determine the first set is a subset of the second set.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return true if the first set is a subset of the second set
     */
    public static <T> boolean isSubset(final Collection<T> aA, final Collection<T> aB) {
        // An empty aA is a subset of anything.
        return aB.containsAll(aA);
    }//End of isSubset

    /**
     * To determine the first set is a superset of the second set.
     *
     * @param aA the first set
     * @param aB the second set
     * @param <T> data type
     * @return true if the first set is a superset of the second set
     */
    public static <T> boolean isSuperset(final Collection<T> aA, final Collection<T> aB) {
        return aA.containsAll(aB);
    }//End of isSuperset

    /**
     * This method will return a intersection of the collections.
     *
     * @param aA an iterable collection to be find.
     * @param <T> data type
     * @return An intersection of the specified collections.
     */
    public static <T> Collection<T> intersection(final List<? extends Collection<T>> aA) {
        // Keeps the first argument's order and duplicates; the distinct() at the end removes
        // duplicates once.
        BiFunction<Collection<T>, Collection<T>, Collection<T>> intersector = (smallest, biggest) -> smallest.stream()
                .filter(e -> biggest.contains(e))
                .collect(Collectors.toList());

        // A single null member makes the whole intersection empty.
        if (aA.stream().anyMatch(c -> c == null)) {
            return Collections.emptyList();
        }

        Collection<T> result = null;
        for (Collection<T> collection : aA) {
            if (result == null) {
                // The first collection seeds the result unchanged. With only one collection, the
                // result is a new list of its distinct elements.
                result = collection;
                continue;
            }

            // Method intersector always can get the intersection of collections.
            // The smaller collection is passed as the first parameter to optimize the performance of the method.
            result = collection.size() < result.size() ?
                    intersector.apply(collection, result) :
                    intersector.apply(result, collection);
        }

        // An empty input list gives an empty list.
        if (result == null) {
            return Collections.emptyList();
        }

        return result.stream().distinct().collect(Collectors.toList());
    }
}//End of SetUtil
