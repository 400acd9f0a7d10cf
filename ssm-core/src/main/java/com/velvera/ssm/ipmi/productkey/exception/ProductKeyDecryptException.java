/*
 * Unchecked exception whose message puts the rejected product key after the fixed text, on a new
 * line produced by %n, and keeps the decryption failure as its cause.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class ProductKeyDecryptException extends ProductKeyUncheckException{
    private static final long serialVersionUID = 1L;

    public static final String PRODUCT_KEY_CONTENT_IS_INCORRECT = "The Product Key content is incorrect, please " +
                                                                  "use a validated key.%n %s";

    public ProductKeyDecryptException(Throwable cause,String productKey) {
        super(String.format(PRODUCT_KEY_CONTENT_IS_INCORRECT,productKey), cause);
    }

}
