package com.velvera.ssm.observation;

/**
 * The null object for a missing number, for example the absent bound of a range: every numeric
 * value of it is 0, and it is recognised by identity ({@link #isNull(Number)}).
 */
public final class NullNumber extends Number {

    private static final long serialVersionUID = 1L;

    public static final NullNumber NullObject = new NullNumber();

    private NullNumber() { }

    public static boolean isNull(Number number) {
        return number == null || number == NullObject;
    }

    @Override
    public int intValue() {
        return 0;
    }

    @Override
    public long longValue() {
        return 0L;
    }

    @Override
    public float floatValue() {
        return 0f;
    }

    @Override
    public double doubleValue() {
        return 0d;
    }

    @Override
    public String toString() {
        return "";
    }

    /** Keeps the single instance when deserialized. */
    private Object readResolve() {
        return NullObject;
    }
}
