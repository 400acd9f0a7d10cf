/*
 * A Function that is also Serializable, so it can be kept in components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.Function;

public interface ISerializableFunction<T, R> extends Function<T, R>, Serializable {
}
