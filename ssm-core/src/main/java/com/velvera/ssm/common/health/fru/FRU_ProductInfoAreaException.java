package com.velvera.ssm.common.health.fru;

/**
 * The product info area of a FRU cannot be read or parsed.
 */
public class FRU_ProductInfoAreaException extends FRU_Exception {
    private static final long serialVersionUID = 1L;

    public FRU_ProductInfoAreaException(String message) {
        super(message);
    }

    public FRU_ProductInfoAreaException(String message, Throwable cause) {
        super(message, cause);
    }
}
