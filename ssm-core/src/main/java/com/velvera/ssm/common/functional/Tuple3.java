/*
 * A fixed three-slot tuple on top of Tuple, with typed getters and setters for slots 0 to 2. The
 * getters cast to whatever type the call site expects, so a wrong type surfaces where the value is
 * used. Indexes of 3 or more are rejected with IllegalArgumentException before reaching Tuple.
 */
package com.velvera.ssm.common.functional;

import com.velvera.ssm.common.Tuple;

public class Tuple3<T1, T2, T3> extends Tuple {

    private static final long serialVersionUID = 1L;

    public static <T1, T2, T3> Tuple3<T1, T2, T3> of(final T1 t1, final T2 t2, final T3 t3) {
        return new Tuple3<T1, T2, T3>(t1, t2, t3);
    }

    private Tuple3(final T1 t1, final T2 t2, final T3 t3) {
        super(t1, t2, t3);
    }

    public T1 getT1() {
        return this.<T1>get(0);
    }

    public T2 getT2() {
        return this.<T2>get(1);
    }

    public T3 getT3() {
        return this.<T3>get(2);
    }

    public void setT1(final T1 t1) {
        set(0, t1);
    }

    public void setT2(final T2 t2) {
        set(1, t2);
    }

    public void setT3(final T3 t3) {
        set(2, t3);
    }

    @Override
    public <T> T get(final int aIndex) {
        // Only the upper bound is checked here; negative indexes are left for Tuple to handle.
        if (aIndex >= 3) {
            throw new IllegalArgumentException();
        }
        return super.<T>get(aIndex);
    }

    @Override
    public Tuple set(final int aIndex, final Object aObj) {
        if (aIndex >= 3) {
            throw new IllegalArgumentException();
        }
        return super.set(aIndex, aObj);
    }

}
