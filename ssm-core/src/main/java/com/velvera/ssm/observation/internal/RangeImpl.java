/*
 * Holds the two bounds of a reading, fixed at construction, and stands in missing ones with the
 * shared null object so getHigh and getLow never return null and callers test them with
 * NullNumber.isNull.
 */
package com.velvera.ssm.observation.internal;

import com.velvera.ssm.observation.IRange;
import com.velvera.ssm.observation.NullNumber;

import java.io.Serializable;

/**
 * A range given as &lt;high, low&gt;. A null bound is kept as {@link NullNumber#NullObject}.
 */
public class RangeImpl implements IRange, Serializable {

    private static final long serialVersionUID = 1L;

    private final Number mHigh;
    private final Number mLow;

    /**
     * The high bound comes first, then the low.
     */
    public RangeImpl(Number high, Number low) {
        mHigh = (high == null) ? NullNumber.NullObject : high;
        mLow = (low == null) ? NullNumber.NullObject : low;
    }

    @Override
    public Number getHigh() {
        return mHigh;
    }

    @Override
    public Number getLow() {
        return mLow;
    }

    @Override
    public String toString() {
        // A missing bound prints as empty text, e.g. only a high of 80 gives "<80,>".
        return "<" + mHigh + "," + mLow + ">";
    }
}
