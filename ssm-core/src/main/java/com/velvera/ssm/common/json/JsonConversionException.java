package com.velvera.ssm.common.json;

/**
 * Checked form of a JSON parse or conversion failure, thrown by the WithException variants of
 * JacksonUtil.
 */
public class JsonConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    public JsonConversionException(Throwable cause) {
        super(cause);
    }
}
