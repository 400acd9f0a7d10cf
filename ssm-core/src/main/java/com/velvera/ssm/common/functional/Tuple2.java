/*
 * A fixed two-slot tuple on top of Tuple, with typed getters and setters for slots 0 and 1. The
 * getters cast to whatever type the call site expects, so a wrong type surfaces where the value is
 * used. Indexes of 2 or more are rejected with IllegalArgumentException before they reach Tuple.
 */
package com.velvera.ssm.common.functional;

import com.velvera.ssm.common.Tuple;

public class Tuple2<T1, T2> extends Tuple {

    private static final long serialVersionUID = 1L;

    public static <T1, T2> Tuple2<T1, T2> of(final T1 t1, final T2 t2) {
        return new Tuple2<T1, T2>(t1, t2);
    }

    private Tuple2(final T1 t1, final T2 t2) {
        super(t1, t2);
    }

    public T1 getT1() {
        return this.<T1>get(0);
    }

    public T2 getT2() {
        return this.<T2>get(1);
    }

    public void setT1(final T1 t1) {
        set(0, t1);
    }

    public void setT2(final T2 t2) {
        set(1, t2);
    }

    @Override
    public <T> T get(final int aIndex) {
        // Only the upper bound is checked here; a negative index is passed on to Tuple unchanged.
        if (aIndex >= 2) {
            throw new IllegalArgumentException();
        }
        return super.<T>get(aIndex);
    }

    @Override
    public Tuple set(final int aIndex, final Object aObj) {
        if (aIndex >= 2) {
            throw new IllegalArgumentException();
        }
        return super.set(aIndex, aObj);
    }

}
