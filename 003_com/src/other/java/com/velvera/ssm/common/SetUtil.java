/*
 * Set-style operations on any collections that drop duplicates and keep first-seen order by
 * collecting into a LinkedHashSet. When both inputs are present and the first is a List, the
 * result is an ArrayList; otherwise it is the set itself. symDifference is built from union,
 * intersection and difference.
 */
package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class SetUtil {

    /**
     * If both sides are null the result is null. If only one side is non-null, its deduplicated
     * LinkedHashSet copy is returned.
     */
    public static <T> Collection<T> union(Collection<T> a, Collection<T> b) {
        if (null == a && null == b) {
            return null;
        } else if (null == a) {
            return unionInternal(b, null);
        } else {
            return unionInternal(a, b);
        }
    }

    /**
     * Example: a=[1,2,2] as a List and b=[2,3] give the ArrayList [1,2,3]. The elements of a come
     * first in their own order, then new ones from b.
     */
    private static <T> Collection<T> unionInternal(Collection<T> a, Collection<T> b) {
        final Set<T> set = new LinkedHashSet<T>(a);

        if (null == b) {
            return set;
        }

        set.addAll(b);

        if (a instanceof List) {
            return new ArrayList<T>(set);
        }

        return set;
    }

    /**
     * Keeps the order of a and tests each element with b.contains. Example: a=[3,1,3] and b=[1,3]
     * give [3,1].
     */
    public static <T> Collection<T> intersection(Collection<T> a, Collection<T> b) {
        final Set<T> set = new LinkedHashSet<T>();

        for (T e : a) {
            if (b.contains(e)) {
                set.add(e);
            }
        }

        if (a instanceof List) {
            return new ArrayList<T>(set);
        }

        return set;
    }

    /**
     * A null a leaves nothing to subtract from, so the result is empty. A null b returns a
     * deduplicated copy of a.
     */
    public static <T> Collection<T> difference(Collection<T> a, Collection<T> b) {
        if (null == a && null == b) {
            return null;
        } else if (null == a) {
            return new LinkedHashSet<T>();
        } else {
            return differenceInternal(a, b);
        }
    }

    public static <T> Collection<T> differenceInternal(Collection<T> a, Collection<T> b) {
        final Set<T> set = new LinkedHashSet<T>(a);

        if (null == b) {
            return set;
        }

        set.removeAll(b);

        if (a instanceof List) {
            return new ArrayList<T>(set);
        }

        return set;
    }

    /**
     * Example: for a=[1,2] and b=[2,3], the union [1,2,3] minus the intersection [2] gives [1,3].
     */
    public static  <T> Collection<T> symDifference(Collection<T> a, Collection<T> b) {
        return difference(union(a, b), intersection(a, b));
    }

    public static  <T> boolean isSubset(Collection<T> a, Collection<T> b) {
        return b.containsAll(a);
    }

    public static  <T> boolean isSuperset(Collection<T> a, Collection<T> b) {
        return a.containsAll(b);
    }

    /**
     * A null member or an empty list gives an empty list. Each later collection is intersected by
     * streaming the smaller side and probing the other with contains. Duplicates can survive the
     * fold and are removed only at the end.
     */
    public static  <T> Collection<T> intersection(List<? extends Collection<T>> list) {
        BiFunction<Collection<T>, Collection<T> ,Collection<T>> intersection = (a, b) ->
            a.stream().filter(b::contains).collect(Collectors.toList());

        if (list.stream().anyMatch(e -> e == null)) {
            return Collections.emptyList();
        }

        Collection<T> ret = Collections.emptyList();
        boolean first = true;

        for (final Collection<T> e : list) {
            if (first) {
                ret = e;
                first = false;
                continue;
            }

            // Example: the seed is [1,2,3,4]. [4,2] is smaller, so it is streamed, giving [4,2].
            // [2,5] is not smaller, so ret is streamed instead, giving [2].
            if (e.size() < ret.size()) {
                ret = intersection.apply(e, ret);
            } else {
                ret = intersection.apply(ret, e);
            }
        }

        return ret.stream().distinct().collect(Collectors.toList());
    }
}
