package com.velvera.ssm.observation;

/**
 * A measured or configured amount, such as a sensor reading or a limit, read as a number.
 */
public interface IQuantity {

    int intValue();

    long longValue();

    float floatValue();

    double doubleValue();
}
