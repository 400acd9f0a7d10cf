/*
 * A Predicate that is also Serializable, so it can be kept in components.
 */
package com.velvera.ssm.web.lambda;

import java.io.Serializable;
import java.util.function.Predicate;

public interface ISerializablePredicate<T> extends Predicate<T>, Serializable {
}
