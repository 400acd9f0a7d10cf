/*
 * A BiFunction that is also Serializable, so it can live in component state.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.BiFunction;

public interface ISerializableBiFunction<T, U, R> extends BiFunction<T, U, R>, Serializable {
}
