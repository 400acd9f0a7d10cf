package com.velvera.ssm.observation.internal;

import com.velvera.ssm.observation.IQuantity;
import com.velvera.ssm.observation.NullNumber;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A quantity holding one number; without a number it holds {@link NullNumber#NullObject}.
 */
public class QuantityImpl implements IQuantity, Serializable {

    private static final long serialVersionUID = 1L;

    private final Number mValue;

    public QuantityImpl() {
        this(null);
    }

    public QuantityImpl(Number value) {
        mValue = (value == null) ? NullNumber.NullObject : value;
    }

    /**
     * Reads a decimal number such as "80", "-12.5" or "1e3".
     *
     * @return a new quantity, or null when the text is not a number
     */
    public IQuantity parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            BigDecimal number = new BigDecimal(text.trim());
            try {
                return new QuantityImpl(Long.valueOf(number.longValueExact()));
            } catch (ArithmeticException notWhole) {
                return new QuantityImpl(Double.valueOf(number.doubleValue()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Number getValue() {
        return mValue;
    }

    @Override
    public int intValue() {
        return mValue.intValue();
    }

    @Override
    public long longValue() {
        return mValue.longValue();
    }

    @Override
    public float floatValue() {
        return mValue.floatValue();
    }

    @Override
    public double doubleValue() {
        return mValue.doubleValue();
    }

    @Override
    public String toString() {
        return mValue.toString();
    }
}
