package com.velvera.ssm.common.functional;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * True when every predicate of the list holds, tested in list order and stopping at the first
 * that fails; an empty list is true.
 */
public class AndPredicate<T> implements Predicate<T> {

    private final List<Predicate<? super T>> predicates;

    public AndPredicate(List<? extends Predicate<? super T>> predicates) {
        this.predicates = new ArrayList<>(predicates);
    }

    @Override
    public boolean test(T t) {
        for (Predicate<? super T> predicate : predicates) {
            if (!predicate.test(t)) {
                return false;
            }
        }
        return true;
    }
}
