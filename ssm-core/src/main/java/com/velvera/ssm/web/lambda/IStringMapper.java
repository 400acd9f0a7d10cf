/*
 * A serializable function that turns a value of type T into a String.
 */
package com.velvera.ssm.web.lambda;

public interface IStringMapper<T> extends ISerializableFunction<T, String> {
}
