/*
 * Contract for encoding a string and for telling whether a string is already in encoded form.
 */
package com.velvera.ssm.usecase.usermanagement;

public interface Encoder {

    String encode(String input);

    boolean isEncoded(String input);

}
